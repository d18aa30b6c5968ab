/*
 * Keeps one static reference for each dialog kind. Every show method first dismisses the dialog
 * still held for its kind, then creates and records a new one; the hide methods dismiss and forget
 * it. Because the references are static, the held dialog is whichever was shown last, from any
 * context.
 */
package com.dradevex.etongbao.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.widget.OrderRemindDialog;
import com.dradevex.etongbao.widget.PwdInputDialog;
import com.dradevex.etongbao.widget.TextInputDialog;

/** Progress, alert, input and order-remind dialogs; one of each kind is shown at a time. */
public final class DialogProvider {

	private static ProgressDialog progressDialog;
	private static Dialog alertDialog;
	/**
	 * Holds either a PwdInputDialog or a TextInputDialog, so the two input kinds share one slot
	 * and showing one closes the other.
	 */
	private static Object inputDialog;
	private static OrderRemindDialog orderRemindDialog;

	private DialogProvider() {
	}

	public static void showProgressBar(Context context) {
		showProgressBar(context, null, null);
	}

	public static void showProgressBar(Context context, String message) {
		showProgressBar(context, message, null);
	}

	public static void showProgressBar(Context context, DialogInterface.OnCancelListener cancelListener) {
		showProgressBar(context, null, cancelListener);
	}

	public static void showProgressBar(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		hideProgressBar();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message != null ? message : "请稍等...");
		progressDialog.setCanceledOnTouchOutside(false);
		// Back can cancel only when a cancel listener is given; touching outside never cancels.
		progressDialog.setCancelable(cancelListener != null);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
	}

	public static void hideProgressBar() {
		if (progressDialog != null) {
			dismiss(progressDialog);
			progressDialog = null;
		}
	}

	public static void alert(Context context, String message) {
		alert(context, "提示", message, "确定");
	}

	public static void alert(Context context, String title, String message, String buttonText) {
		alert(context, title, message, buttonText, null, null, null);
	}

	public static void alert(Context context, String title, String message, String buttonText,
			View.OnClickListener listener) {
		alert(context, title, message, buttonText, listener, null, null);
	}

	/** Each button calls its listener, if any, then closes the dialog. */
	public static void alert(Context context, String title, String message, String positiveText,
			View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener) {
		hideAlertDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, null);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, null);
		}
		// Back cancels only when neither button has a listener; once a listener is set, only a
		// button closes the dialog.
		AlertDialog dialog = builder.setCancelable(positiveListener == null && negativeListener == null).create();
		alertDialog = dialog;
		dialog.show();
		// getButton returns the buttons only after show(), so the listeners are attached here. A
		// button without a listener keeps AlertDialog's default of just closing.
		if (positiveListener != null) {
			callThenClose(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
		}
		if (negativeListener != null) {
			callThenClose(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
		}
	}

	private static void callThenClose(final AlertDialog dialog, int which, final View.OnClickListener listener) {
		dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss(dialog);
				// Clears the slot only if no newer alert replaced this one. A listener that opens
				// another alert runs before this point, and its new alert keeps the slot.
				if (alertDialog == dialog) {
					alertDialog = null;
				}
			}
		});
	}

	/** A notice whose only button (R.id.btn_rigth, found through the returned dialog) closes it. */
	public static Dialog alertForNotice(Context context, String title, String message, String buttonText) {
		hideAlertDialog();
		View content = LayoutInflater.from(context).inflate(R.layout.k_dialog_notice, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setView(content).setCancelable(false).create();
		alertDialog = dialog;
		dialog.show();
		// The button belongs to the inflated content, not the builder. It closes through
		// hideAlertDialog, which also clears the slot.
		Button button = (Button) content.findViewById(R.id.btn_rigth);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAlertDialog();
			}
		});
		return dialog;
	}

	public static void hideAlertDialog() {
		if (alertDialog != null) {
			dismiss(alertDialog);
			alertDialog = null;
		}
	}

	public static void showPwdInputDiaolog(Context context, PwdInputDialog.OnConfirmClickListener confirmListener,
			View.OnClickListener cancelListener) {
		hidePwdInputDialog();
		PwdInputDialog dialog = new PwdInputDialog(context, "确定", confirmListener, "取消", cancelListener);
		inputDialog = dialog;
		dialog.show();
	}

	public static void showTextInputDiaolog(Context context, TextInputDialog.OnConfirmClickListener confirmListener,
			View.OnClickListener cancelListener) {
		hidePwdInputDialog();
		TextInputDialog dialog = new TextInputDialog(context, "确定", confirmListener, "取消", cancelListener);
		inputDialog = dialog;
		dialog.show();
	}

	/** Closes the password or the text input dialog, whichever is shown. */
	public static void hidePwdInputDialog() {
		// Any other value, including null, just clears the slot.
		if (inputDialog instanceof PwdInputDialog) {
			((PwdInputDialog) inputDialog).dismiss();
		} else if (inputDialog instanceof TextInputDialog) {
			((TextInputDialog) inputDialog).dismiss();
		}
		inputDialog = null;
	}

	public static OrderRemindDialog showOrderRemindDialog(Context context, View.OnClickListener gotoOrderListener,
			View.OnClickListener cancelListener) {
		// The new dialog is recorded but not shown; the caller shows it through the returned
		// reference.
		hideOrderRemindDialog();
		orderRemindDialog = new OrderRemindDialog(context, gotoOrderListener, cancelListener);
		return orderRemindDialog;
	}

	public static void hideOrderRemindDialog() {
		if (orderRemindDialog != null) {
			orderRemindDialog.dismiss();
			orderRemindDialog = null;
		}
	}

	private static void dismiss(Dialog dialog) {
		try {
			// isShowing is checked first, so dismissing a dialog that is already closed does
			// nothing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			// its activity is gone and took the window (or its looper) with it
		}
	}
}
