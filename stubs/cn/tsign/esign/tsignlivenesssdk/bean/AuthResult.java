// Stands in for the tsign liveness SDK's AuthResult: reads the fields of the stand-in TESeal's success JSON; what the
// stand-in does not produce (evidence id, card images, validity) is empty.
package cn.tsign.esign.tsignlivenesssdk.bean;

import org.json.JSONObject;

public class AuthResult {
    private final JSONObject json;

    public AuthResult(JSONObject json) {
        this.json = json;
    }

    public String getIdNo() {
        return json.optString("idNo");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getServiceId() {
        return json.optString("serviceId");
    }

    public String getEvidenceId() {
        return json.optString("evidenceId");
    }

    public String getFrontIdCard() {
        return json.optString("frontIdCard");
    }

    public String getBackIdCard() {
        return json.optString("backIdCard");
    }

    public String getValidity() {
        return json.optString("validity");
    }
}
