/*
 * Searches the user's orders by keyword, with pull-to-refresh and paging while scrolling.
 * executeSearch and onRefresh reset page to 1, clear orderList and call searchOrder. The scroll
 * listener raises page and calls searchOrder again to append the next page. Each page of orders
 * starts one extra request per order to fill that order's goods list. page, loadAll and the footer
 * views are shared by the listener, the search methods and the callbacks, and loadAll blocks
 * paging until a reset.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfOrder;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.search_order_layout)
public class AcSearchOrder extends CommBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	@ViewById(R.id.swipe_container)
	SwipeRefreshLayout mSwipeLayout;
	@ViewById(R.id.id_goods_list)
	ListView listView;
	@ViewById(R.id.id_no_order)
	TextView noOrder;
	@ViewById(R.id.id_search_text)
	EditText searchText;
	/**
	 * Footer row holding the bottom tip text and progress bar; it sits after all adapter rows.
	 */
	View loadMore;
	TextView bottomTipText;
	ProgressBar bottomProgressBar;
	/**
	 * Index of the last visible row, footer included.
	 */
	private int lastItem;

	AdapterOfOrder adapterOfOrder;
	List<BeanOfOrder> orderList = new ArrayList<BeanOfOrder>();
	/**
	 * Set when the last page has arrived or a response fails to parse; while true, scrolling loads
	 * nothing.
	 */
	private boolean loadAll = false;
	int page = 1;
	boolean firstLoad = true;

	@AfterViews
	void initView() {
		super.init("");

		adapterOfOrder = new AdapterOfOrder(mContext, orderList);
		listView.setAdapter(adapterOfOrder);
		mSwipeLayout.setOnRefreshListener(this);
		loadMore = infla.inflate(R.layout.listview_pull_to_addmore, null);
		bottomTipText = (TextView) loadMore.findViewById(R.id.bottom_tip);
		bottomTipText.setVisibility(View.INVISIBLE);
		bottomProgressBar = (ProgressBar) loadMore.findViewById(R.id.bottom_progress);
		listView.addFooterView(loadMore);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 10 orders the footer is row 10, so first visible 3 and 8 visible
				// gives lastItem 10, equal to getCount, and once scrolling stops page 2 is
				// requested.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scollestate) {
				// load the next page once the footer is visible and scrolling has stopped
				if (!loadAll && lastItem == adapterOfOrder.getCount() && scollestate == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// page is raised before the request, so searchOrder sends the new page number.
					page++;
					bottomTipText.setVisibility(View.VISIBLE);
					bottomTipText.setText("正在加载");
					bottomProgressBar.setVisibility(View.VISIBLE);
					searchOrder();
				}
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					executeSearch();
					flag = true;
				}
				return flag;
			}
		});

		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchText.setText("");
				searchText.setHint("");

			}
		});

		IntentFilter inf = new IntentFilter();
		inf.addAction("Refresh_Order");
		initLocalBroadCastRecOpintion(inf);
	}

	@Click(R.id.id_search)
	void executeSearch() {
		// Old results and paging state are cleared before the new request, so a new keyword never
		// mixes with earlier pages.
		orderList.clear();
		adapterOfOrder.notifyDataSetChanged();
		bottomTipText.setVisibility(View.INVISIBLE);
		bottomProgressBar.setVisibility(View.INVISIBLE);
		page = 1;
		loadAll = false;
		showProgressDialog();
		searchOrder();
	}

	void searchOrder() {
		String key = searchText.getText().toString().trim();
		// An empty keyword sends no request but still stops the swipe spinner and the dialog,
		// which matters when reached from onRefresh or scrolling.
		if (key == null || key.length() == 0) {
			showToastL("请输入查询关键字");
			mSwipeLayout.setRefreshing(false);
			dissmissProgressDialog();
		} else {
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getOrderListByStatus),
					AddingMap.getNewInstance().put("kw", key).put("page", page + "").toParamMap(), new AjaxCallBack() {

				@Override
				public void callBack(AjaxStatus status) {
					dissmissProgressDialog();
					if (status != null) {
						try {
							String result = status.getContentAsString();
							if (result != null) {
								JSONObject resultObj = new JSONObject(result);
								Gson gson = new Gson();
								// Paging stops when the server's TotalPageCount equals the page
								// just requested, e.g. on the third request when there are 3
								// pages.
								if (resultObj.getInt("TotalPageCount") == page) {
									bottomTipText.setVisibility(View.VISIBLE);
									bottomTipText.setText("没有更多了");
									loadAll = true;
								}

								// The order array is read from the "pagelist" field of the
								// response object.
								List<BeanOfOrder> listTem = gson.fromJson(resultObj.getString("pagelist"), new TypeToken<List<BeanOfOrder>>() {
								}.getType());

								// The no-orders notice appears only when the first page is empty;
								// an empty later page leaves it hidden.
								if (page == 1 && listTem.size() == 0) {
									noOrder.setVisibility(View.VISIBLE);
								} else {
									noOrder.setVisibility(View.GONE);
								}
								orderList.addAll(listTem);
								adapterOfOrder.notifyDataSetChanged();
								// Goods are fetched only for this page's orders, not for the whole
								// list.
								getGoodsListOneByOne(listTem);

							}
						} catch (Exception e) {
							// Any parse error, such as a missing field, also ends paging.
							loadAll = true;
							showToastL(e.getMessage());
						} finally {
							// Runs only when a status arrived, stopping the swipe spinner and
							// hiding the footer progress bar.
							mSwipeLayout.setRefreshing(false);
							bottomProgressBar.setVisibility(View.GONE);
						}
					} else {
						showToastL("友好提示：网络错误，请稍后重试");
					}
				}
			});
		}

	}

	/**
	 * Fires one request per order at once; replies may arrive in any order, and each one redraws
	 * the list.
	 */
	void getGoodsListOneByOne(List<BeanOfOrder> listT) {

		for (final BeanOfOrder orderObj : listT) {
			getGoodsInOrder(orderObj);
		}

	}

	void getGoodsInOrder(final BeanOfOrder orderObj) {

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsInOrder),
				AddingMap.getNewInstance().put("ID", orderObj.getID()).toParamMap(), new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {
				if (status != null) {
					try {
						String result = status.getContentAsString();
						if (result != null) {
							Gson gson = new Gson();
							// Appends into the order's own goods list, which the adapter reads
							// when drawing that order.
							orderObj.getGoodsList().addAll(gson.fromJson(result, new TypeToken<List<BeanOfGoodsInOrder>>() {
							}.getType()));
							adapterOfOrder.notifyDataSetChanged();

						}
					} catch (Exception e) {
						showToastL(e.getMessage());
						dissmissProgressDialog();
					}

				} else {
					showToastL("友好提示：网络错误，请稍后重试");
					dissmissProgressDialog();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume does nothing; each later resume re-runs the current keyword from page
		// 1.
		if (firstLoad) {
			firstLoad = false;
		} else {
			onRefresh();
		}

	}

	@Override
	public void onRefresh() {

		// Unlike executeSearch, no progress dialog is shown; the swipe layout's indicator covers
		// the wait.
		page = 1;
		bottomTipText.setVisibility(View.INVISIBLE);
		orderList.clear();
		adapterOfOrder.notifyDataSetChanged();
		bottomProgressBar.setVisibility(View.INVISIBLE);
		loadAll = false;

		searchOrder();
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// Refresh_Order is the only registered action, so any received broadcast reloads the list.
		onRefresh();
	}

}
