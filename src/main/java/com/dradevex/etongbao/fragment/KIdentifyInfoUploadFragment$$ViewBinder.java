/*
 * Wires KIdentifyInfoUploadFragment to its inflated layout. bind looks up each required view in
 * source by resource id and casts it into the matching target field. For five of those views it
 * also attaches a debounced click listener that forwards to a handler method on the target. unbind
 * sets back to null every field that bind filled. bind must run before target code touches the
 * fields, and the description strings are what the finder reports if an id is missing or has the
 * wrong type.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

/**
 * The type bound T lets one binder serve the fragment or any subclass; fields and handlers are
 * reached directly because they are package-private.
 */
public class KIdentifyInfoUploadFragment$$ViewBinder<T extends KIdentifyInfoUploadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every field below
    // is non-null once bind returns; castView then fits the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.btnPreStep, "field 'btnPreStep' and method 'onPreStepClick'");
    target.btnPreStep = finder.castView(view, R.id.btnPreStep, "field 'btnPreStep'");
    // DebouncingOnClickListener collapses rapid repeat taps, so one burst of clicks reaches
    // onPreStepClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreStepClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
    target.btnNextStep = finder.castView(view, R.id.btnNextStep, "field 'btnNextStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextStepClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtTel, "field 'txtTel'");
    target.txtTel = finder.castView(view, R.id.txtTel, "field 'txtTel'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtIdNumber, "field 'txtIdNumber'");
    target.txtIdNumber = finder.castView(view, R.id.txtIdNumber, "field 'txtIdNumber'");
    view = finder.findRequiredView(source, R.id.btnEditTel, "field 'btnEditTel' and method 'onChangeBindTelClick'");
    target.btnEditTel = finder.castView(view, R.id.btnEditTel, "field 'btnEditTel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeBindTelClick(p0);
      }
    });
    // btnEdtName and btnEditIdNumber get separate listeners that call the same
    // onChangeNameAndIdNumberClick, so both icons open the same screen.
    view = finder.findRequiredView(source, R.id.btnEdtName, "field 'btnEdtName' and method 'onChangeNameAndIdNumberClick'");
    target.btnEdtName = finder.castView(view, R.id.btnEdtName, "field 'btnEdtName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeNameAndIdNumberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnEditIdNumber, "field 'btnEditIdNumber' and method 'onChangeNameAndIdNumberClick'");
    target.btnEditIdNumber = finder.castView(view, R.id.btnEditIdNumber, "field 'btnEditIdNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeNameAndIdNumberClick(p0);
      }
    });
    // The layout id get_sms_code_btn differs from the field name btnGetSmsCode; the description
    // strings use the field name.
    view = finder.findRequiredView(source, R.id.get_sms_code_btn, "field 'btnGetSmsCode' and method 'onGetSmsCodeClick'");
    target.btnGetSmsCode = finder.castView(view, R.id.get_sms_code_btn, "field 'btnGetSmsCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetSmsCodeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textViewphone, "field 'textViewphone'");
    target.textViewphone = finder.castView(view, R.id.textViewphone, "field 'textViewphone'");
    view = finder.findRequiredView(source, R.id.textViewname, "field 'textViewname'");
    target.textViewname = finder.castView(view, R.id.textViewname, "field 'textViewname'");
    view = finder.findRequiredView(source, R.id.textViewidno, "field 'textViewidno'");
    target.textViewidno = finder.castView(view, R.id.textViewidno, "field 'textViewidno'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.cb1, "field 'cb1'");
    target.cb1 = finder.castView(view, R.id.cb1, "field 'cb1'");
    view = finder.findRequiredView(source, R.id.cb2, "field 'cb2'");
    target.cb2 = finder.castView(view, R.id.cb2, "field 'cb2'");
    // edtPhoneNumber is bound to register_phonenum_edittext, and the fragment uses its text as the
    // six-character SMS code.
    view = finder.findRequiredView(source, R.id.register_phonenum_edittext, "field 'edtPhoneNumber'");
    target.edtPhoneNumber = finder.castView(view, R.id.register_phonenum_edittext, "field 'edtPhoneNumber'");
    view = finder.findRequiredView(source, R.id.cardnumber, "field 'cardnumber'");
    target.cardnumber = finder.castView(view, R.id.cardnumber, "field 'cardnumber'");
    view = finder.findRequiredView(source, R.id.notice, "field 'notice'");
    target.notice = finder.castView(view, R.id.notice, "field 'notice'");
  }

  /**
   * Clears all eighteen fields that bind assigned; after this, any handler that reads one of them
   * sees null.
   */
  @Override public void unbind(T target) {
    target.btnPreStep = null;
    target.btnNextStep = null;
    target.txtTel = null;
    target.txtName = null;
    target.txtIdNumber = null;
    target.btnEditTel = null;
    target.btnEdtName = null;
    target.btnEditIdNumber = null;
    target.btnGetSmsCode = null;
    target.textViewphone = null;
    target.textViewname = null;
    target.textViewidno = null;
    target.password = null;
    target.cb1 = null;
    target.cb2 = null;
    target.edtPhoneNumber = null;
    target.cardnumber = null;
    target.notice = null;
  }
}
