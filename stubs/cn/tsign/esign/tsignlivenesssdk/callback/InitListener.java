// Stands in for the tsign liveness SDK's InitListener.
package cn.tsign.esign.tsignlivenesssdk.callback;

import org.json.JSONObject;

public interface InitListener {
    void onSuccess(JSONObject json);

    void onFailure(JSONObject json);
}
