/*
 * Shows the user's shopping cart, fetched from a server, as one inflated block per shop with one
 * row per goods item, and keeps check boxes, quantities and money figures in step with the server
 * and with the static state in ShoppingCartManager. onResume clears the container and calls
 * getCartList, whose reply flows through getMinBuyCount and saveCartMap (shared maps and totals)
 * into showCartList (views and listeners). Selection and quantity changes end in changeShopTotal,
 * which re-reads the views and posts the checked items to a discount service through
 * getfavorableitem; a fresh GUID per request means only the latest reply is applied. The action
 * button either validates and opens order confirmation or, in edit mode, deletes checked rows and
 * reloads. Several helpers find check boxes by child position, so they depend on the nesting of
 * the inflated shop and row layouts.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.midatix.tytx.comm.CommBaseActivity;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.cart_page_layout)
public class AcCartPage extends CommBaseActivity implements OnClickListener {
    /**
     * GUID of the most recent discount request. getfavorableitem overwrites it before each post,
     * and its callback applies a reply only when the reply's Flag_GUID equals it, so replies to
     * earlier, superseded requests are dropped. It is static, so every instance of this activity
     * shares it.
     */
    static String uuid;
    @ViewById(R.id.id_item_content)
    LinearLayout itemContent;
    @ViewById(R.id.id_no_goods)
    TextView noGoodsTV;
    @ViewById(R.id.my_edit)
    ImageView editImg;
    @ViewById(R.id.id_complete_delete)
    TextView completeTV;
    @ViewById(R.id.id_all_selected)
    CheckBox allSelected;
    @ViewById(R.id.id_action_btn)
    Button actionBtn;
    @ViewById(R.id.id_total_money)
    TextView totalSelMoney;
    // 购物车内所有商品
    private Map<String, BeanOfGoodsInCart> cartMap;
    /**
     * True in checkout mode, where the button reads 结算 and only listed, in-stock rows may stay
     * checked; editCart sets it false for delete mode, where any row may be checked.
     */
    private boolean editFlag;
    private String userId;
    /**
     * Sum of price times quantity over the checked rows, rebuilt from the view texts by
     * changeShopTotal; the discount reply subtracts its discounts from this value.
     */
    private BigDecimal selTotalMoney = new BigDecimal(0);
    /**
     * Starting checked state for the shop and row check boxes built by showCartList, and the
     * choice in saveCartMap between showing the full total or zero. complete sets it true and
     * changLocalCartMap sets it false.
     */
    private boolean isCheck = true;
    /**
     * Set true by a successful bulk delete; while true, saveCartMap sends the "reload_cate"
     * broadcast after each load.
     */
    boolean isDel = false;

    /**
     * Shows the combined discount (TotleDiscount plus the reduction) from the latest discount
     * reply.
     */
    @ViewById(R.id.id_total_desmoney)
    TextView tv_desTmoney;

    /**
     * Shows the selected total minus all discounts, from the latest discount reply.
     */
    @ViewById(R.id.id_total_realmoney)
    TextView tv_RTmoney;

    /**
     * Grid of the currently chosen gifts, one per gift group, bound to
     * ShoppingCartManager.giftFlist.
     */
    @ViewById(R.id.cp_gv_give)
    NoScrollGridView gv_give;

    /**
     * Shows the PreDiscount reduction; visible only while that value is non-zero.
     */
    @ViewById(R.id.cp_tv_discountmoney)
    TextView tv_discountmoney;

    /**
     * Lists the reduction descriptions from PreActList_DiffStr; expanded and collapsed by
     * showCutDetail.
     */
    @ViewById(R.id.cp_lv_cutdetail)
    MyListView lv_cutdetail;

    /**
     * Arrow icon beside the reduction details; its drawable mirrors whether lv_cutdetail is
     * expanded.
     */
    @ViewById(R.id.cp_iv_cutdetail)
    ImageView iv_cutdetail;

    /**
     * Reduction row, shown only when the discount reply carries a non-zero PreDiscount and hidden
     * when the cart is empty.
     */
    @ViewById(R.id.cp_pl_cutdown)
    RelativeLayout rl_cutdown;


    /**
     * Clickable header that toggles the reduction detail list through showCutDetail.
     */
    @ViewById(R.id.cp_ll_cutdetail)
    LinearLayout ll_cutdetail;

    /**
     * Gift row; visible only when the discount reply lists gifts, and clicking it opens
     * GiftPopwindow.
     */
    @ViewById(R.id.cp_rl_gift)
    RelativeLayout rl_gift;


    /**
     * Whether the reduction detail list is currently expanded; showCutDetail flips it on each
     * click.
     */
    Boolean SCtype = false;

    /**
     * Root layout used as the anchor when the gift popup is shown at the bottom of the screen.
     */
    @ViewById(R.id.cp_ll_all)
    LinearLayout ll_all;
    /**
     * Animated GIF shown while a discount calculation is pending; the matching reply hides it
     * again.
     */
    @ViewById(R.id.cp_gt_compute)
    GifView gt_compute;
    /**
     * Holds the discount figures; hidden while a calculation is pending and shown once the
     * matching reply is applied.
     */
    @ViewById(R.id.cp_ll_compute)
    LinearLayout ll_compute;

    /**
     * Gift groups parsed from PreActList_Add, where each inner list holds the alternatives for one
     * group. The first entry of each group becomes the default in giftFlist, and GiftPopwindow
     * builds its list from this field, which stays null until a reply with gifts arrives.
     */
    List<List<BeanOfGift>> giftcombo;

    /**
     * 初始化布局
     */
    @AfterViews
    void initView() {
        // Empties the shared chosen-coupon collection before the page loads, so a coupon chosen
        // earlier does not carry over into this cart view.
        ShoppingCartManager.OptCoupon.clear();
        super.init("购物车");
        initData();
        // Sets the spinner animation used by gt_compute while discounts are being calculated.
        gt_compute.setGifImage(R.drawable.combo_compute);
        initImageLoadOption();
        // Prepares local broadcast sending, then registers to receive "dataChange"; the receiving
        // override below only forwards to the base class.
        initLocalBroadCastSendOpintion();
        initLocalBroadCastRecOpintion(new IntentFilter("dataChange"));
    }

    /**
     * Runs once from initView and shows the cached total at once, before onResume reloads the
     * cart. cartMap is the same map object as ShoppingCartManager.cartMap, so saveCartMap's clear
     * and put calls, and removals here, are seen on both sides.
     */
    private void initData() {
        editFlag = true;
        // Appending "" turns the stored uid into the string form sent as UserID in every cart
        // request.
        userId = ShareUserInfoUtil.getUserInfo(mContext).getUid() + "";
        cartMap = ShoppingCartManager.cartMap;
        selTotalMoney = ShoppingCartManager.OtotalMoney;
        // ROUND_HALF_DOWN at two places: 12.345 becomes 12.34, while 12.346 becomes 12.35.
        totalSelMoney.setText("￥" + selTotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
    }

    // 获取购物车商品列表
    private void getCartList() {
        // The progress dialog opened here is closed by this callback and also by each
        // minimum-count callback started afterwards.
        showProgressDialog();
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList),
                AddingMap.getNewInstance().put("UserID", userId).toParamMap(), new AjaxCallBack() {
                    @Override
                    public void callBack(AjaxStatus status) {
                        dissmissProgressDialog();
                        try {
                            if (status != null) {
                                String result = status.getContentAsString();
                                if (result != null) {
                                    Gson gson = new Gson();
                                    // The reply is a top-level JSON array of shops, each holding
                                    // its goods in Gl.
                                    List<BeanOfCart> cartList = gson.fromJson(result,
                                            new TypeToken<List<BeanOfCart>>() {
                                            }.getType());
                                    // An empty cart shows the empty-cart text, hides the reduction
                                    // and gift panels, collapses the detail arrow and locks the
                                    // select-all box unchecked; otherwise select-all starts
                                    // checked and clickable.
                                    if (cartList.size() == 0) {
                                        noGoodsTV.setVisibility(View.VISIBLE);
                                        rl_cutdown.setVisibility(View.GONE);
                                        ll_cutdetail.setVisibility(View.GONE);
                                        rl_gift.setVisibility(View.GONE);
                                        gv_give.setVisibility(View.GONE);
                                        lv_cutdetail.setVisibility(View.GONE);
                                        iv_cutdetail.setImageDrawable(getResources().getDrawable(R.drawable.privilege_open));
                                        allSelected.setChecked(false);
                                        allSelected.setClickable(false);
                                    } else {
                                        noGoodsTV.setVisibility(View.GONE);
                                        allSelected.setChecked(true);
                                        allSelected.setClickable(true);
                                    }
                                    // Runs for an empty list too, so saveCartMap still resets the
                                    // shared totals and maps to zero.
                                    getMinBuyCount(cartList);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    // 获取商品最小购买量
    private void getMinBuyCount(List<BeanOfCart> cartList) {
        // Sends one minimum-count request per goods item without waiting for replies, then
        // continues to saveCartMap straight away. Each reply later sets the count on the same bean
        // the row listeners hold, so minBuyCount keeps its parsed value until that reply arrives.
        for (BeanOfCart cartObj : cartList) {
            for (final BeanOfGoodsInCart goodsObj : cartObj.getGl()) {
                getMinBuyCountM(goodsObj);
            }
        }
        saveCartMap(cartList);
    }

    // 获取商品最小购买量
    private void getMinBuyCountM(final BeanOfGoodsInCart goodsObj) {
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getMinBuyCountById),
                AddingMap.getNewInstance().put("GoodsID", goodsObj.getGoodsID()).toParamMap(), new AjaxCallBack() {
                    @Override
                    public void callBack(AjaxStatus status) {
                        dissmissProgressDialog();
                        if (status != null) {
                            try {
                                String result = status.getContentAsString();
                                if (result != null) {
                                    // The body must be a plain integer; any other text throws, and
                                    // the exception message is shown as a toast.
                                    goodsObj.setMinBuyCount(Integer.parseInt(result));
                                }
                            } catch (Exception e) {
                                showToastL(e.getMessage());
                            }
                        } else {
                            showToastL("友好提示：" + "网络错误，请稍后重试");
                        }
                    }
                });
    }

    // 保存购物车
    private void saveCartMap(List<BeanOfCart> cartList) {

        // Rebuilds all shared cart state from scratch: both totals go to zero and both maps are
        // cleared before being refilled from this reply.
        ShoppingCartManager.totalMoney = BigDecimal.ZERO; //总价
        ShoppingCartManager.OtotalMoney = BigDecimal.ZERO;
        Map<String, List<BeanOfGoodsInCart>> cartMapForCate = ShoppingCartManager.cartMapForCate;
        Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
        cartMap.clear();
        cartMapForCate.clear();
        for (BeanOfCart cartObj : cartList) {

            //细化列表
            List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
            for (BeanOfGoodsInCart goodsObj : goodsList) {
                List<BeanOfGoodsInCart> cartListTemp;
                //以商铺ID为Key分组
                if (cartMapForCate.containsKey(goodsObj.getShopID())) {
                    cartListTemp = cartMapForCate.get(goodsObj.getShopID());
                    cartListTemp.add(goodsObj);
                } else {
                    cartListTemp = new ArrayList<BeanOfGoodsInCart>();
                    cartListTemp.add(goodsObj);
                    cartMapForCate.put(goodsObj.getShopID(), cartListTemp);
                }
                //以商品ID为Key
                cartMap.put(goodsObj.getGoodsID(), goodsObj);
                //计算总价
                int count = goodsObj.getStock(); //库存
                int state = goodsObj.getState(); // 商品状态
                // Only goods on sale (state 1) with stock above zero count toward the totals. For
                // example, price 9.90 with count 3 adds 29.70, while the same item with stock 0
                // adds nothing.
                if (count > 0 && state == 1) { // state=1 上架 其他 下架
                    BigDecimal cntBD = new BigDecimal(goodsObj.getCount()); //数量
                    BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice()); // 单价
                    ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.add(priceBD.multiply(cntBD));
                    ShoppingCartManager.OtotalMoney = ShoppingCartManager.OtotalMoney.add(priceBD.multiply(cntBD));

                }
            }
        }
        // Rounding happens once, after summing, so unrounded line amounts are added before the
        // total is cut to two places.
        ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        ShoppingCartManager.OtotalMoney = ShoppingCartManager.OtotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        // Tells listeners of "dataChange" that the shared totals have been recalculated.
        sendLoacalBoardCast("dataChange");

        // The header shows the full total only when rows are being built checked; the discount and
        // final labels are zeroed until a discount reply fills them.
        if (isCheck) {
            totalSelMoney.setText("￥" + ShoppingCartManager.totalMoney.toString());
        } else {
            totalSelMoney.setText("￥0.00");
        }
        tv_desTmoney.setText("￥0.00");
        tv_RTmoney.setText("￥0.00");
        if (isDel) {
            sendLoacalBoardCast("reload_cate");
        }

        // Builds the views only after the shared maps are complete, so the row listeners can look
        // goods up in cartMap.
        showCartList(cartList);
    }

    // 显示购物车列表
    private void showCartList(List<BeanOfCart> cartList) {
        // Appends to itemContent without clearing it, so callers must remove the old views first,
        // as onResume and changLocalCartMap do. Shops with no goods get no block. Other methods
        // expect each shop view's first child to hold the shop header at index 0 and the goods
        // rows from index 1.
        for (final BeanOfCart cartObj : cartList) {
            List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
            if (goodsList == null || goodsList.size() == 0) { // 没有物品
                continue;
            }
            final View temView = infla.inflate(R.layout.item_cart_order_cell_layout, null, false);
            CheckBox checkBox = (CheckBox) temView.findViewById(R.id.id_select_all_item);

            TextView goodsComp = (TextView) temView.findViewById(R.id.id_goods_comp);
            final View goodsCompView = temView.findViewById(R.id.id_to_shop);
            // The shop box carries its BeanOfCart as a tag so action can read the shop's minimum
            // order price; its clicks go to this activity's onClick.
            checkBox.setChecked(isCheck);
            checkBox.setTag(cartObj);
            checkBox.setOnClickListener(this);
            goodsComp.setText(cartObj.getShopName());
            goodsCompView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Opens the shop's own search page, passing a text built from the shop's
                    // minimum delivery price.
                    Intent intent = new Intent(mContext, AcSearchInShop_.class);
                    intent.putExtra("shopId", cartObj.getShopID());
                    intent.putExtra("shopName", cartObj.getShopName());
                    intent.putExtra("pstj", "满" + cartObj.getShopMinPrice() + "起送");
                    startActivity(intent);
                }
            });
            LinearLayout itemItemConTem = (LinearLayout) temView.findViewById(R.id.id_item_con);
            for (int i = 0; i < goodsList.size(); i++) {
                final View itemViewTem = infla.inflate(R.layout.item_item_cart_order_good_layout, null, false);

                final BeanOfGoodsInCart goodsObj = goodsList.get(i);
                final CheckBox itemCheckBox = (CheckBox) itemViewTem.findViewById(R.id.id_select_item);
                ImageView goodsImg = (ImageView) itemViewTem.findViewById(R.id.id_item_good_img);
                String imgUrl = goodsObj.getImage();
                // Loads the picture only for a non-blank path, prefixed with ConfigMain.imageIp
                // and using the options set up by initImageLoadOption.
                if (imgUrl != null && imgUrl.trim().length() > 0) {
                    ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImage(), goodsImg, options);
                }
                TextView goodsName = (TextView) itemViewTem.findViewById(R.id.id_goods_name);
                goodsName.setText(goodsObj.getGoodsName());

                TextView goodsPrice = (TextView) itemViewTem.findViewById(R.id.id_goods_price);
                // changeShopTotal later parses this text back after stripping "￥", so its format
                // must stay a plain number after the sign.
                goodsPrice.setText("￥" + goodsObj.getGoodsPrice());
                int count = goodsObj.getCount();

                final TextView goodsNum = (TextView) itemViewTem.findViewById(R.id.id_goods_num);
                goodsNum.setText("x" + count);
                final TextView buyNum = (TextView) itemViewTem.findViewById(R.id.id_buy_num);
                // Plain integer text, read back by changeShopTotal with Integer.parseInt.
                buyNum.setText(count + "");
                final ImageView addImg = (ImageView) itemViewTem.findViewById(R.id.id_add_img);
                final ImageView desImg = (ImageView) itemViewTem.findViewById(R.id.id_des_img);
                View toDetail = itemViewTem.findViewById(R.id.id_to_detail);
                final int goodsStock = goodsObj.getStock();
                final int state = goodsObj.getState();
                // The bean tag on the row check box is how action, changeShopTotal, setfavTag and
                // onClick find the goods behind a row.
                itemCheckBox.setTag(goodsObj);
                itemCheckBox.setOnClickListener(this);
                // Only goods on sale with stock get working quantity controls; any other row
                // starts unchecked, greys both buttons and also unchecks its shop box and the
                // select-all box.
                if (state == 1 && goodsStock > 0) {
                    itemCheckBox.setChecked(isCheck);
                    addImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // At stock the add button is disabled without a request. If one more
                            // reaches stock, add is greyed now but the request still goes out:
                            // with stock 5 and count 4, the tap sends count 5 and leaves add
                            // disabled. Passing the minimum re-enables the minus button.
                            int curNum = goodsObj.getCount();
                            if (curNum >= goodsStock) {
                                addImg.setClickable(false);
                                addImg.setImageResource(R.drawable.comm_add_grey_ic);
                            } else {
                                if (curNum + 1 == goodsStock) {
                                    addImg.setClickable(false);
                                    addImg.setImageResource(R.drawable.comm_add_grey_ic);
                                }
                                int minBuyCount = goodsObj.getMinBuyCount();
                                if (curNum + 1 > minBuyCount) {
                                    if (!desImg.isClickable()) {
                                        desImg.setClickable(true);
                                        desImg.setImageResource(R.drawable.good_des_ic);
                                    }
                                }
                                // The row's views go into shared fields because
                                // updateShoppingCartById's callback writes the new count into
                                // them; a tap on another row before the reply returns changes
                                // which views that reply updates.
                                goodsCheckB = itemCheckBox;
                                goodsNumTV = goodsNum;
                                buyNumTV = buyNum;
                                desView = desImg;
                                showProgressDialog();
                                updateShoppingCartById(goodsObj, 1);
                            }
                        }
                    });

                    buyNum.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The count before the dialog is kept so that only the difference is
                            // sent once the user confirms.
                            final int minBuyCounts = goodsObj.getMinBuyCount();
                            final NumberSelectDialog dialog = new NumberSelectDialog(mContext);
                            final int original = goodsObj.getCount();
                            goodsCheckB = itemCheckBox;
                            goodsNumTV = goodsNum;
                            buyNumTV = buyNum;
                            dialog.setOnPositiveListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    String str = dialog.getnum();
                                    // getnum returns "k" when nothing usable was entered, which
                                    // triggers this prompt instead of an update.
                                    if (str.equals("k")) {
                                        showToastL("请输入个数");
                                    } else if (Float.valueOf(str) > Float.valueOf(goodsObj.getStock())) {
                                        showToastL("数量不能大于库存请重新输入");
                                    } else if (Integer.valueOf(str) < minBuyCounts) {
                                        showToastL("数量不能小于最小购买量");
                                    } else {
                                        if (Integer.valueOf(str) == minBuyCounts) {
                                            desImg.setClickable(false);
                                            desImg.setImageResource(R.drawable.comm_des_grey_ic);
                                        } else {
                                            desImg.setClickable(true);
                                            desImg.setImageResource(R.drawable.good_des_ic);
                                        }
                                        // If the entered number equals the current count, the add
                                        // icon is drawn grey; otherwise add is re-enabled.
                                        if (Integer.valueOf(str).equals(goodsObj.getCount())) {
                                            addImg.setImageResource(R.drawable.comm_add_grey_ic);
                                        } else {
                                            addImg.setClickable(true);
                                            addImg.setImageResource(R.drawable.good_add_ic);
                                        }
                                        dialog.dismiss();
                                        buyNum.setText(str);
                                        goodsNum.setText("x" + str);
                                        // Updates only goods still present in cartMap. With an
                                        // original count of 3 and an entry of 7, the change sent
                                        // is 4, so the server receives Count 7.
                                        BeanOfGoodsInCart goodsInCart = cartMap.get(goodsObj.getGoodsID());
                                        if (goodsInCart != null) {
                                            updateShoppingCartById(goodsObj, Integer.valueOf(str) - original);
                                        }


                                    }

                                }
                            });
                            dialog.setOnNegativeListener(new OnClickListener() {
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                    desImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            // Keeps the views of the row last touched, as the add handler does,
                            // since the update and delete callbacks read desView and the text
                            // fields.
                            goodsCheckB = itemCheckBox;
                            goodsNumTV = goodsNum;
                            buyNumTV = buyNum;
                            desView = desImg;
                            int curNum = goodsObj.getCount();
                            int minBuyCount = goodsObj.getMinBuyCount();
                            // At or below the minimum the button is disabled; the toast appears
                            // only when the minimum is not 1. With minimum 2 and count 3, a tap
                            // sends count 2 and greys the button, since curNum - 1 equals the
                            // minimum.
                            if (curNum <= minBuyCount) {
                                if (minBuyCount != 1) {
                                    showToastS("该商品最低起订量为" + minBuyCount);

                                }
                                desImg.setClickable(false);
                                desImg.setImageResource(R.drawable.comm_des_grey_ic);
                            } else {
                                if (curNum - 1 == minBuyCount) {
                                    desImg.setClickable(false);
                                    desImg.setImageResource(R.drawable.comm_des_grey_ic);
                                }
                                if (curNum - 1 < Integer.valueOf(goodsObj.getStock())) {
                                    addImg.setClickable(true);
                                    addImg.setImageResource(R.drawable.good_add_ic);
                                } else {
                                    addImg.setClickable(false);
                                    addImg.setImageResource(R.drawable.comm_add_grey_ic);
                                }
                                showProgressDialog();
                                // Reachable only when minBuyCount is below 1, because curNum must
                                // exceed it; for example, minimum 0 and count 1 removes the row
                                // through delShoppingCartById instead of updating it to 0.
                                if (curNum == 1) { // 完全删除
                                    delShoppingCartById(goodsObj);
                                } else {
                                    updateShoppingCartById(goodsObj, -1);
                                }
                            }
                        }
                    });
                } else {
                    // Unsellable row: forced unchecked, and it pulls the shop and select-all boxes
                    // off as well.
                    itemCheckBox.setChecked(false);
                    checkBox.setChecked(false);
                    allSelected.setChecked(false);
                    addImg.setImageResource(R.drawable.comm_add_grey_ic);
                    desImg.setImageResource(R.drawable.comm_des_grey_ic);
                }

                toDetail.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Opens the goods detail page with the item's ID, price and shop name.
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

            // Runs once per shop block added, so a cart with three shops recomputes three times;
            // each pass covers the blocks added so far, and only the last covers them all.
            changeShopTotal();
        }
    }

    /**
     * Views of the row most recently changed through its add, minus or count controls. Row
     * listeners set them and the update and delete callbacks read them; desView is also how
     * delShoppingCartById finds the row to remove.
     */
    View desView;
    TextView goodsNumTV;
    TextView buyNumTV;
    CheckBox goodsCheckB;

    // 改变总金额
    private void changeMoney(BeanOfGoodsInCart cartObj, int change) {
        // Adds price times change to both shared totals, so a negative change reduces them: price
        // 9.50 with change -2 takes 19.00 off. The change == 1 branch yields the same result as
        // price times 1. The totals are written back only after changeShopTotal runs, then
        // "dataChange" is broadcast.
        BigDecimal totalMoneyOfAll = ShoppingCartManager.totalMoney;
        BigDecimal OtotalMoneyOfAll = ShoppingCartManager.OtotalMoney;
        if (change == 1) {
            totalMoneyOfAll = totalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice())); // 加上一件商品的金额
            OtotalMoneyOfAll = OtotalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice()));
        } else {
            totalMoneyOfAll = totalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice()).multiply(new BigDecimal(change))); // 加上 变化数量*价格
            OtotalMoneyOfAll = OtotalMoneyOfAll.add(new BigDecimal(cartObj.getGoodsPrice()).multiply(new BigDecimal(change)));
        }

        changeShopTotal();

        ShoppingCartManager.totalMoney = totalMoneyOfAll;
        ShoppingCartManager.OtotalMoney = OtotalMoneyOfAll;
        sendLoacalBoardCast("dataChange");
    }

    // 编辑
    @Click(R.id.my_edit)
    void editCart() {
        // Delete mode: all rows are cleared through the same path as a select-all click, and
        // because editFlag is already false, unsellable rows may then be checked.
        editFlag = false;
        editImg.setVisibility(View.GONE);
        completeTV.setVisibility(View.VISIBLE);
        actionBtn.setText("删除");
        allSelected.setChecked(false);
        // Called directly because setChecked does not fire the @Click handler, so the rows must be
        // updated here by hand.
        allSelectedClick();
    }

    // 完成
    @Click(R.id.id_complete_delete)
    void complete() {
        // Back to checkout mode with everything checked; since editFlag is true again, itemChecked
        // unchecks unsellable rows during this pass. It also runs after each successful bulk
        // delete.
        editFlag = true;
        editImg.setVisibility(View.VISIBLE);
        completeTV.setVisibility(View.GONE);
        actionBtn.setText("结算");
        isCheck = true;
        allSelected.setChecked(true);
        allSelectedClick();

        // Replaces the header figure that changeShopTotal just wrote with the shared totalMoney.
        totalSelMoney.setText("￥" + ShoppingCartManager.totalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
    }

    // 结算 / 删除
    @Click(R.id.id_action_btn)
    void action() {
        // Fills the shared selCartMap before opening the order screen, so that screen gets the
        // checked goods grouped by shop through ShoppingCartManager.
        Map<String, List<BeanOfGoodsInCart>> selCartMap = ShoppingCartManager.selCartMap;
        List<BeanOfGoodsInCart> cartListTem = new ArrayList<BeanOfGoodsInCart>();
        List<View> viewList = new ArrayList<View>();
        if (editFlag) {
            selCartMap.clear();
            for (int i = 0; i < itemContent.getChildCount(); i++) {
                ViewGroup contentVG = (ViewGroup) ((ViewGroup) itemContent.getChildAt(i)).getChildAt(0);
                CheckBox itemAllCB = (CheckBox) contentVG.findViewById(R.id.id_select_all_item);
                // Walks each shop group: index 0 is the header, and rows start at index 1.
                if (contentVG.getChildCount() >= 1) {
                    List<BeanOfGoodsInCart> selCartList = null;
                    BeanOfCart cartObj = (BeanOfCart) itemAllCB.getTag();
                    BigDecimal moneyForShopBD = new BigDecimal(0);
                    for (int j = 1; j < contentVG.getChildCount(); j++) {
                        CheckBox itemCheckBox = (CheckBox) contentVG.getChildAt(j).findViewById(R.id.id_select_item);
                        if (itemCheckBox.isChecked()) {
                            BeanOfGoodsInCart goodsObj = (BeanOfGoodsInCart) itemCheckBox.getTag();
                            int state = goodsObj.getState();
                            // A checked item that is not on sale stops checkout at once with a
                            // dialog; selCartMap keeps whatever was added before that point.
                            if (state != 1) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("您购买的商品" + goodsObj.getGoodsName() + "已下架");
                                builder.setTitle("购买失败");
                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                return;
                            }
                            moneyForShopBD = moneyForShopBD.add(new BigDecimal(goodsObj.getCount()).multiply(new BigDecimal(goodsObj.getGoodsPrice())));
                            if (selCartList == null) {
                                selCartList = new ArrayList<BeanOfGoodsInCart>();
                            }
                            selCartList.add(goodsObj);
                            // One list per shop block is registered under its ShopID the first
                            // time; later checked items in the same block go into that same list
                            // object.
                            if (!selCartMap.containsKey(goodsObj.getShopID())) {
                                selCartMap.put(goodsObj.getShopID(), selCartList);
                            }

                        }

                    }
                    // Shops with nothing checked are skipped. Otherwise the shop's subtotal must
                    // reach its minimum: minimum 20.00 with 15.50 selected shows a shortfall of
                    // 4.50 and stops.
                    BigDecimal minPrice = new BigDecimal(cartObj.getShopMinPrice()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    if (moneyForShopBD.compareTo(BigDecimal.ZERO) > 0) {
                        if (moneyForShopBD.compareTo(minPrice) < 0) {
                            BigDecimal levMoney = minPrice.subtract(moneyForShopBD).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("您在'" + cartObj.getShopName() + "'" + "购买的商品未达到起送金额，" + "起送金额为"
                                    + minPrice.toString() + "元，" + "尚需" + levMoney.toString() + "元");
                            builder.setTitle("购买失败");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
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
            }


            // Nothing checked in any shop means no order screen, only a prompt.
            if (selCartMap.size() == 0) {
                showToastL("请选择要结算的商品！");
                return;
            }
            Intent intent = new Intent(mContext, AcOrderMakeSure_.class);
            startActivity(intent);
            //确认订单
        } else {
            // Delete mode: gathers the checked row IDs into a comma list, and the views to drop,
            // taking the whole shop view when its shop box is checked and single rows otherwise.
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
                            sb.append(cartObj.getID()).append(",");
                            cartListTem.add(cartObj);
                            if (!itemAllCB.isChecked()) {
                                viewList.add(contentVG.getChildAt(j));
                            }

                        }
                    }

                }
            }
            String cartIds = sb.toString();
            if (cartIds == null || cartIds.trim().length() == 0) {
                showToastL("请选择要删除的商品！");
                return;
            } else {
                // Drops the trailing comma, so "12,15," becomes "12,15".
                cartIds = cartIds.substring(0, sb.toString().length() - 1);
                delCartByIds(cartIds, cartListTem, viewList);
            }
            // Zeroes the final amount as soon as the delete request is sent, before its reply
            // arrives.
            tv_RTmoney.setText("￥0.00");
        }


    }

    // 根据ID删除购物车商品
    private void delCartByIds(final String cartIds, final List<BeanOfGoodsInCart> cartListTem, final List<View> viewList) {
        // Sends all IDs in one request; the reply's "msg" field is the number of rows deleted, and
        // only a positive number counts as success.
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
                                    JSONObject jsOb = new JSONObject(result);
                                    int count = jsOb.getInt("msg");
                                    if (count > 0) {//删除成功
                                        isDel = true;
                                        showToastL("删除成功！");
                                        // 修改本地数据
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
                            showToastL("友好提示：" + "网络错误，请稍后重试");
                        }
                    }
                });
    }

    // 更改本地购物车
    private void changLocalCartMap(List<BeanOfGoodsInCart> cartListTem, List<View> viewList) {
        // 商品列表
        for (int i = 0; i < cartListTem.size(); i++) {
            // Removes the deleted goods from the shared cartMap before the reload replaces it
            // anyway; viewList is not read here because every view is removed and rebuilt.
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
     * Recomputes everything from the views, not from the beans, by parsing each checked row's
     * price text and quantity text. For example, "￥12.50" with quantity 2 adds 25.00 to both the
     * shop and overall totals, and adds 2 to the shop's item count. With no shop blocks, nothing
     * is updated and no request is sent.
     */
    void changeShopTotal() {
        List<BeanOfGoodsInCart> cargoodslist = new ArrayList<BeanOfGoodsInCart>(); // 每次选完创建新集合 取选择的商品信息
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
                    BigDecimal itemTotalMoney = new BigDecimal(priceTV.getText().toString().replace("￥", ""))
                            .multiply(new BigDecimal(num));
                    shopMoneyBD = shopMoneyBD.add(itemTotalMoney);
                    selTotalMoney = selTotalMoney.add(itemTotalMoney);
                    selNum = selNum + num;
                    cargoodslist.add((BeanOfGoodsInCart) itemCB.getTag());
                }
            }
            TextView shopMoneyTV = (TextView) eachShopVG.findViewById(R.id.id_item_money);
            TextView shopNumTV = (TextView) eachShopVG.findViewById(R.id.id_shop_sel_num);
            shopMoneyTV.setText("￥" + shopMoneyBD.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
            shopNumTV.setText("共选择" + selNum + "件");
            totalSelMoney.setText("￥" + selTotalMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
            // Posts inside the shop loop, so each pass sends the checked goods collected so far;
            // because every post renews the GUID, only the last reply, which covers all shops, is
            // applied.
            getfavorableitem(cargoodslist);
        }
    }

    @Click(R.id.id_all_selected)
    void allSelectedClick() {

        // Shows the shared total or zero at once, pushes the new state to every shop box and row,
        // then lets changeShopTotal replace the header with the recomputed figure.
        boolean isChecked = allSelected.isChecked();
        if (isChecked) {
            totalSelMoney.setText("￥" + ShoppingCartManager.totalMoney.toString());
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

        // Receives clicks from the shop and row check boxes built in showCartList; by the time
        // this runs, the box has already toggled itself.
        switch (viewTem.getId()) {
            case R.id.id_select_all_item:
                // The shop box sits inside the header, so its grandparent is the group holding the
                // header and the rows.
                ViewGroup contentVG = (ViewGroup) viewTem.getParent().getParent();
                boolean isChecked = ((CheckBox) viewTem).isChecked();
                itemChecked(contentVG, isChecked);
                changeShopTotal();
                break;
            case R.id.id_select_item:

                final BeanOfGoodsInCart goodsObj = (BeanOfGoodsInCart) viewTem.getTag();
                final int state = goodsObj.getState();
                final int stock = goodsObj.getStock();
                // In checkout mode only sellable rows may be toggled; any other row shows a
                // sold-out or delisted toast and is unchecked again. In edit mode any row passes.
                if ((state == 1 && stock > 0) || !editFlag) {
                    // The row box is three levels below the shop group: box, row layout, row view,
                    // then the group.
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
            default:
                break;
        }

    }

    /**
     * The shop box is the first child of the header at index 0. It becomes checked only if every
     * row is checked: with three rows and two checked it stays unchecked. The select-all box is
     * then updated to match.
     */
    private void itemAllChecked(ViewGroup viewGroupTem) {
        CheckBox itemAllCB = (CheckBox) ((ViewGroup) viewGroupTem.getChildAt(0)).getChildAt(0);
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
     * Sets every row in one shop. In checkout mode, checking skips unsellable rows and unchecks
     * the shop box again.
     */
    private void itemChecked(ViewGroup contentVG, boolean isChecked) {
        for (int i = 1; i < contentVG.getChildCount(); i++) {
            CheckBox itemCheckBox = (CheckBox) ((ViewGroup) contentVG.getChildAt(i)).findViewById(R.id.id_select_item);
            final BeanOfGoodsInCart goodsObj = (BeanOfGoodsInCart) itemCheckBox.getTag();
            itemCheckBox.setChecked(isChecked);
            if (isChecked && editFlag) {
                final int state = goodsObj.getState();
                final int stock = goodsObj.getStock();
                if (state != 1 || stock <= 0) {
                    itemCheckBox.setChecked(false);
                    CheckBox shopCheckBox = (CheckBox) contentVG.getChildAt(0).findViewById(R.id.id_select_all_item);
                    shopCheckBox.setChecked(false);
                }
            }
        }
        // Unchecking any shop clears select-all; checking a shop while select-all is off rechecks
        // whether every shop is now checked.
        if (!isChecked && allSelected.isChecked()) {
            allSelected.setChecked(false);
        } else if (isChecked && !allSelected.isChecked()) {
            changeAllCbByItemAllCb(contentVG);
        }
    }

    /**
     * Two levels above the shop group is itemContent; select-all is checked only when every shop
     * box in it is checked.
     */
    private void changeAllCbByItemAllCb(ViewGroup contentVG) {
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

    // 根据商品ID 修改购物车
    private void updateShoppingCartById(final BeanOfGoodsInCart cartObj, final int change) {
        // Sends the new absolute count rather than the change: count 3 with change -1 sends "2".
        // The local bean, texts and totals change only after a non-null reply, whose content is
        // not inspected.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updateShoppingCart),
                AddingMap.getNewInstance().put("ID", cartObj.getID())
                        .put("Count", (cartObj.getCount() + change) + "").toParamMap(), new AjaxCallBack() {
                    @Override
                    public void callBack(AjaxStatus status) {
                        dissmissProgressDialog();
                        if (status != null) {
                            try {
                                String result = status.getContentAsString();
                                if (result != null) {
                                    cartObj.setCount(cartObj.getCount() + change);
                                    int curNum = cartObj.getCount();
                                    goodsNumTV.setText("x" + curNum);
                                    buyNumTV.setText(curNum + "");
                                    changeMoney(cartObj, change);
                                    BeanOfGoodsInCart cartTem = cartMap.get(cartObj.getGoodsID());
                                    // Recomputes from the views after the row texts show the new
                                    // count, so the parsed quantity is current.
                                    changeShopTotal();
                                    if (cartTem != null) {
                                        cartTem.setCount(curNum);
                                    }
                                    // Tells listeners of "reload_cate" that a cart quantity has
                                    // changed.
                                    sendLoacalBoardCast("reload_cate");
                                }
                            } catch (Exception e) {
                                showToastL(e.getMessage());
                            }
                        } else {
                            showToastL("友好提示：" + "网络错误，请稍后重试");
                        }
                    }
                });
    }

    // 根据商品ID 删除购物车
    private void delShoppingCartById(final BeanOfGoodsInCart cartObj) {
        // Removes one cart line on the server, then finds its row through desView, which the minus
        // handler set before this call.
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
                                    ViewGroup contentVG = (ViewGroup) desView.getParent().getParent().getParent();
                                    // Two children means the header plus this single row, so the
                                    // whole shop block is removed; otherwise only this row goes.
                                    if (contentVG.getChildCount() == 2) {
                                        ((ViewGroup) contentVG.getParent().getParent()).removeView((View) contentVG.getParent());
                                    } else {
                                        contentVG.removeView((View) desView.getParent().getParent());
                                    }
                                    cartMap.remove(cartObj.getGoodsID());
                                    sendLoacalBoardCast("reload_cate");
                                    // Subtracts one unit price, matching the count of 1 this path
                                    // starts from.
                                    changeMoney(cartObj, -1);
                                    changeShopTotal();
                                }
                            } catch (Exception e) {
                                showToastL("友好提示：" + "网络错误，请稍后重试");
                            }
                        } else {
                            showToastL("友好提示：" + "网络错误，请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void recLocalBroadCast(Intent intent) {
        super.recLocalBroadCast(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds from the server every time the page returns to the foreground, including the
        // first time it is shown.
        itemContent.removeAllViews();
        getCartList();
    }

    /**
     * Calculates the discount over every goods item in the given shops, checked or not, with no
     * GUID check on the reply. It subtracts the rounded TotleDiscount from OtotalMoney and stores
     * the result as totalMoney.
     */
    public void getfavorable(List<BeanOfCart> cartList) {
        List<BeanOfGoodsInCart> cargoodlist = new ArrayList<BeanOfGoodsInCart>();
        List<Object[]> strlite = new ArrayList<Object[]>();
        for (BeanOfCart bean : cartList) {
            cargoodlist.addAll(bean.getGl());
        }
        for (BeanOfGoodsInCart bean : cargoodlist) {
            // Each goods item is sent as a triple of GoodsID, count and ShopID, serialised by
            // CombinationParams.reString.
            Object[] array = {bean.getGoodsID(), bean.getCount(), bean.getShopID()};
            strlite.add(array);
        }
        UUID uuid = UUID.randomUUID();
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.CALCULATIONTOTAL),
                AddingMap.getNewInstance().put("GoodsInfo", CombinationParams.reString(strlite))
                        .put("GUID", uuid.toString()).toParamMap(), new AjaxCallBack() {

                    @Override
                    public void callBack(AjaxStatus Status) {
                        try {
                            JSONObject object = new JSONObject(Status.getContentAsString());
                            BigDecimal totalMoneyOfAll = ShoppingCartManager.OtotalMoney;
                            totalMoneyOfAll = totalMoneyOfAll.subtract(new BigDecimal(object.getDouble("TotleDiscount")).setScale(2, BigDecimal.ROUND_HALF_DOWN));
                            tv_desTmoney.setText("¥" + String.valueOf(object.getDouble("TotleDiscount")));
                            tv_RTmoney.setText("¥" + totalMoneyOfAll.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
                            ShoppingCartManager.totalMoney = totalMoneyOfAll;
                            sendLoacalBoardCast("dataChange");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the spinner and hides the amounts until the matching reply arrives; a reply with a
     * different Flag_GUID changes nothing and leaves the spinner running.
     */
    public void getfavorableitem(List<BeanOfGoodsInCart> cartList) {
        gt_compute.setVisibility(View.VISIBLE);
        ll_compute.setVisibility(View.GONE);
        List<Object[]> strlite = new ArrayList<Object[]>();
        for (BeanOfGoodsInCart bean : cartList) {
            Object[] array = {bean.getGoodsID(), bean.getCount(), bean.getShopID()};
            strlite.add(array);
        }
        // A new GUID replaces the previous one before every post, so earlier requests lose their
        // claim to the display.
        uuid = UUID.randomUUID().toString();
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.CALCULATIONTOTAL),
                AddingMap.getNewInstance().put("GoodsInfo", CombinationParams.reString(strlite)).put("GUID", uuid).toParamMap(), new AjaxCallBack() {

                    @Override
                    public void callBack(AjaxStatus Status) {
                        try {
                            if (Status != null) {

                                JSONObject object = new JSONObject(Status.getContentAsString());
                                // 只处理最近一次请求的结果
                                if (uuid.toString().equals(object.getString("Flag_GUID"))) {
                                    // A non-zero PreDiscount shows the reduction row and its
                                    // detail list and is kept as ShoppingCartManager.cutdown; zero
                                    // hides and collapses both and sets cutdown to zero.
                                    if (object.getDouble("PreDiscount") != 0) {
                                        rl_cutdown.setVisibility(View.VISIBLE);
                                        ll_cutdetail.setVisibility(View.VISIBLE);
                                        tv_discountmoney.setText("已减：" + String.valueOf(object.getDouble("PreDiscount")));
                                        ShoppingCartManager.cutdown = BigDecimal.valueOf(object.getDouble("PreDiscount"));
                                        setCutDeatial(object.getString("PreActList_DiffStr"));
                                    } else {
                                        rl_cutdown.setVisibility(View.GONE);
                                        ll_cutdetail.setVisibility(View.GONE);

                                        lv_cutdetail.setVisibility(View.GONE);
                                        iv_cutdetail.setImageDrawable(getResources().getDrawable(R.drawable.privilege_open));
                                        ShoppingCartManager.cutdown = new BigDecimal(0.00);
                                    }
                                    // An array value ending in "[]" means no coupons. Otherwise
                                    // each element is a list of BeanOfCoupon, and the nested lists
                                    // replace ShoppingCartManager.UserCoupon.
                                    if (!object.getString("CouponsList_List").endsWith("[]")) {
                                        List<List<BeanOfCoupon>> uclist = new ArrayList<List<BeanOfCoupon>>();
                                        JSONArray ucarray = new JSONArray(object.getString("CouponsList_List"));
                                        for (int i = 0; i < ucarray.length(); i++) {
                                            Gson gson = new Gson();
                                            List<BeanOfCoupon> oclist = gson.fromJson(ucarray.getString(i), new TypeToken<List<BeanOfCoupon>>() {
                                            }.getType());
                                            uclist.add(oclist);
                                        }
                                        ShoppingCartManager.UserCoupon = uclist;
                                    } else {
                                        ShoppingCartManager.UserCoupon.clear();
                                    }

                                    // Each element of PreActList_Add is one gift group; the first
                                    // gift of each group becomes the default choice, and the grid
                                    // is rebound to show those defaults.
                                    if (!object.getString("PreActList_Add").endsWith("[]")) {
                                        giftcombo = new ArrayList<List<BeanOfGift>>();
                                        giftcombo.clear();
                                        JSONArray giftarray = new JSONArray(object.getString("PreActList_Add"));
                                        rl_gift.setVisibility(View.VISIBLE);
                                        gv_give.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < giftarray.length(); i++) {
                                            Gson gson = new Gson();
                                            List<BeanOfGift> giftlist = gson.fromJson(giftarray.getString(i), new TypeToken<List<BeanOfGift>>() {
                                            }.getType());
                                            giftcombo.add(giftlist);
                                        }
                                        ShoppingCartManager.giftFlist.clear();

                                        ShoppingCartManager.giftFlist.size();
                                        for (int i = 0; i < giftcombo.size(); i++) {
                                            ShoppingCartManager.giftFlist.add(giftcombo.get(i).get(0));
                                        }

                                        AdapterOfGift giftadapter = new AdapterOfGift(mContext, ShoppingCartManager.giftFlist);
                                        gv_give.setAdapter(giftadapter);
                                    } else {
                                        rl_gift.setVisibility(View.GONE);
                                        gv_give.setVisibility(View.GONE);
                                        ShoppingCartManager.giftFlist.clear();
                                    }
                                    BigDecimal decimal = ShoppingCartManager.OtotalMoney;
                                    // Final amount is selTotalMoney minus the rounded
                                    // TotleDiscount minus cutdown. With 100.00 selected,
                                    // TotleDiscount 5.5 and PreDiscount 10, the final amount shows
                                    // ¥84.50 and the discount label shows ¥15.5.
                                    BigDecimal totalMoneyOfAll = selTotalMoney.subtract(BigDecimal.valueOf(object.getDouble("TotleDiscount")).setScale(2, BigDecimal.ROUND_HALF_DOWN)).subtract(ShoppingCartManager.cutdown);
                                    tv_desTmoney.setText("¥" + ((BigDecimal.valueOf(object.getDouble("TotleDiscount"))).add(ShoppingCartManager.cutdown)).stripTrailingZeros().toPlainString());
                                    tv_RTmoney.setText("¥" + totalMoneyOfAll.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
                                    // The discounted amount becomes the shared totalMoney, which
                                    // complete and allSelectedClick later show in the header.
                                    ShoppingCartManager.totalMoney = totalMoneyOfAll;
                                    sendLoacalBoardCast("dataChange");
                                    // Collects the goods covered by any merged offer, keyed by
                                    // goods ID as a string; the first entry for each ID is kept.
                                    Map<String, BeanOfCombo> cgmap = new HashMap<String, BeanOfCombo>();
                                    JSONArray merge = object.getJSONArray("MergeGoodList");
                                    for (int i = 0; i < merge.length(); i++) {
                                        JSONObject combo = (JSONObject) merge.get(i);
                                        Gson gson = new Gson();
                                        List<BeanOfCombo> combonelist = gson.fromJson(combo.getString("GoodList").toString(), new TypeToken<List<BeanOfCombo>>() {
                                        }.getType());
                                        for (BeanOfCombo bean : combonelist) {
                                            if (!cgmap.containsKey(String.valueOf(bean.getGoods_ID()))) {
                                                cgmap.put(String.valueOf(bean.getGoods_ID()), bean);
                                            }
                                        }
                                    }
                                    setfavTag(cgmap);

                                    gt_compute.setVisibility(View.GONE);
                                    ll_compute.setVisibility(View.VISIBLE);
                                }

                            } else {
                                showToastL("友好提示：" + "网络错误，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Shows a row's offer tag only when the row is checked and its goods ID is in the map; every
     * other row's tag is hidden.
     */
    public void setfavTag(Map<String, BeanOfCombo> map) {
        for (int i = 0; i < itemContent.getChildCount(); i++) {
            ViewGroup shopGroup = (ViewGroup) ((ViewGroup) itemContent.getChildAt(i)).getChildAt(0);
            CheckBox box = (CheckBox) shopGroup.findViewById(R.id.id_select_all_item);
            if (shopGroup.getChildCount() >= 1) {
                for (int j = 1; j < shopGroup.getChildCount(); j++) {
                    CheckBox goodscheck = (CheckBox) shopGroup.getChildAt(j).findViewById(R.id.id_select_item);
                    TextView tv_favtype = (TextView) shopGroup.getChildAt(j).findViewById(R.id.iicog_tv_faltype);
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
     * Each element of the JSON array becomes one text row in lv_cutdetail; if parsing fails, the
     * list keeps its previous adapter.
     */
    public void setCutDeatial(String cutjson) {
        List<Map<String, String>> cutlist = new ArrayList<Map<String, String>>();
        JSONArray cutarray = null;
        try {
            cutarray = new JSONArray(cutjson);
            for (int i = 0; i < cutarray.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Cdetail", cutarray.getString(i));
                cutlist.add(map);
            }
            SimpleAdapter cutadapter = new SimpleAdapter(mContext, cutlist, R.layout.privileg_cut_item,
                    new String[]{"Cdetail"}, new int[]{R.id.privilegcut_tv});
            lv_cutdetail.setAdapter(cutadapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Click(R.id.cp_ll_cutdetail)
    void showCutDetail() {
        // Flips the detail list between shown and hidden and swaps the arrow drawable to match.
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

    @Click(R.id.cp_rl_gift)
    public void giftchoose() {
        // A new popup is built on each click, so it always lists the gift groups from the latest
        // reply.
        GiftPopwindow giftwindow = new GiftPopwindow();
        giftwindow.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER, 0, 0);

    }

    /**
     * Popup for choosing one gift per group. Its list is built from giftcombo, and confirming
     * replaces the shared giftFlist with the adapter's choices.
     */
    public class GiftPopwindow extends PopupWindow {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        /**
         * Field initialisers run before the constructor body, so the layout is already inflated
         * when setContentView is called.
         */
        View view = inflater.inflate(R.layout.giftpopulwindow, null);
        ListView p_lv_giftcombo;
        Button p_btn_sure;
        ImageView p_iv_cencle;

        public GiftPopwindow() {
            setContentView(view);
            // Fixed height of 600 pixels and full width, with focus and outside touches enabled so
            // that tapping outside dismisses the popup.
            setHeight(600);
            setWidth(LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.AnimBottom);
            // Translucent black background.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            setBackgroundDrawable(dw);

            p_btn_sure = (Button) view.findViewById(R.id.giftpop_btn_sure);
            p_iv_cencle = (ImageView) view.findViewById(R.id.giftpop_iv_close);
            p_lv_giftcombo = (ListView) view.findViewById(R.id.giftpop_lv_giftcombo);
            p_iv_cencle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismiss();

                }
            });

            final GiftcombolistAdapter gCdapter = new GiftcombolistAdapter(mContext, giftcombo);
            p_lv_giftcombo.setAdapter(gCdapter);

            p_btn_sure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismiss();
                    // Replaces, rather than fills, the shared list, so anything else still holding
                    // the previous giftFlist object keeps the old selection; the grid is rebound
                    // to the new list.
                    ShoppingCartManager.giftFlist = gCdapter.returngift();
                    AdapterOfGift giftadapter = new AdapterOfGift(mContext, ShoppingCartManager.giftFlist);
                    gv_give.setAdapter(giftadapter);
                }
            });
        }
    }

}
