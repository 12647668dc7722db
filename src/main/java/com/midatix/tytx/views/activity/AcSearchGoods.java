/*
 * Shows a paged grid of goods matching a keyword, optionally limited to one shop, together with
 * the shopping cart total. initView reads the keyword and shopId from the launching intent and
 * fetches page 1. Reaching the bottom of the scroll view fetches the next page. A new keyboard
 * search resets pageIndex and clears the list before fetching again. Each response is appended to
 * goodsList and bound to the grid, and local broadcasts refresh the cart total or the grid when
 * the cart changes elsewhere.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfGoods;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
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

@EActivity(R.layout.search_goods_layout)
public class AcSearchGoods extends CommBaseActivity {

	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;

	@ViewById(R.id.id_search_key)
	EditText searchKey;

	@ViewById(R.id.id_search_goods)
	GridView goodsGV;

	@ViewById(R.id.id_no_goods)//无商品的提示
	TextView noGoodsTV;

	@ViewById(R.id.myScroll)
	LoadMoreScrollView scrollView;// 需要移动的控件

	//商品的信息的集合
	List<BeanOfGoods> goodsList = new ArrayList<BeanOfGoods>();

	//适配器
	AdapterOfGoods adapterOfGoods;

	//进入搜索结果的店铺
	String shopId = null;

	//需要通过搜索条件进行查询的文字
	String searchText = null;

	//分页的页面
	int pageIndex = 1;

	@AfterViews
	void initView() {
		super.init("");

		//显示购物车的金额
		showCartMoney();

		//获取商铺的ID号
		shopId = getIntent().getStringExtra("shopId");

		//获取了搜索出来的文字
		searchText = getIntent().getStringExtra("searchText");

		//设置了搜索文字提示
		searchKey.setHint(searchText);

		//获取了商品
		getGoodsForSearch(searchText);

		scrollView.setOnBorderListener(new LoadMoreScrollView.OnBorderListener() {

			@Override
			public void onTop() {
			}

			// Each bottom hit moves to the following page and fetches it with the current
			// searchText, so results accumulate; after the first load, for example, pageIndex goes
			// from 1 to 2.
			@Override
			public void onBottom() {
				pageIndex++;
				getGoodsForSearch(searchText);
			}
		});

		//广播监听
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		initLocalBroadCastRecOpintion(inf);

		//添加点击搜索出来的监听事件
		searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's search action starts a new search. A blank keyword returns
				// false, so the editor falls back to its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					String keyText = searchKey.getText().toString().trim();

					if (keyText == null || keyText.length() == 0) {
						return false;
					}

					//后续分页使用新的搜索文字
					searchText = keyText;

					//清空显示的商品数据
					goodsList.clear();
					// searchText was replaced above so that later pages use the new keyword. The
					// list is cleared and pageIndex is reset to 1 so the response starts a fresh
					// result set instead of being appended to the old one.
					if (adapterOfGoods != null) {
						adapterOfGoods.notifyDataSetChanged();//更新商品的信息
					}

					//页面
					pageIndex = 1;

					//获取了商品
					getGoodsForSearch(keyText);

					return true;

				}

				return false;
			}
		});

		//点击搜索内容清空
		searchKey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the field wipes both the typed text and the hint.
				searchKey.setText("");
				searchKey.setHint("");
			}
		});
	}

	/**
	 * 显示购物车中的金额
	 */
	private void showCartMoney() {
		// Rounds half-down to two places, so 12.345 shows as 12.34 and 12.346 as 12.35. Because
		// compareTo ignores scale, 0.00 counts as zero and hides the label. The label is made
		// visible first so that a label hidden earlier reappears once the total is non-zero.
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);

		totalMoneyTV.setVisibility(View.VISIBLE);

		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	/**
	 * 根据条件查询商品
	 */
	private void getGoodsForSearch(String searchText) {

		// A missing shop id is sent as an empty string, and the field keeps that value for later
		// pages.
		if (shopId == null) {
			shopId = "";
		}

		showProgressDialog();

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsByCondition),
				AddingMap.getNewInstance()
						.put("PageIndex", pageIndex + "")
						.put("Keywords", searchText).put("ShopId", shopId)
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {

						dissmissProgressDialog();

						if (status != null) {
							try {
								String result = status.getContentAsString();

								if (result != null) {
									// 获取数据
									Gson gson = new Gson();
									List<BeanOfGoods> goodsListTem = gson
											.fromJson(
													result,
													new TypeToken<List<BeanOfGoods>>() {
													}.getType());
									
									// Results are always appended, so a new search must clear
									// goodsList and reset pageIndex first. A fresh adapter is
									// bound on each response, always over the same list.
									goodsList.addAll(goodsListTem);

									adapterOfGoods = new AdapterOfGoods(
											mContext, goodsList);

									goodsGV.setAdapter(adapterOfGoods);

									// The empty-result tip appears only when page 1 returns
									// nothing. An empty later page just hides the tip and leaves
									// the earlier results on screen.
									if(goodsListTem.size() == 0 && pageIndex == 1){//没有获取到商品信息的提示
										//显示没有商品的数据
										noGoodsTV.setVisibility(View.VISIBLE);
									}else{
										noGoodsTV.setVisibility(View.GONE);
									}
								}

							} catch (Exception e) {
								// A parsing failure and a null status both end in the same network
								// error toast, while a null body shows nothing.
								showToastL("友好提示：网络错误，请稍后重试");
							}

						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});

	}

	/**
	 * 回到顶部
	 */
	@Click(R.id.back_top_btn)
	void backToTop() {
		scrollView.scrollTo(0, 0);
	}

	/**
	 * 接受到广播
	 */
	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);

		// dataChange and onlyDataChange redraw the total straight from ShoppingCartManager, here
		// without the two-decimal rounding that showCartMoney applies. num_change only redraws the
		// grid items.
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
			if (adapterOfGoods != null) {
				adapterOfGoods.notifyDataSetChanged();
			}
		}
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
	 * 进入到商品的详情
	 */
	public void toGoodsDetail(View viewTemp) {
		/* 商品 */
		BeanOfGoods goods = (BeanOfGoods) ((ViewGroup) viewTemp).getChildAt(0)
				.getTag();
		
		// The clicked item must be a ViewGroup whose first child carries its BeanOfGoods as tag.
		// That bean's id, price and shop name are passed to the detail screen.
		Intent intent = new Intent(mContext, AcGoodsDetail_.class);

		intent.putExtra("goodsId", goods.getGoodsId());
		intent.putExtra("goodsPrice", goods.getPrice());
		intent.putExtra("shopName", goods.getShopName());
		startActivity(intent);
	}
}
