/*
 * Subclass of the special-sale goods detail activity that binds its layout's views to the parent's
 * fields and attaches click handlers each time the content view is set. onCreate makes this
 * instance's notifier current around super.onCreate, so the registration in init_ lands on it,
 * then restores the previous notifier and sets the layout. Each setContentView overload fires the
 * notifier, which calls back onViewChanged. onViewChanged finds each view by id, wires clicks to
 * parent methods, and only then calls initView. The nested IntentBuilder_ builds and starts
 * intents that open this activity from a Context, a platform Fragment or a support Fragment.
 */
package com.midatix.tytx.views.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.tytx.comm.view.CommIndicateViewPagerPointer;
import com.midatix.tytxz.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AcSpecialSaleGoodsDetail_ extends AcSpecialSaleGoodsDetail
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; listeners registered while it is the current notifier are called
     * every time the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AcSpecialSaleGoodsDetail_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier makes this notifier current and returns the previous one, so the
        // registration in init_ goes to this notifier and not to an unrelated one.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must come before super.onCreate so the listener is in place before any
        // content view can be set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the saved notifier keeps the static current notifier as it was before this
        // activity was created.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // This runs after super.onCreate, so the parent's onCreate runs before any view fields are
        // bound; the overridden setContentView then triggers onViewChanged.
        setContentView(R.layout.special_sale_goods_detail_layout);
    }

    private void init_(Bundle bundle)
    {
        // Registers on whichever notifier is current; during onCreate that is this instance's
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after super.setContentView lets onViewChanged find views in the new hierarchy;
        // skipping it would leave every view field null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose start methods launch this activity class.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // findViewById returns null for any id missing from the current layout, and the field then
        // stays null; the parent must tolerate that.
        super.indicateViewPagerPointer = (CommIndicateViewPagerPointer)hasviews.findViewById(R.id.id_indicate);
        super.headline = (TextView)hasviews.findViewById(R.id.id_headline);
        super.goodsSpec = (TextView)hasviews.findViewById(R.id.id_goods_spec);
        super.goodsCode = (TextView)hasviews.findViewById(R.id.id_goods_code);
        super.totalEval = (TextView)hasviews.findViewById(R.id.id_total_eval);
        super.creditVG = (ViewGroup)hasviews.findViewById(R.id.id_credit);
        super.bannerView = (ViewPager)hasviews.findViewById(R.id.id_bannerPage);
        super.goodsBrand = (TextView)hasviews.findViewById(R.id.id_goods_brand);
        super.creditTV = (TextView)hasviews.findViewById(R.id.id_credit_score);
        super.packageTV = (TextView)hasviews.findViewById(R.id.id_package_score);
        super.deliveryTV = (TextView)hasviews.findViewById(R.id.id_delivery_score);
        super.othGoodsGV = (GridView)hasviews.findViewById(R.id.id_other_goods);
        super.buyNum = (TextView)hasviews.findViewById(R.id.id_buy_num);
        super.goodsStock = (TextView)hasviews.findViewById(R.id.id_goods_stock);
        // shopBtn, collView and commentView are kept as plain View, so any view type in the layout
        // can back them.
        super.shopBtn = hasviews.findViewById(R.id.id_shop_layout);
        super.collView = hasviews.findViewById(R.id.id_collection_goods);
        super.goodsLife = (TextView)hasviews.findViewById(R.id.id_goods_life);
        super.searchKey = (EditText)hasviews.findViewById(R.id.id_search_key);
        super.payback = (TextView)hasviews.findViewById(R.id.id_payback);
        super.packageVG = (ViewGroup)hasviews.findViewById(R.id.id_package);
        super.shopName = (TextView)hasviews.findViewById(R.id.id_shop_name);
        super.commentView = hasviews.findViewById(R.id.id_comment);
        super.desImg = (ImageView)hasviews.findViewById(R.id.id_goods_des);
        super.limitNum = (TextView)hasviews.findViewById(R.id.id_limit);
        super.actiTV = (TextView)hasviews.findViewById(R.id.id_activity_state);
        super.rebate = (TextView)hasviews.findViewById(R.id.id_rebate);
        super.goodsName = (TextView)hasviews.findViewById(R.id.id_goods_name);
        super.actionBtn = (Button)hasviews.findViewById(R.id.id_seckill_btn);
        super.proxyPro = (TextView)hasviews.findViewById(R.id.id_proxy_pro);
        super.addImg = (ImageView)hasviews.findViewById(R.id.id_goods_add);
        super.sendCon = (TextView)hasviews.findViewById(R.id.id_send_con);
        super.discount = (TextView)hasviews.findViewById(R.id.id_discount);
        super.qualityTV = (TextView)hasviews.findViewById(R.id.id_quality_score);
        super.goodsPrice = (TextView)hasviews.findViewById(R.id.id_goods_price);
        super.qualityVG = (ViewGroup)hasviews.findViewById(R.id.id_quality);
        super.nomalPrice = (TextView)hasviews.findViewById(R.id.id_nomal_price);
        super.deliveryVG = (ViewGroup)hasviews.findViewById(R.id.id_delivery);
        super.goodsDate = (TextView)hasviews.findViewById(R.id.id_goods_date);
        super.server = (TextView)hasviews.findViewById(R.id.id_server);
        super.goodsMaker = (TextView)hasviews.findViewById(R.id.id_goods_maker);
        // Each listener is attached only when its view was found, so a layout without the view
        // simply has no handler instead of throwing.
        if(super.desImg != null)
            super.desImg.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    desGoods();
                }

            }
);
        if(super.shopBtn != null)
            super.shopBtn.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    toShopInfo(view);
                }

            }
);
        if(super.commentView != null)
            super.commentView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    toComment(view);
                }

            }
);
        if(super.addImg != null)
            super.addImg.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    addGoods();
                }

            }
);
        if(super.actionBtn != null)
            super.actionBtn.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    // The action button's click is routed to the parent's dd method.
                    dd();
                }

            }
);
        // The category view is not stored in a field; it only receives a click listener.
        View view = hasviews.findViewById(R.id.id_to_cate);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    toCate();
                }

            }
);
        // initView runs last, so the parent's setup code sees every bound field and listener
        // already in place.
        initView();
    }

    /**
     * Holds at most one fragment; the constructor used decides whether fragment_, fragmentSupport_
     * or neither is set, and that choice later routes startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Launch order: support fragment, then platform fragment, then an Activity context, then
         * any other context. Launching from a fragment delivers the result to that fragment. From
         * a non-Activity context, startActivity is used, so the request code is dropped and no
         * result comes back.
         */
        public void startForResult(int i)
        {
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i);
            else
            if(fragment_ != null)
            {
                // The Fragment overload that takes an options bundle exists only from API 16, so
                // older devices launch without lastOptions.
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    fragment_.startActivityForResult(intent, i, lastOptions);
                else
                    fragment_.startActivityForResult(intent, i);
            } else
            if((context instanceof Activity))
            {
                Activity activity = (Activity)context;
                // ActivityCompat accepts the options bundle on all versions and handles older APIs
                // internally.
                ActivityCompat.startActivityForResult(activity, intent, i, lastOptions);
            } else
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                // Context.startActivity with an options bundle also needs API 16.
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }

        }

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context1)
        {
            super(context1, com.midatix.tytx.views.activity.AcSpecialSaleGoodsDetail_.class);
        }

        public IntentBuilder_(Fragment fragment1)
        {
            // The fragment's hosting activity serves as the context for building the intent, while
            // the fragment itself is kept for launching.
            super(fragment1.getActivity(), com.midatix.tytx.views.activity.AcSpecialSaleGoodsDetail_.class);
            fragment_ = fragment1;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), com.midatix.tytx.views.activity.AcSpecialSaleGoodsDetail_.class);
            fragmentSupport_ = fragment1;
        }
    }

}
