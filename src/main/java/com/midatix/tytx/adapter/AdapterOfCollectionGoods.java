/*
 * Drives a list of collected goods where each row shows the item's picture, title, price, stock
 * and minimum order, plus add, subtract and quantity controls that edit the user's shopping cart
 * on the server. Row state is read from the shared cart map in ShoppingCartManager, keyed by goods
 * ID. A click stores the clicked row's count text and subtract button in the buyNum and desView
 * fields. Each request method copies those into finals before its HTTP call, so the reply updates
 * that row. After a successful change the cart is reloaded, and saveCartMap rebuilds the shared
 * maps and the total, then broadcasts "dataChange".
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCart;
import com.midatix.tytx.model.BeanOfGoodsForCollection;
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytx.views.dialog.NumberSelectDialog;
import com.midatix.tytxz.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONObject;

/**
 * 收藏的商品的适配器
 */
public class AdapterOfCollectionGoods extends BaseOfAdapter {

	/**
	 * Same list object handed to the base adapter; the count and items are read from it directly.
	 */
	private List<BeanOfGoodsForCollection> goodsList;
	/**
	 * Count text of the row last clicked; request methods copy it at call time, so a later click
	 * on another row does not move a pending reply onto that row.
	 */
	private TextView buyNum;
	/**
	 * Subtract button of the row last clicked, copied at call time the same way as buyNum.
	 */
	private View desView;
	private CommBaseActivity mContext;
	/**
	 * Refers to the shared static cart map; saveCartMap clears and refills that same map object,
	 * so this reference keeps seeing the refreshed entries.
	 */
	private Map<String, BeanOfGoodsInCart> cartMap = null;

	public AdapterOfCollectionGoods(Context context, List<BeanOfGoodsForCollection> dataArray) {
		super(context, dataArray);
		this.goodsList = dataArray;
		initImageLoadOption();
		// The cast means the adapter must be created with a CommBaseActivity, whose toasts,
		// progress dialog and local broadcasts are used throughout.
		this.mContext = (CommBaseActivity) context;
		this.mContext.initLocalBroadCastSendOpintion();
		this.cartMap = ShoppingCartManager.cartMap;
		this.mContext.initLocalBroadCastSendOpintion();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return goodsList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}



	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only for a new row; a recycled row reuses the ViewHolder
		// stored in its tag.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = layoutInflater.inflate(R.layout.item_collection_goods_layout, null, false);
			viewHolder.goodsImg = (ImageView) contentView.findViewById(R.id.id_goods_image);
			viewHolder.goodsName = (TextView) contentView.findViewById(R.id.id_goods_name);
			viewHolder.goodsStock = (TextView) contentView.findViewById(R.id.id_stock_num);
			viewHolder.goodsPrice = (TextView) contentView.findViewById(R.id.id_goods_price);
			viewHolder.buyLimit = (TextView) contentView.findViewById(R.id.id_buy_limit);
			viewHolder.buyNum = (TextView) contentView.findViewById(R.id.id_buy_num);
			viewHolder.addImg = (ImageView) contentView.findViewById(R.id.id_add_img);
			viewHolder.desImg = (ImageView) contentView.findViewById(R.id.id_des_img);
			viewHolder.checkBox = (CheckBox) contentView.findViewById(R.id.id_change_collect);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		final BeanOfGoodsForCollection goods = goodsList.get(position);
		viewHolder.checkBox.setTag(goods);
		viewHolder.goodsImg.setTag(goods);
		viewHolder.goodsName.setText(goods.getTitle());
		viewHolder.goodsPrice.setText("￥" + goods.getPrice());
		viewHolder.goodsStock.setText("库存 " + goods.getCOUNT());
		viewHolder.buyLimit.setText("起订量 " + goods.getMINCOUNT());
		// Both button images are reset because a recycled row may still show the grey images set
		// for a previous item.
		viewHolder.addImg.setImageResource(R.drawable.good_add_ic);
		viewHolder.desImg.setImageResource(R.drawable.good_des_ic);
		viewHolder.addImg.setTag(goods.getGoodsID());
		viewHolder.desImg.setTag(goods.getGoodsID());
		// The old picture is cleared before the asynchronous load so a recycled row does not show
		// the previous item's image; rows with no image path stay blank.
		viewHolder.goodsImg.setImageBitmap(null);

