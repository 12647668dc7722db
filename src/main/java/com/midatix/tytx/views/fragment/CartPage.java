/*
 * Shopping-cart screen that loads the user's cart from the server, builds one inflated block per
 * shop with a row per goods item, and keeps checkboxes, quantities and money totals in step. Cart
 * data is shared with other screens through static collections and totals on ShoppingCartManager,
 * which this fragment rewrites and then announces with local broadcasts such as "dataChange" and
 * "reload_cate". Loading runs getCartList, getMinBuyCount, saveCartMap and then showCartList. Each
 * change to selection or quantity ends in changeShopTotal, which re-sums the checked rows from
 * their TextViews and calls getfavorableitem to fetch discounts, coupons, gifts and combo tags.
 * When editFlag is false (edit mode), the action button deletes the checked rows instead of going
 * to checkout.
 */
package com.midatix.tytx.views.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.AdapterOfGift;
import com.midatix.tytx.adapter.GiftcombolistAdapter;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.CombinationParams;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.comm.view.NoScrollGridView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCart;
import com.midatix.tytx.model.BeanOfCombo;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytx.model.BeanOfGift;
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcOrderMakeSure_;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytx.views.dialog.NumberSelectDialog;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
@EFragment(R.layout.fragment_catepage_layout)
public class CartPage extends CommBaseFragment implements View.OnClickListener {
	/**
	 * 全选
	 */
	@ViewById(R.id.id_all_selected)
	CheckBox allSelected;
	/**
	 * 总金额
	 */
	@ViewById(R.id.id_total_money)
	TextView totalSelMoney;
	/**
	 * 总优惠
	 */
	@ViewById(R.id.id_total_desmoney)
	TextView tv_desTmoney;
	/**
	 * 实付总额
	 */
	@ViewById(R.id.id_total_realmoney)
	TextView tv_RTmoney;
	/**
	 * 赠送的礼品
	 */
	@ViewById(R.id.fcp_gv_give)
	NoScrollGridView gv_give;
	/**
	 * 是否含有赠品，如果没有那gv就不显示
	 */
	@ViewById(R.id.fcp_rl_gift)
	RelativeLayout rl_gift;
	/**
	 * Row that opens the gift-choice popup when clicked (see giftchoose).
	 */
	@ViewById(R.id.fll_all)
	LinearLayout ll_all;
	/**
	 * 已减
	 */
	@ViewById(R.id.fcp_tv_discountmoney)
	TextView tv_discountmoney;
	/**
	 * Arrow icon next to the reduction summary; it switches between the open and close drawables
	 * as lv_cutdetail is shown or hidden.
	 */
	@ViewById(R.id.fcp_iv_cutdetail)
	ImageView iv_cutdetail;

	// 那些动态显示或隐藏的控件
	@ViewById(R.id.fcp_pl_cutdown)
	RelativeLayout rl_cutdown;
	/**
	 * Clickable header of the reduction detail; showCutDetail toggles lv_cutdetail from here.
	 */
	@ViewById(R.id.fcp_ll_cutdetail)
	LinearLayout ll_cutdetail;

	/**
	 * Shown only once a discount response has been applied; hidden again while a new discount
	 * request is pending.
	 */
	@ViewById(R.id.cp_ll_compute)
	LinearLayout ll_compute;
	/**
	 * Animated placeholder that is visible while getfavorableitem waits for the server and hidden
	 * when a matching response arrives.
	 */
	@ViewById(R.id.cp_gt_compute)
	GifView gt_compute;

	/**
	 * Lists one line per entry of the server's reduction detail array, filled by setCutDeatial.
	 */
	@ViewById(R.id.fcp_lv_cutdetail)
	MyListView lv_cutdetail;

	/**
	 * 编辑
	 */
	@ViewById(R.id.my_edit)
	ImageView editImg;

	/**
	 * 完成删除
	 */
	@ViewById(R.id.id_complete_delete)
	TextView completeTV;
	/**
	 * 购物车是否为空
	 */
	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV;

	/**
	 * 结算或删除
	 */
	@ViewById(R.id.id_action_btn)
	Button actionBtn;
	/**
	 * 购物车
	 */
	@ViewById(R.id.id_item_content)
	LinearLayout itemContent;

	/**
	 * 编辑购物车
	 */
	private boolean editFlag;
	/**
	 * 购物车
	 */
	private Map<String, BeanOfGoodsInCart> cartMap;
	/**
	 * GUID of the most recent discount request. The response is applied only if its Flag_GUID
	 * equals this value, so answers to superseded requests are ignored. The field is static, so it
	 * is shared by every instance of the fragment.
	 */
	static String uuid;
	/**
	 * 选中的总金额
	 */
	private BigDecimal selTotalMoney = new BigDecimal(0);
	/**
	 * 用户登录信息
	 */
	private String userId;

	/**
	 * 商品是否被勾选
	 */
	private boolean isCheck = true;
	/**
	 * 商品是否被删除
	 */
	boolean isDel = false;
	/**
	 * 是否重载
	 */
	boolean isReload = false;

	/**
	 * These four fields point at the row whose quantity change is in flight. Click handlers set
	 * them before calling updateShoppingCartById or delShoppingCartById, and those callbacks write
	 * to whichever row was assigned last.
	 */
	CheckBox goodsCheckB;
	TextView goodsNumTV;
	TextView buyNumTV;
	View desView;

	// 赠品
	List<List<BeanOfGift>> giftcombo;
	// 显示减额的标志位
	Boolean SCtype = false;

	@AfterViews
	void initView() {
		// Drops any coupons chosen earlier, before the cart is reloaded.
		ShoppingCartManager.OptCoupon.clear();
		initData();
		gt_compute.setGifImage(R.drawable.combo_compute);
		initImageLoadOption();
		initLocalBroadCastSendOpintion();
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("reload_cart");
		initLocalBroadCastRecOpintion(inf);
	}

