/*
 * Shows one flash-sale product, lets the user pick a quantity and places an order for it. On start
 * it reads the product, countdown and starting quantity from the intent. It then requests the
 * server clock, the sale detail and, chained after that, the extra shop info and related goods.
 * showBaseInfo fills the views, sets limits and stock, and starts the one-second countdown
 * runnable that moves the page from not started to running to ended. The add and minus clicks keep
 * the quantity within the minimum, maximum and stock. The action button asks which payment modes
 * exist before one of two order requests is sent.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.AdapterOfGrideViewGoods;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ComUtil;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.view.CommIndicateViewPagerPointer;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsForSeck;
import com.midatix.tytx.model.BeanOfOthGoods;
import com.midatix.tytx.model.BeanOfShop;
import com.midatix.tytxz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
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

@EActivity(R.layout.seck_goods_detail_info_layout)
public class AcSeckGoodsDetail extends CommBaseActivity implements ViewPager.OnPageChangeListener
{
	@ViewById(R.id.id_headline)
	TextView headline;

	@ViewById(R.id.id_goods_price)
	TextView goodsPrice;

	@ViewById(R.id.id_goods_stock)
	TextView goodsStock;

	@ViewById(R.id.id_rebate)
	TextView rebate;

	@ViewById(R.id.id_nomal_price)
	TextView nomalPrice;

	@ViewById(R.id.id_shop_name)
	TextView shopName;

	@ViewById(R.id.id_total_eval)
	TextView totalEval;

	@ViewById(R.id.id_limit)
	TextView limitNum;

	@ViewById(R.id.id_goods_code)
	TextView goodsCode;

	@ViewById(R.id.id_discount)
	TextView discount;

	@ViewById(R.id.id_send_con)
	TextView sendCon;

	@ViewById(R.id.id_goods_date)
	TextView goodsDate;

	@ViewById(R.id.id_goods_spec)
	TextView goodsSpec;

	@ViewById(R.id.id_goods_name)
	TextView goodsName;

	@ViewById(R.id.id_goods_brand)
	TextView goodsBrand;

	@ViewById(R.id.id_goods_maker)
	TextView goodsMaker;

	@ViewById(R.id.id_goods_life)
	TextView goodsLife;

	@ViewById(R.id.id_server)
	TextView server;

	@ViewById(R.id.id_payback)
	TextView payback;

	@ViewById(R.id.id_proxy_pro)
	TextView proxyPro;

	@ViewById(R.id.id_other_goods)
	GridView othGoodsGV;

	@ViewById(R.id.id_bannerPage)
	ViewPager bannerView;

	@ViewById(R.id.id_buy_num)
	TextView buyNum;

	@ViewById(R.id.id_goods_add)
	ImageView addImg;

	@ViewById(R.id.id_goods_des)
	ImageView desImg;

	@ViewById(R.id.id_shop_layout)
	View shopBtn;

	@ViewById(R.id.id_action_btn)
	Button actionBtn;

	@ViewById(R.id.id_indicate)
	CommIndicateViewPagerPointer indicateViewPagerPointer;

	@ViewById(R.id.id_seckill_time)
	TextView actiTV;

	@ViewById(R.id.id_quality_score)
	TextView qualityTV;

	@ViewById(R.id.id_package_score)
	TextView packageTV;

	@ViewById(R.id.id_credit_score)
	TextView creditTV;

	@ViewById(R.id.id_delivery_score)
	TextView deliveryTV;

	@ViewById(R.id.id_quality)
	ViewGroup qualityVG;

	@ViewById(R.id.id_package)
	ViewGroup packageVG;

	@ViewById(R.id.id_credit)
	ViewGroup creditVG;

	@ViewById(R.id.id_delivery)
	ViewGroup deliveryVG;

	@ViewById(R.id.id_comment)
	View commentView;

	@ViewById(R.id.id_collection_goods)
	View collView;

	@ViewById(R.id.id_search_key)
	EditText searchKey;

	/**
	 * Pages through goodsImgs; it must be notified after goodsImgs is replaced, because getCount
	 * reads the array directly.
	 */
	AdapterOfMainBanner bannerAdp;

	AdapterOfGrideViewGoods adapterOfGrideViewGoods;

	/**
	 * Image paths for the banner, relative to ConfigMain.imageIp; starts empty so the pager shows
	 * no pages until the detail arrives.
	 */
	String[] goodsImgs = new String[0];

	/**
	 * Server time in milliseconds parsed from the time service; it is paired with curTimeAt to
	 * estimate the current server time later.
	 */
	long curTime = 0;

	/**
	 * SystemClock.elapsedRealtime() at the moment curTime was received, so elapsed device time can
	 * be added to curTime.
	 */
	long curTimeAt = 0;

	List<BeanOfOthGoods> othGoodsList = new ArrayList<BeanOfOthGoods>();

	BeanOfGoodsForSeck goodsObj;

	String beginStr = null;

	/**
	 * Seconds left in the current countdown phase; the runnable takes one off per tick and
	 * recomputes it when the sale starts.
	 */
	long time = 0;

	/**
	 * Sale phase: 0 before the start, 1 while running, any other value means ended; the runnable
	 * moves it from 0 to 1.
	 */
	int actState = 0;

	/**
	 * A value of 0 in secMaxLimit means no cap; secMinLimit is also the floor that the minus
	 * button stops at.
	 */
	int secMinLimit = 0;

	int secMaxLimit = 0;

	int stock = 0;

	/**
	 * Initial quantity from the intent; showBaseInfo parses it as an int, so it must hold digits.
	 */
	String buyNumStrGlobal = null;

	/**
	 * Filled by showOthInfo and forwarded to the shop page; they stay null if that response never
	 * arrives or fails to parse.
	 */
	String dlcp = null;

	String yhzc = null;

	String pstj = null;

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@AfterViews
	void initView()
	{
		// Adapters are attached before any request starts, so the callbacks can notify them
		// safely. getutime runs before ininData so that the server clock is usually known by the
		// time the countdown needs it.
		super.init("");
		searchKey.setHint("请输入查询关键字");
		adapterOfGrideViewGoods = new AdapterOfGrideViewGoods(mContext, othGoodsList);
		othGoodsGV.setAdapter(adapterOfGrideViewGoods);
		initImageLoadOption();
		bannerAdp = new AdapterOfMainBanner();
		bannerView.setAdapter(bannerAdp);
		bannerView.setOnPageChangeListener(this);
		getutime();
		ininData();
		searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String key = searchKey.getText().toString().trim();
					// An empty query returns false so the keyboard action is not consumed and no
					// search page opens.
					if (key == null || key.length() == 0) return false;
					Intent intent = new Intent(mContext, AcSearchGoods_.class);
					intent.putExtra("searchText", key);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
	}

	private void ininData()
	{
		// Intent contract: "time" is the countdown in seconds, "secState" is the phase, the
		// "goodsBdl" bundle carries "goodsObj", and "buyNum" is the starting quantity.
		time = getIntent().getLongExtra("time", 0);
		actState = getIntent().getIntExtra("secState", 0);
		goodsObj = (BeanOfGoodsForSeck) getIntent().getBundleExtra("goodsBdl").get("goodsObj");
		buyNumStrGlobal = getIntent().getStringExtra("buyNum");
		// Passing true loads the banner images and chains the related-goods request; later reloads
		// from onResume pass false.
		getGoodsInfo(true);
		// Registers for the local "num_change" broadcast, which recLocalBroadcast answers by
		// refreshing the related-goods grid.
		IntentFilter inf = new IntentFilter();
		inf.addAction("num_change");
		super.initLocalBroadCastRecOpintion(inf);
		super.initLocalBroadCastSendOpintion();
	}

	private void getGoodsInfo(final boolean isOth)
	{
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getSeckGoodsDetail), AddingMap.getNewInstance()
				.put("id", goodsObj.getID()).toParamMap(), new AjaxCallBack()
		{
			public void callBack(AjaxStatus status)
			{
				// With isOth set, the second request starts before this response is parsed, and
				// its own callback closes the progress dialog. This keeps the dialog visible
				// across both requests. Otherwise the dialog is closed here.
				if (isOth) getGoodsOthInfo();
				else dissmissProgressDialog();
				if (status != null)
				{
					try
					{
						String result = status.getContentAsString();
						if (result == null) return;
						JSONObject jo = new JSONObject(result);
						// A null body returns silently; bad JSON or a missing key outside
						// showBaseInfo's own handler ends in the "data error" toast.
						showBaseInfo(jo, isOth);
					} catch (Exception e)
					{
						showToastL("数据错误");
					}
				} else
				{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	public void getGoodsOthInfo()
	{
		// Sends the goods id, not the sale id, together with the stored user's uid as a string.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsOthInfo), AddingMap.getNewInstance()
				.put("godid", goodsObj.getGoodsID())
				.put("userid", ShareUserInfoUtil.getUserInfo(mContext).getUid() + "").toParamMap(), new AjaxCallBack()
		{
			public void callBack(AjaxStatus status)
			{
				dissmissProgressDialog();
				if (status != null)
				{
					try
					{
						String result = status.getContentAsString();
						if (result == null) return;
						JSONObject jo = new JSONObject(result);
						showOthInfo(jo);
						Gson gson = new Gson();
						// "qitachanpin" holds a JSON array as a string; Gson turns it into beans
						// that are appended to othGoodsList, which is not cleared first.
						othGoodsList.addAll((List<BeanOfOthGoods>) gson.fromJson(jo.getString("qitachanpin"),
								new TypeToken<List<BeanOfOthGoods>>()
								{
								}.getType()));
						adapterOfGrideViewGoods.notifyDataSetChanged();
					} catch (Exception e)
					{
						showToastL("数据错误");
					}
				} else
				{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void showOthInfo(JSONObject dataObj)
	{
		try
		{
			// Codes 1 to 4 pick a return or exchange label; any other code leaves the text empty.
			int isPayback = dataObj.getInt("tuihuo");
			String paybackStr = "";
			if (isPayback == 1) paybackStr = "支持退换货";
			else if (isPayback == 2) paybackStr = "不支持退换货";
			else if (isPayback == 3) paybackStr = "支持退货";
			else if (isPayback == 4) paybackStr = "支持换货";
			payback.setText(paybackStr);
			yhzc = dataObj.getString("yhzc");
			dlcp = dataObj.getString("dlcp");
			pstj = dataObj.getString("pstj");
			proxyPro.setText("代理产品：" + dlcp);
			// sendCon is also written from "Server" in showBaseInfo, so whichever of the two
			// callbacks runs last decides what is shown.
			sendCon.setText("配送条件：" + pstj);
			discount.setText("优惠政策：" + yhzc);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void getutime() {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETTIME),
				new AjaxCallBack() {
					
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								JSONObject jo = new JSONObject(status.getContentAsString());
								String qutime = jo.getString("Time");
								// The server sends times as "/Date(ms)/"; stripping the wrapper
								// leaves epoch milliseconds, for example "/Date(1500)/" becomes
								// 1500.
								String timestring = qutime.replace("/Date(", "").replace(")/", "");
								curTime = Long.valueOf(timestring);
								curTimeAt = SystemClock.elapsedRealtime();
						
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
					}
				});
		
	}
	@SuppressLint("SimpleDateFormat")
	private void showBaseInfo(JSONObject dataObj, boolean isOth)
	{
		try
		{
			JSONObject goodsInfo = dataObj.getJSONObject("GoodsInfo");
			if (isOth)
			{
				// Builds the banner list. The main "Image" is kept only if it is longer than 10
				// characters. Each '|'-separated entry of "Images" is kept only if it has at least
				// 5 characters, so "a.jpg||b.jpg" gives two entries and drops the empty piece. An
				// empty result leaves goodsImgs as it was.
				String images = goodsInfo.getString("Images");
				String[] goodsImgsTem = images.split("[|]");
				List<String> list = new LinkedList<String>();
				String image = goodsInfo.getString("Image");
				if (image.length() > 10) list.add(image);
				for (int i = 0; i < goodsImgsTem.length; i++)
				{
					if (goodsImgsTem[i].length() >= 5) list.add(goodsImgsTem[i]);
				}
				if (list.size() > 0)
				{
					String[] goodsImgsTe = new String[list.size()];
					list.toArray(goodsImgsTe);
					goodsImgs = goodsImgsTe;
				}
				bannerAdp.notifyDataSetChanged();
				// The indicator is bound after the adapter has its new count, so it draws one dot
				// per image.
				indicateViewPagerPointer.initParams(8, 8, R.drawable.bg_circle_green, R.drawable.bg_circle_grey);
				indicateViewPagerPointer.setAdapter(bannerView);
			}
			
			// Removes any pending tick before posting a new one. A reload from onResume would
			// otherwise run two countdowns that each subtract a second.
			handler.removeCallbacks(runnable);
			// The phase comes from the intent, or from the runnable if it has already advanced it.
			// Only phase 1 makes the action button clickable.
			if (actState == 0)
			{
				actionBtn.setClickable(false);
				beginStr = "距离开始还有";
				actionBtn.setText("还未开始");
				handler.postDelayed(runnable, 1000);
			} else if (actState == 1)
			{
				beginStr = "剩余";
				actionBtn.setText("立即秒杀");
				actionBtn.setClickable(true);
				actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
				handler.postDelayed(runnable, 1000);
			} else
			{
				actiTV.setText("本场秒杀已经结束");
				actionBtn.setText("已结束");
				actionBtn.setClickable(false);
				actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
			}

			commentView.setTag(goodsObj.getGoodsID());

			headline.setText(goodsInfo.getString("Headline"));
			goodsPrice.setText("￥" + goodsObj.getSecPrice());

			rebate.setText("送积分 " + 0);
			nomalPrice.setText("￥" + goodsObj.getPrice());
			nomalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			totalEval.setText("(共" + dataObj.getString("GoodsEvlCount") + "条)");
			// "SecSales" is used as the remaining sale stock; it feeds the sold-out check below
			// and the upper bound in addGoods.
			stock = dataObj.getInt("SecSales");
			goodsStock.setText("库存：" + stock);
			shopName.setText(goodsObj.getShopName());
			goodsCode.setText("条形码：" + goodsInfo.getString("Barcode"));
			secMaxLimit = goodsObj.getSecMaxCount();
			secMinLimit = goodsObj.getSecMinCount();
			if (secMaxLimit == 0)
			{
				limitNum.setText("不限购");
			} else
			{
				limitNum.setText("限购：" + secMinLimit + "-" + secMaxLimit + "件");
			}

			// Sold out when no stock is left, or when stock is below a nonzero minimum; for
			// example, stock 2 with a minimum of 3 cannot fill one order. Both quantity buttons
			// are greyed in that case.
			if (stock == 0 || (stock < secMinLimit && secMinLimit != 0))
			{
				actionBtn.setClickable(false);
				actionBtn.setText("已售完");
				actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
				addImg.setClickable(false);
				desImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
				desImg.setImageResource(R.drawable.comm_des_grey_ic);
			}

			// Sets the buttons to match the starting quantity. At the maximum or at the stock, add
			// is greyed. Above the minimum, minus is enabled; for example, min 1, max 5 and start
			// 3 leave both active.
			int num = Integer.parseInt(buyNumStrGlobal);
			if (num == secMaxLimit || num == stock)
			{
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
			}
			if (num > secMinLimit)
			{
				desImg.setClickable(true);
				desImg.setImageResource(R.drawable.good_des_ic);
			}
			buyNum.setText(buyNumStrGlobal);

			sendCon.setText("配送条件：" + goodsInfo.getString("Server"));
			String publishTime = goodsInfo.getString("PublishTime");
			// Same "/Date(ms)/" unwrapping as the server clock, then shown as a date only.
			publishTime = publishTime.replace("/Date(", "").replace(")/", "");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			
			goodsDate.setText("生产日期：" + format.format(new Date(Long.parseLong(publishTime))));
			goodsBrand.setText("产品品牌：" + goodsInfo.getString("BrandName"));
			server.setText(goodsInfo.getString("Server"));
			goodsLife.setText("保质期：" + goodsInfo.getString("QualityTime"));
			goodsMaker.setText("生产厂家：" + goodsInfo.getString("PublishAddress"));
			goodsName.setText("商品名称：" + goodsInfo.getString("Title"));
			int unit = goodsInfo.getInt("Unit");
			String res = "";
			// Maps the numeric unit to a measure word appended to the count. For example, spec
			// "500ml", SCount "12" and unit 3 show "500ml * 12箱". Unknown codes and -1 append
			// nothing.
			switch (unit)
			{
			case -1:
				res = "";
				break;
			case 1:
				res = "瓶";
				break;
			case 2:
				res = "袋";
				break;
			case 3:
				res = "箱";
				break;
			case 4:
				res = "盒";
				break;
			case 5:
				res = "桶";
				break;
			case 6:
				res = "罐";
				break;
			case 7:
				res = "提";
				break;
			case 8:
				res = "斤";
				break;
			case 9:
				res = "卷";
				break;
			case 10:
				res = "包";
				break;
			case 11:
				res = "只";
				break;
			case 12:
				res = "个";
				break;
			case 13:
				res = "杯";
				break;
			case 14:
				res = "公斤";
				break;
			case 15:
				res = "件";
				break;
			case 16:
				res = "份";
				break;
			case 17:
				res = "双";
				break;
			case 18:
				res = "副";
				break;
			case 19:
				res = "听";
				break;
			case 20:
				res = "把";
				break;
			case 21:
				res = "片";
				break;
			case 22:
				res = "条";
				break;
			case 23:
				res = "套";
				break;
			case 24:
				res = "碗";
				break;
			case 25:
				res = "组";
				break;
			case 26:
				res = "支";
				break;
			case 27:
				res = "盘";
				break;
			case 28:
				res = "筐";
				break;
			case 29:
				res = "捆";
				break;
			case 30:
				res = "台";
				break;
			case 31:
				res = "板";
				break;
			case 32:
				res = "粒";
				break;
			case 33:
				res = "节";
				break;
			case 34:
				res = "对";
				break;
			case 35:
				res = "本";
				break;
			}
			goodsSpec.setText("产品规格：" + goodsInfo.getString("Specifications") + " * " + goodsInfo.getString("SCount") + res);
			// The shop bean is kept as the shop row's tag with its rounded scores; the stars below
			// use the unrounded doubles.
			BeanOfShop shop = new BeanOfShop();
			shop.setShopId(goodsInfo.getInt("ShopsID"));
			shop.setShopName(dataObj.getString("SupShopName"));
			shop.setQualityScore(dataObj.getInt("AvrQuality"));
			shop.setPackageScore(dataObj.getInt("AvrPackage"));
			shop.setCreditScore(dataObj.getInt("AvrServer"));
			shop.setDeliveryScore(dataObj.getInt("AvrSpeed"));
			shopBtn.setTag(shop);
			showCommentStar(dataObj.getDouble("AvrQuality"), dataObj.getDouble("AvrPackage"),
					dataObj.getDouble("AvrServer"), dataObj.getDouble("AvrSpeed"));
		} catch (JSONException e)
		{
			// Any missing or mistyped key stops filling the page here. The order controls are then
			// made unclickable, while views set earlier keep their values.
			addImg.setClickable(false);
			desImg.setClickable(false);
			actionBtn.setClickable(false);
		}
	}

	private void showCommentStar(double qualityScore, double packageScore, double creditScore, double deliveryScore)
	{
		qualityTV.setText(qualityScore + "分");
		packageTV.setText(packageScore + "分");
		creditTV.setText(creditScore + "分");
		deliveryTV.setText(deliveryScore + "分");
		// Lights children 1 up to the whole part of the score; for example, 3.5 lights children 1,
		// 2 and 3.
		for (int i = 1; i <= qualityScore; i++)
		{
			qualityVG.getChildAt(i).setBackgroundResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= packageScore; i++)
		{
			((ImageView) packageVG.getChildAt(i)).setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= creditScore; i++)
		{
			((ImageView) creditVG.getChildAt(i)).setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= deliveryScore; i++)
		{
			((ImageView) deliveryVG.getChildAt(i)).setImageResource(R.drawable.comment_star_light);
		}
	}

	@Click(R.id.id_shop_layout)
	void toShopInfo(View viewTemp)
	{
		Intent intent = new Intent(mContext, AcSearchInShop_.class);
		// dlcp, yhzc and pstj are passed as they are, so they are null if showOthInfo never ran.
		intent.putExtra("shopId", goodsObj.getShopsID());
		intent.putExtra("shopName", goodsObj.getShopName());
		intent.putExtra("dlcp", dlcp);
		intent.putExtra("yhzc", yhzc);
		intent.putExtra("pstj", pstj);
		startActivity(intent);
	}

	@Click(R.id.id_comment)
	void toComment(View viewTemp)
	{
		Intent intent = new Intent(mContext, AcCommentList_.class);
		// The tag is the goods id set in showBaseInfo; before the detail loads it is null and the
		// click does nothing.
		if (viewTemp.getTag() == null) {
			return;
		}
		intent.putExtra("goodsId", viewTemp.getTag().toString());
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int arg) {
		indicateViewPagerPointer.selectCurrentItem(arg);
	}

	@Click(R.id.id_goods_add)
	void addGoods()
	{
		// Reads the current count back from the label, which is the single place the chosen
		// quantity is stored.
		int curNum = Integer.parseInt(buyNum.getText().toString());
		curNum++;
		// The action button is enabled only while the sale runs and the new count lies between 1
		// and the stock.
		if (actState != 1 || curNum <= 0 || curNum > stock)
		{
			actionBtn.setClickable(false);
		} else
		{
			actionBtn.setClickable(true);
		}

		// With a cap, add greys out on reaching either the cap or the stock. For example, cap 5,
		// stock 3 and count 2 give 3, which greys add and shows 3.
		if (secMaxLimit != 0)
		{
			if(curNum>secMinLimit){
				desImg.setClickable(true);
				desImg.setImageResource(R.drawable.good_des_ic);
			}
			if (curNum == secMaxLimit || curNum == stock)
			{
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
				buyNum.setText(String.valueOf(curNum));
			} else
			{
				buyNum.setText(String.valueOf(curNum));
			}
		} else
		{
			// Without a cap, only the stock limits the count.
			if (curNum == stock)
			{
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
			}
			if (curNum>secMinLimit)
			{
				desImg.setClickable(true);
				desImg.setImageResource(R.drawable.good_des_ic);
			}
			buyNum.setText(String.valueOf(curNum));
		}
	}

	@Click(R.id.id_goods_des)
	void desGoods()
	{
		int curNum = Integer.parseInt(buyNum.getText().toString());
		// The minimum is a hard floor, so a click at it changes nothing.
		if (curNum == secMinLimit) { return; }
		curNum--;
		// A count of 0 can only occur when the minimum is 0; ordering is blocked then.
		if (curNum == 0)
		{
			actionBtn.setClickable(false);
		}
		if (secMaxLimit != 0)
		{
			// Stepping down below both cap and stock makes add usable again.
			if (curNum < secMaxLimit && curNum < stock)
			{
				addImg.setClickable(true);
				addImg.setImageResource(R.drawable.good_add_ic);
			}
			if (curNum ==  secMinLimit)
			{
				desImg.setClickable(false);
				desImg.setImageResource(R.drawable.comm_des_grey_ic);
				buyNum.setText(String.valueOf(curNum));
			} else
			{
				buyNum.setText(String.valueOf(curNum));
			}
		} else
		{
			// Add is re-enabled only if it was disabled and the count is now below the stock.
			if (curNum < stock && !addImg.isClickable())
			{
				addImg.setClickable(true);
				addImg.setImageResource(R.drawable.good_add_ic);
			}
			buyNum.setText(String.valueOf(curNum));
			if (curNum == secMinLimit)
			{
				desImg.setClickable(false);
				desImg.setImageResource(R.drawable.comm_des_grey_ic);
			}
		}
	}

	@Click(R.id.id_action_btn)
	void setseckillSubmit()
	{
		// Checks the payment-mode response before ordering; with no response or an empty body,
		// nothing happens.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUN_ONLINEPAY_JSON), new AjaxCallBack()
		{
			@Override
			public void callBack(AjaxStatus status)
			{
				if (status != null && status.getContentAsString() != null)
				{
					// an empty object means online payment is the only option
					if (status.getContentAsString().endsWith("{}"))
					{
						seckillSubmit();
					} else
					{
						AlertDialog.Builder mpaytypeDialog = new AlertDialog.Builder(mContext);
						mpaytypeDialog.setTitle("请选择");
						mpaytypeDialog.setMessage("支付方式");
						mpaytypeDialog.setPositiveButton("在线支付", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								seckillSubmit();
							}
						});
						mpaytypeDialog.setNegativeButton("货到付款", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								seckillSubmit_Delivery();
							}
						});
						mpaytypeDialog.create().show();
					}
				}

			}
		});
		
	}

	void seckillSubmit()
	{
		String buyNumStr = buyNum.getText().toString();
		// Refuses an empty or zero quantity before any request is sent. The server receives the
		// count as the label's text.
		if (buyNumStr == null || buyNumStr.length() == 0 || Integer.parseInt(buyNumStr) == 0)
		{
			showToastL("请选择商品数量");
			return;
		}
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSeckillOrder), AddingMap.getNewInstance()
				.put("ID", goodsObj.getID()).put("GoodsID", goodsObj.getGoodsID()).put("ShopsID", goodsObj.getShopsID())
				.put("GoodCount", buyNumStr).put("_SecGoodsTimes", goodsObj.getSecGoodsTimes())
				.put("SecPrice", goodsObj.getSecPrice() + "").toParamMap(), new AjaxCallBack()
		{
			@Override
			public void callBack(AjaxStatus status)
			{
				dissmissProgressDialog();
				if (status != null)
				{
					try
					{
						String result = status.getContentAsString();
						if (result == null) return;
						JSONObject jo = new JSONObject(result);
						// A "result" of "1" means the order was created; any other value is shown
						// to the user as the message.
						if ("1".equals(jo.getString("result")))
						{
							showToastL("秒杀成功");
							// The response must carry "orderNumber" and "amount" for the payment
							// page.
							choosePayType(jo.getString("orderNumber"), jo.getString("amount"));
						} else
						{
							showToastL(jo.getString("result"));
						}
					} catch (Exception e)
					{
					}
				} else
				{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	/**
	 * 货到付款
	 */
	void seckillSubmit_Delivery()
	{
		String buyNumStr = buyNum.getText().toString();
		// Same checks and parameters as the online order, sent to the cash-on-delivery endpoint.
		if (buyNumStr == null || buyNumStr.length() == 0 || Integer.parseInt(buyNumStr) == 0)
		{
			showToastL("请选择商品数量");
			return;
		}
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSeckillOrder_Delivery), AddingMap.getNewInstance()
				.put("ID", goodsObj.getID()).put("GoodsID", goodsObj.getGoodsID()).put("ShopsID", goodsObj.getShopsID())
				.put("GoodCount", buyNumStr).put("_SecGoodsTimes", goodsObj.getSecGoodsTimes())
				.put("SecPrice", goodsObj.getSecPrice() + "").toParamMap(), new AjaxCallBack()
		{
			@Override
			public void callBack(AjaxStatus status)
			{
				dissmissProgressDialog();
				if (status != null)
				{
					try
					{
						String result = status.getContentAsString();
						if (result == null) return;
						JSONObject jo = new JSONObject(result);
						if ("1".equals(jo.getString("result")))
						{
							showToastL("秒杀成功");
							// Cash-on-delivery orders need no payment step, so success goes
							// straight to the orders page.
							startActivity(new Intent(mContext, AcOrderPage_.class));
						} else
						{
							showToastL(jo.getString("result"));
						}
					} catch (Exception e)
					{
					}
				} else
				{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	private void choosePayType(String orderNo, String money)
	{
		// The amount arrives in the smallest currency unit and is divided by 100; for example,
		// "1250" becomes "12.5".
		float payMoney = Float.parseFloat(money);
		Intent intent = new Intent(mContext, AcChoosePayType_.class);
		intent.putExtra("orderId", orderNo);
		intent.putExtra("payMoney", (payMoney / 100) + "");
		startActivity(intent);
	}

	public void toGoodsDetail(View viewTemp)
	{
		// Expects the clicked view to be a group whose first child carries a BeanOfOthGoods as its
		// tag; any other tag makes the cast throw.
		BeanOfOthGoods goodsObj = (BeanOfOthGoods) ((ViewGroup) viewTemp).getChildAt(0).getTag();
		Intent intent = new Intent(mContext, AcGoodsDetail_.class);
		intent.putExtra("goodsId", goodsObj.getGoodsID());
		intent.putExtra("goodsPrice", goodsObj.getPrice() + "");
		intent.putExtra("shopName", goodsObj.getShopName());
		startActivity(intent);
	}

	Handler handler = new Handler();

	/**
	 * One-second tick on the main thread's handler, started by showBaseInfo. It counts time down
	 * and reposts itself while time is positive. When time reaches zero, phase 0 switches to the
	 * running phase and phase 1 shows the ended state.
	 */
	Runnable runnable = new Runnable()
	{
		@SuppressLint("SimpleDateFormat")
		@Override
		public void run()
		{
			time--;
			actiTV.setText(beginStr + ComUtil.formatLongToTimeStr(time));
			if (time > 0)
			{
				handler.postDelayed(this, 1000);
			} else
			{
				if (actState == 0)
				{
					// the sale has just started: count down to the next full hour
					beginStr = "剩余";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					Calendar c = Calendar.getInstance();
					String ymd = sdf.format(c.getTime());
					int hour = c.get(Calendar.HOUR_OF_DAY);

					try
					{
						// The new countdown ends at the next full hour of the device's local date.
						// It is measured from the estimated server time, curTime plus the time
						// elapsed since curTimeAt. For example, at 14:37:00 server time the target
						// is 15:00:00, so time becomes 1380 seconds. If parsing fails, time keeps
						// its old value of 0.
						time = (sdf1.parse(ymd + " " + (hour + 1) + ":00:00").getTime() - (curTime + SystemClock.elapsedRealtime() - curTimeAt)) / 1000;
					} catch (ParseException e)
					{
					}

					actiTV.setText(beginStr + ComUtil.formatLongToTimeStr(time));
					actionBtn.setClickable(true);
					actState = 1;
					actionBtn.setText("立即秒杀");
					actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
					handler.postDelayed(this, 1000);
				} else
				{
					actiTV.setText("本场秒杀已经结束");
					actionBtn.setText("已结束");
					actionBtn.setClickable(false);
					actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
				}
			}
		}
	};

	/**
	 * The super call runs first so the base class still handles its own actions.
	 */
	@Override
	public void recLocalBroadCast(Intent intent)
	{
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("num_change")) adapterOfGrideViewGoods.notifyDataSetChanged();
	}

	public class AdapterOfMainBanner extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return goodsImgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			ImageView imgV = new ImageView(mContext);
			imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Paths without one of the three size suffixes get the 360 suffix appended, so "p/a_"
			// loads "p/a_360_360.jpg". Empty paths add a blank page.
			String imgUrl = goodsImgs[position];
			if (imgUrl.length() > 0)
			{
				if (!(imgUrl.contains("100_100.jpg") || imgUrl.contains("200_200.jpg") || imgUrl.contains("360_360.jpg"))) imgUrl += "360_360.jpg";
				ImageLoader.getInstance().displayImage(ConfigMain.imageIp + imgUrl, imgV, options);
			}
			container.addView(imgV, 0);
			// The browser gets full URLs for all images without the size suffix, opened at the
			// tapped position.
			final String[] goodsImgs_ = new String[goodsImgs.length];
			for (int i = 0; i < goodsImgs.length; i++)
			{
				goodsImgs_[i] = ConfigMain.imageIp + goodsImgs[i];
			}
			imgV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageBrower(position, goodsImgs_);
				}
			});
			return imgV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((ImageView) object);
		}
	}

	private void imageBrower(int position, String[] urls)
	{
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	boolean isFirst = true;
	@Override
	protected void onResume()
	{
		super.onResume();
		// The first resume follows initView, which has already loaded the data, so it is skipped.
		// Later resumes reload only the sale detail, restarting the countdown and limits, and
		// broadcast "SecKill".
		if(isFirst)
		{
			isFirst = false;
		}
		else
		{
			getGoodsInfo(false);
			sendLoacalBoardCast("SecKill");
		}
	}

	@Click(R.id.id_cent_btn)
	void toCate()
	{
		startActivity(new Intent(mContext, AcBuyGoods_.class));
	}
}
