/*
 * Connects KNanYueLoanListFragment1 to its layout for ButterKnife. bind finds the required view
 * with id loan_list in source and casts it into the target's loanListView field, and unbind sets
 * that field back to null.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.widget.ExtendedListView;

public class KNanYueLoanListFragment1$$ViewBinder<T extends KNanYueLoanListFragment1> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loan_list, "field 'loanListView'");
        target.loanListView = finder.castView(view, R.id.loan_list, "field 'loanListView'");
    }

    @Override public void unbind(T target) {
        target.loanListView = null;
    }
}
