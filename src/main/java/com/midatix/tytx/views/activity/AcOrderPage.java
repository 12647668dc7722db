/*
 * Shows the user's orders as a paged list filtered by a state code chosen from a horizontally
 * scrolling row of tabs. A tab click, a swipe-down, a resume or a "Refresh_Order" local broadcast
 * resets paging and calls getOrderList, while scrolling to the footer asks for the next page. Each
 * page's orders are appended to orderList, which the adapter shares, and each order then gets its
 * own goods request that fills its goods list in place. The page, loadAll, loading and requestSeq
 * fields together decide whether another page may be requested and which response is still
 * current.
 */
package com.midatix.tytx.views.activity;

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
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.view.MyHorizontalScrollview;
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

/**
 * 订单页面
 */
@EActivity(R.layout.order_page_layout)
public class AcOrderPage extends CommBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    @ViewById(R.id.id_goods_list)
    ListView listView;
    AdapterOfOrder adapterOfOrder;
    /**
     * Passed to the adapter at construction and only mutated in place (clear, addAll), each time
     * followed by notifyDataSetChanged.
     */
    List<BeanOfOrder> orderList = new ArrayList<BeanOfOrder>();
    @ViewById(R.id.id_hor_scroll)
    MyHorizontalScrollview horScroll;
    @ViewById(R.id.id_right_arrow)
    ImageView rightArrowImg;
    @ViewById(R.id.id_left_arrow)
    ImageView leftArrowImg;
    @ViewById(R.id.id_no_order)
    TextView noOrderTV;
    @ViewById(R.id.id_submit_over)
    ViewGroup submitOrderVG;
    /** 订单状态，默认为 "0" */
    String orderState = "0";

    ProgressBar bottomProgressBar;
    /**
     * Index of the last visible row, updated on every scroll; the footer sits at index
     * adapterOfOrder.getCount(), so equality means the footer is on screen.
     */
    private int lastItem;
    /**
     * Set when a page comes back empty or fails to parse; blocks scroll loading until a tab click
     * or refresh clears it.
     */
    private boolean loadAll = false;
    TextView bottomTipText;
    View loadMore;
    @ViewById(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    @ViewById(R.id.id_order_title_con)
    LinearLayout titleCon;
    /**
     * Label of the selected tab, recoloured by onRefresh; null until a tab is first clicked.
     */
    TextView lastTV = null;

    /**
     * 1-based page sent with each request; bumped before a scroll load and reset to 1 on tab
     * change or refresh.
     */
    int page = 1;
    /**
     * Lets the intent's orderState extra choose the tab on the first qualifying resume only.
     */
    boolean isFirst = true;
    /** 当前订单请求序号，只处理最新一次请求的返回 */
    private int requestSeq = 0;
    /** 是否有订单请求正在进行 */
    private boolean loading = false;

    @AfterViews
    void initView() {
        super.init("我的订单");
        adapterOfOrder = new AdapterOfOrder(mContext, orderList);
        listView.setAdapter(adapterOfOrder);
        mSwipeLayout.setOnRefreshListener(this);

        // Footer with tip text and spinner, added before any data so it is always the final row.
        loadMore = infla.inflate(R.layout.listview_pull_to_addmore, null);
        bottomTipText = (TextView) loadMore.findViewById(R.id.bottom_tip);
        bottomProgressBar = (ProgressBar) loadMore
                .findViewById(R.id.bottom_progress);
        listView.addFooterView(loadMore);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Loads the next page only when the list is not exhausted, no request is in flight,
            // the footer is visible and scrolling has stopped.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到listview最底部
                if ((!loadAll) && !loading && lastItem == adapterOfOrder.getCount()
                        && scrollState == SCROLL_STATE_IDLE) {

                    page++;
                    bottomTipText.setText("正在加载");
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    getOrderList(orderState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: 10 orders plus footer; firstVisible 5 with 6 visible rows gives
                // lastItem 10, equal to getCount() 10, so the next page loads.
                lastItem = firstVisibleItem + visibleItemCount - 1;

            }
        });

        // Any local broadcast with this action reaches recLocalBroadCast, which reloads from page
        // 1.
        initLocalBroadCastRecOpintion(new IntentFilter(
                "Refresh_Order"));
        horScroll.setOnScollS(new MyHorizontalScrollview.ScollChange() {

            @Override
            public void scrollchange() {
                int xMove = horScroll.getScrollX();
                // The left arrow appears once the tab row is scrolled more than 10 px from its
                // start.
                if (xMove > 10) {
                    leftArrowImg.setVisibility(View.VISIBLE);
                } else if (xMove <= 10) {
                    leftArrowImg.setVisibility(View.GONE);
                }

                // The right arrow hides when the unseen remainder of the tab row (its width minus
                // the offset) fits within the scroll view plus 10 px. Example: row 800, view 400,
                // offset 395 gives 405 <= 410, so it hides.
                if ((titleCon.getMeasuredWidth() - xMove) <= (horScroll
                        .getMeasuredWidth() + 10)) {
                    rightArrowImg.setVisibility(View.GONE);
                } else if ((titleCon.getMeasuredWidth() - xMove) > (horScroll
                        .getMeasuredWidth() + 10)) {
                    rightArrowImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Click({R.id.id_submit_over, R.id.id_without_pay, R.id.id_pay_over,
            R.id.id_sure_over, R.id.id_distribution, R.id.id_send_over,
            R.id.id_canceled, R.id.id_return, R.id.id_deal})
    void changeView(View vTemp) {
        // Each sibling of the clicked tab must be a ViewGroup with its label TextView at child 0
        // and an indicator at child 1; all are reset before the clicked one is highlighted.
        ViewGroup vTempPar = (ViewGroup) vTemp.getParent();
        for (int i = 0; i < vTempPar.getChildCount(); i++) {
            ViewGroup viewGTemp = (ViewGroup) vTempPar.getChildAt(i);
            TextView tvTemp = (TextView) viewGTemp.getChildAt(0);
            tvTemp.setTextColor(getResources().getColor(R.color.comm_font_color));
            viewGTemp.getChildAt(1).setVisibility(View.INVISIBLE);
        }

        ViewGroup viewGroupTemp = (ViewGroup) vTemp;
        // 改变字体颜色
        TextView tvTemp = (TextView) viewGroupTemp.getChildAt(0);
        tvTemp.setTextColor(getResources().getColor(R.color.comm_green_color));
        View viewTemp = viewGroupTemp.getChildAt(1);
        viewTemp.setVisibility(View.VISIBLE);
        lastTV = tvTemp;

        orderList.clear();
        adapterOfOrder.notifyDataSetChanged();

        // Maps the clicked tab to the code sent as the state parameter; the codes do not follow
        // tab order.
        switch (vTemp.getId()) {
            case R.id.id_submit_over:
                orderState = "0";
                break;
            case R.id.id_without_pay:
                orderState = "8";
                break;
            case R.id.id_pay_over:
                orderState = "9";
                break;
            case R.id.id_sure_over:
                orderState = "1";
                break;
            case R.id.id_distribution:
                orderState = "2";
                break;
            case R.id.id_send_over:
                orderState = "3";
                break;
            case R.id.id_canceled:
                orderState = "5";
                break;
            case R.id.id_return:
                orderState = "10";
                break;
            case R.id.id_deal:
                orderState = "4";
                break;
        }

        // Paging restarts for the new state; the dialog shown here is dismissed by the request
        // callback.
        page = 1;
        loadAll = false;
        orderList.clear();
        adapterOfOrder.notifyDataSetChanged();
        showProgressDialog();
        getOrderList(orderState);
    }

    void getOrderList(String state) {
        // Each call takes a fresh sequence number and the callback drops any reply that is no
        // longer the latest, so only the latest reply clears loading or touches the list. Example:
        // page 2 of one tab is request 3, a tab click issues request 4, and request 3's reply
        // returns at once.
        final int seq = ++requestSeq;
        loading = true;
        HttpUtil
                .ajax(UrlUtil.getServiceUrl(ConfigMain.getOrderListByStatus),
                        AddingMap
                                .getNewInstance()
                                .put("page", page + "")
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
                                            // The reply is a JSON object whose pagelist field
                                            // holds the order array as a string, decoded by Gson.
                                            List<BeanOfOrder> listTem = new Gson()
                                                    .fromJson(resultObj
                                                                    .getString("pagelist"),
                                                            new TypeToken<List<BeanOfOrder>>() {
                                                            }.getType());
                                            // page is read when the reply arrives; an empty first
                                            // page shows the no-order text and hides the footer
                                            // tip.
                                            if (page == 1 && listTem.size() == 0) {
                                                noOrderTV
                                                        .setVisibility(View.VISIBLE);
                                                bottomTipText
                                                        .setVisibility(View.GONE);
                                            } else {
                                                noOrderTV.setVisibility(View.GONE);
                                                bottomTipText
                                                        .setVisibility(View.VISIBLE);
                                            }

                                            // Any empty page marks the list exhausted; a non-empty
                                            // one is appended and each of its orders then gets a
                                            // goods request.
                                            if (listTem.size() == 0) {
                                                loadAll = true;
                                            } else {
                                                orderList.addAll(listTem);
                                                adapterOfOrder.notifyDataSetChanged();
                                                getGoodsListOneByOne(listTem);
                                            }
                                            // The finally block still runs on this return,
                                            // stopping the swipe spinner, setting the footer to
                                            // its no-more text and hiding the footer spinner.
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // A parse failure or missing pagelist shows the no-order
                                        // text and stops further paging.
                                        noOrderTV.setVisibility(View.VISIBLE);
                                        loadAll = true;
                                    } finally {
                                        mSwipeLayout.setRefreshing(false);
                                        bottomTipText.setText("没有更多了");
                                        bottomProgressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A null status means no response arrived; only a toast is
                                    // shown and loadAll is left as it is.
                                    showToastL("友好提示：网络错误，请稍后重试");
                                }
                                dissmissProgressDialog();
                            }
                        });
    }

    void getGoodsListOneByOne(List<BeanOfOrder> listT) {
        // Starts one goods request per order of the given page only, not of the whole list.
        for (BeanOfOrder orderObj : listT) {
            getGoodsInOrder(orderObj);
        }
    }

    void getGoodsInOrder(final BeanOfOrder orderObj) {
        // Sends the order's ID and appends the decoded goods to that order's own goods list;
        // because the same object sits in orderList, a data-change refresh shows them. If the list
        // was cleared meanwhile, the object is no longer displayed.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsInOrder),
                AddingMap.getNewInstance().put("ID", orderObj.getID())
                        .toParamMap(), new AjaxCallBack() {
                    @Override
                    public void callBack(AjaxStatus status) {
                        if (status != null) {
                            try {
                                String result = status.getContentAsString();
                                if (result != null) {
                                    // The reply body is a bare JSON array of goods, added through
                                    // a raw List cast.
                                    orderObj.getGoodsList()
                                            .addAll((List) new Gson()
                                                    .fromJson(
                                                            result,
                                                            new TypeToken<List<BeanOfGoodsInOrder>>() {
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

    @Click(R.id.id_search_order)
    void toSearchOrder() {
        startActivity(new Intent(mContext, AcSearchOrder_.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent it = getIntent();
        String stateStr = it.getStringExtra("orderState");
        // The extra must be blank or an integer string for parseInt; it picks a tab only while
        // isFirst holds, and every other resume falls through to onRefresh.
        if ((stateStr != null && stateStr.trim().length() > 0) && isFirst) {
            isFirst = false;
            int state = Integer.parseInt(stateStr);
            int viewId;
            // Codes 0, 1, 2, 3 and 9 map to their tabs; any other code falls back to the submit
            // tab.
            if (state == 0) {
                viewId = R.id.id_submit_over;
            } else if (state == 1) {
                viewId = R.id.id_sure_over;
            } else if (state == 2) {
                viewId = R.id.id_distribution;
            } else if (state == 3) {
                viewId = R.id.id_send_over;
            } else if (state == 9) {
                viewId = R.id.id_pay_over;
            } else {
                viewId = R.id.id_submit_over;
            }
            final View vTem = findViewById(viewId);
            // Posted so it runs after layout has measured the views, centring the tab: x = tabX -
            // viewWidth/2 + tabWidth/2, e.g. 600 - 200 + 50 = 450.
            horScroll.post(new Runnable() {

                @Override
                public void run() {
                    int x = (int) vTem.getX()
                            - horScroll.getMeasuredWidth() / 2
                            + vTem.getMeasuredWidth() / 2;
                    horScroll.scrollTo(x, 0);
                }
            });

            changeView(vTem);
        } else {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Same reset as a tab click but keeps the current orderState and shows no dialog, relying
        // on the swipe spinner.
        page = 1;
        loadAll = false;
        orderList.clear();
        adapterOfOrder.notifyDataSetChanged();
        // Before any tab has been clicked, the submit tab's label is highlighted as the default.
        if (lastTV != null) {
            lastTV.setTextColor(getResources().getColor(R.color.comm_green_color));
        } else {
            ((TextView) submitOrderVG.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_green_color));
        }
        getOrderList(orderState);
    }

    /**
     * Reloads page one of the current state whenever a Refresh_Order broadcast arrives.
     */
    @Override
    public void recLocalBroadCast(Intent intent) {
        super.recLocalBroadCast(intent);
        onRefresh();
    }
}
