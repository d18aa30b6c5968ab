// Stands in for the umeng push SDK's com.umeng.message.PushAgent: no push service here. addExclusiveAlias records the
// alias and its type and reports success at once; getAlias/getAliasType read them back.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private volatile String alias;
    private volatile String aliasType;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        this.alias = alias;
        this.aliasType = aliasType;
        callBack.onMessage(true, "");
    }

    public String getAlias() {
        return alias;
    }

    public String getAliasType() {
        return aliasType;
    }
}
