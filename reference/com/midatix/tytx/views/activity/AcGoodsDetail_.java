/*
 * Subclass of AcGoodsDetail that binds its layout views and click handlers through the
 * AndroidAnnotations notifier, and provides a builder for the Intent that opens this screen.
 * onCreate makes this instance's OnViewChangedNotifier the current one while init_ and
 * super.onCreate run, so the listener registered in init_ is attached to it. It then restores the
 * previous notifier and inflates the layout. Each setContentView override fires the notifier,
 * which calls onViewChanged: there every view field is looked up by id, listeners are wired to the
 * parent's action methods, and initView runs last. IntentBuilder_ decides whether a support
 * fragment, a platform fragment, an activity or a plain context starts the screen.
 */
package com.midatix.tytx.views.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatix.tytx.comm.view.CommIndicateViewPagerPointer;
import com.midatix.tytx.comm.view.NoScrollGridView;
import com.midatix.tytxz.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AcGoodsDetail_ extends AcGoodsDetail
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it reaches onViewChanged only because init_ registers this activity
     * while this notifier is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier so the static registration in init_ lands on it rather
        // than on whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back the notifier that was current before, leaving the shared static state as it
        // was.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here, after super.onCreate, goes through the override below and so triggers
        // onViewChanged; the parent's onCreate therefore runs before any view field is bound.
        setContentView(R.layout.goods_detail_info_layout);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after the super call so the new hierarchy exists when onViewChanged looks views
        // up; the two overloads below follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers use the returned builder's start or startForResult to open this screen; the Fragment
     * variants keep the fragment so a result goes back to it.
     */
    public static AcGoodsDetail_ .IntentBuilder_ intent(Context context) {
        return new AcGoodsDetail_ .IntentBuilder_(context);
    }

    public static AcGoodsDetail_ .IntentBuilder_ intent(Fragment fragment) {
        return new AcGoodsDetail_ .IntentBuilder_(fragment);
    }

    public static AcGoodsDetail_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AcGoodsDetail_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is resolved by id from the content just set; an id absent from the layout
        // leaves its field null, which is why listeners below are attached only after a null
        // check.
        this.creditVG = ((ViewGroup) hasViews.findViewById(R.id.id_credit));
        this.goodsMaker = ((TextView) hasViews.findViewById(R.id.id_goods_maker));
        this.deliveryTV = ((TextView) hasViews.findViewById(R.id.id_delivery_score));
        this.packageTV = ((TextView) hasViews.findViewById(R.id.id_package_score));
        this.collView = ((View) hasViews.findViewById(R.id.id_collection_goods));
        this.goodsPrice = ((TextView) hasViews.findViewById(R.id.id_goods_price));
        this.creditTV = ((TextView) hasViews.findViewById(R.id.id_credit_score));
        this.goodsStock = ((TextView) hasViews.findViewById(R.id.id_goods_stock));
        this.shopBtn = ((View) hasViews.findViewById(R.id.id_shop_layout));
        this.goodsLife = ((TextView) hasViews.findViewById(R.id.id_goods_life));
        this.server = ((TextView) hasViews.findViewById(R.id.id_server));
        this.goodsBrand = ((TextView) hasViews.findViewById(R.id.id_goods_brand));
        this.proxyPro = ((TextView) hasViews.findViewById(R.id.id_proxy_pro));
        this.shopName = ((TextView) hasViews.findViewById(R.id.id_shop_name));
        this.payback = ((TextView) hasViews.findViewById(R.id.id_payback));
        this.indicateViewPagerPointer = ((CommIndicateViewPagerPointer) hasViews.findViewById(R.id.id_indicate));
        this.goodsDate = ((TextView) hasViews.findViewById(R.id.id_goods_date));
        this.sendCon = ((TextView) hasViews.findViewById(R.id.id_send_con));
        this.qualityVG = ((ViewGroup) hasViews.findViewById(R.id.id_quality));
        this.goodsCode = ((TextView) hasViews.findViewById(R.id.id_goods_code));
        this.packageVG = ((ViewGroup) hasViews.findViewById(R.id.id_package));
        this.rebate = ((TextView) hasViews.findViewById(R.id.id_rebate));
        this.tv_pricelist_layout = ((TextView) hasViews.findViewById(R.id.id_tv_pricelist_layout));
        this.ll_combo = ((LinearLayout) hasViews.findViewById(R.id.gdetail_ll_combo));
        this.tv_comboOp = ((TextView) hasViews.findViewById(R.id.gdetail_tv_comboOP));
        this.collText = ((TextView) hasViews.findViewById(R.id.id_collection_text));
        this.iv_combocar = ((ImageView) hasViews.findViewById(R.id.gdetail_iv_combocar));
        this.tv_comboprice = ((TextView) hasViews.findViewById(R.id.gdetail_tv_price));
        this.qualityTV = ((TextView) hasViews.findViewById(R.id.id_quality_score));
        this.submitBtn = ((Button) hasViews.findViewById(R.id.id_submit_order));
        this.searchText = ((EditText) hasViews.findViewById(R.id.id_search_key));
        this.deliveryVG = ((ViewGroup) hasViews.findViewById(R.id.id_delivery));
        this.othGoodsGV = ((GridView) hasViews.findViewById(R.id.id_other_goods));
        this.desImg = ((ImageView) hasViews.findViewById(R.id.id_goods_des));
        this.discount = ((TextView) hasViews.findViewById(R.id.id_discount));
        this.priceListLayout = ((LinearLayout) hasViews.findViewById(R.id.id_price_list_layout));
        this.goodsSpec = ((TextView) hasViews.findViewById(R.id.id_goods_spec));
        this.totalPriceTV = ((TextView) hasViews.findViewById(R.id.id_cart_price));
        this.gv_goods = ((NoScrollGridView) hasViews.findViewById(R.id.gdetail_gv_goods));
        this.buyNum = ((TextView) hasViews.findViewById(R.id.id_buy_num));
        this.goodsSales = ((TextView) hasViews.findViewById(R.id.id_goods_sales));
        this.collImg = ((ImageView) hasViews.findViewById(R.id.id_collection_ic));
        this.goodsName = ((TextView) hasViews.findViewById(R.id.id_goods_name));
        this.headline = ((TextView) hasViews.findViewById(R.id.id_headline));
        this.bannerView = ((ViewPager) hasViews.findViewById(R.id.id_bannerPage));
        this.addImg = ((ImageView) hasViews.findViewById(R.id.id_goods_add));
        this.totalEval = ((TextView) hasViews.findViewById(R.id.id_total_eval));
        this.rl_gdetail = ((RelativeLayout) hasViews.findViewById(R.id.gdetail_rl));
        // Views that have no field are looked up into one shared local, which is reused for each
        // such id below.
        View view = hasViews.findViewById(R.id.id_comment);
        if (view != null) {
            // Each click simply forwards to one action method of the parent; the same pattern
            // repeats for every clickable view that follows.
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.toComment();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.gdetail_tv_morecombo);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.moreCombo();
                }

            }
            );
        }
        if (this.iv_combocar != null) {
            this.iv_combocar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.ComboaddCar();
                }

            }
            );
        }
        if (this.addImg != null) {
            this.addImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.addGoodsToCart();
                }

            }
            );
        }
        if (this.buyNum != null) {
            this.buyNum.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.editnum();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.id_to_cate);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.toCate();
                }

            }
            );
        }
        if (this.collView != null) {
            this.collView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.collAction();
                }

            }
            );
        }
        if (this.ll_combo != null) {
            this.ll_combo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.intentcombo();
                }

            }
            );
        }
        if (this.submitBtn != null) {
            this.submitBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.submitOrder();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.id_to_cart);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.toCart();
                }

            }
            );
        }
        if (this.shopBtn != null) {
            this.shopBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.toShopInfo();
                }

            }
            );
        }
        if (this.desImg != null) {
            this.desImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcGoodsDetail_.this.desGoodsFromCart();
                }

            }
            );
        }
        // Runs after every field and listener is set, so initView sees all bound views and can
        // change their state after the listeners are in place.
        this.initView();
    }

    /**
     * Builds the Intent for AcGoodsDetail_; which of fragment_, fragmentSupport_ or the context is
     * set decides who launches it and who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AcGoodsDetail_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AcGoodsDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, while the fragment itself is kept so
            // startForResult routes through it.
            super(fragment.getActivity(), AcGoodsDetail_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AcGoodsDetail_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks in order: support fragment, then platform fragment, then an Activity context; a
         * plain non-Activity context cannot receive a result, so it falls back to startActivity
         * and requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The overloads that take an options bundle exist only from Jelly Bean (API
                    // 16) on, so older devices start without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat handles the options bundle for the running API level
                        // itself, so no version check is needed on this path.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
