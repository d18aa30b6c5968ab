/*
 * Wires the seventeen views of the repayment progress screen into the activity's fields, and nulls
 * them all on unbind. Each field is looked up by id with findRequiredView, so a view missing from
 * the layout stops binding with an error naming the field. The view is then cast to the field's
 * declared type.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KOrderPayProgressActivity$$ViewBinder<T extends KOrderPayProgressActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * The view variable is reused for every lookup; only the typed field assignment persists.
     * castView reports the field name if the view's class does not match.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The first seven text views hold the summary values filled from the server reply: amount,
        // status, method, note, reason, number and creation time.
        view = (View) finder.findRequiredView(source, R.id.ordermoney, "field 'ordermoney'");
        target.ordermoney = (TextView) finder.castView(view, R.id.ordermoney, "field 'ordermoney'");

        view = (View) finder.findRequiredView(source, R.id.currentstate, "field 'currentstate'");
        target.currentstate = (TextView) finder.castView(view, R.id.currentstate, "field 'currentstate'");

        view = (View) finder.findRequiredView(source, R.id.ways, "field 'ways'");
        target.ways = (TextView) finder.castView(view, R.id.ways, "field 'ways'");

        view = (View) finder.findRequiredView(source, R.id.introduce, "field 'introduce'");
        target.introduce = (TextView) finder.castView(view, R.id.introduce, "field 'introduce'");

        view = (View) finder.findRequiredView(source, R.id.reason, "field 'reason'");
        target.reason = (TextView) finder.castView(view, R.id.reason, "field 'reason'");

        view = (View) finder.findRequiredView(source, R.id.ordernumber, "field 'ordernumber'");
        target.ordernumber = (TextView) finder.castView(view, R.id.ordernumber, "field 'ordernumber'");

        view = (View) finder.findRequiredView(source, R.id.createtime, "field 'createtime'");
        target.createtime = (TextView) finder.castView(view, R.id.createtime, "field 'createtime'");

        // step1 to step3 label the three progress stages; the activity rewrites only step3.
        view = (View) finder.findRequiredView(source, R.id.step1, "field 'step1'");
        target.step1 = (TextView) finder.castView(view, R.id.step1, "field 'step1'");

        view = (View) finder.findRequiredView(source, R.id.step2, "field 'step2'");
        target.step2 = (TextView) finder.castView(view, R.id.step2, "field 'step2'");

        view = (View) finder.findRequiredView(source, R.id.step3, "field 'step3'");
        target.step3 = (TextView) finder.castView(view, R.id.step3, "field 'step3'");

        // time1 to time3 show the timestamp of each stage.
        view = (View) finder.findRequiredView(source, R.id.time1, "field 'time1'");
        target.time1 = (TextView) finder.castView(view, R.id.time1, "field 'time1'");

        view = (View) finder.findRequiredView(source, R.id.time2, "field 'time2'");
        target.time2 = (TextView) finder.castView(view, R.id.time2, "field 'time2'");

        view = (View) finder.findRequiredView(source, R.id.time3, "field 'time3'");
        target.time3 = (TextView) finder.castView(view, R.id.time3, "field 'time3'");

        // iv1 to iv3 are the stage markers; the activity swaps only iv3's image.
        view = (View) finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
        target.iv1 = (ImageView) finder.castView(view, R.id.iv1, "field 'iv1'");

        view = (View) finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
        target.iv2 = (ImageView) finder.castView(view, R.id.iv2, "field 'iv2'");

        view = (View) finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
        target.iv3 = (ImageView) finder.castView(view, R.id.iv3, "field 'iv3'");

        // repay is the retry button, which the activity reveals after a failed payment.
        view = (View) finder.findRequiredView(source, R.id.repay, "field 'repay'");
        target.repay = (Button) finder.castView(view, R.id.repay, "field 'repay'");

    }

    /**
     * Clears every field bound above, the same seventeen, so the activity holds no views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {

        target.ordermoney = null;
        target.currentstate = null;
        target.ways = null;
        target.introduce = null;
        target.reason = null;
        target.ordernumber = null;
        target.createtime = null;
        target.step1 = null;
        target.step2 = null;
        target.step3 = null;
        target.time1 = null;
        target.time2 = null;
        target.time3 = null;
        target.iv1 = null;
        target.iv2 = null;
        target.iv3 = null;
        target.repay = null;

    }


}
