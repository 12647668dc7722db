/*
 * Shows the user's collected goods in a grid, loading them from the server page by page, and shows
 * the shopping cart total. initView attaches the adapter to goodsList, registers for local
 * broadcasts, fetches page 1 and hooks the scroll view's bottom edge to fetch the next page. Each
 * fetched page is appended to goodsList, which the adapter reads. A refresh therefore resets
 * pageIndex and clears the list before it fetches again. Broadcasts update the cart total, redraw
 * the rows, or restart from page 1.
 */
package com.midatix.tytx.views.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfCollectionGoods;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsForCollection;
import com.midatix.tytx.views.activity.AcCartPage_;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragement_collection_goods_layout)
public class CollectionGoods extends CommBaseFragment {

	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;

	@ViewById(R.id.id_goods_grid)
	GridView goodsGrid;

	@ViewById(R.id.myScroll)
	LoadMoreScrollView scrollView;

	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV;

	AdapterOfCollectionGoods adapterOfCollectionGoods;

	/**
	 * The adapter holds this same list. Pages are appended in arrival order, and the list is
	 * cleared only on a Collect_Change refresh.
	 */
	List<BeanOfGoodsForCollection> goodsList = new ArrayList<BeanOfGoodsForCollection>();

	/**
	 * One-based page number sent as the "page" parameter. The bottom-edge listener raises it, and
	 * a failed fetch steps it back so the same page is requested next time.
	 */
	int pageIndex = 1;

	@AfterViews
	void initView() {
		adapterOfCollectionGoods = new AdapterOfCollectionGoods(mContext,
				goodsList);
		goodsGrid.setAdapter(adapterOfCollectionGoods);

		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		inf.addAction("Collect_Change");
		// 初始化广播接收器
		initLocalBroadCastRecOpintion(inf);

		getCollGoods();

		scrollView.setOnBorderListener(new LoadMoreScrollView.OnBorderListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				// The increment comes before the fetch so the request asks for the next page;
				// after page 1 is shown, this asks for page 2.
				pageIndex++;
				getCollGoods();
			}
		});

		showCartMoney();
		
	}

	private void showCartMoney() {
		// Rounds to cents with half-down, so 12.345 shows as ￥12.34 and 12.346 as ￥12.35. An
		// exactly zero total makes the label invisible but keeps its space.
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		totalMoneyTV.setVisibility(View.VISIBLE);
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	void getCollGoods() {
		// The callback dismisses this dialog as its first step, whatever the outcome.
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCollGoods),
				AddingMap.getNewInstance()
						.put("page", new StringBuilder(String.valueOf(pageIndex)).toString()).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									List<BeanOfGoodsForCollection> listTem = gson
											.fromJson(
													result,
													new TypeToken<List<BeanOfGoodsForCollection>>() {
													}.getType());

									goodsList.addAll(listTem);
									// The loading flag is cleared only when rows came back, so an
									// empty page leaves it as it was.
									if (listTem.size() != 0) {
										scrollView.loadding = false;
									}
									adapterOfCollectionGoods
											.notifyDataSetChanged();

									// The empty-state text appears only when the first page is
									// empty; an empty later page just means the list has ended.
									if (listTem.size() == 0 && pageIndex == 1) {
										noGoodsTV.setVisibility(View.VISIBLE);
									} else {
										noGoodsTV.setVisibility(View.GONE);
									}
									
								}
							} catch (Exception e) {
								// Undoing the page bump makes the next scroll retry the same page,
								// and page 1 is never stepped below 1.
								if (pageIndex > 1) pageIndex--;
								scrollView.loadding = false;
								showToastL(e.getMessage());
							}
						} else {
							if (pageIndex > 1) pageIndex--;
							scrollView.loadding = false;
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(
					2, BigDecimal.ROUND_HALF_DOWN);
			totalMoneyTV.setVisibility(View.VISIBLE);
			// Any total of zero or less hides the label here.
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) <= 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		} else if (intent.getAction().equals("num_change")) {
			this.adapterOfCollectionGoods.notifyDataSetChanged();
		} else {
			// Reached for Collect_Change, the only other registered action. It starts over from
			// page 1 with an empty list, and the grid is redrawn when the response arrives.
			pageIndex = 1;
			goodsList.clear();
			this.getCollGoods();
		}

	}

	@Click(R.id.id_cart)
	void toCart() {
		startActivity(new Intent(mContext, AcCartPage_.class));
	}

	@Click(R.id.back_top)
	void backToTop() {
		this.scrollView.scrollTo(0, 0);
	}
}
