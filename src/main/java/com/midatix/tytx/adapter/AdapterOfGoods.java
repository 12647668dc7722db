/*
 * Shows a list of goods as rows with buttons to add, reduce or type a quantity, and keeps a
 * shopping cart shared across the app in step with a server. Each row reads
 * ShoppingCartManager.cartMap to show how many of that item are in the cart. Clicks change the
 * count locally and send add, update or delete requests. Each successful request fetches the whole
 * cart again and rebuilds the shared maps and totalMoney. The buyNum and desView fields hold the
 * views of the last clicked row, and each request copies them into locals before it starts.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.midatix.tytx.model.BeanOfGoods;
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.dialog.NumberSelectDialog;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONObject;

/**
 * Rows are built from R.layout.item_main_hotgood_view, and the click handlers for each row are
 * created fresh on every getView call.
 */
public class AdapterOfGoods extends BaseOfAdapter {
	private List<BeanOfGoods> goodsList;
	/**
	 * Cast from the constructor's Context, so the adapter needs a CommBaseActivity and throws
	 * ClassCastException with any other Context.
	 */
	private CommBaseActivity mContext;
	/**
	 * Same map object as ShoppingCartManager.cartMap, keyed by goods id. Both saveCartMap methods
	 * clear and refill that map in place, so this reference sees their results.
	 */
	private Map<String, BeanOfGoodsInCart> cartMap = null;
	/**
	 * Count label of the row last clicked. The request methods copy it into a final local, so
	 * their callbacks update that row even if another click replaces the field first.
	 */
	private TextView buyNum;
	/**
	 * Reduce button of the row last clicked, captured the same way as buyNum.
	 */
	private View desView;
	/**
	 * Caches a row's child views. It is stored as the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsStock;
		TextView goodsPrice;
		TextView buyNum;
		TextView buyLimit;
		ImageView addImg;
		ImageView desImg;
	}

	/**
	 * Prepares local broadcast sending before any rebuild can call sendLoacalBoardCast.
	 */
	public AdapterOfGoods(Context context, List<BeanOfGoods> dataArray) {
		super(context, dataArray);
		goodsList = dataArray;
		initImageLoadOption();
		mContext = (CommBaseActivity) context;
		mContext.initLocalBroadCastSendOpintion();
		cartMap = ShoppingCartManager.cartMap;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates a new row only when ListView offers no recycled view to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_main_hotgood_view, parent, false);
			viewHolder.goodsImg = (ImageView) convertView
					.findViewById(R.id.id_goods_image);
			viewHolder.goodsName = (TextView) convertView
					.findViewById(R.id.id_goods_name);
			viewHolder.goodsStock = (TextView) convertView
					.findViewById(R.id.id_goods_stock);
			viewHolder.goodsPrice = (TextView) convertView
					.findViewById(R.id.id_goods_price);
			viewHolder.buyNum = (TextView) convertView
					.findViewById(R.id.id_buy_num);
			viewHolder.buyLimit = (TextView) convertView
					.findViewById(R.id.id_buy_limit);
			viewHolder.addImg = (ImageView) convertView
					.findViewById(R.id.id_add_img);
			viewHolder.desImg = (ImageView) convertView
					.findViewById(R.id.id_des_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BeanOfGoods goods = goodsList.get(position);

		// Rows are recycled, so every text, icon and visibility below is set for the current item,
		// or the previous item's state would show.
		viewHolder.goodsImg.setTag(goods);
		viewHolder.goodsName.setText(Html
				.fromHtml(goods
						.getHeadline()));

		viewHolder.goodsStock.setText("库存 " + goods.getCount());
		viewHolder.goodsPrice.setText("￥" + goods.getPrice());
		viewHolder.buyLimit.setText("起订量 " + goods.getMinBuyCount());

		viewHolder.addImg.setImageResource(R.drawable.good_add_ic);
		viewHolder.desImg.setImageResource(R.drawable.good_des_ic);

		viewHolder.addImg.setTag(goods.getGoodsId());
		viewHolder.desImg.setTag(goods.getGoodsId());

		// Clears the old picture before the asynchronous load starts. A null or blank URL leaves
		// the image empty.
		viewHolder.goodsImg.setImageBitmap(null);
		String imgUrl = goods.getImage();
		if (null != imgUrl && imgUrl.trim().length() > 0) {
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.goodsImg,
					options);
		}

