// Stands in for the tsign liveness SDK's cn.tsign.esign.tsignlivenesssdk.TESeal: no camera or e-sign server here.
// init always succeeds; faceAuth "reads" the identity held in StandInIdentity, lets the app compare it and reports
// success, or reports an error when no identity is set or the app's compare refuses it. Results arrive on the main
// thread, posted to the main Looper.
package cn.tsign.esign.tsignlivenesssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.tsign.esign.tsignlivenesssdk.bean.TESealConfig;
import cn.tsign.esign.tsignlivenesssdk.bean.custom.CustomStyle;
import cn.tsign.esign.tsignlivenesssdk.callback.FaceAuthListener;
import cn.tsign.esign.tsignlivenesssdk.callback.IdCardCompareListener;
import cn.tsign.esign.tsignlivenesssdk.callback.InitListener;
import cn.tsign.network.enums.Sign.EnumAlgorithm;

import org.json.JSONException;
import org.json.JSONObject;

public class TESeal {
    private static final TESeal INSTANCE = new TESeal();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TESeal getInstance() {
        return INSTANCE;
    }

    public void init(TESealConfig config, final InitListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result(0, "初始化成功"));
            }
        });
    }

    public void setEncrypt(EnumAlgorithm algorithm, String secret) {
    }

    public void setCustomStyle(CustomStyle style) {
    }

    public void faceAuth(Activity activity, final IdCardCompareListener compare, final FaceAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String name = StandInIdentity.name;
                String idNo = StandInIdentity.idNo;
                if (name == null || idNo == null) {
                    listener.onError(result(1, "未能识别身份证"));
                } else if (!compare.compare(idNo, name)) {
                    listener.onError(result(2, "身份证信息不一致"));
                } else {
                    JSONObject json = result(0, "认证通过");
                    try {
                        json.put("name", name).put("idNo", idNo).put("serviceId", StandInIdentity.serviceId);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onSuccess(json);
                }
            }
        });
    }

    private static JSONObject result(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