	private void initData() {
		editFlag = true;
		// The numeric uid is turned into the string sent as "UserID" in the cart requests.
		userId = new StringBuilder(String.valueOf(ShareUserInfoUtil.getUserInfo(mContext).getUid())).toString();
		cartMap = ShoppingCartManager.cartMap;
		// Shows the last known total from ShoppingCartManager while the network load runs;
		// saveCartMap replaces it later. ROUND_HALF_DOWN turns 0.125 into 0.12.
		selTotalMoney = ShoppingCartManager.totalMoney;
		totalSelMoney.setText("￥" + selTotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
		getCartList();
	}

	/**
	 * 获取购物车数据
	 */
	private void getCartList() {
		// The dialog opened here is dismissed by this callback and again by each getMinBuyCountM
		// callback.
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList),
				AddingMap.getNewInstance().put("UserID", userId).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						// Any exception while parsing or updating is caught and ignored, so the
						// screen stays as it was.
						try {
							if (status != null) {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									List<BeanOfCart> cartList = gson.fromJson(result,
											new TypeToken<List<BeanOfCart>>() {
											}.getType());
									// An empty cart hides the reduction, detail and gift panels,
									// resets the detail toggle and disables select-all, so the
									// user cannot check anything.
									if (cartList.size() == 0) {
										noGoodsTV.setVisibility(View.VISIBLE);
										rl_cutdown.setVisibility(View.GONE);
										ll_cutdetail.setVisibility(View.GONE);
										rl_gift.setVisibility(View.GONE);
										gv_give.setVisibility(View.GONE);
										lv_cutdetail.setVisibility(View.GONE);
										SCtype = false;
										iv_cutdetail.setImageDrawable(
												getResources().getDrawable(R.drawable.privilege_open));

										allSelected.setChecked(false);
										allSelected.setClickable(false);
									} else {
										noGoodsTV.setVisibility(View.GONE);
										allSelected.setChecked(true);
										allSelected.setClickable(true);
									}
									// Also reached for an empty list, so saveCartMap still zeroes
									// the shared totals and clears the maps.
									getMinBuyCount(cartList);
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 获取商品最小限购数
	 * 
	 * @param cartList
	 */
	private void getMinBuyCount(List<BeanOfCart> cartList) {
		// Sends one request per goods item. saveCartMap runs straight away without waiting, so
		// each item's minimum is filled in asynchronously as its response arrives.
		for (BeanOfCart cartObj : cartList) {
			for (BeanOfGoodsInCart goodsObj : cartObj.getGl()) {
				getMinBuyCountM(goodsObj);
			}
		}
		saveCartMap(cartList);
	}

	/**
	 * 获取商品最小限购数
	 * 
	 * @param goodsObj
	 */
	private void getMinBuyCountM(final BeanOfGoodsInCart goodsObj) {
		// The body is expected to be a plain integer. A non-numeric body throws, and the exception
		// message is shown as a toast.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getMinBuyCountById),
				AddingMap.getNewInstance().put("GoodsID", goodsObj.getGoodsID()).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									goodsObj.setMinBuyCount(Integer.parseInt(result));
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
	 * Rebuilds ShoppingCartManager's cartMap (keyed by GoodsID) and cartMapForCate (grouped by
	 * ShopID) from scratch. Only items that are on shelf (state 1) with stock above 0 count toward
	 * totalMoney and OtotalMoney. Example: price 12.5 and count 3 add 37.5, which is shown as
	 * 37.50 after scaling.
	 */
	private void saveCartMap(List<BeanOfCart> cartList) {
		// 选中的总金额
		ShoppingCartManager.totalMoney = BigDecimal.ZERO;
		ShoppingCartManager.OtotalMoney = BigDecimal.ZERO;
		Map<String, List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();
		cartMapForCate.clear();
		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			// 计算商品总价
			for (BeanOfGoodsInCart goodsObj : goodsList) {
				// 分类要用的集合
				if (cartMapForCate.containsKey(goodsObj.getShopID())) {
					List<BeanOfGoodsInCart> cartListTemp = cartMapForCate.get(goodsObj.getShopID());
					cartListTemp.add(goodsObj);
				} else {
					List<BeanOfGoodsInCart> cartListTemp = new ArrayList<BeanOfGoodsInCart>();
					cartListTemp.add(goodsObj);
					cartMapForCate.put(goodsObj.getShopID(), cartListTemp);
				}
				// Keyed by goods ID, so if two entries share a GoodsID the later one replaces the
				// earlier.
				cartMap.put(goodsObj.getGoodsID(), goodsObj);

				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// 把库存同时大于 0，状态为上架状态的商品加入总金额中
				if (countTem > 0 && state == 1) {
					// Both totals start equal here; totalMoney is later replaced by the
					// after-discount amount, while OtotalMoney keeps the undiscounted sum.
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
					ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.add(priceBD.multiply(cntBD));
					ShoppingCartManager.OtotalMoney = ShoppingCartManager.OtotalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}

		// 选中的总金额保留两位小数
		ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		ShoppingCartManager.OtotalMoney = ShoppingCartManager.OtotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		// Lets other screens refresh from the new totals and maps.
		sendLoacalBoardCast("onlyDataChange");
		// isCheck is false after changLocalCartMap, so a reload that follows a delete shows 0.00
		// until something is checked.
		if (isCheck) {
			totalSelMoney.setText("￥" + ShoppingCartManager.totalMoney.toString());
		} else {
			totalSelMoney.setText("￥0.00");
		}

		// Discount and payable amounts stay at zero until getfavorableitem sets them.
		tv_desTmoney.setText("￥0.00");
		tv_RTmoney.setText("￥0.00");

		// isDel is set by a successful delete and is not cleared here, so later reloads also send
		// "reload_cate".
		if (isDel) {
			sendLoacalBoardCast("reload_cate");
		}
		showCartList(cartList);
	}

	/**
	 * 动态添加布局
	 * 
	 * @param cartList
	 */
	private void showCartList(List<BeanOfCart> cartList) {
		// Only appends views. Callers that reload first empty itemContent with removeAllViews,
		// otherwise the shop blocks would appear twice. Shops whose goods list is null or empty
		// get no block.
		for (final BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			if (goodsList == null || goodsList.size() == 0) {
				continue;
			} else {
				View temView = infla.inflate(R.layout.item_cart_order_cell_layout, null, false);
				CheckBox checkBox = (CheckBox) temView.findViewById(R.id.id_select_all_item);
				TextView goodsComp = (TextView) temView.findViewById(R.id.id_goods_comp);
				View goodsCompView = (View) temView.findViewById(R.id.id_to_shop);

				// The shop checkbox starts in the global isCheck state and carries its BeanOfCart,
				// which action() reads for the shop's minimum order amount.
				checkBox.setChecked(isCheck);
				checkBox.setTag(cartObj);
				checkBox.setOnClickListener(this);

				goodsComp.setText(cartObj.getShopName());
				goodsCompView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, AcSearchInShop_.class);
						intent.putExtra("shopId", cartObj.getShopID());
						intent.putExtra("shopName", cartObj.getShopName());
						// Passes the shop's minimum order amount to the shop search screen as
						// display text.
						intent.putExtra("pstj", "满" + cartObj.getShopMinPrice() + "起送");
						startActivity(intent);
					}
				});

				LinearLayout itemItemConTem = (LinearLayout) temView.findViewById(R.id.id_item_con);
				for (int i = 0; i < goodsList.size(); i++) {
					View itemViewTem = infla.inflate(R.layout.item_item_cart_order_good_layout, null, false);
					final BeanOfGoodsInCart goodsObj = goodsList.get(i);
					final CheckBox itemCheckBox = (CheckBox) itemViewTem.findViewById(R.id.id_select_item);
					ImageView goodsImg = (ImageView) itemViewTem.findViewById(R.id.id_item_good_img);
					String imgUrl = goodsObj.getImage();
					// An image is requested only for a non-blank path, which is prefixed with
					// ConfigMain.imageIp.
					if (imgUrl != null && imgUrl.trim().length() > 0) {
						ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImage(), goodsImg,
								options);
					}

					TextView goodsName = (TextView) itemViewTem.findViewById(R.id.id_goods_name);
					goodsName.setText(goodsObj.getGoodsName());
					TextView goodsPrice = (TextView) itemViewTem.findViewById(R.id.id_goods_price);
					// changeShopTotal parses this text back into a number after stripping "￥", so
					// the format must stay as "￥" followed by the price.
					goodsPrice.setText("￥" + goodsObj.getGoodsPrice());

					final int count = goodsObj.getCount();
					final TextView goodsNum = (TextView) itemViewTem.findViewById(R.id.id_goods_num);
					goodsNum.setText("x" + count);
					final TextView buyNum = (TextView) itemViewTem.findViewById(R.id.id_buy_num);
					// Kept as a bare integer because changeShopTotal reads it with
					// Integer.parseInt.
					buyNum.setText(new StringBuilder(String.valueOf(count)).toString());

					final ImageView addImg = (ImageView) itemViewTem.findViewById(R.id.id_add_img);
					final ImageView desImg = (ImageView) itemViewTem.findViewById(R.id.id_des_img);

					// 点击跳转到详情的按钮
					View toDetail = (View) itemViewTem.findViewById(R.id.id_to_detail);

					final int goodsStock = goodsObj.getStock();
					final int state = goodsObj.getState();

					// The tag links the checkbox to its bean. onClick, action, changeShopTotal and
					// setfavTag all read the item back from this tag.
					itemCheckBox.setTag(goodsObj);
					itemCheckBox.setOnClickListener(this);

					// Only on-shelf rows with stock get the +, − and quantity-dialog handlers.
					// Other rows are unchecked and shown with grey icons, and they also uncheck
					// the shop box and the select-all box.
					if (state == 1 && goodsStock > 0) {
						itemCheckBox.setChecked(isCheck);
						// 增加商品个数事件
						addImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								// Example with stock 5: at count 5 the + button is greyed and no
								// request is sent. At count 4 it is greyed because 4+1 equals the
								// stock, and +1 is still sent.
								int curNum = goodsObj.getCount();
								if (curNum >= goodsStock) {
									addImg.setClickable(false);
									addImg.setImageResource(R.drawable.comm_add_grey_ic);
								} else {
									if ((curNum + 1) == goodsStock) {
										addImg.setClickable(false);
										addImg.setImageResource(R.drawable.comm_add_grey_ic);
									}

									int minBuyCount = goodsObj.getMinBuyCount();
									// Re-enables − once the count goes above the minimum. For
									// example, with minimum 2, count 2 becomes 3, which is above
									// 2.
									if (curNum + 1 > minBuyCount && !desImg.isClickable()) {
										desImg.setClickable(true);
										desImg.setImageResource(R.drawable.good_des_ic);
									}
									// Records this row's views so the update callback can write
									// the new count into them.
									goodsCheckB = itemCheckBox;
									goodsNumTV = goodsNum;
									buyNumTV = buyNum;
									desView = desImg;

									showProgressDialog();
									// Only the server call is made here; the bean's count and the
									// labels change in the callback after the server answers.
									updateShoppingCartById(goodsObj, 1);
								}
							}
						});

						// 点击buyNum弹出对话框，供用户输入个数
						buyNum.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The dialog validates the typed amount and sends only the
								// difference from the current count.
								final int minBuyCounts = goodsObj.getMinBuyCount();
								final NumberSelectDialog dialog = new NumberSelectDialog(mContext);
								// 修改前的数量
								final int original = goodsObj.getCount();
								// 打开对话框之前赋值，然后应用到dialog里面
								goodsCheckB = itemCheckBox;
								goodsNumTV = goodsNum;
								buyNumTV = buyNum;
								dialog.setOnPositiveListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										String str = dialog.getnum();
										// A result of "k" from the dialog is treated as no input.
										if (str.equals("k")) {
											showToastL("请输入个数");
										} else {
											// Example with stock 10 and minimum 3: 12 is rejected
											// as over stock, 2 is rejected as under the minimum,
											// and 3 is accepted with the − button greyed.
											if (Float.valueOf(str) > Float
													.valueOf(goodsObj.getStock())) {
												showToastL("数量不能大于库存请重新输入");
											} else {
												if (Integer.valueOf(str) < minBuyCounts) {
													showToastL("数量不能小于最小购买量");
												} else {
													if (Integer.valueOf(str) == minBuyCounts) {
														desImg.setClickable(false);
														desImg.setImageResource(R.drawable.comm_des_grey_ic);
													} else {
														desImg.setClickable(true);
														desImg.setImageResource(R.drawable.good_des_ic);
													}
													// The int stock is boxed to Integer for equals, so
													// the add icon goes grey when the typed amount
													// equals the stock.
													if (Integer.valueOf(str)
															.equals(goodsObj.getStock())) {
														addImg.setImageResource(R.drawable.comm_add_grey_ic);
													} else {
														addImg.setClickable(true);
														addImg.setImageResource(R.drawable.good_add_ic);
													}
													dialog.dismiss();
													buyNum.setText(str);
													goodsNum.setText("x" + str);
													// The change is sent as new minus original, so going
													// from 2 to 5 sends +3, and updateShoppingCartById
													// posts 5 as the absolute count.
													BeanOfGoodsInCart goodsInCart = cartMap
															.get(goodsObj.getGoodsID());
													if (goodsInCart != null) {
														updateShoppingCartById(goodsObj,
																Integer.valueOf(str) - original);
													}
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
						});

						desImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Records this row, including desView, which delShoppingCartById
								// uses to find and remove the row's view.
								goodsCheckB = itemCheckBox;
								goodsNumTV = goodsNum;
								buyNumTV = buyNum;
								desView = desImg;

								// Example with minimum 1: at count 1 the − button is only greyed,
								// with no toast because the minimum is 1. At count 2 it drops to 1
								// and the button is greyed because 2−1 equals the minimum.
								int curNum = goodsObj.getCount();
								int minBuyCount = goodsObj.getMinBuyCount();
								if (curNum <= minBuyCount) {
									if (minBuyCount != 1) {
										showToastS("该商品最低起订量为" + minBuyCount);
									}
									desImg.setClickable(false);
									desImg.setImageResource(R.drawable.comm_des_grey_ic);
								} else {
									if ((curNum - 1) == minBuyCount) {
										desImg.setClickable(false);
										desImg.setImageResource(R.drawable.comm_des_grey_ic);
									}

									// After decrementing, + is re-enabled if the new count is
									// below stock; otherwise it stays disabled.
									if (curNum - 1 < Integer.valueOf(goodsObj.getStock())) {
										addImg.setClickable(true);
										addImg.setImageResource(R.drawable.good_add_ic);
									} else {
										addImg.setClickable(false);
										addImg.setImageResource(R.drawable.comm_add_grey_ic);
									}
									showProgressDialog();
									// curNum is above the minimum here, so a count of 1 leads to
									// deletion only when the minimum is below 1. Otherwise −1 is
									// sent.
									if (curNum == 1) {
										delShoppingCartById(goodsObj);
									} else {
										updateShoppingCartById(goodsObj, -1);
									}
								}
							}
						});
					} else {
						// Unavailable rows force both the shop box and the global box off, so
						// select-all cannot show as checked while such a row exists.
						itemCheckBox.setChecked(false);
						checkBox.setChecked(false);
						allSelected.setChecked(false);
						addImg.setImageResource(R.drawable.comm_add_grey_ic);
						desImg.setImageResource(R.drawable.comm_des_grey_ic);
					}

					// 点击条目到商品详情页
					toDetail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext, AcGoodsDetail_.class);
							intent.putExtra("goodsId", goodsObj.getGoodsID());
							intent.putExtra("goodsPrice", goodsObj.getGoodsPrice());
							intent.putExtra("shopName", goodsObj.getShopName());
							startActivity(intent);
						}
					});

					itemItemConTem.addView(itemViewTem);
				}
				itemContent.addView(temView);
				// Runs after each shop block is added. Each run issues a discount request per
				// shop, and only the response to the last request is applied because of the uuid
				// check.
				changeShopTotal();
			}
		}
	}

	/**
	 * Adds price × change to both shared totals. Example: price 9.90 with change −2 subtracts
	 * 19.80. The change == 1 branch gives the same result as the general branch. changeShopTotal
	 * runs before the new totals are stored, and the "dataChange" broadcast follows.
	 */
	private void changeMoney(BeanOfGoodsInCart cartObj, int change) {
		BigDecimal totalMoneyOfAll = ShoppingCartManager.totalMoney;
		BigDecimal OtotalMoneyOfAll = ShoppingCartManager.OtotalMoney;
		if (change == 1) {
			totalMoneyOfAll = totalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice()));
			OtotalMoneyOfAll = OtotalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice()));
		} else {
			totalMoneyOfAll = totalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice()).multiply(new BigDecimal(change)));
			OtotalMoneyOfAll = OtotalMoneyOfAll
					.add(new BigDecimal(cartObj.getGoodsPrice()).multiply(new BigDecimal(change)));
		}
		changeShopTotal();
		ShoppingCartManager.totalMoney = totalMoneyOfAll;
		ShoppingCartManager.OtotalMoney = OtotalMoneyOfAll;
		sendLoacalBoardCast("dataChange");
	}

	/**
	 * 编辑
	 */
	@Click(R.id.my_edit)
	void editCart() {
		// Edit mode: the action button becomes delete, and every box is unchecked so nothing is
		// preselected for deletion.
		editFlag = false;
		editImg.setVisibility(View.GONE);
		completeTV.setVisibility(View.VISIBLE);
		actionBtn.setText("删除");
		allSelected.setChecked(false);
		allSelectedClick();

	}

	/**
	 * 完成删除
	 */
	@Click(R.id.id_complete_delete)
	void complete() {
		// Back to checkout mode. Rechecking all runs itemChecked with editFlag true, which
		// unchecks unavailable rows again. The total text is then set from OtotalMoney, replacing
		// the one changeShopTotal just wrote.
		editFlag = true;
		editImg.setVisibility(View.VISIBLE);
		completeTV.setVisibility(View.GONE);
		actionBtn.setText("结算");
		isCheck = true;
		allSelected.setChecked(true);
		allSelectedClick();
		totalSelMoney.setText("￥" + ShoppingCartManager.OtotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());

	}

	/**
	 * 结算或删除
	 */
	@Click(R.id.id_action_btn)
	void action() {
		// 装相关数据的集合
		Map<String, List<BeanOfGoodsInCart>> selCartMap = ShoppingCartManager.selCartMap;
		// Filled only in delete mode and passed to delCartByIds.
		List<BeanOfGoodsInCart> cartListTem = new ArrayList<BeanOfGoodsInCart>();
		List<View> viewList = new ArrayList<View>();
		if (editFlag) {
			// Checkout path: rebuilds the static selCartMap from the checked rows. Order
			// confirmation receives the selection only through this map, since the intent carries
			// no extras.
			selCartMap.clear();
			for (int i = 0; i < itemContent.getChildCount(); i++) {
				ViewGroup contentVG = (ViewGroup) ((ViewGroup) itemContent.getChildAt(i)).getChildAt(0);
				CheckBox itemAllCB = (CheckBox) contentVG.findViewById(R.id.id_select_all_item);
				if (contentVG.getChildCount() >= 1) {
					List<BeanOfGoodsInCart> selCartList = null;
					BeanOfCart cartObj = (BeanOfCart) itemAllCB.getTag();
					// 记录单店选中商品的总金额，用来判断是否满足起送条件
					BigDecimal moneyForShopBD = new BigDecimal(0);
					// Index 0 of the block is the shop header, so goods rows start at 1.
					for (int j = 1; j < contentVG.getChildCount(); j++) {
						CheckBox itemCheckBox = (CheckBox) contentVG.getChildAt(j).findViewById(R.id.id_select_item);
						if (itemCheckBox.isChecked()) {
							BeanOfGoodsInCart goodsObj = (BeanOfGoodsInCart) itemCheckBox.getTag();
							int state = goodsObj.getState();
							// A checked off-shelf item aborts checkout with a dialog. selCartMap
							// may already hold shops processed before this point.
							if (state != 1) {
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage("您购买的商品" + goodsObj.getGoodsName() + "已下架");
								builder.setTitle("购买失败");
								builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int arg1) {
										dialog.dismiss();
									}
								});
								builder.show();
								return;
							}
							moneyForShopBD = moneyForShopBD.add(new BigDecimal(goodsObj.getCount())
									.multiply(new BigDecimal(goodsObj.getGoodsPrice())));

							if (selCartList == null) {
								selCartList = new ArrayList<BeanOfGoodsInCart>();
							}
							// The same list object is put into the map once per shop, so items
							// added later go into the list already stored.
							selCartList.add(goodsObj);
							if (!selCartMap.containsKey(goodsObj.getShopID())) {
								selCartMap.put(goodsObj.getShopID(), selCartList);
							}
						}
					}

					// Example: minimum 20 and checked goods worth 15.50 give the message that 4.50
					// more is needed. A shop with nothing checked (0) skips this check.
					BigDecimal minPrice = new BigDecimal(cartObj.getShopMinPrice())
							.setScale(2, BigDecimal.ROUND_HALF_DOWN);
					// 单店选中商品总价大于0且小于店铺起送金额时提示
					if (moneyForShopBD.compareTo(BigDecimal.ZERO) > 0 && moneyForShopBD.compareTo(minPrice) < 0) {
						BigDecimal levMoney = minPrice.subtract(moneyForShopBD).setScale(2, BigDecimal.ROUND_HALF_DOWN);
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("您在'" + cartObj.getShopName() + "'购买的商品未达到起送金额，起送金额为" + minPrice.toString() + "元，尚需"
								+ levMoney.toString() + "元");
						builder.setTitle("购买失败");
						builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						});
						builder.show();
						return;
					}
				}
			}
			// Reached only if no shop failed, and it refuses to continue when nothing is checked.
			if (selCartMap.size() == 0) {
				showToastL("请选择要结算的商品！");
				return;
			}

			Intent intent = new Intent(mContext, AcOrderMakeSure_.class);
			startActivity(intent);
		} else {
			// Delete path: collects the cart row IDs of checked items (for example "11,12,",
			// trimmed to "11,12"). If a shop's box is checked, the whole shop block goes into
			// viewList; otherwise the individual checked rows do.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < itemContent.getChildCount(); i++) {
				ViewGroup contentVG = (ViewGroup) ((ViewGroup) itemContent.getChildAt(i)).getChildAt(0);
				CheckBox itemAllCB = (CheckBox) contentVG.findViewById(R.id.id_select_all_item);
				if (contentVG.getChildCount() >= 1) {
					if (itemAllCB.isChecked()) {
						viewList.add(itemContent.getChildAt(i));
					}
					for (int j = 1; j < contentVG.getChildCount(); j++) {
						CheckBox itemCheckBox = (CheckBox) contentVG.getChildAt(j).findViewById(R.id.id_select_item);
						if (itemCheckBox.isChecked()) {
							BeanOfGoodsInCart cartObj = (BeanOfGoodsInCart) itemCheckBox.getTag();
							sb.append(cartObj.getID());
							sb.append(",");
							cartListTem.add(cartObj);
							if (!itemAllCB.isChecked()) {
								viewList.add(contentVG.getChildAt(j));
							}
						}
					}
				}
			}
			String cartIds = sb.toString();
			if ((cartIds == null || cartIds.trim().length() == 0)) {
				showToastL("请选择要删除的商品！");
			} else {
				// Drops the trailing comma that the loop leaves after the last ID.
				cartIds = cartIds.substring(0, sb.toString().length() - 1);
				delCartByIds(cartIds, cartListTem, viewList);
			}
		}
	}

	/**
	 * 根据ID删除购物车中的商品
	 * 
	 * @param cartIds
	 *            要删除的ID串
	 */
	private void delCartByIds(String cartIds, final List<BeanOfGoodsInCart> cartListTem, final List<View> viewList) {
		// The delete counts as successful when the JSON field "msg" is above 0. Success sets
		// isDel, reloads through changLocalCartMap and returns to checkout mode with complete().
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delCartByIds),
				AddingMap.getNewInstance().put("UserID", userId).put("Ids", cartIds).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jsonObject = new JSONObject(result);
									if (jsonObject.getInt("msg") > 0) {
										isDel = true;
										showToastL("删除成功！");
										changLocalCartMap(cartListTem, viewList);
										complete();
									} else {
										showToastL("删除失败！");
									}
								} else {
									showToastL("删除失败！");
								}
							} catch (Exception e) {
								showToastL("删除失败！");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * 删除购物车成功后改变本地的购物车数据
	 * 
	 * @param cartListTem
	 */
	private void changLocalCartMap(List<BeanOfGoodsInCart> cartListTem, List<View> viewList) {
		// Removes the deleted goods from cartMap by GoodsID, then discards every view and reloads
		// the whole cart from the server instead of removing only the views in viewList.
		for (int i = 0; i < cartListTem.size(); i++) {
			String key = cartListTem.get(i).getGoodsID();
			if (cartMap.containsKey(key)) {
				cartMap.remove(key);
			}
		}
		isCheck = false;
		itemContent.removeAllViews();
		getCartList();
	}

	/**
	 * 当前商家的总金额
	 */
	void changeShopTotal() {
		// Totals come from the visible rows' price and quantity TextViews, not from the beans.
		// cargoodslist accumulates across shops, so the getfavorableitem call made for the last
		// shop covers every checked item. Example: rows 12.50×2 in one shop and 3×1 in another
		// give shop totals 25.00 and 3.00 and an overall 28.00.
		List<BeanOfGoodsInCart> cargoodslist = new ArrayList<BeanOfGoodsInCart>();

		selTotalMoney = BigDecimal.ZERO;
		for (int i = 0; i < itemContent.getChildCount(); i++) {
			ViewGroup eachShopVG = (ViewGroup) itemContent.getChildAt(i);
			ViewGroup goodsItemVG = (ViewGroup) eachShopVG.getChildAt(0);
			BigDecimal shopMoneyBD = new BigDecimal(0);
			int selNum = 0;
			for (int j = 1; j < goodsItemVG.getChildCount(); j++) {
				View goodsView = goodsItemVG.getChildAt(j);
				CheckBox itemCB = (CheckBox) goodsView.findViewById(R.id.id_select_item);

				if (itemCB.isChecked()) {
					TextView priceTV = (TextView) goodsView.findViewById(R.id.id_goods_price);
					TextView numTV = (TextView) goodsView.findViewById(R.id.id_buy_num);
					int num = Integer.parseInt(numTV.getText().toString());
					// 单个商品的总金额
					BigDecimal itemTotalMoney = new BigDecimal(priceTV.getText().toString().replace("￥", ""))
							.multiply(new BigDecimal(num));
					shopMoneyBD = shopMoneyBD.add(itemTotalMoney);
					// 选中的总金额
					selTotalMoney = selTotalMoney.add(itemTotalMoney);

					// Counts pieces, not rows: two rows with quantities 2 and 3 show 5 selected.
					selNum += num;

					cargoodslist.add((BeanOfGoodsInCart) itemCB.getTag());

				}
			}

			TextView shopMoneyTV = (TextView) eachShopVG.findViewById(R.id.id_item_money);
			TextView shopNumTV = (TextView) eachShopVG.findViewById(R.id.id_shop_sel_num);
			shopMoneyTV.setText("￥" + shopMoneyBD.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
			shopNumTV.setText(new StringBuilder("共选择").append(selNum).append("件").toString());
			totalSelMoney.setText("￥" + selTotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());

			// Called once per shop block with the list built so far. Each call replaces uuid, so
			// only the final, complete request's response is applied.
			getfavorableitem(cargoodslist);
		}
	}

	/**
	 * 全选
	 */
	@Click(R.id.id_all_selected)
	void allSelectedClick() {
		// Also invoked from editCart and complete. When at least one shop block exists, the
		// changeShopTotal call at the end replaces this text with the sum of the checked rows.
		boolean isChecked = allSelected.isChecked();
		if (isChecked) {
			totalSelMoney.setText("￥" + ShoppingCartManager.OtotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
		} else {
			totalSelMoney.setText("￥0");
		}
		for (int i = 0; i < itemContent.getChildCount(); i++) {
			ViewGroup contentVG = (ViewGroup) ((ViewGroup) itemContent.getChildAt(i)).getChildAt(0);
			CheckBox itemAllCB = (CheckBox) contentVG.findViewById(R.id.id_select_all_item);
			itemAllCB.setChecked(isChecked);
			if (contentVG.getChildCount() >= 1) {
				itemChecked(contentVG, isChecked);
			}
		}

		changeShopTotal();
	}

	@Override
	public void onClick(View viewTem) {
		// The fragment is the click listener for both shop and item checkboxes, and the branch is
		// chosen by view ID.
		switch (viewTem.getId()) {
		case R.id.id_select_all_item:
			// The checkbox's grandparent is the shop's container, whose child 0 is the header and
			// whose later children are goods rows.
			ViewGroup contentVGx = (ViewGroup) viewTem.getParent().getParent();
			boolean isChecked = ((CheckBox) viewTem).isChecked();
			itemChecked(contentVGx, isChecked);
			changeShopTotal();
			break;
		case R.id.id_select_item:
			BeanOfGoodsInCart goodsObj = (BeanOfGoodsInCart) viewTem.getTag();
			int state = goodsObj.getState();
			int stock = goodsObj.getStock();
			// In edit mode any row may be checked, so unavailable items can still be deleted. In
			// checkout mode the check is undone and a reason is shown.
			if ((state == 1 && stock > 0) || !editFlag) {
				// 可以CheckBox选中
				itemAllChecked((ViewGroup) viewTem.getParent().getParent().getParent());
				changeShopTotal();
			} else {
				if (state != 1) {
					showToastS("该商品已下架");
				} else {
					showToastS("该商品已售完");
				}
				((CheckBox) viewTem).setChecked(false);
			}
			break;
		}
	}

	/**
	 * The shop box is checked only if every row from index 1 on is checked. The select-all box is
	 * then recomputed from all shops.
	 */
	private void itemAllChecked(ViewGroup viewGroupTem) {
		CheckBox itemAllCB = (CheckBox) ((ViewGroup) (viewGroupTem.getChildAt(0))).getChildAt(0);
		boolean isChecked = true;
		for (int i = 1; i < viewGroupTem.getChildCount(); i++) {
			CheckBox itemCBTem = (CheckBox) ((ViewGroup) viewGroupTem.getChildAt(i)).findViewById(R.id.id_select_item);
			if (!itemCBTem.isChecked()) {
				isChecked = false;
				break;
			}
		}
		itemAllCB.setChecked(isChecked);
		changeAllCbByItemAllCb(viewGroupTem);
	}

	/**
	 * Sets every row in the shop to the given state. In checkout mode, unavailable rows are
	 * unchecked again and the shop box with them. Unchecking clears select-all, and checking
	 * recomputes it from all shops.
	 */
	private void itemChecked(ViewGroup contentVG, boolean isChecked) {
		for (int i = 1; i < contentVG.getChildCount(); i++) {
			CheckBox itemCheckBox = (CheckBox) ((ViewGroup) contentVG.getChildAt(i))
					.findViewById(R.id.id_select_item);

			BeanOfGoodsInCart goodsObj = (BeanOfGoodsInCart) itemCheckBox.getTag();

			itemCheckBox.setChecked(isChecked);

			// 如果当前状态选中,判断是否可以选中,如果不能选中,则取消选中
			if (isChecked && editFlag) {
				int state = goodsObj.getState();
				int stock = goodsObj.getStock();
				if ((state != 1 || stock <= 0)) {
					itemCheckBox.setChecked(false);
					ViewGroup viewGroup = (ViewGroup) contentVG.getChildAt(0);
					CheckBox shopCheckBox = (CheckBox) viewGroup.findViewById(R.id.id_select_all_item);
					shopCheckBox.setChecked(false);
				}
			}
		}

		if (!isChecked && allSelected.isChecked()) {
			allSelected.setChecked(false);
		} else if (isChecked && !allSelected.isChecked()) {
			changeAllCbByItemAllCb(contentVG);
		}
	}

	private void changeAllCbByItemAllCb(ViewGroup contentVG) {
		// Climbs from the shop container through its block to itemContent, then requires every
		// shop box to be checked.
		ViewGroup contentVGTem = (ViewGroup) contentVG.getParent().getParent();
		boolean isAllChecked = true;
		for (int i = 0; i < contentVGTem.getChildCount(); i++) {
			CheckBox itemAllCBTem = (CheckBox) ((ViewGroup) contentVGTem.getChildAt(i))
					.findViewById(R.id.id_select_all_item);
			if (!itemAllCBTem.isChecked()) {
				isAllChecked = false;
				break;
			}
		}
		allSelected.setChecked(isAllChecked);
	}

	/**
	 * 商品增减
	 * 
	 * @param cartObj
	 */
	private void updateShoppingCartById(final BeanOfGoodsInCart cartObj, final int change) {
		// Sends the absolute new count (current + change) for the cart row ID. For example, count
		// 3 with change −1 posts "2". Any non-null body is treated as success and applied locally.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart),
				AddingMap.getNewInstance().put("ID", cartObj.getID())
						.put("Count", new StringBuilder(String.valueOf(cartObj.getCount() + change)).toString())
						.toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									// The bean changes only after the server answers, and the row
									// labels come from the views recorded by the click handler.
									cartObj.setCount(cartObj.getCount() + change);
									int curNum = cartObj.getCount();
									goodsNumTV.setText("x" + curNum);
									buyNumTV.setText(new StringBuilder(String.valueOf(curNum)).toString());
									changeMoney(cartObj, change);
									BeanOfGoodsInCart cartTem = cartMap.get(cartObj.getGoodsID());
									changeShopTotal();
									// Keeps the entry in cartMap at the same count, for screens
									// that read the shared map.
									if (cartTem != null) {
										cartTem.setCount(curNum);
									}
									sendLoacalBoardCast("reload_cate");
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

	private void delShoppingCartById(final BeanOfGoodsInCart cartObj) {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delShoppingCartById),
				AddingMap.getNewInstance().put("UserID", userId).put("ID", cartObj.getID()).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									// desView's grandparent is the row, and the row's parent is
									// the shop container. If the container holds only the header
									// and this row, the whole shop block is removed instead of
									// just the row.
									ViewGroup contentVG = (ViewGroup) desView.getParent().getParent().getParent();
									if (contentVG.getChildCount() == 2) {
										ViewGroup pViewGroup = (ViewGroup) ((ViewGroup) contentVG.getParent())
												.getParent();
										pViewGroup.removeView((View) contentVG.getParent());
									} else {
										contentVG.removeView((View) desView.getParent().getParent());
									}
									// Subtracts one unit's price from the shared totals, matching
									// the single piece that was removed.
									cartMap.remove(cartObj.getGoodsID());
									sendLoacalBoardCast("reload_cate");
									changeMoney(cartObj, -1);
									changeShopTotal();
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

	// 广播接收者
	@Override
	public void recLocalBroadCast(Intent intent) {
		// A "dataChange" broadcast only marks the cart stale. The rebuild waits for a later
		// "reload_cart", and this class itself sends "dataChange" from changeMoney and
		// getfavorableitem.
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("dataChange")) {
			isReload = true;
		}
		if (intent.getAction().equals("reload_cart") && isReload) {
			isReload = false;
			itemContent.removeAllViews();

			allSelected.setChecked(true);
			isCheck = true;
			getCartList();
		}
	}

	// 请求优惠的网路请求 获取返回值中的优惠金额和实际金额
	public void getfavorable(List<BeanOfCart> cartList) {
		// Flattens every shop's goods into [goodsID, count, shopID] triples and asks for the
		// cart-wide discount. Unlike getfavorableitem, it uses its own local GUID and does not
		// compare the response's GUID. The discount is subtracted from OtotalMoney, and the result
		// is stored as totalMoney.
		List<BeanOfGoodsInCart> cargoodlist = new ArrayList<BeanOfGoodsInCart>();
		List<Object[]> strlite = new ArrayList<Object[]>();
		for (BeanOfCart bean : cartList) {
			cargoodlist.addAll(bean.getGl());
		}
		for (BeanOfGoodsInCart bean : cargoodlist) {
			Object[] array = { bean.getGoodsID(), bean.getCount(), bean.getShopID() };
			strlite.add(array);
		}
		UUID uuid = UUID.randomUUID();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.CALCULATIONTOTAL),
				AddingMap.getNewInstance().put("GoodsInfo", CombinationParams.reString(strlite))
						.put("GUID", uuid.toString()).toParamMap(),
				new AjaxCallBack() {
					public void callBack(AjaxStatus Status) {
						// 获得返回值
						JSONObject object;
						try {
							object = new JSONObject(Status.getContentAsString());
							BigDecimal totalMoneyOfAll = ShoppingCartManager.OtotalMoney;
							totalMoneyOfAll = totalMoneyOfAll
									.subtract(new BigDecimal(object.getDouble("TotleDiscount")).setScale(2,
											BigDecimal.ROUND_HALF_DOWN));

							tv_desTmoney.setText("¥" + String.valueOf(object.getDouble("TotleDiscount")));
							tv_RTmoney.setText("¥" + totalMoneyOfAll.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
							changeShopTotal();
							ShoppingCartManager.totalMoney = totalMoneyOfAll;
							sendLoacalBoardCast("dataChange");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 这次提供随订单信息提供的优惠列表里有促销信息，单品满减，优惠券信息，满赠信息
	public void getfavorableitem(List<BeanOfGoodsInCart> cartList) {
		// 每次请求优惠都先把优惠的布局显示出gif效果
		gt_compute.setVisibility(View.VISIBLE);
		// Swaps the result area for the animation until a response with a matching GUID arrives.
		ll_compute.setVisibility(View.GONE);

		// 用来装取值的
		List<Object[]> strlite = new ArrayList<Object[]>();
		// Each checked item is sent as goods ID, count and shop ID, encoded by
		// CombinationParams.reString.
		for (BeanOfGoodsInCart bean : cartList) {
			Object[] array = { bean.getGoodsID(), bean.getCount(), bean.getShopID() };
			strlite.add(array);
		}
		// Stored in the static field so the callback can tell whether it belongs to the latest
		// request.
		uuid = UUID.randomUUID().toString();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.CALCULATIONTOTAL),
				AddingMap.getNewInstance().put("GoodsInfo", CombinationParams.reString(strlite)).put("GUID", uuid)
						.toParamMap(),
				new AjaxCallBack() {

					public void callBack(AjaxStatus Status) {
						// 获得返回值
						JSONObject object;
						if (Status != null) {
							try {
								object = new JSONObject(Status.getContentAsString());
								// 如果请求和返回值的标识相同则走下去，不相同直接抛弃这次请求
								if (uuid.toString().equals(object.getString("Flag_GUID"))) {

									// A non-zero PreDiscount shows the reduction panel, stores the
									// amount in ShoppingCartManager.cutdown and fills the detail
									// list. Zero hides the panel, collapses the detail and resets
									// cutdown to 0.
									if (object.getDouble("PreDiscount") != 0) {
										// 设置单品满减可见
										rl_cutdown.setVisibility(View.VISIBLE);
										ll_cutdetail.setVisibility(View.VISIBLE);
										tv_discountmoney.setText("已减：" + String.valueOf(object.getDouble("PreDiscount")));
										// 单品满减金额
										ShoppingCartManager.cutdown = BigDecimal.valueOf(object.getDouble("PreDiscount"));
										// 显示满减明细
										setCutDeatial(object.getString("PreActList_DiffStr"));

									} else {
										// 满减没有，显示部分隐藏
										rl_cutdown.setVisibility(View.GONE);
										lv_cutdetail.setVisibility(View.GONE);
										iv_cutdetail.setImageDrawable(
												getResources().getDrawable(R.drawable.privilege_open));
										SCtype = false;
										ll_cutdetail.setVisibility(View.GONE);
										ShoppingCartManager.cutdown = new BigDecimal(0);
									}
									// 用户可用的优惠券
									if (!object.getString("CouponsList_List").endsWith("[]")) {
										List<List<BeanOfCoupon>> uclist = new ArrayList<List<BeanOfCoupon>>();
										JSONArray ucarray = new JSONArray(object.getString("CouponsList_List"));
										for (int i = 0; i < ucarray.length(); i++) {
											Gson gson = new Gson();
											List<BeanOfCoupon> oclist = gson.fromJson(ucarray.getString(i),
													new TypeToken<List<BeanOfCoupon>>() {
													}.getType());
											uclist.add(oclist);
										}
										ShoppingCartManager.UserCoupon = uclist;
									} else {
										ShoppingCartManager.UserCoupon.clear();
									}
									// Each inner array is one gift group with its alternatives.
									// The first option of each group becomes the default entry in
									// giftFlist, which the grid shows and the popup can change.
									if (!object.getString("PreActList_Add").endsWith("[]")) {
										// 满赠活动的赠品信息放到集合中（数同组合数）
										giftcombo = new ArrayList<List<BeanOfGift>>();
										giftcombo.clear();
										JSONArray giftarray = new JSONArray(object.getString("PreActList_Add"));
										rl_gift.setVisibility(View.VISIBLE);
										gv_give.setVisibility(View.VISIBLE);

										for (int i = 0; i < giftarray.length(); i++) {
											Gson gson = new Gson();
											List<BeanOfGift> giftlist = gson.fromJson(giftarray.getString(i),
													new TypeToken<List<BeanOfGift>>() {
													}.getType());
											giftcombo.add(giftlist);
										}
										ShoppingCartManager.giftFlist.clear();
										for (int i = 0; i < giftcombo.size(); i++) {
											ShoppingCartManager.giftFlist.add(giftcombo.get(i).get(0));
										}
										// 在给成员变量赋值的时候注意默认显示的是第一个元素，所以需要new出首元素的集合
										AdapterOfGift giftadapter = new AdapterOfGift(mContext,
												ShoppingCartManager.giftFlist);
										gv_give.setAdapter(giftadapter);
									} else {
										rl_gift.setVisibility(View.GONE);
										gv_give.setVisibility(View.GONE);
										// 清空可能存在的赠品记录
										ShoppingCartManager.giftFlist.clear();
									}

									/**
									 * 修改金额
									 */
									BigDecimal decimal = ShoppingCartManager.OtotalMoney;
									// Payable = selected total − TotleDiscount (2 places) −
									// cutdown. Example: 100.00 − 8.5 − 10 gives 81.50, and the
									// discount label shows 18.5 after stripTrailingZeros.
									BigDecimal totalMoneyOfAll = selTotalMoney.subtract(
											new BigDecimal(object.getDouble("TotleDiscount")).setScale(2,
													BigDecimal.ROUND_HALF_DOWN))
											.subtract(ShoppingCartManager.cutdown);

									tv_desTmoney.setText("¥"
											+ BigDecimal.valueOf(object.getDouble("TotleDiscount")).add(ShoppingCartManager.cutdown)
													.stripTrailingZeros().toPlainString());
									tv_RTmoney.setText(
											"¥" + totalMoneyOfAll.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());

									// The after-discount amount replaces the shared totalMoney,
									// while OtotalMoney keeps the undiscounted sum.
									ShoppingCartManager.totalMoney = totalMoneyOfAll;
									sendLoacalBoardCast("dataChange");

									// 获取可以组合商品标志的Map
									Map<String, BeanOfCombo> cgmap = new HashMap<String, BeanOfCombo>();
									// Every MergeGoodList entry holds a GoodList of combo goods.
									// These are indexed by goods ID, and the first entry for an ID
									// wins.
									JSONArray merge = object.getJSONArray("MergeGoodList");
									for (int i = 0; i < merge.length(); i++) {
										JSONObject combo = (JSONObject) merge.get(i);
										Gson gson = new Gson();
										List<BeanOfCombo> type = gson.fromJson(combo.getString("GoodList").toString(),
												new TypeToken<List<BeanOfCombo>>() {
												}.getType());
										for (BeanOfCombo bean : type) {
											if (!cgmap.containsKey(String.valueOf(bean.getGoods_ID()))) {
												cgmap.put(String.valueOf(bean.getGoods_ID()), bean);
											}
										}
									}

									/***************************** 给商品设置组合的标签 **********************************/
									setfavTag(cgmap);
									// The result area is revealed again only when the response
									// matched the latest GUID.
									gt_compute.setVisibility(View.GONE);
									ll_compute.setVisibility(View.VISIBLE);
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

	// 设置每个商品显示组合的可用性
	public void setfavTag(Map<String, BeanOfCombo> map) {
		// Shows the combo tag on a row only if the row is checked and its goods ID appears in the
		// map. Unchecked rows always hide it.
		for (int i = 0; i < itemContent.getChildCount(); i++) {

			ViewGroup eachShopVG = (ViewGroup) itemContent.getChildAt(i);
			ViewGroup goodsItemVG = (ViewGroup) eachShopVG.getChildAt(0);
			CheckBox box = (CheckBox) goodsItemVG.findViewById(R.id.id_select_all_item);

			if (goodsItemVG.getChildCount() >= 1) {
				for (int j = 1; j < goodsItemVG.getChildCount(); j++) {

					CheckBox goodscheck = (CheckBox) goodsItemVG.getChildAt(j).findViewById(R.id.id_select_item);
					TextView tv_favtype = (TextView) goodsItemVG.getChildAt(j).findViewById(R.id.iicog_tv_faltype);
					if (goodscheck.isChecked()) {
						BeanOfGoodsInCart GCbean = (BeanOfGoodsInCart) goodscheck.getTag();
						if (map.containsKey(String.valueOf(GCbean.getGoodsID()))) {
							tv_favtype.setVisibility(View.VISIBLE);
						} else {
							tv_favtype.setVisibility(View.GONE);
						}
					} else {
						tv_favtype.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 显示满减明细列表
	 * 
	 * @param cutjson
	 */
	public void setCutDeatial(String cutjson) {
		// Each string in the JSON array becomes one list row, bound through the "Cdetail" key to
		// the item's text view. Malformed JSON leaves the list as it was.
		List<Map<String, String>> cutlist = new ArrayList<Map<String, String>>();
		try {
			JSONArray cutarray = new JSONArray(cutjson);
			for (int i = 0; i < cutarray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Cdetail", cutarray.getString(i));
				cutlist.add(map);
			}
			SimpleAdapter cutadapter = new SimpleAdapter(mContext, cutlist, R.layout.privileg_cut_item,
					new String[] { "Cdetail" }, new int[] { R.id.privilegcut_tv });
			lv_cutdetail.setAdapter(cutadapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 显示减额详情列表
	@Click(R.id.fcp_ll_cutdetail)
	void showCutDetail() {
		// SCtype records whether the detail list is open, and each click flips it along with the
		// arrow icon.
		if (SCtype) {
			SCtype = false;
			lv_cutdetail.setVisibility(View.GONE);
			iv_cutdetail.setImageDrawable(getResources().getDrawable(R.drawable.privilege_open));

		} else {
			SCtype = true;
			lv_cutdetail.setVisibility(View.VISIBLE);
			iv_cutdetail.setImageDrawable(getResources().getDrawable(R.drawable.privilege_close));
		}
	}

	// 选择赠品
	@Click(R.id.fll_all)
	public void giftchoose() {
		// An empty giftFlist means no gift response has been applied, so the popup is not opened.
		if (ShoppingCartManager.giftFlist.size() == 0) {
			showToastL("数据过时，请返回主页刷新");
		} else {
			GiftPopwindow giftwindow = new GiftPopwindow();
			giftwindow.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	// 选择赠品的弹出窗口
	public class GiftPopwindow extends PopupWindow {
		/**
		 * Field initialisers run before the constructor body, so the inflated view exists when it
		 * is set as content. The popup uses the outer fragment's mContext and giftcombo.
		 */
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 获取弹出窗口View
		View view = inflater.inflate(R.layout.giftpopulwindow, null);

		// 确定按钮
		Button p_btn_sure;
		// 关闭窗口图标
		ImageView p_iv_cencle;
		// 装礼品组合的listview
		ListView p_lv_giftcombo;

		// 定义点击按钮后的弹出窗口
		public GiftPopwindow() {

			this.setContentView(view);
			// 设置弹出窗体的宽和高
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// The height is a fixed 600 pixels, while the width fills the parent.
			this.setHeight(600);
			/* 设置弹出窗体可点击 */
			this.setFocusable(true);
			// Together with the background drawable, this lets a touch outside the popup close it.
			this.setOutsideTouchable(true);
			/* 设置弹出窗体动画效果 */
			this.setAnimationStyle(R.style.AnimBottom);
			/* 实例化一个ColorDrawable颜色为半透明 */
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			/* 设置弹出窗体的背景 */
			this.setBackgroundDrawable(dw);

			p_btn_sure = (Button) view.findViewById(R.id.giftpop_btn_sure);
			p_iv_cencle = (ImageView) view.findViewById(R.id.giftpop_iv_close);
			p_lv_giftcombo = (ListView) view.findViewById(R.id.giftpop_lv_giftcombo);

			p_iv_cencle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

			ShoppingCartManager.giftFlist.size();

			// 赠品组合列表的adapter
			final GiftcombolistAdapter gCdapter = new GiftcombolistAdapter(mContext, giftcombo);
			p_lv_giftcombo.setAdapter(gCdapter);

			p_btn_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
					// Confirming replaces giftFlist with the adapter's chosen gifts and rebinds
					// the grid so the selection shows at once.
					ShoppingCartManager.giftFlist = gCdapter.returngift();
					AdapterOfGift giftadapter = new AdapterOfGift(mContext, ShoppingCartManager.giftFlist);
					gv_give.setAdapter(giftadapter);

				}
			});
		}

	}

}
