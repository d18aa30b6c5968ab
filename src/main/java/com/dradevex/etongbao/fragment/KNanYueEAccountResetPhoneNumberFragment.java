package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.util.ViewUtil;

public class KNanYueEAccountResetPhoneNumberFragment extends Fragment {
    private View mRoot;
    private KNanYueEAccountMainActivity mParent;

    @Bind(R.id.chargeAmt)
    EditText chargeAmt;
    @Bind(R.id.submit)
    Button submit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mParent is captured on attach because onChargeSubmitClick needs it; a host of any other
        // type fails this cast.
        mParent = (KNanYueEAccountMainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained. mRoot and its bound views are reused while the same activity hosts this
        // fragment, and dropped on detach so a recreated activity inflates its own views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is cached on this instance; it must leave its old container before it can be
        // returned for the new one.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_resetphonenumber, container, false);
            // Only a new inflation is bound; a reused root keeps its earlier bindings.
            ButterKnife.bind(this, mRoot);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
        // The check is on the trimmed length only, with no digit check: eleven characters pass,
        // while an empty field and any other length each get their own toast.
        String amt = chargeAmt.getText().toString().trim();
        if(amt.equals("")) {
            Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(amt.length() != 11) {
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle args = new Bundle();
        // This operation type is the only argument that differs from the change-phone-number
        // fragment; the stub and number use the same keys.
        args.putSerializable("KeyOpType", "TypeAccountResetPhoneNumber");
        args.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
        args.putString("phone", amt);
        KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
        eAccountManageroFragment.setArguments(args);
        // The manager fragment replaces this screen through the host activity, which receives true
        // as its second argument.
        mParent.changeFragment(eAccountManageroFragment, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding clears the two bound fields, and nulling mRoot means a recreated activity gets
        // a new root, not views inflated for the old one.
        ButterKnife.unbind(this);
        mRoot = null;
    }
}
