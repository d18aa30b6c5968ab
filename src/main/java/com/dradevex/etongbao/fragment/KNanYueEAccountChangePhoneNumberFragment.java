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

public class KNanYueEAccountChangePhoneNumberFragment extends Fragment {
    private View mRoot;
    private KNanYueEAccountMainActivity mParent;

    @Bind(R.id.chargeAmt)
    EditText chargeAmt;
    @Bind(R.id.submit)
    Button submit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host activity; onChargeSubmitClick
        // needs mParent to switch fragments.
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
        // A reused root can still be a child of the previous container, and Android refuses to add
        // a view that already has a parent, so it is removed first.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_resetphonenumber, container, false);
            // Binding happens only on a fresh inflation; a reused root keeps the bindings it
            // already has.
            ButterKnife.bind(this, mRoot);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
        // Only the trimmed length is checked, not whether the characters are digits: eleven
        // characters with spaces around them pass, while ten or twelve show the error toast.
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
        // The manager fragment gets the operation type, the user info stub and the trimmed number
        // as arguments under these keys.
        args.putSerializable("KeyOpType", "TypeAccountChangePhoneNumber");
        args.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
        args.putString("phone", amt);
        KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
        eAccountManageroFragment.setArguments(args);
        mParent.changeFragment(eAccountManageroFragment, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding nulls chargeAmt and submit; clearing mRoot makes the next onCreateView inflate
        // and bind a new layout.
        ButterKnife.unbind(this);
        mRoot = null;
    }
}
