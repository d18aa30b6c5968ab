/*
 * Builds a dialog asking for an SMS verification code and hands the trimmed input to a confirm
 * callback. The constructor inflates the layout, wires both buttons and stores the Dialog, which
 * show and dismiss then control; nothing appears until show is called.
 */
package com.dradevex.etongbao.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevex.etongbao.R;

public class TextInputDialog {

	private Dialog dialog;
	private EditText edtPwd;
	private Button cancelButton;
	private Button confirmBtn;

	public interface OnConfirmClickListener {
		public void onConfirmClick(String password);
	}

	public TextInputDialog(Context context, String gotoOrderText,
			OnConfirmClickListener confirmListener, String cancelText,
			OnClickListener cancelListener) {
		dialog = new Dialog(context, R.style.Theme_SelfDialog);

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.k_pwd_input_dialog, null);
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// The dialog spans 85% of screen width, e.g. 1080 px gives 918.
		int width = (int) (dm.widthPixels * 0.85);

		LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		dialog.setContentView(contentView, lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View v=contentView;
		edtPwd=(EditText) v.findViewById(R.id.edtPwd);
		confirmBtn = (Button) v.findViewById(R.id.btn_rigth);
		((TextView) v.findViewById(R.id.alert_title)).setText("请输入短信验证码");
		confirmBtn.setText(gotoOrderText);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no confirm listener the click does nothing; an empty code shows a toast
				// instead of calling back, so callers only get nonempty text.
				if (confirmListener != null) {
					String pwd=edtPwd.getText().toString().trim();
					if(pwd.isEmpty()){
						Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						confirmListener.onConfirmClick(pwd);
					}
					
				}
			}
		});

		cancelButton = (Button) v.findViewById(R.id.btn_left);
		// The cancel button is hidden, yet it still gets its text and listener; the dialog can
		// still be closed by back or by touching outside.
		cancelButton.setVisibility(View.GONE);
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
