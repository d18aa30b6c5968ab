/*
 * Hosts a multi-step certificate upload screen whose setup is driven by a JSON string passed in
 * the launching intent. onCreate rejects a missing or unparseable string with a toast and finishes
 * early. Otherwise it inflates the layout, binds views, registers on the default EventBus and
 * builds the business-licence fragment. Finally it posts an event, which the subscriber handles by
 * resetting the tab colours and swapping that fragment into the container. Fragments read their
 * per-operation setup through the two init-data accessors. Activity results are forwarded to
 * whichever fragment was last shown, and back presses ask for confirmation.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.activity.baoshangapply.fragment.KYingYeZhiZhaoUploadFragment;
import com.dradevex.etongbao.bean.http.response.KGrantUploadInitData;
import com.dradevex.etongbao.util.DialogProvider;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class KApplyBaoShangActivity extends KBaseActivity {

	/**
	 * Each empty class is an event type posted on EventBus to request a step switch. Since they
	 * carry no fields, only the class itself distinguishes them.
	 */
	public static class EventChangeToYingYeZhiZhaoUpload{}
	public static class EventChangeToYanCaoZhengUpload{}
	public static class EventChangeToIDCardUpload{}
	/**
	 * The only event that carries data. Its id defaults to an empty string rather than null.
	 */
	public static class EventChangeToRelationUpload{
		public String id = "";
	}
	public static class EventChangeToContactInfoUpload{}
	public static class EventChangeToDianZhaoHeYingUpload{}
	public static class EventChangeToIdentifyInfoUpload{}
	public static class EventChangeToNanYueEAccountSetPwd{}
	public static class EventChangeToNanYueEAccounBindCard{}
	
	/**
	 * 外部传值 初始化参数
	 */
	public static final String ARG_KEY_INIT_DATA = "ArgKeyInitData";
	
	
	/**
	 * 存放证件上传的初始化数据
	 */
	String initDataStr ;
	/**
	 * Set in onCreate from initDataStr. Whenever setup passes the parse checks it is non-null,
	 * because every failure path returns before the layout is built.
	 */
	JSONObject initDataJson ;
	
	
    //第一步
    @Bind(R.id.stepContainerOne) LinearLayout stepContainerOne  ;
    @Bind(R.id.stepContainerTwo) LinearLayout stepContainerTwo  ;
    
    @Bind(R.id.tab_yingyezhizhao) TextView tabYingyezhizhao ;
    @Bind(R.id.tab_yancaozheng) TextView tabYancaozheng ;
    @Bind(R.id.tab_identify) TextView tabIdentify ;
    @Bind(R.id.tab_contact_info) TextView tabContactInfo ;
    
    //第二步
    @Bind(R.id.tab_dianzhaoheying) TextView tabDianzhaoheying ;
    @Bind(R.id.tab_identify_info) TextView tabIdentifyInfo ;
    @Bind(R.id.tab_trans_pwd) TextView tabTransPwd ;
    @Bind(R.id.tab_card_bind) TextView tabCardBind ;
    
    
    @Bind(R.id.ll6) LinearLayout ll6;
    @Bind(R.id.ll7) LinearLayout ll7;
    @Bind(R.id.ll8) LinearLayout ll8;
    @Bind(R.id.title) TextView title ;
    
    
    KYingYeZhiZhaoUploadFragment mYingYeZhiZhaoUploadFragment ;
    
    /**
     * Holds the last fragment handed to changeFragment, which onActivityResult uses as the
     * receiver of forwarded results.
     */
    Fragment mCurrentFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	this.initDataStr = getIntent().getStringExtra(ARG_KEY_INIT_DATA) ;
    	if(this.initDataStr == null){
    		Toast.makeText(this, "未传递初始化参数", Toast.LENGTH_SHORT).show();
    		// finish() only schedules the close, so return skips the setup below.
    		finish() ;
    		return ;
    	}else{
    		try{
    			// Both a null parse result and a thrown exception end the activity the same way,
    			// so nothing below ever runs with initDataJson null.
    			initDataJson = JSON.parseObject(initDataStr) ;
        		
    			if(initDataJson == null){
    				Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
    				finish() ;
    				return ;
    			}
    		}catch(Exception e){
    			Toast.makeText(this, "初始化参数错误", Toast.LENGTH_SHORT).show();
    			finish() ;
    			return ;
    		}
    	}
    	
    	
        setContentView(R.layout.k_activity_apply_baoshang);
        ButterKnife.bind(this);
        // Registration follows bind because the subscriber touches bound tab views. It also comes
        // before the post below, so the first-step event can reach this activity.
        EventBus.getDefault().register(this);
        
        mYingYeZhiZhaoUploadFragment = new KYingYeZhiZhaoUploadFragment();
        Bundle bd = new Bundle();
        // Forwards the caller's isfirst flag to the fragment, defaulting to true when the intent
        // lacks it.
        bd.putBoolean("isfirst", getIntent().getBooleanExtra("isfirst",true));
        mYingYeZhiZhaoUploadFragment.setArguments(bd);
        // The first step is shown through the same event path as later switches rather than by
        // calling changeFragment directly, so tabs are reset identically.
        EventBus.getDefault().post(new EventChangeToYingYeZhiZhaoUpload());
    }
    
    
    /**
     * Reads the entry keyed by opTypeID from the parsed JSON and converts it to
     * KGrantUploadInitData. It relies on onCreate having parsed the data successfully.
     */
    public KGrantUploadInitData getUploadInitDataByOpType(String opTypeID){

    	return this.initDataJson.getObject(opTypeID, KGrantUploadInitData.class) ;
    }

    /**
     * Returns the parsed object serialized again, not the original intent string.
     */
    public String getUploadInitData(){

    	return this.initDataJson.toString() ;
    }

    @Subscriber void onChangeToYingYeZhiZhaoUpload(EventChangeToYingYeZhiZhaoUpload e){
		resetTabTitle();
    	changeFragment(mYingYeZhiZhaoUploadFragment, false);
    }
    
    
    
    /**
     * replace drops whatever fragment the container held. A back-stack entry is added only when
     * requested. commitAllowingStateLoss lets the swap proceed even after state has been saved, at
     * the cost of the change possibly not surviving a restore. mCurrentFragment is updated as soon
     * as the transaction is committed.
     */
    public void changeFragment(Fragment addFragment, boolean isAddToBackStack){
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction() ;
        ft.replace(R.id.container, addFragment);
        if(isAddToBackStack){
            ft.addToBackStack(null);
        }
        
        ft.commitAllowingStateLoss();
        mCurrentFragment = addFragment ;
    }
    

    /**
     * Sets all eight step tabs to the secondary text colour. ll6–ll8 and title are left unchanged.
     */
    void resetTabTitle(){
        tabYingyezhizhao.setTextColor(getResources().getColor(R.color.text_secondary));
        tabYancaozheng.setTextColor(getResources().getColor(R.color.text_secondary));
        tabIdentify.setTextColor(getResources().getColor(R.color.text_secondary));
        tabContactInfo.setTextColor(getResources().getColor(R.color.text_secondary));

        tabDianzhaoheying.setTextColor(getResources().getColor(R.color.text_secondary));
        tabIdentifyInfo.setTextColor(getResources().getColor(R.color.text_secondary));
        tabTransPwd.setTextColor(getResources().getColor(R.color.text_secondary));
        tabCardBind.setTextColor(getResources().getColor(R.color.text_secondary));
    }

	/**
	 * 将返回结果转交给当前显示的 Fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers results that arrive before any fragment has been shown.
		if(mCurrentFragment != null){
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour entirely. Because super.onBackPressed is never
		// called, back-stack entries are not popped by the back key. Only the confirm button
		// finishes the activity, while cancel just closes the dialog.
		DialogProvider.alert(this, "温馨提示", "您确定要退出编辑吗？", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogProvider.hideAlertDialog();
				KApplyBaoShangActivity.this.finish();
			}
		}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogProvider.hideAlertDialog();
			}
		});
		
	}
	
	
}
