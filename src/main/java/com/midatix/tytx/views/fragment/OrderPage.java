/*
 * Lists orders filtered by a state chosen from a horizontally scrolling row of tabs, loading them
 * page by page from the server. Choosing a tab, pulling to refresh, resuming the fragment or
 * receiving a "Refresh_Order" local broadcast resets to page 1, clears orderList and bumps
 * requestSeq so any reply to an earlier request is ignored. Stopping the scroll with the footer
 * visible requests the next page, unless a load is running or a past page came back empty. Each
 * order that arrives then triggers its own request for its goods, which are added into that order
 * object and shown by refreshing the shared adapter.
 */
package com.midatix.tytx.views.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfOrder;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.view.MyHorizontalScrollview;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytx.views.activity.AcSearchOrder_;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_orderpage_layout)
public class OrderPage extends CommBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	@ViewById(R.id.swipe_container)
	SwipeRefreshLayout mSwipeLayout;
	@ViewById(R.id.id_goods_list)
	ListView listView;
	@ViewById(R.id.id_no_order)
	TextView noOrderTV;
	@ViewById(R.id.id_submit_over)
	ViewGroup submitOrderVG;
	@ViewById(R.id.id_hor_scroll)
	MyHorizontalScrollview horScroll;
	@ViewById(R.id.id_left_arrow)
	ImageView leftArrowImg;
	@ViewById(R.id.id_right_arrow)
	ImageView rightArrowImg;
	@ViewById(R.id.id_order_title_con)
	LinearLayout titleCon;
	
	
	View loadMore;
	TextView bottomTipText;
	ProgressBar bottomProgressBar;
	
	AdapterOfOrder adapterOfOrder;

	List<BeanOfOrder> orderList = new ArrayList<BeanOfOrder>();

	/**
	 * State code sent to the server; "0" is the submit-over tab, which onRefresh highlights when
	 * no tab has been chosen yet.
	 */
	String orderState = "0";

	private int lastItem;
	
	/**
	 * Set once a page comes back empty or parsing fails, and blocks further paging until the next
	 * reset.
	 */
	private boolean loadAll = false;

	TextView lastTV = null;

	int page = 1;

	/**
	 * Incremented on each reset; a reply whose captured value no longer matches is dropped, so a
	 * slow reply for an old tab cannot add orders to the new one.
	 */
	private int requestSeq = 0;

	/**
	 * True from sending a page request until its current reply arrives, so one scroll stop cannot
	 * start a second page load.
	 */
	private boolean loading = false;

	@AfterViews
	void initView() {
		
		adapterOfOrder = new AdapterOfOrder(mContext, orderList);
		listView.setAdapter(adapterOfOrder);
		
		mSwipeLayout.setOnRefreshListener(this);
		
		loadMore = infla.inflate(R.layout.listview_pull_to_addmore, null);
		bottomTipText = (TextView) loadMore.findViewById(R.id.bottom_tip);
		bottomProgressBar = (ProgressBar) loadMore.findViewById(R.id.bottom_progress);
		listView.addFooterView(loadMore);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(!loadAll){
				// The footer's position equals the adapter count, so this matches only when the
				// footer is visible: with 10 orders the footer sits at 10, and first visible 5
				// with 6 visible gives lastItem 10, asking for page 2.
				if (!loading && lastItem == adapterOfOrder.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					page++;
					bottomTipText.setText("正在加载");
					bottomProgressBar.setVisibility(View.VISIBLE);
					getOrderList(orderState);
				}
				}
			}
		});
		
		initLocalBroadCastRecOpintion(new IntentFilter(
				"Refresh_Order"));
		
		horScroll.setOnScollS(new MyHorizontalScrollview.ScollChange() {

			@Override
			public void scrollchange() {
				int scrollX = horScroll.getScrollX();
				if (scrollX > 10) {
					leftArrowImg.setVisibility(View.VISIBLE);
				} else if (scrollX <= 10) {
					leftArrowImg.setVisibility(View.GONE);
				}
				int titleMeasuW = titleCon.getMeasuredWidth();
				int horScMeasuW = horScroll.getMeasuredWidth();

				// The right arrow hides when the unscrolled rest of the tab row fits within the
				// scroll view plus 10 px; e.g. an 800 px row in a 400 px view at scrollX 390
				// leaves 410, not over 410, so it hides.
				if (titleMeasuW - scrollX <= horScMeasuW + 10) {

					rightArrowImg.setVisibility(View.GONE);
				} else if (titleMeasuW - scrollX > horScMeasuW + 10) {
					rightArrowImg.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Click({ R.id.id_submit_over, R.id.id_without_pay, R.id.id_pay_over,
			R.id.id_sure_over, R.id.id_distribution, R.id.id_send_over,
			R.id.id_canceled, R.id.id_return, R.id.id_deal })
	void changeView(View vTemp) {

		// Each sibling tab must be a ViewGroup whose child 0 is its TextView and child 1 its
		// underline; all are dimmed before the clicked one is highlighted.
		ViewGroup vTempPar = (ViewGroup) vTemp.getParent();

		for (int i = 0; i < vTempPar.getChildCount(); i++) {
			ViewGroup viewGTemp = (ViewGroup) vTempPar.getChildAt(i);
			TextView tvTemp = (TextView) viewGTemp.getChildAt(0);
			tvTemp.setTextColor(getResources()
					.getColor(R.color.comm_font_color));
			View bottomLineTemp = viewGTemp.getChildAt(1);
			bottomLineTemp.setVisibility(View.INVISIBLE);
		}

		ViewGroup viewGroupTemp = (ViewGroup) vTemp;
		TextView tvTemp = (TextView) viewGroupTemp.getChildAt(0);
		tvTemp.setTextColor(getResources().getColor(R.color.comm_green_color));
		View viewTemp = viewGroupTemp.getChildAt(1);
		viewTemp.setVisibility(View.VISIBLE);

		// Kept so onRefresh can re-colour the chosen tab.
		lastTV = tvTemp;

		orderList.clear();

		switch (vTemp.getId()) {
		// 已下单订单
		case R.id.id_submit_over:
			orderState = "0";
			break;
		// 未付款订单
		case R.id.id_without_pay:
			orderState = "8";
			break;
		// 已付款订单
		case R.id.id_pay_over:
			orderState = "9";
			break;
		// 已确认订单
		case R.id.id_sure_over:
			orderState = "1";
			break;
		// 配送中订单
		case R.id.id_distribution:
			orderState = "2";
			break;
		// 已送达订单
		case R.id.id_send_over:
			orderState = "3";
			break;
		// 已取消订单
		case R.id.id_canceled:
			orderState = "5";
			break;
		// 申请退货订单
		case R.id.id_return:
			orderState = "10";
			break;
		// 已完成订单
		case R.id.id_deal:
			orderState = "4";
			break;
		default:
			break;
		}
		
		page = 1;
		loadAll = false;
		orderList.clear();
		adapterOfOrder.notifyDataSetChanged();
		showProgressDialog();
		requestSeq++;
		getOrderList(orderState);
	}

	void getOrderList(String state) {
		// Captures the sequence number at send time for the stale-reply check in the callback.
		final int seq = requestSeq;
		loading = true;
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getOrderListByStatus),
				AddingMap.getNewInstance().put("page", page + "")
						.put("state", state).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (seq != requestSeq) {
							return;
						}
						loading = false;
						dissmissProgressDialog();
						if (status != null) {

							try {
								String result = status.getContentAsString();

								if (result != null) {
									JSONObject resultObj = new JSONObject(
											result);
									Gson gson = new Gson();
									List<BeanOfOrder> listTem = gson
											.fromJson(
													resultObj
															.getString("pagelist"),
													new TypeToken<List<BeanOfOrder>>() {
													}.getType());
									
									// An empty first page shows the no-orders message and hides
									// the footer text; any other result shows the footer text.
									if (page == 1 && listTem.size() == 0) {
										noOrderTV.setVisibility(View.VISIBLE);
										bottomTipText.setVisibility(View.GONE);
									}else{
										noOrderTV.setVisibility(View.GONE);
										bottomTipText.setVisibility(View.VISIBLE);
									}
									
									// An empty page marks the end of data; a non-empty one is
									// appended and its goods are fetched order by order.
									if(listTem.size() == 0){
										loadAll = true;
									}else{
										orderList.addAll(listTem);
										adapterOfOrder.notifyDataSetChanged();
										getGoodsListOneByOne(listTem);
									}

									// The finally block still runs after this return, stopping the
									// refresh spinner, hiding the footer progress bar and setting
									// the footer text to "没有更多了".
									return;
								}

							} catch (Exception e) {
								// Any exception while parsing shows the no-orders message and
								// stops paging.
								noOrderTV.setVisibility(View.VISIBLE);
								loadAll = true;
							}finally{
								mSwipeLayout.setRefreshing(false);
								bottomTipText.setText("没有更多了");
								bottomProgressBar.setVisibility(View.GONE);
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
						// Reached only when the status or content is null or an exception was
						// caught, since a successful parse returns earlier.
						dissmissProgressDialog();
					}

				});
	}

	/**
	 * Sends one goods request per order without waiting between them, so replies may arrive in any
	 * order.
	 */
	void getGoodsListOneByOne(List<BeanOfOrder> listT) {

		Iterator<BeanOfOrder> iter = listT.iterator();
		while (iter.hasNext()) {
			BeanOfOrder orderObj = iter.next();
			getGoodsInOrder(orderObj);
		}
	}

	// 获取订单中每个商品详情
	void getGoodsInOrder(final BeanOfOrder orderObj) {

		// The goods are added into the order object itself, so they appear wherever that object is
		// still listed once the adapter refreshes.
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getGoodsInOrder),
				AddingMap.getNewInstance().put("ID", orderObj.getID())
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {

							try {
								String result = status.getContentAsString();

								if (result != null) {
									Gson gson = new Gson();
									orderObj.getGoodsList()
											.addAll(gson
													.fromJson(
															result,
															new TypeToken<List<BeanOfGoodsInOrder>>() {
															}.getType()));
									// 刷新下列表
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

	@Click(R.id.id_search)
	void toSearchOrder() {
		startActivity(new Intent(mContext,
				AcSearchOrder_.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
	
	@Override
	public void onRefresh() {
		
		page = 1;
		loadAll = false;
		orderList.clear();
		adapterOfOrder.notifyDataSetChanged();
		requestSeq++;
		// Re-colours the chosen tab, or the first tab's text when none has been clicked yet.
		if (lastTV != null) {
			lastTV.setTextColor(getResources().getColor(
					R.color.comm_green_color));
		} else {
			((TextView) submitOrderVG.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.comm_green_color));
		}
		
		getOrderList(orderState);
	}
	
	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// A received broadcast reloads the list exactly as a pull to refresh does.
		onRefresh();
	}

}
