// Stands in for the tsign liveness SDK's TESealConfig and its Builder: holds the settings given, which the stand-in
// TESeal does not need.
package cn.tsign.esign.tsignlivenesssdk.bean;

import android.content.Context;

import cn.tsign.esign.tsignlivenesssdk.enums.EnumServer;

public class TESealConfig {
    private TESealConfig() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setNeedIdCardBack(boolean need) {
            return this;
        }

        public Builder setProject_id(String id) {
            return this;
        }

        public Builder setProject_secret(String secret) {
            return this;
        }

        public Builder setServer(EnumServer server) {
            return this;
        }

        public TESealConfig build() {
            return new TESealConfig();
        }
    }
}
