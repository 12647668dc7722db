/*
 * Lists flash-sale goods for one day and one time slot, and lets the user buy them. On start it
 * reads the server clock, then requests goods for the date and slot passed in the intent. A
 * three-page ViewPager header (today, tomorrow, the day after), each page with three slot buttons,
 * routes taps to onClick, which works out a new date from the "timetag" extra and reloads. Each
 * fetched item becomes a row whose buy button, quantity stepper and sold-out state depend on the
 * server hour and on stock limits. The fields type, dateFlag, typeT and dt hold the current
 * selection, so onResume and the goods callbacks all read the same choice.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsForSeck;
import com.midatix.tytx.model.BeanOfSeckillPage;
import com.midatix.tytxz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the slot buttons that the banner adapter creates. It
 * is also the owner of the shared lists that the adapter and the goods rows read.
 */
@EActivity(R.layout.seckill_goods_layout)
public class AcSeckGoods extends CommBaseActivity implements OnClickListener {

    @ViewById(R.id.id_bannerPage)
    ViewPager titleVP;
    @ViewById(R.id.id_seckill_con)
    LinearLayout contentView;
    @ViewById(R.id.id_no_seckill)
    TextView noSeckTV;


    /**
     * Built in initView before initData runs, because creatList calls notifyDataSetChanged on it.
     */
    AdapterOfTitleBanner bannerAdp;
    /**
     * Holds one header page per day. After creatList it always has exactly three entries.
     */
    List<BeanOfSeckillPage> secList = new ArrayList<BeanOfSeckillPage>();
    /**
     * Goods from the last request. getSeckillGoods appends to it, so every reload path clears it
     * first.
     */
    public List<BeanOfGoodsForSeck> seckGoodsList = new ArrayList<BeanOfGoodsForSeck>();


    String date = null;
    /**
     * Selected slot: 1 morning, 2 noon, 3 afternoon. It starts from the intent and is changed by
     * onClick. A value of 0 matches no slot.
     */
    int type = 0;
    /**
     * Day offset of the selection: 0 today, 1 tomorrow, 2 the day after. Only 0 turns on the
     * time-window button logic.
     */
    int dateFlag = 0;
    /**
     * Hour of the server time. It stays 0 if the time request fails, so every window for today
     * then reads as not started.
     */
    int curHour = 0;
    /**
     * Seconds handed to the detail screen, computed when a row is opened.
     */
    long time = 1;
    /**
     * Window state for the detail screen: 0 not started, 1 running, 2 over.
     */
    int secState = 0;
    /**
     * Server time in milliseconds, subtracted from window boundaries to get countdowns.
     */
    long curtime = 0;

    /**
     * String form of the slot and the yyyy-MM-dd date of the last goods request. onResume reuses
     * them to repeat that request.
     */
    String typeT = null;
    String dt = null;

    /**
     * Lets onResume skip the reload that follows onCreate, since initView already starts the first
     * request.
     */
    boolean isFirst = true;

    @AfterViews
    void initView() {
        super.init("超级秒杀");
        bannerAdp = new AdapterOfTitleBanner();
        titleVP.setAdapter(bannerAdp);

        // initData goes before the broadcast setup. It fills secList through creatList, which the
        // pager needs before it can draw its pages.
        initData();
        initLocalBroadCastSendOpintion();


    }

