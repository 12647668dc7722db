/*
 * Binds a list of goods to grid rows that show image, name, stock, price, minimum order and the
 * quantity already in the shopping cart, with plus, minus and typed-quantity controls. Each
 * control edits the shared cart state in ShoppingCartManager and calls the server through
 * HttpUtil. After a successful change, the whole cart is fetched again and the shared cart map,
 * the per-shop map and the total money are rebuilt. The last step sends a "dataChange" local
 * broadcast. The fields buyNum and desView hold the row views last touched by a click; each
 * request copies them into finals when it starts, so the callback updates the row that started it.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytx.model.BeanOfOthGoods;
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
 * Grid adapter whose rows both display goods and act as cart editors; the passed Context must be a
 * CommBaseActivity, because the constructor casts it.
 */
public class AdapterOfGrideViewGoods extends BaseOfAdapter
{
   /**
    * Keyed by goods ID; holds the map object that ShoppingCartManager.cartMap referred to at
    * construction, so the clear and refill done by saveCartMap are seen here too.
    */
   private Map<String, BeanOfGoodsInCart> cartMap = null; // 购物车列表
   
   private List<BeanOfOthGoods> goodsList; //当前分类，店铺商品列表信息
   
   private CommBaseActivity mContext; //上下文
   
   /**
    * Set by the plus, minus and quantity listeners just before a request starts; the request
    * methods read it once into a final so a later click on another row cannot redirect the
    * callback.
    */
   private TextView buyNum; //当前点击的购买数量TextView
   
   private View desView; //当前点击数量减按钮
   
   /**
    * 初始化
    */
   public AdapterOfGrideViewGoods(Context context, List<BeanOfOthGoods> dataArray)
   {
      super(context, dataArray);
      // Kept as the same list reference, so getCount and getView follow later changes the caller
      // makes to it.
      goodsList = dataArray;
      initImageLoadOption(); //初始化图片属性
      cartMap = ShoppingCartManager.cartMap; //初始化购物车Map
      mContext = (CommBaseActivity)context;
      // Runs once per adapter, before any sendLoacalBoardCast call that saveCartMap makes after a
      // cart refresh.
      mContext.initLocalBroadCastSendOpintion();
   }
   
   @Override
   public int getCount()
   {
      return goodsList.size();
   }
   
   @Override
   public Object getItem(int position)
   {
      return goodsList.get(position);
   }
   
