// Stands in for the umeng push SDK's com.umeng.message.PushAgent: no push service here (no push arrives);
// addExclusiveAlias reports success at once.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(true, "");
    }
}
