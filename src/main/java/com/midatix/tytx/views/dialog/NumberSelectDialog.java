/*
 * Shows a small number-entry dialog whose confirm and cancel actions are supplied by the caller.
 * getnum returns the typed text, or "k" when the field is empty, so callers must check for "k"
 * before parsing.
 */
package com.midatix.tytx.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midatix.tytxz.R;

/**
 * 类描述:选择点单数量的弹出窗口
 */
public class NumberSelectDialog extends Dialog {
	
	private Context context;

	private Button btn_cencle;
	private Button btn_sure;
	
	private EditText et_number	;
	
	private int pnum;
	
	public NumberSelectDialog(Context context) {
		// Uses the num_dialog style; the view is built immediately, so the listener setters can be
		// called right after construction.
		super(context, R.style.num_dialog);
		this.context=context;
		setdialog();
	}

	public void setdialog() {
		View view = LayoutInflater.from(this.context).inflate(R.layout.numberselect_dialog, null);
		
		btn_cencle=(Button) view.findViewById(R.id.nsd_btn_cencle);
		btn_sure=(Button) view.findViewById(R.id.nsd_btn_sure);
		
		et_number=(EditText) view.findViewById(R.id.nsd_et_num);
		
		super.setContentView(view);
	}
	
	public String getnum(){
		return et_number.getText().toString().equals("")?"k":et_number.getText().toString();
	}
	
	/**
	 * 设置确定按钮点击事件-供外部调用
	 */
	public void setOnPositiveListener(android.view.View.OnClickListener onClickListener) {
		btn_sure.setOnClickListener(onClickListener);
	}

	/**
	 * 设置取消按钮点击事件-供外部调用
	 */
	public void setOnNegativeListener(android.view.View.OnClickListener onClickListener) {
		btn_cencle.setOnClickListener(onClickListener);
	}
}
