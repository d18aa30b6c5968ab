/*
 * A custom-layout dialog that asks for a password. The confirm button passes the trimmed text to
 * the listener, or shows a toast when it is empty, and the cancel button runs the caller's click
 * listener. The constructor only builds the dialog; show() displays it. Neither button dismisses
 * it, so the caller must call dismiss().
 */
package com.dradevex.etongbao.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevex.etongbao.R;

public class PwdInputDialog {

	private Dialog dialog;

	public interface OnConfirmClickListener {
		public void onConfirmClick(String password);
	}

	public PwdInputDialog(final Context context, String confirmText,
			final OnConfirmClickListener confirmListener, String cancelText,
			OnClickListener cancelListener) {
		dialog = new Dialog(context, R.style.Theme_SelfDialog);
		View v = LayoutInflater.from(context).inflate(R.layout.k_pwd_input_dialog, null);
		// The dialog is 85% of the screen width, for example 918 px on a 1080 px screen.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(v, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		final EditText edtPwd = (EditText) v.findViewById(R.id.edtPwd);
		edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// An empty filter array removes every input filter the layout had set, so there is no
		// length limit.
		edtPwd.setFilters(new InputFilter[0]); // the layout's 6-digit cap is for TextInputDialog's SMS code
		edtPwd.setHint("请输入密码");
		((TextView) v.findViewById(R.id.alert_title)).setText("请输入密码");
		Button confirmBtn = (Button) v.findViewById(R.id.btn_rigth);
		confirmBtn.setText(confirmText);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String pwd = edtPwd.getText().toString().trim();
				// Input that is only whitespace counts as empty, and the listener is not called
				// for it.
				if (pwd.isEmpty()) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (confirmListener != null) {
					confirmListener.onConfirmClick(pwd);
				}
			}
		});
		Button cancelButton = (Button) v.findViewById(R.id.btn_left);
		cancelButton.setText(cancelText);
		cancelButton.setOnClickListener(cancelListener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
