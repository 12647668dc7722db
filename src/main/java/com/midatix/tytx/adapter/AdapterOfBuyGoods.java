/*
 * Shows goods as list rows with plus, minus and count controls that change the user's shopping
 * cart on the server. getView binds each row and reads the shared ShoppingCartManager.cartMap to
 * decide whether a count is shown. The click handlers first store the row's count and minus views
 * in the buyNum and desView fields, then call addShoppingCart, updateCartCount or
 * updateShoppingCartById. Each of these sends an HTTP request whose callback writes the result
 * into the captured views and calls getCartList. getCartList reloads the whole cart, rebuilds the
 * shared maps and total, and broadcasts "dataChange". When a cart entry has no server ID,
 * updateCartCount first fetches the cart to find the record, then updates or deletes it.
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

public class AdapterOfBuyGoods extends BaseOfAdapter {
    /**
     * Hosting activity, used for toasts, the progress dialog, opening the detail screen and
     * sending the cart-change broadcast.
     */
    private CommBaseActivity mContext;
    /**
     * Count view of the row last clicked. Each request method copies it into a local final, so its
     * callback updates that row even if another row is clicked before the reply.
     */
    private TextView buyNum;
    /**
     * Minus button of the row last clicked, captured by the request methods in the same way as
     * buyNum.
     */
    private View desView;
    /**
     * Same map object as ShoppingCartManager.cartMap, keyed by goods ID. It stays current because
     * both saveCartMap methods clear and refill that map in place rather than replacing it.
     */
    private Map<String, BeanOfGoodsInCart> cartMap;
    /**
     * The context must be a CommBaseActivity, because the cast below throws ClassCastException
     * otherwise. The goods list is kept by reference, not copied.
     */
    public AdapterOfBuyGoods(Context context, List<BeanOfGoods> dataArray) {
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

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the view lookups cached in their ViewHolder tag. New rows inflate
        // the layout and cache them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_buy_goods_layout, null, false);
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.id_goods_image);
            holder.goodsName = (TextView) convertView.findViewById(R.id.id_goods_name);
            holder.shopName = (TextView) convertView.findViewById(R.id.id_goods_comp);
            holder.goodsStock = (TextView) convertView.findViewById(R.id.id_stocknumber);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.id_goods_price);
            holder.buyNum = (TextView) convertView.findViewById(R.id.id_buy_num);
            holder.buyLimit = (TextView) convertView.findViewById(R.id.id_buy_limit);
            holder.addImg = (ImageView) convertView.findViewById(R.id.id_goods_add);
            holder.desImg = (ImageView) convertView.findViewById(R.id.id_goods_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners are recreated on every bind and capture this holder and item. A recycled
        // row's handlers therefore always act on the item it currently shows.
        final ViewHolder finalHolder = holder;
        final BeanOfGoods cur = goodsList.get(position);
        holder.goodsImg.setTag(cur);
        holder.goodsName.setText(cur.getHeadline());
        holder.shopName.setText(cur.getShopName());
        holder.goodsStock.setText("库存："+cur.getCount());
        holder.goodsPrice.setText("￥"+cur.getPrice());
        holder.buyLimit.setText("起订量："+cur.getMinBuyCount());
        // Resets both icons because a recycled row may still carry grey icons from its previous
        // item. The checks below grey them again where needed.
        holder.addImg.setImageResource(R.drawable.good_add_ic);
        holder.desImg.setImageResource(R.drawable.good_des_ic);
        holder.addImg.setTag(cur.getGoodsId());
        holder.desImg.setTag(cur.getGoodsId());
        // Clears the previous item's bitmap so a recycled row shows nothing while loading or when
        // the item has no image URL.
        holder.goodsImg.setImageBitmap(null);
        /*****************显示商品图片**************/
        final String imgUrl = cur.getImage();
        if(imgUrl!=null && imgUrl.trim().length()>0){
            ImageLoader.getInstance().displayImage(imgUrl, holder.goodsImg, options);
        }
        /*****************其他信息显示************/
        final BeanOfGoodsInCart cartObj = cartMap.get(cur.getGoodsId());
        final int goodsStock = cur.getCount();
        final int minBuyCount = cur.getMinBuyCount();
        if(cartObj!=null){
            int buyCount = cartObj.getCount();
            // The minus icon is greyed at or below the minimum order. For example, with a minimum
            // of 3 and a cart count of 3, decrementing would go under the minimum.
            if(buyCount<=minBuyCount){
                holder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
            }
            holder.buyNum.setText(buyCount+"");
            holder.desImg.setVisibility(View.VISIBLE);
            holder.buyNum.setVisibility(View.VISIBLE);
        }else{
            holder.desImg.setVisibility(View.INVISIBLE);
            holder.buyNum.setVisibility(View.GONE);
            // Empty text is how both the plus and minus handlers recognise an item that is not in
            // the cart yet.
            holder.buyNum.setText("");
        }
        // Out-of-stock items get no plus listener and a grey plus icon.
        if(goodsStock>0){
            holder.addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyNum=finalHolder.buyNum;
                    desView=finalHolder.desImg;
                    String curBuyNum = finalHolder.buyNum.getText().toString();
                   int num=1;
                        // On the first add, num starts at 1 and is raised to minBuyCount when that
                        // is 1 or more. With minimum 3 and stock 5, 3 is requested. With minimum 6
                        // and stock 5, nothing happens. With minimum 0, 1 is requested.
                        if(curBuyNum==null || curBuyNum.trim().length()==0){
                            if(num<=minBuyCount){
                                num=minBuyCount;
                                if(num>goodsStock){
                                    return;
                                }
                                if(minBuyCount!=1){
                                    mContext.showToastL("该商品起订数量为"+minBuyCount);
                                }
                                // The minus button is disabled because the new entry sits exactly
                                // at the minimum.
                                finalHolder.desImg.setClickable(false);
                                finalHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
                            }
                            // The count text is filled in only by the request callback, and only
                            // when the server returns result 1.
                            addShoppingCart(cur,num);
                        }else{
                            // Later adds request one more than shown. For example, shown 4 with
                            // stock 5 sends 5, and the check below then greys the plus icon.
                            num = Integer.parseInt(finalHolder.buyNum.getText().toString())+1;
                            if(num>goodsStock){//如果购买个数大于库存则返回
                                return;
                            }
                            // An existing entry is required because updateCartCount reads its
                            // server ID and its new count.
                            BeanOfGoodsInCart cartObj = cartMap.get(cur.getGoodsId());
                            if(cartObj==null){
                                return;
                            }
                            // The local count is set before the request because updateCartCount
                            // sends the entry's stored count.
                            cartObj.setCount(num);
                            finalHolder.buyNum.setText(num+"");
                            updateCartCount(cartObj,1,cur.getPrice()+"");
                            finalHolder.desImg.setClickable(true);
                            finalHolder.desImg.setImageResource(R.drawable.good_des_ic);
                        }
                   // Greys the plus icon once the count reaches the stock.
                   if(num>=goodsStock){
                        finalHolder.addImg.setClickable(false);
                        finalHolder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
                   }
                }
            });
        }else{
            holder.addImg.setClickable(false);
            holder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
        }

        holder.buyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count can also be set directly through a number dialog.
                final NumberSelectDialog dialog = new NumberSelectDialog(mContext);
                buyNum=finalHolder.buyNum;
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = dialog.getnum();
                        // The dialog value "k" is treated as no entry, and the user is asked to
                        // enter a number.
                        if(str.equals("k")){
                            mContext.showToastL("请输入个数");
                        }else if(Float.valueOf(str)>Float.valueOf(cur.getCount())){
                            mContext.showToastL("数量不能大于库存请重新输入");
                        }else if(Integer.parseInt(str)<minBuyCount){
                            mContext.showToastL("数量不能小于最小购买量");
                        }else{
                            if(Integer.parseInt(str)==minBuyCount){
                                finalHolder.desImg.setClickable(false);
                                finalHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
                            }else{
                                finalHolder.desImg.setClickable(true);
                                finalHolder.desImg.setImageResource(R.drawable.good_des_ic);
                            }
                            // An entered count equal to the stock greys the plus icon.
                            if (Integer.valueOf(str).equals(cur.getCount())) {
                                finalHolder.addImg.setImageResource(R.drawable.comm_add_grey_ic);
                            } else {
                                finalHolder.addImg.setImageResource(R.drawable.good_add_ic);
                            }
                            dialog.dismiss();
                            // The text changes even when the item has no cart entry. A request is
                            // sent only when an entry exists.
                            finalHolder.buyNum.setText(str);
                            BeanOfGoodsInCart cartObj2 = cartMap.get(cur.getGoodsId());
                            if(cartObj2!=null){
                                cartObj2 = cartMap.get(cur.getGoodsId());
                                updateShoppingCartById(cartObj2.getID(),str,-1,cur.getPrice() + "");
                            }
                        }
                    }
                });
                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        holder.desImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this row's views so the request started below updates this row.
                buyNum=finalHolder.buyNum;
                desView=finalHolder.desImg;
                String curBuyNum = finalHolder.buyNum.getText().toString();
                int num = 0;
                BeanOfGoodsInCart cartObj = cartMap.get(cur.getGoodsId());
                if(cartObj==null){
                    return;
                }
                if(curBuyNum!=null && curBuyNum.trim().length()>0){
                    num = Integer.parseInt(curBuyNum);
                    // The count never goes below the minimum: shown 3 with minimum 3 does nothing.
                    // The num == 1 branch is therefore reached only when minBuyCount is 0 or less.
                    // It removes the entry and sets its count to 0, so updateCartCount deletes the
                    // server record.
                    if(num<=minBuyCount){
                        return;
                    }
                    if(num==1){
                        /*****删减********/
                        if(cartObj!=null){
                            cartObj.setCount(0);
                            cartMap.remove(cur.getGoodsId());
                        }
                        num =0;
                    }else{
                        num = num-1;
                        if(cartObj!=null){
                            cartObj.setCount(num);
                        }
                    }
                }else{
                    // No count is shown but an entry exists. The local entry is removed and its
                    // count left as stored, so updateCartCount acts on that stored count.
                    if(cartObj==null){
                        return;
                    }
                    cartMap.remove(cur.getGoodsId());
                }
                //恢复+可以用
                if(num<goodsStock){
                    finalHolder.addImg.setClickable(true);
                    finalHolder.addImg.setImageResource(R.drawable.good_add_ic);
                }
                //-号变灰不能用
                if(num<=minBuyCount){
                    finalHolder.desImg.setClickable(false);
                    finalHolder.desImg.setImageResource(R.drawable.comm_des_grey_ic);
                }
                // The count text is not changed here. The request callback writes the new count or
                // clears the row.
                updateCartCount(cartObj,-1,cur.getPrice()+"");
            }
        });

        // Tapping the row opens the goods detail screen with the goods ID, price and shop name.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AcGoodsDetail_.class);
                intent.putExtra("goodsId",cur.getGoodsId());
                intent.putExtra("goodsPrice",cur.getPrice());
                intent.putExtra("shopName",cur.getShopName());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private List<BeanOfGoods> goodsList;
    /**
     * Caches a row's child views so recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView shopName;
        TextView goodsStock;
        TextView goodsPrice;
        TextView buyNum;
        TextView buyLimit;
        ImageView addImg;
        ImageView desImg;
    }

    /**
     * Adds a new cart record for the goods with the given count, sent with the user ID and shop
     * ID. It runs with the progress dialog shown.
     */
    private void addShoppingCart(BeanOfGoods goodsObj,final int count){
        // Captures the current row's views before the asynchronous request.
        final TextView buyNum = this.buyNum;
        final View desView = this.desView;
        mContext.showProgressDialog();
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addShoppingCart), AddingMap.getNewInstance()
                .put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
                .put("goodsId",goodsObj.getGoodsId())
                .put("count",count+"")
                .put("shopId",goodsObj.getShopId())
                .toParamMap(),new AjaxCallBack(){

            @Override
            public void callBack(AjaxStatus status) {
                mContext.dissmissProgressDialog();
                if (status != null) {
                    try {
                        String content = status.getContentAsString();
                        if (content != null){
                            JSONObject oj =  new JSONObject(content);
                            // A result of 1 is the only success signal checked. Any other value
                            // leaves the row unchanged.
                            if(oj.getInt("result")==1){
                                buyNum.setText(count+"");
                                desView.setVisibility(View.VISIBLE);
                                buyNum.setVisibility(View.VISIBLE);
                                // The reload puts the new entry, with its server ID, into cartMap,
                                // which later plus and minus clicks look up.
                                getCartList();
                            }
                        }
                    } catch (Exception e) {
                        mContext.showToastL(e.getMessage());
                    }
                } else {
                    mContext.showToastL("友好提示：网络错误，请稍后重试");
                }
            }
        });
    }

    /**
     * Sends the entry's current count to the server. changeType is 1 for plus and -1 for minus.
     * The progress dialog shown here is dismissed by whichever request callback ends the chain.
     */
    private void updateCartCount(BeanOfGoodsInCart cartObj,int changeType,String goodsPrice){
        mContext.showProgressDialog();
        String goodsID = cartObj.getID();
        int count = cartObj.getCount();
        // Without a server ID, the cart is fetched first to find the record. changeFlag 1 asks for
        // deletion when the count is 0 or less, and 0 asks for an update.
        if(goodsID==null || goodsID.trim().length()==0){
            int changeFlag=0;
            if(count<=0){
                changeFlag = 1;
            }
            getCartList(cartObj.getGoodsID(),changeFlag,count+"",changeType);
        }else{
            // A positive count updates the record and zero deletes it. For example, a minus click
            // from 1 with minimum 0 gives count 0, which deletes the record.
            if(count>0){
                updateShoppingCartById(goodsID,count+"",changeType,goodsPrice);
            }else{
                delShoppingCartById(cartObj.getID(),goodsPrice);
            }
        }

    }

    /**
     * Sets the server record with this ID to the given count, then reloads the cart.
     */
    private void updateShoppingCartById(String id, final String count,int changeType,String goodsPrice){
        final TextView buyNum = this.buyNum;
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart), AddingMap.getNewInstance()
                .put("ID",id)
                .put("Count",count)
                .toParamMap(),new AjaxCallBack(){

            @Override
            public void callBack(AjaxStatus status) {
                mContext.dissmissProgressDialog();
                if (status != null) {
                    try {
                        String content = status.getContentAsString();
                        if (content != null){
                            // Writes the count into the captured view on any non-null reply. The
                            // body is not parsed.
                            buyNum.setText(count);
                            getCartList();
                        }
                    } catch (Exception e) {
                        mContext.showToastL(e.getMessage());
                    }
                } else {
                    mContext.showToastL("友好提示：网络错误，请稍后重试");
                }
            }
        });
    }

    /**
     * Deletes the user's cart record with this ID. The callback returns the row to its not-in-cart
     * look, matching getView's else branch.
     */
    private void delShoppingCartById(String id,String goodsPrice){
        final TextView buyNum = this.buyNum;
        final View desView = this.desView;
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delShoppingCartById), AddingMap.getNewInstance()
                .put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid()+"")
                .put("ID",id)
                .toParamMap(),new AjaxCallBack(){

            @Override
            public void callBack(AjaxStatus status) {
                mContext.dissmissProgressDialog();
                if (status != null) {
                    try {
                        String content = status.getContentAsString();
                        if (content != null){
                           buyNum.setText("");
                            desView.setVisibility(View.INVISIBLE);
                            buyNum.setVisibility(View.GONE);
                            getCartList();
                        }
                    } catch (Exception e) {
                        mContext.showToastL(e.getMessage());
                    }
                } else {
                    mContext.showToastL("友好提示：网络错误，请稍后重试");
                }
            }
        });
    }

    /**
     * Fetches the cart to find the server record for goodsId. saveCartMap then updates it with
     * count (changeFlag 0) or deletes it (otherwise).
     */
    private void getCartList(final String goodsId,final int changeFlag,final String count,final int changeType){
        final TextView buyNum = this.buyNum;
        final View desView = this.desView;
         //先读一遍购物车内容，取得购物车记录后再更新或删除
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), AddingMap.getNewInstance()
                .put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
                .toParamMap(),new AjaxCallBack(){

            @Override
            public void callBack(AjaxStatus status) {
                if (status != null) {
                    try {
                        String content = status.getContentAsString();
                        if (content != null){
                            Gson gson = new Gson();
                            List<BeanOfCart> cartList = gson.fromJson(content, new TypeToken<List<BeanOfCart>>() {}.getType());
                            // Restores the fields so the update or delete started from saveCartMap
                            // captures this row's views, not those of a row clicked since.
                            AdapterOfBuyGoods.this.buyNum = buyNum;
                            AdapterOfBuyGoods.this.desView = desView;
                            saveCartMap(cartList,goodsId,changeFlag,count,changeType);
                        }else{
                            // The dialog is dismissed here because no follow-up request will run
                            // to do it.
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

    /**
     * Rebuilds cartMap and the total from the fetched cart, then runs the pending update or delete
     * for goodsId. Shop grouping, rounding and the broadcast come later, from the getCartList call
     * in that request's callback.
     */
    private void saveCartMap(List<BeanOfCart> cartList,String goodsId,int changeFlag,String count,int changeType){
        ShoppingCartManager.totalMoney = new BigDecimal(0.0);
        BigDecimal totalMoney = ShoppingCartManager.totalMoney;
        Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
        cartMap.clear();
        for(BeanOfCart cartObj:cartList){
            List<BeanOfGoodsInCart> cartList2 = cartObj.getGl();
            for(BeanOfGoodsInCart goodsObj : cartList2){
               cartMap.put(goodsObj.getGoodsID(), goodsObj);
                int countTem = goodsObj.getStock();
                int state = goodsObj.getState();
                // Only items with stock above 0 and state 1 count toward the total. For example,
                // price "12.50" with count 3 adds 37.50.
                if(countTem>0 && state==1){
                    BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
                    BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
                    totalMoney = totalMoney.add(priceBD.multiply(cntBD));
                }
            }
        }
        ShoppingCartManager.totalMoney = totalMoney;
        // If goodsId is not in the fetched cart, no request is sent.
        BeanOfGoodsInCart cartObj = cartMap.get(goodsId);
        if(cartObj!=null){
            if(changeFlag==0){
                updateShoppingCartById(cartObj.getID(),count,changeType,cartObj.getGoodsPrice());
            }else{
                delShoppingCartById(cartObj.getID(),cartObj.getGoodsPrice());
            }
        }
    }

    /**
     * Quietly reloads the cart after a change. Null replies and parse errors are ignored, leaving
     * the shared maps as they were.
     */
    private void getCartList(){
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), AddingMap.getNewInstance()
                .put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
                .toParamMap(),new AjaxCallBack(){

            @Override
            public void callBack(AjaxStatus status) {
                if (status != null) {
                    try {
                        String content = status.getContentAsString();
                        if (content != null){
                            Gson gson = new Gson();
                            List<BeanOfCart> cartList = gson.fromJson(content, new TypeToken<List<BeanOfCart>>() {}.getType());
                            saveCartMap(cartList);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Rebuilds both shared maps and the total from the server cart. The result is rounded to cents
     * and announced with a "dataChange" broadcast.
     */
    private void saveCartMap(List<BeanOfCart> cartList) {
        ShoppingCartManager.totalMoney = BigDecimal.ZERO;
        Map<String,List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
        Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
        cartMap.clear();
        cartMapForCate.clear();
        for (BeanOfCart cartObj : cartList) {
            List<BeanOfGoodsInCart> cartList2 = cartObj.getGl();
            for (BeanOfGoodsInCart goodsObj : cartList2) {
                // Groups items by shop ID, appending to the shop's list or creating it on first
                // sight.
                if(cartMapForCate.containsKey(goodsObj.getShopID())){
                    List<BeanOfGoodsInCart> cartListTemp = cartMapForCate.get(goodsObj.getShopID());
                    cartListTemp.add(goodsObj);
                }else{
                    List<BeanOfGoodsInCart> cartListTemp = new ArrayList<BeanOfGoodsInCart>();
                    cartListTemp.add(goodsObj);
                    cartMapForCate.put(goodsObj.getShopID(),cartListTemp);
                }
                // If a goods ID appears twice, the later item replaces the earlier one in cartMap.
                cartMap.put(goodsObj.getGoodsID(), goodsObj);
                int countTem = goodsObj.getStock();
                int state = goodsObj.getState();
                if(countTem>0 && state==1){
                    BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
                    BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
                    ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.add(priceBD.multiply(cntBD));
                }
            }
        }
        // ROUND_HALF_DOWN rounds exact halves down: 37.125 becomes 37.12, while 37.126 becomes
        // 37.13.
        ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.setScale(2,BigDecimal.ROUND_HALF_DOWN);
        // Notifies listeners in the app that the cart maps and total have changed.
        mContext.sendLoacalBoardCast("dataChange");
    }

}
