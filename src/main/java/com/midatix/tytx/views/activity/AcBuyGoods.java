/*
 * Shows a two-level category browser over a paged goods list, plus the cart total. The top-level
 * categories come from MainPage_.firstCateList and sit in a horizontal strip. Choosing one
 * rebuilds the second-level row through showSecCate, and a selection there sets globalCateId and
 * globalCateType and resets paging before showGoods fetches page 1. Scrolling to the list footer
 * or pulling to refresh calls showGoods again with the same globals, and requestSeq drops
 * responses that belong to an earlier selection. Local broadcasts keep the total and the rows
 * current, and the search box passes its text to a separate search activity.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.MyHorizontalScrollview;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoods;
import com.midatix.tytx.model.BeanOfMainCate;
import com.midatix.tytx.views.fragment.MainPage_;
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

/**
 * 购物页面
 */
@EActivity(R.layout.order_buy_layout)
public class AcBuyGoods extends CommBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

	@ViewById(R.id.id_left_arrow) // 左侧的箭头
	ImageView leftArrowImg;
	@ViewById(R.id.id_right_arrow) // 右侧的箭头
	ImageView rightArrowImg;
	@ViewById(R.id.id_first_cate_con) // 一级分类容器
	LinearLayout firstCateCon;
	@ViewById(R.id.id_buy_goodsclass_con) // 二级目录容器
	ViewGroup viewGroup;
	@ViewById(R.id.id_first_cate_scroll) // 一级分类那个scrollow
	MyHorizontalScrollview firstCateScroll;
	@ViewById(R.id.id_buygoods_list)
	ListView listView;
	@ViewById(R.id.id_search_text) // 搜索输入框
	EditText searchText;
	@ViewById(R.id.id_goods_add)
	View addNum; // + 号
	@ViewById(R.id.id_goods_des)
	View desNum; // - 号
	@ViewById(R.id.id_buy_num)
	TextView buyNum; // 购买数量
	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV; //总金额
	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV; // 没有商品提示
	@ViewById(R.id.swipe_container)
	SwipeRefreshLayout mSwipeLayout;
	AdapterOfBuyGoods adapterOfBuyGoods;
	/**
	 * Shared with the adapter, so every clear or addAll must be followed by notifyDataSetChanged.
	 */
	List<BeanOfGoods> goodsList = new ArrayList<BeanOfGoods>();
	View loadMore; // 底部栏位
	ProgressBar bottomProgressBar; // 滚动到最底部的加载圈圈
	TextView bottomTipText; //底部的提示信息
	/**
	 * Index of the last visible list row, footer included, updated on every scroll callback.
	 */
	private int lastItem;
	/**
	 * Set true when a page comes back empty or fails to parse. It blocks scroll loading until a
	 * new selection or a refresh resets it.
	 */
	private boolean loadAll = false; // 是否全部加载完

	/**
	 * Compared by identity so a second tap on the already selected category does nothing.
	 */
	View firstCateView = null; // 一级分类当前的View
	View secCateView = null; // 二级分类当前的View
	int pageIndex = 1; // 查询的第几页
	int globalCateId; // 全局记录当前查询的CateId
	/**
	 * 1 means globalCateId is a first-level id (sent as FirstCatId), 2 means a second-level id
	 * (sent as SecCatId).
	 */
	int globalCateType; // 全局记录当前的查询类型
	boolean firstLoad = true; // 是否是第一次加载
	/**
	 * Bumped only for page-1 requests. Each callback compares it with its captured copy and
	 * ignores the response if a newer list was started.
	 */
	int requestSeq = 0; // 当前商品列表请求的序号
	/**
	 * Set when a request is sent and cleared by its current-sequence callback, so a second page is
	 * not requested while one is pending.
	 */
	boolean loading = false; // 是否有商品列表请求未返回

	@AfterViews
	void initView() {
		super.init("");
		showCartMoney();
		adapterOfBuyGoods = new AdapterOfBuyGoods(this, goodsList);
		listView.setAdapter(adapterOfBuyGoods);
		mSwipeLayout.setOnRefreshListener(this);
		// 增加底部栏位
		loadMore = infla.inflate(R.layout.listview_pull_to_addmore, null);
		bottomTipText = (TextView) loadMore.findViewById(R.id.bottom_tip);
		bottomTipText.setVisibility(View.GONE);
		bottomProgressBar = (ProgressBar)loadMore.findViewById(R.id.bottom_progress);
		// The footer sits right after the last goods row, at position adapter.getCount(), which is
		// what the scroll listener tests for.
		listView.addFooterView(loadMore);
		
		// 滚动到底部时加载下一页
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Example: 20 goods, first visible 12, 9 visible gives 12 + 9 - 1 = 20, which is
                // the footer's position.
                lastItem = firstVisibleItem + visibleItemCount - 1; //当前屏幕的最后一个可见Item
                
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                // Loads the next page only when the footer is in view, scrolling has stopped,
                // nothing is pending and the last page has not yet come back empty.
                if (!loadAll && !loading && lastItem == adapterOfBuyGoods.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                   // Incremented before showGoods, so the request keeps the current requestSeq and
                   // its rows are appended to the list.
                   pageIndex++;
                   bottomTipText.setText("正在加载");
                   bottomProgressBar.setVisibility(View.VISIBLE);
                   showGoods(globalCateId, globalCateType);
                }
            }
        });

		initFirstCate(); // 初始化一级分类
		// 初始化本地广播
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		initLocalBroadCastRecOpintion(inf);

		/**
		 * 提交搜索
		 */
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false for other actions, or for an empty query, leaves the key to
				// default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = searchText.getText().toString().trim();
					if (key == null || key.length() == 0) {
						return false;
					}
					Intent intent = new Intent(mContext, AcSearchGoods_.class);
					intent.putExtra("searchText", key);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the box clears both the text and the hint so typing starts on an empty
				// field.
				searchText.setText("");
				searchText.setHint("");
			}
		});

		/**
		 * 第一级分类滑动的时候，控制箭头图片是否显示
		 */
		firstCateScroll.setOnScollS(new MyHorizontalScrollview.ScollChange() {

			@Override
			public void scrollchange() {
				int scrollX = firstCateScroll.getScrollX();

				// 左箭头的控制
				if (scrollX > 10) {
					leftArrowImg.setVisibility(View.VISIBLE);
				} else if (scrollX <= 10) {
					leftArrowImg.setVisibility(View.GONE);
				}

				// 右箭头的控制
				if (firstCateCon.getMeasuredWidth() - scrollX <= firstCateScroll
						.getMeasuredWidth() + 10) {
					rightArrowImg.setVisibility(View.GONE);
				} else if (firstCateCon.getMeasuredWidth() - scrollX > firstCateScroll
						.getMeasuredWidth() + 10) {
					rightArrowImg.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	// 显示购物车总金额
	private void showCartMoney() {
		// Rules: zero hides the label, 10000 or more shows "￥9999+", anything else shows the exact
		// decimal, e.g. 35.5 shows "￥35.5".
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
		totalMoneyTV.setVisibility(View.VISIBLE);
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else if (totalMoneyBD
				.compareTo(new BigDecimal(10000)) >= 0) {
			totalMoneyTV.setText("￥9999+");
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}
	
	/**
	 * 初始化一级分类
	 */
	private void initFirstCate() {
		showProgressDialog();
		// 0 when no extra is given, in which case the first category in the list is selected.
		int cateId = getIntent().getIntExtra("cateId", 0); // 获取第一级分类目录Id
		List<BeanOfMainCate> firstCateList = MainPage_.firstCateList;

		for (int i = 0; i < firstCateList.size(); i++) { // 初始化一级分类目录
			BeanOfMainCate cateObj = firstCateList.get(i);
			final ViewGroup firstCateVG = (ViewGroup) infla.inflate(
					R.layout.item_goods_first_cate_layout, null, false);
			TextView textView = (TextView) firstCateVG
					.findViewById(R.id.id_first_cate_name);
			final View vTem = firstCateVG
					.findViewById(R.id.id_first_cate_view);
			textView.setText(cateObj.getName());
			firstCateVG.setTag(cateObj);
			firstCateVG.setOnClickListener(this);
			firstCateCon.addView(firstCateVG);
			// Selects the category whose id matches the extra, or the first one when the extra is
			// 0.
			if (cateId == cateObj.getCatId() || (cateId == 0 && i == 0)) { // 初始化选中分类的样式
				// Posted so it runs after layout, when getX and the measured widths are known.
				firstCateScroll.post(new Runnable() {

					@Override
					public void run() {
						// Centres the item, e.g. item at x 500, width 100, strip width 360: 500 -
						// 180 + 50 = 370.
						int x = (int) firstCateVG.getX()
								- firstCateScroll.getMeasuredWidth() / 2
								+ firstCateVG.getMeasuredWidth() / 2;
						firstCateScroll.scrollTo(x, 0);

					}
				});
				vTem.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(
						R.color.comm_green_color));
				firstCateView = firstCateVG;
				showSecCate(cateObj); // 默认显示
			}
		}
	}

	/**
	 * 显示二级分类目录
	 */
	private void showSecCate(BeanOfMainCate cateObj) {
		// The intent's second-level id is used only on the first call. Later first-level taps
		// always start on "全部".
		int secCateId = firstLoad ? getIntent().getIntExtra("secCateId", 0) : 0; // 获取二级菜单Id
		firstLoad = false;
		viewGroup.removeAllViews();
		final ViewGroup childAllVG = (ViewGroup) infla.inflate(
				R.layout.item_buy_childclass_layout, null, false);
		TextView childAllTV = (TextView) childAllVG.getChildAt(0);
		childAllTV.setText("全部");
		final int firstCateId = cateObj.getCatId();
		// The "全部" item has no tag and uses this listener, which queries by the first-level id
		// with type 1 instead of going through onClick.
		childAllVG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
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
		// Reset before any showGoods call below, so the first request is page 1 and increments
		// requestSeq.
		loadAll = false;
		pageIndex = 1;
		viewGroup.addView(childAllVG);

		// With no preselected second-level id, "全部" is selected and goods are loaded for the whole
		// first-level category.
		if (secCateId == 0) {
			secCateView = childAllVG;
			goodsList.clear();
			adapterOfBuyGoods.notifyDataSetChanged();
			showProgressDialog();
			showGoods(firstCateId, 1);
			globalCateId = firstCateId;
			globalCateType = 1;
			childAllTV.setTextColor(Color.WHITE);
			childAllTV.setBackgroundColor(getResources().getColor(
					R.color.comm_green_color));
		} else {
			childAllTV.setTextColor(getResources()
					.getColor(R.color.comm_font_color));
			childAllTV.setBackgroundColor(getResources().getColor(
					R.color.comm_light_grey));
		}

		List<BeanOfMainCate> secCateList = cateObj.getChildList();
		for (int j = 0; j < secCateList.size(); j++) {
			BeanOfMainCate secCate = secCateList.get(j);
			ViewGroup childClassVG = (ViewGroup) infla.inflate(
					R.layout.item_buy_childclass_layout, null, false);
			TextView childTV = (TextView) childClassVG.getChildAt(0);
			childTV.setText(secCate.getName());
			int secCateIdTem = secCate.getCatId();
			// A matching second-level id selects that item and loads goods by it with type 2. If
			// none matches, no request is made here.
			if (secCateIdTem == secCateId) {
				secCateView = childClassVG;
				goodsList.clear();
				adapterOfBuyGoods.notifyDataSetChanged();
				showProgressDialog();
				globalCateId = secCateId;
				globalCateType = 2;
				showGoods(secCateId, 2);
				childTV.setTextColor(Color.WHITE);
				childTV.setBackgroundColor(getResources().getColor(
						R.color.comm_green_color));
			}
			// The id is boxed into an Integer tag and cast back in onClick.
			childClassVG.setTag(secCate.getCatId());
			childClassVG.setOnClickListener(this);
			viewGroup.addView(childClassVG);
		}
	}

	@Override
	public void onClick(View view) {
		// Items are told apart by the id of the inflated item root. Only the second-level items
		// and the first-level strip items reach this listener.
		if (view.getId() == R.id.id_first_cate_layout) { // 点击一级分类
			// showSecCate runs before the style reset, so it issues the new page-1 request and
			// rebuilds the row.
			if (firstCateView != view) {
				firstCateView = view;
				BeanOfMainCate cateObj = (BeanOfMainCate) view.getTag();
				showSecCate(cateObj);
				resetFirstCateStyle();
				TextView firstCateName = (TextView) view
						.findViewById(R.id.id_first_cate_name);
				firstCateName.setTextColor(getResources().getColor(
						R.color.comm_green_color));
				View viewTem = view.findViewById(R.id.id_first_cate_view);
				viewTem.setVisibility(View.VISIBLE);
			}
		} else if (view.getId() == R.id.id_child_class) { // 点击二级分类目录
			if (secCateView != view) {
				loadAll = false;
				secCateView = view;
				pageIndex = 1;
				// Resets paging and switches to a type-2 query before loading, so the list shows
				// only the tapped subcategory.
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

	/**
	 * Clears the highlight and hides the indicator on every first-level item; the caller then
	 * marks the chosen one.
	 */
	private void resetFirstCateStyle() {
		for (int j = 0; j < firstCateCon.getChildCount(); j++) {
			View itemView = (View) firstCateCon.getChildAt(j);
			TextView firstCateName = (TextView) itemView
					.findViewById(R.id.id_first_cate_name);
			firstCateName.setTextColor(getResources().getColor(
					R.color.comm_font_color));
			itemView.findViewById(R.id.id_first_cate_view).setVisibility(
					View.INVISIBLE);
		}
	}

	/**
	 * Greys every second-level item, including "全部", before the caller highlights the selected
	 * one.
	 */
	private void resetSecCateStyle() {
		for (int j = 0; j < viewGroup.getChildCount(); j++) {
			ViewGroup itemView = (ViewGroup) viewGroup.getChildAt(j);
			((TextView) itemView.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.comm_font_color));
			((TextView) itemView.getChildAt(0)).setBackgroundColor(getResources().getColor(
					R.color.comm_light_grey));
		}
	}

	// 显示商品列表
	private void showGoods(int cateId, int cateFlag) {
		String cateLeve = null;
		if (cateFlag == 1) { //点击的是一级分类目录
			cateLeve = "FirstCatId";
		} else if (cateFlag == 2) { // 点击的是二级分类目录
			cateLeve = "SecCatId";
		}
		
		// Only a fresh list gets a new sequence number. Later pages share it so they are accepted
		// while that list is current.
		if (pageIndex == 1) {
			requestSeq++;
		}
		final int seq = requestSeq;
		loading = true;
		// Sends the page number and the category id under a key chosen by cateFlag, and expects a
		// JSON array of goods.
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.getGoodsByCondition),
				AddingMap.getNewInstance().put("PageIndex", pageIndex+"")
						.put(cateLeve, cateId + "").toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						// A stale response returns here without touching loading or the dialog;
						// the newer request's callback handles both.
						if (seq != requestSeq) {
							return;
						}
						loading = false;
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result == null) {
									return;
								}
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<List<BeanOfGoods>>() {
								}.getType();
								List<BeanOfGoods> listTem = gson.fromJson(
										result, type);
								// A non-empty page is appended. An empty one ends paging, and on
								// page 1 it also shows the no-goods text.
								if (listTem.size() != 0) {
									bottomTipText.setVisibility(View.VISIBLE);
									noGoodsTV.setVisibility(View.GONE);
									goodsList.addAll(listTem);
									adapterOfBuyGoods.notifyDataSetChanged();
								} else {
									if (pageIndex == 1) {
										noGoodsTV.setVisibility(View.VISIBLE);
										bottomTipText.setVisibility(View.GONE);
									}
									loadAll = true;
								}
							}catch(Exception e) {
								loadAll = true;
								if (pageIndex == 1) {
									noGoodsTV.setVisibility(View.VISIBLE);
									bottomTipText.setVisibility(View.GONE);
								}
								showToastL(e.getMessage());
							}finally {
								// Runs after every parsed or failed response: it stops the refresh
								// spinner and sets the footer to "没有更多了" until the next scroll
								// load sets "正在加载".
								mSwipeLayout.setRefreshing(false);
								bottomTipText.setText("没有更多了");
								bottomProgressBar.setVisibility(View.GONE);
							}

						} else {
							// With a null status, loading is cleared but the list, footer and
							// refresh spinner are left as they were.
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	// 接收本地广播
	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// Both cart actions refresh the total with the same rules as showCartMoney.
		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
			totalMoneyTV.setVisibility(View.VISIBLE);
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else if (totalMoneyBD
					.compareTo(new BigDecimal(10000)) >= 0) {
				totalMoneyTV.setText("￥9999+");
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		} else if (intent.getAction().equals("num_change")) {
			// Redraws the rows from the adapter without refetching.
			adapterOfBuyGoods.notifyDataSetChanged();
		}
	}

	// 去购物车
	@Click(R.id.id_goto_car_btn)
	void toCart() {
		Intent intent = new Intent(mContext, AcCartPage_.class);
		startActivity(intent);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Reloads the current category from page 1. The page-1 call increments requestSeq, so
		// responses still in flight are ignored.
		pageIndex = 1;
		loadAll = false;
		goodsList.clear();
		adapterOfBuyGoods.notifyDataSetChanged();
		showGoods(globalCateId, globalCateType);
	}
}
