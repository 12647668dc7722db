/*
 * Picks an order date range and hands it back by local broadcast with action "chooseDate", then
 * closes. Each of the three preset buttons sends just a type code. The custom range sends type 4
 * with begin and end dates filled in by two date pickers. Both pickers write "yyyy-MM-dd" text,
 * the same pattern chooseAtwillDate parses to check the order.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytxz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.choose_date_layout)
public class AcChooseDate extends CommBaseActivity {

	@ViewById(R.id.id_begin_date)
	TextView beginDtText;
	@ViewById(R.id.id_end_date)
	TextView endDtText;

	String showText = null;

	@AfterViews
	void initView() {
		super.init("日期选择");
		initLocalBroadCastSendOpintion();
	}

	@Click({ R.id.id_all, R.id.id_last_one_month, R.id.id_last_three_month })
	void chooseFixedDate(View viewTem) {
		// Each preset id maps to a type code: id_all to 1, one month to 2, three months to 3; 0
		// stays only for an id outside these.
		int type = 0;
		switch (viewTem.getId()) {
		case R.id.id_all:
			type = 1;
			break;
		case R.id.id_last_one_month:
			type = 2;
			break;
		case R.id.id_last_three_month:
			type = 3;
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setAction("chooseDate");
		sendLoacalBoardCast(intent);
		finish();
	}

	@SuppressLint("SimpleDateFormat")
	@Click(2131230854)
	void chooseAtwillDate() {

		String beginDate = beginDtText.getText().toString();
		String endDate = endDtText.getText().toString();
		if (beginDate == null || beginDate.length() == 0 || endDate == null
				|| endDate.length() == 0) {
			showToastL("请选择日期");
		} else {
			// endDateTem extends the end date to the last second of that day, so the range
			// includes it entirely.
			String endDateTem = endDate + " 23:59:59";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				long beginTime = sdf.parse(beginDate).getTime();
				long endTime = sdf.parse(endDate).getTime();
				// Equal dates pass; only a begin date later than the end date is rejected.
				if (beginTime > endTime) {
					showToastL("开始时间不能大于结束时间");
					return;
				}
			} catch (ParseException e) {
				showToastL("请选择日期");
			}
			Intent intent = new Intent();
			// Type 4 marks a custom range, and the receiver gets the raw dates as well as the
			// extended end.
			intent.putExtra("type", 4);
			intent.putExtra("beginDate", beginDate);
			intent.putExtra("endDate", endDate);
			intent.putExtra("endDateTem", endDateTem);
			intent.setAction("chooseDate");
			sendLoacalBoardCast(intent);
			finish();
		}
	}

	@Click(R.id.id_begin_choose)
	void chooseBeginDate() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String ms = "-";
						String ds = "-";
						// monthOfYear is zero-based, so values below 9 are months 1 to 9 and get a
						// leading zero: index 2 and day 5 give "-03-05".
						if (monthOfYear < 9) {
							ms = ms + "0";
						}
						if (dayOfMonth < 10) {
							ds = ds + "0";
						}
						String beginDt = year + ms + (monthOfYear + 1) + ds
								+ dayOfMonth;
						beginDtText.setText(beginDt);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	@Click(R.id.id_end_choose)
	void chooseEndDate() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						String ms = "-";
						String ds = "-";
						// Same padding as the begin picker, so both texts parse with the same
						// pattern.
						if (monthOfYear < 9) {
							ms = ms + "0";
						}
						if (dayOfMonth < 10) {
							ds = ds + "0";
						}
						String endDt = year + ms + (monthOfYear + 1) + ds
								+ dayOfMonth;
						endDtText.setText(endDt);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

}
