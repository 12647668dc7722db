/*
 * Lists the user's balance flow. At setup it requests one page of up to 500 records for the
 * logged-in user and parses the response's "json" array with Gson into BeanOfMoenyDetail objects.
 * It then refills a list that the inner adapter renders. Each row shows the description, a
 * formatted time, the balance after the entry and the signed amount, colored by its sign. The list
 * is created once and given to the adapter, so the callback changes it in place and then notifies
 * the adapter.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfMoenyDetail;
import com.midatix.tytxz.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额流水明细
 * */
@EActivity(R.layout.activity_ac_my_yu_edetail)
public class AcMyYuEDetail extends CommBaseActivity {

	@ViewById(R.id.mList)
	ListView mList;
	BaseOfAdapter adb;
	/**
	 * The callback clears and refills this instance instead of reassigning the field, because the
	 * adapter was built with this instance.
	 */
	List<BeanOfMoenyDetail> lists = new ArrayList<BeanOfMoenyDetail>();

	@AfterViews
	void initViews() {
		super.init("流水明细");

		adb = new Adb(mContext, lists);
		mList.setAdapter(adb);

		// Passes "-1" as the StreamType value; the other filter fields are sent empty.
		qryListDetail("-1");

	}

	void qryListDetail(String type) {
		showProgressDialog();
		// Asks for page 1 with a size of 500 and never requests another page, so entries beyond
		// 500 are not shown.
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getUserMoneyDetail),
				AddingMap
						.getNewInstance()
						.put("UserId", ShareUserInfoUtil.getUserInfo(mContext).getUid() + "")
						.put("StreamNumber", "")
						.put("StreamType", type)
						.put("StreamDescription", "")
						.put("CurrentPage", "1")
						.put("PageSize", "500").toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus ajaxStatus) {
						dissmissProgressDialog();

						if (null != ajaxStatus) {
							try {
								String con = ajaxStatus.getContentAsString();

								Type listType = new TypeToken<ArrayList<BeanOfMoenyDetail>>() {
								}.getType();
								Gson gson = new Gson();
								// The array sits under the response's "json" member. Its text is
								// parsed again by Gson with the TypeToken, so the elements become
								// BeanOfMoenyDetail objects rather than generic maps.
								List<BeanOfMoenyDetail> temList = gson
										.fromJson(
												new JSONObject(con).get("json")
														.toString(), listType);
								// Clearing before addAll stops a repeated query from adding
								// duplicate rows. notifyDataSetChanged must follow so the ListView
								// redraws.
								lists.clear();

								lists.addAll(temList);
								adb.notifyDataSetChanged();

							} catch (JSONException e) {
								showToastL(e.getMessage());
							}
						} else
							showToastL("友好提示：网络错误，请稍后重试");
					}
				});
	}

	class Adb extends BaseOfAdapter {

		public Adb(Context context, List<BeanOfMoenyDetail> dataArray) {
			super(context, dataArray);
		}

		@SuppressLint({ "SimpleDateFormat", "ViewHolder" })
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call and arg1 is not reused, so each row builds its
			// views again.
			View viewTem = infla.inflate(R.layout.item_money_detail_layou,
					arg2, false);

			TextView nameTem = (TextView) viewTem.findViewById(R.id.id_name);
			nameTem.setText(lists.get(arg0).getStreamDescription());

			TextView nameTime = (TextView) viewTem.findViewById(R.id.id_time);
			
			// Removes the "/Date(" prefix and the "+0800)/" suffix so only the millisecond count
			// remains: "/Date(1000+0800)/" becomes 1000. A value with any other suffix keeps
			// non-digits, and Long.parseLong throws.
			Date dateTem = new Date(Long.parseLong(((BeanOfMoenyDetail) dataArray.get(arg0)).getStreamDate().replace("/Date(", "").replace("+0800)/", "")));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			nameTime.setText(sdf.format(dateTem).toString());

			TextView nowMoney = (TextView) viewTem.findViewById(R.id.id_now);
			nowMoney.setText("余额："
					+ new BigDecimal(lists.get(arg0).getAfterBalance())
							.setScale(2, BigDecimal.ROUND_HALF_DOWN));

			TextView nowOMoney = (TextView) viewTem.findViewById(R.id.id_overM);
			// The amount text is set to two places with half-down rounding, so "-20" shows as
			// -20.00.
			nowOMoney.setText(""
					+ new BigDecimal(lists.get(arg0).getStreamAmount()).setScale(2, BigDecimal.ROUND_HALF_DOWN));

			// The sign is read from the raw amount text. Any "-" selects comm_price_color and
			// anything else selects comm_green_color, so "-20" and "20" get different colors.
			if (lists.get(arg0).getStreamAmount().contains("-")) {
				nowOMoney.setTextColor(getResources().getColor(
						R.color.comm_price_color));
			} else {
				nowOMoney.setTextColor(getResources().getColor(
						R.color.comm_green_color));
			}

			return viewTem;
		}

	}

}
