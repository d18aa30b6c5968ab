/*
 * Connects KContactInfoUploadFragment to the views in its inflated layout through ButterKnife's
 * ViewBinder contract. bind looks up each required view by id, casts it to the type of the
 * matching field, and stores it on the target. For the two step buttons and the "more" text, it
 * also attaches click listeners that forward to onPreStepClick, onNextStepClick and onMoreClick.
 * unbind sets the same twenty fields back to null, so bind must run before the fragment reads any
 * of them.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

/**
 * T is bounded to the fragment type, so bind can assign the fragment's package-private fields
 * directly; this binder is in the same package as the fragment.
 */
public class KContactInfoUploadFragment$$ViewBinder<T extends KContactInfoUploadFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for every lookup. The quoted text passed to each finder
        // call names the field, and the handler where there is one, for the finder's failure
        // message when a view is missing or has the wrong type.
        View view;
        view = (View) finder.findRequiredView(source,R.id.btnPreStep,"field 'btnPreStep' and method 'onPreStepClick'");
        target.btnPreStep = (Button) finder.castView(view, R.id.btnPreStep, "field 'btnPreStep'");
        // DebouncingOnClickListener routes the click through doClick and drops a rapid repeat tap
        // that arrives before the first one is handled, so the fragment's handler is not run twice
        // for one gesture.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPreStepClick(view);
            }
        });

        view = (View) finder.findRequiredView(source,R.id.btnNextStep,"field 'btnNextStep' and method 'onNextStepClick'");
        target.btnNextStep = (Button) finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNextStepClick(view);
            }
        });


        // The six text inputs are bound without listeners; the fragment reads them only when the
        // next-step button is pressed.
        view = (View) finder.findRequiredView(source,R.id.txtApplierName,"field 'txtApplierName'");
        target.txtApplierName = (EditText) finder.castView(view, R.id.txtApplierName, "field 'txtApplierName'");

        view = (View) finder.findRequiredView(source,R.id.txtApplierMobile,"field 'txtApplierMobile'");
        target.txtApplierMobile = (EditText) finder.castView(view, R.id.txtApplierMobile, "field 'txtApplierMobile'");

        view = (View) finder.findRequiredView(source,R.id.txtMateName,"field 'txtMateName'");
        target.txtMateName = (EditText) finder.castView(view, R.id.txtMateName, "field 'txtMateName'");

        view = (View) finder.findRequiredView(source,R.id.txtMateMobile,"field 'txtMateMobile'");
        target.txtMateMobile = (EditText) finder.castView(view, R.id.txtMateMobile, "field 'txtMateMobile'");

        view = (View) finder.findRequiredView(source,R.id.txtTel,"field 'txtTel'");
        target.txtTel = (EditText) finder.castView(view, R.id.txtTel, "field 'txtTel'");

        view = (View) finder.findRequiredView(source,R.id.idnumber,"field 'idnumber'");
        target.idnumber = (EditText) finder.castView(view, R.id.idnumber, "field 'idnumber'");

        // The eleven checkboxes are bound here without listeners; the fragment installs its own
        // checked-change listeners on them after binding.
        view = (View) finder.findRequiredView(source,R.id.cb1,"field 'cb1'");
        target.cb1 = (CheckBox) finder.castView(view, R.id.cb1, "field 'cb1'");

        view = (View) finder.findRequiredView(source,R.id.cb2,"field 'cb2'");
        target.cb2 = (CheckBox) finder.castView(view, R.id.cb2, "field 'cb2'");

        view = (View) finder.findRequiredView(source,R.id.cb3,"field 'cb3'");
        target.cb3 = (CheckBox) finder.castView(view, R.id.cb3, "field 'cb3'");

        view = (View) finder.findRequiredView(source,R.id.cb4,"field 'cb4'");
        target.cb4 = (CheckBox) finder.castView(view, R.id.cb4, "field 'cb4'");

        view = (View) finder.findRequiredView(source,R.id.cb5,"field 'cb5'");
        target.cb5 = (CheckBox) finder.castView(view, R.id.cb5, "field 'cb5'");

        view = (View) finder.findRequiredView(source,R.id.cb6,"field 'cb6'");
        target.cb6 = (CheckBox) finder.castView(view, R.id.cb6, "field 'cb6'");

        view = (View) finder.findRequiredView(source,R.id.cb7,"field 'cb7'");
        target.cb7 = (CheckBox) finder.castView(view, R.id.cb7, "field 'cb7'");

        view = (View) finder.findRequiredView(source,R.id.cb8,"field 'cb8'");
        target.cb8 = (CheckBox) finder.castView(view, R.id.cb8, "field 'cb8'");

        view = (View) finder.findRequiredView(source,R.id.cb9,"field 'cb9'");
        target.cb9 = (CheckBox) finder.castView(view, R.id.cb9, "field 'cb9'");

        view = (View) finder.findRequiredView(source,R.id.cb10,"field 'cb10'");
        target.cb10 = (CheckBox) finder.castView(view, R.id.cb10, "field 'cb10'");

        view = (View) finder.findRequiredView(source,R.id.cb11,"field 'cb11'");
        target.cb11 = (CheckBox) finder.castView(view, R.id.cb11, "field 'cb11'");

        // The "more" text is both a field and a click target; its handler reveals cb6 and cb7.
        view = (View) finder.findRequiredView(source,R.id.more,"field 'more' and method 'onMoreClick'");
        target.more = (TextView) finder.castView(view, R.id.more, "field 'more'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMoreClick(view);
            }
        });


    }

    @Override
    public void unbind(T target) {
        // After unbind, every bound field is null again, so fragment code that runs later (for
        // example a late network callback) must not assume these views are still set.
        target.btnPreStep = null;
        target.btnNextStep = null;

        target.txtApplierName = null;
        target.txtApplierMobile = null;
        target.txtMateName = null;
        target.txtMateMobile = null;
        target.txtTel = null;
        target.idnumber = null;


        target.cb1 = null;
        target.cb2 = null;
        target.cb3 = null;
        target.cb4 = null;
        target.cb5 = null;
        target.cb6 = null;
        target.cb7 = null;
        target.cb8 = null;
        target.cb9 = null;
        target.cb10 = null;
        target.cb11 = null;
        target.more = null;
    }
}
