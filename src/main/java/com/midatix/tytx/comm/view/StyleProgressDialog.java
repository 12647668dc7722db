/*
 * Builds a cancelable loading dialog from the loading_dialog layout, showing the given message and
 * running load_animation on the layout's image each time the dialog is shown. The static dialog_
 * keeps the dialog from the latest call so other code can reach it without holding the returned
 * reference.
 */
package com.midatix.tytx.comm.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.tytxz.R;

public class StyleProgressDialog {

	/**
	 * Overwritten on each showLoadingDialog call, so it always points at the newest dialog and
	 * keeps that dialog and its context reachable.
	 */
	public static Dialog dialog_ = null;

	public static Dialog showLoadingDialog(String msg,Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);// 得到加载view
		final ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);// 加载图片
		final TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		
		// 加载动画
		final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);

		tipTextView.setText(msg);// 设置加载信息
		// Anonymous subclass, so the image and animation captured from the enclosing method can be
		// started inside show().
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog) {

			@Override
			public void show() {

				try {
					// Skips a second super.show() if the dialog is already visible, but the
					// animation still restarts on every call.
					if (!this.isShowing())
						super.show();
					spaceshipImage.startAnimation(hyperspaceJumpAnimation);
				} catch (Exception e) {
					Log.e("StyleProgressDialog error", e.getMessage());
				}
			}

		};

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(v);// 设置布局
		// Stored before returning, so dialog_ and the returned value are the same object.
		dialog_ = loadingDialog;
		return loadingDialog;
	}
}
