/*
 * Shows a list of transaction bills that arrive in one server request, with pull-down refresh.
 * onCreateView inflates the layout once and keeps the root, so the list and adapter outlive view
 * recreation. The first onViewCreated and each pull-down refresh call firstLoadBillData. That
 * method shows a cancelable progress dialog and posts command 96 with the user info through the
 * shared client singleton. On return code "0000" it parses the "Trans" array into the adapter.
 * hasDataLoaded is set by the callback and stops onViewCreated from fetching again when the kept
 * view is reattached.
 */
package com.dradevex.etongbao.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KNongXinTransBillListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.dradevex.etongbao.widget.pullrefresh.RefreshableListViewWrapper;

import org.json.JSONArray;
import org.json.JSONException;

public class KNongXinYueCheckFragment extends Fragment{
    /**
     * Kept across onCreateView calls, so a reattached view keeps its list, adapter and listener.
     */
    private View mRoot;
    /**
     * Only compared with the item count, because every row comes in one response.
     */
    private int PAGE_SIZE = 15;
    private ListView listView;
    private RefreshableListViewWrapper pullListView;
    private KNongXinTransBillListAdapter adapter;
    private JSONArray billList = new JSONArray();
    private int curPageNum = -1;
    private int totalCount = -1;
    JSONArray data = new JSONArray();
    /**
     * Set by the callback even when the return code is not a success, so any answered request
     * stops later automatic loads.
     */
    private boolean hasDataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A View can have only one parent, so the kept root must leave its old container before it
        // is returned for a new one.
        if(mRoot != null){
            ViewUtil.detachFromParent(mRoot);
        }else{
            mRoot = inflater.inflate(R.layout.k_fragment_nongxin_yue_check, container, false);
            pullListView = (RefreshableListViewWrapper)mRoot.findViewById(R.id.bill_list);
            listView = pullListView.getListView();
            adapter = new KNongXinTransBillListAdapter(getActivity());
            // Load-more starts closed because the whole list comes from a single request.
            pullListView.notifyCloseLoadMore(true);
            pullListView.setOnPullDownListener(new RefreshableListViewWrapper.OnPullListener() {

                @Override
                public void onRefresh() {
                    // The refresh starts from an empty array and reloads. The adapter only gets
                    // the new array when the response arrives.
                    data = new JSONArray();
                    adapter.notifyDataSetChanged();
                    firstLoadBillData();
                }

                @Override
                public void onMore() {

                }
            });
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        if (!hasDataLoaded ) {
            firstLoadBillData();
        }
    }

    private void firstLoadBillData(){
        // Cancelling the dialog aborts this activity's pending requests through the shared client.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        JSONObject postJson = new JSONObject();
        postJson.put("random", "122521");
        KHttpClient.singleInstance().postData(getActivity(), 96, postJson, KBaseApplication.getInstance().getUserInfoStub(),new KHttpCallBack(){
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // The pull header is reset before the return code is checked, so it closes on
                // success and on failure.
                hasDataLoaded = true;
                pullListView.notifyRefreshComplete();
                // If isReturnSuccess is false, the && skips getRet_code. A result with code "0001"
                // takes the else branch, which only hides the dialog.
                if(isReturnSuccess&&result.getRet_code().equals("0000")){
                    curPageNum = 1;
                    try{
                        org.json.JSONObject response = new org.json.JSONObject(result.getContent());
                        data = response.getJSONArray("Trans");
                    }catch(JSONException e){
                        e.printStackTrace();
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(),"数据解析失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    totalCount = data.length();
                    // With 10 items this closes load-more. With 20 items, the state is left
                    // unchanged.
                    if (totalCount<=PAGE_SIZE) {
                        pullListView.notifyCloseLoadMore(true);
                    }
                    billList = data;
                    adapter.setBillListData(billList);
                    listView.setAdapter(adapter);
                    DialogProvider.hideProgressBar();
                    // An empty array is still bound, so the list is cleared, and a toast reports
                    // that there is no data.
                    if(totalCount == 0){
                        Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    DialogProvider.hideProgressBar();
                }
            }
        });
    }
}
