/*
 * Collects a review for one product in an order. Setup reads the product from the "goodsBdl"
 * bundle and shows its title, and four star rows each set a score from 1 to 5. Submit checks the
 * text and the scores, then posts them with the order number, product id and user id. If the
 * response has result 0, it shows a toast and closes the screen. All star clicks share one redraw
 * routine that lights stars up to the chosen score within the clicked star's parent.
 */
package com.midatix.tytx.views.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评论
 * 
 * */
@EActivity(R.layout.order_comment_layout)
public class AcOrderComment extends CommBaseActivity {

	@ViewById(R.id.id_comment_con)
	EditText commentCon;
	/**
	 * Each score starts at 5, so submitting without touching the stars sends 5 for all four. The
	 * star handlers assign only values 1 to 5.
	 */
	int qualityScore = 5;
	int packageScore = 5;
	int creditScore = 5;
	int speedScore = 5;
	@ViewById(R.id.id_shop_name)
	TextView shopName;
	BeanOfGoodsInOrder goodsObj;

	@AfterViews
	void initView() {
		super.init("评价");

		// The launching intent must carry a "goodsBdl" bundle holding a serializable "goodsObj".
		// If the bundle is missing, getBundleExtra returns null and this line throws.
		goodsObj = (BeanOfGoodsInOrder) getIntent().getBundleExtra("goodsBdl")
				.getSerializable("goodsObj");
		shopName.setText(goodsObj.getTitle());

	}

	@Click(R.id.id_submit)
	void submitComm() {
		String evalText = commentCon.getText().toString();
		// Text made only of whitespace counts as empty and shows the fill-in prompt instead of
		// sending.
		if (null != evalText && evalText.trim().length() != 0) {
			if (0 != qualityScore && 0 != packageScore && 0 != creditScore
					&& 0 != speedScore) {
				showProgressDialog();
				// orderNo is read from the intent at send time. The scores are sent as strings by
				// appending "".
				HttpUtil.ajax(
						UrlUtil.getServiceUrl(ConfigMain.addEval),
						AddingMap.getNewInstance()
								.put("OrderNumber",
										getIntent().getStringExtra("orderNo"))
								.put("ProductId", goodsObj.getGoodsID())
								.put("UserID",
										ShareUserInfoUtil.getUserInfo(mContext)
												.getUid()).put("SSID", "")
								.put("Evaluationtxt", evalText)
								.put("Quality", qualityScore + "")
								.put("Package", packageScore + "")
								.put("credibility", creditScore + "")
								.put("DeliverySpeed", speedScore + "")
								.toParamMap(), new AjaxCallBack() {

							@Override
							public void callBack(AjaxStatus ajaxStatus) {
								dissmissProgressDialog();
								if (null != ajaxStatus) {
									try {
										JSONObject jo = new JSONObject(
												ajaxStatus.getContentAsString());
										// Only result 0 counts as success. Any other value just
										// dismisses the dialog and leaves the screen open with the
										// entered text.
										if (0 == jo.getInt("result")) {
											showToastL("评价成功，感谢您的评价！");
											
											finish();
										}
									} catch (JSONException e) {
										showToastL("友好提示：网络错误，请稍后重试");
									}
								} else {
									showToastL("友好提示：网络错误，请稍后重试");
								}
							}
						});
			} else {
				showToastL("请选择评分");
			}
		} else {
			showToastL("请填写评价内容");
		}
	}

	@Click({ R.id.id_star_quality1, R.id.id_star_quality2,
			R.id.id_star_quality3, R.id.id_star_quality4, R.id.id_star_quality5 })
	void chooseQuality(View starView) {
		// The clicked star's parent holds the whole row, so changeColor repaints only this
		// category.
		ViewGroup contentVG = (ViewGroup) starView.getParent();
		// Maps each star id to its position, so tapping the third star sets the score to 3.
		switch (starView.getId()) {
		case R.id.id_star_quality1:
			qualityScore = 1;
			break;
		case R.id.id_star_quality2:
			qualityScore = 2;
			break;
		case R.id.id_star_quality3:
			qualityScore = 3;
			break;
		case R.id.id_star_quality4:
			qualityScore = 4;
			break;
		case R.id.id_star_quality5:
			qualityScore = 5;
			break;
		}
		// Repaints after the assignment so the row shows the new score.
		changeColor(contentVG, qualityScore);
	}

	@Click({ R.id.id_star_package1, R.id.id_star_package2,
			R.id.id_star_package3, R.id.id_star_package4,
			R.id.id_star_package5 })
	void choosePackage(View starView) {
		// Same parent lookup as chooseQuality, so only the package row is repainted.
		ViewGroup contentVG = (ViewGroup) starView.getParent();
		switch (starView.getId()) {
		case R.id.id_star_package1:
			packageScore = 1;
			break;
		case R.id.id_star_package2:
			packageScore = 2;
			break;
		case R.id.id_star_package3:
			packageScore = 3;
			break;
		case R.id.id_star_package4:
			packageScore = 4;
			break;
		case R.id.id_star_package5:
			packageScore = 5;
			break;

		}
		changeColor(contentVG, packageScore);

	}

	@Click({ R.id.id_star_credit1, R.id.id_star_credit2, R.id.id_star_credit3,
			R.id.id_star_credit4, R.id.id_star_credit5 })
	void chooseCredit(View starView) {
		// Same parent lookup as chooseQuality, limited to the credit row.
		ViewGroup contentVG = (ViewGroup) starView.getParent();
		switch (starView.getId()) {
		case R.id.id_star_credit1:
			creditScore = 1;
			break;
		case R.id.id_star_credit2:
			creditScore = 2;
			break;
		case R.id.id_star_credit3:
			creditScore = 3;
			break;
		case R.id.id_star_credit4:
			creditScore = 4;
			break;
		case R.id.id_star_credit5:
			creditScore = 5;
			break;

		}
		changeColor(contentVG, creditScore);
	}

	@Click({ R.id.id_star_speed1, R.id.id_star_speed2, R.id.id_star_speed3,
			R.id.id_star_speed4, R.id.id_star_speed5 })
	void chooseSpeed(View starView) {
		// Same parent lookup as chooseQuality, limited to the speed row.
		ViewGroup contentVG = (ViewGroup) starView.getParent();
		switch (starView.getId()) {
		case R.id.id_star_speed1:
			speedScore = 1;
			break;
		case R.id.id_star_speed2:
			speedScore = 2;
			break;
		case R.id.id_star_speed3:
			speedScore = 3;
			break;
		case R.id.id_star_speed4:
			speedScore = 4;
			break;
		case R.id.id_star_speed5:
			speedScore = 5;
			break;

		}
		changeColor(contentVG, speedScore);

	}

	// 第一个子视图不是星星，从下标 1 开始
	void changeColor(ViewGroup contentVG, int score) {
		// Because index 0 is skipped, a child's index equals its star number. With score 3,
		// children 1 to 3 get the lit image and 4 and 5 the grey one. Every child from index 1 on
		// is cast to ImageView, so the row may hold no other view type after the first child.
		for (int i = 1; i < contentVG.getChildCount(); i++) {
			ImageView starImg = (ImageView) contentVG.getChildAt(i);
			if (i <= score) {
				starImg.setImageResource(R.drawable.comment_star_light);
			} else {
				starImg.setImageResource(R.drawable.comment_star_grey);
			}
		}
	}

}
