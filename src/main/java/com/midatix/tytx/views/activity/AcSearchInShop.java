/*
 * Shows one shop's header (name, products, promotion, delivery minimum and favourite state) above
 * a grid of its goods, together with the cart total. initView fetches the header and the first
 * page of goods under one progress dialog. A keyboard search here does not filter in place; it
 * opens AcSearchGoods with the keyword and this shopId. The favourite icon sends an add or a
 * remove request according to collectiontype, which each confirmed response flips. Local
 * broadcasts keep the cart total and the grid current.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfGoods;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoods;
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

@EActivity(R.layout.search_goods_inshop_layout)
public class AcSearchInShop extends CommBaseActivity {

	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;

	@ViewById(R.id.id_search_key)
	EditText searchKey;

	@ViewById(R.id.id_goods_inshop)
	GridView shopGoodsGV;

	@ViewById(R.id.id_scroll)
	ScrollView scroll;

	@ViewById(R.id.id_supplier_name)
	TextView shopNameTV;// 供应商

	@ViewById(R.id.id_supplier_goods)
	TextView supplierGoodsTV;// 代理产品

	@ViewById(R.id.id_eval_policy)
	TextView evalPolicyTV;// 优惠政策

	@ViewById(R.id.id_pstj)
	TextView pstjTV;// 配送条件
	@ViewById(R.id.supplier_iv_collection)
	ImageView iv_collection;

	// 商品的信息的集合
	List<BeanOfGoods> goodsList = new ArrayList<BeanOfGoods>();

	// 适配器
	AdapterOfGoods adapterOfGoods;

	// 进入搜索结果的店铺
	String shopId = null;
	// 分页的页面
	int pageIndex = 1;
	/**
	 * 0 means the shop is not in the user's favourites and 1 means it is. The value is set from
	 * IsCollection and changed only after the server confirms an add or a remove.
	 */
	int collectiontype;

	@AfterViews
	void initView() {
		super.init("");

		// 设置搜索提示
		searchKey.setHint("搜索店内商品");

		// 获取商铺的ID号
		shopId = getIntent().getStringExtra("shopId");

		// 获取商店的头部
		showProgressDialog();
		// The dialog shown above is dismissed by both the shop-info callback and the goods
		// callback, so it closes as soon as either of them runs.
		getShopInfo();

		// 获取商品
		getGoodsList();

		// 显示购物车的金额
		showCartMoney();

		// 设置商品的数据源
		adapterOfGoods = new AdapterOfGoods(mContext, goodsList);
		// The adapter wraps the same goodsList that getGoodsList's callback fills, and that
		// callback notifies this adapter.
		shopGoodsGV.setAdapter(adapterOfGoods);

		// 广播监听
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		initLocalBroadCastRecOpintion(inf);

		// 添加点击搜索出来的监听事件
		searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean result = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					String keyText = searchKey.getText().toString().trim();

					if (keyText == null || keyText.length() == 0) {
						return false;
					}

					// The result screen receives the trimmed keyword and this shop's id, so its
					// results stay within this shop. A blank keyword opens nothing.
					Intent intent = new Intent(mContext,
							AcSearchGoods_.class);
					intent.putExtra("searchText", keyText);
					intent.putExtra("shopId", shopId);
					startActivity(intent);

					result = true;
				}

				return result;
			}
		});
		// 点击搜索内容清空
		searchKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchKey.setText("");
				searchKey.setHint("");
			}
		});
	}

	/**
	 * 显示购物车中的金额
	 */
	private void showCartMoney() {
		// Rounds half-down to two places, so 8.125 shows as 8.12. A zero total, including 0.00,
		// hides the label.
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);

		totalMoneyTV.setVisibility(View.VISIBLE);

		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	/**
	 * Only a null status produces a toast. A JSON error, whether from parsing or from
	 * showShopInfo, is swallowed, which leaves the header partly or wholly unfilled.
	 */
	private void getShopInfo() {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getShopInfo),
				AddingMap.getNewInstance().put("ShopID", shopId).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {

						dissmissProgressDialog();

						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									showShopInfo(jo);
								}

							} catch (Exception e) {
							}

						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Each getString and getInt throws if its key is missing, so every later field, the favourite
	 * icon and its click listener are then left unset. For example, without Proxy only the shop
	 * name is shown.
	 */
	private void showShopInfo(JSONObject jo) throws JSONException {
		shopNameTV.setText(jo.getString("ShopName"));
		supplierGoodsTV.setText("代理产品：" + jo.getString("Proxy"));
		evalPolicyTV.setText("优惠政策：" + jo.getString("SalesPromotion"));
		pstjTV.setText("配送条件：满" + jo.getString("ShopMinPrice") + "元起送");
		if (jo.getInt("IsCollection") == 0) {
			iv_collection.setImageDrawable(getResources().getDrawable(
					R.drawable.supplierd_uncollege));
			collectiontype = 0;
		} else {
			iv_collection.setImageDrawable(getResources().getDrawable(
					R.drawable.supplierd_college));
			collectiontype = 1;
		}
		// String.valueOf on jo.get accepts the id whether the JSON holds it as a number or as a
		// string. The final local copy is what the click listener captures.
		final String shopid = String.valueOf(jo.get("ShopsID"));
		iv_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// collectiontype is read at click time, not when the listener was attached, so the
				// request follows the latest confirmed state.
				if (collectiontype == 0) {
					Addcollection(shopid);
				} else {
					moveCollection(shopid);
				}
			}
		});
	}

	/**
	 * Sends the logged-in user's uid, the shop id and isCollect 1. Success is a result string
	 * equal to "1", which switches the icon and collectiontype to collected; otherwise the
	 * server's msg is shown. The text of any exception is shown as a toast.
	 */
	public void Addcollection(String shopid) {
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.ADDSHOP_COLLECTION),
				AddingMap
						.getNewInstance()
						.put("userID",
								String.valueOf(ShareUserInfoUtil.getUserInfo(mContext).getUid())).put("shopID", shopid)
						.put("isCollect", "1").toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String content = status.getContentAsString();
								if (content != null) {
									JSONObject object = new JSONObject(content);
									if (object.getString("result").equals("1")) {
										iv_collection
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.supplierd_college));
										collectiontype = 1;
									} else {
										showToastL(object.getString("msg"));
									}

								}
							} catch (Exception e) {
								showToastL(e.toString());
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Success is an integer result above zero, for example 1, which restores the uncollected icon
	 * and sets collectiontype to 0. Only a JSONException is caught, and it is logged without a
	 * toast.
	 */
	public void moveCollection(String shopid) {

		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.REMOVESHOP_COLLECTION),
				AddingMap
						.getNewInstance()
						.put("userID",
								String.valueOf(ShareUserInfoUtil.getUserInfo(mContext).getUid())).put("shopID", shopid)
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String content = status.getContentAsString();
								Log.e("removeshop", content);
								JSONObject object = new JSONObject(content);
								if (object.getInt("result") > 0) {
									showToastL("取消成功");
									iv_collection.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.supplierd_uncollege));
									collectiontype = 0;
								} else {
									showToastL(object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("Eremoveshop", e.toString());
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * 查询商品的集合
	 */
	private void getGoodsList() {

		// Requests the shop's goods without a keyword. pageIndex stays 1 in this class, so
		// goodsList is cleared before each response is added and the grid shows only the latest
		// page.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsByCondition),
				AddingMap.getNewInstance()
						.put("PageIndex", pageIndex + "").put("ShopId", shopId)
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {

						dissmissProgressDialog();

						if (status != null) {
							try {
								String result = status.getContentAsString();

								if (result != null) {
									if (pageIndex == 1) {
										// 清空数据
										goodsList.clear();
									}

									// 获取数据
									Gson gson = new Gson();
									List<BeanOfGoods> listTem = gson
											.fromJson(
													result,
													new TypeToken<List<BeanOfGoods>>() {
													}.getType());

									// An empty response adds nothing and skips the notify call.
									if (listTem.size() != 0) {
										goodsList.addAll(listTem);
										adapterOfGoods.notifyDataSetChanged();
									}
								}

							} catch (Exception e) {
								showToastL(e.getMessage());
							}

						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});

	}

	/**
	 * 进入分类
	 */
	@Click(R.id.id_btn_toclass)
	void toCate() {
		Intent intent = new Intent(mContext, AcBuyGoods_.class);
		startActivity(intent);
	}

	/**
	 * 进入购物车
	 */
	@Click(R.id.id_btn_cart)
	void toCart() {
		Intent intent = new Intent(mContext, AcCartPage_.class);
		startActivity(intent);
	}

	/**
	 * 回到顶部
	 */
	@Click(R.id.back_top_btn)
	void backToTop() {
		scroll.scrollTo(0, 0);
	}

	/**
	 * 去商品详情页
	 * 
	 * @param viewTemp
	 *            商品项的视图，第一个子视图的tag为商品
	 */
	public void toGoodsDetail(View viewTemp) {
		/* 商品 */
		BeanOfGoods goods = (BeanOfGoods) ((ViewGroup) viewTemp).getChildAt(0)
				.getTag();

		Intent intent = new Intent(mContext, AcGoodsDetail_.class);

		// The goods id, price and shop name read from that tag are what the detail screen
		// receives.
		intent.putExtra("goodsId", goods.getGoodsId());
		intent.putExtra("goodsPrice", goods.getPrice());
		intent.putExtra("shopName", goods.getShopName());

		startActivity(intent);
	}

	/**
	 * 接受到广播
	 */
	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);

		// dataChange and onlyDataChange redraw the total from ShoppingCartManager without
		// rounding. num_change redraws the grid and relies on the adapter set in initView.
		if (intent.getAction().equals("dataChange")
				|| (intent.getAction().equals("onlyDataChange"))) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;

			totalMoneyTV.setVisibility(View.VISIBLE);

			if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}

		} else if (intent.getAction().equals("num_change")) {
			adapterOfGoods.notifyDataSetChanged();
		}
	}
}
