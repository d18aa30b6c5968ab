/*
 * Hosts one of several order fragments in a single container, picked by the integer "type" extra,
 * and hands the whole intent extras to that fragment as its arguments. Types 1 and 2 show detail
 * fragments under an order-details title, and types 3 to 9 show a pay or sign fragment under an
 * order-processing title. For type 2 it also checks the order item and may reveal an edit button.
 * On finish it clears the shared "opendata" value when that value is JSON whose method is
 * START_PAY.
 */
package com.dradevex.etongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.baoshangapply.fragment.KBaoShang_Pay_SignFragment;
import com.dradevex.etongbao.bean.http.response.KTobaccoOrderListResponseBean;
import com.dradevex.etongbao.fragment.KNayYueOrderPayFragment;
import com.dradevex.etongbao.fragment.KTobaccoOrderDetailFragment;
import com.dradevex.etongbao.fragment.KYoumktOrderDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class KETongbao_JumpMiddleActivity extends FragmentActivity {
	private View mRoot;
	/**
	 * Both views come from the layout by plain findViewById, and the edit view keeps its layout
	 * state unless the type 2 check below makes it visible.
	 */
	TextView title;
	TextView edite;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_jumpmiddle);
		title=(TextView) findViewById(R.id.title);
		edite=(TextView) findViewById(R.id.edite);
		// The type is read again for each check with default 0, so a missing or unknown type
		// matches no branch and leaves the container empty. Since the value is fixed, at most one
		// branch runs.
		if(getIntent().getIntExtra("type", 0) ==1){
			title.setText("订单详情");
			KYoumktOrderDetailFragment youmaktorderdetailfragment = new KYoumktOrderDetailFragment();
			youmaktorderdetailfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart, youmaktorderdetailfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==2){
			title.setText("订单详情");
			KTobaccoOrderDetailFragment tobaccoorderdetailfragment = new KTobaccoOrderDetailFragment();
			tobaccoorderdetailfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart, tobaccoorderdetailfragment, false);
			// Uses the same key as the order detail screens. The extras are non-null here because
			// the type value of 2 was read from them.
			KTobaccoOrderListResponseBean.KTobaccoOrderItem orderItem = (KTobaccoOrderListResponseBean.KTobaccoOrderItem) getIntent().getExtras().getSerializable("argKeyorderItem");
			// The edit button appears only when status is exactly "20" and pmt_status is exactly
			// "0". Because equals is called on these values, both must be present.
			if(orderItem.getStatus().equals("20") && orderItem.getPmt_status().equals("0")){
				edite.setVisibility(View.VISIBLE);
				edite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The edit screen starts with no extras. This activity then finishes,
						// which also runs the opendata cleanup in finish.
						Intent intent=new Intent();
						intent.setClass(KETongbao_JumpMiddleActivity.this,KOrderEditeActivity.class);
						startActivity(intent);
						KETongbao_JumpMiddleActivity.this.finish();
					}
				});
			}
		}
		if(getIntent().getIntExtra("type", 0) ==3){
			title.setText("订单处理");
			KNayYueOrderPayFragment nayyueorderpayfragment = new KNayYueOrderPayFragment();
			nayyueorderpayfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart,  nayyueorderpayfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==4){
			title.setText("订单处理");
			KBaoShang_Pay_SignFragment baoShangpaysignfragment = new KBaoShang_Pay_SignFragment();
			baoShangpaysignfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart, baoShangpaysignfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==5){
			title.setText("订单处理");
			KNayYueOrderPayFragment nayyueorderpayfragment = new KNayYueOrderPayFragment();
			nayyueorderpayfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart,  nayyueorderpayfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==6){
			title.setText("订单处理");
			KNayYueOrderPayFragment nayyueorderpayfragment = new KNayYueOrderPayFragment();
			nayyueorderpayfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart,  nayyueorderpayfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==7){
			title.setText("订单处理");
			KBaoShang_Pay_SignFragment baoShangpaysignfragment = new KBaoShang_Pay_SignFragment();
			baoShangpaysignfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart,  baoShangpaysignfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==8){
			title.setText("订单处理");
			KNayYueOrderPayFragment nayyueorderpayfragment = new KNayYueOrderPayFragment();
			nayyueorderpayfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart,  nayyueorderpayfragment, false);
		}
		if(getIntent().getIntExtra("type", 0) ==9){
			title.setText("订单处理");
			KNayYueOrderPayFragment nayyueorderpayfragment = new KNayYueOrderPayFragment();
			nayyueorderpayfragment.setArguments(this.getIntent().getExtras());
			changeFragment(R.id.containerpart,  nayyueorderpayfragment, false);
		}

	}
	/**
	 * Replaces whatever fragment is in the given container. Every call in onCreate passes false,
	 * so nothing goes on the back stack and Back leaves the activity. commitAllowingStateLoss does
	 * not throw if state was already saved, though such a change can be lost on restore.
	 */
	public void changeFragment(int id, Fragment target, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(id, target);
		if(addToBackStack)
			transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	/**
	 * Works like the other overload, with the container fixed to containerpart.
	 */
	public void changeFragment(Fragment target, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.containerpart, target);
		if(addToBackStack)
			transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	@Override
	public void finish() {
		// Only a non-empty stored value is parsed. A value that is not valid JSON is logged and
		// kept, and super.finish runs in every case.
		if(KBaseApplication.get("opendata","").length()>0){
			try {
				JSONObject jsondate=new JSONObject(KBaseApplication.get("opendata",""));
				// optString returns an empty string when method is absent, so such values are left
				// in place.
				if(jsondate.optString("method").equals(KBaseApplication.START_PAY)){
					KBaseApplication.set("opendata","");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}
}
