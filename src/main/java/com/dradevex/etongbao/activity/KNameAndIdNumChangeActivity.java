/*
 * Lets the user change their real name and ID card number. Submit validates both fields and posts
 * them as a user update, command 17, behind a cancellable progress dialog. It then copies the
 * values into the application's shared user info stub, closes the screen and posts a refresh event
 * for the identity info screen. checkInputField must run first, because it fills the realName and
 * idNumber fields that the request and callback read.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.request.KUserUpdateRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.fragment.KIdentifyInfoUploadFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.KeyboardUtil;

import org.simple.eventbus.EventBus;

public class KNameAndIdNumChangeActivity extends KBaseActivity {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.txtName)
    EditText txtName;
    @Bind(R.id.txtIdNumber)
    EditText txtIdNumber;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    /**
     * Trimmed input saved by checkInputField and read later by the request and its callback.
     */
    String realName;
    String idNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_name_idnum_change);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnSubmit)
    void onSubmitClick(View view) {
        if (checkInputField()) {
            KeyboardUtil.hide(this);
            DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    KHttpClient.singleInstance().cancel(KNameAndIdNumChangeActivity.this);
                }
            });

            //提交真实姓名和身份证号
            KUserUpdateRequestBean infoUpdatePostBean = new KUserUpdateRequestBean();
            infoUpdatePostBean.setIs_reg("0");
            infoUpdatePostBean.setIs_reg_nanyue("0");
            infoUpdatePostBean.setId_number(idNumber);
            infoUpdatePostBean.setManager(realName);
            // The same stub object is sent with the request and updated in the callback, so any
            // code that reads it from the application sees the new values.
            final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
            KHttpClient.singleInstance().postData(this, 17, infoUpdatePostBean, userInfo, new KHttpCallBack() {
                @Override
                public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                    DialogProvider.hideProgressBar();
                    userInfo.setManager(realName);
                    userInfo.setId_number(idNumber);

                    Toast.makeText(KNameAndIdNumChangeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // finish only schedules the activity's destruction, so the event below is
                    // still posted.
                    KNameAndIdNumChangeActivity.this.finish();

                    //通知“身份信息”显示真实姓名
                    EventBus.getDefault().post(new KIdentifyInfoUploadFragment.RefreshIdentifyInfo());

                }
            });

        }
    }

    boolean checkInputField() {
        boolean result = false;
        // Both fields are stored before validation, so they change even when the check fails.
        realName = txtName.getText().toString().trim();
        idNumber = txtIdNumber.getText().toString().trim();
        // Checks stop at the first failure, so only one toast shows. A name of spaces trims to
        // empty and reports the name, and CheckUtil checks the ID number only when a name is
        // present.
        if (realName.equals("")) {
            Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtil.vaildateIdCard(idNumber)) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }
}
