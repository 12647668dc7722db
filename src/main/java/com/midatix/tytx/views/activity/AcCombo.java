/*
 * Shows one set of goods. On start it fetches the set's items by the set id, fills the list, and
 * works out the per-set saving, discounted price and original price from those items. The add,
 * subtract and custom-number handlers keep the set count in tv_conum and rescale the three shown
 * amounts from those per-set fields, so the amounts only mean something once the fetch has
 * finished. Buying sends each item to the cart service with its quantity multiplied by the set
 * count. onRestart zeroes the totals and fetches again.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.MainActivity_;
import com.midatix.tytx.adapter.AdapterOfComboL;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.CombinationParams;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCombo;
import com.midatix.tytx.views.dialog.ComBoListPopwindow;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
 * 套餐活动主页
 */
@EActivity(R.layout.activity_ac_combo)
public class AcCombo extends CommBaseActivity {

	@ViewById(R.id.combo_lv_goods)
	MyListView lv_goods;// 套餐商品列表

	@ViewById(R.id.combo_tv_carprice)
	TextView tv_carprice;// 购物车总价

	@ViewById(R.id.combo_et_num)
	TextView tv_conum;// 数量

	@ViewById(R.id.combo_iv_subtract)
	ImageView iv_subtract;// 减按钮

	@ViewById(R.id.combo_rl)
	RelativeLayout rl_combo;// 套餐主页面

	@ViewById(R.id.combo_tv_op)
	TextView tv_oprice;// 原价

	@ViewById(R.id.combo_tv_discount)
	TextView tv_discount;// 折扣总价

	@ViewById(R.id.combo_tv_allprice)
	TextView tv_comboallprice;

	String goodsId;// 商品ID
	String comid;// 套餐ID
	/**
	 * Saving for one set: the sum over items of Goods_Discount times Goods_Number, built with +=
	 * in GetComboDetail.
	 */
	double Discount = 0.0;// 折扣总金额
	/**
	 * Price for one set after discount; an item priced 10 with Goods_Number 2 and Goods_Discount 1
	 * adds 10*2 - 1*2 = 18.
	 */
	double comboprice = 0.0;// 套餐总金额（折扣后）
	/**
	 * Price for one set before discount, set to comboprice + Discount after the item loop; in the
	 * example above 18 + 2 = 20.
	 */
	double Ocomboprice = 0.0;// 套餐原总金额
	/**
	 * Set only by the number dialog as new count minus old count, e.g. 5 - 2 = 3, so ChageMoney
	 * case 3 adds three set prices; it is negative when the count drops.
	 */
	int Dvalue = 0;// 去购物车时判断用的
	int cartype;// 购物车总金额变化用的 1=增加，2=减少，3=输入
	/**
	 * Replaced by each successful fetch; ComboaddCar walks this list, so before the first response
	 * it has no rows to send.
	 */
	List<BeanOfCombo> combolist = new ArrayList<BeanOfCombo>();

	@AfterViews
	public void init() {
		// The set id is kept in comid so onRestart can fetch again; goodsId is only handed to the
		// popup in Showcombopop.
		Intent intent = getIntent();
		comid = intent.getStringExtra("comnpid");
		goodsId = intent.getStringExtra("goodsId");
		GetComboDetail(intent.getStringExtra("comnpid"));
		// 初始化商品数量为1
		tv_conum.setText("1");
		// The count starts at 1, the lowest allowed, so subtracting stays disabled until the count
		// is raised.
		iv_subtract.setClickable(false);
		// Shows the shared cart total held statically in ShoppingCartManager, not this set's
		// price.
		tv_carprice.setText("￥" + ShoppingCartManager.totalMoney);
	}

	/**
	 * 增加购买套餐数量
	 */
	@Click(R.id.combo_iv_add)
	void comboaddcar() {
		cartype = 1;// 1=增加
		// The count is stored only as the text of tv_conum, so it is parsed back from the view on
		// each click.
		int num = Integer.valueOf(tv_conum.getText().toString());
		num = num + 1;
		tv_conum.setText(String.valueOf(num));
		// Each amount is the per-set value times the count; e.g. count 2 with Ocomboprice 20 shows
		// 40.00. The saving text is not rounded, unlike the two prices.
		tv_discount.setText("立省¥" + String.valueOf(num * Discount));
		tv_oprice.setText(String.valueOf(new BigDecimal(num * Ocomboprice)
				.setScale(2, BigDecimal.ROUND_HALF_UP)));
		tv_comboallprice.setText(String.valueOf(new BigDecimal(num
				* comboprice).setScale(2, BigDecimal.ROUND_HALF_UP)));
		// Any count above 1 can be lowered, so the red icon and clickability return.
		iv_subtract.setImageDrawable(getResources().getDrawable(
				R.drawable.combo_subtract_red));
		iv_subtract.setClickable(true);
	}