   @Override
   public long getItemId(int position)
   {
      // The row position doubles as the ID; goods IDs are not used here.
      return position;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ViewHolder holder;
      // A new row is inflated only when there is no recycled view, and the holder keeps its child
      // lookups; a recycled row therefore gets every text, image and visibility reset below.
      if (convertView == null)
      {
          holder = new ViewHolder();
          convertView = layoutInflater.inflate(R.layout.item_main_hotgood_view, null, false);
          holder.goodsImg = (ImageView)convertView.findViewById(R.id.id_goods_image);
          holder.goodsName = (TextView)convertView.findViewById(R.id.id_goods_name);
          holder.goodsStock = (TextView)convertView.findViewById(R.id.id_goods_stock);
          holder.goodsPrice = (TextView)convertView.findViewById(R.id.id_goods_price);
          holder.buyNum = (TextView)convertView.findViewById(R.id.id_buy_num);
          holder.buyLimit = (TextView)convertView.findViewById(R.id.id_buy_limit);
          holder.addImg = (ImageView)convertView.findViewById(R.id.id_add_img);
          holder.desImg = (ImageView)convertView.findViewById(R.id.id_des_img);
          convertView.setTag(holder);
      } else
      {
          holder = (ViewHolder)convertView.getTag();
      }
      final BeanOfOthGoods goods = goodsList.get(position); //设置商品，商铺信息
      holder.goodsImg.setTag(goods);
      holder.goodsName.setText(goods.getHeadline());
      holder.goodsStock.setText("库存 " + goods.getCount()); //设置商品属性
      holder.goodsPrice.setText("￥" + goods.getPrice());
      holder.buyLimit.setText("起订量 " + goods.getMinBuyCount());
      holder.addImg.setImageResource(R.drawable.good_add_ic); //设置图片
      holder.desImg.setImageResource(R.drawable.good_des_ic);
      // Clears the bitmap first so a recycled row never shows the previous goods' image while the
      // new one loads or when the URL is blank.
      holder.goodsImg.setImageBitmap(null);
      final ImageView imageView = holder.goodsImg;
      String imgUrl = goods.getImage();
      if (imgUrl != null && imgUrl.trim().length() > 0)
      {
          ImageLoader.getInstance().displayImage(ConfigMain.imageIp + imgUrl, imageView, options);
      }
      // A cart entry makes the quantity and minus button visible; for example, with cart count 5
      // and minimum 5 the minus icon turns grey, because the count cannot go lower.
      BeanOfGoodsInCart goodsInCart = cartMap.get(goods.getGoodsID()); //处理取出当前商品是否在购物车中，在则设置数量，不在则设置默认值
      final int goodsStock = goods.getCount();
      final int minBuyCount = goods.getMinBuyCount();
      if (goodsInCart != null)
      {
         int cartCount = goodsInCart.getCount();
         if(cartCount <= minBuyCount) holder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
         holder.buyNum.setText(cartCount + "");
         holder.buyNum.setVisibility(View.VISIBLE);
         holder.desImg.setVisibility(View.VISIBLE);
      } else
      {
         // INVISIBLE keeps the minus button's space, while GONE removes the empty quantity text
         // from the layout.
         holder.desImg.setVisibility(View.INVISIBLE);
         holder.buyNum.setVisibility(View.GONE);
         holder.buyNum.setText("");
      }
      // With no stock the plus button is greyed and gets no new listener; the else branch attaches
      // the add logic only when stock is above zero.
      if (goodsStock <= 0) //库存为0时，设置商品禁用
      {
          holder.addImg.setClickable(false);
          holder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
      } else
      {
         final   ViewHolder    holderForListener = holder;
          holder.addImg.setOnClickListener(new View.OnClickListener()
          {
             @Override
               public void onClick(View v)
               {
                 // Records this row as the click target read by addShoppingCart or
                 // updateCartCount.
                 buyNum = holderForListener.buyNum;
                 desView = holderForListener.desImg;
                  ////设置购物车数量
                  String buyNumStr = holderForListener.buyNum.getText().toString();
                  int curNum;
                  // An empty quantity text marks goods that are not in the cart yet; the first add
                  // starts at the minimum order, e.g. minimum 5 and stock 20 adds 5, with minimum
                  // 0 it adds 1.
                  if(buyNumStr == null || buyNumStr.trim().length() == 0)
                  {
                     curNum = 1;
                     if (curNum <= minBuyCount)
                     {
                         curNum = minBuyCount;
                         // If the minimum order is greater than the stock (e.g. minimum 5, stock
                         // 3), the tap does nothing at all.
                         if (curNum > goodsStock)
                         {
                            return;
                         }
                         // The toast appears only when the jump skips past 1, to explain why more
                         // than one item was added.
                         if (minBuyCount != 1)
                         {
                            mContext.showToastL("该商品起订数量为" + minBuyCount);
                         }
                         //当前数量小于起定量时，往服务端增加相应数量BTN不能点击
                         holderForListener.desImg.setClickable(false);
                         holderForListener.desImg.setImageResource(R.drawable.comm_des_grey_ic);
                     }
                     addShoppingCart(goods, curNum);
                  } else //在购物车中
                  {
                     // For goods already in the cart the shown number goes up by one (e.g. "5"
                     // becomes 6), but never past the stock.
                     curNum = Integer.parseInt(holderForListener.buyNum.getText().toString()) + 1;
                     if(curNum > goodsStock)
                     {
                        return;
                     }
                     // The map entry is changed at once and the server is then told; the tap is
                     // ignored if the goods are not in the local map.
                     BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
                     if (cartObj == null) return;     
                     cartObj.setCount(curNum);
                     holderForListener.buyNum.setText(curNum + "");
                     updateCartCount(cartObj, 1, goods.getPrice() + "");
                     holderForListener.desImg.setClickable(true);
                     holderForListener.desImg.setImageResource(R.drawable.good_des_ic);
                  }
                  // Reaching the stock (e.g. count 6 with stock 6) greys and disables plus until
                  // minus lowers the count again.
                  if(curNum >= goodsStock)
                  {
                     holderForListener.addImg.setClickable(false); //不能再添加购物车
                     holderForListener.addImg.setImageResource(R.drawable.comm_add_grey_ic);
                  }
               }
          });
      }
      final   ViewHolder holderForListener =   holder;
      holderForListener.buyNum.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Only buyNum is recorded here; desView keeps whatever the last plus or minus tap set.
            buyNum = holderForListener.buyNum;
            final NumberSelectDialog   dialog   = new NumberSelectDialog(mContext);
            dialog.setOnPositiveListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View view)
               {
                  String str = dialog.getnum();
                  // The value "k" from the dialog means nothing was entered; entries above stock
                  // or below the minimum order only show a toast and leave the dialog open.
                  if(str.equals("k"))
                  {
                     mContext.showToastL("请输入个数");
                  }else if(Float.valueOf(str) > Float.valueOf(goods.getCount()))
                  {
                     mContext.showToastL("数量不能大于库存请重新输入");
                  }else if(Integer.valueOf(str) < minBuyCount)
                  {
                     mContext.showToastL("数量不能小于最小购买量");
                  }else
                  {
                     // At exactly the minimum order the minus button is disabled, otherwise
                     // enabled, matching the rule the plus and minus taps follow.
                     if(Integer.valueOf(str) == minBuyCount)
                     {
                        holderForListener.desImg.setClickable(false);
                        holderForListener.desImg.setImageResource(R.drawable.comm_des_grey_ic);
                     }else
                     {
                        holderForListener.desImg.setClickable(true);
                        holderForListener.desImg.setImageResource(R.drawable.good_des_ic);
                     }
                     dialog.dismiss();
                     holderForListener.buyNum.setText(str);
                     // The server is updated only for goods already in the cart; for others, only
                     // the shown number changes.
                     BeanOfGoodsInCart goodsInCart = cartMap.get(goods.getGoodsID());
                     if(goodsInCart != null)
                     {
                        BeanOfGoodsInCart   cartObj   = cartMap.get(goods.getGoodsID());
                        updateShoppingCartById(cartObj.getID(), str, -1, goods.getPrice() + "");
                     }
                  }
               }
            });
            dialog.setOnNegativeListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  dialog.dismiss();
               }
            });
            dialog.show();
         }
      });
      holder.desImg.setOnClickListener(new View.OnClickListener() //减少按钮小于最小购买量时，按钮设为灰色不可点击
      {
         @Override
         public void onClick(View v)
         {
            buyNum = holderForListener.buyNum;
            desView = holderForListener.desImg;
            int curNum = 0;
            String numStr = holderForListener.buyNum.getText().toString();
            // Only goods with a local cart entry can be decreased; without one the tap does
            // nothing.
            BeanOfGoodsInCart cartObj = cartMap.get(goods.getGoodsID());
            if(cartObj != null)
            {
               if(numStr == null || numStr.trim().length() <= 0) 
               {
                  if(cartObj == null) return;
                  cartMap.remove(goods.getGoodsID());
               }else
               {
                  curNum = Integer.parseInt(numStr);
                  // The count never drops below the minimum order; e.g. with minimum 5, a shown
                  // "5" ignores the tap and "6" becomes 5.
                  if(curNum <= minBuyCount) return;
                  // Going from 1 to 0 (possible only when the minimum is 0) removes the local
                  // entry, and updateCartCount then deletes it on the server.
                  if(curNum == 1)
                  {
                     if(cartObj != null) 
                     {
                        cartObj.setCount(0);
                        cartMap.remove(goods.getGoodsID());
                     }
                     curNum = 0;
                  }else
                  {
                     curNum -= 1;
                     if(cartObj != null) cartObj.setCount(curNum);
                  }
               }
               // After any decrease below stock the plus button works again, even if it was greyed
               // at the stock limit.
               if(curNum < goodsStock) //还能点击添加按钮时
               {
                  holderForListener.addImg.setClickable(true); 
                  holderForListener.addImg.setImageResource(R.drawable.good_add_ic);
               }
               if(curNum <= minBuyCount)
               {
                  holderForListener.desImg.setClickable(false);
                  holderForListener.desImg.setImageResource(R.drawable.comm_des_grey_ic);
               }
               // Passes the changed entry; updateCartCount decides between update and delete from
               // its count.
               updateCartCount(cartObj, -1, goods.getPrice() + "");
            }
         }
      });
      // A tap outside the buttons opens the detail screen with the goods ID, price as a string,
      // and shop name.
      convertView.setOnClickListener(new View.OnClickListener() //跳转详情
      {
         @Override
         public void onClick(View v)
         {
             Intent intent = new Intent(mContext, AcGoodsDetail_.class);
             intent.putExtra("goodsId", goods.getGoodsID());
             intent.putExtra("goodsPrice", goods.getPrice() + "");
             intent.putExtra("shopName", goods.getShopName());
             mContext.startActivity(intent);
         }
      });
      return convertView;
   }
   
   /**
    * Sends the goods, shop, user and count to the add endpoint; the progress dialog shown here is
    * closed in the callback.
    */
   private void addShoppingCart(BeanOfOthGoods goodsObj, final int count)
   {
      mContext.showProgressDialog();
      // Captured now because buyNum and desView may change before the response arrives.
      final TextView targetBuyNum = buyNum;
      final View targetDesView = desView;
      HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addShoppingCart), 
            AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).put("goodsId", goodsObj.getGoodsID()).put("count", count + "").put("shopId", goodsObj.getShopsID()).toParamMap(),
            new AjaxCallBack()
            {
               @Override
               public void callBack(AjaxStatus status)
               {
                  mContext.dissmissProgressDialog();
                  if(status != null)
                  {
                     try 
                     {
                       String result = status.getContentAsString();
                       if(result != null)
                       {
                          JSONObject jsonObj = new JSONObject(result);
                          // The row shows the count only when the JSON "result" field equals 1;
                          // any other value leaves the row as it was.
                          if(jsonObj.getInt("result") == 1)
                          {
                             targetBuyNum.setText(count + "");
                             targetBuyNum.setVisibility(View.VISIBLE);
                             targetDesView.setVisibility(View.VISIBLE);
                             // Reloads the full cart so the shared maps and the total include the
                             // new entry and its server-side ID.
                             getCartList();
                          }
                       }
                     } catch (Exception e)
                     {
                        // A body that is not JSON, or that has no int "result", ends up here and
                        // its exception message is shown as a toast.
                        mContext.showToastL(e.getMessage());
                     }
                  }else
                  {
                     mContext.showToastL("友好提示：网络错误，请稍后重试");
                  }
               }
            }
            );
   }
   
   /**
    * 修改购物车数量，如果数量为0则删除购物车信息
    */
   private void updateCartCount(BeanOfGoodsInCart cartObj, int changeType, String goodsPrice)
   {
      // Its dismissal happens in whichever request callback ends this chain.
      mContext.showProgressDialog();
      
      String cartId = cartObj.getID();
      int count = cartObj.getCount();
      // A local entry with no cart ID cannot be addressed on the server, so the cart is fetched
      // first to learn the ID; the flag then means 0 update, 1 delete.
      if(cartId == null || cartId.trim().length() == 0)
      {
         int changeFlag = 0;  //0、修改商品数量  1、删除商品
         if(count <= 0) changeFlag = 1;
         getCartList(cartObj.getGoodsID(), changeFlag, count + "", changeType);
         return;
      }
      // A positive count is sent as an update; a count of zero or less deletes the entry by its
      // ID.
      if(count > 0)
      {
         updateShoppingCartById(cartId, count + "", changeType, goodsPrice);
      }else
      {
         delShoppingCartById(cartObj.getID(), goodsPrice);
      }
   }
   private void updateShoppingCartById( String cartID, final String count, int changeType, final String goodsPrice)
   {
      //修改购物车
      final TextView targetBuyNum = buyNum;
      // Sends the cart ID and the new count; any non-null response body counts as success, the
      // number is written back to the captured row, and the cart is reloaded.
      HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart),
            AddingMap.getNewInstance().put("ID", cartID).put("Count", count).toParamMap(),
            new AjaxCallBack()
            {
               @Override
               public void callBack(AjaxStatus status)
               {
                  mContext.dissmissProgressDialog();
                  if(status != null)
                  {
                     try 
                     {
                       String result = status.getContentAsString();
                       if(result != null)
                       {
                          targetBuyNum.setText(count);
                          getCartList();
                       }
                     } catch (Exception e)
                     {
                        mContext.showToastL(e.getMessage());
                     }
                  }else
                  {
                     mContext.showToastL("友好提示：网络错误，请稍后重试");
                  }
               }
            }
       );
   }
   /**
    * Deletes one cart entry for the current user; any non-null response body counts as success, so
    * the row is emptied and the cart reloaded.
    */
   private void delShoppingCartById( String cartID, final String goodsPrice )
   {
      final TextView targetBuyNum = buyNum;
      final View targetDesView = desView;
      HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delShoppingCartById), 
            AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid() + "").put("ID", cartID).toParamMap(), 
            new AjaxCallBack()
            {
              @Override
              public void callBack(AjaxStatus status)
              {
               mContext.dissmissProgressDialog();
               if(status != null)
               {
                  try 
                  {
                    String result = status.getContentAsString();
                    if(result != null)
                    {
                       // Empty quantity text is what the plus listener later reads as "not in the
                       // cart".
                       targetBuyNum.setText("");
                       targetDesView.setVisibility(View.INVISIBLE);
                       getCartList();
                    }
                  } catch (Exception e)
                  {
                     mContext.showToastL(e.getMessage());
                  }
               }else
               {
                  mContext.showToastL("友好提示：网络错误，请稍后重试");
               }
              }
            });
   }
   //购物车ID为空时，重新获取购物车列表后再修改或删除该商品
   private void getCartList(final String goodsId, final int changeFlag, final String count, final int changeType)
   {
      // Captured before the request so they can be put back into the shared fields after parsing;
      // a row clicked meanwhile would otherwise receive this row's update.
      final TextView targetBuyNum = buyNum;
      final View targetDesView = desView;
      HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
            new AjaxCallBack()
            {
               @Override
               public void callBack(AjaxStatus status)
               {
                if (status != null)
                {
                   try
                  {
                     String cartData = status.getContentAsString();
                     if (cartData != null)
                     {
                        Gson gson = new Gson();
                        // The body must be a JSON array of shops, each with its goods list; a
                        // parse failure lands in the catch, which shows the network toast and
                        // closes the progress dialog.
                        List<BeanOfCart> cartList = gson.fromJson(cartData, new TypeToken<List<BeanOfCart>>(){}.getType());
                        buyNum = targetBuyNum;
                        desView = targetDesView;
                        saveCartMap(cartList, goodsId, changeFlag, count, changeType);
                     }else
                     {
                        mContext.showToastL("友好提示：网络错误，请稍后重试");
                        mContext.dissmissProgressDialog();
                     }
                  } catch (Exception e)
                  {
                     mContext.showToastL("友好提示：网络错误，请稍后重试");
                     mContext.dissmissProgressDialog();
                  }
               } else
               {
                  mContext.showToastL("友好提示：网络错误，请稍后重试");
                  mContext.dissmissProgressDialog();
               }
               }
         });
   }
   /**
    * Rebuilds the goods-ID map and the total from a fresh cart list, then updates or deletes the
    * target goods using the cart ID just received; unlike the one-argument version it does not
    * rebuild the per-shop map or send a broadcast.
    */
   private void saveCartMap(List<BeanOfCart> cartList, String goodsId, int changeFlag, String count, int changeType)
   { 
      // The total counts only goods with stock above zero and state 1; e.g. a price of 2.50 and
      // count 3 adds 7.50.
      ShoppingCartManager.totalMoney = new BigDecimal(0.0);
      BigDecimal totalMoney = ShoppingCartManager.totalMoney;
      
      Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
      cartMap.clear();
      
      for (BeanOfCart cartObj : cartList)
      {
         List<BeanOfGoodsInCart> goodsList = cartObj.getGl();// 商品列表
         for(BeanOfGoodsInCart goodsObj : goodsList)
         {
            cartMap.put(goodsObj.getGoodsID(), goodsObj);
            int    countTem   = goodsObj.getStock();
            int    state      = goodsObj.getState();
            if(countTem > 0 && state == 1)
            {
               BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
               BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
               totalMoney = totalMoney.add(priceBD.multiply(cntBD));
            }
         }
      }
      ShoppingCartManager.totalMoney = totalMoney;
      
      // If the target goods are missing from the fresh cart, no request follows and the progress
      // dialog stays open.
      BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
      if(cartObj != null)
      {
         if(changeFlag == 0)
         {
            updateShoppingCartById(cartObj.getID(), count, changeType, cartObj.getGoodsPrice());
         }else
         {
            delShoppingCartById(cartObj.getID(), cartObj.getGoodsPrice());
         }
      }
   }
   /**
    * Reloads the cart after a successful change and refreshes every shared cart structure; a null
    * status or body is ignored.
    */
   private void getCartList()
   {
      HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), 
            AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
            new AjaxCallBack()
            {
             @Override
            public void callBack(AjaxStatus status)
            {
               if (status != null)
               {
                  try
                 {
                    String cartData = status.getContentAsString();
                    if (cartData != null)
                    {
                       Gson gson = new Gson();
                       List<BeanOfCart> cartList = gson.fromJson(cartData, new TypeToken<List<BeanOfCart>>(){}.getType());
                       // An exception while parsing is swallowed, which leaves the previous shared
                       // maps and total unchanged.
                       saveCartMap(cartList);
                    }
                 } catch (Exception e)
                 {
                    
                 }
              }
            }
         });
   }
   /**
    * Rebuilds the goods-ID map, the per-shop map and the rounded total from a full cart list, then
    * notifies listeners.
    */
   private void saveCartMap(List<BeanOfCart> cartList)
   { 
      ShoppingCartManager.totalMoney = BigDecimal.ZERO; // 购物车总金额
      // Both maps are cleared before refilling, so goods the server no longer returns disappear
      // from them.
      Map<String, List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
      BigDecimal totalMoney = ShoppingCartManager.totalMoney;
      Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
      cartMap.clear();
      cartMapForCate.clear();
      for (BeanOfCart cartObj : cartList)
      {
         List<BeanOfGoodsInCart> goodsList = cartObj.getGl();// 商品列表
         for(BeanOfGoodsInCart goodsObj : goodsList)
         {
            List<BeanOfGoodsInCart> cartListTemp;
            // Groups cart goods by shop ID in arrival order, creating the list the first time a
            // shop appears.
            if(cartMapForCate.containsKey(goodsObj.getShopID())) //按商铺分类
            {
               cartListTemp = cartMapForCate.get(goodsObj.getShopID());
               cartListTemp.add(goodsObj);
            }else
            {
               cartListTemp = new ArrayList<BeanOfGoodsInCart>();
               cartListTemp.add(goodsObj);
               cartMapForCate.put(goodsObj.getShopID(), cartListTemp);
            }
            
            cartMap.put(goodsObj.getGoodsID(), goodsObj);
            int    countTem   = goodsObj.getStock();
            int    state      = goodsObj.getState();
            if(countTem > 0 && state == 1) //库存大于0，并且是上架状态 
            {
               BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
               BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
               totalMoney = totalMoney.add(priceBD.multiply(cntBD));
            }
         }
      }
      // Rounds to two decimals with ties going down; e.g. 7.505 becomes 7.50 and 7.506 becomes
      // 7.51.
      ShoppingCartManager.totalMoney = totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
      // Sent last, once both maps and the total are complete, so receivers read a consistent cart.
      mContext.sendLoacalBoardCast("dataChange");
   }
   
   /**
    * Caches the eight child views of one row, stored in the row's tag so each lookup runs only
    * once per inflation.
    */
   class ViewHolder
   {
      ImageView goodsImg; // 商品图片
      TextView    goodsName;   //商品名称
      TextView    goodsStock;  //库存
      TextView    goodsPrice;  //商品价格
      TextView    buyNum;  //购买数量
      TextView    buyLimit;  //起定量
      ImageView addImg;  //加号控制数量增加
      ImageView desImg;  //减号控制数量减少
   }
}
