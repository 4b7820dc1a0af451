/*
 * Builds a loading dialog that ignores outside touches, lightly dims the screen behind it and
 * shows one line of text that can be changed while the dialog is shown.
 */
package com.vellarex.framework.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellarex.framework.R;

public class LoadingDialog extends Dialog {
	private TextView content;

	public TextView getContent() {
		return content;
	}

	public void setContent(TextView content) {
		this.content = content;
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);

	}

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);

		 WindowManager.LayoutParams params=getWindow().getAttributes();
		 // A dim amount of 0.15 darkens the screen behind only slightly; the flag added below
		 // turns the dimming on.
		 params.dimAmount=0.15f;
		 getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false); // Not cancelled when touched outside;
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_dialog, null);
		content = (TextView) v.findViewById(R.id.dialog_content_tv);
		setContentView(v); // Set view layout;
	}

	/**
	 * Writes into whichever TextView content currently holds, so a view swapped in through
	 * setContent receives the message instead of the layout's own text view.
	 */
	public void setMessage(String msg) {
		content.setText(msg);
	}
}
