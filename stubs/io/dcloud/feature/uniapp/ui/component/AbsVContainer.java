// Stand-in for the uni-app runtime's parent container of a component.
package io.dcloud.feature.uniapp.ui.component;

import com.taobao.weex.ui.component.WXVContainer;

public class AbsVContainer extends WXVContainer {
}
