/*
 * Shows a paged, pull-to-refresh list of goods fetched for the current user's lice_id. onCreate
 * wires the pull listener and requests page 1 with a progress dialog. Pull-down requests page 1
 * again, and pull-up asks for the next page. All three requests share arr, the JSON array given to
 * the adapter, and they share curPageNum and totalCount, which gate paging: load-more does nothing
 * until a page-1 response has succeeded.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KAllGoodsListAdapter;
import com.dradevex.etongbao.bean.http.response.KAllTransBillResponseBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.widget.pullrefresh.RefreshableListViewWrapper;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class KAllGoodsActivity extends KBaseActivity{

	/**
	 * Supplies both the ListView and the pull callbacks, and is told back when a refresh completes
	 * or when load-more must close.
	 */
	private RefreshableListViewWrapper pullListView;
	private ListView listView;
	private KAllGoodsListAdapter adapter;
	/**
	 * Also the cut-off for the last page: any response with fewer items than this closes
	 * load-more.
	 */
	private int PAGE_SIZE = 15;//default page size

	private List<KAllTransBillResponseBean.KTransBillItem> billList = new ArrayList<KAllTransBillResponseBean.KTransBillItem>();
	//page num of newest ACTIVE data.
	private int curPageNum = -1;
	/**
	 * Set from the length of the page-1 array, so it holds the first page's count rather than a
	 * server-wide total; it is -1 until then.
	 */
	private int totalCount = -1;
	//set once the first load has returned.
	private boolean hasDataLoaded = false;
	/**
	 * Page-1 responses replace this array, load-more responses append to it, and it is what the
	 * adapter is given.
	 */
	JSONArray arr=new JSONArray();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_allgoods_list);

		pullListView = (RefreshableListViewWrapper) findViewById(R.id.bill_list);
		listView = pullListView.getListView();
		adapter = new KAllGoodsListAdapter(KAllGoodsActivity.this);
		billList = new ArrayList<KAllTransBillResponseBean.KTransBillItem>();

		pullListView.setOnPullDownListener(new RefreshableListViewWrapper.OnPullListener() {

			@Override
			public void onRefresh() {
				doRefresh();

			}

			@Override
			public void onMore() {
				loadMoreBillData();
			}
		});

		firstLoadBillData();
	}



	//first load, set total num.
	private void firstLoadBillData(){
		// Cancelling the dialog cancels the requests tagged with this activity.
		DialogProvider.showProgressBar(KAllGoodsActivity.this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				KHttpClient.singleInstance().cancel(KAllGoodsActivity.this);
			}
		});

		//add arguments.
		com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
		postJson.put("lice_id", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
		// page_num is sent as a string here but as an Integer on load-more.
		postJson.put("page_num", "1");
		postJson.put("page_size", PAGE_SIZE);
		postJson.put("function",  "get_cigarettes_goods_for_customer");


		// The callback's command argument, set to 100 here, is not used by these handlers.
		KHttpClient.singleInstance().postData(KAllGoodsActivity.this,
				100,
				postJson,
				KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {
					@Override
					public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
						hasDataLoaded = true;

						if(isReturnSuccess){
							// Only ret_code 0000 fills the list; any other code just hides the
							// progress dialog.
							if(result.getRet_code().equals("0000")){
								curPageNum = 1;
								org.json.JSONObject jsonObject=null;
								try {
									// The body is nested: getContent() is parsed, its content
									// field is itself a JSON string, and that inner object holds
									// the data array. On a parse error the trace is printed and
									// arr keeps its previous value, so the counts below use that
									// older array.
									jsonObject = new org.json.JSONObject(new org.json.JSONObject(result.getContent()).getString("content"));
									arr=jsonObject.getJSONArray("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								totalCount=arr.length();
								// With PAGE_SIZE 15, a first page of 10 items closes load-more,
								// while exactly 15 items keep it open.
								if(totalCount < PAGE_SIZE){
									pullListView.notifyCloseLoadMore(true);
								}

								adapter.setBillListData(arr);
						        listView.setAdapter(adapter);


								DialogProvider.hideProgressBar();
								// An empty first page still sets the adapter, then shows a no-data
								// toast.
								if (totalCount==0){
									Toast.makeText(KAllGoodsActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
								}
							}else{
								DialogProvider.hideProgressBar();
							}
						}else{
							DialogProvider.hideProgressBar();
						}
					}
				});
	}


	/**
	 * Repeats the page-1 request without a progress dialog and resets curPageNum to 1, so the next
	 * pull-up asks for page 2 again.
	 */
	private void doRefresh(){

		com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
		postJson.put("lice_id", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
		postJson.put("page_num", "1");
		postJson.put("page_size", PAGE_SIZE);
		postJson.put("function",  "get_cigarettes_goods_for_customer");

		KHttpClient.singleInstance().postData(KAllGoodsActivity.this,
				100,
				postJson,
				KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {
					@Override
					public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

						if(isReturnSuccess){
							if(result.getRet_code().equals("0000")){
								curPageNum = 1;
								org.json.JSONObject jsonObject=null;
								try {
									jsonObject = new org.json.JSONObject(new org.json.JSONObject(result.getContent()).getString("content"));
									arr=jsonObject.getJSONArray("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								totalCount=arr.length();
								if(totalCount < PAGE_SIZE){
									pullListView.notifyCloseLoadMore(true);
								}else{
									// A full page reopens load-more, which an earlier short page
									// or a failed load-more may have closed.
									pullListView.notifyCloseLoadMore(false);
								}

								adapter.setBillListData(arr);

								listView.setAdapter(adapter);


								DialogProvider.hideProgressBar();
								if (totalCount==0){
									Toast.makeText(KAllGoodsActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
								}
							}
						}

						// Runs for every success-layer outcome, including non-0000 codes, so the
						// pull header always stops; both failure overrides below do the same
						// before deferring to the base handling.
						pullListView.notifyRefreshComplete();
					}

					@Override
					protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
						pullListView.notifyRefreshComplete();
						super.handleBusinessLayerFailure(responseBean, statusCode);
					}

					@Override
					protected void handleHttpLayerFailure(HttpException error, String msg) {
						pullListView.notifyRefreshComplete();
						super.handleHttpLayerFailure(error, msg);
					}
				});
	}


	private void loadMoreBillData(){
		// -1 means no page-1 request has succeeded yet, so there is no page to continue from.
		if(curPageNum == -1){
			return;
		}

		// When billList holds at least totalCount items, load-more is closed and no request is
		// sent.
		if(billList.size() >= totalCount){
			pullListView.notifyCloseLoadMore(true);
			return;
		}

		com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
		postJson.put("lice_id", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
		// The pre-increment advances the page before sending: after page 1, the first pull-up
		// requests page 2 and the next one page 3. The counter has already moved on even if this
		// request fails.
		postJson.put("page_num", Integer.valueOf(++curPageNum));
		postJson.put("page_size",PAGE_SIZE );
		postJson.put("function", "get_cigarettes_goods_for_customer");

		KHttpClient.singleInstance().postData(KAllGoodsActivity.this,
				100,
				postJson,
				KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {
					@Override
					public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
						if(isReturnSuccess){
							if(result.getRet_code().equals("0000")){
								try {
									JSONArray arrtemp=null;
									org.json.JSONObject jsonObject = new org.json.JSONObject(new org.json.JSONObject(result.getContent()).getString("content"));
									arrtemp=jsonObject.getJSONArray("data");

		                           // An empty page or a short one ends paging; for example, 7
		                           // items with PAGE_SIZE 15 are appended and then load-more is
		                           // closed.
		                           if(arrtemp.length()>0){
									   for(int i=0;i<arrtemp.length();i++){
										   // Items are appended to the shared arr one by one, and
										   // only then is the adapter told the data changed.
										   arr.put(arrtemp.getJSONObject(i));
									   }
									   adapter.notifyDataSetChanged();
									   // Ends the loading-more state of the footer for this page.
									   pullListView.notifyDidMore();
									   if(arrtemp.length() < PAGE_SIZE){
										   pullListView.notifyCloseLoadMore(true);
									   }
								   }else {
									   pullListView.notifyCloseLoadMore(true);
								   }
								} catch (JSONException e) {
									e.printStackTrace();
									// A parse error also closes load-more.
									pullListView.notifyCloseLoadMore(true);
								}

							}


						}
					}

					@Override
					protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
						// A failure at either layer closes load-more before the base class handles
						// it.
						pullListView.notifyCloseLoadMore(true);
						super.handleBusinessLayerFailure(responseBean, statusCode);
					}

					@Override
					protected void handleHttpLayerFailure(HttpException error, String msg) {
						pullListView.notifyCloseLoadMore(true);
						super.handleHttpLayerFailure(error, msg);
					}
				});
	}
}
