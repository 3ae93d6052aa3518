// Stand-in for the Weex runtime's callback into the page's JS.
package com.taobao.weex.bridge;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public interface JSCallback extends UniJSCallback {
}