    /**
     * 获取服务器时间并加载秒杀商品
     */
    void initData() {
        //获取服务器当前时间
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETTIME), new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus ajaxStatus) {
                // A null status means nothing came back. The goods request below still runs, using
                // the default curHour of 0.
                if (ajaxStatus != null) {
                    try {
                        JSONObject json = new JSONObject(ajaxStatus.getContentAsString());
                        // Strips the /Date( and )/ wrapper from the Time field. A value of the
                        // form /Date(<millis>)/ becomes just its millisecond digits.
                        String timestring = json.getString("Time").replace("/Date(", "").replace(")/", "");
                        Date data = new Date(Long.valueOf(timestring));
                        // Date.getHours reads the hour in the device's default time zone. So the
                        // window checks compare server time against local hours 8, 14 and 20.
                        curHour = data.getHours();
                        curtime = Long.valueOf(timestring);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Runs whether or not the time parse succeeded. It takes typeT and dt as they
                // stand when the callback runs; both are set at the end of initData.
                getSeckillGoods(typeT, dt);
            }
        });


        // date is the request date, type the slot and dateFlag the day offset. All three come from
        // whoever started this screen.
        date = getIntent().getStringExtra("date");
        type = getIntent().getIntExtra("type", 0);
        dateFlag = getIntent().getIntExtra("dateFlag", 0);

        // Highlights the slot passed in and moves the pager to its day before any goods arrive.
        creatList(dateFlag, type);

        dt = date;
        // The slot number turned into the string the goods request expects, for example 2 becomes
        // "2".
        typeT = String.valueOf(type);
    }

    /**
     * 加载天和type
     */
    void creatList(int page, int type) {

        secList.clear();
        for (int i = 0; i < 3; i++) {
            String title;
            if (i == 0) {
                title = "今日秒杀";
            } else if (i == 1) {
                title = "明日秒杀";
            } else {
                title = "后日秒杀";
            }
            List<Boolean> flagList = new ArrayList<Boolean>();
            for (int j = 0; j < 3; j++) {
                // Slot indexes run 0 to 2 while type runs 1 to 3, hence the minus one. A type of 0
                // flags nothing.
                if (i == page && j == type - 1) {
                    flagList.add(true);
                } else {
                    flagList.add(false);
                }
            }
            secList.add(new BeanOfSeckillPage(i, title, flagList));
        }
        bannerAdp.notifyDataSetChanged();
        titleVP.setCurrentItem(page);


    }

    @Override
    public void onClick(View v) {

        // The tag is the page index that instantiateItem stored on each slot view. A view without
        // an Integer tag would fail here.
        int whichPage = (Integer) v.getTag();
        // Clears the old rows and list first, because getSeckillGoods adds to seckGoodsList
        // instead of replacing it.
        contentView.removeAllViews();
        seckGoodsList.clear();
        switch (v.getId()) {
            case R.id.id_seck_morning:
                type = 1;
                getParams("1", whichPage);

                break;
            case R.id.id_seck_noon:
                type = 2;
                getParams("2", whichPage);

                break;
            case R.id.id_seck_afternoon:
                type = 3;
                getParams("3", whichPage);

                break;
        }

        // Redraws the header so the tapped slot turns green, and keeps the pager on the tapped
        // day.
        creatList(whichPage, type);


    }

    /**
     * Resets every child of v's parent to a white background and the normal font colour. Each
     * child is cast to TextView, so the parent must hold only TextViews.
     */
    void changeColor(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView timeText = (TextView) parent.getChildAt(i);

            timeText.setBackgroundColor(Color.WHITE);
            timeText.setTextColor(getResources().getColor(R.color.comm_font_color));
        }
    }

    @SuppressLint("SimpleDateFormat")
    void getParams(String type, int whichPage) {
        // Read again on each call rather than cached, so every page is measured from the same base
        // date passed in by the caller.
        Long timetag = getIntent().getLongExtra("timetag", 0);
        Calendar c = new GregorianCalendar();
        c.setTime(new Date(timetag));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (whichPage == 0) {
            dt = sdf.format(c.getTime());
            dateFlag = 0;
        } else if (whichPage == 1) {

            c.add(Calendar.DATE, 1);// 将当前日期加1天，得到明天时间
            dt = sdf.format(c.getTime());
            dateFlag = 1;

        } else {
            c.add(Calendar.DATE, 2);// 将当前日期加2天，得到后天时间
            dt = sdf.format(c.getTime());
            dateFlag = 2;


        }
        // Saved so onResume can repeat this exact request.
        typeT = type;
        getSeckillGoods(type, dt);
    }

    /**
     * 获取时间段的秒杀商品
     */
    private void getSeckillGoods(String type, String dt) {
        showProgressDialog();
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getSecKList), AddingMap.getNewInstance().
                put("type", type).put("dt", dt).toParamMap(), new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus ajaxStatus) {
                dissmissProgressDialog();
                if (ajaxStatus != null) {
                    try {
                        String result = ajaxStatus.getContentAsString();
                        if (result != null) {
                            Gson gson = new Gson();
                            // The TypeToken gives Gson the generic list type, so each array
                            // element becomes a BeanOfGoodsForSeck.
                            seckGoodsList.addAll(gson.<List<BeanOfGoodsForSeck>>fromJson(result, new TypeToken<List<BeanOfGoodsForSeck>>() {
                            }.getType()));
                            showSeckillGoods();
                        }
                    } catch (Exception e) {
                        // Parse errors and rendering errors both end here and show only the
                        // exception message.
                        showToastL(e.getMessage());
                    }
                } else {
                    showToastL("友好提示：网络错误，请稍后重试");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //保证第一次进入此页面的时候不进行网络请求
        if (isFirst) {
            isFirst = false;
        } else {
            seckGoodsList.clear();
            contentView.removeAllViews();
            getSeckillGoods(typeT, dt);
            // Passes "SecKill" to the base class's local broadcast helper on each reload.
            sendLoacalBoardCast("SecKill");
        }


    }

    /**
     * 将获取的商品根据请求时间以及当前系统时间数据对按钮进行动态展示
     */
    void showSeckillGoods() {
        if (seckGoodsList.size() == 0) {
            noSeckTV.setVisibility(View.VISIBLE);
        } else {
            noSeckTV.setVisibility(View.GONE);
            for (final BeanOfGoodsForSeck goodsObj : seckGoodsList) {

                View itemView = infla.inflate(R.layout.item_seckill_goods_layout, null, false);

                ImageView goodsImg = (ImageView) itemView.findViewById(R.id.id_goods_image);
                TextView goodsName = (TextView) itemView.findViewById(R.id.id_goods_name);
                TextView goodsComp = (TextView) itemView.findViewById(R.id.id_goods_comp);
                TextView secPrice = (TextView) itemView.findViewById(R.id.id_seckill_price);
                TextView nomalPrice = (TextView) itemView.findViewById(R.id.id_nomal_price);
                TextView seckNum = (TextView) itemView.findViewById(R.id.id_stocknumber);

                final TextView buyNum = (TextView) itemView.findViewById(R.id.id_buy_num);
                final ImageView addImg = (ImageView) itemView.findViewById(R.id.id_goods_add);
                final ImageView desImg = (ImageView) itemView.findViewById(R.id.id_goods_des);
                final Button actionBtn = (Button) itemView.findViewById(R.id.id_seckill_btn);

                View toDetailV = itemView.findViewById(R.id.id_to_detail);

                // Image paths from the server are relative and are appended to ConfigMain.imageIp.
                ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImages(), goodsImg, options);
                //商品名称
                goodsName.setText(goodsObj.getGoodsTitle());
                //商家名称
                goodsComp.setText(goodsObj.getShopName());
                //秒杀价格
                secPrice.setText("￥" + goodsObj.getSecPrice());
                //原价
                nomalPrice.setText("￥" + goodsObj.getPrice());
                // Strikes through the regular price so the sale price stands out.
                nomalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                //剩余库存
                final int stock = goodsObj.getSecSales();
                seckNum.setText("仅剩 " + stock);
                //设置购买数量
                final int secMinCount = goodsObj.getSecMinCount();
                final int secMaxCount = goodsObj.getSecMaxCount();
                // The quantity starts at the minimum purchase count. The minus handler stops
                // there.
                buyNum.setText(secMinCount + "");

                //提交按钮默认不可点击
                actionBtn.setClickable(false);
                //对按钮进行动态显示对应的内容
                if (dateFlag == 0) {

                    String btnText;
                    int resId = R.color.comm_grey_font_color;
                    boolean btnClickable = false;
                    // Each slot is a one-hour window starting at 8, 14 or 20. An earlier server
                    // hour means not started, the same hour means running and a later hour means
                    // over. For example, type 2 at hour 14 enables buying, and type 2 at hour 15
                    // reads as over.
                    if ((type == 1 && curHour < 8) || (type == 2 && curHour < 14) || (type == 3 && curHour < 20)) {
                        btnText = "还未开始";
                    } else if ((type == 1 && curHour == 8) || (type == 2 && curHour == 14) || (type == 3 && curHour == 20)) {
                        btnText = "立即秒杀";
                        resId = R.color.comm_price_color;
                        btnClickable = true;
                        //提交秒杀信息设置的点击事件
                        actionBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Before ordering, this asks the online-pay endpoint. A reply
                                // ending in {} goes straight to the online order. Any other reply
                                // lets the user choose online payment or cash on delivery.
                                HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUN_ONLINEPAY_JSON), new AjaxCallBack() {
                                    @Override
                                    public void callBack(AjaxStatus status) {
                                        if (status != null && status.getContentAsString() != null) {
                                            if (status.getContentAsString().endsWith("{}")) {
                                                // The quantity is read from the row's text when the
                                                // callback fires, so stepper changes made before
                                                // tapping are included.
                                                seckillSubmit(goodsObj, buyNum.getText().toString());
                                            } else {
                                                AlertDialog.Builder mpaytypeDialog = new AlertDialog.Builder(mContext);
                                                mpaytypeDialog.setTitle("请选择");
                                                mpaytypeDialog.setMessage(
                                                        "支付方式");
                                                mpaytypeDialog.setPositiveButton("在线支付",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                seckillSubmit(goodsObj, buyNum.getText().toString());
                                                            }
                                                        });
                                                mpaytypeDialog.setNegativeButton("货到付款",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                seckillSubmit_Delivery(goodsObj, buyNum.getText().toString());
                                                            }
                                                        });
                                                mpaytypeDialog.create().show();
                                            }
                                        }
                                    }

                                });


                            }
                        });
                    } else {
                        btnText = "已结束";
                    }
                    actionBtn.setText(btnText);
                    // Grey unless the window is running, in which case the price colour is used.
                    actionBtn.setBackgroundColor(getResources().getColor(resId));
                    actionBtn.setClickable(btnClickable);
                }

                //跳到秒杀商品详情界面
                toDetailV.setOnClickListener(new OnClickListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AcSeckGoodsDetail_.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goodsObj", goodsObj);
                        intent.putExtra("goodsBdl", bundle);
                        intent.putExtra("buyNum", buyNum.getText().toString());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The window date comes from the same timetag base as getParams, shifted
                        // by dateFlag days.
                        Long timetag = getIntent().getLongExtra("timetag", 0);
                        Calendar c = new GregorianCalendar();
                        c.setTime(new Date(timetag));
                        try {
                            if (dateFlag == 0) {
                                String ymd = sdf.format(c.getTime());
                                if (type == 1) {
                                    if (curHour < 8) {
                                        secState = 0;
                                        // Before the window: counts down to its start. During it:
                                        // counts down to its end one hour later. For example, with
                                        // curtime at 08:30:00 on that day and type 1, secState is
                                        // 1 and time is 3,600,000 minus 1,800,000 ms, which
                                        // becomes 1800 s below.
                                        time = sdf1.parse(ymd + " 08:00:00").getTime() - curtime;
                                    } else if (curHour == 8) {
                                        secState = 1;
                                        time = sdf1.parse(ymd + " 09:00:00").getTime() - curtime;
                                    } else {
                                        // After the window only the state changes; no countdown is
                                        // computed in this branch.
                                        secState = 2;
                                    }

                                } else if (type == 2) {
                                    if (curHour < 14) {
                                        secState = 0;
                                        //距离秒杀活动的剩余时间
                                        time = sdf1.parse(ymd + " 14:00:00").getTime() - curtime;
                                    } else if (curHour == 14) {
                                        secState = 1;
                                        time = sdf1.parse(ymd + " 15:00:00").getTime() - curtime;
                                    } else {
                                        secState = 2;
                                    }

                                } else if (type == 3) {
                                    if (curHour < 20) {
                                        secState = 0;
                                        time = sdf1.parse(ymd + " 20:00:00").getTime() - curtime;
                                    } else if (curHour == 20) {
                                        secState = 1;
                                        time = sdf1.parse(ymd + " 21:00:00").getTime() - curtime;
                                    } else {
                                        secState = 2;
                                    }

                                }

                            } else if (dateFlag == 1) {

                                // Future days are always not started, and the countdown runs to
                                // that day's window start. Any type other than 1 or 2 is treated
                                // as the 20:00 slot.
                                secState = 0;
                                c.add(Calendar.DATE, 1);// 将当前日期加1天，得到明天时间
                                String ymd = sdf.format(c.getTime());
                                if (type == 1) {
                                    time = sdf1.parse(ymd + " 08:00:00").getTime() - curtime;
                                } else if (type == 2) {
                                    time = sdf1.parse(ymd + " 14:00:00").getTime() - curtime;
                                } else {
                                    time = sdf1.parse(ymd + " 20:00:00").getTime() - curtime;
                                }

                            } else {
                                secState = 0;
                                c.add(Calendar.DATE, 2);// 将当前日期加2天，得到后天时间
                                String ymd = sdf.format(c.getTime());
                                if (type == 1) {
                                    time = sdf1.parse(ymd + " 08:00:00").getTime() - curtime;
                                } else if (type == 2) {
                                    time = sdf1.parse(ymd + " 14:00:00").getTime() - curtime;
                                } else {
                                    time = sdf1.parse(ymd + " 20:00:00").getTime() - curtime;
                                }

                            }
                            // Milliseconds to seconds. If a parse fails, time keeps whatever value
                            // it already had.
                            time = time / 1000;
                        } catch (ParseException e) {

                        }
                        intent.putExtra("secState", secState);
                        intent.putExtra("time", time);

                        startActivity(intent);

                    }
                });

                //库存为0或者库存量小于一次秒杀最低购买数不可以购买
                if (stock == 0 || (stock < secMinCount && secMinCount != 0)) {
                    actionBtn.setClickable(false);
                    actionBtn.setText("已售完");
                    actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
                    addImg.setImageResource(R.drawable.comm_add_grey_ic);
                    desImg.setImageResource(R.drawable.comm_des_grey_ic);
                } else {

                    //设置加减监听
                    addImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int curNum = Integer.parseInt(buyNum.getText().toString());

                            // Enables minus once the count passes the minimum. It disables plus
                            // when the count reaches the max or the stock. For example, with min
                            // 1, max 3 and stock 10, going from 2 to 3 greys out plus.
                            curNum++;
                            if (secMaxCount != 0) {
                                if (curNum > secMinCount) {
                                    desImg.setClickable(true);
                                    desImg.setImageResource(R.drawable.good_des_ic);
                                }
                                if (curNum == secMaxCount || curNum == stock) {
                                    addImg.setClickable(false);
                                    addImg.setImageResource(R.drawable.comm_add_grey_ic);
                                    buyNum.setText(String.valueOf(curNum));
                                } else {
                                    // Below the limits, the buy button is enabled for any count
                                    // from 1 up to stock.
                                    if (curNum > 0 && curNum <= stock) {
                                        actionBtn.setClickable(true);
                                    } else {
                                        actionBtn.setClickable(false);
                                    }
                                    buyNum.setText(String.valueOf(curNum));
                                }

                            } else {
                                // With no max set, only stock stops the increase.
                                if (curNum == stock) {
                                    addImg.setClickable(false);
                                    addImg.setImageResource(R.drawable.comm_add_grey_ic);
                                }
                                if (curNum > secMinCount) {
                                    desImg.setClickable(true);
                                    desImg.setImageResource(R.drawable.good_des_ic);
                                }
                                buyNum.setText(String.valueOf(curNum));
                            }


                        }
                    });

                    desImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Does nothing at the minimum, otherwise steps down by one. Plus is
                            // re-enabled when the count drops below both max and stock. Minus is
                            // greyed out again on reaching the minimum.
                            int curNum = Integer.parseInt(buyNum.getText().toString());

                            if (curNum != secMinCount) {
                                curNum--;
                                // A count of 0, which is only reachable when the minimum is 0,
                                // disables buying.
                                if (curNum == 0) {
                                    actionBtn.setClickable(false);
                                }
                                if (secMaxCount != 0) {
                                    if (curNum < secMaxCount && curNum < stock) {
                                        addImg.setClickable(true);
                                        addImg.setImageResource(R.drawable.good_add_ic);
                                    }
                                    if (curNum == secMinCount) {
                                        desImg.setClickable(false);
                                        desImg.setImageResource(R.drawable.comm_des_grey_ic);
                                        buyNum.setText(String.valueOf(curNum));
                                    } else {
                                        buyNum.setText(String.valueOf(curNum));

                                    }
                                } else {
                                    // In the no-max case, plus is only re-enabled if it was
                                    // disabled and the count is now below stock.
                                    if (curNum < stock && !addImg.isClickable()) {
                                        addImg.setClickable(true);
                                        addImg.setImageResource(R.drawable.good_add_ic);
                                    }
                                    buyNum.setText(String.valueOf(curNum));

                                    if (curNum == secMinCount) {
                                        desImg.setClickable(false);
                                        desImg.setImageResource(R.drawable.comm_des_grey_ic);
                                    }
                                }
                            }
                        }
                    });
                }
                // Every row is added, including sold-out ones, so they still link to their
                // details.
                contentView.addView(itemView);
            }
        }

    }

    /**
     * Places an online-payment order. An empty or 0 quantity only shows a prompt. On a result of
     * "1" it opens the pay screen with the returned order number and amount. Any other result
     * value is shown to the user as is.
     */
    private void seckillSubmit(BeanOfGoodsForSeck secGoodsObj, String buyNum) {

        // Integer.parseInt assumes numeric text, which holds because the stepper only ever writes
        // integers.
        if (buyNum == null || buyNum.length() == 0 || Integer.parseInt(buyNum) == 0) {
            showToastL("请选择商品数量");
        } else {
            showProgressDialog();
            HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSeckillOrder), AddingMap.getNewInstance().
                    put("ID", secGoodsObj.getID())
                    .put("GoodsID", secGoodsObj.getGoodsID())
                    .put("ShopsID", secGoodsObj.getShopsID())
                    .put("GoodCount", buyNum)
                    .put("_SecGoodsTimes", secGoodsObj.getSecGoodsTimes())
                    .put("SecPrice", secGoodsObj.getSecPrice() + "")
                    .toParamMap(), new AjaxCallBack() {

                @Override
                public void callBack(AjaxStatus ajaxStatus) {
                    dissmissProgressDialog();
                    if (ajaxStatus != null) {
                        try {
                            String result = ajaxStatus.getContentAsString();
                            if (result != null) {

                                JSONObject jo = new JSONObject(result);
                                if ("1".equals(jo.getString("result"))) {
                                    showToastL("秒杀成功");
                                    // Payment happens on the next screen; this only hands over the
                                    // order number and amount.
                                    choosePayType(jo.getString("orderNumber"), jo.getString("amount"));
                                } else {
                                    showToastL(jo.getString("result"));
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
    }

    /**
     * Same checks and parameters as seckillSubmit, sent to the delivery-order endpoint. On success
     * it opens the order list instead of a pay screen.
     */
    private void seckillSubmit_Delivery(BeanOfGoodsForSeck secGoodsObj, String buyNum) {

        if (buyNum == null || buyNum.length() == 0 || Integer.parseInt(buyNum) == 0) {
            showToastL("请选择商品数量");
        } else {
            showProgressDialog();
            HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSeckillOrder_Delivery), AddingMap.getNewInstance().
                    put("ID", secGoodsObj.getID())
                    .put("GoodsID", secGoodsObj.getGoodsID())
                    .put("ShopsID", secGoodsObj.getShopsID())
                    .put("GoodCount", buyNum)
                    .put("_SecGoodsTimes", secGoodsObj.getSecGoodsTimes())
                    .put("SecPrice", secGoodsObj.getSecPrice() + "")
                    .toParamMap(), new AjaxCallBack() {

                @Override
                public void callBack(AjaxStatus ajaxStatus) {
                    dissmissProgressDialog();
                    if (ajaxStatus != null) {
                        try {
                            String result = ajaxStatus.getContentAsString();
                            if (result != null) {

                                JSONObject jo = new JSONObject(result);
                                if ("1".equals(jo.getString("result"))) {
                                    showToastL("秒杀成功");
                                    startActivity(new Intent(mContext, AcOrderPage_.class));
                                } else {
                                    showToastL(jo.getString("result"));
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
    }

    /**
     * The server amount is divided by 100 before display, so "1250" is passed on as "12.5". A
     * non-numeric amount throws NumberFormatException, which the calling callback catches and
     * shows as a toast.
     */
    private void choosePayType(String orderNo, String money) {
        float payMoney = Float.parseFloat(money);
        Intent intent = new Intent(mContext, AcChoosePayType_.class);
        intent.putExtra("orderId", orderNo);
        intent.putExtra("payMoney", payMoney / 100 + "");
        startActivity(intent);

    }

    /**
     * 自定义标题View
     *
     */
    public class AdapterOfTitleBanner extends PagerAdapter {

        @Override
        public int getCount() {
            // Three after creatList. It is empty only before the first call.
            return secList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            //当调用notifyDataSetChanged()时，让view重新加载
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View pageView = infla.inflate(R.layout.item_seckill_title_layout, null, false);
            TextView titleTV = (TextView) pageView.findViewById(R.id.id_seck_title);
            TextView morningTV = (TextView) pageView.findViewById(R.id.id_seck_morning);
            TextView noonTV = (TextView) pageView.findViewById(R.id.id_seck_noon);
            TextView afternoonTV = (TextView) pageView.findViewById(R.id.id_seck_afternoon);
            ((View) morningTV.getParent()).setTag(position);
            BeanOfSeckillPage pageObj = secList.get(position);
            titleTV.setText(pageObj.getTitle());
            morningTV.setTag(position);
            noonTV.setTag(position);
            afternoonTV.setTag(position);

            // Every slot on every page routes to the activity's onClick, which tells the slots
            // apart by view id.
            morningTV.setOnClickListener(AcSeckGoods.this);
            noonTV.setOnClickListener(AcSeckGoods.this);
            afternoonTV.setOnClickListener(AcSeckGoods.this);

            List<Boolean> flagList = pageObj.getFlag();
            // A true flag marks the selected slot in green with white text. The others are reset
            // to white with the default text colour, since recycled pages would otherwise keep old
            // colours.
            if (flagList.get(0)) {
                morningTV.setBackgroundColor(getResources().getColor(R.color.comm_green_color));
                morningTV.setTextColor(Color.WHITE);
            } else {
                morningTV.setBackgroundColor(Color.WHITE);
                morningTV.setTextColor(getResources().getColor(R.color.comm_font_color));
            }
            if (flagList.get(1)) {
                noonTV.setBackgroundColor(getResources().getColor(R.color.comm_green_color));
                noonTV.setTextColor(Color.WHITE);
            } else {
                noonTV.setBackgroundColor(Color.WHITE);
                noonTV.setTextColor(getResources().getColor(R.color.comm_font_color));
            }
            if (flagList.get(2)) {
                afternoonTV.setBackgroundColor(getResources().getColor(R.color.comm_green_color));
                afternoonTV.setTextColor(Color.WHITE);
            } else {
                afternoonTV.setBackgroundColor(Color.WHITE);
                afternoonTV.setTextColor(getResources().getColor(R.color.comm_font_color));
            }
            container.addView(pageView);

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of item_seckill_title_layout to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

    }
}
