// Stands in for the umeng push SDK's com.umeng.message.UTrack, for its nested ICallBack.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
