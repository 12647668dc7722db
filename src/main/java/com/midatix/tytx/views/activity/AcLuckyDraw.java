/*
 * Drives a lottery screen with an eight-slot prize wheel. On view setup it asks the server for
 * extra draw chances, then loads the eight prizes for the current draw type, the recent winners
 * feed, the user's own prizes and the remaining draw count, all as GET calls to one endpoint that
 * picks its action from a method parameter. A start click sends the draw request. Once the server
 * returns a prize id and name, a Timer steps through the slots and posts each index to the
 * main-thread Handler, which highlights that slot and stops the wheel on the won prize. The fields
 * onstart, btntype, luckyType, Plist, luckyid and LuckyGood carry state between these steps.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.view.AutoScrollView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfLucondition;
import com.midatix.tytx.model.BeanOfprize;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

@EActivity(R.layout.activity_ac_lucky_draw)
public class AcLuckyDraw extends CommBaseActivity {
	@ViewById(R.id.lucky_fl_start)
	FrameLayout fl_start;

	@ViewById(R.id.lucky_ats_condition)
	AutoScrollView ats_condition;

	@ViewById(R.id.lucky_vst_myprise)
	ListView vst_myprize;

	@ViewById(R.id.lucky_tv_condition)
	TextView tv_condition;

	@ViewById(R.id.luckydraw_ll_panel)
	LinearLayout ll_panel;

	// 奖品标识
	@ViewById(R.id.lucky_iv_prize1)
	ImageView iv_prize1;

	@ViewById(R.id.lucky_iv_prize2)
	ImageView iv_prize2;

	@ViewById(R.id.lucky_iv_prize3)
	ImageView iv_prize3;

	@ViewById(R.id.lucky_iv_prize4)
	ImageView iv_prize4;

	@ViewById(R.id.lucky_iv_prize5)
	ImageView iv_prize5;

	@ViewById(R.id.lucky_iv_prize6)
	ImageView iv_prize6;

	@ViewById(R.id.lucky_iv_prize7)
	ImageView iv_prize7;

	@ViewById(R.id.lucky_iv_prize8)
	ImageView iv_prize8;

	@ViewById(R.id.luckydraw_tv_time1)
	TextView tv_time1;

	@ViewById(R.id.luckydraw_tv_time10)
	TextView tv_time10;

	@ViewById(R.id.luckydraw_tv_times)
	TextView tv_times;

	@ViewById(R.id.luckydraw_tv_username)
	TextView tv_username;

	@ViewById(R.id.lucky_iv_start)
	ImageView iv_start;

	@ViewById(R.id.lucky_iv_nolucky)
	ImageView iv_nolucky;

	/**
	 * True from an accepted start click until the win dialog or resetDraw; while it is true,
	 * further start clicks are ignored.
	 */
	Boolean onstart = false;

	/**
	 * "A" is the single draw and "S" the ten-draw type; it is sent as the prize type to getprizes
	 * and selects the method "extractiona" or "extractions" in the start click.
	 */
	String luckyType = "A";

	// 奖品闪烁
	@ViewById(R.id.lucky_iv_win1)
	View iv_win1;

	@ViewById(R.id.lucky_iv_win2)
	View iv_win2;

	@ViewById(R.id.lucky_iv_win3)
	View iv_win3;

	@ViewById(R.id.lucky_iv_win4)
	View iv_win4;

	@ViewById(R.id.lucky_iv_win5)
	View iv_win5;

	@ViewById(R.id.lucky_iv_win6)
	View iv_win6;

	@ViewById(R.id.lucky_iv_win7)
	View iv_win7;

	@ViewById(R.id.lucky_iv_win8)
	View iv_win8;

	/**
	 * Rows for the recent-winners adapter, replaced with a fresh list on each getLuckyCondition
	 * call.
	 */
	List list;

	@ViewById(R.id.lucky_lv_condition)
	ListView lv_condition;

	/**
	 * Set false by getLucky and back to true by the win dialog or resetDraw; while false, the two
	 * draw-type tabs ignore clicks, so the prize list cannot be reloaded mid-spin.
	 */
	Boolean btntype = true;

	// Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the slot index 0 to 7; case 0 lights the eighth slot and cases 1 to 7
			// light slots 1 to 7, so what = 3 lights iv_win3.
			switch (msg.what) {
			case 0:
				SetLuckyBack(false, false, false, false, false, false, false,
						true);
				break;
			case 1:
				SetLuckyBack(true, false, false, false, false, false, false,
						false);
				break;
			case 2:
				SetLuckyBack(false, true, false, false, false, false, false,
						false);
				break;
			case 3:
				SetLuckyBack(false, false, true, false, false, false, false,
						false);
				break;
			case 4:
				SetLuckyBack(false, false, false, true, false, false, false,
						false);
				break;
			case 5:
				SetLuckyBack(false, false, false, false, true, false, false,
						false);
				break;
			case 6:
				SetLuckyBack(false, false, false, false, false, true, false,
						false);
				break;
			case 7:
				SetLuckyBack(false, false, false, false, false, false, true,
						false);
				break;
			default:
				break;
			}
			// arg1 is the accumulated spin time in ms and arg2 the prize id of the lit slot; the
			// wheel stops only when at least 11000 ms have accumulated and that id equals luckyid,
			// so with no matching slot in Plist it keeps ticking.
			if (msg.arg1 >= 11000 && msg.arg2 == luckyid) {
				timer.cancel();
				iv_start.setImageDrawable(getResources().getDrawable(
						R.drawable.lucky_onstart));
				onstart = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AcLuckyDraw.this);
				builder.setMessage("您抽中了" + LuckyGood + ".");
				builder.setTitle("抽奖成功");
				builder.setPositiveButton("好的",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// After the result is acknowledged, the count, winners feed and
								// own prizes are reloaded so they include this draw.
								getStatus();
								getLuckyCondition();
								getMyprize();
							}
						});
				builder.create();
				builder.setCancelable(false);
				builder.show();
				// Re-enables the draw-type tabs only once the result dialog is up.
				btntype = true;
			}
		}
	};

	/**
	 * Prize id returned by the draw request, compared against the id of each lit slot.
	 */
	int luckyid;

	String LuckyGood;

	@AfterViews
	void intitView() {
		// 设置界面大小
		ViewGroup.LayoutParams params = ll_panel.getLayoutParams();
		// The panel is made nearly square from the screen width; a 1080 px wide screen gives 1080
		// x 1010 px.
		params.height = getResources().getDisplayMetrics().widthPixels - 70;
		params.width = getResources().getDisplayMetrics().widthPixels;
		ll_panel.setLayoutParams(params);
		tv_username.setText(ShareUserInfoUtil.getUserInfo(AcLuckyDraw.this)
				.getLoginName());
		// The requests below are each sent without waiting for the previous response, so their
		// callbacks may run in any order.
		addLucky();
		// 获得奖品信息
		getLuckyMsg();
		// 获得最新抽奖情况
		getLuckyCondition();
		// 获得我的奖品
		getMyprize();
		// 获得我的奖品数
		getStatus();
	}

	@Click({ R.id.luckydraw_tv_time1, R.id.luckydraw_tv_time10, R.id.lucky_fl_start, R.id.lucky_btn_ruls, R.id.lucky_bt_back, R.id.lucky_tv_myprize })
	void setLuckytype(View view) {
		switch (view.getId()) {
		case R.id.lucky_bt_back:
			finish();
			break;
		case R.id.lucky_btn_ruls:
			startActivity(new Intent(AcLuckyDraw.this, AcLuckyRuls_.class));
			break;
		case R.id.luckydraw_tv_time1:
			if (btntype) {
				setTimesback(true, false);
				luckyType = "A";
				// The start icon shows its ready image only when the count is nonzero for a single
				// draw, or 10 or more for a ten-draw.
				if (Integer.valueOf(tv_times.getText().toString()) == 0) {
					iv_start.setImageDrawable(getResources().getDrawable(
							R.drawable.lucky_fl_start));
				} else {
					iv_start.setImageDrawable(getResources().getDrawable(
							R.drawable.lucky_onstart));
				}
				// Reloads Plist with the prize set of the newly chosen type.
				getLuckyMsg();
			}
			break;
		case R.id.luckydraw_tv_time10:
			if (btntype) {
				setTimesback(false, true);
				luckyType = "S";
				if (Integer.valueOf(tv_times.getText().toString()) < 10) {
					iv_start.setImageDrawable(getResources().getDrawable(
							R.drawable.lucky_fl_start));
				} else {
					iv_start.setImageDrawable(getResources().getDrawable(
							R.drawable.lucky_onstart));
				}
				getLuckyMsg();
			}
			break;
		case R.id.lucky_fl_start:
			// With no draws left, a notice dialog is shown and no request is sent.
			if (tv_times.getText().equals("0")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("您还没有获取抽奖局数");
				builder.setTitle("注意");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create();
				builder.setCancelable(false);
				builder.show();
			} else {
				// A ten-draw needs at least 10 remaining draws; with fewer, a notice is shown
				// instead.
				if (luckyType.equals("S")
						&& Integer.valueOf(tv_times.getText().toString()) < 10) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("消耗十局才可抽取一次豪华奖，您的抽奖局数不到十局。");
					builder.setTitle("注意");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.setCancelable(false);
					builder.show();
				} else {
					long time = System.currentTimeMillis();
					long l = time - lastClickTime;
					// While a spin is running the click does nothing. Otherwise alltime and period
					// are reset and a new daemon Timer is created, because the previous one may
					// have been cancelled and a cancelled java.util.Timer cannot schedule again.
					if (!onstart) {
						alltime = 0;
						period = 100;
						timer = new Timer(true);
						iv_start.setImageDrawable(getResources().getDrawable(
								R.drawable.lucky_fl_start));
						// The draw request must be sent after the new timer exists, since its
						// success callback schedules on it.
						if (luckyType.equals("A")) {
							getLucky("extractiona");
						} else {
							getLucky("extractions");
						}
						onstart = true;
					}
				}
			}
			break;
		case R.id.lucky_tv_myprize:
			startActivity(new Intent(AcLuckyDraw.this, AcMyPrize_.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置抽奖次数背景
	 * 
	 * @param time1
	 * @param time10
	 */
	public void setTimesback(Boolean time1, Boolean time10) {
		if (time1) {
			tv_time1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lucky_tv_green));
			tv_time1.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_time1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lucky_tv_ungreen));
			tv_time1.setTextColor(getResources().getColor(
					R.color.comm_text_grey));
		}
		if (time10) {
			tv_time10.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lucky_tv_green));
			tv_time10.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_time10.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lucky_tv_ungreen));
			tv_time10.setTextColor(getResources().getColor(
					R.color.comm_text_grey));
		}
	}

	// 转动状态
	int i;

	Timer timer;

	/**
	 * Milliseconds of ticks accumulated in the current spin, reset to 0 on each accepted start
	 * click.
	 */
	static int alltime;

	/**
	 * Tick interval in ms: it starts at 100 and grows by 50 on every tick once alltime passes
	 * 5000.
	 */
	int period;

	public static long lastClickTime;

	/**
	 * 设置转动
	 */
	public void StartExtractor() {
		// First tick after 500 ms, then one every period ms; the 500 ms delay is not added to
		// alltime.
		timer.schedule(new MyTimer(), 500, period);
	}

	/**
	 * One tick of the wheel: it advances the slot, updates the timing and posts the state to the
	 * handler.
	 */
	class MyTimer extends TimerTask {
		@Override
		public void run() {
			i++;
			// Wraps the index back into 0 to 7, so 8 becomes 0.
			if (i >= 8) {
				i = i - 8;
			}
			alltime = alltime + period;
			// 超过5秒后逐步减速
			if (alltime > 5000) {
				timer.cancel();
				period = period + 50;
				timer = new Timer();
				timer.schedule(new MyTimer(), period, period);
			}
			// arg2 carries the prize id shown in the lit slot. Slot i shows Plist index i - 1, and
			// index 0 maps to Plist.get(7), matching the handler's case 0 lighting the eighth
			// slot; this needs Plist to hold at least eight entries.
			Message message = new Message();
			message.what = i;
			message.arg1 = alltime;
			if (i == 0) {
				message.arg2 = Plist.get(7).get_prizeID();
			} else {
				message.arg2 = Plist.get(i - 1).get_prizeID();
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Every flag that is true gets the highlight drawable and every other slot is made
	 * transparent; the handler always passes exactly one true flag.
	 */
	public void SetLuckyBack(Boolean win1, Boolean win2, Boolean win3,
			Boolean win4, Boolean win5, Boolean win6, Boolean win7, Boolean win8) {
		if (win1) {
			iv_win1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win1.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win2) {
			iv_win2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win2.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win3) {
			iv_win3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win3.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win4) {
			iv_win4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win4.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win5) {
			iv_win5.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win5.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win6) {
			iv_win6.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win6.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win7) {
			iv_win7.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win7.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		if (win8) {
			iv_win8.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.luckydraw_good));
		} else {
			iv_win8.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
	}

	/**
	 * The eight prizes of the current type, in slot order; it is set to null when parsing or image
	 * loading fails, which makes getLucky skip the wheel animation.
	 */
	List<BeanOfprize> Plist;

	/**
	 * Fetches the remaining draw count into tv_times. Values of 0 or less are shown as "0" with
	 * the idle start icon. Failures are only logged.
	 */
	public void getStatus() {
		KJHttp http = new KJHttp();
		http.cleanCache();
		HttpParams params = new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, "getuserqualification");
		params.put(ConfigMain.PARAMS_USERID, String.valueOf(ShareUserInfoUtil
				.getUserInfo(AcLuckyDraw.this).getUid()));
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("fffff", strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t);
					if (object != null) {
						if (Integer.valueOf(object.getString("times")) <= 0) {
							tv_times.setText("0");
							iv_start.setImageDrawable(getResources()
									.getDrawable(R.drawable.lucky_fl_start));
						} else {
							tv_times.setText(object.getString("times"));
							// A positive count still leaves a ten-draw idle when it is below 10,
							// e.g. a count of 7 with type "S".
							if (luckyType.equals("S")
									&& Integer.valueOf(object
											.getString("times")) < 10) {
								iv_start.setImageDrawable(getResources()
										.getDrawable(R.drawable.lucky_fl_start));
							} else {
								iv_start.setImageDrawable(getResources()
										.getDrawable(R.drawable.lucky_onstart));
							}
						}
					} else {
						showToastL("友好提示：网络错误，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	/**
	 * 获取抽奖信息
	 */
	public void getLuckyMsg() {
		showProgressDialog();

		KJHttp http = new KJHttp();
		http.cleanCache();
		HttpParams params = new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, "getprizes");
		params.put(ConfigMain.PARAMS_SSID, ShareUserInfoUtil
				.getActivityJson(AcLuckyDraw.this).getSSID());
		params.put(ConfigMain.PARAMS_PRIZEPYPE, luckyType);
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("ELUMSG", strMsg);
				if (strMsg.equals("NoConnection error")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("网络不稳定，请检查您的网络。");
					builder.setTitle("注意");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.setCancelable(false);
					builder.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dissmissProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("LUMSG", t);
				if (t != null) {
					try {
						Gson gson = new Gson();

						// The eight displayImage calls read indexes 0 to 7, so a list shorter than
						// eight throws inside the try and ends in the catch below.
						Plist = gson.fromJson(t,
								new TypeToken<List<BeanOfprize>>() {
								}.getType());
						ImageLoader.getInstance().displayImage(
								Plist.get(0).get_imageUrl(), iv_prize1,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(1).get_imageUrl(), iv_prize2,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(2).get_imageUrl(), iv_prize3,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(3).get_imageUrl(), iv_prize4,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(4).get_imageUrl(), iv_prize5,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(5).get_imageUrl(), iv_prize6,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(6).get_imageUrl(), iv_prize7,
								options);
						ImageLoader.getInstance().displayImage(
								Plist.get(7).get_imageUrl(), iv_prize8,
								options);
					} catch (Exception e) {
						e.printStackTrace();
						// A null Plist makes a later draw show its result as a toast without
						// spinning the wheel.
						Plist = null;
						showToastL("友好提示：网络错误，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * 抽奖
	 */
	public void getLucky(String lucky) {
		btntype = false;
		KJHttp http = new KJHttp();
		http.cleanCache();
		HttpParams params = new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, lucky);
		params.put(ConfigMain.PARAMS_SSID, ShareUserInfoUtil
				.getActivityJson(AcLuckyDraw.this).getSSID());
		params.put(ConfigMain.PARAMS_USERID, ShareUserInfoUtil
				.getUserInfo(AcLuckyDraw.this).getUid());
		params.put(ConfigMain.PARAMS_USERNAME, ShareUserInfoUtil
				.getUserInfo(AcLuckyDraw.this).getLoginName());
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("Eglucky", strMsg);
				// On failure, resetDraw cancels any timer, clears the flags and refreshes the
				// count, so a new draw can start.
				resetDraw();
				if (strMsg.equals("NoConnection error")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("网络不稳定，请检查您的网络。");
					builder.setTitle("注意");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									timer.cancel();
								}
							});
					builder.create();
					builder.setCancelable(false);
					builder.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("Glucky", t);
				try {
					JSONArray array = new JSONArray(t);
					// The prize id and name are read from the first element of the returned array;
					// a parse failure also resets the draw.
					JSONObject object = (JSONObject) array.get(0);
					luckyid = object.getInt("_prizeID");
					LuckyGood = object.getString("_prizeName");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("E2Glucky", e.toString());
					resetDraw();
					showToastL("友好提示：网络错误，请稍后重试");
					return;
				}
				// Without a prize list there are no slots to match luckyid against, so the result
				// is shown directly and the lists are refreshed.
				if (Plist == null) {
					resetDraw();
					showToastL("您抽中了" + LuckyGood + ".");
					getLuckyCondition();
					getMyprize();
					return;
				}
				// The spin starts only after the result is known, so the handler's stop check can
				// compare each slot with luckyid.
				StartExtractor();
			}
		});
	}

	/**
	 * Returns the screen to an idle state after a failed or unanimated draw: it stops the timer if
	 * one exists, unlocks the start button and tabs, and reloads the draw count.
	 */
	private void resetDraw() {
		if (timer != null) {
			timer.cancel();
		}
		onstart = false;
		btntype = true;
		getStatus();
	}

	/**
	 * 抽奖情况
	 */
	public void getLuckyCondition() {
		list = new ArrayList();
		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, "getuserprizeinfo");
		params.put(ConfigMain.PARAMS_SSID, ShareUserInfoUtil
				.getActivityJson(AcLuckyDraw.this).getSSID());
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("EGLC", strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("GLC", t);
				if (t != null) {
					// The scrolling feed is shown before the list is checked, and an empty list
					// switches back to the placeholder text below.
					tv_condition.setVisibility(View.GONE);
					ats_condition.setVisibility(View.VISIBLE);
					Gson gsons = new Gson();
					List<BeanOfLucondition> lclist = gsons.fromJson(t,
							new TypeToken<List<BeanOfLucondition>>() {
							}.getType());

					if (lclist.size() != 0) {
						for (int i = 0; i < lclist.size(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							// 用户名部分打码
							String name;
							if (lclist.get(i).get_userName().length() == 1) {
								name = lclist.get(i).get_userName();
							} else if (lclist.get(i).get_userName().length() == 2) {
								name = lclist
										.get(i)
										.get_userName()
										.substring(
												0,
												1)
										+ "*";
							} else if (lclist.get(i).get_userName().length() == 3) {
								name = lclist
										.get(i)
										.get_userName()
										.substring(
												0,
												1)
										+ "*"
										+ lclist.get(i)
												.get_userName()
												.substring(2);
							} else {
								name = lclist
										.get(i)
										.get_userName()
										.substring(
												0,
												1)
										+ "**"
										+ lclist.get(i)
												.get_userName()
												.substring(
														lclist.get(i)
																.get_userName()
																.length() - 1);
							}
							map.put("username", name);
							map.put("prize", lclist.get(i).get_prizeName());
							list.add(map);
						}
						// Each row map is bound by its keys "username" and "prize" to the two text
						// views of condition_child.
						ListAdapter cadapter = new SimpleAdapter(
								AcLuckyDraw.this, list, R.layout.condition_child,
								new String[] { "username", "prize" }, new int[] {
										R.id.condition_tv_username,
										R.id.condition_tv_prize });
						lv_condition.setAdapter(cadapter);
					} else {
						tv_condition.setVisibility(View.VISIBLE);
						ats_condition.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 获得我的奖品信息
	 */
	@SuppressLint("SimpleDateFormat")
	public void getMyprize() {
		List<Map<String, String>> mplist = new ArrayList<Map<String, String>>();
		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, "getSelfPrizeInfo");
		params.put(ConfigMain.PARAMS_USERID, ShareUserInfoUtil
				.getUserInfo(AcLuckyDraw.this).getUid());
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("EWGNP", strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("GNP", t);
				if (t != null) {
					iv_nolucky.setVisibility(View.GONE);
					vst_myprize.setVisibility(View.VISIBLE);
					Gson gsons = new Gson();
					List<BeanOfLucondition> mpblist = gsons.fromJson(t,
							new TypeToken<List<BeanOfLucondition>>() {
							}.getType());

					if (mpblist.size() != 0) {
						// 最多显示3条
						int j;
						if (mpblist.size() < 3) {
							j = mpblist.size();
						} else {
							j = 3;
						}
						for (int i = 0; i < j; i++) {
							String createTimeStr = (new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss"))
									.format(new Date(Long.parseLong(mpblist
											.get(i).get_exTM()
											.replace("/Date(", "")
											.replace("+0800)/", ""))));
							Map<String, String> map = new HashMap<String, String>();
							map.put("priname", mpblist.get(i).get_prizeName());
							map.put("gettime", createTimeStr);
							// A true state is labelled as delivered and a false state as not
							// delivered.
							if (mpblist.get(i).get_state()) {
								map.put("delivery", "已配送");
							} else {
								map.put("delivery", "未配送");
							}
							mplist.add(map);
						}
						ListAdapter adapter = new SimpleAdapter(
								AcLuckyDraw.this, mplist,
								R.layout.myprize_child, new String[] {
										"priname", "delivery", "gettime" },
								new int[] { R.id.mp_tv_priname,
										R.id.mp_tv_delivery, R.id.mp_tv_time });
						// An empty result shows the no-prize image instead of the list.
						vst_myprize.setAdapter(adapter);
					} else {
						iv_nolucky.setVisibility(View.VISIBLE);
						vst_myprize.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 给我加抽奖机会
	 */
	public void addLucky() {
		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, "caleuserqualifications");
		params.put(ConfigMain.PARAMS_USERID, ShareUserInfoUtil
				.getUserInfo(AcLuckyDraw.this).getUid());
		params.put(ConfigMain.PARAMS_SSID, ShareUserInfoUtil
				.getActivityJson(AcLuckyDraw.this).getSSID());
		params.put(ConfigMain.PARAMS_USERNAME, ShareUserInfoUtil
				.getUserInfo(AcLuckyDraw.this).getLoginName());
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("EALL", strMsg);
				showToastL("友好提示：网络错误，请稍后重试");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("ALL", t);
			}
		});
	}

	@Override
	protected void onStart() {
		// The winners feed scrolls only while the activity is started, and onStop turns scrolling
		// off again.
		if (!ats_condition.isScrolled()) {
			ats_condition.setScrolled(true);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (ats_condition.isScrolled()) {
			ats_condition.setScrolled(false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the wheel and drops any queued tick messages so no highlight or result dialog is
		// handled after destruction.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
