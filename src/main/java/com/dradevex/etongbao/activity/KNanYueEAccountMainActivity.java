/*
 * Hosts a stack of e-account pages in container. onCreate picks the root page from two boolean
 * extras. The pages are changed with changeFragment, and popupToRootFragment returns to the root.
 * setTopLoadingTipVisibility shows or hides the top loading tip.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.fragment.KHuiJinSuoAccountMainFragment;
import com.dradevex.etongbao.fragment.KNanYueEAccountCharge_NongXinFragment;

/**
 * Host of the e-account pages. Its root page is the e-account menu for the "huijinsuo" customers and
 * for unfreezing ("isjiedong"), otherwise the NongXin card page; the pages push the others with
 * changeFragment.
 */
public class KNanYueEAccountMainActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_nanyue_eaccount_main);
        // After a restore the fragment manager puts the pages back itself, so no new root is
        // added.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("huijinsuo", false) || getIntent().getBooleanExtra("isjiedong", false)) {
                changeFragment(new KHuiJinSuoAccountMainFragment(), false);
            } else {
                changeFragment(new KNanYueEAccountCharge_NongXinFragment(), false);
            }
        }
    }

    /**
     * A page added with addToBackStack can be returned to with back. The root is added without it,
     * so back on the root closes the activity.
     */
    public void changeFragment(Fragment target, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, target);
        if (addToBackStack)
            transaction.addToBackStack(null);
        // commitAllowingStateLoss lets a page change even after the state has been saved, for
        // example from a late reply; such a change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void popupToRootFragment() {
        // Pops every back-stack entry, which leaves the root page that was added without one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setTopLoadingTipVisibility(int visibility) {
        findViewById(R.id.topLoadingTip).setVisibility(visibility);
    }
}
