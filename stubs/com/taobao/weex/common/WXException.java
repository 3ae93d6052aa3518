// Stand-in for the Weex runtime's checked exception thrown by registration.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
