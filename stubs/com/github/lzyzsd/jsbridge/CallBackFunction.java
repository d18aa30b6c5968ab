// Stands in for JsBridge com.github.lzyzsd.jsbridge.CallBackFunction: the answer of a handler to its caller.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
