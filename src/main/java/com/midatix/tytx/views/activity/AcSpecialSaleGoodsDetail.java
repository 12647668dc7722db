/*
 * Shows a timed-sale goods detail screen and lets the user choose a quantity and place an order.
 * initView reads the goods object and the starting quantity from the intent. A chain of requests
 * then runs one after another: server time, sale info, base info, then other info. Each callback
 * starts the next request whether or not its own response parsed. The server time in curTime,
 * compared with the sale's begin and end times, drives a one-second countdown that also enables
 * the buy button. The plus and minus buttons keep the quantity within the purchase limits and
 * stock, and the buy button leads to online payment or cash on delivery.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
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
import com.midatix.tytx.model.BeanOfGoodsForSpecial;
import com.midatix.tytx.model.BeanOfOthGoods;
import com.midatix.tytxz.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.special_sale_goods_detail_layout)
public class AcSpecialSaleGoodsDetail extends CommBaseActivity
		implements ViewPager.OnPageChangeListener {
	@SuppressWarnings("unused")
	@ViewById(R.id.id_comment)
	View commentView;// 评论区域
	@SuppressWarnings("unused")
	@ViewById(R.id.id_collection_goods)
	View collView;//收藏商品

	@ViewById(R.id.id_headline)
	TextView headline;// 用于展示商品的相关广告语。
	@ViewById(R.id.id_goods_name)
	TextView goodsName;// 商品名称
	@ViewById(R.id.id_quality_score)
	TextView qualityTV;// 描述分数
	@ViewById(R.id.id_total_eval)
	TextView totalEval;// 共*条评论。
	@ViewById(R.id.id_shop_name)
	TextView shopName;// 店铺名称。
	@ViewById(R.id.id_delivery_score)
	TextView deliveryTV;// 物流分数
	@ViewById(R.id.id_proxy_pro)
	TextView proxyPro;// 代理产品。
	@ViewById(R.id.id_goods_life)
	TextView goodsLife;// 保质期
	@ViewById(R.id.id_credit_score)
	TextView creditTV;// 信用评分
	@ViewById(R.id.id_goods_spec)
	TextView goodsSpec;// 商品规格
	@ViewById(R.id.id_payback)
	TextView payback;// 是否支持退货。
	@ViewById(R.id.id_goods_maker)
	TextView goodsMaker;// 商品制造商
	@ViewById(R.id.id_package_score)
	TextView packageTV;// 包装分数。
	@ViewById(R.id.id_activity_state)
	TextView actiTV;// 显示活动状态，活动倒计时。
	@ViewById(R.id.id_goods_price)
	TextView goodsPrice;// 活动商品的价格
	@ViewById(R.id.id_nomal_price)
	TextView nomalPrice;// 正常的商品价格
	@ViewById(R.id.id_rebate)
	TextView rebate;//活动商品返利积分。
	@ViewById(R.id.id_send_con)
	TextView sendCon;//配送条件
	@ViewById(R.id.id_discount)
	TextView discount;//优惠政策
	@ViewById(R.id.id_server)
	TextView server;// 配送范围。
	@ViewById(R.id.id_limit)
	TextView limitNum;// 限购数量
	@ViewById(R.id.id_goods_stock)
	TextView goodsStock;// 当前商品库存
	@ViewById(R.id.id_buy_num)
	TextView buyNum;// 购买数量
	@ViewById(R.id.id_goods_date)
	TextView goodsDate;//生产日期：
	@ViewById(R.id.id_goods_code)
	TextView goodsCode;//条形码：
	@ViewById(R.id.id_goods_brand)
	TextView goodsBrand;//品牌：
	@ViewById(R.id.id_search_key)
	EditText searchKey;// 搜索关键字

	@ViewById(R.id.id_goods_add)
	ImageView addImg;// 增加数量的btn
	@ViewById(R.id.id_goods_des)
	ImageView desImg;// 减少数量的btn

	@ViewById(R.id.id_seckill_btn)
	Button actionBtn;// 活动按钮。
	@ViewById(R.id.id_other_goods)
	GridView othGoodsGV;// 其他商品

	@ViewById(R.id.id_bannerPage)
	ViewPager bannerView;// 商品广告
	@ViewById(R.id.id_indicate)
	CommIndicateViewPagerPointer indicateViewPagerPointer;// 指针提示。

	@ViewById(R.id.id_shop_layout)
	View shopBtn;// 店铺层。

	@ViewById(R.id.id_quality)
	ViewGroup qualityVG;// 质量星级。
	@ViewById(R.id.id_credit)
	ViewGroup creditVG;//信用星级
	@ViewById(R.id.id_delivery)
	ViewGroup deliveryVG;//物流星级
	@ViewById(R.id.id_package)
	ViewGroup packageVG;//包装星级。 
	
	

	BeanOfGoodsForSpecial goodsObj;// 活动商品对象
	String[] goodsImgs = new String[0];// 活动商品图片。

	/**
	 * Server time in milliseconds, taken from the "/Date(ms)/" text returned by getutime; it stays
	 * 0 if that response can't be read.
	 */
	long curTime = 0;// 保存服务器当前时间。
	AdapterOfGrideViewGoods adapterOfGrideViewGoods;// 其他商品的adapter。
	List<BeanOfOthGoods> othGoodsList = new ArrayList<BeanOfOthGoods>();

	String beginStr = null;// 倒计时的开始文字。
	String endStr = null;// 倒计时的结束文字。
	/**
	 * -1 means the sale has not started yet, 1 means it is running, and 0 means the countdown
	 * reached its end.
	 */
	int actionFlag = 0;// 标示活动倒计时的状态。
	/**
	 * Seconds left in the current countdown phase; the runnable lowers it by one on each tick.
	 */
	long time = 0;// 根据这个进行倒计时的显示
	/**
	 * Sale start and end times in milliseconds, parsed from "/Date(ms)/" strings in
	 * showSpecialInfo.
	 */
	long beginTime = 0;
	long endTime = 0;
	/**
	 * A minimum of 0 means there is no lower bound, and a maximum of 0 means there is no purchase
	 * limit.
	 */
	int minLimitNum = 0;
	int maxLimitNum = 0;
	int stock = 0;
	String buyNumStrGlobal = null;
	String shopNameStr = null;
	AdapterOfMainBanner bannerAdp;
	/**
	 * Cleared once the sale info supplies a positive Price, so that showBaseInfo then leaves the
	 * crossed-out list price alone.
	 */
	boolean nomalPriceFlag = true;
	String dlcp = null;// 代理产品。
	String yhzc = null;// 优惠政策
	String pstj = null;// 配送条件

	/**
	 * Runs after view injection, so all view fields are non-null here. getutime starts the request
	 * chain, and the banner adapter is created before that chain can call notifyDataSetChanged on
	 * it. The minus button starts disabled and is enabled only after showSpecialInfo sees a
	 * quantity above the minimum.
	 */
	@AfterViews
	void initView() {

		super.init("");

		searchKey.setHint("请输入查询关键字");

		goodsObj = (BeanOfGoodsForSpecial) getIntent().getBundleExtra("goodsBdl").get("goodsObj");
		adapterOfGrideViewGoods = new AdapterOfGrideViewGoods(mContext, othGoodsList);
		othGoodsGV.setAdapter(adapterOfGrideViewGoods);
		buyNumStrGlobal = getIntent().getStringExtra("buyNum");
		getutime();
		initImageLoadOption();
		bannerAdp = new AdapterOfMainBanner();
		bannerView.setAdapter(bannerAdp);

		bannerView.setOnPageChangeListener(this);
		desImg.setClickable(false);

		searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {
				// Only the search IME action with non-blank trimmed text opens the search screen;
				// returning true consumes the event, and any other action is left to the default
				// handling.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = searchKey.getText().toString().trim();
					if (key != null && key.length() != 0) {
						Intent intent = new Intent(mContext,
								AcSearchGoods_.class);
						intent.putExtra("searchText", key);
						startActivity(intent);
						flag = true;
					}

				}
				return flag;
			}
		});

		// Registers for the local "num_change" broadcast, which recLocalBroadCast handles by
		// refreshing the other-goods grid.
		IntentFilter inf = new IntentFilter();
		inf.addAction("num_change");
		initLocalBroadCastRecOpintion(inf);
	}

	/**
	 * Second link in the chain, called from getutime's callback. It shows the progress dialog,
	 * which stays up until getGoodsOthInfo's callback dismisses it.
	 */
	private void getSpecialGoodsInfo() {
		showProgressDialog();
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getSpecialGoodsDetail),
				AddingMap.getNewInstance().put("gid", goodsObj.getGoodsId())
						.put("ssid", goodsObj.getSSID()).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						// Starts the base-info request before parsing this response, so the chain
						// goes on even when this response is null or malformed.
						getGoodsBaseInfo();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									showSpecialInfo(jo);
								}
							} catch (Exception e) {
								showToastL("数据错误");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Third link. Its callback starts getGoodsOthInfo first and then fills the server, headline,
	 * shop, review count, list price and star ratings.
	 */
	private void getGoodsBaseInfo() {
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getGoodsBaseInfo),
				AddingMap.getNewInstance().put("goodsid", goodsObj.getGoodsId())
						.toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						getGoodsOthInfo();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									showBaseInfo(jo);
								}
							} catch (Exception e) {
								showToastL("数据错误");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});

	}

	/**
	 * Last link. The user id comes from the stored user info and is turned into a string. Its
	 * callback is the only place in the chain that dismisses the progress dialog.
	 */
	public void getGoodsOthInfo() {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsOthInfo),
				AddingMap
						.getNewInstance()
						.put("godid", goodsObj.getGoodsId())
						.put("userid",
								ShareUserInfoUtil.getUserInfo(mContext)
										.getUid() + "").toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									showOthInfo(jo);
									// The "qitachanpin" field is itself a JSON array string, so
									// Gson parses it into beans. New items are appended to the
									// list the grid adapter already holds, and
									// notifyDataSetChanged then redraws the grid.
									Gson gson = new Gson();
									othGoodsList
											.addAll((List<BeanOfOthGoods>) gson
													.fromJson(
															jo.getString("qitachanpin"),
															new TypeToken<List<BeanOfOthGoods>>() {
															}.getType()));
									adapterOfGrideViewGoods
											.notifyDataSetChanged();
								}
							} catch (Exception e) {
								showToastL("数据错误");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Any missing key throws JSONException, which is swallowed. The fields set before the failing
	 * key keep their new values, and the rest keep their old ones.
	 */
	private void showBaseInfo(JSONObject dataObj) {
		try {
			JSONObject goodsInfo = dataObj.getJSONObject("GoodsInfo");

			server.setText(goodsInfo.getString("Server"));
			headline.setText(goodsInfo.getString("Headline"));

			shopNameStr = dataObj.getString("SupShopName");
			shopName.setText(shopNameStr);

			totalEval.setText("(共" + dataObj.getString("GoodsEvlCount") + "条)");

			JSONArray priceArr = goodsInfo.getJSONArray("PriceList");
			if (priceArr.length() > 0) {
				// The first PriceList entry is shown only while the sale info has not supplied its
				// own positive Price.
				if (nomalPriceFlag) {
					nomalPrice.setText("￥"
							+ priceArr.getJSONObject(0).getString("GoodPrice"));
				}
			}

			// The strike-through is applied even when no price was written, so whatever text the
			// view holds appears crossed out.
			nomalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// The arguments map in order to quality, package, credit and delivery, so AvrServer
			// fills the credit row and AvrSpeed fills the delivery row.
			showCommentStar(dataObj.getDouble("AvrQuality"),
					dataObj.getDouble("AvrPackage"),
					dataObj.getDouble("AvrServer"),
					dataObj.getDouble("AvrSpeed"));
		} catch (JSONException e) {

		}
	}

	/**
	 * Return codes 1 to 4 map to the four return and exchange texts; any other value leaves the
	 * label empty. The yhzc, dlcp and pstj values are kept in fields because toShopInfo passes
	 * them on.
	 */
	private void showOthInfo(JSONObject dataObj) {
		try {
			String paybackStr = "";
			int isPayback = dataObj.getInt("tuihuo");
			if (isPayback == 1) {
				paybackStr = "支持退换货";
			} else if (isPayback == 2) {
				paybackStr = "不支持退换货";
			} else if (isPayback == 3) {
				paybackStr = "支持退货";
			} else if (isPayback == 4) {
				paybackStr = "支持换货";
			}
			payback.setText(paybackStr);

			yhzc = dataObj.getString("yhzc");
			dlcp = dataObj.getString("dlcp");
			pstj = dataObj.getString("pstj");

			// A non-blank delivery condition replaces the Server text that showBaseInfo wrote.
			// Because this request is started from the base-info callback, it normally arrives
			// after that text is set.
			if (pstj != null && pstj.trim().length() > 0) {
				server.setText("配送条件：" + pstj);
			}

			proxyPro.setText("代理产品：" + dlcp);
			sendCon.setText("配送条件：" + pstj);
			discount.setText("优惠政策：" + yhzc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the banner image list, sets up the countdown state and prices, and sets the stock,
	 * limit and quantity button states. Any JSONException disables the plus, minus and buy
	 * buttons.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showSpecialInfo(JSONObject dataObj) {
		try {
			JSONObject goodsInfo = dataObj.getJSONObject("json");
			String images = goodsInfo.getString("Images");
			// "[|]" is a character class, so the string is split on a literal pipe. The single
			// Image is kept only if longer than 10 characters, and each split piece only if at
			// least 5 characters long. If none qualify, goodsImgs keeps its previous value, which
			// is an empty array at first.
			String[] goodsImgsTem = images.split("[|]");
			List<String> list = new LinkedList<String>();
			String image = goodsInfo.getString("Image");
			if (image.length() > 10) {
				list.add(image);
			}
			for (int i = 0; i < goodsImgsTem.length; i++) {
				if (goodsImgsTem[i].length() >= 5) {
					list.add(goodsImgsTem[i]);
				}
			}
			if (list.size() > 0) {
				String[] goodsImgsTe = new String[list.size()];
				list.toArray(goodsImgsTe);
				goodsImgs = goodsImgsTe;
			}
			bannerAdp.notifyDataSetChanged();
			indicateViewPagerPointer.initParams(8, 8, R.drawable.bg_circle_green,
					R.drawable.bg_circle_grey);
			indicateViewPagerPointer.setAdapter(bannerView);
			String beginTimeStr = goodsInfo.getString("BeginTime");
			String endTimeStr = goodsInfo.getString("EndTime");
			// Removing the "/Date(" and ")/" wrappers leaves the epoch milliseconds, for example
			// "/Date(1500000000000)/" becomes 1500000000000.
			beginTime = Long.parseLong(beginTimeStr.replace("/Date(", "")
					.replace(")/", ""));
			endTime = Long.parseLong(endTimeStr.replace("/Date(", "").replace(
					")/", ""));

			// Example: curTime 1,000,000 and beginTime 1,060,000 give time = 60 s, flag -1 and the
			// text "还有…开始". After the end time the screen shows "ended" with no countdown;
			// otherwise time is the seconds left until endTime. The runnable's first tick comes
			// one second later, so the label stays empty until then.
			if (curTime < beginTime) {
				time = (beginTime - curTime) / 1000;
				actionFlag = -1;
				actionBtn.setClickable(false);
				beginStr = "还有";
				endStr = "开始";
				handler.postDelayed(runnable, 1000);
			} else if (curTime > endTime) {
				actiTV.setText("活动已结束");
				actionBtn.setClickable(false);
				actionBtn.setBackgroundColor(getResources().getColor(
						R.color.comm_back_grey));
			} else {
				beginStr = "剩余";
				endStr = "";
				actionBtn.setClickable(true);
				actionBtn.setBackgroundColor(getResources().getColor(
						R.color.comm_price_color));
				time = (endTime - curTime) / 1000;
				actionFlag = 1;
				handler.postDelayed(runnable, 1000);
			}

			// The goods id stored as a tag is what toComment reads, so the comment list opens only
			// after this line has run.
			commentView.setTag(goodsObj.getGoodsId());
			DecimalFormat df = new DecimalFormat("0.00");
			goodsPrice.setText("￥"
					+ df.format(goodsInfo.getDouble("SpecialPrice")));

			// floor gives a double whose string form has a ".0" part, and the split keeps only the
			// whole part. For example, 12.85 becomes 12.0, then "12.0", then "12".
			rebate.setText("送积分 "
					+ (Math.floor(goodsInfo.getDouble("SpecialPrice")) + "")
							.split("[.]")[0]);

			double price = goodsInfo.getDouble("Price");
			if (price > 0) {
				nomalPriceFlag = false;
				nomalPrice.setText("￥" + df.format(price));
				nomalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			}

			stock = goodsInfo.getInt("SpecialStockCount");
			goodsStock.setText("库存：" + stock);

			maxLimitNum = goodsObj.getMaxLimitCount();
			minLimitNum = goodsObj.getMinLimitCount();

			// The goods counts as sold out when stock is 0, or when a minimum is set and stock is
			// below it; both quantity buttons are then greyed out as well.
			if ((minLimitNum != 0 && stock < minLimitNum) || stock == 0) {
				actionBtn.setClickable(false);
				actionBtn.setText("已售完");
				actionBtn.setBackgroundColor(getResources().getColor(
						R.color.comm_grey_font_color));
				addImg.setClickable(false);
				desImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
				desImg.setImageResource(R.drawable.comm_des_grey_ic);
			}

			buyNum.setText(buyNumStrGlobal);
			if (maxLimitNum == 0) {
				limitNum.setText("不限购");
			} else {
				limitNum.setText("限购：" + minLimitNum + "-" + maxLimitNum + "件");
			}

			// Parses the quantity passed in by the caller. The plus button is greyed when the
			// quantity already equals the maximum or the stock, and the minus button is enabled
			// only when it is above the minimum.
			int num = Integer.parseInt(buyNumStrGlobal);

			if (num == maxLimitNum || num == stock) {
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
			}

			if (num > minLimitNum) {
				desImg.setClickable(true);
				desImg.setImageResource(R.drawable.good_des_ic);
			}

			String publishTime = goodsInfo.getString("PublishTime");
			publishTime = publishTime.replace("/Date(", "")
					.replace(")/", "");
			// PublishTime uses the same "/Date(ms)/" wrapper and is shown as a yyyy-MM-dd date.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			goodsDate.setText("生产日期："+format.format(new Date(Long.parseLong(publishTime))));
			
			goodsCode.setText("条形码："+goodsInfo.getString("Barcode"));
			goodsBrand.setText("产品品牌："+goodsInfo.getString("BrandName"));
			goodsLife.setText("保质期："+goodsInfo.getString("QualityTime"));
			goodsMaker.setText("生产厂家："+goodsInfo.getString("PublishAddress"));
			goodsName.setText("商品名称："+goodsInfo.getString("Title"));
			// Unit codes 1 to 35 select a unit word, and -1 or any unknown code gives an empty
			// suffix. Example: Specifications "500ml", SCount "12" and unit 1 give "500ml*12瓶".
			int unit = goodsInfo.getInt("Unit");
			String res = "";
			switch (unit) {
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
			default:
				break;

			}
			goodsSpec.setText("产品规格："+goodsInfo.getString("Specifications")+"*"+
					goodsInfo.getString("SCount")+res);
		} catch (JSONException e) {
			addImg.setClickable(false);
			desImg.setClickable(false);
			actionBtn.setClickable(false);
		}
	}

	/**
	 * Each loop lights children 1 up to the whole part of the score. For example, 3.6 lights
	 * children 1, 2 and 3. Child 0 of each group is never changed, and a score below 1 lights
	 * nothing.
	 */
	private void showCommentStar(double qualityScore, double packageScore,
			double creditScore, double deliveryScore) {
		qualityTV.setText(qualityScore + "分");
		packageTV.setText(packageScore + "分");
		creditTV.setText(creditScore + "分");
		deliveryTV.setText(deliveryScore + "分");

		for (int i = 1; i <= qualityScore; i++) {
			ImageView img = (ImageView) qualityVG.getChildAt(i);
			img.setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= packageScore; i++) {
			ImageView img = (ImageView) packageVG.getChildAt(i);
			img.setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= creditScore; i++) {
			ImageView img = (ImageView) creditVG.getChildAt(i);
			img.setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= deliveryScore; i++) {
			ImageView img = (ImageView) deliveryVG.getChildAt(i);
			img.setImageResource(R.drawable.comment_star_light);
		}
	}

	/**
	 * The agency, discount and delivery fields are still null if showOthInfo has not run yet.
	 */
	@Click(R.id.id_shop_layout)
	void toShopInfo(View viewTemp) {
		Intent intent = new Intent(mContext, AcSearchInShop_.class);
		intent.putExtra("shopId", goodsObj.getShopsId());
		intent.putExtra("shopName", shopNameStr);
		intent.putExtra("dlcp", dlcp);
		intent.putExtra("yhzc", yhzc);
		intent.putExtra("pstj", pstj);
		startActivity(intent);
	}

	/**
	 * The tag is null until showSpecialInfo sets the goods id, so a tap before then does nothing.
	 */
	@Click(R.id.id_comment)
	void toComment(View viewTemp) {
		Intent intent = new Intent(mContext, AcCommentList_.class);
		if (viewTemp.getTag() == null) {
			return;
		}
		intent.putExtra("goodsId", viewTemp.getTag().toString());
		startActivity(intent);
	}

	/**
	 * Created as a field, so it posts to the looper of the thread that builds the activity.
	 */
	Handler handler = new Handler();
	// 定义Runnable
	Runnable runnable = new Runnable() {
		// Each tick lowers time and redraws the label, then reposts itself while time is above 0.
		// At zero, the pre-start phase turns into the running phase with time set to the full sale
		// length, (endTime - beginTime) / 1000. The buy button is re-enabled only if stock passes
		// the same sold-out test used in showSpecialInfo. When the running phase hits zero, flag
		// becomes 0 and the ticks stop.
		public void run() {
			time--;
			actiTV.setText(beginStr + ComUtil.formatLongToTimeStr(time)
					+ endStr);
			if (time > 0) {
				handler.postDelayed(this, 1000);
			} else {
				if (actionFlag == -1) {
					actionFlag = 1;
					// 活动刚开始，剩余时间为整个活动时长
					time = (endTime - beginTime) / 1000;
					beginStr = "剩余";
					endStr = "";
					actiTV.setText(beginStr + ComUtil.formatLongToTimeStr(time));
					if (stock != 0 && (minLimitNum == 0 || stock >= minLimitNum)) {
						actionBtn.setText("立即抢购");
						actionBtn.setBackgroundColor(getResources().getColor(
								R.color.comm_price_color));
						actionBtn.setClickable(true);
					}
					handler.postDelayed(this, 1000);
				} else {
					actionFlag = 0;

					actiTV.setText("活动已结束");
					actionBtn.setText("活动已结束");
					actionBtn.setBackgroundColor(getResources().getColor(
							R.color.comm_grey_font_color));
					actionBtn.setClickable(false);
				}

			}
		}

	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps the dot indicator in step with the banner page.
	 */
	@Override
	public void onPageSelected(int arg0) {
		indicateViewPagerPointer.selectCurrentItem(arg0);
	}

	/**
	 * Reads the current count back from the label and raises it by one. With a limit set, for
	 * example min 1, max 3 and stock 10, going from 2 to 3 greys out the plus button. Below the
	 * cap, the buy button is enabled only while the sale is running and the count is within stock.
	 * With no limit, only stock caps the count.
	 */
	@Click(R.id.id_goods_add)
	void addGoods() {
		int curNum = Integer.parseInt(buyNum.getText().toString());
		curNum++;
		if(maxLimitNum!=0){
			if(curNum>minLimitNum){
				desImg.setClickable(true);
				desImg.setImageResource(R.drawable.good_des_ic);
			}
			if (curNum == maxLimitNum || curNum == stock) {
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
				buyNum.setText(String.valueOf(curNum));
			} else {
				if (actionFlag == 1 && curNum > 0 && curNum <= stock) {
					actionBtn.setClickable(true);
				} else {
					actionBtn.setClickable(false);
				}
				buyNum.setText(String.valueOf(curNum));
			}
		}else{
			if(curNum==stock){
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
			}
			if(curNum>minLimitNum){
				desImg.setClickable(true);
				desImg.setImageResource(R.drawable.good_des_ic);
			}
			buyNum.setText(String.valueOf(curNum));
		}
		
	}

	/**
	 * Does nothing when the count is already at the minimum. Otherwise it lowers the count,
	 * disables buying at 0 and re-enables the plus button once the count is below the cap. The
	 * minus button is greyed out again when the count lands on the minimum.
	 */
	@Click(R.id.id_goods_des)
	void desGoods() {
		int curNum = Integer.parseInt(buyNum.getText().toString());
		if (curNum != minLimitNum) {
			curNum--;
			if (curNum == 0) {
				actionBtn.setClickable(false);
			}
			if(maxLimitNum!=0){
				if (curNum < maxLimitNum && curNum < stock) {
					addImg.setClickable(true);
					addImg.setImageResource(R.drawable.good_add_ic);
				}

				if (curNum == minLimitNum) {
					desImg.setClickable(false);
					desImg.setImageResource(R.drawable.comm_des_grey_ic);
					buyNum.setText(String.valueOf(curNum));
				} else {
					buyNum.setText(String.valueOf(curNum));
				}	
			}else{
				// With no limit, the plus button is re-enabled only if it is currently disabled
				// and the count is below stock.
				if(curNum< stock && !addImg.isClickable()){
					addImg.setClickable(true);
					addImg.setImageResource(R.drawable.good_add_ic);
				}
				buyNum.setText(String.valueOf(curNum));
				if(curNum==minLimitNum){
					desImg.setClickable(false);
					desImg.setImageResource(R.drawable.comm_des_grey_ic);
				}
			}
		}
	}

	/**
	 * First asks the server for the online-pay setting. A response ending in "{}" submits for
	 * online payment directly; any other response lets the user choose online payment or cash on
	 * delivery. A null response or null content does nothing.
	 */
	@Click(R.id.id_seckill_btn)
	void dd() {

		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.RETUN_ONLINEPAY_JSON),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {

						if (null != status && null != status.getContentAsString()) {

							if (status.getContentAsString().endsWith("{}")) {
								specSaleSubmit();
							} else {
								AlertDialog.Builder paytypeDialog = new AlertDialog.Builder(
										mContext);
								paytypeDialog.setTitle("请选择");
								paytypeDialog.setMessage("支付方式");
								// 在线支付
								paytypeDialog.setPositiveButton("在线支付",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												specSaleSubmit();
											}
										});
								// 在线支付 end

								// 货到付款
								paytypeDialog.setNegativeButton("货到付款",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

												specSaleSubmit_Delivery();
											}
										});
								paytypeDialog.create().show();

							}
						}
					}
				});

	}

	/**
	 * Checks that the count is non-zero, then posts the order with the bean's special price. On
	 * result 1 it opens the payment-type screen with the returned order number and amount;
	 * otherwise it shows the server's Msg.
	 */
	void specSaleSubmit() {
		String buyNumStr = buyNum.getText().toString();
		if (buyNumStr == null || buyNumStr.length() == 0
				|| Integer.parseInt(buyNumStr) == 0) {
			showToastL("请选择商品数量");
		} else {

			showProgressDialog();
			HttpUtil.ajax(
					UrlUtil.getServiceUrl(ConfigMain.addSpeciGoods),
					AddingMap
							.getNewInstance()
							.put("goodsId", goodsObj.getGoodsId())
							.put("shopsId", goodsObj.getShopsId())
							.put("count", buyNumStr)
							.put("price",
									goodsObj.getSpecialPrice()
											+ "")
							.put("specialId", goodsObj.getSpecialSaleId())
							.toParamMap(), new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (status != null) {
								try {
									String result = status.getContentAsString();
									if (result != null) {
										JSONObject jo = new JSONObject(result);
										if (jo.getInt("result") == 1) {
											choosePayType(
													jo.getString("orderNumber"),
													jo.getString("amount"));
									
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
		}
	}

	// 请求货到付款
	void specSaleSubmit_Delivery() {

		// Same checks and parameters as specSaleSubmit, but sent to the cash-on-delivery endpoint.
		// Result 1 opens the order page instead of a payment screen.
		String buyNumStr = buyNum.getText().toString();
		if (buyNumStr == null || buyNumStr.length() == 0
				|| Integer.parseInt(buyNumStr) == 0) {
			showToastL("请选择商品数量");
		} else {
			showProgressDialog();
			HttpUtil.ajax(UrlUtil
					.getServiceUrl(ConfigMain.addSpeciGoods_Delivery),
					AddingMap.getNewInstance()
							.put("goodsId", goodsObj.getGoodsId())
							.put("shopsId", goodsObj.getShopsId())
							.put("count", buyNumStr)
							.put("price", goodsObj.getSpecialPrice() + "")
							.put("specialId", goodsObj.getSpecialSaleId())
							.toParamMap(), new AjaxCallBack() {

						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (status != null) {

								try {
									String result = status.getContentAsString();

									if (result != null) {

										JSONObject jo = new JSONObject(result);
										if (jo.getInt("result") == 1) {
											startActivity(new Intent(mContext,AcOrderPage_.class));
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
		}
	}

	/**
	 * The amount is divided by 100 before it is passed on. For example, "1250" is sent as "12.5".
	 */
	private void choosePayType(String orderNo, String money) {

		float payMoney = Float.parseFloat(money);
		Intent intent = new Intent(mContext, AcChoosePayType_.class);
		intent.putExtra("orderId", orderNo);
		intent.putExtra("payMoney", (payMoney / 100.0f) + "");
		startActivity(intent);
	}

	/**
	 * Asks for an online payment id for the order and passes it with the amount to goPay. The
	 * progress dialog is dismissed here only on failure; on success, goPay's callback dismisses
	 * it.
	 */
	private void createPayInfo(String orderNo, final String amount) {
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.createPayInfo),
				AddingMap.getNewInstance().put("OrderID", orderNo)
						.put("Amount", amount).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {

									JSONObject jo = new JSONObject(result);
									goPay(jo.getString("onlinID"), amount);
								}
							} catch (Exception e) {
								dissmissProgressDialog();
								showToastL(e.getMessage());
							}
						} else {
							dissmissProgressDialog();
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Sends the user id, an empty bank account type, the amount and the payment id. It then opens
	 * the returned "url" in the web view screen.
	 */
	private void goPay(String onlinID, String amount) {

		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.goPay),
				AddingMap
						.getNewInstance()
						.put("UserID",
								ShareUserInfoUtil.getUserInfo(mContext)
										.getUid())
						.put("BankAccountType", "").put("Amount", amount)
						.put("onlinid", onlinID).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									openBankUrl(jo.getString("url"));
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

	private void openBankUrl(String url) {
		Intent intent = new Intent(mContext, AcWebView_.class);
		intent.putExtra("title", "在线支付");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Click(R.id.id_search_bar)
	void toCate() {
		startActivity(new Intent(mContext, AcBuyGoods_.class));
	}

	/**
	 * Expects the clicked view to be a ViewGroup whose first child carries a BeanOfOthGoods as its
	 * tag; the goods id, price and shop name come from that bean.
	 */
	public void toGoodsDetail(View viewTemp) {
		BeanOfOthGoods goodsObj = (BeanOfOthGoods) ((ViewGroup) viewTemp)
				.getChildAt(0).getTag();
		Intent intent = new Intent(mContext, AcGoodsDetail_.class);
		intent.putExtra("goodsId", goodsObj.getGoodsID());
		intent.putExtra("goodsPrice", goodsObj.getPrice() + "");
		intent.putExtra("shopName", goodsObj.getShopName());
		startActivity(intent);
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("num_change")) {
			adapterOfGrideViewGoods.notifyDataSetChanged();
		}
	}

	/*
	 * 图片预览，
	 */
	private void imageBrower(int position, String[] urls) {
		// Receives full image URLs, with the image host already prefixed, and the index of the
		// image to show first.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Pages through goodsImgs, which showSpecialInfo replaces before calling notifyDataSetChanged.
	 * The page count is the array length, so an empty array shows no pages.
	 */
	public class AdapterOfMainBanner extends PagerAdapter {

		@Override
		public int getCount() {

			return goodsImgs.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Each page is a new ImageView added to the container and returned as the page key, which
		 * is what isViewFromObject compares against. destroyItem removes that same view.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imgV = new ImageView(mContext);
			imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String imgUrl = goodsImgs[position];
			if (imgUrl.length() > 0) {
				// Unless the URL already contains one of the listed size suffixes, the 360_360
				// size suffix is added before the image host is prefixed. An empty URL still gets
				// a page, but no image is loaded into it.
				if (!imgUrl.contains("100_100.jpg")
						&& !imgUrl.contains("200_200.jgp")
						&& !imgUrl.contains("360_360.jpg")) {
					imgUrl += "360_360.jpg";
				}
				ImageLoader.getInstance()
						.displayImage(
								(ConfigMain.imageIp+imgUrl), imgV, options);
			}
			container.addView(imgV, 0);
			// The preview array is built from the raw entries with the host prefixed but no size
			// suffix, so the previewer gets those URLs rather than the 360_360 ones.
			final String[] goodsImgs_ = new String[goodsImgs.length];
			for(int i =0 ;i< goodsImgs.length ;i++){
				goodsImgs_[i] = ConfigMain.imageIp+goodsImgs[i];
			}
			imgV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					imageBrower(position, goodsImgs_);
				}
			});
			return imgV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

	}

	/**
	 * First link in the chain, started from initView. It stores the server's "Time" in curTime, so
	 * the countdown uses server time rather than the device clock.
	 */
	public void getutime() {

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETTIME),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {

						if (null != status) {

							try {
								String timestring = new JSONObject(status.getContentAsString())
										.getString("Time");
								timestring = timestring.replace("/Date(", "")
										.replace(")/", "");

								curTime = Long.valueOf(timestring);

							} catch (JSONException e) {
								
								e.printStackTrace();
							}
						}
						// Runs whether or not the time was read, so the sale info always loads,
						// but with curTime left at its earlier value if parsing failed.
						getSpecialGoodsInfo();

					}

				});

	}

}
