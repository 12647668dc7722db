/*
 * Lists special-price goods page by page and lets the user pick a quantity and place an order for
 * one. `getSpeciSaleGoods` appends each fetched page to `speciGoodsList`, and `getutime` fetches
 * the server clock; each of their callbacks calls `showSpeciSaleGoods`, which rebuilds every row
 * from the whole list and starts one-second countdown runnables on the shared `countdownHandler`.
 * The action button first asks the server which payment options apply, then submits through either
 * the online-pay or the cash-on-delivery endpoint. Refresh, re-render and destroy all cancel every
 * pending countdown at once through that one handler.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ComUtil;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsForSpecial;
import com.midatix.tytxz.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.special_goods_layout)
public class AcSpecialGoods extends CommBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.id_special_con)
    LinearLayout contentView;
    @ViewById(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    @ViewById(R.id.id_no_more)
    TextView noMoreSpeciTV;
    @ViewById(R.id.myScroll)
    LoadMoreScrollView scrollView;

    /**
     * Server time in epoch milliseconds from the last `getutime` response; it stays 0 until that
     * response arrives.
     */
    long curTime = 0;
    /**
     * `SystemClock.elapsedRealtime()` captured when `curTime` was set, so the time elapsed since
     * then can be added to the server time.
     */
    private long curTimeStamp = 0;
    /**
     * All countdown runnables post to this one handler, so a single
     * `removeCallbacksAndMessages(null)` stops them all.
     */
    private final Handler countdownHandler = new Handler();
    /**
     * 1-based page number sent to the server; it is raised on each bottom scroll and reset to 1 on
     * refresh.
     */
    private int page = 1;
    /**
     * Every page loaded so far, in fetch order; `showSpeciSaleGoods` renders all of it each time.
     */
    private List<BeanOfGoodsForSpecial> speciGoodsList = new ArrayList<BeanOfGoodsForSpecial>();


    /**
     * Starts the goods fetch and the server-time fetch together; both are asynchronous, so the
     * list may render before or after the clock is known, and the later callback re-renders it.
     */
    @AfterViews
    void initView() {

        super.init("特价促销");

        this.initData();

        this.getutime();

        mSwipeLayout.setOnRefreshListener(this);
        scrollView.setOnBorderListener(new LoadMoreScrollView.OnBorderListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // Each bottom hit asks for the next page; the callback appends the results rather
                // than replacing the list.
                page++;
                getSpeciSaleGoods();
            }
        });

        this.initLocalBroadCastSendOpintion();

    }

    void initData() {
        getSpeciSaleGoods();

    }

    /**
     * Fetches the current `page` and appends its goods; an empty page or any parse failure reveals
     * the no-more label, and a null status only shows a network-error toast.
     */
    private void getSpeciSaleGoods() {
        final String getSpeciGoodsUrl = UrlUtil.getServiceUrl(ConfigMain.getSpeciSaleGoods);
        AddingMap addingMap = AddingMap.getNewInstance();
        addingMap.put("page", "" + page);
        HttpUtil.ajax(getSpeciGoodsUrl, addingMap.toParamMap(), new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus arg2) {
                // The refresh spinner and progress dialog are dismissed before any check, so they
                // close even on failure.
                mSwipeLayout.setRefreshing(false);
                dissmissProgressDialog();
                if (arg2 != null) {
                    try {
                        String result = arg2.getContentAsString();
                        if (result != null) {
                            final JSONObject jo = new JSONObject(result);
                            Gson gson = new Gson();
                            // The goods array arrives as a JSON string under the "json" key and is
                            // deserialised into beans by Gson.
                            List<BeanOfGoodsForSpecial> lisTem = gson.fromJson(jo.getString("json"), new TypeToken<List<BeanOfGoodsForSpecial>>() {
                            }.getType());
                            // An empty page still falls through to `addAll` and a re-render, so
                            // the rows already shown stay in place.
                            if (lisTem.size() == 0) {
                                noMoreSpeciTV.setVisibility(View.VISIBLE);
                            }
                            speciGoodsList.addAll(lisTem);
                            // Clears the scroll view's loading flag once a page has been handled.
                            scrollView.loadding = false;
                            showSpeciSaleGoods();
                        }
                    } catch (Exception e) {
                        // A missing "json" key or malformed content is treated the same as
                        // reaching the end of the list.
                        noMoreSpeciTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToastL("友好提示：网络错误，请稍后重试");
                }
            }
        });
    }


    /**
     * Builds one row per bean: image, texts, limit label and quantity stepper, plus a countdown
     * chosen from server time against the sale window. It also sets the action-button state and
     * the detail-page link.
     */
    void showSpeciSaleGoods() {
        // the list holds every loaded page, so rebuild the whole content
        contentView.removeAllViews();
        // Without this, every re-render would leave the previous rows' runnables ticking against
        // views that were just removed.
        countdownHandler.removeCallbacksAndMessages(null);
        // Estimated current server time, e.g. `curTime` 1,000,000 with 3,000 ms elapsed since the
        // snapshot gives 1,003,000.
        final long nowTime = curTime + (SystemClock.elapsedRealtime() - curTimeStamp);
        for (final BeanOfGoodsForSpecial goodsObj : speciGoodsList) {

            // `attachToRoot` is false, so the row is attached explicitly by `addView` at the end
            // of the loop.
            View viewTem = infla.inflate(R.layout.item_special_price_layout, null, false);
            final TextView actTime = (TextView) viewTem.findViewById(R.id.id_activity_time);
            ImageView goodsImg = (ImageView) viewTem.findViewById(R.id.id_goods_image);
            TextView goodsName = (TextView) viewTem.findViewById(R.id.id_goods_name);
            TextView goodsSpec = (TextView) viewTem.findViewById(R.id.id_goods_spec);
            TextView speciPrice = (TextView) viewTem.findViewById(R.id.id_special_price);
            TextView nomalPrice = (TextView) viewTem.findViewById(R.id.id_nomal_price);
            TextView limitNum = (TextView) viewTem.findViewById(R.id.id_limit_number);
            final TextView buyNum = (TextView) viewTem.findViewById(R.id.id_buy_num);
            final ImageView addImg = (ImageView) viewTem.findViewById(R.id.id_goods_add);
            final ImageView desImg = (ImageView) viewTem.findViewById(R.id.id_goods_des);
            final Button actionBtn = (Button) viewTem.findViewById(R.id.id_special_btn);
            View toDetailV = viewTem.findViewById(R.id.id_to_detail);

            // `onClick` reads the bean back from this tag, so every row shares the activity as its
            // listener.
            actionBtn.setTag(goodsObj);
            actionBtn.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImage(), goodsImg, options);
            goodsName.setText(goodsObj.getTitle());
            goodsSpec.setText(goodsObj.getSpecifications());
            DecimalFormat df = new DecimalFormat("0.00");
            speciPrice.setText("￥" + df.format(goodsObj.getSpecialPrice()));
            // Only the special price is shown; the normal-price view keeps its layout space but is
            // hidden.
            nomalPrice.setVisibility(View.INVISIBLE);
            final int minLimitCount = goodsObj.getMinLimitCount();
            final int maxLimitCount = goodsObj.getMaxLimitCount();
            // A max limit of 0 means unlimited; otherwise the label shows the range, e.g. min 1
            // and max 5 give "限购：1-5件".
            if (maxLimitCount == 0) {
                limitNum.setText("不限购");
            } else {
                limitNum.setText("限购：" + goodsObj.getMinLimitCount() + "-" + goodsObj.getMaxLimitCount() + "件");
            }
            buyNum.setText("" + minLimitCount);//初始的数量，是最小的限购数量
            // Dates arrive as "/Date(ms)/"; stripping the wrapper leaves the epoch milliseconds,
            // e.g. "/Date(1500000000000)/" becomes 1500000000000.
            final long beginTime = Long.parseLong(goodsObj.getBeginTime().replace("/Date(", "").replace(")/", ""));
            final long endTime = Long.parseLong(goodsObj.getEndTime().replace("/Date(", "").replace(")/", ""));
            // A one-element array acts as a mutable flag the anonymous listeners can change, since
            // captured locals must be final; it is true only inside the half-open window [begin,
            // end).
            final boolean[] saleOn = { nowTime >= beginTime && nowTime < endTime };
            // Before the sale starts, the button is disabled and a two-phase countdown runs: time
            // until start, then time until end.
            if (nowTime < beginTime) {
                actionBtn.setClickable(false);
                final Handler handler = countdownHandler;
                Runnable runnable = new Runnable() {
                    // Whole seconds, truncated: 5,500 ms before start gives 5; the first tick, one
                    // second later, decrements before drawing and shows 4.
                    long time = (beginTime - nowTime) / 1000;
                    int actState = 0;//  0:未开始 1:进行中

                    String beginStr = "还有";
                    String endStr = "开始";

                    @Override
                    public void run() {
                        try {
                            time--;
                            actTime.setText(beginStr + ComUtil.formatLongToTimeStr(time) + endStr);
                            // When the start count reaches 0 in phase 0, the runnable switches to
                            // phase 1. It sets the sale flag, reloads the full begin-to-end
                            // duration and enables the button only if stock remains. In phase 1,
                            // reaching 0 ends the sale.
                            if (time > 0) {
                                handler.postDelayed(this, 1000);
                            } else if (actState == 0) {
                                actState = 1;
                                saleOn[0] = true;
                                time = (endTime - beginTime) / 1000;
                                beginStr = "剩余";
                                endStr = "";
                                actTime.setText(beginStr + ComUtil.formatLongToTimeStr(time) + endStr);
                                if (goodsObj.getSpecialStockCount() != 0) {
                                    actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
                                    actionBtn.setClickable(true);
                                }
                                handler.postDelayed(this, 1000);
                            } else {
                                saleOn[0] = false;
                                actionBtn.setClickable(false);
                                actionBtn.setText("活动已结束");
                                actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
                            }

                        } catch (Exception e) {

                        }

                    }
                };
                handler.postDelayed(runnable, 1000);//每秒执行一次runnable.
            } else if (nowTime < endTime) {
                final Handler handler = countdownHandler;
                Runnable runnable = new Runnable() {
                    // Seconds left in the sale, truncated, e.g. 90,999 ms gives 90.
                    long time = (endTime - nowTime) / 1000;

                    @Override
                    public void run() {
                        try {
                            time--;
                            actTime.setText("剩余" + ComUtil.formatLongToTimeStr(time));
                            if (time > 0) {
                                if (goodsObj.getSpecialStockCount() != 0) {
                                    actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
                                    actionBtn.setClickable(true);
                                }
                                handler.postDelayed(this, 1000);
                            } else {
                                saleOn[0] = false;
                                actionBtn.setClickable(false);
                                actionBtn.setText("活动已结束");
                                actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
                            }
                        } catch (Exception e) {

                        }

                    }
                };
                handler.postDelayed(runnable, 1000);//每秒执行一次runnable.
            } else {
                actionBtn.setClickable(false);
                actionBtn.setText("活动已结束");
            }

            // The detail page receives the currently chosen quantity as text and the bean inside a
            // bundle under "goodsBdl".
            toDetailV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, AcSpecialSaleGoodsDetail_.class);
                    intent.putExtra("buyNum", buyNum.getText().toString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goodsObj", goodsObj);
                    intent.putExtra("goodsBdl", bundle);
                    startActivity(intent);
                }
            });
            // For stock 0 the button and stepper are greyed and left without listeners; the
            // countdowns only re-enable the button when stock is nonzero.
            final int goodsStock = goodsObj.getSpecialStockCount();
            if (goodsStock == 0) {
                actionBtn.setClickable(false);
                actionBtn.setText("已售完");
                actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
                addImg.setImageResource(R.drawable.comm_add_grey_ic);
                desImg.setImageResource(R.drawable.comm_des_grey_ic);
            } else {
                addImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The displayed quantity is the only record of the choice, so it is parsed
                        // back from the view on each tap.
                        int curNum = Integer.parseInt(buyNum.getText().toString());
                        ++curNum;
                        if (maxLimitCount != 0) {//有限购
                            // Going above the minimum makes decrementing possible again.
                            if (curNum > minLimitCount) {
                                desImg.setClickable(true);
                                desImg.setImageResource(R.drawable.good_des_ic);
                            }
                            // In limited mode, reaching either the max or the stock disables
                            // adding. For example, min 1, max 3 and stock 10 go 1→2, which enables
                            // minus, then 2→3, which greys out plus.
                            if (curNum == maxLimitCount || curNum == goodsStock) {
                                addImg.setClickable(false);
                                addImg.setImageResource(R.drawable.comm_add_grey_ic);
                                buyNum.setText(String.valueOf(curNum));
                            } else {
                                // Below the cap, the order button follows whether the sale is
                                // currently running.
                                actionBtn.setClickable(saleOn[0]);
                                buyNum.setText(String.valueOf(curNum));
                            }
                        } else {//不做限购
                            // In unlimited mode only the stock caps the count, e.g. stock 4
                            // disables plus when the count reaches 4.
                            if (curNum == goodsStock) {
                                addImg.setClickable(false);
                                addImg.setImageResource(R.drawable.comm_add_grey_ic);
                            }
                            if (curNum > minLimitCount) {
                                desImg.setClickable(true);
                                desImg.setImageResource(R.drawable.good_des_ic);
                            }
                            buyNum.setText(String.valueOf(curNum));
                        }

                    }
                });
                // The quantity starts at the minimum, so decrementing is disabled until plus is
                // tapped.
                desImg.setClickable(false);
                desImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int curNum = Integer.parseInt(buyNum.getText().toString());
                        // At the minimum, the tap does nothing; the decrement happens only above
                        // it.
                        if (curNum != minLimitCount) {
                            curNum--;
                            // A quantity of 0, reachable only when the minimum is 0, disables
                            // ordering.
                            if (curNum == 0) {
                                actionBtn.setClickable(false);
                            }
                            if (maxLimitCount != 0) {//有限购
                                // Dropping below both the max and the stock re-enables plus, e.g.
                                // max 3 and stock 10 going 3→2.
                                if (curNum < maxLimitCount && curNum < goodsStock) {
                                    addImg.setClickable(true);
                                    addImg.setImageResource(R.drawable.good_add_ic);
                                }
                                // Reaching the minimum greys out minus again, restoring the
                                // initial state.
                                if (curNum <= minLimitCount) {
                                    buyNum.setText(String.valueOf(curNum));
                                    desImg.setClickable(false);
                                    desImg.setImageResource(R.drawable.comm_des_grey_ic);
                                } else {
                                    buyNum.setText(String.valueOf(curNum));
                                }
                            } else {//不做限购
                                if (curNum < goodsStock) {
                                    // Plus is only re-enabled if an earlier tap had disabled it at
                                    // the stock cap.
                                    if (!addImg.isClickable()) {
                                        addImg.setClickable(true);
                                        addImg.setImageResource(R.drawable.good_add_ic);
                                    }
                                }
                                buyNum.setText(String.valueOf(curNum));
                                if (curNum <= minLimitCount) {
                                    desImg.setClickable(false);
                                    desImg.setImageResource(R.drawable.comm_des_grey_ic);
                                }
                            }
                        }
                    }
                });
            }
            contentView.addView(viewTem);
        }
    }

    @Override
    public void onClick(View view) {

        // The quantity view is looked up in the button's parent, so the button and `id_buy_num`
        // must share that parent in the row layout.
        final TextView buyNum = (TextView) ((View) view.getParent()).findViewById(R.id.id_buy_num);
        final BeanOfGoodsForSpecial specgGoodsObj = (BeanOfGoodsForSpecial) view.getTag();
        // The payment-configuration response decides the flow; a null status or null content does
        // nothing at all.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUN_ONLINEPAY_JSON), new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus status) {
                if (status != null && status.getContentAsString() != null) {

                    // A body ending in "{}" goes straight to online payment; anything else lets
                    // the user choose between online payment and cash on delivery.
                    if (status.getContentAsString().endsWith("{}")) {
                        specSaleSubmit(specgGoodsObj, buyNum.getText().toString());
                    } else {
                        AlertDialog.Builder paytypeDialog = new AlertDialog.Builder(mContext);
                        paytypeDialog.setTitle("请选择");
                        paytypeDialog.setMessage("支付方式");
                        //确定键监听
                        paytypeDialog.setPositiveButton("在线支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                specSaleSubmit(specgGoodsObj, buyNum.getText().toString());
                            }
                        });
                        //取消键监听
                        paytypeDialog.setNegativeButton("货到付款", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                specSaleSubmit_Delivery(specgGoodsObj, buyNum.getText().toString());
                            }
                        });
                        paytypeDialog.create().show();
                    }
                }
            }
        });
    }

    /**
     * Posts the goods, shop, quantity, price and special-sale id. On `result == 1` it opens the
     * payment chooser with the returned order number and amount; otherwise it toasts the server's
     * "Msg".
     */
    private void specSaleSubmit(BeanOfGoodsForSpecial goodsObj, String buyNum) {
        // Empty or zero quantities are rejected locally before any request is sent.
        if (buyNum != null && buyNum.length() != 0 && Integer.parseInt(buyNum) != 0) {
            showProgressDialog();
            HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSpeciGoods), AddingMap.getNewInstance()
                    .put("goodsId", goodsObj.getGoodsId())
                    .put("shopsId", goodsObj.getShopsId())
                    .put("count", buyNum)
                    .put("price", goodsObj.getSpecialPrice() + "")
                    .put("specialId", goodsObj.getSpecialSaleId()).toParamMap(), new AjaxCallBack() {
                @Override
                public void callBack(AjaxStatus arg2) {
                    dissmissProgressDialog();
                    if (arg2 != null) {
                        try {
                            String result = arg2.getContentAsString();
                            if (result != null) {
                                final JSONObject jo = new JSONObject(result);
                                Log.e("tejia2", jo.toString());
                                if (jo.getInt("result") == 1) {
                                    choosePayType(jo.getString("orderNumber"), jo.getString("amount"));
                                } else {
                                    showToastL(jo.getString("Msg"));
                                }
                            }

                        } catch (Exception e) {
                            // JSON or parse failures surface their exception message as a toast.
                            showToastL(e.getMessage());
                        }
                    } else {
                        showToastL("友好提示：网络错误，请稍后重试");
                    }
                }
            });
        } else {
            showToastL("请选择商品数量");
        }
    }

    /**
     * Same parameters and checks as `specSaleSubmit`, but posted to the delivery endpoint; success
     * opens the order page directly, with no payment step.
     */
    private void specSaleSubmit_Delivery(BeanOfGoodsForSpecial goodsObj, String buyNum) {
        if (buyNum != null && buyNum.length() != 0 && Integer.parseInt(buyNum) != 0) {
            showProgressDialog();
            HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSpeciGoods_Delivery), AddingMap.getNewInstance()
                    .put("goodsId", goodsObj.getGoodsId())
                    .put("shopsId", goodsObj.getShopsId())
                    .put("count", buyNum)
                    .put("price", goodsObj.getSpecialPrice() + "")
                    .put("specialId", goodsObj.getSpecialSaleId()).toParamMap(), new AjaxCallBack() {
                @Override
                public void callBack(AjaxStatus arg2) {
                    dissmissProgressDialog();
                    if (arg2 != null) {
                        try {
                            String result = arg2.getContentAsString();
                            if (result != null) {
                                final JSONObject jo = new JSONObject(result);
                                Log.e("tejia2", jo.toString());
                                if (jo.getInt("result") == 1) {
                                    startActivity(new Intent(mContext, AcOrderPage_.class));
                                } else {
                                    showToastL(jo.getString("Msg"));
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
        } else {
            showToastL("请选择商品数量");
        }
    }

    /**
     * The amount is divided by 100 before being passed on, e.g. "1250" becomes 12.5 and is sent as
     * "12.5".
     */
    private void choosePayType(String orderNo, String money) {
        float payMoney = Float.parseFloat(money);
        Intent intent = new Intent(mContext, AcChoosePayType_.class);
        intent.putExtra("orderId", orderNo);
        intent.putExtra("payMoney", payMoney / 100 + "");
        startActivity(intent);
    }

    /**
     * Resets paging, views, timers, the list and the end label before reloading page 1, so the
     * reload does not append to stale rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        contentView.removeAllViews();
        countdownHandler.removeCallbacksAndMessages(null);
        speciGoodsList.clear();
        noMoreSpeciTV.setVisibility(View.GONE);
        getSpeciSaleGoods();
    }

    /**
     * Reads the server's "Time" field in the same "/Date(ms)/" form and stores it with a local
     * clock snapshot, then re-renders so the countdowns use server time; a JSONException is only
     * printed.
     */
    public void getutime(){
        String getTimeUrl = UrlUtil.getServiceUrl(ConfigMain.GETTIME);
        HttpUtil.ajax(getTimeUrl, new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus status) {
                if(status!=null){
                    try {
                        String timestring = new JSONObject(status.getContentAsString()).getString("Time")
                                .replace("/Date(", "")
                                .replace(")/", "");
                        curTime = Long.valueOf(timestring);
                        curTimeStamp = SystemClock.elapsedRealtime();
                        showSpeciSaleGoods();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending countdowns would otherwise keep running and updating the views of a finished
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
