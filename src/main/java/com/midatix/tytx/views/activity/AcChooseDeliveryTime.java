/*
 * Shows delivery time choices as groups under one parent, each with a label at child 0 and a mark
 * at child 1. A tap first resets every group to the plain font color with its mark hidden, then
 * colors the tapped group's label green and shows its mark, so one choice is highlighted at a
 * time. The choice is only shown here; nothing else is stored or sent.
 */
package com.midatix.tytx.views.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytxz.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.choose_delivery_time_layou)
public class AcChooseDeliveryTime extends CommBaseActivity {

	@AfterViews
	void initView() {
		super.init("收货时间");
	}

	@Click({ R.id.id_no_default, R.id.id_nine_half, R.id.id_eleven_half,
			R.id.id_sixteen_half })
	void changeType(View viewTem) {
		// Resetting first means any earlier highlight is cleared before the new one is applied.
		changeTypeToDefault((ViewGroup) viewTem.getParent());
		ViewGroup temVG = null;
		// All four cases apply the same highlight to the tapped group.
		switch (viewTem.getId()) {
		case R.id.id_nine_half:
			temVG = (ViewGroup)viewTem;
			((TextView)temVG.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_green_color));
			temVG.getChildAt(1).setVisibility(View.VISIBLE);
			break;
		case R.id.id_eleven_half:
			temVG = (ViewGroup)viewTem;
			((TextView)temVG.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_green_color));
			temVG.getChildAt(1).setVisibility(View.VISIBLE);
			break;
		case R.id.id_sixteen_half:
			temVG = (ViewGroup)viewTem;
			((TextView)temVG.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_green_color));
			temVG.getChildAt(1).setVisibility(View.VISIBLE);
			break;
		case R.id.id_no_default:
			temVG = (ViewGroup)viewTem;
			((TextView)temVG.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_green_color));
			temVG.getChildAt(1).setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Every child of rootVG must be a ViewGroup with a TextView first and a second child; another
	 * kind of child would break the casts.
	 */
	private void changeTypeToDefault(ViewGroup rootVG) {
		 for (int i = 0; i < rootVG.getChildCount(); i++) {
			 ViewGroup sameLevelVG=(ViewGroup) rootVG.getChildAt(i);
			 TextView textTem=(TextView) sameLevelVG.getChildAt(0);
			 textTem.setTextColor(getResources().getColor(R.color.comm_font_color));
			 sameLevelVG.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
}
