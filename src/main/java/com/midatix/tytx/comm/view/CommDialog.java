/*
 * Dialog base that uses the comm_dialog style, keeps the context in mContext and is cancelable,
 * unless a theme is passed.
 */
package com.midatix.tytx.comm.view;

import android.app.Dialog;
import android.content.Context;

import com.midatix.tytxz.R;

public class CommDialog extends Dialog {

	protected Context mContext;
	public CommDialog(Context context) {
		super(context, R.style.comm_dialog);
		mContext = context;
		setCancelable(true);
	}
	
	public CommDialog(Context context ,int theme){
		super(context, theme);
	}
	
	
	
}
