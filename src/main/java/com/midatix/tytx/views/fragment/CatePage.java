/*
 * Browses goods by category with a paged, refreshable list. initView builds the adapter, list
 * footer, scroll paging, broadcast filter, search box and scroll arrows. It then calls
 * initFirstCate, which fills the first-level row from MainPage_.firstCateList and selects index 0.
 * Selecting a first-level category calls showSecCate, which rebuilds the second-level row with a
 * leading "all" entry and requests page 1. Clicks, scrolling and pull-to-refresh all change the
 * shared globalCateId, globalCateType, pageIndex and loadAll fields, then call showGoods.
 * showGoods stamps each listing with requestSeq so replies from an abandoned listing are ignored.
 */
package com.midatix.tytx.views.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfBuyGoods;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.MyHorizontalScrollview;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoods;
import com.midatix.tytx.model.BeanOfMainCate;
import com.midatix.tytx.views.activity.AcCartPage_;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;

@EFragment(R.layout.order_buy_noback_layout)
public class CatePage extends CommBaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	@ViewById(R.id.id_buygoods_list)
	ListView listView;

	/**
	 * The adapter is built on this exact list, so it is only cleared or appended to and then
	 * notifyDataSetChanged is called. It is never replaced.
	 */
	List<BeanOfGoods> goodsList = new ArrayList<BeanOfGoods>();
	AdapterOfBuyGoods adapterOfBuyGoods;

	@ViewById(R.id.swipe_container)
	SwipeRefreshLayout mSwipeLayout;

	@ViewById(R.id.id_buy_goodsclass_con)
	ViewGroup viewGroup;

	@ViewById(R.id.id_buy_num)
	TextView buyNum;

	/**
	 * These two views come from the footer inflated in initView, not from the fragment layout.
	 */
	ProgressBar bottomProgressBar;
	TextView bottomTipText;

	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;

	@ViewById(R.id.id_search_text)
	EditText searchText;

	@ViewById(R.id.id_first_cate_con)
	LinearLayout firstCateCon;

	@ViewById(R.id.id_first_cate_scroll)
	MyHorizontalScrollview firstCateScroll;
	
	@ViewById(R.id.id_right_arrow)
	ImageView rightArrowImg;
	
	@ViewById(R.id.id_left_arrow)
	ImageView leftArrowImg;
	
	View loadMore;

	@ViewById(R.id.id_goods_add)
	View addNum;
	@ViewById(R.id.id_goods_des)
	View desNum;
	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV;

	/**
	 * Set true when a page comes back empty or cannot be parsed, which stops scroll paging. A
	 * category change or refresh resets it to false.
	 */
	private boolean loadAll = false;

	/**
	 * The currently selected item views. They are compared by identity so a click on the already
	 * selected item does nothing.
	 */
	View firstCateView = null;
	View secCateView = null;

	/**
	 * The category being listed. A type of 1 sends the id as FirstCatId and 2 sends it as
	 * SecCatId. Paging and refresh reuse these values.
	 */
	int globalCateId;
	int globalCateType;

	/**
	 * Page numbers start at 1; page 1 means a new listing and resets the list.
	 */
	int pageIndex = 1;
	int requestSeq = 0; // 当前商品列表请求的序号
	boolean loading = false; // 是否有商品列表请求未返回

	boolean firstLoad = true;

	@AfterViews
	void initView() {
		showCartMoney();
		adapterOfBuyGoods = new AdapterOfBuyGoods(mContext, goodsList);
		listView.setAdapter(adapterOfBuyGoods);
		mSwipeLayout.setOnRefreshListener(this);
		loadMore = infla.inflate(R.layout.listview_pull_to_addmore, null);
		bottomTipText = (TextView) loadMore.findViewById(R.id.bottom_tip);
		bottomTipText.setVisibility(View.GONE);
		bottomProgressBar = (ProgressBar) loadMore
				.findViewById(R.id.bottom_progress);
		listView.addFooterView(loadMore);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer's position equals the adapter's count. For example, with 20 goods and
				// the footer visible, first=15 and visible=6 give lastItem=20, which matches
				// getCount().
				lastItem = firstVisibleItem + visibleItemCount - 1;// 减1是因为上面加了个addFooterView
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped on the footer, no request is
				// pending, and the last reply was not empty.
				if (loadAll == false && !loading
						&& lastItem == adapterOfBuyGoods.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Incremented before the call because showGoods reads pageIndex. Since it is
					// above 1, requestSeq is not bumped and the reply is appended.
					pageIndex++;
					bottomTipText.setText("正在加载");
					bottomProgressBar.setVisibility(View.VISIBLE);
					showGoods(globalCateId, globalCateType);
				}
			}
		});

		initFirstCate();

		// recLocalBroadCast receives these actions. Only dataChange and onlyDataChange update the
		// money label, but each action refreshes the list.
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		inf.addAction("reload_cate");
		inf.addAction("reload_cart");
		initLocalBroadCastRecOpintion(inf);

		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 回车键,搜索
							String key = searchText.getText().toString().trim();
							// An empty query starts no search and returns false, so the keyboard
							// keeps its default handling.
							if (key == null || key.length() == 0) {
								return false;
							} else {
								Intent intent = new Intent(mContext,
										AcSearchGoods_.class);
								intent.putExtra("searchText", key);
								startActivity(intent);
								return true;
							}
						}
						return false;
					}
				});

		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both the text and the hint on tap gives the user an empty field to type
				// into.
				searchText.setText("");
				searchText.setHint("");
			}
		});
		
		firstCateScroll.setOnScollS(new MyHorizontalScrollview.ScollChange() {
			@Override
			public void scrollchange() {
				int s = firstCateScroll.getScrollX();
				// The left arrow appears once the row has scrolled more than 10px from its start.
				if (s > 10) {
					leftArrowImg.setVisibility(View.VISIBLE);
				} else if(s <= 10) {
					leftArrowImg.setVisibility(View.GONE);
				}
				
				
				// p is the content width still to the right of the visible left edge. For example,
				// content 800, viewport 360 and s=430 give p=370, which is not above 370, so the
				// right arrow hides.
				int p = firstCateCon.getMeasuredWidth() - s;
				if(p <= firstCateScroll.getMeasuredWidth() + 10) {
					rightArrowImg.setVisibility(View.GONE);
				} else if(p > firstCateScroll.getMeasuredWidth() + 10){
					rightArrowImg.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void showCartMoney() {
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
		totalMoneyTV.setVisibility(View.VISIBLE);
		// compareTo ignores scale, so 0.00 also counts as zero and hides the label. Totals of
		// 10000 or more show a capped text.
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else if (totalMoneyBD.compareTo(new BigDecimal(10000)) >= 0) {
			totalMoneyTV.setText("￥9999+");
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	// 初始化一级分类
	private void initFirstCate() {
		showProgressDialog();
		// cateId stays 0, so only the first category (i == 0) is preselected. With an empty list
		// no category is selected and no request starts.
		int cateId = 0;
		List<BeanOfMainCate> firstCateList = MainPage_.firstCateList;
		for (int i = 0; i < firstCateList.size(); i++) {
			BeanOfMainCate cateObj = firstCateList.get(i);
			final ViewGroup firstCateVG = (ViewGroup) infla.inflate(
					R.layout.item_goods_first_cate_layout, null, false);
			TextView textView = (TextView) firstCateVG
					.findViewById(R.id.id_first_cate_name);
			final View vTem = firstCateVG.findViewById(R.id.id_first_cate_view);
			textView.setText(cateObj.getName());
			// The tag carries the category bean, which onClick reads back to build its
			// second-level row.
			firstCateVG.setTag(cateObj);
			firstCateVG.setOnClickListener(this);
			firstCateCon.addView(firstCateVG);
			if (cateId == cateObj.getCatId() || (cateId == 0 && i == 0)) {
				// Deferred until after layout, because getX and the measured widths are still 0
				// here. This centers the item; for example, x=400, viewport 360 and item 80 scroll
				// to 400-180+40=260.
				firstCateScroll.post(new Runnable() {
					@Override
					public void run() {
						int w = (int) firstCateVG.getX();
						int p =  w-firstCateScroll.getMeasuredWidth()/2 + firstCateVG.getMeasuredWidth()/2;
						firstCateScroll.scrollTo(p, 0);
					}
				});
				vTem.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(
						R.color.comm_green_color));
				firstCateView = firstCateVG;
				showSecCate(cateObj);
			}
		}
	}

	private void showSecCate(BeanOfMainCate cateObj) {
		// Removes the previous category's second-level items, including its old "all" entry.
		viewGroup.removeAllViews();
		final ViewGroup childAllVG = (ViewGroup) infla.inflate(
				R.layout.item_buy_childclass_layout, null, false);
		// Relies on the item layout's first child being a TextView; resetSecCateStyle and onClick
		// rely on the same thing.
		TextView childAllTV = (TextView) childAllVG.getChildAt(0);
		childAllTV.setText("全部");
		childAllTV.setTextColor(Color.WHITE);
		childAllTV.setBackgroundColor(getResources().getColor(
				R.color.comm_green_color));

		// The "all" entry lists the first-level id with type 1, not a second-level id.
		final int firstCateId = cateObj.getCatId();
		childAllVG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果二级分类没变化则不需要点击
				if (secCateView != childAllVG) {
					loadAll = false;
					secCateView = childAllVG;
					pageIndex = 1;
					globalCateId = firstCateId;
					globalCateType = 1;
					goodsList.clear();
					adapterOfBuyGoods.notifyDataSetChanged();
					showProgressDialog();
					showGoods(globalCateId, globalCateType);
					resetSecCateStyle();
					TextView text = (TextView) childAllVG.getChildAt(0);
					text.setTextColor(Color.WHITE);
					text.setBackgroundColor(getResources().getColor(
							R.color.comm_green_color));
				}
			}
		});
		// Selecting a first-level category immediately lists its "all" goods from page 1 and marks
		// "all" as selected.
		loadAll = false;
		pageIndex = 1;
		viewGroup.addView(childAllVG);
		secCateView = childAllVG;
		goodsList.clear();
		adapterOfBuyGoods.notifyDataSetChanged();
		showProgressDialog();
		// The request takes its arguments directly. The globals assigned just after are what later
		// paging and refresh read.
		showGoods(firstCateId, 1);

		globalCateId = firstCateId;
		globalCateType = 1;
		List<BeanOfMainCate> secCateList = cateObj.getChildList();
		for (int j = 0; j < secCateList.size(); j++) {
			BeanOfMainCate secCate = secCateList.get(j);
			ViewGroup childClassVG = (ViewGroup) infla.inflate(
					R.layout.item_buy_childclass_layout, null, false);
			TextView childTV = (TextView) childClassVG.getChildAt(0);
			childTV.setText(secCate.getName());
			// Stores the Integer id, which onClick unboxes with a cast.
			childClassVG.setTag(secCate.getCatId());
			childClassVG.setOnClickListener(this);
			viewGroup.addView(childClassVG);
		}
	}

	@Override
	public void onClick(View view) {
		// 一级分类
		if (view.getId() == R.id.id_first_cate_layout) {
			// 如果一级分类没变化则不需要点击
			if (firstCateView != view) {
				firstCateView = view;
				BeanOfMainCate cateObj = (BeanOfMainCate) view.getTag();
				// Rebuilds the second-level row and starts loading before the first-level row is
				// restyled.
				showSecCate(cateObj);
				resetFirstCateStyle();
				TextView firstCateName = (TextView) view
						.findViewById(R.id.id_first_cate_name);
				firstCateName.setTextColor(getResources().getColor(
						R.color.comm_green_color));
				View viewTem = view.findViewById(R.id.id_first_cate_view);
				viewTem.setVisibility(View.VISIBLE);
			}
		}
		// 二级分类
		else if (view.getId() == R.id.id_child_class) {
			// 如果二级分类没变化则不需要点击
			if (secCateView != view) {
				loadAll = false;
				secCateView = view;
				pageIndex = 1;
				globalCateId = (Integer) view.getTag();
				globalCateType = 2;
				goodsList.clear();
				adapterOfBuyGoods.notifyDataSetChanged();
				showProgressDialog();
				showGoods(globalCateId, globalCateType);

				resetSecCateStyle();
				ViewGroup itemViewGroup = (ViewGroup) view;
				((TextView) itemViewGroup.getChildAt(0))
						.setTextColor(Color.WHITE);
				((TextView) itemViewGroup.getChildAt(0))
						.setBackgroundColor(getResources().getColor(
								R.color.comm_green_color));
			}
		}

	}

	private void resetFirstCateStyle() {
		// Clears the highlight from every item; the caller then highlights the selected one.
		for (int j = 0; j < firstCateCon.getChildCount(); j++) {
			View itemView = firstCateCon.getChildAt(j);
			TextView firstCateName = (TextView) itemView
					.findViewById(R.id.id_first_cate_name);
			firstCateName.setTextColor(getResources().getColor(
					R.color.comm_font_color));
			View viewTem = itemView.findViewById(R.id.id_first_cate_view);
			viewTem.setVisibility(View.INVISIBLE);
		}
	}

	private void resetSecCateStyle() {
		for (int j = 0; j < viewGroup.getChildCount(); j++) {
			ViewGroup itemView = (ViewGroup) viewGroup.getChildAt(j);
			((TextView) itemView.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.comm_font_color));
			((TextView) itemView.getChildAt(0)).setBackgroundColor(getResources()
					.getColor(R.color.comm_light_grey));
		}
	}

	// 根据一级二级分类显示商品
	private void showGoods(final int cateId, final int cateFlag) {
		String cateLeve = null;
		// Only flags 1 and 2 map to a parameter key.
		if (cateFlag == 1) {
			cateLeve = "FirstCatId";
		} else if (cateFlag == 2) {
			cateLeve = "SecCatId";
		}

		Map<String, String> params = AddingMap.getNewInstance()
				.put("PageIndex", pageIndex + "").put(cateLeve, cateId + "")
				.toParamMap();
		// Only a new listing advances the sequence. For example, page 1 is sent with seq 3;
		// switching category sends seq 4, so the late seq-3 reply is dropped, while page 2 of the
		// seq-4 listing still carries 4.
		if (pageIndex == 1) {
			requestSeq++;
		}
		final int seq = requestSeq;
		loading = true;
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsByCondition), params,
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						// 分类已切换或已刷新，丢弃旧请求的返回数据
						if (seq != requestSeq) {
							return;
						}
						loading = false;
						dissmissProgressDialog();
						if (null != status) {
							try {
								String result = status.getContentAsString();
								// This return is inside the try block, so the finally block still
								// stops refreshing and resets the footer.
								if (result == null) {
									return;
								}
								// Parsing as a JSONArray first means a body that is not an array
								// throws and goes to the catch branch.
								Log.e("Catepagenum",
										new JSONArray(result).toString());
								Gson gson = new Gson();
								List<BeanOfGoods> listTem = gson.fromJson(
										result,
										new TypeToken<List<BeanOfGoods>>() {
										}.getType());
								// 如果返回数据为空
								if (listTem.size() == 0) {
									if (pageIndex == 1) {
										noGoodsTV.setVisibility(View.VISIBLE);
										bottomTipText.setVisibility(View.GONE);
									}
									loadAll = true;
								} else {
									bottomTipText.setVisibility(View.VISIBLE);
									noGoodsTV.setVisibility(View.GONE);
									goodsList.addAll(listTem);
									adapterOfBuyGoods.notifyDataSetChanged();
								}
							} catch (Exception e) {
								loadAll = true;
								if (pageIndex == 1) {
									noGoodsTV.setVisibility(View.VISIBLE);
									bottomTipText.setVisibility(View.GONE);
								}
								showToastL(e.getMessage());
							} finally {
								// Runs after every parsed reply whether it succeeded or failed. It
								// replaces the "loading" footer text set by the scroll listener.
								mSwipeLayout.setRefreshing(false);
								bottomTipText.setText("没有更多了");
								bottomProgressBar.setVisibility(View.GONE);
							}
						} else {
							// A null status is treated as a network error; only a toast is shown
							// here.
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	public void toGoodsDetail(View viewTemp) {
		// Relies on the row's layout: the first child of its first child carries the BeanOfGoods
		// tag.
		ViewGroup viewGroup = (ViewGroup) ((ViewGroup) viewTemp).getChildAt(0);
		BeanOfGoods goods = (BeanOfGoods) viewGroup.getChildAt(0).getTag();

		Intent intent = new Intent(mContext, AcGoodsDetail_.class);
		intent.putExtra("goodsId", goods.getGoodsId());
		intent.putExtra("goodsPrice", goods.getPrice());
		intent.putExtra("shopName", goods.getShopName());
		startActivity(intent);
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// Uses the same display rules as showCartMoney, while the adapter refresh below runs for
		// every received action.
		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
			totalMoneyTV.setVisibility(View.VISIBLE);
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else if (totalMoneyBD.compareTo(new BigDecimal(10000)) >= 0) {
				totalMoneyTV.setText("￥9999+");
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		}
		adapterOfBuyGoods.notifyDataSetChanged();
	}

	/**
	 * Written by onScroll and read by onScrollStateChanged to detect that the footer was reached.
	 */
	private int lastItem;

	@Click(2131230800)
	void toCart() {
		startActivity(new Intent(mContext, AcCartPage_.class));
	}

	// 手动刷新商品列表
	@Override
	public void onRefresh() {
		// Reloads page 1 of the current category. Because pageIndex is 1, showGoods advances
		// requestSeq and any reply still in flight is dropped. The swipe indicator is cleared in
		// showGoods' finally block.
		pageIndex = 1;
		loadAll = false;
		goodsList.clear();
		adapterOfBuyGoods.notifyDataSetChanged();
		showGoods(globalCateId, globalCateType);
	}
}