		// The quantity shown comes from the cart map, not from the goods list.
		BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsId());
		final int goodsStock = goods.getCount();
		final int minBuyCount = goods.getMinBuyCount();

		if (cartObj != null) {
			int cartCount = cartObj.getCount();
			// At or below the minimum order the reduce icon is greyed. For example, with a minimum
			// of 5 and 5 in the cart, the icon is greyed.
			if (cartCount <= minBuyCount) {
				viewHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
			}
			viewHolder.buyNum.setText(cartCount + "");
			viewHolder.desImg.setVisibility(View.VISIBLE);
			viewHolder.buyNum.setVisibility(View.VISIBLE);
		} else {
			// When the item is not in the cart, the reduce button is hidden but keeps its space,
			// and the count is removed from layout. The empty count text is what the click
			// handlers treat as "not yet in cart".
			viewHolder.desImg.setVisibility(View.INVISIBLE);
			viewHolder.buyNum.setVisibility(View.GONE);
			viewHolder.buyNum.setText("");
		}

		// With no stock the add button is disabled and greyed, and no add listener is attached in
		// this branch.
		if (goodsStock <= 0) {
			viewHolder.addImg.setClickable(false);
			viewHolder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
		} else {
			viewHolder.addImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records this row's views so addShoppingCart and updateCartCount can capture
					// them.
					buyNum = viewHolder.buyNum;
					desView = viewHolder.desImg;
					String buyNumStr = viewHolder.buyNum.getText().toString();
					int curNum;
					// First add: the quantity starts at 1 and is raised to minBuyCount when that
					// is 1 or more. For example, a minimum of 10 with stock 8 returns without a
					// request. A minimum of 0 keeps 1 and leaves the reduce button active.
					if (buyNumStr == null || buyNumStr.trim().length() == 0) {
						curNum = 1;
						if (curNum <= minBuyCount) {
							curNum = minBuyCount;
							if (curNum > goodsStock) {
								return;
							}
							if (minBuyCount != 1) {
								mContext.showToastL("该商品起订数量为"+minBuyCount);
							}
							viewHolder.desImg.setClickable(false);
							viewHolder.desImg
									.setImageResource(R.drawable.comm_des_grey_ic);
						}
						// The count label is filled only when the server reports result 1.
						addShoppingCart(goods, curNum);

					} else {
						// Otherwise it increments the shown count, capped by stock. For example,
						// showing 4 with stock 5 accepts 5, and the check below then greys the add
						// button.
						curNum = Integer.parseInt(viewHolder.buyNum.getText()
								.toString()) + 1;
						if (curNum > goodsStock) {
							return;
						}
						BeanOfGoodsInCart cartObj = cartMap.get(goods
								.getGoodsId());

						// A shown count with no cart entry does nothing. The local entry is
						// updated before updateCartCount sends it.
						if (cartObj == null) {
							return;
						}
						cartObj.setCount(curNum);
						viewHolder.buyNum.setText(curNum + "");
						updateCartCount(cartObj, 1, goods.getPrice()+"");
						viewHolder.desImg.setClickable(true);
						viewHolder.desImg.setImageResource(R.drawable.good_des_ic);
					}
					// Reaching stock disables further adds.
					if (curNum >= goodsStock) {
						viewHolder.addImg.setClickable(false);
						viewHolder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
					}

				}
			});

		}

		viewHolder.buyNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buyNum = viewHolder.buyNum;
				final  NumberSelectDialog dialog = new NumberSelectDialog(
						mContext);
				dialog.setOnPositiveListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The checks run in order: the string "k" is treated as no input, then the
						// value is compared with stock, then with the minimum.
						String str = dialog.getnum();
						if (str.equals("k")) {
							mContext.showToastL("请输入个数");
						}
						else if (Float.valueOf(str)>Float.valueOf(goods.getCount())) {
							mContext.showToastL("数量不能大于库存请重新输入");
						}
						else if (Integer.valueOf(str)<minBuyCount) {
							mContext.showToastL("数量不能小于最小购买量");
						}
						else {
							// At the minimum the reduce button is disabled and greyed, and at
							// stock the add icon is greyed. Any other value restores the active
							// icons.
							if (Integer.valueOf(str)==minBuyCount) {
								viewHolder.desImg.setClickable(false);
								viewHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
							}else {
								viewHolder.desImg.setClickable(true);
								viewHolder.desImg.setImageResource(R.drawable.good_des_ic);
							}
							if (Integer.valueOf(str)==goodsStock) {
								viewHolder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
							}else {
								viewHolder.addImg.setClickable(true);
								viewHolder.addImg.setImageResource(R.drawable.good_add_ic);
							}
							dialog.dismiss();
							// The label is updated before any request. The server is told only
							// when the goods already have a cart entry. Otherwise the new number
							// is only displayed.
							viewHolder.buyNum.setText(str);
							BeanOfGoodsInCart cartObj = cartMap.get(goods
									.getGoodsId());
							if (cartObj!=null) {
								BeanOfGoodsInCart cartObj1 = cartMap.get(goods
										.getGoodsId());

								// The local cart entry's count is not changed here. The refetch
								// after the update brings back the server's value.
								updateShoppingCartById(
										cartObj1.getID(), str,
										-1,goods.getPrice()+"");
							}
								
						}
						
					}
				});
				dialog.setOnNegativeListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});

				dialog.show();
				

			}
		});

		// Tapping the row body, outside these buttons, opens the goods detail screen instead.
		viewHolder.desImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buyNum = viewHolder.buyNum;
				desView = viewHolder.desImg;
				int curNum;
				String numStr = viewHolder.buyNum.getText().toString();
				BeanOfGoodsInCart cartObj = cartMap.get(goods
						.getGoodsId());
				// Nothing can be reduced when the goods are not in the cart.
				if (cartObj == null) {
					return;
				}
				if (numStr != null&&numStr.trim().length()>0) {
					curNum = Integer.parseInt(numStr);
					// At or below the minimum no reduction happens. For example, with a minimum of
					// 3 and 3 shown, it returns.
					if (curNum<=minBuyCount) {
						return;
					}
					// Reachable only when minBuyCount is below 1. For example, with a minimum of
					// 0, a count of 1 removes the entry and gives 0.
					if (curNum == 1) {
						if (cartObj != null) {
							cartObj.setCount(0);
							cartMap.remove(goods
									.getGoodsId());
						}
						curNum = 0;
					} else {
						// Otherwise it decrements the local entry, for example from 6 to 5.
						curNum --;
						if (cartObj != null) {
							cartObj.setCount(curNum);
						}
					}
					
				} else {
					// An empty label but an existing entry removes the entry locally with count 0.
					if (cartObj == null) {
						return;
					}
					cartMap.remove(goods
							.getGoodsId());
					curNum = 0;
				}
				// Any count below stock re-enables the add button.
				if (curNum < goodsStock) {
					viewHolder.addImg.setClickable(true);
					viewHolder.addImg.setImageResource(R.drawable.good_add_ic);
				}
				if (curNum<=minBuyCount) {
					viewHolder.desImg.setClickable(false);
					viewHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
				}
				// updateCartCount reads cartObj's count, which is 0 after a removal, to choose
				// between update and delete.
				updateCartCount(cartObj, -1, goods.getPrice()+"");
			}
		});
		// Passes the id, price and shop name as extras under the keys the detail screen reads.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AcGoodsDetail_.class);
				intent.putExtra("goodsId", goods.getGoodsId());
				intent.putExtra("goodsPrice", goods.getPrice());
				intent.putExtra("shopName", goods.getShopName());
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Shows the progress dialog, and the callback dismisses it. The row views are copied to finals
	 * so the callback updates the row that was clicked.
	 */
	private void addShoppingCart(final BeanOfGoods goodsObj, final int count) {
		final TextView buyNum = this.buyNum;
		final View desView = this.desView;
		mContext.showProgressDialog();
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.addShoppingCart),
				AddingMap
						.getNewInstance()
						.put("UserID",
								ShareUserInfoUtil
										.getUserInfo(mContext)
										.getUid())
						.put("goodsId", goodsObj.getGoodsId())
						.put("count", count+"")
						.put("shopId", goodsObj.getShopId())
						.toParamMap(), new AjaxCallBack() {
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jsonObj = new JSONObject(result);
									int resNum = jsonObj.getInt("result");
									// Only result 1 shows the count and triggers a refetch. Any
									// other result leaves the row unchanged.
									if (resNum == 1) {
										buyNum.setText(count+"");
										desView.setVisibility(View.VISIBLE);
										buyNum.setVisibility(View.VISIBLE);
										getCartList();
									}
								}
							} catch (Exception e) {
								// A parse failure, such as a missing "result" key, shows the
								// exception message.
								mContext
										.showToastL(e
												.getMessage());
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Chooses the request. Without a server ID the cart is fetched first, with changeFlag 1 when
	 * count is 0 or below and 0 otherwise, and saveCartMap sends the request. With an ID, a count
	 * above 0 is updated and anything else is deleted.
	 */
	private void updateCartCount(BeanOfGoodsInCart cartObj,
			int changeType, String goodsPrice) {
		// This dialog is dismissed by the update or delete callback, or by getCartList on failure.
		mContext.showProgressDialog();
		String cartId = cartObj.getID();
		int count = cartObj.getCount();
		if (cartId == null || cartId.trim().length() == 0) {
			int changeFlag = 0;
			if (count <= 0) {
				changeFlag = 1;
			}
			getCartList(cartObj.getGoodsID(), changeFlag, count + "",
					changeType);
		} else {
			if (count > 0) {
				updateShoppingCartById(cartId, count+"", changeType, goodsPrice);
			} else {
				delShoppingCartById(cartObj.getID(), goodsPrice);
			}
		}
	}

	/**
	 * Sends the cart ID and new count. Any non-null response body counts as success: the label
	 * gets the count and the cart is fetched again.
	 */
	private void updateShoppingCartById(String cartId,
			final String count, final int changeType, final String goodsPrice) {
		final TextView buyNum = this.buyNum;
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.updateShoppingCart), AddingMap
				.getNewInstance().put("ID", cartId).put("Count", count)
				.toParamMap(), new AjaxCallBack() {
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
						mContext.showToastL(e
								.getMessage());
					}
				} else {
					mContext.showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	/**
	 * On any non-null response it clears the count, hides the count and reduce views, and fetches
	 * the cart again.
	 */
	private void delShoppingCartById(String cartId, final String goodsPrice) {
		final TextView buyNum = this.buyNum;
		final View desView = this.desView;
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.delShoppingCartById), AddingMap
				.getNewInstance()
				.put("UserID",
						ShareUserInfoUtil.getUserInfo(mContext)
								.getUid()+"").put("ID", cartId).toParamMap(),
				new AjaxCallBack() {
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
								mContext.showToastL(e
										.getMessage());
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Fetches the whole cart as a JSON array of BeanOfCart, then hands the pending change to the
	 * five-argument saveCartMap.
	 */
	private void getCartList(final String goodsId, final int changeFlag,
			final String count, final int changeType) {
		final TextView buyNum = this.buyNum;
		final View desView = this.desView;
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.getCartList), AddingMap
				.getNewInstance()
				.put("UserID",
						ShareUserInfoUtil.getUserInfo(mContext)
								.getUid()).toParamMap(),
				new AjaxCallBack() {
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									List<BeanOfCart> cartList = gson
											.fromJson(
													result,
													new TypeToken<List<BeanOfCart>>() {
													}.getType());
									// Restores the captured row views because
									// updateShoppingCartById and delShoppingCartById, called from
									// saveCartMap, read these fields again.
									AdapterOfGoods.this.buyNum = buyNum;
									AdapterOfGoods.this.desView = desView;
									saveCartMap(cartList, goodsId, changeFlag,
											count, changeType);
								} else {
									mContext
											.showToastL("友好提示：网络错误，请稍后重试");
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

	// changeFlag 0 updates the cart entry's count, any other value deletes it
	private void saveCartMap(List<BeanOfCart> cartList, final String goodsId,
			int changeFlag, String count, final int changeType) {
		// Rebuilds cartMap and totalMoney but not cartMapForCate, and sends no broadcast. The
		// refetch that follows the update or delete does both.
		ShoppingCartManager.totalMoney = new BigDecimal(0.0);
		BigDecimal totalMoney = ShoppingCartManager.totalMoney;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();
		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			for (BeanOfGoodsInCart goodsObj : goodsList) {
				cartMap.put(goodsObj.getGoodsID(), goodsObj);
				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// Only goods with stock above 0 and state 1 add to the total. For example, a price
				// of 2.50 with count 3 adds 7.50.
				if (countTem > 0 && state == 1) {
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(goodsObj
							.getGoodsPrice());
					totalMoney = totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		ShoppingCartManager.totalMoney = totalMoney;
		// If the server cart lacks these goods, no request is sent.
		final BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
		if (cartObj != null) {

			if (changeFlag == 0) {
				updateShoppingCartById(cartObj.getID(), count, changeType,
						cartObj.getGoodsPrice());
			} else {
				delShoppingCartById(cartObj.getID(), cartObj.getGoodsPrice());
			}
		}
	}

	/**
	 * Refreshes the shared cart after a change. A null status, null body or parse error is ignored
	 * silently.
	 */
	private void getCartList() {
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.getCartList), AddingMap
				.getNewInstance()
				.put("UserID",
						ShareUserInfoUtil.getUserInfo(mContext)
								.getUid()).toParamMap(),
				new AjaxCallBack() {
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									List<BeanOfCart> cartList = gson
											.fromJson(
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
	 * Rebuilds both shared maps from the server cart. cartMapForCate groups entries by shop id in
	 * response order. cartMap is keyed by goods id, so a later duplicate replaces an earlier one
	 * while both still add to the total.
	 */
	private void saveCartMap(List<BeanOfCart> cartList) {
		ShoppingCartManager.totalMoney = BigDecimal.ZERO;
		BigDecimal totalMoney = ShoppingCartManager.totalMoney;
		Map<String, List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();
		cartMapForCate.clear();
		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			for (BeanOfGoodsInCart goodsObj : goodsList) {

				if (cartMapForCate.containsKey(goodsObj.getShopID())) {
					List<BeanOfGoodsInCart> cartList1 = cartMapForCate
							.get(goodsObj.getShopID());
					cartList1.add(goodsObj);
				} else {
					List<BeanOfGoodsInCart> cartList2 = new ArrayList<BeanOfGoodsInCart>();
					cartList2.add(goodsObj);
					cartMapForCate.put(goodsObj.getShopID(), cartList2);
				}

				cartMap.put(goodsObj.getGoodsID(), goodsObj);

				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				if (countTem > 0 && state == 1) {
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(goodsObj
							.getGoodsPrice());
					totalMoney = totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		// Rounds to cents with HALF_DOWN: 7.125 becomes 7.12 and 7.126 becomes 7.13.
		ShoppingCartManager.totalMoney = totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		// Tells listeners that the shared cart data has changed.
		mContext.sendLoacalBoardCast("dataChange");
	}

}
