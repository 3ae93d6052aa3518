// Stand-in for the Weex runtime's parent container of a component.
package com.taobao.weex.ui.component;

public class WXVContainer {
}
