/*
 * Binds a list of favourited goods to rows that show image, title, price, stock and minimum order,
 * plus add, decrease and quantity controls tied to the shopping cart. Row state comes from
 * ShoppingCartManager.cartMap, keyed by goods ID. Clicks change the count locally, then call the
 * server to add, update or delete the cart line. A successful add, update or delete then refetches
 * the whole cart, rebuilds the shared cart maps and total, and broadcasts "dataChange" locally.
 * The fields buyNum and desView hold the views of the row last clicked, and each request method
 * copies them into finals for its callback.
 */
package com.midatix.tytx.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONObject;

/**
 * 收藏商品列表adapter
 */
public class AdapterOfGoodsCollection extends BaseAdapter {
	private Context mcontext;
	/**
	 * Decrease button of the row most recently clicked; request methods copy it when they start,
	 * so their callback updates that row.
	 */
	private View desView;
	/**
	 * Count text of the row most recently clicked; read the same way as desView, and also restored
	 * by the getCartList overload before it chains another request.
	 */
	private TextView buyNum;
	LayoutInflater layouinflater;
	private List<BeanOfGoodsForCollection> goodsList;
	/**
	 * Same map object as ShoppingCartManager.cartMap at construction; saveCartMap clears and
	 * refills that map in place, so lookups here see the refreshed cart.
	 */
	private Map<String, BeanOfGoodsInCart> cartMap = null;
	protected DisplayImageOptions options;

