/*
 * Screen of an application flow that collects the applicant's name and mobile, another contact's
 * name and mobile, a landline and an ID number. It also offers three single-choice checkbox
 * groups: cb1–cb4 for relation_applier, cb5–cb7 for relation_mate, and cb8–cb11 for marital
 * status. On first creation it inflates and binds the layout, asks the server (command 74) for the
 * previous answers to prefill the form, and installs the group listeners. The next-step button
 * validates the form, posts a user update (command 17), and on success posts the contact data
 * (command 75). After that it fires EventChangeToRelationUpload unless relation_applier is "0".
 * The previous-step button only posts EventChangeToIDCardUpload on the EventBus.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.baoshangapply.KApplyBaoShangActivity;
import com.dradevex.etongbao.bean.http.request.KUserUpdateRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.StringUtil;
import com.dradevex.etongbao.util.ValueUtil;
import com.dradevex.etongbao.util.ViewUtil;

import java.util.Random;

import org.simple.eventbus.EventBus;

public class KContactInfoUploadFragment extends Fragment {
    /**
     * Trimmed applicant name, copied here by onNextStepClick before validation, so it holds the
     * latest typed value even when submission is rejected.
     */
    public static String applierName_Str = "";
    /**
     * Code of the checked box among cb1–cb4 (cb1→"0" … cb4→"3"), set in onNextStepClick. It is
     * read by startuplaod_Info both for the upload and to decide whether to post the
     * relation-upload event.
     */
    public static String relation_applier = "";
    /**
     * Mapped from cb5→"2", cb6→"1", cb7→"3" in onNextStepClick; it keeps its previous value if
     * none of those boxes is checked.
     */
    String relation_mate = "";
    /**
     * Mapped from cb8–cb11 to "0"–"3" in onNextStepClick and sent under the key maritalStatus.
     */
    String maritalStatus = "";
    /**
     * Root view kept across view recreation, so the layout, bindings, listeners and typed input
     * survive when the fragment's view is rebuilt.
     */
    View mRoot;
    @Bind(R.id.btnPreStep)
    Button btnPreStep;
    @Bind(R.id.btnNextStep)
    Button btnNextStep;
    @Bind(R.id.txtApplierName)
    EditText txtApplierName;
    @Bind(R.id.txtApplierMobile)
    EditText txtApplierMobile;
    @Bind(R.id.txtMateName)
    EditText txtMateName;
    @Bind(R.id.txtMateMobile)
    EditText txtMateMobile;
    @Bind(R.id.txtTel)
    EditText txtTel;
    @Bind(R.id.idnumber)
    EditText idnumber;

    @Bind(R.id.cb1)
    CheckBox cb1;
    @Bind(R.id.cb2)
    CheckBox cb2;
    @Bind(R.id.cb3)
    CheckBox cb3;
    @Bind(R.id.cb4)
    CheckBox cb4;
    @Bind(R.id.cb5)
    CheckBox cb5;
    @Bind(R.id.cb6)
    CheckBox cb6;
    @Bind(R.id.cb7)
    CheckBox cb7;
    @Bind(R.id.cb8)
    CheckBox cb8;
    @Bind(R.id.cb9)
    CheckBox cb9;
    @Bind(R.id.cb10)
    CheckBox cb10;
    @Bind(R.id.cb11)
    CheckBox cb11;
    @Bind(R.id.more)
    TextView more;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from its previous
        // container before being returned again.
        if (mRoot != null) {

            ViewUtil.detachFromParent(mRoot);

        } else {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRoot = inflater.inflate(R.layout.k_fragment_contact_info_upload, container, false);

            // Binding must come first; every call below dereferences the bound fields.
            ButterKnife.bind(this, mRoot);
            getLatestApplyInfo();
            // Each group becomes single-choice: cb1–cb4 through setchange1, cb5–cb7 through
            // setchange2 (with advisory dialogs), and cb8–cb11 through setchange3.
            setchange1(cb1);
            setchange1(cb2);
            setchange1(cb3);
            setchange1(cb4);

            setchange2(cb5);
            setchange2(cb6);
            setchange2(cb7);

            setchange3(cb8);
            setchange3(cb9);
            setchange3(cb10);
            setchange3(cb11);
            // The ID number is prefilled from the cached user info stub, the same object that
            // onNextStepClick updates after a successful user update.
            idnumber.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View view) {
        EventBus.getDefault().post(new KApplyBaoShangActivity.EventChangeToIDCardUpload());
    }

    @OnClick(R.id.more)
    void onMoreClick(View view) {
        // cb6 and cb7 become visible only through this link or when restored data holds a
        // non-spouse relation.
        more.setVisibility(View.GONE);
        cb6.setVisibility(View.VISIBLE);
        cb7.setVisibility(View.VISIBLE);
    }

    /**
     * Turns cb1–cb4 into a radio group. The box that becomes checked is disabled so it cannot be
     * unticked directly, and the other three are unchecked and re-enabled. Unchecking events do
     * nothing, so the cascade stops there. Example: cb1 is checked and the user taps cb3; cb3 is
     * disabled, cb1 is unchecked and enabled, and cb2 and cb4 stay unchecked but are enabled.
     */
    void setchange1(final CheckBox cb) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb.setEnabled(false);
                    if (cb.getId() != cb1.getId()) {
                        cb1.setChecked(false);
                        cb1.setEnabled(true);
                    }
                    if (cb.getId() != cb2.getId()) {
                        cb2.setChecked(false);
                        cb2.setEnabled(true);
                    }
                    if (cb.getId() != cb3.getId()) {
                        cb3.setChecked(false);
                        cb3.setEnabled(true);
                    }
                    if (cb.getId() != cb4.getId()) {
                        cb4.setChecked(false);
                        cb4.setEnabled(true);
                    }

                }
            }
        });
    }

    /**
     * Same radio behaviour for cb8–cb11. Checking cb8 also checks cb5 first, which runs cb5's own
     * listener and clears cb6 and cb7. This keeps the pairing that onNextStepClick enforces
     * between cb8 and cb5.
     */
    void setchange3(final CheckBox cb) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (cb.getId() == cb8.getId()) {
                        cb5.setChecked(true);
                    }

                    cb.setEnabled(false);
                    if (cb.getId() != cb8.getId()) {
                        cb8.setChecked(false);
                        cb8.setEnabled(true);
                    }
                    if (cb.getId() != cb9.getId()) {
                        cb9.setChecked(false);
                        cb9.setEnabled(true);
                    }
                    if (cb.getId() != cb10.getId()) {
                        cb10.setChecked(false);
                        cb10.setEnabled(true);
                    }
                    if (cb.getId() != cb11.getId()) {
                        cb11.setChecked(false);
                        cb11.setEnabled(true);
                    }
                }
            }
        });
    }    boolean isNeedAlert = true;

    /**
     * Radio behaviour for cb5–cb7 that also uses the isNeedAlert flag declared above. Any change,
     * including an uncheck, disables the box, so every place that unchecks one of these boxes
     * re-enables it afterwards. Checking cb6 or cb7 while isNeedAlert is true shows a dialog
     * suggesting the spouse (for cb6) or the parents (for cb7) be entered first.
     */
    void setchange2(final CheckBox cb) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                cb.setEnabled(false);
                if (b) {
                    // In both dialogs, "好" selects cb5 and clears cb6 and cb7. "忽略" keeps the
                    // tapped box and clears the other two.
                    if (cb.getId() == cb6.getId() && isNeedAlert) {
                        DialogProvider.alert(getActivity(), "温馨提示", "如有配偶，请优先填写配偶联系方式", "好", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(true);

                                cb6.setChecked(false);
                                cb7.setChecked(false);
                                cb6.setEnabled(true);
                                cb7.setEnabled(true);
                            }
                        }, "忽略", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                // setChecked(false) fires this same listener, which disables the
                                // box, so setEnabled(true) has to come after it or the box would
                                // stay disabled.
                                cb5.setChecked(false);
                                cb7.setChecked(false);
                                cb5.setEnabled(true);
                                cb7.setEnabled(true);
                            }
                        });
                    } else if (cb.getId() == cb7.getId() && isNeedAlert) {
                        DialogProvider.alert(getActivity(), "温馨提示", "如有父母，请优先填写父母联系方式", "好", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(true);

                                cb6.setChecked(false);
                                cb7.setChecked(false);
                                cb6.setEnabled(true);
                                cb7.setEnabled(true);
                            }
                        }, "忽略", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(false);
                                cb6.setChecked(false);
                                cb5.setEnabled(true);
                                cb6.setEnabled(true);
                            }
                        });
                    } else {

                        if (cb.getId() != cb5.getId()) {
                            cb5.setChecked(false);
                            cb5.setEnabled(true);
                        }
                        if (cb.getId() != cb6.getId()) {
                            cb6.setChecked(false);
                            cb6.setEnabled(true);
                        }
                        if (cb.getId() != cb7.getId()) {
                            cb7.setChecked(false);
                            cb7.setEnabled(true);
                        }
                    }
                }
            }
        });
    }




    /**
     * Validates in order and stops at the first failure with a toast. The checks are: applicant
     * name non-empty; applicant mobile accepted by ValueUtil.isMobileNO; contact name non-empty;
     * contact mobile accepted; landline non-empty (the toast asks for "无" when there is none); the
     * two mobiles differ; cb8 and cb5 match; ID number non-empty.
     */
    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View view) {

        final String applierName = txtApplierName.getText().toString().trim();
        this.applierName_Str = applierName;
        if (StringUtil.isStrEmpty(applierName)) {
            Toast.makeText(getActivity(), "请填写申请人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        final String applierMobile = txtApplierMobile.getText().toString().trim();
        if (!ValueUtil.isMobileNO(applierMobile)) {
            Toast.makeText(getActivity(), "请填写正确的申请人手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        final String mateName = txtMateName.getText().toString().trim();
        if(StringUtil.isStrEmpty(mateName)) {
            Toast.makeText(getActivity(), "请填写其他联系人的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        final String mateMobile = txtMateMobile.getText().toString().trim();
        if(!ValueUtil.isMobileNO(mateMobile)) {
            Toast.makeText(getActivity(), "请填写其他联系人的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        final String tel = txtTel.getText().toString().trim();
        if(StringUtil.isStrEmpty(tel)) {
            Toast.makeText(getActivity(), "请填写固话号码,没有填无", Toast.LENGTH_SHORT).show();
            return;
        }

        if (applierMobile.equals(mateMobile)) {
            Toast.makeText(getActivity(), "申请人手机号不能与其他联系人手机号相同", Toast.LENGTH_SHORT).show();
            return;
        }
        // cb8 and cb5 must be both checked or both unchecked. For example, cb9 with cb5 fails the
        // next check, and cb8 without cb5 fails this one.
        if (cb8.isChecked() && !cb5.isChecked()) {
            Toast.makeText(getActivity(), "根据您的婚姻状况请填写配偶联系信息", Toast.LENGTH_SHORT).show();
            return;

        }
        if (!cb8.isChecked() && cb5.isChecked()) {
            Toast.makeText(getActivity(), "根据您的婚姻状况请填写父母或子女联系信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isStrEmpty(idnumber.getText().toString())) {
            Toast.makeText(getActivity(), "请填写身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        /**
         * relation_mate : 1父母 2配偶 3子女
         */
        if (cb5.isChecked()) {
            relation_mate = "2";
        }
        if (cb6.isChecked()) {
            relation_mate = "1";
        }
        if (cb7.isChecked()) {
            relation_mate = "3";
        }
        if (cb1.isChecked()) {
            relation_applier = "0";
        }
        if (cb2.isChecked()) {
            relation_applier = "1";
        }
        if (cb3.isChecked()) {
            relation_applier = "2";
        }
        if (cb4.isChecked()) {
            relation_applier = "3";
        }

        if (cb8.isChecked()) {
            maritalStatus = "0";
        }
        if (cb9.isChecked()) {
            maritalStatus = "1";
        }
        if (cb10.isChecked()) {
            maritalStatus = "2";
        }
        if (cb11.isChecked()) {
            maritalStatus = "3";
        }

        // Cancelling the progress dialog cancels the client's requests tied to this activity,
        // which stops the chain before the contact upload.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });

        KUserUpdateRequestBean infoUpdatePostBean = new KUserUpdateRequestBean();

        // The update carries fixed "0" flags for is_reg and is_reg_nanyue, plus the ID number and
        // the applicant name as manager.
        infoUpdatePostBean.setIs_reg("0");
        infoUpdatePostBean.setIs_reg_nanyue("0");
        infoUpdatePostBean.setId_number(idnumber.getText().toString());
        infoUpdatePostBean.setManager(applierName);

        // The same stub instance is updated in the success callback, so cached user info reflects
        // what was just sent.
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();

        KHttpClient.singleInstance().postData(getActivity(), 17, infoUpdatePostBean, userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                userInfo.setManager(applierName);
                userInfo.setId_number(idnumber.getText().toString());
                // The contact upload starts only after the user update succeeds; the two requests
                // run one after the other.
                startuplaod_Info(applierName, applierMobile, mateName, mateMobile, tel);

            }
        });

    }
    /**
     * Serialises the form values and the three codes that onNextStepClick derived, so it must run
     * after that mapping. With relation_applier "0", success only hides the progress bar and the
     * flow stays on this screen. Any other code is passed as the event id to move on to the
     * relation upload.
     */
    void startuplaod_Info(String applierName,String applierMobile, String mateName, String mateMobile, String tel){
        JSONObject param = new JSONObject();
        param.put("applier_name", applierName);
        param.put("applier_mobile", applierMobile);
        param.put("mate_name", mateName);
        param.put("mate_mobile", mateMobile);
        param.put("tel", tel);
        param.put("maritalStatus", maritalStatus);
        param.put("relation_applier", relation_applier);
        param.put("relation_mate", relation_mate);

        KHttpClient httpTools = KHttpClient.singleInstance();
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        DialogProvider.showProgressBar(getActivity());
        httpTools.postData(getActivity(), 75, param.toJSONString(), userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (!relation_applier.equals("0")) {
                    KApplyBaoShangActivity.EventChangeToRelationUpload event = new KApplyBaoShangActivity.EventChangeToRelationUpload();
                    event.id = relation_applier;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Requests the previous answers with command 74, sending a random long as the only parameter.
     * On success it parses result.getContent() as JSON, fills the text fields, and checks and
     * disables the box matching each code, the same way a user choice would. A null parse result
     * shows the "获取联系人信息失败" toast instead.
     */
    void getLatestApplyInfo(){
        JSONObject param = new JSONObject();
        param.put("random", "" + new Random().nextLong());

        KHttpClient httpTools = KHttpClient.singleInstance();
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        DialogProvider.showProgressBar(getActivity());
        httpTools.postData(getActivity(), 74, param.toJSONString(), userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();

                JSONObject ret = JSON.parseObject(result.getContent());
                if(ret != null){
                    txtApplierName.setText(ret.getString("applier_name"));
                    txtApplierMobile.setText(ret.getString("applier_mobile"));

                    txtMateName.setText(ret.getString("mate_name"));
                    txtMateMobile.setText(ret.getString("mate_mobile"));
                    txtTel.setText(ret.getString("tel"));
                    if(ret.getString("relation_applier").equals("0")){

                        cb1.setChecked(true);
                        cb1.setEnabled(false);
                    }

                    if(ret.getString("relation_applier").equals("1")) {
                        cb2.setChecked(true);
                        cb2.setEnabled(false);

                    }
                    if(ret.getString("relation_applier").equals("2")) {
                        cb3.setChecked(true);
                        cb3.setEnabled(false);
                    }
                    if(ret.getString("relation_applier").equals("3")) {
                        cb4.setChecked(true);
                        cb4.setEnabled(false);
                    }
                    if(ret.getString("relation_mate").equals("2")) {
                        cb5.setChecked(true);
                        cb5.setEnabled(false);
                    }
                    if(ret.getString("relation_mate").equals("1")) {
                        // setChecked runs the setchange2 listener synchronously. Clearing
                        // isNeedAlert around it keeps a restored parent or child choice from
                        // showing the advisory dialog, and the flag is set back to true right
                        // after.
                        isNeedAlert = false;
                        cb6.setChecked(true);
                        cb6.setEnabled(false);
                        isNeedAlert = true;
                    }
                    if(ret.getString("relation_mate").equals("3")) {
                        isNeedAlert = false;
                        cb7.setChecked(true);
                        cb7.setEnabled(false);
                        isNeedAlert = true;
                    }
                    // Any restored relation other than "2" or an empty value means cb6 or cb7
                    // holds the choice, so they are revealed just as onMoreClick does.
                    if(!(ret.getString("relation_mate").equals("2")||ret.getString("relation_mate").equals(""))){

                        more.setVisibility(View.GONE);
                        cb6.setVisibility(View.VISIBLE);
                        cb7.setVisibility(View.VISIBLE);
                    }
                    // Restored marital codes "0"–"3" map to cb8–cb11. Checking cb8 also checks cb5
                    // through setchange3.
                    if(ret.getString("marital_status").equals("0")) {
                        cb8.setChecked(true);
                        cb8.setEnabled(false);
                    }
                    if(ret.getString("marital_status").equals("1")) {
                        cb9.setChecked(true);
                        cb9.setEnabled(false);
                    }
                    if(ret.getString("marital_status").equals("2")) {
                        cb10.setChecked(true);
                        cb10.setEnabled(false);
                    }
                    if(ret.getString("marital_status").equals("3")) {
                        cb11.setChecked(true);
                        cb11.setEnabled(false);
                    }
                }else {
                    Toast.makeText(getActivity(), "获取联系人信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
