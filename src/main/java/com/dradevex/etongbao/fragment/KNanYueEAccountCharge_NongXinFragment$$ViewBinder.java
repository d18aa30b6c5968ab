package com.dradevex.etongbao.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradevex.etongbao.R;

public class KNanYueEAccountCharge_NongXinFragment$$ViewBinder<T extends com.dradevex.etongbao.fragment.KNanYueEAccountCharge_NongXinFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for each lookup; each listener is set right after its own
    // lookup, before the variable is overwritten.
    view = (View) finder.findRequiredView(source, R.id.nongxincardbind, "method 'cardbind'");
    // Debounced, so a rapid second tap does not start a second bind-account activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.cardbind(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nanYueEAccountXieYi, "method 'xieyiget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.xieyiget(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nanYueEAccountCharge, "method 'charge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.charge(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nongxinrenzheng, "method 'renzheng'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.renzheng(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