	public AdapterOfGoodsCollection(Context mcontext,
			List<BeanOfGoodsForCollection> goodsList) {
		this.goodsList = goodsList;
		this.mcontext = mcontext;
		layouinflater = LayoutInflater.from(this.mcontext);
		cartMap = ShoppingCartManager.cartMap;
		initImageLoadOption();
		// Must run before any request completes, because saveCartMap sends its broadcast through
		// the manager set up here.
		initLocalBroadCastSendOpintion();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsStock;
		TextView goodsPrice;
		TextView buyLimit;
		TextView buyNum;
		ImageView addImg;
		CheckBox checkBox;
		ImageView desImg;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position; nothing from the goods is used.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		ViewHolder vh;
		// A null view means no recycled row is available, so inflate and cache the children;
		// otherwise reuse the holder stored in the tag.
		if (null == contentView) {
			vh = new ViewHolder();
			contentView = layouinflater.inflate(R.layout.item_collection_goods_layout, null, false);
			vh.goodsImg = (ImageView) contentView.findViewById(R.id.id_goods_image);
			vh.goodsName = (TextView) contentView.findViewById(R.id.id_goods_name);
			vh.goodsStock = (TextView) contentView.findViewById(R.id.id_stock_num);
			vh.goodsPrice = (TextView) contentView.findViewById(R.id.id_goods_price);

			vh.buyLimit = (TextView) contentView.findViewById(R.id.id_buy_limit);
			vh.buyNum = (TextView) contentView.findViewById(R.id.id_buy_num);
			vh.addImg = (ImageView) contentView.findViewById(R.id.id_add_img);
			vh.desImg = (ImageView) contentView.findViewById(R.id.id_des_img);
			vh.checkBox = (CheckBox)contentView.findViewById(R.id.id_change_collect);
			

			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}

		final BeanOfGoodsForCollection goods = goodsList.get(position);
		vh.checkBox.setTag(goods);
		vh.goodsImg.setTag(goods);
		
		vh.goodsName.setText(goods.getTitle());
		vh.goodsPrice.setText("￥" + goods.getPrice());
		vh.goodsStock.setText("库存 " + goods.getCOUNT());
		vh.buyLimit.setText("起订量 " + goods.getMINCOUNT());
		
		
		// Icons are reset on every bind because a recycled row may still show the grey icons of
		// the goods it held before.
		vh.addImg.setImageResource(R.drawable.good_add_ic);
		vh.desImg.setImageResource(R.drawable.good_des_ic);
		vh.addImg.setTag(goods.getGoodsID());
		vh.desImg.setTag(goods.getGoodsID());

		// Clearing first keeps a recycled row from showing the previous goods' picture while the
		// new one loads or when there is no URL.
		vh.goodsImg.setImageBitmap(null);
		String imgUrl = goods.getImage();
		if(imgUrl!=null&&imgUrl.trim().length()>0) {
			ImageLoader.getInstance().displayImage(
					ConfigMain.imageIp +imgUrl,
					vh.goodsImg, options);
		}
		// The cart entry decides whether the count and decrease button show; at or below the
		// minimum order the decrease icon turns grey, e.g. minimum 5 with 5 in the cart.
		BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
		final int goodsStock = goods.getCOUNT();
		final int minBuyCount = goods.getMINCOUNT();
		if (cartObj != null) {
			int cartCount = cartObj.getCount();
			if (cartCount <= minBuyCount)
				vh.desImg.setImageResource(R.drawable.comm_des_grey_ic);
			vh.buyNum.setText(cartCount + "");
			vh.desImg.setVisibility(View.VISIBLE);
			vh.buyNum.setVisibility(View.VISIBLE);
		} else {
			vh.desImg.setVisibility(View.INVISIBLE);
			vh.buyNum.setVisibility(View.GONE);
			vh.buyNum.setText("");
		}
		// Out-of-stock rows get a grey, non-clickable add button and no add listener.
		if (goodsStock <= 0) {
			vh.addImg.setClickable(false);
			vh.addImg.setImageResource(R.drawable.comm_add_grey_ic);
		} else {
			final ViewHolder holder = vh;
			vh.addImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Publish this row's views before any request method runs; those methods read
					// the fields, not the holder.
					buyNum = holder.buyNum;
					desView = holder.desImg;
					int curNum = 0;
					String buyNumStr = holder.buyNum.getText().toString();
					// A non-empty count means the goods is already in the cart, so add one and
					// update the existing line; an empty count means it is new.
					if (buyNumStr != null && buyNumStr.trim().length() != 0) {
						curNum = Integer.parseInt(holder.buyNum.getText()
								.toString()) + 1;
						// Stop at stock: with stock 3 and count 3, curNum becomes 4 and the click
						// does nothing.
						if (curNum > goodsStock) {
							return;
						}
						BeanOfGoodsInCart cartObj = cartMap.get(goods
								.getGoodsID());
						if (null == cartObj) {
							return;
						}
						cartObj.setCount(curNum);
						holder.buyNum.setText(curNum + "");
						// flagNum 1 marks an increase; updateCartCount picks update or delete from
						// the new count.
						AdapterOfGoodsCollection.this.updateCartCount(cartObj, 1, goods.getPrice()+"");
						holder.desImg.setClickable(true);
						 holder.desImg.setImageResource(R.drawable.good_des_ic);
					} else {
						// A new item starts at one, or at the minimum order when that is one or
						// more: minimum 5 gives 5, and with stock 3 the add is refused.
						curNum = 1;
						if (curNum <= minBuyCount) {
							curNum = minBuyCount;
							if (curNum > goodsStock) {
								return;
							}
							if (minBuyCount != 1) {
								Toast.makeText(
										AdapterOfGoodsCollection.this.mcontext,
										"该商品起订数量为" + minBuyCount, Toast.LENGTH_LONG).show();
							}
							// Starting at the minimum, decreasing is not allowed yet.
							holder.desImg.setClickable(false);
							holder.desImg
									.setImageResource(R.drawable.comm_des_grey_ic);
						}
						// The server call fills the count text and shows the controls only after
						// it reports success.
						AdapterOfGoodsCollection.this.addShoppingCart(goods,
								curNum);
					}
					// Once the count reaches stock, the add button greys out and ignores further
					// clicks.
					if (curNum >= goodsStock) {
						holder.addImg.setClickable(false);
						holder.addImg
								.setImageResource(R.drawable.comm_add_grey_ic);
					}

				}
			});
		}

		final ViewHolder holder = vh;
		// Tapping the count opens a number dialog to set the quantity directly.
		vh.buyNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buyNum = holder.buyNum;
				final NumberSelectDialog dialog = new NumberSelectDialog(
						mcontext);
				dialog.setOnPositiveListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String str = dialog.getnum();
						// The dialog value "k" is treated as no input; any other value is checked
						// against stock, then against the minimum order.
						if (str.equals("k")) {
							Toast.makeText(mcontext, "请输入个数", Toast.LENGTH_LONG).show();
						} else if (Float.valueOf(str) > Float.valueOf(goods
								.getCOUNT())) {
							Toast.makeText(mcontext, "数量不能大于库存请重新输入",
									Toast.LENGTH_LONG).show();
						} else if (Integer.valueOf(str) < minBuyCount) {
							Toast.makeText(mcontext, "数量不能小于最小购买量",
									Toast.LENGTH_LONG).show();
						} else {
							String price = new StringBuilder(String
									.valueOf(goods.getPrice())).toString();
							// A value equal to the minimum greys the decrease button and a value
							// equal to stock greys the add icon; otherwise each is enabled again.
							if (Integer.valueOf(str) == minBuyCount) {
								holder.desImg.setClickable(false);
								holder.desImg
										.setImageResource(R.drawable.comm_des_grey_ic);
							} else {
								holder.desImg.setClickable(true);
								holder.desImg
										.setImageResource(R.drawable.good_des_ic);
							}
							if (Integer.valueOf(str).equals(goods.getCOUNT())) {
								holder.addImg
										.setImageResource(R.drawable.comm_add_grey_ic);
							} else {
								holder.addImg.setClickable(true);
								holder.addImg
										.setImageResource(R.drawable.good_add_ic);
							}
							dialog.dismiss();
							// The text updates even for goods not in the cart; only goods already
							// in cartMap get a server update, with changeType -1.
							holder.buyNum.setText(str);
							BeanOfGoodsInCart goodsInCart = cartMap.get(goods
									.getGoodsID());
							if (goodsInCart != null) {
								BeanOfGoodsInCart cartObj = cartMap.get(goods
										.getGoodsID());
								AdapterOfGoodsCollection.this
										.updateShoppingCartById(
												cartObj.getID(), str, -1, price);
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

		vh.desImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Publish this row's views for the request methods, as the add handler does.
				buyNum = holder.buyNum;
				desView = holder.desImg;
				String numStr=holder.buyNum.getText().toString();
				int curNum = 0;
				BeanOfGoodsInCart cartObj = cartMap
						.get(goods.getGoodsID());
				// Without a cart entry there is nothing to decrease.
				if (cartObj != null) {
					if (numStr != null && numStr.trim().length() > 0) {
						curNum = Integer.parseInt(numStr);
						// Decreasing never goes below the minimum order: minimum 5 and count 5
						// returns at once, count 6 becomes 5.
						if(curNum <= minBuyCount)
							return;
						// A count of 1 only reaches here when the minimum is below 1; the entry is
						// then dropped from the map and its count set to 0, so updateCartCount
						// deletes it.
						if (curNum == 1) {
							if (cartObj != null) {
								cartObj.setCount(0);
								cartMap.remove(goods.getGoodsID());
							}
							curNum = 0;
						} else {
							curNum = curNum - 1;
							if (cartObj != null)
								cartObj.setCount(curNum);
						}
					} else {
						if (null == cartObj) {
							return;
						}

						cartMap.remove(goods.getGoodsID());
					}
					// Re-enable add whenever the new count is below stock.
					if (curNum < goodsStock) {
						holder.addImg.setClickable(true);
						holder.addImg.setImageResource(R.drawable.good_add_ic);
					}
					if (curNum <= minBuyCount) {
						holder.desImg.setClickable(false);
						holder.desImg
								.setImageResource(R.drawable.comm_des_grey_ic);
					}

					// flagNum -1 marks a decrease; a count of 0 leads to a delete request.
					AdapterOfGoodsCollection.this.updateCartCount(cartObj, -1,
							goods.getPrice() + "");

				}
			}
		});

		return contentView;
	}

	/**
	 * Images are cached in memory and on disk.
	 */
	protected void initImageLoadOption() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Creates a cart line with the given count; on result 1 the row shows the count and controls,
	 * then the cart is refetched. Any other result leaves the row unchanged; exceptions and a null
	 * status show a toast.
	 */
	private void addShoppingCart(final BeanOfGoodsForCollection goodsObj,
			final int count) {
		// 绑定URL
		String url = UrlUtil.getServiceUrl(ConfigMain.addShoppingCart);
		// 绑定Map对象
		Map<String, String> params = AddingMap.getNewInstance()
				.put("UserID", ShareUserInfoUtil.getUserInfo(mcontext).getUid())
				.put("goodsId", goodsObj.getGoodsID())
				.put("count", count + "")
				.put("shopId", goodsObj.getGoodsID()).toParamMap();
		// Captured now, because buyNum and desView may point to another row by the time the
		// callback runs.
		final TextView rowNum = buyNum;
		final View rowDes = desView;

		HttpUtil.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							JSONObject obj = new JSONObject(result);
							int stausObj = obj.getInt("result");
							if (1 == stausObj) {

								rowNum.setText(count + "");
								rowDes.setVisibility(View.VISIBLE);
								rowNum.setVisibility(View.VISIBLE);
								AdapterOfGoodsCollection.this.getCartList();
							}
						}
					} catch (Exception e) {

						Toast.makeText(mcontext, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mcontext, "友好提示：网络错误，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Refetches the whole cart after a change and rebuilds the shared maps; parse or network
	 * errors are ignored silently here.
	 */
	private void getCartList() {
		// 绑定URL
		String url = UrlUtil.getServiceUrl(ConfigMain.getCartList);
		String userId = ShareUserInfoUtil.getUserInfo(mcontext).getUid();
		// 绑定Map对象
		Map<String, String> params = AddingMap.getNewInstance()
				.put("UserID", userId).toParamMap();

		HttpUtil.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							Gson gson = new Gson();
							// The response is a JSON array of carts, each holding its goods list.
							List<BeanOfCart> cartList = gson.fromJson(result,
									new TypeToken<List<BeanOfCart>>() {
									}.getType());

							AdapterOfGoodsCollection.this.saveCartMap(cartList);

						}
					} catch (Exception e) {
					}
				}
			}
		});

	}

	/**
	 * Rebuilds ShoppingCartManager from the fetched carts: goods grouped by shop ID into
	 * cartMapForCate, goods indexed by goods ID into cartMap, and the total price.
	 */
	private void saveCartMap(List<BeanOfCart> cartList) {
		ShoppingCartManager.totalMoney = new BigDecimal(0);
		BigDecimal totalMoney = ShoppingCartManager.totalMoney;
		Map<String, List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		// The maps are cleared in place, so holders of the same map objects, including this
		// adapter's cartMap field, see the new contents.
		cartMap.clear();
		cartMapForCate.clear();
		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			for (BeanOfGoodsInCart goodsObj : goodsList) {

				// 购物车分散
				List<BeanOfGoodsInCart> cartListTemp = null;
				// Goods of the same shop share one list, created on the first goods of that shop.
				if (cartMapForCate.containsKey(goodsObj.getShopID())) {
					cartListTemp = cartMapForCate.get(goodsObj.getShopID());
					cartListTemp.add(goodsObj);
				} else {
					cartListTemp = new ArrayList<BeanOfGoodsInCart>();
					cartListTemp.add(goodsObj);
					cartMapForCate.put(goodsObj.getShopID(), cartListTemp);
				}
				cartMap.put(goodsObj.getGoodsID(), goodsObj);
				int countTem = goodsObj.getStock();
				int state = goodsObj.getState();
				// Only goods with stock above 0 and state 1 count toward the total, e.g. price
				// "12.50" times count 3 adds 37.50.
				if (countTem > 0 && state == 1) {
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(
							goodsObj.getGoodsPrice());
					totalMoney = totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		// BigDecimal is immutable, so the sum is rounded to two places and stored back into
		// ShoppingCartManager, then listeners are told via "dataChange".
		totalMoney = totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		ShoppingCartManager.totalMoney = totalMoney;
		sendLoacalBoardCast("dataChange");

	}

	/**
	 * Sends a changed cart entry to the server. With a server cart ID, a count above 0 updates the
	 * line and 0 or less deletes it; without an ID the cart is refetched first so the ID can be
	 * looked up by goods ID.
	 */
	private void updateCartCount(final BeanOfGoodsInCart cartObj, int flagNum,
			String price) {
		String cartId = cartObj.getID();
		int count = cartObj.getCount();
		if (cartId == null || cartId.trim().length() == 0) {
			int changeFlag = 0; // flag为0 更新 1删除
			if (count <= 0) {
				changeFlag = 1;
			}
			getCartList(cartObj.getGoodsID(), changeFlag, count + "", flagNum);
			return;
		}
		if (count > 0) {
			updateShoppingCartById(cartId, count + "", flagNum, price);
		} else {
			delShoppingCartById(cartObj.getID(), price);
		}
	}

	/**
	 * Refetches the cart, then lets the saveCartMap overload update or delete the line for goodsId
	 * using its server ID.
	 */
	private void getCartList(final String goodsId, final int changeFlag,
			final String count, final int changeType) {
		final TextView rowNum = buyNum;
		final View rowDes = desView;
		// 绑定URL
		String url = UrlUtil.getServiceUrl(ConfigMain.getCartList);
		String userId = ShareUserInfoUtil.getUserInfo(mcontext).getUid();
		// 绑定Map对象
		Map<String, String> params = AddingMap.getNewInstance()
				.put("UserID", userId).toParamMap();

		HttpUtil.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							Gson gson = new Gson();
							List<BeanOfCart> cartList = gson.fromJson(result,
									new TypeToken<List<BeanOfCart>>() {
									}.getType());

							// Restores the clicked row's views into the fields, because the
							// follow-up update or delete request reads them when it starts.
							buyNum = rowNum;
							desView = rowDes;
							AdapterOfGoodsCollection.this.saveCartMap(
									cartList, goodsId, changeFlag, count,
									changeType);

						} else {
							Toast.makeText(mcontext, "友好提示：网络错误，请稍后重试",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(mcontext, "友好提示：网络错误，请稍后重试",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mcontext, "友好提示：网络错误，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Sets a cart line's count by its server ID; any non-null response sets the captured row's
	 * text to count and triggers a full cart refetch.
	 */
	private void updateShoppingCartById(final String cartId,
			final String count, final int changeType, final String goodsPrice) {
		// 绑定URL
		String url = UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart);
		// 绑定Map对象
		Map<String, String> params = AddingMap.getNewInstance()
				.put("ID", cartId).put("Count", count).toParamMap();
		final TextView rowNum = buyNum;

		HttpUtil.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							rowNum.setText(count);

							AdapterOfGoodsCollection.this.getCartList(
									);

						}
					} catch (Exception e) {
						Toast.makeText(mcontext, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mcontext, "友好提示：网络错误，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Rebuilds cartMap and the total like the one-argument overload, but leaves out
	 * cartMapForCate, rounding and the broadcast, then sends the pending change: changeFlag 0
	 * updates the line to count, anything else deletes it. If goodsId is not in the fetched cart,
	 * nothing is sent.
	 */
	private void saveCartMap(List<BeanOfCart> cartList, String goodsId,
			int changeFlag, String count, int changeType) {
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
				if (countTem > 0 && state == 1) {
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(
							goodsObj.getGoodsPrice());
					totalMoney = totalMoney.add(priceBD.multiply(cntBD));
				}
			}
		}
		ShoppingCartManager.totalMoney = totalMoney;
		BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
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
	 * Deletes a cart line by server ID; on any non-null response the row's count is cleared and
	 * hidden, the decrease button hidden, and the cart refetched.
	 */
	private void delShoppingCartById(String cartId, final String goodsPrice) {
		// 绑定URL
		String url = UrlUtil.getServiceUrl(ConfigMain.delShoppingCartById);
		// 绑定Map对象
		Map<String, String> params = AddingMap
				.getNewInstance()
				.put("UserID",
						ShareUserInfoUtil.getUserInfo(mcontext).getUid() + "")
				.put("ID", cartId).toParamMap();
		final TextView rowNum = buyNum;
		final View rowDes = desView;

		HttpUtil.ajax(url, params, new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {

							rowNum.setText("");
							rowDes.setVisibility(View.INVISIBLE);
							rowNum.setVisibility(View.GONE);

							AdapterOfGoodsCollection.this.getCartList(
									);

						}
					} catch (Exception e) {
						Toast.makeText(mcontext, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mcontext, "友好提示：网络错误，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
    

	/**
	 * 广播相关**********************************************************************************************************
	 */

	// 广播变量
	private LocalBroadcastManager localBroadcastManager;
	// 广播接收者
	private BroadcastReceiver broadCast;

	// 发送广播只需要运行此句
	public void initLocalBroadCastSendOpintion() {
		// Sending only needs the manager, which the constructor sets up here.
		localBroadcastManager = LocalBroadcastManager.getInstance(mcontext);
	}

	/**
	 * Registers a receiver for the given filter that hands every intent to recLocalBroadCast.
	 */
	public void initLocalBroadCastRecOpintion(IntentFilter intentFilter) {

		localBroadcastManager = LocalBroadcastManager.getInstance(mcontext);
		// 广播接收者
		broadCast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// 监听到广播之后的处理操作
				recLocalBroadCast(intent);
			}
		};
		// 注册广播
		localBroadcastManager.registerReceiver(broadCast, intentFilter);
	}

	/**
	 * Broadcasts an intent with only an action, as saveCartMap does with "dataChange".
	 */
	public void sendLoacalBoardCast(String actionString) {
		Intent intentSend = new Intent();
		intentSend.setAction(actionString);
		localBroadcastManager.sendBroadcast(intentSend);
	}

	public void sendLoacalBoardCast(Intent intentSend) {
		localBroadcastManager.sendBroadcast(intentSend);
	}

	/**
	 * Empty body, so received intents have no effect unless a subclass overrides it.
	 */
	public void recLocalBroadCast(Intent intent) { // 收到广播

	}

	/**
	 * 广播相关结束**********************************************************************************************************
	 */

}
