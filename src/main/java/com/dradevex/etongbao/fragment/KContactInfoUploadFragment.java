/*
 * Collects the applier's and a second contact's names and mobiles, a tel number, an id number and
 * three groups of check boxes, then moves the flow on through EventBus events. On first view
 * creation it binds the views, asks for the last saved answers with request 74 to prefill the
 * form, and installs listeners that make cb1–cb4, cb5–cb7 and cb8–cb11 each behave like a radio
 * group. The next button validates the form, posts request 17 with the id number and name, and
 * only after that succeeds posts request 75 with the contact JSON. The resulting relation_applier
 * code then picks the next step. The group codes live in fields shared between onNextStepClick and
 * startuplaod_Info.
 */
package com.dradevex.etongbao.fragment;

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
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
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

    @Bind(R.id.btnPreStep)
    Button btnPreStep;

    @Bind(R.id.btnNextStep)
    Button btnNextStep;

    /**
     * Cached root, so that inflation, binding, listener setup and the prefill request run once per
     * fragment instance even if onCreateView is called again.
     */
    View mRoot;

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

    /**
     * Codes for the second group (cb5–cb7) and the third group (cb8–cb11). onNextStepClick fills
     * them and startuplaod_Info sends them. They start empty and keep their last value when no box
     * in the group is checked.
     */
    String relation_mate="";
    String maritalStatus="";

    /**
     * Being static, these outlive the fragment and are shared by every instance. relation_applier
     * also decides the step after upload. applierName_Str holds the trimmed name from the latest
     * next-button press, even an empty one.
     */
    public static String relation_applier="";
    public static String applierName_Str="";

    /**
     * While false, checking cb6 or cb7 skips the dialog. getLatestApplyInfo lowers it only around
     * its own setChecked calls, so prefilling shows no dialogs.
     */
    boolean isNeedAlert = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse path: the earlier root is handed to ViewUtil.detachFromParent and returned again,
        // without rebinding or refetching.
        if(this.mRoot!=null){
            ViewUtil.detachFromParent(this.mRoot);
        }else{
            this.mRoot = inflater.inflate(R.layout.k_fragment_contact_info_upload,container,false);
            // Binding must come before the setchange calls and the idnumber fill below, because
            // they dereference the bound fields.
            ButterKnife.bind(this,this.mRoot);

            getLatestApplyInfo();



            // Each of the three groups keeps at most one box checked through its listener.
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

            // Prefilled from the application's cached user stub, which onNextStepClick updates
            // once request 17 succeeds.
            idnumber.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        }
        return this.mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @OnClick(R.id.btnPreStep)
    void onPreStepClick(View v){
        // Goes back by posting the ID card upload event; nothing typed on this form is sent.
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToIDCardUpload());
    }

    @Bind(R.id.more)
    TextView more;

    @OnClick(R.id.more)
    void onMoreClick(View v){
        // Reveals cb6 and cb7 in place of the link. getLatestApplyInfo does the same when the
        // saved relation_mate is neither "2" nor empty.
        more.setVisibility(View.GONE);
        cb6.setVisibility(View.VISIBLE);
        cb7.setVisibility(View.VISIBLE);
    }


    /**
     * Radio behaviour for cb1–cb4. A newly checked box is disabled so a tap cannot uncheck it, and
     * every other box in the group is unchecked and re-enabled. For example, checking cb3 leaves
     * cb3 checked and disabled and cb1, cb2 and cb4 unchecked and enabled. Uncheck events are
     * ignored.
     */
    void setchange1(final CheckBox cb){
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb.setEnabled(false);
                    if(cb.getId()!=cb1.getId()){
                        cb1.setChecked(false);
                        cb1.setEnabled(true);
                    }
                    if(cb.getId()!=cb2.getId()){
                        cb2.setChecked(false);
                        cb2.setEnabled(true);
                    }
                    if(cb.getId()!=cb3.getId()){
                        cb3.setChecked(false);
                        cb3.setEnabled(true);
                    }
                    if(cb.getId()!=cb4.getId()){
                        cb4.setChecked(false);
                        cb4.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Same radio behaviour for cb8–cb11, plus one link into the cb5–cb7 group.
     */
    void setchange3(final CheckBox cb){
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){


                    // Checking cb8 also checks cb5, which runs cb5's own listener and clears cb6
                    // and cb7. setChecked(true) on an already checked box fires no listener.
                    if (cb.getId()==cb8.getId()){
                        cb5.setChecked(true);
                    }



                    cb.setEnabled(false);
                    if(cb.getId()!=cb8.getId()){
                        cb8.setChecked(false);
                        cb8.setEnabled(true);
                    }
                    if(cb.getId()!=cb9.getId()){
                        cb9.setChecked(false);
                        cb9.setEnabled(true);
                    }
                    if(cb.getId()!=cb10.getId()){
                        cb10.setChecked(false);
                        cb10.setEnabled(true);
                    }
                    if(cb.getId()!=cb11.getId()){
                        cb11.setChecked(false);
                        cb11.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Radio behaviour for cb5–cb7, except that choosing cb6 or cb7 can open a two-button dialog
     * first.
     */
    void setchange2(final CheckBox cb){
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This runs on uncheck too, so any box this listener touches ends up disabled. For
                // that reason the code below calls setChecked(false) before setEnabled(true); the
                // reverse order would leave the box disabled.
                cb.setEnabled(false);
                if(isChecked){

                    // Choosing cb6 while isNeedAlert is true opens the dialog instead of clearing
                    // its siblings at once.
                    if((cb.getId()==cb6.getId())&&isNeedAlert){
                        DialogProvider.alert(getActivity(), "温馨提示", "如有配偶，请优先填写配偶联系方式","好", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // First button: checking cb5 runs cb5's listener, which clears and
                                // re-enables cb6 and cb7. The explicit calls that follow repeat
                                // that result.
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(true);
                                cb6.setChecked(false);
                                cb7.setChecked(false);
                                cb6.setEnabled(true);
                                cb7.setEnabled(true);
                            }
                        },"忽略", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Second button keeps the cb6 choice: cb5 and cb7 are cleared and
                                // re-enabled, and cb6 stays checked and disabled.
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(false);
                                cb7.setChecked(false);
                                cb5.setEnabled(true);
                                cb7.setEnabled(true);
                            }
                        });
                    }else if((cb.getId()==cb7.getId())&&isNeedAlert){
                        DialogProvider.alert(getActivity(), "温馨提示", "如有父母，请优先填写父母联系方式","好", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(true);
                                cb6.setChecked(false);
                                cb7.setChecked(false);
                                cb6.setEnabled(true);
                                cb7.setEnabled(true);
                            }
                        },"忽略", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                                cb5.setChecked(false);
                                cb6.setChecked(false);
                                cb5.setEnabled(true);
                                cb6.setEnabled(true);
                            }
                        });
                    }else {
                        // Reached for cb5, or for cb6 or cb7 while isNeedAlert is false, and then
                        // behaves like setchange1.
                        if(cb.getId()!=cb5.getId()){
                            cb5.setChecked(false);
                            cb5.setEnabled(true);
                        }
                        if(cb.getId()!=cb6.getId()){
                            cb6.setChecked(false);
                            cb6.setEnabled(true);
                        }
                        if(cb.getId()!=cb7.getId()){
                            cb7.setChecked(false);
                            cb7.setEnabled(true);
                        }
                    }

                }
            }
        });
    }

    @OnClick(R.id.btnNextStep)
    void onNextStepClick(View v){
        // Checks run in this order and stop at the first failure with a toast and no request:
        // applier name, applier mobile, contact name, contact mobile, tel, distinct mobiles,
        // cb8/cb5 consistency, id number.
        final String applierName = txtApplierName.getText().toString().trim();
        // Stored before the emptiness check, so applierName_Str changes even when validation
        // fails.
        applierName_Str = applierName;
        if(StringUtil.isStrEmpty(applierName)){
            Toast.makeText(getActivity(),"请填写申请人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        final String applierMobile = txtApplierMobile.getText().toString().trim();
        if (!ValueUtil.isMobileNO(applierMobile)) {
            Toast.makeText(getActivity(), "请填写正确的申请人手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        final String mateName = txtMateName.getText().toString().trim();
        if (StringUtil.isStrEmpty(mateName)) {
            Toast.makeText(getActivity(), "请填写其他联系人的姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        final String mateMobile = txtMateMobile.getText().toString().trim();
        if (!ValueUtil.isMobileNO(mateMobile)) {
            Toast.makeText(getActivity(), "其他联系人的手机号有误", Toast.LENGTH_SHORT).show();
            return;
        }

        final String tel = txtTel.getText().toString().trim();
        if (StringUtil.isStrEmpty(tel)) {
            Toast.makeText(getActivity(), "请填写固话号码,没有填无", Toast.LENGTH_SHORT).show();
            return;
        }


        if(applierMobile.equals(mateMobile)){
            Toast.makeText(getActivity(), "申请人手机号不能与其他联系人手机号相同", Toast.LENGTH_SHORT).show();
            return;
        }

        // cb8 and cb5 must be both checked or both unchecked. For example, cb9 with cb5 fails the
        // second check, and cb8 with cb6 fails the first.
        if(cb8.isChecked()&&(!cb5.isChecked())){
            Toast.makeText(getActivity(), "根据您的婚姻状况请填写配偶联系信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if((!cb8.isChecked())&&cb5.isChecked()){
            Toast.makeText(getActivity(), "根据您的婚姻状况请填写父母或子女联系信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtil.isStrEmpty(idnumber.getText().toString())){
            Toast.makeText(getActivity(), "请填写身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // If several boxes of a group were checked, the later line wins. With none checked, the
        // field keeps its earlier value, and for the static relation_applier that value can come
        // from another instance.
        if(cb1.isChecked())relation_applier="0";
        if(cb2.isChecked())relation_applier="1";
        if(cb3.isChecked())relation_applier="2";
        if(cb4.isChecked())relation_applier="3";

        if(cb5.isChecked())relation_mate="2";
        if(cb6.isChecked())relation_mate="1";
        if(cb7.isChecked())relation_mate="3";



        if(cb8.isChecked())maritalStatus="0";
        if(cb9.isChecked())maritalStatus="1";
        if(cb10.isChecked())maritalStatus="2";
        if(cb11.isChecked())maritalStatus="3";

        // Cancelling the progress dialog cancels the client's requests for this activity.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        // Request 17 carries only the two flags, the id number and the applier name; the contact
        // fields go in the second request.
        KUserUpdateRequestBean infoUpdatePostBean = new KUserUpdateRequestBean();
        infoUpdatePostBean.setIs_reg("0");
        infoUpdatePostBean.setIs_reg_nanyue("0");
        infoUpdatePostBean.setId_number(idnumber.getText().toString());
        infoUpdatePostBean.setManager(applierName);



       final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        // The chain is sequential: request 75 is started from this success callback, so it is
        // never sent if 17 does not succeed.
        KHttpClient.singleInstance().postData(getActivity(), 17,infoUpdatePostBean,userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                //更新用户信息
                userInfo.setManager(applierName);
                // The cached stub is updated only after the server accepted request 17.
                userInfo.setId_number(idnumber.getText().toString());
                startuplaod_Info(applierName,applierMobile,mateName,mateMobile,tel);
            }
        });
    }

    /**
     * Sends the five texts and the three group codes as a JSON string with request 75, and on
     * success posts the event for the next step.
     */
    void startuplaod_Info(String applierName,String applierMobile,String mateName,String mateMobile,String tel){
        JSONObject param = new JSONObject();
        param.put("applier_name",applierName);
        param.put("applier_mobile",applierMobile);
        param.put("mate_name",mateName);
        param.put("mate_mobile",mateMobile);
        param.put("tel", tel);
        param.put("maritalStatus", maritalStatus);

        param.put("relation_applier", relation_applier);
        param.put("relation_mate", relation_mate);



        KHttpClient httpTools = KHttpClient.singleInstance();
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        // This progress bar has no cancel listener, unlike the one in onNextStepClick.
        DialogProvider.showProgressBar(getActivity());
        httpTools.postData(getActivity(), 75, param.toJSONString(), userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                DialogProvider.hideProgressBar();

                // Any code other than "0", including "" when no box in cb1–cb4 was ever checked,
                // posts the relation upload event carrying that code; "0" goes straight to the
                // other upload event.
                if(!relation_applier.equals("0")) {//先要验证本人关系
                    KApplyETongbaoActivity.EventChangeToRelationUpload event = new KApplyETongbaoActivity.EventChangeToRelationUpload();
                    event.id = relation_applier;
                    EventBus.getDefault().post(event);
                }else {

                    EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToDianZhaoHeYingUpload());
                }
            }
        });
    }

    /**
     * Requests the saved answers with request 74 and prefills the form. It is called once from
     * onCreateView after binding.
     */
    void getLatestApplyInfo(){
        JSONObject param = new JSONObject();
        // The only parameter is a fresh random long written as a decimal string, so each request
        // body differs.
        param.put("random", "" + (new Random().nextLong()));
        KHttpClient httpTools = KHttpClient.singleInstance();
        KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        DialogProvider.showProgressBar(getActivity());
        httpTools.postData(getActivity(), 74, param.toJSONString(), userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // A null parse result shows a failure toast. Otherwise the texts are filled and
                // codes are mapped to boxes: relation_applier "0"–"3" to cb1–cb4, relation_mate
                // "2", "1", "3" to cb5, cb6, cb7, and marital_status "0"–"3" to cb8–cb11.
                JSONObject ret = JSON.parseObject(result.getContent());
                if(ret!=null){
                    txtApplierName.setText(ret.getString("applier_name"));
                    txtApplierMobile.setText(ret.getString("applier_mobile"));
                    txtMateName.setText(ret.getString("mate_name"));
                    txtMateMobile.setText(ret.getString("mate_mobile"));
                    txtTel.setText(ret.getString("tel"));

                    // Each setChecked runs the group listener, so checking a box here also clears
                    // its siblings. The following setEnabled(false) matches the disabled state the
                    // listener gives a checked box.
                    if(ret.getString("relation_applier").equals("0")){
                        cb1.setChecked(true);
                        cb1.setEnabled(false);
                    }

                    if(ret.getString("relation_applier").equals("1")){
                        cb2.setChecked(true);
                        cb2.setEnabled(false);
                    }

                    if(ret.getString("relation_applier").equals("2")){
                        cb3.setChecked(true);
                        cb3.setEnabled(false);
                    }

                    if(ret.getString("relation_applier").equals("3")){
                        cb4.setChecked(true);
                        cb4.setEnabled(false);
                    }

                    if(ret.getString("relation_mate").equals("2")){
                        cb5.setChecked(true);
                        cb5.setEnabled(false);
                    }
                    if(ret.getString("relation_mate").equals("1")){
                        // Lowered only for this synchronous setChecked, so cb6's listener takes
                        // the plain radio branch instead of opening the dialog; the flag is then
                        // restored.
                        isNeedAlert = false;
                        cb6.setChecked(true);
                        cb6.setEnabled(false);

                        isNeedAlert = true;
                    }
                    if(ret.getString("relation_mate").equals("3")){
                        isNeedAlert = false;
                        cb7.setChecked(true);
                        cb7.setEnabled(false);

                        isNeedAlert = true;
                    }

                    // A saved code of "1" or "3" needs cb6 or cb7 to be shown, so this does what
                    // onMoreClick does.
                    if((!ret.getString("relation_mate").equals("2"))&&(!ret.getString("relation_mate").equals(""))){
                        more.setVisibility(View.GONE);
                        cb6.setVisibility(View.VISIBLE);
                        cb7.setVisibility(View.VISIBLE);
                    }

                    if(ret.getString("marital_status").equals("0")){
                        // Through setchange3's listener, this also checks cb5.
                        cb8.setChecked(true);
                        cb8.setEnabled(false);
                    }
                    if(ret.getString("marital_status").equals("1")){
                        cb9.setChecked(true);
                        cb9.setEnabled(false);
                    }
                    if(ret.getString("marital_status").equals("2")){
                        cb10.setChecked(true);
                        cb10.setEnabled(false);
                    }

                    if(ret.getString("marital_status").equals("3")){
                        cb11.setChecked(true);
                        cb11.setEnabled(false);
                    }


                }else{
                    Toast.makeText(getActivity(),"获取联系人信息失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }




}
