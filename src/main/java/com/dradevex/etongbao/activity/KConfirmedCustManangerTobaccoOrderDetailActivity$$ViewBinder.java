/*
 * Connects the confirmed order detail screen's fields to its layout views. bind finds each view by
 * id in the source and casts it into the matching field of the target, and unbind sets those same
 * fields back to null. The ids and fields here must stay in step with the @Bind annotations on the
 * activity.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KConfirmedCustManangerTobaccoOrderDetailActivity$$ViewBinder<T extends KConfirmedCustManangerTobaccoOrderDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a missing id makes Butter Knife fail at bind time, with the
        // quoted text naming the field in its error. castView then converts the view to the
        // field's declared type and also fails if it does not match.
        view = finder.findRequiredView(source, R.id.co_num, "field 'coNum'");
        target.coNum = finder.castView(view, R.id.co_num, "field 'coNum'");
        view = finder.findRequiredView(source, R.id.order_id, "field 'orderId'");
        target.orderId = finder.castView(view, R.id.order_id, "field 'orderId'");
        view = finder.findRequiredView(source, R.id.crt_date, "field 'crtDate'");
        target.crtDate = finder.castView(view, R.id.crt_date, "field 'crtDate'");
        view = finder.findRequiredView(source, R.id.qty, "field 'qty'");
        target.qty = finder.castView(view, R.id.qty, "field 'qty'");
        view = finder.findRequiredView(source, R.id.amt, "field 'amt'");
        target.amt = finder.castView(view, R.id.amt, "field 'amt'");
        view = finder.findRequiredView(source, R.id.commodityList, "field 'commodityList'");
        target.commodityList = finder.castView(view, R.id.commodityList, "field 'commodityList'");
    }

    @Override
    public void unbind(T target) {
        target.coNum = null;
        target.orderId = null;
        target.crtDate = null;
        target.qty = null;
        target.amt = null;
        target.commodityList = null;
    }
}
