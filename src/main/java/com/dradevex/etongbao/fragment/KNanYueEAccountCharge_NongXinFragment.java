package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.activity.KNongXinAccreditationActivity;
import com.dradevex.etongbao.activity.KNongXinCharge_PayActivity;
import com.dradevex.etongbao.activity.KNongXinProtocolActivity;
import com.dradevex.etongbao.activity.KNongXingCharge_BindAccountActivity;
import com.dradevex.etongbao.util.ViewUtil;

public class KNanYueEAccountCharge_NongXinFragment extends Fragment {
    private View mRoot;
    private KNanYueEAccountMainActivity mParent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to KNanYueEAccountMainActivity; any other host fails here
        // with ClassCastException.
        mParent = (KNanYueEAccountMainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes; the root view is inflated again on recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRoot != null) {
            // Removes the cached root from its previous parent, because Android does not allow
            // adding a view that still has a parent.
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_charge_nongxin, container, false);
            // Attaches the four click listeners to the freshly inflated layout.
            ButterKnife.bind(this, mRoot);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @OnClick(R.id.nongxincardbind)
    void cardbind(View view) {
        // An empty account number means the user has no account yet: the toast is shown and
        // nothing is started. A non-empty number of any length goes on.
        int length = KBaseApplication.getInstance().getUserInfoStub().getAcct_no().length();
        if (length == 0) {
            Toast.makeText(getActivity(), "您尚未开通示例商城电子账户", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent();
        // An explicit intent with no extras, so the bind-account screen gets no data from this
        // fragment.
        intent.setClass(getActivity(), KNongXingCharge_BindAccountActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.nanYueEAccountXieYi)
    void xieyiget(View view) {
        // Protocol, charge and accreditation open without the account check that cardbind does.
        Intent intent = new Intent();
        intent.setClass(getActivity(), KNongXinProtocolActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.nanYueEAccountCharge)
    void charge(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), KNongXinCharge_PayActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.nongxinrenzheng)
    void renzheng(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), KNongXinAccreditationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, onCreateView inflates and binds a new layout the next time the
        // view is created.
        mRoot = null;
    }
}
