/*
 * Wires the views of an inflated KHuiJinSuoAccountMainFragment layout to the fragment's fields and
 * click handlers, and ButterKnife calls it when the fragment binds. bind looks up each id under
 * source and casts the view into the matching field. For the clickable rows it also attaches a
 * listener that passes the tapped View to a handler method on the target. unbind later clears the
 * same fields; the four views bound only for clicks have no field, so there is nothing to clear
 * for them.
 */
package com.dradevex.etongbao.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

/**
 * The type parameter lets one binder serve any subclass of the fragment, since every field and
 * handler is reached through target.
 */
public class KHuiJinSuoAccountMainFragment$$ViewBinder<T extends KHuiJinSuoAccountMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so bind throws if the layout lacks any of these ids, and
   * the quoted description names the field or method that needed it in that error. castView
   * likewise fails if the found view is not of the field's declared type, such as a TextView for
   * txtNanYueEAccountNo.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtNanYueEAccountNo, "field 'txtNanYueEAccountNo'");
    target.txtNanYueEAccountNo = finder.castView(view, R.id.txtNanYueEAccountNo, "field 'txtNanYueEAccountNo'");
    view = finder.findRequiredView(source, R.id.nanyueBankCard, "field 'nanyueBankCard' and method 'onMyBankCardClick'");
    target.nanyueBankCard = finder.castView(view, R.id.nanyueBankCard, "field 'nanyueBankCard'");
    // DebouncingOnClickListener ignores further clicks, on any view that uses it, until a
    // re-enable action posted after the first click runs on the main thread. A fast double tap
    // therefore calls onMyBankCardClick once rather than starting two screens or requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyBankCardClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanYueEAccountCharge, "field 'nanYueEAccountCharge' and method 'onEaccoutChargeClick'");
    target.nanYueEAccountCharge = finder.castView(view, R.id.nanYueEAccountCharge, "field 'nanYueEAccountCharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEaccoutChargeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanyueWithdraw, "field 'nanyueWithdraw' and method 'onEaccoutWithdrawClick'");
    target.nanyueWithdraw = finder.castView(view, R.id.nanyueWithdraw, "field 'nanyueWithdraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEaccoutWithdrawClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanyueChangePwd, "field 'nanyueChangePwd' and method 'onChangePwdClick'");
    target.nanyueChangePwd = finder.castView(view, R.id.nanyueChangePwd, "field 'nanyueChangePwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChangePwdClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanyueResetPwd, "field 'nanyueResetPwd' and method 'onResetPwdClick'");
    target.nanyueResetPwd = finder.castView(view, R.id.nanyueResetPwd, "field 'nanyueResetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onResetPwdClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changeaccounttype, "field 'changeaccounttype' and method 'Changeaccounttype'");
    target.changeaccounttype = finder.castView(view, R.id.changeaccounttype, "field 'changeaccounttype'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.Changeaccounttype(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanyue_protocol, "field 'nanyue_protocol' and method 'nanyue_protocol'");
    target.nanyue_protocol = finder.castView(view, R.id.nanyue_protocol, "field 'nanyue_protocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.nanyue_protocol(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanYueEAccount_nongxin_Charge, "field 'nanYueEAccount_nongxin_Charge' and method 'onEaccoutCharge_nongxin_Click'");
    target.nanYueEAccount_nongxin_Charge = finder.castView(view, R.id.nanYueEAccount_nongxin_Charge, "field 'nanYueEAccount_nongxin_Charge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEaccoutCharge_nongxin_Click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nanyueEAccountBalance, "field 'nanYueEAccountBalance'");
    target.nanYueEAccountBalance = finder.castView(view, R.id.nanyueEAccountBalance, "field 'nanYueEAccountBalance'");
    view = finder.findRequiredView(source, R.id.txtEffectiveAmt, "field 'txtEffectiveAmt'");
    target.txtEffectiveAmt = finder.castView(view, R.id.txtEffectiveAmt, "field 'txtEffectiveAmt'");
    // The id nanyueEAccountActive is stored in the field btnNanyueEAccountActive, just as the id
    // nanyueEAccountBalance above goes into nanYueEAccountBalance. Renaming either side means
    // keeping this binder and the @Bind annotations in step.
    view = finder.findRequiredView(source, R.id.nanyueEAccountActive, "field 'btnNanyueEAccountActive' and method 'eAccountActiveClick'");
    target.btnNanyueEAccountActive = finder.castView(view, R.id.nanyueEAccountActive, "field 'btnNanyueEAccountActive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.eAccountActiveClick(p0);
      }
    });
    // From here on the views are looked up only to receive a listener and are never stored on the
    // target. That is why unbind has no entry for changephonenumber, resetphonenumber,
    // nongxin_yuecheck or nongxin_paylistcheck.
    view = finder.findRequiredView(source, R.id.changephonenumber, "method 'onChangePhoneNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChangePhoneNumberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.resetphonenumber, "method 'onResetPhoneNumberClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onResetPhoneNumberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nongxin_yuecheck, "method 'onYuecheckClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onYuecheckClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nongxin_paylistcheck, "method 'Onnongxin_paylistcheckClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.Onnongxin_paylistcheckClick(p0);
      }
    });
  }

  /**
   * Only the stored field references are nulled; the click listeners stay attached to the views
   * themselves and still point at the target.
   */
  @Override public void unbind(T target) {
    target.txtNanYueEAccountNo = null;
    target.nanyueBankCard = null;
    target.nanYueEAccountCharge = null;
    target.nanyueWithdraw = null;
    target.nanyueChangePwd = null;
    target.nanyueResetPwd = null;
    target.changeaccounttype = null;
    target.nanyue_protocol = null;
    target.nanYueEAccount_nongxin_Charge = null;
    target.nanYueEAccountBalance = null;
    target.txtEffectiveAmt = null;
    target.btnNanyueEAccountActive = null;
  }
}