	/**
	 * 减少购买套餐数量
	 */
	@Click(R.id.combo_iv_subtract)
	void subtractcar() {
		cartype = 2;// 2=减少
		int num = Integer.valueOf(tv_conum.getText().toString());
		// There is no lower bound check here; counts below 1 are blocked only because the button
		// is made unclickable at 1.
		num = num - 1;
		tv_discount.setText("立省¥" + String.valueOf(num * Discount));
		tv_conum.setText(String.valueOf(num));

		tv_oprice.setText(String.valueOf(new BigDecimal(num * Ocomboprice)
				.setScale(2, BigDecimal.ROUND_HALF_UP)));
		tv_comboallprice.setText(String.valueOf(new BigDecimal(num
				* comboprice).setScale(2, BigDecimal.ROUND_HALF_UP)));
		// Reaching 1 greys the icon and disables the button again.
		if (num == 1) {
			iv_subtract.setImageDrawable(getResources().getDrawable(
					R.drawable.combo_subtract_grap));
			iv_subtract.setClickable(false);
		}
	}

	/**
	 * 套餐详情
	 */
	public void GetComboDetail(String MergeID) {
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETMERGRGOODSBYMERGEID),
				AddingMap.getNewInstance().put("MergeID", MergeID).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						// The progress dialog is closed before the status is checked, so it closes
						// on success and on failure.
						dissmissProgressDialog();
						if (status != null) {
							JSONObject jo;
							try {
								jo = new JSONObject(status.getContentAsString());
								Gson gson = new Gson();
								// GoodList holds a JSON array string that Gson maps to BeanOfCombo
								// items; if the key is missing, a JSONException shows the
								// no-such-set toast.
								combolist = gson.fromJson(
										jo.getString("GoodList"),
										new TypeToken<List<BeanOfCombo>>() {
										}.getType());

								AdapterOfComboL adapter = new AdapterOfComboL(
										mContext, combolist);
								lv_goods.setAdapter(adapter);
								// Totals are added onto the current field values, which is why
								// onRestart zeroes them before fetching again.
								for (int i = 0; i < combolist.size(); i++) {
									Discount = Discount
											+ combolist.get(i)
													.getGoods_Discount()
											* combolist.get(i)
													.getGoods_Number();
									comboprice = comboprice
											+ combolist.get(i).getPrice()
											* combolist.get(i).getGoods_Number()
											- combolist.get(i)
													.getGoods_Discount()
											* combolist.get(i)
													.getGoods_Number();
								}
								tv_discount.setText("立省¥"
										+ String.valueOf(Discount));// 设置初始折扣价格
								// The original price is rebuilt as discounted price plus saving,
								// not summed separately.
								Ocomboprice = comboprice + Discount;// 计算原始总价
								// Shows the amounts for one set, rounded half-up to two decimals.
								tv_oprice.setText(String.valueOf(new BigDecimal(
										Ocomboprice).setScale(2,
										BigDecimal.ROUND_HALF_UP)));
								tv_comboallprice.setText(String.valueOf(new BigDecimal(
										comboprice).setScale(2,
										BigDecimal.ROUND_HALF_UP)));
							} catch (JSONException e) {
								e.printStackTrace();
								showToastL("没有该套餐");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});
	}

	/**
	 * 变化购物车总金额
	 */
	public void ChageMoney() {
		// Moves the static cart total by this set's discounted price according to cartype: 1 adds
		// one set, 2 subtracts one, 3 adds Dvalue sets. Any other value only rescales the total.
		// The result is stored rounded half-up to two decimals and shown.
		BigDecimal bd = ShoppingCartManager.totalMoney;
		switch (cartype) {
		case 1:
			bd = bd.add(BigDecimal.valueOf(comboprice));

			break;
		case 2:
			bd = bd.subtract(BigDecimal.valueOf(comboprice));
			break;
		case 3:
			bd = bd.add(BigDecimal.valueOf(comboprice).multiply(
					BigDecimal.valueOf(Dvalue)));
			break;
		default:
			break;
		}
		ShoppingCartManager.totalMoney = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv_carprice.setText("￥" + ShoppingCartManager.totalMoney.toString());
	}

	/**
	 * 购买套餐商品
	 */
	@Click(R.id.combo_rl_save)
	public void ComboaddCar() {
		// Each row is user id, goods id, quantity, shop id; quantity is the item's per-set
		// Goods_Number times the set count, e.g. 2 per set and 3 sets gives 6.
		List<Object[]> cpmbocarList = new ArrayList<Object[]>();
		String userid = ShareUserInfoUtil.getUserInfo(mContext).getUid();
		for (int i = 0; i < combolist.size(); i++) {
			BeanOfCombo combo = combolist.get(i);
			Object[] cartemp = {
					userid,
					combo.getGoods_ID(),
					combo.getGoods_Number()
							* Integer.valueOf(tv_conum.getText().toString()),
					combo.getShopID() };
			cpmbocarList.add(cartemp);
		}
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.ADDGROUPTOSHOPPINGCAR),
				AddingMap
						.getNewInstance()
						.put("Info", CombinationParams.reString(cpmbocarList))
						.toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							JSONObject jo;
							try {
								jo = new JSONObject(status.getContentAsString());
								// Success means the service reports as many added rows as the set
								// has items; otherwise its Msg is shown.
								if (jo.getInt("result") == combolist.size()) {
									new AlertDialog.Builder(mContext)
											.setTitle("提示")
											.setMessage("加入购物车成功")
											.setPositiveButton(
													"前往购物车结账",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Both choices open the next page and finish this
															// one, so back does not return here.
															Intent intent = new Intent(
																	mContext,
																	AcCartPage_.class);
															startActivity(intent);
															finish();
														}
													})
											.setNegativeButton(
													"继续查看商品",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent(
																	mContext,
																	MainActivity_.class);
															startActivity(intent);
															finish();
														}
													}).show();
								} else {
									showToastL(jo.getString("Msg"));

								}
							} catch (JSONException e) {
								// A malformed reply only prints the stack trace; no message
								// reaches the user.
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * 自定义数量对话框
	 */
	@Click(R.id.combo_tv_nts)
	void dialognum() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.numberselect_dialog, null);
		final Dialog num = new Dialog(mContext, R.style.num_dialog);
		num.show();
		num.getWindow().setContentView(layout);
		final EditText tv_dnum = (EditText) layout
				.findViewById(R.id.nsd_et_num);
		tv_dnum.setFocusable(true);
		Button bcencle = (Button) layout.findViewById(R.id.nsd_btn_cencle);// 取消
		bcencle.setOnClickListener(new View.OnClickListener() {// 创建监听事件
					@Override
					public void onClick(View view) {
						num.dismiss();
					}
				});
		Button btrue = (Button) layout.findViewById(R.id.nsd_btn_sure);// 确定
		btrue.setOnClickListener(new View.OnClickListener() {// 创建监听事件
					@Override
					public void onClick(View view) {
						// Empty input or a count below 1 is refused and the dialog stays open.
						if (tv_dnum.getText().toString().equals("") || Integer.valueOf(tv_dnum.getText().toString()) < 1) {
							showToastL("请填入加入数量");
						} else {
							cartype = 3;// 3=手动输入
							// 新数量与原数量的差值，结算时总价需加上对应差价
							Dvalue = Integer.valueOf(tv_dnum.getText()
									.toString())
									- Integer
											.valueOf(tv_conum.getText()
													.toString());
							// The typed count replaces the old one and every amount is rescaled
							// from the per-set fields, here rounded half-down instead of half-up.
							tv_conum.setText(tv_dnum.getText().toString());
							tv_discount
									.setText("立省¥"
											+ String.valueOf(Integer.valueOf(tv_dnum
													.getText().toString())
													* Discount));
							tv_oprice.setText(String.valueOf(new BigDecimal(
									Integer.valueOf(tv_dnum.getText()
											.toString())
											* Ocomboprice).setScale(2,
									BigDecimal.ROUND_HALF_DOWN)));
							tv_comboallprice
									.setText(String.valueOf(new BigDecimal(
											Integer.valueOf(tv_dnum.getText()
													.toString())
													* comboprice).setScale(2,
											BigDecimal.ROUND_HALF_DOWN)));
							// Applies the same button rule as the click handlers: at 1 subtracting
							// is disabled, above 1 it is enabled.
							if (Integer.valueOf(tv_dnum.getText().toString()) <= 1) {
								iv_subtract.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.combo_subtract_grap));
								iv_subtract.setClickable(false);
							} else {
								iv_subtract.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.combo_subtract_red));
								iv_subtract.setClickable(true);
							}
							num.dismiss();
						}

					}
				});

	}

	@Click(R.id.combo_rl_go)
	void tocar() {
		// Opens the cart without finishing, so back returns to this set and triggers onRestart.
		Intent intent = new Intent(mContext, AcCartPage_.class);
		startActivity(intent);
	}

	@Click
	void back() {
		finish();
	}

	@Click
	void Showcombopop() {
		Window window = getWindow();
		ComBoListPopwindow combopop = new ComBoListPopwindow(mContext, window,
				goodsId);
		// The popup is anchored at the bottom centre of rl_combo; the window alpha is then lowered
		// to 0.5 to dim the page behind it.
		combopop.showAtLocation(rl_combo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		// 让窗口背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onRestart() {
		// The totals must be zeroed before GetComboDetail runs, because it adds onto them and
		// would otherwise double them.
		Discount = 0.0;// 折扣总金额
		comboprice = 0.0;// 套餐总金额（折扣后）
		Ocomboprice = 0.0;// 套餐原总金额
		Dvalue = 0;// 去购物车时判断用的
		combolist.clear();
		GetComboDetail(comid);
		// Count, subtract button and cart total are reset the same way init sets them.
		tv_conum.setText("1");
		iv_subtract.setClickable(false);
		tv_carprice.setText("￥" + ShoppingCartManager.totalMoney);
		super.onRestart();
	}

}
