/*
 * Builds and shows a reminder alert that cannot be cancelled, with the order period in its
 * message. The setters replace the begin or end time and rebuild the message, relabel the cancel
 * button, or hide the go-to-order button.
 */
package com.dradevex.etongbao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View.OnClickListener;

/** The order-window reminder, shown when made: "去订货" (positive) and a cancel button (negative). */
public class OrderRemindDialog {

	private AlertDialog dialog;
	private String beginTime = "";
	private String endTime = "";

	public OrderRemindDialog(Context context, OnClickListener gotoOrderListener, OnClickListener cancelListener) {
		dialog = new AlertDialog.Builder(context).setTitle("订货提醒").setMessage(message())
				.setPositiveButton("去订货", null).setNegativeButton("取消", null).setCancelable(false).create();
		// The dialog must be shown before getButton can return its buttons. Setting the listeners
		// on the buttons themselves, and not through the builder, means a click doesn't dismiss
		// the dialog by itself.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(gotoOrderListener);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
	}

	private String message() {
		return "本期订货时间：\n" + beginTime + " 至 " + endTime;
	}

	public void setBeginOrderTime(String time) {
		beginTime = time;
		dialog.setMessage(message());
	}

	public void setEndOrderTime(String time) {
		endTime = time;
		dialog.setMessage(message());
	}

	public void setCancelButtonText(String text) {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(text);
	}

	public void setGotoOrderButtonVisibility(int visibility) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(visibility);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
