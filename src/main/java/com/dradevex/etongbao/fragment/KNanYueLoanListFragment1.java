/*
 * Shows the current user's loans in a list and sends a tapped loan to a payment screen.
 * onCreateView makes the view, adapter and ButterKnife binding, and onViewCreated runs the first
 * loadLoanList. LoanFreshData, or a posted freshData or Fresh event, empties the list and loads it
 * again. All of these share loanListData, which the adapter displays and the click handler
 * indexes. A tap checks the item's balance and repay type against the user's customer type:
 * customer type "3" can open the BaoShang pay screen at once, while other types wait for request
 * 92 and pick a screen from its response, and one case also needs request 147 through
 * checkPayResult first.
 */
package com.dradevex.etongbao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBoHai_Loan_PayActivity;
import com.dradevex.etongbao.activity.KETongbao_JumpMiddleActivity;
import com.dradevex.etongbao.activity.KNongXinCharge_Pay_SelfActivity;
import com.dradevex.etongbao.activity.KOrderPayProgressActivity;
import com.dradevex.etongbao.activity.baoshangapply.KBaoShang_Loan_PayActivity;
import com.dradevex.etongbao.adapter.KNanYueLoanListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.dradevex.etongbao.widget.ExtendedListView;

import java.util.ArrayList;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public final class KNanYueLoanListFragment1 extends Fragment {
    /**
     * Captured in onAttach; used as the Context for the adapter and for the spinner of the first
     * payment request.
     */
    private Context mParent;
    /** 控件父视图 */
    private View mRoot;
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by the binder's unbind, so
     * it is null before the first view exists.
     */
    @Bind(R.id.loan_list)
    ExtendedListView loanListView;
    /** 列表适配器 */
    private KNanYueLoanListAdapter adapter;
    /** 每页的列表大小 */
    private int PAGE_SIZE = 30;
    /** 已获取到的页码，第一次进入页面未获取则为-1 */
    private int curPageNum = -1;
    /** 列表的总数量，第一次进入页面未获取则为-1 */
    private int totalCount = -1;
    /** 存储列表数据 */
    private ArrayList<KNanYueLoanListResponseBean.KNanYueLoanItem> loanListData = new ArrayList<KNanYueLoanListResponseBean.KNanYueLoanItem>();
    /** 标识是否已进入页面时取数据 **/
    private boolean hasDataLoaded = false;

    //---------------------------------------------------------------------------------------
    //-------------------------------重写父类方法---------------------------------------------
    //---------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read after super.onAttach, so getActivity already returns the activity being attached.
        this.mParent = this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the two onRefreshData subscribers receive freshData and Fresh events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Retaining the instance keeps the loaded list and hasDataLoaded across configuration
        // changes. This lets onViewCreated skip refetching.
        this.setRetainInstance(true);
    }
    /**
     * Empties the list and fetches it again after a repayment. The adapter must already exist, so
     * this relies on onCreateView having run.
     */
    @Subscriber
    void onRefreshData(freshData e){
        // Clearing the shared list and setting the adapter again leaves the screen empty until
        // loadLoanList's callback installs the new rows.
        this.loanListData.clear();
        adapter.setLoanListData(this.loanListData);
        loanListView.setAdapter(adapter);
        this.loadLoanList();
    }


    /**
     * 借款列表数据刷新
     */
    public void LoanFreshData() {
        // Public way to reload without EventBus; it takes the same steps as the two subscribers,
        // so it also needs adapter and loanListView to have been set by onCreateView.
        this.loanListData.clear();
        adapter.setLoanListData(this.loanListData);
        loanListView.setAdapter(adapter);
        this.loadLoanList();
    }

    /**
     * 借款列表数据重新刷新
     */
    @Subscriber
    void onRefreshData(Fresh e){
        // EventBus picks this method by its Fresh parameter type, so a posted Fresh reaches it and
        // not the freshData handler.
        this.loanListData.clear();
        adapter.setLoanListData(this.loanListData);
        loanListView.setAdapter(adapter);
        this.loadLoanList();
    }


    /**
     * 创建布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root still belongs to the previous container. It must be detached before
        // being returned, since a View that has a parent cannot be added again. The early return
        // also means binding, registration and adapter creation happen once per view.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
            return mRoot;
        }
        
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRoot = inflater.inflate(R.layout.k_fragment_nanyue_loan_list1, container, false);
        ButterKnife.bind(this, mRoot);
        EventBus.getDefault().register(this);
        // The adapter is built once per inflated view and given the retained loanListData, so a
        // recreated view shows the rows already loaded.
        adapter = new KNanYueLoanListAdapter(mParent,true);
        adapter.setLoanListData(loanListData);
        loanListView.setAdapter(adapter);
        loanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes loanListData, the same list the adapter was given, so the two
                // must keep pointing at one list.
                final KNanYueLoanListResponseBean.KNanYueLoanItem loanItem = loanListData.get(position);

                if(!loanItem.getType_id().equals("71")){
                }
                // A known balance of zero stops with the already-paid toast; for example "0.00"
                // parses to 0.0 and returns here. A null balance stops only customer type "3". A
                // balance that is not numeric makes parseDouble throw NumberFormatException.
                if(loanItem.getAmount_balance()!=null){
                if(Double.parseDouble(loanItem.getAmount_balance())==0){
                    Toast.makeText(getActivity(), "该账单已支付", Toast.LENGTH_SHORT).show();
                    return;
                }}else{
                    if(KBaseApplication.getInstance().getUserInfoStub().getCust_type().equals("3")){
                        Toast.makeText(getActivity(), "剩余款项请次日支付", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached with a non-zero balance, or with a null balance for other customer
                // types. Customer type "3" can pay here only when repayType is "0"; any other
                // repay type shows the next-day toast.
                if(!loanItem.getRepayType().equals("0")
                        && KBaseApplication.getInstance().getUserInfoStub().getCust_type().equals("3")){
                            Toast.makeText(getActivity(), "剩余款项请次日支付", Toast.LENGTH_SHORT).show();

                } else if (KBaseApplication.getInstance().getUserInfoStub().getCust_type().equals("3")) {
                            // A missing total_fee_hs is sent as "0", so servicefree always holds a
                            // string; every branch below builds it the same way.
                            String total_fee = "";
                            if (loanItem.getTotal_fee_hs() == null) {
                                total_fee = "0";
                            } else {
                                total_fee = loanItem.getTotal_fee_hs();
                            }

                            Intent intent = new Intent();
                            // ArgsKeyLoanPayItem is the key under which every pay screen opened
                            // from this file receives the item.
                            intent.putExtra("ArgsKeyLoanPayItem", loanItem);
                            intent.setClass(getActivity(),KBaoShang_Loan_PayActivity.class);// 设置要跳转的Activity
                            intent.putExtra("servicefree",total_fee);
                            startActivity(intent);
                        } else{
                            // Every customer type other than "3" reaches this branch and picks the
                            // target screen only after request 92 answers.
                            final JSONObject jData = new JSONObject();
                            Random random = new Random();
                            // The body holds only a random integer; the loan is not sent, and the
                            // user info stub goes along as a separate argument.
                            int randomValue = random.nextInt();
                            jData.put("random", randomValue);

                            // The spinner can be cancelled, and cancelling it asks KHttpClient to
                            // cancel the requests made for this activity.
                            DialogProvider.showProgressBar(mParent, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    KHttpClient.singleInstance().cancel(getActivity());
                                }
                            });
                            KHttpClient.singleInstance().postData(getActivity(), 92, jData.toJSONString(),
                                    KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                                        @Override
                                        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                            // 关闭旋转进度条
                                            DialogProvider.hideProgressBar();
                                            // Any ret_code other than "0000" only closes the
                                            // spinner; no screen opens and no message is shown.
                                            if (result.getRet_code().equals("0000")) {
                                                JSONObject jObj = JSON.parseObject(result.getContent());
                                                // rechargeChannel is null when the content does not
                                                // parse to an object, and then the customer type "1"
                                                // branch opens nothing.
                                                String rechargeChannel = jObj == null ? null : jObj.getString("recharge_channel");
                                                // 判断当前用户的客户类型
                                                if (KBaseApplication.getInstance().getUserInfoStub().
                                                        getCust_type().equals("2")) {
                                                    String total_fee = "";
                                                    if (loanItem.getTotal_fee_hs() == null) {
                                                        total_fee = "0";
                                                    } else {
                                                        total_fee = loanItem.getTotal_fee_hs();
                                                    }
                                                    // For customer type "2", repay type "1" goes through
                                                    // checkPayResult, "2" and "3" open the progress
                                                    // screen directly, and any other repay type opens
                                                    // the BoHai pay screen; each passes the binding
                                                    // fields from this response.
                                                    if (loanItem.getRepayType().equals("1") ||
                                                            loanItem.getRepayType().equals("2") || loanItem.getRepayType().equals("3")) {

                                                        if(loanItem.getRepayType().equals("1")){
                                                            // jObj and total_fee are passed on because the
                                                            // second request's callback builds its intent from
                                                            // them.
                                                            checkPayResult(loanItem.getAccount_no(),loanItem.getLoan_id(),loanItem,jObj,total_fee);

                                                        }else{
                                                            Intent intent = new Intent();
                                                            intent.setClass(getActivity(), KOrderPayProgressActivity.class);// 设置要跳转的Activity
                                                            intent.putExtra("ArgsKeyLoanPayItem", loanItem);
                                                            // cardNo and bindingNo both carry the response's
                                                            // bindingNo value.
                                                            intent.putExtra("cardNo", jObj.getString( "bindingNo"));
                                                            intent.putExtra("bindingBank",jObj.getString("bindingBank" ));
                                                            intent.putExtra("bindingNo", jObj.getString("bindingNo"));
                                                            intent.putExtra("phone",jObj.getString( "phone"));
                                                            intent.putExtra("servicefree", total_fee);
                                                            startActivity(intent);
                                                        }

                                                    }else{
                                                    Intent intent = new Intent();
                                                    intent.putExtra("ArgsKeyLoanPayItem", loanItem);
                                                    // Reached for repay type "0" or any value outside
                                                    // "1" to "3".
                                                    intent.setClass(getActivity(), KBoHai_Loan_PayActivity.class);// 设置要跳转的Activity
                                                    intent.putExtra("cardNo", jObj.getString("bindingNo"));
                                                    intent.putExtra("bindingBank",jObj.getString("bindingBank" ));
                                                    intent.putExtra("bindingNo", jObj.getString("bindingNo"));
                                                    intent.putExtra("phone", jObj.getString("phone"));
                                                    intent.putExtra("servicefree",total_fee);
                                                    startActivity(intent);
                                                }

                                                    // 根据充值渠道跳转
                                                } else if(KBaseApplication.getInstance().getUserInfoStub().
                                                        getCust_type().equals("1")){
                                                    // 农信
                                                    if ("1".equals(rechargeChannel)) {
                                                        // For customer type "1", recharge_channel "1" opens
                                                        // the NongXin pay screen, and "0" or empty goes
                                                        // through KETongbao_JumpMiddleActivity with type 8.
                                                        // Any other or missing channel value, and customer types other
                                                        // than 1, 2 and 3, do nothing after the spinner
                                                        // closes.
                                                        String total_fee = "";
                                                        if (loanItem.getTotal_fee_hs() == null) {
                                                            total_fee = "0";
                                                        } else {
                                                            total_fee = loanItem.getTotal_fee_hs();
                                                        }

                                                        Intent intent = new Intent();
                                                        intent.putExtra("ArgsKeyLoanPayItem", loanItem);
                                                        intent.setClass(getActivity(), KNongXinCharge_Pay_SelfActivity.class);                // 设置要跳转的Activity
                                                        intent.putExtra("cardNo", jObj.getString("bindingNo"));
                                                        intent.putExtra("bindingBank",jObj.getString("bindingBank" ));
                                                        intent.putExtra("bindingNo", jObj.getString("bindingNo"));
                                                        intent.putExtra("phone", jObj.getString("phone"));
                                                        intent.putExtra("servicefree", total_fee);
                                                        startActivity(intent);

                                                    } else if ("0".equals(rechargeChannel) || "".equals(rechargeChannel)) {
                                                        KNanYueLoanPayFragment loanPayFragment_new = new KNanYueLoanPayFragment();
                                                        // This bundle is also copied into the intent below,
                                                        // so KETongbao_JumpMiddleActivity receives the item
                                                        // under ArgsKeyLoanPayItem together with type 8.
                                                        Bundle fromActivityBundle = new Bundle();
                                                        fromActivityBundle.putSerializable("ArgsKeyLoanPayItem", loanItem);
                                                        loanPayFragment_new.setArguments(fromActivityBundle);

                                                        Intent intent = new Intent();
                                                        intent.setClass(getActivity(), KETongbao_JumpMiddleActivity.class);                        // 设置要跳转的Activity
                                                        intent.putExtras(fromActivityBundle);
                                                        intent.putExtra("type", 8);
                                                        startActivity(intent);
                                                    }
                                                }

                                            }
                                        }
                                    });
                        }
            }



        });
        // The view stays in mRoot until onDestroyView clears it, so until then a later call
        // returns it through the early branch.
        return mRoot;
    }
    /**
     * Called only for customer type "2" with repay type "1". It posts request 147 with the account
     * and loan ids and query_flag "1". On ret_code "0000" it opens the progress screen with extras
     * taken from the earlier response, and other codes only close the spinner.
     */
    void checkPayResult(final String account_no, final String loan_id,
                        final KNanYueLoanListResponseBean.KNanYueLoanItem loanItem
                        , final JSONObject jObj, final String total_fee) {
        final JSONObject jData = new JSONObject();
        Random random =new Random();

        jData.put("account_no", account_no);
        jData.put("loan_id", loan_id);
        jData.put("query_flag", "1");
        // Uses getActivity as the dialog context, where the click path uses mParent; both are the
        // attached activity.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        KHttpClient.singleInstance().postData(getActivity(), 147,
                jData.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();

                if (result.getRet_code().equals("0000")) {

                    // These are the same extras as the direct repay type "2" and "3" path, so the
                    // progress screen gets one format from both routes.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), KOrderPayProgressActivity.class);// 设置要跳转的Activity
                    intent.putExtra("ArgsKeyLoanPayItem", loanItem);
                    intent.putExtra("cardNo", jObj.getString("bindingNo"));
                    intent.putExtra("bindingBank",jObj.getString("bindingBank" ));
                    intent.putExtra("bindingNo", jObj.getString("bindingNo"));
                    intent.putExtra("phone", jObj.getString("phone"));
                    intent.putExtra("servicefree", total_fee);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 创建完View后调用
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A recreated view of a retained instance skips the request and shows the list already
        // held in loanListData.
        if(!hasDataLoaded){
            loadLoanList();
        }
    }

    /**
     * 销毁View时调用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root makes the next onCreateView inflate, bind and build a new adapter
        // instead of reusing this view.
        mRoot = null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so refresh events still arrive while the view
        // is gone and stop only when the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Always asks for page 1 with PAGE_SIZE 30, status "02" and the user's customer type, and no
     * further page is requested. With a total of 45, the list holds at most the first 30 rows.
     */
    private void loadLoanList(){
        JSONObject postJson = new JSONObject();
        postJson.put("page_num", 1);
        postJson.put("page_size", PAGE_SIZE);
        postJson.put("status", "02");
        postJson.put("cust_type",KBaseApplication.getInstance().getUserInfoStub().getCust_type());
        // Uses the JSONObject overload of postData, while the payment requests pass a JSON string.
        KHttpClient.singleInstance().postData(getActivity(), 50, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Set before the result is checked, so a failed first load is not retried by
                // onViewCreated. Only LoanFreshData, a Fresh or a freshData event fetches again.
                hasDataLoaded = true;
                if(isReturnSuccess && result.getRet_code().equals("0000")){
                    // curPageNum and totalCount start at -1 and change only after a successful
                    // load.
                    curPageNum = 1;
                    KNanYueLoanListResponseBean rspBean = JSON.parseObject(result.getContent(), KNanYueLoanListResponseBean.class);
                    totalCount = rspBean.getTotal();
                    if(totalCount <= PAGE_SIZE){

                    }

                    // The response list replaces the field's reference, so later clear calls and
                    // taps act on this list. The adapter is given the list and attached again so
                    // the ListView redraws.
                    loanListData = rspBean.getList();
                    adapter.setLoanListData(loanListData);
                    loanListView.setAdapter(adapter);

                    if(totalCount == 0){
                    }
                }
            }
        });

    }  // end loadLoanList()

    /**
     * Posted by the pay screens after a repayment; the subscriber above reloads the list.
     */
    public static class freshData {

    }


    /**
     * 数据刷新
     */
    public static class Fresh{};
}
