/*
 * Wires the text view with id content from the protocol screen's layout into the target's content
 * field on bind, and clears that field on unbind.
 */
package com.dradevex.etongbao.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KNotice_ConfirmOrder_ProtocolActivity$$ViewBinder<T extends KNotice_ConfirmOrder_ProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.content = null;
  }
}
