/*
 * Shows one product's detail page. On each resume (except when coming back from the image viewer)
 * it requests the base info, whose callback then requests the secondary info, and together they
 * fill the banner, prices, stock, scores, shop data and related goods. The activity keeps its own
 * stock, minimum-order and price values and reads and rewrites the shared ShoppingCartManager
 * state (cartMap, totalMoney, selCartMap, coupons, gifts) as the user changes the cart quantity.
 * Each quantity change goes to the server first, and the callback then updates the shown count and
 * total: tiered or member-priced goods refetch the whole cart, other goods adjust the total
 * locally through changeMoney. Checkout checks stock, listing state and the shop minimum, then
 * asks the server for discounts and opens the order confirmation screen.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.AdapterOfComboG;
import com.midatix.tytx.adapter.AdapterOfGrideViewGoods;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.CombinationParams;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.CommIndicateViewPagerPointer;
import com.midatix.tytx.comm.view.NoScrollGridView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCart;
import com.midatix.tytx.model.BeanOfCombo;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytx.model.BeanOfGift;
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytx.model.BeanOfOthGoods;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.views.dialog.ComBoListPopwindow;
import com.midatix.tytx.views.dialog.NumberSelectDialog;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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

@EActivity(R.layout.goods_detail_info_layout)
public class AcGoodsDetail extends CommBaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Pager adapter for the banner, with one ImageView per entry of goodsImgs; tapping a page
	 * opens the full-screen image viewer at that index.
	 */
	public class AdapterOfMainBanner extends PagerAdapter {

		@Override
		public int getCount() {
			// goodsImgs starts as an empty array and is replaced in showBaseInfo, which calls
			// notifyDataSetChanged right after so the pager picks up the new count.
			return goodsImgs.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imgV = new ImageView(mContext);
			imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			String imgUrl = goodsImgs[position];

			// An empty path still gets a page, but no image is requested for it.
			if (imgUrl.length() > 0) {

				// Paths that do not already end in one of the three size suffixes get the 360
				// suffix appended, so "p/a" is requested as "p/a360_360.jpg"; paths that already
				// carry a suffix are used unchanged.
				if (!imgUrl.contains("100_100.jpg")
						&& !imgUrl.contains("200_200.jpg")
						&& !imgUrl.contains("360_360.jpg")) {

					imgUrl = imgUrl + "360_360.jpg";
				}

				ImageLoader.getInstance().displayImage(ConfigMain.imageIp + imgUrl, imgV, options);
			}
			// The pager matches pages to views through isViewFromObject, so the insertion index
			// does not affect which page is shown.
			container.addView(imgV, 0);

			// The viewer gets absolute URLs built from the raw paths, without the size suffix
			// added above for the banner.
			final String[] goodsImgs_ = new String[goodsImgs.length];
			for (int i = 0; i < goodsImgs.length; i++) {
				goodsImgs_[i] = ConfigMain.imageIp + goodsImgs[i];
			}

			imgV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// imageBrower raises isImageBro, which stops onResume from reloading the page
					// when the viewer closes.
					imageBrower(position, goodsImgs_);
				}
			});
			return imgV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView returned by instantiateItem, so the cast matches what
			// was added.
			container.removeView((ImageView) object);
		}
	}

	@ViewById(R.id.id_bannerPage)
	ViewPager bannerView;
	@ViewById(R.id.id_proxy_pro)
	TextView proxyPro;
	@ViewById(R.id.id_send_con)
	TextView sendCon;
	@ViewById(R.id.id_discount)
	TextView discount;

	@ViewById(R.id.id_quality_score)
	TextView qualityTV;
	@ViewById(R.id.id_delivery_score)
	TextView deliveryTV;
	@ViewById(R.id.id_package_score)
	TextView packageTV;
	@ViewById(R.id.id_credit_score)
	TextView creditTV;
	@ViewById(R.id.id_quality)
	ViewGroup qualityVG;
	@ViewById(R.id.id_delivery)
	ViewGroup deliveryVG;
	@ViewById(R.id.id_package)
	ViewGroup packageVG;
	@ViewById(R.id.id_credit)
	ViewGroup creditVG;

	@ViewById(R.id.id_indicate)
	CommIndicateViewPagerPointer indicateViewPagerPointer;
	@ViewById(R.id.id_other_goods)
	GridView othGoodsGV;
	@ViewById(R.id.id_goods_price)
	TextView goodsPrice;
	@ViewById(R.id.id_buy_num)
	TextView buyNum;
	@ViewById(R.id.id_shop_layout)
	View shopBtn;
	@ViewById(R.id.id_shop_name)
	TextView shopName;
	@ViewById(R.id.id_goods_code)
	TextView goodsCode;
	@ViewById(R.id.id_goods_stock)
	TextView goodsStock;
	@ViewById(R.id.id_goods_sales)
	TextView goodsSales;
	@ViewById(R.id.id_goods_date)
	TextView goodsDate;
	@ViewById(R.id.id_goods_brand)
	TextView goodsBrand;
	@ViewById(R.id.id_server)
	TextView server;
	@ViewById(R.id.id_goods_maker)
	TextView goodsMaker;
	@ViewById(R.id.id_goods_life)
	TextView goodsLife;
	@ViewById(R.id.id_goods_name)
	TextView goodsName;
	@ViewById(R.id.id_headline)
	TextView headline;
	@ViewById(R.id.id_goods_spec)
	TextView goodsSpec;
	@ViewById(R.id.id_goods_des)
	ImageView desImg;
	@ViewById(R.id.id_goods_add)
	ImageView addImg;
	@ViewById(R.id.id_collection_ic)
	ImageView collImg;
	@ViewById(R.id.id_collection_goods)
	View collView;
	@ViewById(R.id.id_collection_text)
	TextView collText;
	@ViewById(R.id.id_total_eval)
	TextView totalEval;
	@ViewById(R.id.id_cart_price)
	TextView totalPriceTV;
	@ViewById(R.id.id_submit_order)
	Button submitBtn;
	@ViewById(R.id.id_price_list_layout)
	LinearLayout priceListLayout;
	@ViewById(R.id.id_tv_pricelist_layout)
	TextView tv_pricelist_layout;
	@ViewById(R.id.id_rebate)
	TextView rebate;
	@ViewById(R.id.id_payback)
	TextView payback;
	/******************** search *********************/
	@ViewById(R.id.id_search_key)
	EditText searchText;

	/******************** search *********************/

	String[] goodsImgs = new String[0];
	/**
	 * Shared by reference with the related-goods grid adapter, so it is changed in place (clear,
	 * addAll) and never reassigned.
	 */
	List<BeanOfOthGoods> othGoodsList = new ArrayList<BeanOfOthGoods>();
	/**
	 * Taken from the launching intent; it is the key for every cartMap lookup and every request
	 * about this product.
	 */
	String goodsId = null;
	String shopId = null;
	/**
	 * Stock reported by the base-info request; it caps the quantity for the plus button, the
	 * number dialog and checkout.
	 */
	int goodsCount = 0;
	/**
	 * Minimum order quantity from the base-info request; the minus button is greyed when the cart
	 * count reaches it.
	 */
	int minBuyCount = 0;
	/**
	 * GoodsID as returned by the server; the number dialog uses it, not goodsId, to find the cart
	 * entry.
	 */
	String goodis;

	/**
	 * Holds the map object that ShoppingCartManager.cartMap referred to in initView; both
	 * saveCartMap methods clear and refill that map in place, so this reference keeps seeing their
	 * result.
	 */
	private Map<String, BeanOfGoodsInCart> cartMap;
	AdapterOfGrideViewGoods adapterOfGrideViewGoods;
	/**
	 * Unit price string used by changeMoney and by the shop-minimum checks; for member-priced
	 * goods it is replaced by the price for the user's level.
	 */
	String goodsPriceStr = null;
	String shopNameStr = null;
	/**
	 * Listing state from the base info; submitOrder only proceeds when it is 1.
	 */
	int state = 0;
	/**
	 * Minimum order amount of this product's shop; it stays null until the three-argument
	 * saveCartMap finds the product in the cart list, and submitOrder refetches the cart while it
	 * is null.
	 */
	String shopMinPrice = null;
	AdapterOfMainBanner bannerAdp;

	boolean isCollect = false;
	/**
	 * Server id of the favourite record; cancelCollect sends it to delete the favourite.
	 */
	int collectId;

	/**
	 * Price model from the base info: 3 and 7 are handled as member prices, 2 and 6 as tiered
	 * prices, anything else as one flat price.
	 */
	int priceType = 0;
	/**
	 * Price of the first GoodsPrice entry; showPriceList falls back to it for tiered goods that
	 * are not in the cart.
	 */
	String firstPrice = null;

	/**
	 * Holds the quantity before the number dialog opens, then the change made in it, which
	 * changeMoney multiplies by the unit price when its addtype is not 1.
	 */
	int difference = 0;
	
	@ViewById(R.id.gdetail_ll_combo)
	LinearLayout ll_combo;
	
	@ViewById(R.id.gdetail_tv_price)
	TextView tv_comboprice;
	
	@ViewById(R.id.gdetail_rl)
	RelativeLayout rl_gdetail;
	
	@ViewById(R.id.gdetail_tv_comboOP)
	TextView tv_comboOp;
	
	@ViewById(R.id.gdetail_iv_combocar)
	ImageView iv_combocar;
	
	@ViewById(R.id.gdetail_gv_goods)
	NoScrollGridView  gv_goods;
	
	/**
	 * Running sum of price times number over the combo goods, built up in HaveCombo from 0.
	 */
	public Double Oprice=0.0;
	/**
	 * Running sum of (price minus discount) times number over the combo goods; ComboaddCar adds it
	 * to the cart total.
	 */
	public Double comboprice=0.0;
	List<BeanOfCombo> combolist=new ArrayList<BeanOfCombo>();
	/**
	 * MergeID of the first combo returned by HaveCombo; passed to the combo page.
	 */
	public String comboId;
	/**
	 * dlcp, yhzc and pstj are filled by showOthInfo and forwarded to the shop page; they are null
	 * until that request returns.
	 */
	String dlcp=null;
	String yhzc=null;
	String pstj=null;
	/**
	 * Set just before opening the image viewer so the next onResume skips the reload; onResume
	 * clears it again.
	 */
	boolean isImageBro=false;
	/**
	 * 购物车改变类型 添加:1 删除：-1
	 */
	int changeType = 0;

	/**
	 * Runs after the annotated views are bound. It sets up broadcasts, adapters and search, and
	 * checks the favourite and combo state; the product data is loaded in onResume.
	 */
	@AfterViews
	void initView() {
		// init comes from the base activity; it is passed an empty string here.
		super.init("");
		searchText.setHint("请输入查询关键字");
		goodsId = getIntent().getStringExtra("goodsId");
		// Keeps a reference to the shared cart map, so later changes through cartMap are seen by
		// other screens using ShoppingCartManager.
		cartMap = ShoppingCartManager.cartMap;

		/*********************是否收藏*************************/
		isCollect();

		// Shows the shared cart total rounded half-down to two decimals, so for example 12.345
		// shows as 12.34.
		totalPriceTV.setText("￥"
				+ ShoppingCartManager.totalMoney.setScale(2,
						BigDecimal.ROUND_HALF_DOWN).toString());

		initLocalBroadCastSendOpintion();
		// dataChange and onlyDataChange refresh the total text, and num_change refreshes the
		// related-goods grid (see recLocalBroadCast).
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");

		// 购物车数量变化
		inf.addAction("num_change");
		initLocalBroadCastRecOpintion(inf);

		adapterOfGrideViewGoods = new AdapterOfGrideViewGoods(mContext,
				othGoodsList);
		othGoodsGV.setAdapter(adapterOfGrideViewGoods);
		// Sets up the image loader options, which the banner adapter passes to displayImage.
		initImageLoadOption();
		bannerAdp = new AdapterOfMainBanner();
		bannerView.setAdapter(bannerAdp);
		// This activity implements OnPageChangeListener only to move the indicator dot in
		// onPageSelected.
		bannerView.setOnPageChangeListener(this);
		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0,
							int actionId, KeyEvent arg2) {
						boolean ret = false;
						// Only the keyboard search action with a non-blank trimmed key opens the
						// search page; returning true then consumes the action, otherwise the
						// editor handles it as usual.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 去搜索
							String key = searchText.getText().toString().trim();
							if (key != null && key.length() != 0) {
								Intent intent = new Intent(mContext,
										AcSearchGoods_.class);
								intent.putExtra("searchText", key);
								startActivity(intent);
								ret = true;
							}
						}
						return ret;
					}
				});
		// The combo request runs once per activity instance, not on each resume.
		HaveCombo();
	}

	/**
	 * 是否收藏过该商品
	 */
	private void isCollect() {
		// A result of 0 means the product is not a favourite; any other value is taken as the
		// favourite record id and kept in collectId.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.BOOLCOLLECTION), AddingMap.getNewInstance().put("goodsId", goodsId).put("userid", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
				new AjaxCallBack() {

			@Override 
			public void callBack(AjaxStatus status) { 

				if (status != null) { 
					String object = status.getContentAsString();
					Log.e("collect", object);
					try {
						JSONObject jo = new JSONObject(object);
						int result = jo.getInt("result");
						if (result==0) {
							isCollect = false;
							collImg.setImageResource(R.drawable.collection_black_ic);
							collText.setText("收藏");
						} else {
							collectId = result;
							isCollect = true;
							collImg.setImageResource(R.drawable.collected);
							collText.setText("已收藏");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showToastL("友好提示：网络错误，请稍后重试");

				}
			}
		});

	}

	/**
	 * 获取商品属性等信息
	 */
	private void getGoodsOthInfo() {
		// Called from the base-info callback, so the two requests run one after the other; this
		// callback closes the progress dialog opened by getGoodsBaseInfo.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsOthInfo), 
				AddingMap.getNewInstance().put("godid", goodsId).put("userid", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							String result = status.getContentAsString();
							if (result != null) {
								try {

									JSONObject jo = new JSONObject(result);

									// Shown before the related goods are parsed, so the policy
									// texts still appear when qitachanpin is missing or cannot be
									// parsed.
									showOthInfo(jo);

									Gson gson = new Gson();
									// Appends to the list; onResume clears it before each reload
									// so the grid does not collect duplicates.
									othGoodsList.addAll((List<BeanOfOthGoods>) gson.fromJson(jo.getString("qitachanpin"),
											new TypeToken<List<BeanOfOthGoods>>() {}.getType()));
									adapterOfGrideViewGoods.notifyDataSetChanged();

								} catch (Exception e) {
									// When the related goods fail to parse, the body is parsed
									// again only to show its ErrorMessage; if that also fails,
									// nothing is shown.
									try {
										JSONObject jo = new JSONObject(result);
										showToastL(jo.getString("ErrorMessage"));

									} catch (Exception e2) {

									}

								}
							}

						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});

	}

	/**
	 * 请求商品基本信息
	 */
	private void getGoodsBaseInfo() {
		// The dialog opened here is closed by the getGoodsOthInfo callback on success, or by the
		// failure branches below.
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsBaseInfo), 
				AddingMap.getNewInstance().put("goodsid", goodsId).toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						// The secondary request starts before this response is checked, so it runs
						// even when the base info fails.
						getGoodsOthInfo();
						if (status != null) {
							JSONObject jo = null;
							try {
								jo = new JSONObject(status.getContentAsString());
								// Any failure while rendering goes to the catch, which shows the
								// server's ErrorMessage in a dialog that cannot be cancelled and
								// whose button closes the activity.
								showBaseInfo(jo);

							} catch (Exception e) {
								dissmissProgressDialog();
								try {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mContext);
									builder.setMessage(jo
											.getString("ErrorMessage"));
									builder.setNegativeButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int arg1) {

													dialog.dismiss();
													finish();
												}
											});

									builder.create();
									builder.setCancelable(false);
									builder.show();

								} catch (JSONException e1) {

								}

							}
						} else {
							dissmissProgressDialog();
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Maps the return code to its label, leaving it blank for codes other than 1 to 4, then shows
	 * the agency, delivery and discount texts. A missing key stops the method silently, and fields
	 * set before that key keep their new values.
	 */
	private void showOthInfo(final JSONObject dataObj) {
		String paybackStr = "";
		try {
			// 退换标识 1: 支持退换货,2: 不支持退换货,3: 支持退货,4: 支持换货,其他为空串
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

			yhzc=dataObj.getString("yhzc");
			dlcp=dataObj.getString("dlcp");
			pstj=dataObj.getString("pstj");
			proxyPro.setText("代理产品：" + dlcp);
			sendCon.setText("配送条件：" + pstj);
			discount.setText("优惠政策：" + yhzc);
		} catch (JSONException e) {
		}
	}

	/**
	 * Fills the page from the base-info response. The banner and price list are built only on the
	 * first call (isFirst), while stock, button states, descriptive fields and scores are
	 * refreshed on every resume.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showBaseInfo(JSONObject dataObj) throws JSONException {

		JSONObject goodsInfo = dataObj.getJSONObject("GoodsInfo");

		totalEval.setText("(共" + dataObj.getString("GoodsEvlCount") + "条)");
		// Read straight from the shared cart map to decide the state of the plus and minus
		// buttons.
		BeanOfGoodsInCart cartObj = ShoppingCartManager.cartMap.get(goodsId);

		goodis =goodsInfo.getString("GoodsID");
		goodsCount = goodsInfo.getInt("Count");
		minBuyCount = goodsInfo.getInt("MinBuyCount");
		// The plus button is greyed when there is no stock or the minimum order exceeds stock; for
		// example Count 3 with MinBuyCount 5 greys it.
		if (goodsCount == 0 || minBuyCount > goodsCount) {
			addImg.setClickable(false);
			addImg.setImageResource(R.drawable.comm_add_grey_ic);
		}

		// For a product already in the cart, minus is greyed at or below the minimum and plus at
		// or above stock; with minimum 2, stock 10 and 2 in the cart, only minus is greyed.
		if (cartObj != null) {
			int cartCount = cartObj.getCount();
			if (cartCount <= minBuyCount) {
				desImg.setClickable(false);
				desImg.setImageResource(R.drawable.comm_des_grey_ic);
			}
			if (cartCount >= goodsCount) {
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
			}
			buyNum.setText(cartCount + "");
			desImg.setVisibility(View.VISIBLE);
			buyNum.setVisibility(View.VISIBLE);
		}

		/**
		 * 商品单位 1：瓶；2：袋；3：箱；4：盒；5：桶；6：罐； 7：提；8：斤； 9：卷；10：包；11：只；12：个； 13：杯；14：公斤；15：件
		 * ；16：份；17：双；18：副；19：听；20：把；21：片；22：条；23：套；24：碗；
		 * 25：组；26：支；27：盘；28：筐；29：捆；30：台；31：板；32：粒；33：节；
		 * 34：对；35：本；
		 */
		String res = "";
		// Unit code to the suffix used in tier rows and the spec line; -1 and unknown codes give
		// an empty suffix.
		int unit = goodsInfo.getInt("Unit");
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
			res = "";
			break;
		}

		// Base price; for member goods it is overwritten below by the price for the user's level.
		goodsPriceStr = dataObj.getString("Price");
		shopNameStr = dataObj.getString("SupShopName");
		priceType = dataObj.getInt("Type");
		
		// Guarded because priceListLayout.addView would append a second set of rows on every
		// resume.
		if(isFirst){
			isFirst=false;
			String images = goodsInfo.getString("Images");
			String image = goodsInfo.getString("Image");
			List<String> list = new LinkedList<String>();
			int i = 0;
			// The main image is kept only when its path is longer than 10 characters, and gallery
			// entries split on '|' only when at least 5 characters long; "a.jpg|b" keeps "a.jpg"
			// and drops "b".
			if (image.length() > 10) {
				list.add(image);
			}
			String[] goodsImgsTem = images.split("[|]");
			for (; i < goodsImgsTem.length; i++) {
				if (goodsImgsTem[i].length() >= 5){
					list.add(goodsImgsTem[i]);
				}
			}
			// When no path qualifies, goodsImgs keeps its previous value, empty on the first load.
			if(list.size() > 0){
				String[] goodsImgsTe = new  String[list.size()];
				list.toArray(goodsImgsTe);
				goodsImgs = goodsImgsTe;
			}


			/*************************banner*********************************/
			bannerAdp.notifyDataSetChanged();
			indicateViewPagerPointer.initParams(8, 8,
					R.drawable.bg_circle_green, R.drawable.bg_circle_grey);
			indicateViewPagerPointer.setAdapter(bannerView);
			
			
			// type 3:会员价商品 2：阶层价商品

			if (priceType==3||priceType==7) {
				priceListLayout.setVisibility(View.VISIBLE);
				tv_pricelist_layout.setText("该商品为会员产品:");
				JSONArray priceArr = dataObj.getJSONArray("GoodsPrice");
				// 对应商品购物车信息
				firstPrice =priceArr.getJSONObject(0).getString("GoodPrice");
				getCartList();

				DecimalFormat df = new DecimalFormat("0.00");
				for (int i1 = 0; i1 < priceArr.length(); i1++) {
					JSONObject priceObj = priceArr.getJSONObject(i1);

					TextView priceTv = new TextView(mContext);
					String level = null;
					// User levels 0, 1 and 2 get their labels; the row text is the label followed
					// by the price formatted to two decimals.
					switch (priceObj.getInt("UserLevel")) {
					case 0:
						level = "普通用户";
						break;
					case 1:
						level = "黄金会员";
						break;
					case 2:
						level = "钻石会员";
						break;

					}
					priceTv.setText(level
							+ "的价格为￥"
							+ df.format(Double.parseDouble(priceObj
									.getString("GoodPrice"))));
					priceTv.setTextSize(16);

					// The row for the user's own level is highlighted and becomes the shown price
					// and goodsPriceStr; the points text is the part before the dot, so 12.5 gives
					// "12".
					if (ShareUserInfoUtil.getUsermember(mContext) == priceObj
							.getInt("UserLevel")) {
						//当前会员等级 即为当前会员价
						priceTv.setTextColor(getResources().getColor(
								R.color.comm_price_color));
						goodsPrice.setText("￥"+priceObj.getDouble("GoodPrice"));
						goodsPriceStr = priceObj.getDouble("GoodPrice") + "";
						rebate.setText("送积分 "+goodsPriceStr.split("[.]")[0]);
					} else {
						priceTv.setTextColor(getResources().getColor(
								R.color.comm_grey_font_color));
					}

					priceListLayout.addView(priceTv);
				}
			} else if (priceType ==2||priceType==6) {//阶梯价格
				
				priceListLayout.setVisibility(View.VISIBLE);
				tv_pricelist_layout.setText("该商品为阶梯价格产品:");
				JSONArray priceArr = dataObj.getJSONArray("GoodsPrice");
				// 对应商品购物车信息
				firstPrice =priceArr.getJSONObject(0).getString("GoodPrice");
				getCartList();

				DecimalFormat df = new DecimalFormat("0.00");
				for (int i1 = 0; i1 < priceArr.length(); i1++) {
					JSONObject priceObj = priceArr.getJSONObject(i1);

					TextView priceTv = new TextView(mContext);

					// Tier rows read "MinCount-MaxCount" plus the unit suffix, for example "1-9箱"
					// followed by the price.
					priceTv.setText(priceObj
							.getString("MinCount")
							+ "-"
							+ priceObj.getString("MaxCount")
							+ res
							+ "价格为￥"
							+ df.format(Double.parseDouble(priceObj
									.getString("GoodPrice"))));
					priceTv.setTextSize(16);
					priceTv.setTextColor(getResources().getColor(
							R.color.comm_grey_font_color));

					priceListLayout.addView(priceTv);
				}
			} else {
				// Flat price shown with two decimals; the points text is everything before the
				// first dot of the raw string, so "15.80" gives "15".
				DecimalFormat df = new DecimalFormat("0.00");
				goodsPrice.setText("￥"
						+ df.format(Double.parseDouble(goodsPriceStr)));
				rebate.setText("送积分 "+goodsPriceStr.split("[.]")[0]);
			}
		}
		
		headline.setText(goodsInfo.getString("Headline"));

		// Only the colour changes here; submitOrder also returns at once while stock is 0 or less.
		if (goodsCount <= 0) {
			submitBtn.setBackgroundColor(getResources().getColor(
					R.color.comm_grey_font_color));
		}

		shopName.setText(dataObj.getString("SupShopName"));
		goodsCode.setText("条形码：" + goodsInfo.getString("Barcode"));
		goodsStock.setText("库存：" + goodsCount);
		goodsSales.setText("总销量：" + goodsInfo.getString("Sales"));

		state = goodsInfo.getInt("State");
		
		String publishTime = goodsInfo.getString("PublishTime");
		// PublishTime comes wrapped as "/Date(…)/"; the wrapper is removed and the remaining
		// millisecond number is formatted as year-month-day.
		publishTime = publishTime.replace("/Date(", "").replace(")/", "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		goodsDate.setText("生产日期："
				+ format.format(new Date(Long.parseLong(publishTime))));
		goodsBrand.setText("产品品牌：" + goodsInfo.getString("BrandName"));
		server.setText(goodsInfo.getString("Server"));
		goodsLife.setText("保质期：" + goodsInfo.getString("QualityTime"));
		goodsMaker.setText("生产厂家：" + goodsInfo.getString("PublishAddress"));
		goodsName.setText("商品名称：" + goodsInfo.getString("Title"));
		goodsSpec.setText("产品规格：" + goodsInfo.getString("Specifications")+" * "+goodsInfo.getString("SCount")+res);
		shopId = goodsInfo.getString("ShopsID");

		// Argument order matters: AvrServer fills the credit row and AvrSpeed the delivery row.
		showCommentStar(dataObj.getDouble("AvrQuality"),
				dataObj.getDouble("AvrPackage"), dataObj.getDouble("AvrServer"),
				dataObj.getDouble("AvrSpeed"));
		

	}

	/**
	 * Prints each score, then lights stars: star i is child i of the row, child 0 is skipped, and
	 * the loop runs floor(score) times, so 3.7 lights children 1 to 3. Stars are only switched on
	 * here, never back off.
	 */
	private void showCommentStar(double qualityScore, double packageScore,
			double creditScore, double deliveryScore) {
		qualityTV.setText(qualityScore + "分");
		packageTV.setText(packageScore + "分");
		creditTV.setText(creditScore + "分");
		deliveryTV.setText(deliveryScore + "分");

		ImageView imgView = null;
		for (int i = 1; i <= qualityScore; i++) {
			imgView = (ImageView) qualityVG.getChildAt(i);
			imgView.setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= packageScore; i++) {
			imgView = (ImageView) packageVG.getChildAt(i);
			imgView.setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= creditScore; i++) {
			imgView = (ImageView) creditVG.getChildAt(i);
			imgView.setImageResource(R.drawable.comment_star_light);
		}
		for (int i = 1; i <= deliveryScore; i++) {
			imgView = (ImageView) deliveryVG.getChildAt(i);
			imgView.setImageResource(R.drawable.comment_star_light);
		}
	}

	/**
	 * 跳转到店铺首页
	 */
	@Click(R.id.id_shop_layout)
	void toShopInfo() {
		// The policy texts come from showOthInfo and are null if that request has not returned
		// yet.
		Intent intent = new Intent(mContext, AcSearchInShop_.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopNameStr);
		intent.putExtra("dlcp", dlcp);
		intent.putExtra("yhzc", yhzc);
		intent.putExtra("pstj", pstj);
		startActivity(intent);
	}

	/**
	 * 跳转到评论页面
	 */
	@Click(R.id.id_goods_comment)
	void toComment() {
		Intent intent = new Intent(mContext, AcCommentList_.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		indicateViewPagerPointer.selectCurrentItem(arg0);
	}

	@Click(R.id.id_collection_goods)
	void collAction() {
		// Toggles based on the last known favourite state from isCollect, collGoods or
		// cancelCollect.
		if (isCollect) {
			cancelCollect();
		} else {
			collGoods();
		}
	}

	/**
	 * 收藏商品接口
	 */
	void collGoods() {

	
		// A positive result is the new favourite record id; it is kept in collectId and in the
		// user's local collect map, which is then saved. Zero or a negative result only shows a
		// failure toast.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addCollection),
				AddingMap.getNewInstance().put("goodsId", goodsId)
				.put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(), 
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {

						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject obj = new JSONObject(result);
									if (obj.getInt("result") > 0) {
										collectId = obj.getInt("result");
										showToastL("收藏成功");
										isCollect = true;
										collImg.setImageResource(R.drawable.collected);
										collText.setText("已收藏");

										BeanOfUserInfo userObj = ShareUserInfoUtil
												.getUserInfo(mContext);
										if (userObj != null) {
											Map<String, String> collectMap = userObj
													.getCollectMap();
											collectMap.put(goodsId,
													collectId + "");
											userObj.saveToUserInfo();
										}
									} else {
										showToastL("收藏失败");
									}
								}

							} catch (Exception e) {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}
	
	/**
	 * The flag is raised before the viewer starts so that the onResume run on return keeps the
	 * current page data.
	 */
	private void imageBrower(int position, String[] urls) {
		isImageBro=true;
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		showProgressDialog();
		// Deletes by collectId. On a true result the local collect map entry is removed and
		// Collect_Change is broadcast; otherwise the server's msg is shown.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delCollect), 
				AddingMap.getNewInstance().put("id", collectId+"").toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								JSONObject relObj = new JSONObject(result);
								if (relObj.getBoolean("result")) {
									isCollect = false;
									showToastS("取消收藏成功");
									collImg.setImageResource(R.drawable.collection_black_ic);
									collText.setText("收藏");

									BeanOfUserInfo user = ShareUserInfoUtil
											.getUserInfo(mContext);
									if (user != null) {
										Map<String, String> collectMap = user
												.getCollectMap();
										if (collectMap.get(goodsId) != null)
											collectMap.remove(goodsId);
										user.saveToUserInfo();
									}
									sendLoacalBoardCast("Collect_Change");
								} else {
									showToastS(relObj.getString("msg"));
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

	/**
	 * 添加商品到购物车
	 */
	@Click(R.id.id_goods_add)
	void addGoodsToCart() {
		// changeMoney reads changeType to decide whether to add or subtract on the flat-price
		// path.
		changeType = 1;
		String buyNumStr = buyNum.getText().toString();
		// An empty count means the product is not yet in the cart. The first quantity is 1, raised
		// to minBuyCount when the minimum is at least 1: minimum 6 adds 6 with a toast, minimum 1
		// adds 1 with no toast, and minimum 0 adds 1.
		if (buyNumStr == null || buyNumStr.trim().length() == 0) {
			// Nothing is added when the minimum order exceeds stock.
			if (minBuyCount <= goodsCount) {
				int buyNum = 1;
				if (buyNum <= minBuyCount) {
					buyNum = minBuyCount;
					desImg.setClickable(false);
					desImg.setImageResource(R.drawable.comm_des_grey_ic);
					if(minBuyCount!= 1){
						showToastL("该商品最低起订量为" + minBuyCount);
					}
				}
				addShoppingCart(buyNum);
			}
		} else {
			// Existing entry: one more unit. With stock 5, going from 4 to 5 greys plus and goes
			// on, while going from 5 to 6 returns without changing anything.
			BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
			int curNum = cartObj.getCount() + 1;
			if (curNum == goodsCount) {
				addImg.setClickable(false);
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
			} else if (curNum > goodsCount) {
				return;
			}

			desImg.setClickable(true);
			desImg.setImageResource(R.drawable.good_des_ic);

			// The new count is written to the shared entry before the request, because
			// updateCartCount reads it from cartMap.
			cartObj.setCount(curNum);
			updateCartCount();
		}
	}

	// 改变商品购买数量

	@Click(R.id.id_buy_num)
	void editnum() {

		// Only opens when a quantity is already shown, meaning the product is in the cart.
		if ( !buyNum.getText().toString().equals("")) {

			// The old quantity is kept so the change can be computed after the dialog confirms.
			difference = Integer.valueOf(buyNum.getText().toString());

			final NumberSelectDialog dialog = new NumberSelectDialog(mContext);
			dialog.setOnPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String str = dialog.getnum();
					// A getnum result of "k" is treated as no input.
					if (str.equals("k")) {
						showToastL("请输入个数");
					} else {

						// Compared as floats against stock, then as integers against the minimum;
						// the minimum gets a toast and the dialog stays open.
						if (Float.valueOf(str) > Float.valueOf(goodsCount)) {

							showToastL("数量不能大于库存请重新输入");

						} else {

							if (Integer.valueOf(str) < minBuyCount) {

								showToastL("该商品最低起订量为" + minBuyCount);

							} else {

								if (Integer.valueOf(str) == minBuyCount) {

									desImg.setClickable(false);
									desImg.setImageResource(R.drawable.comm_des_grey_ic);

								} else if (Integer.valueOf(str) == goodsCount) {

									addImg.setImageResource(R.drawable.comm_add_grey_ic);

								} else {

									desImg.setClickable(true);
									desImg.setImageResource(R.drawable.good_des_ic);
									addImg.setImageResource(R.drawable.good_add_ic);

								}

								dialog.dismiss();
								buyNum.setText(str);

								// 改变总价
								difference = Integer.valueOf(str)- difference;

								BeanOfGoodsInCart cartObj = cartMap.get(goodis);
								
								if (Integer.valueOf(str) == minBuyCount) {	
									desImg.setClickable(false);
									desImg.setImageResource(R.drawable.comm_des_grey_ic);
							
								}
								else {
									
									desImg.setClickable(true);
									desImg.setImageResource(R.drawable.good_des_ic);
								
								}

								// 发送到后台
								updateShoppingCartById(cartObj.getID(), str, 0);

							}
						}
					}
				}
			});

			dialog.setOnNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}

	}

	/**
	 * True until the first showBaseInfo; it also tells onResume whether the cart needs refetching.
	 */
	boolean isFirst = true; // 是否第一次进入该页面

	/**
	 * 从购物车删除商品
	 */
	@Click(R.id.id_goods_des)
	void desGoodsFromCart() {
		// One unit less. With minimum 2, going from 3 to 2 greys minus and goes on, while going
		// from 2 to 1 returns without changes.
		BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
		int nextNum = cartObj.getCount() - 1;

		if (nextNum == minBuyCount) {
			desImg.setClickable(false);
			desImg.setImageResource(R.drawable.comm_des_grey_ic);
		} else if (nextNum < minBuyCount) {
			return;
		}
		// Plus is enabled again once the new count is below stock.
		if (nextNum < goodsCount && !addImg.isClickable()) {
			addImg.setClickable(true);
			addImg.setImageResource(R.drawable.good_add_ic);

		}

		cartObj.setCount(nextNum);
		// Set after the bounds checks so changeMoney subtracts one unit price on the flat-price
		// path.
		changeType = -1;
		updateCartCount();
	}

	/**
	 * 添加商品到购物车接口
	 * 
	 * @param count
	 */
	private void addShoppingCart(final int count) {
		// Creates the cart row on the server; on a result of 1 the local entry is built with the
		// returned CarId and stored under goodsId, and num_change is broadcast.
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addShoppingCart), 
				AddingMap.getNewInstance()
						.put("UserID",ShareUserInfoUtil.getUserInfo(mContext).getUid())
						.put("goodsId",goodsId).put("count",count + "").put("shopId", shopId).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject relObj = new JSONObject(result);
									if (relObj.getInt("result") == 1) {
										buyNum.setText(count + "");
										desImg.setVisibility(View.VISIBLE);
										buyNum.setVisibility(View.VISIBLE);

										BeanOfGoodsInCart cartObj = new BeanOfGoodsInCart();
										cartObj.setCount(count);
										cartObj.setGoodsID(goodsId);
										cartObj.setShopID(shopId);
										cartObj.setID(relObj.getString("CarId"));
										cartMap.put(goodsId, cartObj);
										sendLoacalBoardCast("num_change");
										// Member and tiered goods refetch the whole cart because
										// their unit price depends on quantity or level; others
										// add count times price locally.
										if (priceType != 2 &&  priceType != 3 &&  priceType != 7 &&  priceType != 6) {
											changeMoney(count, 1);
										} else {
											getCartList();
										}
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

	/**
	 * Pushes the count already written into cartMap. With no server id the cart is refetched
	 * first, and the count decides between update (flag 0) and delete (flag 1); with an id, a
	 * positive count updates and zero deletes. The dialog shown here is closed by the request
	 * callbacks.
	 */
	private void updateCartCount() {
		showProgressDialog();
		BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
		String cartId = cartObj.getID();
		int count = cartObj.getCount();
		if (cartId == null || cartId.trim().length() == 0) {
			int changeFlag = 0;
			if (count <= 0) {
				changeFlag = 1;
			}
			getCartList(changeFlag, count + "");
		} else if (count > 0) {
			updateShoppingCartById(cartId, count + "", 1);
		} else {
			delShoppingCartById(cartObj.getID());
		}
	}

	/**
	 * Any non-null body counts as success: the shown count and the local entry take the new value,
	 * then the total is adjusted by changeMoney (using addtypes) or by refetching the cart.
	 */
	private void updateShoppingCartById(final String cartId, final String count, final int addtypes) {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart), 
				AddingMap.getNewInstance().put("ID", cartId).put("Count",count).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								Log.e("xiugai", result);
								if (result != null) {
									// For the number dialog this repeats the text already set
									// before the request.
									buyNum.setText(count);
									cartMap.get(goodsId).setCount(Integer.parseInt(count));
									sendLoacalBoardCast("num_change");
									if (priceType != 2 &&  priceType != 3 &&  priceType != 7 &&  priceType != 6) {
										changeMoney(1, addtypes);
									} else {
										getCartList();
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

	/**
	 * 删除购物车商品
	 */
	private void delShoppingCartById(final String cartId) {
		// Deletes by cart id; on a non-null body the count is cleared, minus hidden, the entry
		// removed from cartMap and the total adjusted.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delShoppingCartById), 
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).put("ID", cartId)
				.toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									buyNum.setText("");
									desImg.setVisibility(View.INVISIBLE);
									cartMap.remove(goodsId);
									sendLoacalBoardCast("num_change");
									if (priceType != 2 &&  priceType != 3 &&  priceType != 7 &&  priceType != 6) {
										// changeType is -1 on this path, so changeMoney subtracts
										// a single unit price.
										changeMoney(1, 1);
									} else {
										getCartList();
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

	/**
	 * 重新获取购物车数据后按 changeFlag 处理当前商品
	 * （0:更新数量 1:删除 -1:结算）
	 */
	private void getCartList(final int changeFlag, final String count) {
		// On success it returns before dismissProgressDialog, leaving the open dialog to the
		// follow-up request started from saveCartMap.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), 
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {

									Gson gson = new Gson();
									List<BeanOfCart> cartList = gson.fromJson(
											result,
											new TypeToken<List<BeanOfCart>>() {
											}.getType());
									saveCartMap(cartList, changeFlag, count);
									return;
								}
								showToastL("友好提示：网络错误，请稍后重试");

							} catch (Exception e) {
								showToastL("友好提示：网络错误，请稍后重试");
							}

						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
						dissmissProgressDialog();
					}
				});
	}

	/**
	 * Rebuilds cartMap and totalMoney from the server list, records the shop minimum for this
	 * product's shop, then acts on changeFlag. Flag 0 updates, 1 deletes, -1 runs the checkout
	 * check; other values, such as 2 from onResume, only rebuild.
	 */
	private void saveCartMap(List<BeanOfCart> cartList, int changeFlag, String count) {
		ShoppingCartManager.totalMoney = new BigDecimal(0.0);
		BigDecimal totalMoney = ShoppingCartManager.totalMoney;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();

		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();

			for (BeanOfGoodsInCart goodsObj : goodsList) {
				if (goodsObj.getGoodsID().equals(goodsId)) {
					shopMinPrice = cartObj.getShopMinPrice();
				}
				cartMap.put(goodsObj.getGoodsID(), goodsObj);

				// Only goods with stock and state 1 count toward the total; 2 × 3.50 plus an entry
				// with no stock gives 7.00.
				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// 只有上架才计算
				if (countTem > 0 && state == 1) {

					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(
							goodsObj.getGoodsPrice());

					totalMoney = totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		ShoppingCartManager.totalMoney = totalMoney
				.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
		totalPriceTV.setText("￥" + ShoppingCartManager.totalMoney);
		if (cartObj != null) {
			if (changeFlag == 0) {
				updateShoppingCartById(cartObj.getID(), count, 1);
			} else if (changeFlag == 1) {
				delShoppingCartById(cartObj.getID());
			} else if (changeFlag == -1) {
				// Checkout path: the shop minimum must not exceed the shown quantity times
				// goodsPriceStr. A minimum of 20 against 3 × 5.00 = 15 shows the dialog, while 4 ×
				// 5.00 = 20 passes.
				int num = Integer.parseInt(buyNum.getText().toString());
				// 比较店铺起送额
				if (shopMinPrice == null || new BigDecimal(shopMinPrice)
						.compareTo(new BigDecimal(num)
								.multiply(new BigDecimal(goodsPriceStr))) <= 0) {
					// Selection holds only this product under its shop, and the total becomes its
					// count times its cart price before discounts are requested.
					Map<String, List<BeanOfGoodsInCart>> selMap = ShoppingCartManager.selCartMap;
					List<BeanOfGoodsInCart> goodsList = new ArrayList<BeanOfGoodsInCart>();
					goodsList.add(cartObj);
					selMap.clear();
					selMap.put(shopId, goodsList);
					ShoppingCartManager.totalMoney = new BigDecimal(cartObj
							.getCount()
							* Double.valueOf(cartObj.getGoodsPrice()).doubleValue())
							.setScale(2, BigDecimal.ROUND_HALF_DOWN);
					List<BeanOfGoodsInCart> cargoodslist = new ArrayList<BeanOfGoodsInCart>();
					// With the single shop entry put above, this loop copies that one list.
					for (int i = 0; i < selMap.size(); i++) {
						List<BeanOfGoodsInCart> shopGoods = (List<BeanOfGoodsInCart>) selMap.values().toArray()[i];
						cargoodslist.addAll(shopGoods);
					}
					getfavorableitem(cargoodslist);
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("未达到店铺起送金额");
				builder.setTitle("购买失败");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {

								dialog.dismiss();
							}
						});
				builder.show();
			}
		} else {
			// The product is no longer in the cart, so the count is cleared and both broadcasts
			// let other screens refresh.
			buyNum.setText("");
			desImg.setVisibility(View.INVISIBLE);
			sendLoacalBoardCast("num_change");
			sendLoacalBoardCast("dataChange");
		}
	}

	/**
	 * 结算
	 */
	@Click(R.id.id_submit_order)
	void submitOrder() {
		// Out-of-stock goods return silently; the button was greyed in showBaseInfo.
		if (goodsCount <= 0) {
			return;
		}
		String buyNumStr = buyNum.getText().toString();
		// Checked in order: no quantity, not listed, sold out, quantity above stock; each of the
		// last three shows a dialog.
		if (buyNumStr == null || buyNumStr.trim().length() == 0) {
			showToastL("请选择购买数量");
		} else if (state != 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("该商品已下架");
			builder.setTitle("购买失败");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {

							dialog.dismiss();
						}
					});
			builder.show();
		} else if (goodsCount <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("该商品已售完");
			builder.setTitle("购买失败");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {

							dialog.dismiss();
						}
					});
			builder.show();
		} else if (Integer.parseInt(buyNumStr) > goodsCount) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("该商品仅剩" + goodsCount);
			builder.setTitle("购买失败");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {

							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			// 购物车信息不完整时重新请求购物车数据，判断该商品是否在购物车中
			BeanOfGoodsInCart goodsObj = cartMap.get(goodsId);
			// Without a known shop minimum or a server cart id, the cart is refetched with flag
			// -1, and the minimum check then runs in saveCartMap.
			if (shopMinPrice == null || goodsObj == null
					|| goodsObj.getID() == null) {
				getCartList(-1, 0 + "");
				return;
			} else {
				// 重新赋值总额
				ShoppingCartManager.totalMoney = new BigDecimal(goodsObj
						.getCount()
						* Double.valueOf(goodsObj.getGoodsPrice()).doubleValue())
						.setScale(2, BigDecimal.ROUND_HALF_DOWN);

			}
			// 比较店铺起送额
			if ((new BigDecimal(shopMinPrice))
					.compareTo(new BigDecimal(buyNumStr)
							.multiply(new BigDecimal(goodsPriceStr))) <= 0) {

				// Same selection as in saveCartMap: only this product, keyed by its shop.
				Map<String, List<BeanOfGoodsInCart>> selMap = ShoppingCartManager.selCartMap;
				List<BeanOfGoodsInCart> goodsList = new ArrayList<BeanOfGoodsInCart>();
				goodsList.add(goodsObj);
				selMap.clear();
				Log.e("sub******", "6");
				selMap.put(shopId, goodsList);
				Log.e("sub******", "8");
				List<BeanOfGoodsInCart> cargoodslist = new ArrayList<BeanOfGoodsInCart>();
				for (int i = 0; i < selMap.size(); i++) {
					List<BeanOfGoodsInCart> shopGoods = (List<BeanOfGoodsInCart>) selMap.values().toArray()[i];
					cargoodslist.addAll(shopGoods);
				}
				Log.e("sub******", "9");
				getfavorableitem(cargoodslist);
			} 
			else {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("未达到店铺起送金额");
				builder.setTitle("购买失败");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {

								dialog.dismiss();
							}
						});
				builder.show();
			}
		}

	}

	/**
	 * 选择结算商品后进入结算页面前获取购物车优惠信息
	 * 
	 * @param cartList
	 */
	public void getfavorableitem(List<BeanOfGoodsInCart> cartList) {
		// Each row is goods id, count and shop id, serialised by CombinationParams.reString and
		// sent with a fresh random GUID.
		List<Object[]> strlite = new ArrayList<Object[]>();
		for (BeanOfGoodsInCart bean : cartList) {

			Object[] array = { bean.getGoodsID(), bean.getCount(),bean.getShopID() };
			strlite.add(array);
		}
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.CALCULATIONTOTAL), 
				AddingMap.getNewInstance()
						.put("GoodsInfo", CombinationParams.reString(strlite))
						.put("GUID", UUID.randomUUID().toString()).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus Status) {
						if (Status != null) {
							try {
								JSONObject object = new JSONObject(
										Status.getContentAsString());
								// 保存预优惠
								if (object.getDouble("PreDiscount") != 0.0) {
									// The pre-discount is kept in cutdown and subtracted; with
									// TotleDiscount also subtracted, 30.00 less 2 and 3 leaves
									// 25.00.
									ShoppingCartManager.cutdown = BigDecimal.valueOf(
											object.getDouble("PreDiscount"));
									ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney
											.subtract(ShoppingCartManager.cutdown);
								} else {
									ShoppingCartManager.cutdown = new BigDecimal(
											0.0);
								}
								// 保存优惠券
								if (!object.getString("CouponsList_List")
										.endsWith("[]")) {
									List<List<BeanOfCoupon>> uclist = new ArrayList<List<BeanOfCoupon>>();
									JSONArray ucarray = new JSONArray(
											object.getString("CouponsList_List"));
									for (int i = 0; i < ucarray.length(); i++) {
										Gson gson = new Gson();
										List<BeanOfCoupon> oclist = gson
												.fromJson(ucarray.getString(i),
														new TypeToken<List<BeanOfCoupon>>() {
														}.getType());
										uclist.add(oclist);
									}
									ShoppingCartManager.UserCoupon = uclist;
								} else {
									ShoppingCartManager.UserCoupon.clear();
								}
								// 总优惠
								if (object.getDouble("TotleDiscount") != 0.0) {
									ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney
											.subtract(new BigDecimal(object
													.getDouble("TotleDiscount")));
								}
								//赠品
								if( !object.getString("PreActList_Add").endsWith("[]"))
								{
									List<List<BeanOfGift>> giftcombo=new ArrayList<List<BeanOfGift>>();
									JSONArray giftarray=new JSONArray(object.getString("PreActList_Add"));
									for(int i=0;i<giftarray.length();i++)
									{
										Gson gson = new Gson();
										List<BeanOfGift> giftlist = gson
												.fromJson(giftarray.getString(i),
														new TypeToken<List<BeanOfGift>>() {
														}.getType());
										giftcombo.add(giftlist);
									}
									// Only the first gift of each returned group is kept in
									// giftFlist.
									ShoppingCartManager.giftFlist.clear();
									for(int j=0;j<giftcombo.size();j++)
									{
										ShoppingCartManager.giftFlist.add(giftcombo.get(j).get(0));
									}
									
								}else
								{
									ShoppingCartManager.giftFlist.clear();
								}
								

								// The confirmation screen opens only after the discounts, coupons
								// and gifts are stored; on a JSONException it is not opened.
								startActivity(new Intent(mContext,
										AcOrderMakeSure_.class));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");

						}

					}
				});

	}

	/**
	 * 改变价格总计
	 * 
	 * @param count
	 */
	void changeMoney(int count, int addtype) {
		// changeType 1 adds price times count and -1 subtracts one unit price; with addtype 1 that
		// result is stored rounded to two places. Any other addtype ignores it and adds difference
		// times price to the stored total, so 3 to 7 at 2.50 adds 10.00. Either way the total is
		// shown and dataChange is broadcast.
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
		if (changeType == 1) {
			totalMoneyBD = totalMoneyBD.add(new BigDecimal(goodsPriceStr)
					.multiply(new BigDecimal(count)));
		} else if (changeType == -1) {
			totalMoneyBD = totalMoneyBD.subtract(new BigDecimal(goodsPriceStr));
		}
		
		if (addtype == 1){

			ShoppingCartManager.totalMoney = totalMoneyBD
					.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		}
		else{
			BigDecimal dif = new BigDecimal(difference);
			BigDecimal dprice = new BigDecimal(goodsPriceStr);
			ShoppingCartManager.totalMoney= ShoppingCartManager.totalMoney
					.add(dif.multiply(dprice));
		}
		totalPriceTV.setText("￥" + ShoppingCartManager.totalMoney.toString());

		sendLoacalBoardCast("dataChange");
	}

	/**
	 * 跳转到分类页面
	 */
	@Click(R.id.id_cate_layout)
	void toCate() {
		startActivity(new Intent(mContext, AcBuyGoods_.class));
	}

	/**
	 * 跳转到购物车
	 */
	@Click(R.id.id_cart_layout)
	void toCart() {
		startActivity(new Intent(mContext, AcCartPage_.class));
	}

	/**
	 * 跳转到其他商品详情
	 * 
	 * @param viewTemp
	 */
	public void toGoodsDetail(View viewTemp) {
		// Expects the clicked view to be a ViewGroup whose first child carries the BeanOfOthGoods
		// as its tag; it opens another instance of this activity for that product.
		ViewGroup vg = (ViewGroup) viewTemp;
		viewTemp = vg.getChildAt(0);
		BeanOfOthGoods goodsObj = (BeanOfOthGoods) viewTemp.getTag();

		Intent intent = new Intent(mContext, AcGoodsDetail_.class);
		intent.putExtra("goodsId", goodsObj.getGoodsID());
		intent.putExtra("goodsPrice", goodsObj.getPrice() + "");
		intent.putExtra("shopName", goodsObj.getShopName());
		startActivity(intent);
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// Total broadcasts only reformat the shared total; num_change refreshes the related-goods
		// grid so it shows the new cart counts.
		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney
					.setScale(2, BigDecimal.ROUND_HALF_DOWN);
			totalPriceTV.setText("￥" + totalMoneyBD.toString());
		} else if (intent.getAction().equals("num_change")) {
			adapterOfGrideViewGoods.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the image viewer keeps the page as it is. Later resumes refetch the cart
		// with flag 2, which only rebuilds the map and total, then clear the related goods and
		// reload the base info.
		if(!isImageBro){
			if(!isFirst){
				getCartList(2, "1");
			}
			othGoodsList.clear();
			adapterOfGrideViewGoods.notifyDataSetChanged();
			getGoodsBaseInfo();
		}
		isImageBro=false;
		
	}

	/**
	 * Refetch without a progress dialog; errors and null bodies are dropped. The result goes to
	 * the one-argument saveCartMap, which also refreshes the shown price.
	 */
	private void getCartList() {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), 
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {

									Gson gson = new Gson();
									List<BeanOfCart> cartList = gson.fromJson(
											result,
											new TypeToken<List<BeanOfCart>>() {
											}.getType());
									saveCartMap(cartList);
								}

							} catch (Exception e) {

							}

						}
					}
				});
	}

	/**
	 * Rebuilds cartMap, the per-shop grouping in cartMapForCate and the total, counting only goods
	 * with stock and state 1, then broadcasts dataChange and shows the price for the current cart
	 * state.
	 */
	private void saveCartMap(List<BeanOfCart> cartList) {
		ShoppingCartManager.totalMoney = BigDecimal.ZERO;
		Map<String, List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();
		cartMapForCate.clear();

		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();

			for (BeanOfGoodsInCart goodsObj : goodsList) {
				if (cartMapForCate.containsKey(goodsObj.getShopID())) {
					List<BeanOfGoodsInCart> cartListTemp = cartMapForCate
							.get(goodsObj.getShopID());
					cartListTemp.add(goodsObj);
				} else {
					List<BeanOfGoodsInCart> cartListTemp = new ArrayList<BeanOfGoodsInCart>();
					cartListTemp.add(goodsObj);
					cartMapForCate.put(goodsObj.getShopID(), cartListTemp);
				}
				cartMap.put(goodsObj.getGoodsID(), goodsObj);

				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// 只有上架才计算
				if (countTem > 0 && state == 1) {

					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(
							goodsObj.getGoodsPrice());

					ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney
							.add(priceBD.multiply(cntBD));
				}
			}
		}
		ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney
				.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		totalPriceTV.setText("￥" + ShoppingCartManager.totalMoney.toString());
		sendLoacalBoardCast("dataChange");
		
		// 会员价、阶梯价商品按购物车数据重新显示价格
		showPriceList();
	}
	
	private void showPriceList(){
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		DecimalFormat df = new DecimalFormat("0.00");
		// In the cart, the entry's server price is shown; the points are the part before the dot
		// of the formatted value, so 9.90 gives "9".
		if (cartMap.get(goodsId) != null)
		{
			goodsPrice.setText("￥" + df.format(Double.parseDouble(cartMap.get(goodsId).getGoodsPrice())));
			rebate.setText("送积分 "+df.format(Double.parseDouble(cartMap.get(goodsId).getGoodsPrice())).split("[.]")[0]);
		}
		else
		{	
			// type 3:会员价商品 2：阶层价商品 
			if (priceType==3||priceType==7) {

				goodsPrice.setText("￥" + df.format(Double.parseDouble(goodsPriceStr)));
				rebate.setText("送积分 "+goodsPriceStr.split("[.]")[0]);
			}else
			{
				goodsPrice.setText("￥" + df.format(Double.parseDouble(firstPrice)));
				rebate.setText("送积分 "+firstPrice.split("[.]")[0]);
			}
		}
	}
	
	//套餐搭配
	@Click(R.id.gdetail_ll_combo)
	public void intentcombo(){
		Intent cintent=new Intent(mContext,AcCombo_.class);
		cintent.putExtra("goodsId", goodsId);
		// comboId is null until HaveCombo has parsed a response.
		cintent.putExtra("comnpid", comboId);
		startActivity(cintent);
	}

	public void HaveCombo(){
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETMERGEGOODSLISTBYGODID), AddingMap.getNewInstance().put("GoodID", goodsId).toParamMap(), new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {
				if(status!=null){
					String str=status.getContentAsString();
					// A body of exactly "[]" hides the combo section. Otherwise only the first
					// combo is used, its GoodList fills the grid and both totals are summed.
					if(!str.equals("[]")){
						ll_combo.setVisibility(View.VISIBLE);
						try {
							combolist.clear();
							JSONObject object=(JSONObject) new JSONArray(str).get(0);

							Gson gson=new Gson();
							combolist=gson.fromJson(object.getString("GoodList"), new TypeToken<List<BeanOfCombo>>(){}.getType());
							comboId=object.get("MergeID").toString();
							AdapterOfComboG cgadapter=new AdapterOfComboG(mContext, combolist);
							gv_goods.setAdapter(cgadapter);
							for (int i = 0; i < combolist.size(); i++) {
								// Price 10, number 2 and discount 1 add 20 to Oprice and 18 to
								// comboprice; the sums are added to earlier values, not reset.
								Oprice=Oprice+combolist.get(i).getPrice()*combolist.get(i).getGoods_Number();
								comboprice=comboprice+combolist.get(i).getPrice()*combolist.get(i).getGoods_Number()-combolist.get(i).getGoods_Discount()*combolist.get(i).getGoods_Number();
							}
							tv_comboOp.setText(new BigDecimal(Oprice).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
							tv_comboprice.setText("¥"+new BigDecimal(comboprice).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());

						} catch (JSONException e) {
							e.printStackTrace();
							ll_combo.setVisibility(View.GONE);
						}
					}else
					{
						ll_combo.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	@Click(R.id.gdetail_iv_combocar)
	public void ComboaddCar(){
		List<Object[]> cpmbocarList = new ArrayList<Object[]>();
		String userid=ShareUserInfoUtil.getUserInfo(mContext).getUid();
		for (int i = 0; i < combolist.size(); i++) {
			BeanOfCombo combo=combolist.get(i);
			// Each row is user id, goods id, number and shop id; the request succeeds when the
			// returned result equals the number of combo goods.
			Object[] array = { userid, combo.getGoods_ID(), combo.getGoods_Number(), combo.getShopID() };
			cpmbocarList.add(array);
		}

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.ADDGROUPTOSHOPPINGCAR),
				AddingMap.getNewInstance().put("Info", CombinationParams.reString(cpmbocarList)).toParamMap(), 
				new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {		
				if(status!=null){
					try{

						JSONObject object = new JSONObject(status.getContentAsString());
						if(object.getInt("result") == combolist.size()){
							showToastL("添加成功");
							// The combo price is added to the shared total locally instead of
							// refetching the cart, and dataChange lets other screens show it.
							ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney
									.add(BigDecimal.valueOf(comboprice))
									.setScale(2, BigDecimal.ROUND_HALF_DOWN);
							totalPriceTV.setText("￥" + ShoppingCartManager.totalMoney.toString());
							sendLoacalBoardCast("dataChange");
						}else
							showToastL(object.getString("Msg"));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});

	}

	@Click(R.id.gdetail_tv_comboOP)
	void moreCombo(){
		Window window = getWindow();
		ComBoListPopwindow morepop = new ComBoListPopwindow(mContext, window, goodsId);
		// Shows the combo list popup at the bottom of the page and dims this window to half
		// opacity behind it.
		morepop.showAtLocation(rl_gdetail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		
	}
}