		String imgUrl = goods.getImage();
		if (imgUrl != null && imgUrl.trim().length() > 0) {
			ImageLoader.getInstance().displayImage(ConfigMain.imageIp + imgUrl, viewHolder.goodsImg, options);
		}
		// The quantity shown comes from the cart map, not the collection bean; goods not in the
		// cart hide the subtract button (INVISIBLE keeps its space) and the count (GONE).
		BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
		final int goodsStock = goods.getCOUNT();
		final int minBuyCount = goods.getMINCOUNT();
		if (cartObj != null) {
			int cartCount = cartObj.getCount();
			// The subtract button is greyed when the cart count is already at or below the minimum
			// order, e.g. minimum 3 and count 3.
			if (cartCount <= minBuyCount) {
				viewHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
			}
			viewHolder.buyNum.setText(cartCount + "");
			viewHolder.desImg.setVisibility(View.VISIBLE);
			viewHolder.buyNum.setVisibility(View.VISIBLE);
		} else {
			viewHolder.desImg.setVisibility(View.INVISIBLE);
			viewHolder.buyNum.setVisibility(View.GONE);
			viewHolder.buyNum.setText("");
		}
		// With zero or negative stock the add button gets no listener, only a grey image and
		// setClickable(false).
		if (goodsStock <= 0) { // 库存为0禁用加号
			viewHolder.addImg.setClickable(false);
			viewHolder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
		} else {
			final ViewHolder holder = viewHolder;
			viewHolder.addImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					buyNum = holder.buyNum;
					desView = holder.desImg;
					String buyNumStr = holder.buyNum.getText().toString();
					int curNum = 0;
					// Empty count text means the item is not in the cart yet. The first add uses
					// the minimum order when that is at least 1, so minimum 5 adds 5 and minimum 0
					// adds 1. If the minimum exceeds the stock (minimum 5, stock 3), nothing is
					// sent.
					if (buyNumStr == null || buyNumStr.trim().length() == 0) {
						curNum = 1;
						if (curNum <= minBuyCount) {
							curNum = minBuyCount;
							if (curNum > goodsStock) {
								return;
							}
							if (minBuyCount != 1) {
								mContext.showToastL("该商品起订数量为" + minBuyCount);
							}
							// Right after the first add the count equals the minimum, so
							// subtracting is blocked.
							holder.desImg.setClickable(false);
							holder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
						}
						// The count text and subtract button appear only once the server confirms
						// the add.
						addShoppingCart(goods, curNum);
					} else {
						// Later adds increment the displayed number, set the new count on the cart
						// entry first, then sync; updateCartCount reads the count from that entry.
						curNum = Integer.parseInt(holder.buyNum.getText().toString()) + 1;
						if (curNum > goodsStock) {
							return;
						}
						BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
						if (cartObj == null)
							return;
						cartObj.setCount(curNum);
						holder.buyNum.setText(curNum + "");
						updateCartCount(cartObj, 1, goods.getPrice() + "");
						holder.desImg.setClickable(true);
						holder.desImg.setImageResource(R.drawable.good_des_ic);
					}
					// Add is greyed once the count reaches the stock, e.g. stock 10 with the count
					// going from 9 to 10.
					if (curNum >= goodsStock) {
						holder.addImg.setClickable(false);
						holder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
					}
				}
			});

		}
		// The add listener's holder exists only inside the else branch, so the quantity and
		// subtract listeners need their own final copy.
		final ViewHolder holder = viewHolder;
		viewHolder.buyNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				buyNum = holder.buyNum;
				// Tapping the count opens a number dialog for typing a quantity directly.
				final NumberSelectDialog dialog = new NumberSelectDialog(mContext);
				dialog.setOnPositiveListener(new View.OnClickListener() { // 输入跟新数量

					@Override
					public void onClick(View view) {
						String str = dialog.getnum();
						if (str.equals("k")) { // 没有输入
							mContext.showToastL("请输入个数");
						} else {
							// Accepted input lies between the minimum order and the stock, both
							// inclusive; e.g. minimum 2 and stock 10 accept 2 through 10.
							if (Float.valueOf(str) > Float.valueOf(goods.getCOUNT())) {
								mContext.showToastL("数量不能大于库存请重新输入");
							} else if (Integer.valueOf(str) < minBuyCount) {
								mContext.showToastL("数量不能小于最小购买量");
							} else {
								// Button states follow the add and subtract rules: subtract is
								// greyed at the minimum and add is greyed at the stock.
								if (Integer.valueOf(str) == minBuyCount) {
									holder.desImg.setClickable(false);
									holder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
								} else {
									holder.desImg.setClickable(true);
									holder.desImg.setImageResource(R.drawable.good_des_ic);
								}
								if (Integer.valueOf(str).equals(goods.getCOUNT())) {
									holder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
								} else {
									holder.addImg.setClickable(true);
									holder.addImg.setImageResource(R.drawable.good_add_ic);
								}
								dialog.dismiss();
								holder.buyNum.setText(str);
								// Only goods already in the cart are synced; for other goods the
								// typed number is only displayed.
								BeanOfGoodsInCart goodsInCart = cartMap.get(goods.getGoodsID());
								if (goodsInCart != null) {
									BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
									updateShoppingCartById(cartObj.getID(), str, -1, goods.getPrice() + "");
								}

							}
						}
					}
				});
				dialog.setOnNegativeListener(new View.OnClickListener() { // 取消按钮

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		viewHolder.desImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				buyNum = holder.buyNum;
				desView = holder.desImg;
				String numStr = holder.buyNum.getText().toString();
				int curNum = 0;
				BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
				// Subtracting needs an existing cart entry.
				if (cartObj == null) {
					return;
				}
				// Empty text with an entry present drops the entry from the local map, and curNum
				// stays 0.
				if (numStr == null || numStr.trim().length() <= 0) {
					cartMap.remove(goods.getGoodsID());
				} else {
					curNum = Integer.parseInt(numStr);
					// Returning here keeps the count from dropping below the minimum order; with
					// minimum 3, a count of 5 becomes 4, then 3, and further taps do nothing.
					if (curNum <= minBuyCount) {
						return;
					} else if (curNum == 1) {
						if (cartObj != null) {
							cartObj.setCount(0);
							cartMap.remove(goods.getGoodsID());
						}
						curNum = 0;
					} else {
						curNum -= 1;
						if (cartObj != null)
							cartObj.setCount(curNum);
					}
				}
				// Any decrement leaves room below the stock, so add is re-enabled.
				if (curNum < goodsStock) {
					holder.addImg.setClickable(true);
					holder.addImg.setImageResource(R.drawable.good_add_ic);
				}
				if (curNum <= minBuyCount) {
					holder.desImg.setClickable(false);
					holder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
				}
				// Sends the new count, or a delete when the count reached 0.
				updateCartCount(cartObj, -1, goods.getPrice() + "");
			}
		});
		return contentView;
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param goodsObj
	 *            确定是那个更新
	 * @param count
	 */
	private void addShoppingCart(final BeanOfGoodsForCollection goodsObj, final int count) {
		// The clicked row's views are copied here because the fields may change before the reply
		// arrives.
		final TextView buyNum = this.buyNum;
		final View desView = this.desView;
		mContext.showProgressDialog();
		// The request carries the user ID, the goods ID, the count and a shopId parameter filled
		// from the goods ID.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addShoppingCart),
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
						.put("goodsId", goodsObj.getGoodsID()).put("count", count + "")
						.put("shopId", goodsObj.getGoodsID()).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject obj = new JSONObject(result);
									int isOk = obj.getInt("result");
									// Only a JSON "result" of 1 counts as success; any other value
									// leaves the row unchanged, and parse errors show their
									// message.
									if (isOk == 1) {
										buyNum.setText(count + "");
										desView.setVisibility(View.VISIBLE);
										buyNum.setVisibility(View.VISIBLE);
										// The cart is reloaded so the shared map gains the new
										// entry with its server cart ID, which later updates and
										// deletes use.
										getCartList();
									}
								}
							} catch (Exception e) {
								mContext.showToastL(e.getMessage()); // 异常报错
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * 跟新购物车
	 * 
	 * @param cartObj
	 * @param changeType
	 */
	private void updateCartCount(BeanOfGoodsInCart cartObj, int changeType, String goodsPrice) {
		// The progress dialog shown here is dismissed by the callback of whichever request finally
		// runs.
		mContext.showProgressDialog();
		String cartId = cartObj.getID();
		int count = cartObj.getCount();
		// An entry with an empty cart ID needs that ID first. The cart list is fetched, then
		// saveCartMap finds the entry by goods ID and updates it, or deletes it when the count is
		// 0 or less (changeFlag 1).
		if (cartId == null || cartId.trim().length() == 0) {
			int changeFlag = 0;
			if (count <= 0) {
				changeFlag = 1;
			}
			getCartList(cartObj.getGoodsID(), changeFlag, count + "", changeType);
		} else {
			// With a known cart ID, a positive count is sent as an update and zero as a delete.
			if (count > 0) {
				updateShoppingCartById(cartId, count + "", changeType, goodsPrice);
			} else { // 说明更新后为零，删除购物车
				delShoppingCartById(cartObj.getID(), goodsPrice);
			}
		}
	}

	/**
	 * 根据购物车的ID来更新购物车
	 * 
	 * @param ID
	 *            购物车的ID
	 * @param count
	 *            数量
	 * @param changeType
	 *            -1 减 1 加
	 */
	private void updateShoppingCartById(final String ID, final String count, final int changeType, final String goodsPrice) {
		final TextView buyNum = this.buyNum;
		// Sends only the cart ID and the new count; any non-null reply counts as success, shows
		// the count and reloads the cart.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart),
				AddingMap.getNewInstance().put("ID", ID).put("Count", count).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									buyNum.setText(count);
									getCartList();
								}
							} catch (Exception e) {
								mContext.showToastL(e.getMessage()); // 异常报错
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * 根据ID删除购物车
	 * 
	 * @param ID
	 */
	private void delShoppingCartById(final String ID, final String goodsPrice) {
		final TextView buyNum = this.buyNum;
		final View desView = this.desView;
		// Deletes the user's cart line; on any non-null reply the row returns to the not-in-cart
		// look and the cart is reloaded.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delShoppingCartById),
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid() + "").put("ID", ID).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									buyNum.setText("");
									desView.setVisibility(View.INVISIBLE);
									buyNum.setVisibility(View.GONE);
									getCartList();
								}
							} catch (Exception e) {
								mContext.showToastL(e.getMessage()); // 异常报错
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Child views of one row, cached in the row's tag to avoid repeated findViewById lookups.
	 */
	class ViewHolder {
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsStock;
		TextView goodsPrice;
		TextView buyLimit;
		TextView buyNum;
		ImageView addImg;
		ImageView desImg;
		CheckBox checkBox;
	}

	/**
	 * 得到购物车的数量和信息(添加商品后)
	 */
	private void getCartList(final String goodsId, final int changeFlag, final String count, final int changeType) {
		// The views are copied as in addShoppingCart.
		final TextView buyNum = this.buyNum;
		final View desView = this.desView;
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList),
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									Type type = new TypeToken<List<BeanOfCart>>() {
									}.getType();
									// The response is parsed as a JSON array of cart groups, each
									// holding its goods in getGl().
									List<BeanOfCart> cartList = gson.fromJson(result, type);
									// The fields are restored to this request's row before
									// saveCartMap, because the update or delete it triggers copies
									// buyNum and desView again.
									AdapterOfCollectionGoods.this.buyNum = buyNum;
									AdapterOfCollectionGoods.this.desView = desView;
									saveCartMap(cartList, goodsId, changeFlag, count, changeType);
								} else {
									// Failure paths dismiss the progress dialog here, since no
									// follow-up request is sent.
									mContext.showToastL("友好提示：网络错误，请稍后重试");
									mContext.dissmissProgressDialog();
								}

							} catch (Exception e) {
								mContext.showToastL("友好提示：网络错误，请稍后重试");
								mContext.dissmissProgressDialog();
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
							mContext.dissmissProgressDialog();
						}
					}
				});
	}

	private void saveCartMap(List<BeanOfCart> cartList, String goodsId, int changeFlag, String count, int changeType) {
		// Rebuilds the cart map and the total from the fresh listing; unlike the one-argument
		// overload, it does not group by shop, round or broadcast.
		ShoppingCartManager.totalMoney = new BigDecimal(0);
		BigDecimal totalMoney = ShoppingCartManager.totalMoney;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();
		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			for (BeanOfGoodsInCart goodsObj : goodsList) {
				cartMap.put(goodsObj.getGoodsID(), goodsObj);
				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// Only lines that have stock and state 1 count toward the total, as price times
				// count; e.g. price 12.5 × 2 adds 25.
				if (countTem > 0 && state == 1) {
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
					totalMoney = totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		ShoppingCartManager.totalMoney = totalMoney;
		// If the goods is absent from the fresh listing, no follow-up request is sent.
		BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
		if (cartObj != null) {
			if (changeFlag == 0) {
				updateShoppingCartById(cartObj.getID(), count, changeType, cartObj.getGoodsPrice());
			} else {
				delShoppingCartById(cartObj.getID(), cartObj.getGoodsPrice());
			}
		}
	}

	// ------------------重新获取购物车数据
	/**
	 * 得到购物车的数量和信息
	 */
	private void getCartList() {
		// Reloads the cart after a change; failures and parse errors are ignored silently, which
		// leaves the shared maps as they were.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList),
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									Type type = new TypeToken<List<BeanOfCart>>() {
									}.getType();
									List<BeanOfCart> cartList = gson.fromJson(result, type);
									saveCartMap(cartList);
								}

							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * Rebuilds every shared cart structure from the listing: cartMap keyed by goods ID,
	 * cartMapForCate as lists grouped by shop ID in listing order, and totalMoney.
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
					List<BeanOfGoodsInCart> cartListTemp = cartMapForCate.get(goodsObj.getShopID());
					cartListTemp.add(goodsObj);
				} else {
					List<BeanOfGoodsInCart> cartListTemp = new ArrayList<BeanOfGoodsInCart>();
					cartListTemp.add(goodsObj);
					cartMapForCate.put(goodsObj.getShopID(), cartListTemp);
				}
				cartMap.put(goodsObj.getGoodsID(), goodsObj);
				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// E.g. lines of 12.5 × 2 and 3 × 1 give 28.0; a line with stock 0 or another state
				// adds nothing.
				if (countTem > 0 && state == 1) {
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
					ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		// Rounded to 2 decimals with ties toward zero, so 28.0 becomes 28.00 and 10.125 becomes
		// 10.12.
		ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		// The local broadcast lets other screens refresh from the rebuilt maps.
		mContext.sendLoacalBoardCast("dataChange");
	}
}
