// Stands in for the tsign liveness SDK's FaceAuthListener.
package cn.tsign.esign.tsignlivenesssdk.callback;

import org.json.JSONObject;

public interface FaceAuthListener {
    void onSuccess(JSONObject json);

    void onError(JSONObject json);

    void onCancel(JSONObject json);
}
