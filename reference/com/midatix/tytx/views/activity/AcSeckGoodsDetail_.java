/*
 * Binds the views and click handlers of the seckill goods detail screen to the fields and methods
 * of AcSeckGoodsDetail, and supplies an intent builder that launches it. In onCreate, init_
 * registers the activity with its own notifier while that notifier is current, and only then does
 * the base onCreate run. setContentView comes afterwards, and every setContentView overload fires
 * the notifier, which calls onViewChanged. That method looks up each view, attaches the click
 * listeners that forward to the base methods, and finally calls initView. IntentBuilder_ starts
 * the activity through whichever fragment or context it was built from.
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
import android.widget.TextView;

import com.midatix.tytx.comm.view.CommIndicateViewPagerPointer;
import com.midatix.tytxz.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AcSeckGoodsDetail_
  extends AcSeckGoodsDetail
  implements HasViews, OnViewChangedListener
{
  /**
   * Each instance has its own notifier, so only this activity's registration is fired when its
   * content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Making this notifier current is what lets registerOnViewChangedListener in init_ attach the
    // activity to it rather than to another notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier stops listeners registered later from landing on this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the base onCreate, so the annotated fields are still null while the
    // base onCreate runs and are bound only when this call triggers onViewChanged.
    setContentView(R.layout.seck_goods_detail_info_layout);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after super.setContentView means findViewById sees the new hierarchy. A later call
    // to any overload rebinds every field, reattaches the listeners and runs initView again.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static AcSeckGoodsDetail_.IntentBuilder_ intent(Context context)
  {
    return new AcSeckGoodsDetail_.IntentBuilder_(context);
  }
  
  public static AcSeckGoodsDetail_.IntentBuilder_ intent(Fragment fragment)
  {
    return new AcSeckGoodsDetail_.IntentBuilder_(fragment);
  }
  
  public static AcSeckGoodsDetail_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment)
  {
    return new AcSeckGoodsDetail_.IntentBuilder_(supportFragment);
  }
  
  /**
   * findViewById returns null for an id absent from the layout, so a bound field can be null.
   * Listeners are attached only after a null check.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.othGoodsGV = ((GridView)hasViews.findViewById(R.id.id_other_goods));
    this.goodsPrice = ((TextView)hasViews.findViewById(R.id.id_goods_price));
    this.rebate = ((TextView)hasViews.findViewById(R.id.id_rebate));
    this.goodsMaker = ((TextView)hasViews.findViewById(R.id.id_goods_maker));
    this.collView = hasViews.findViewById(R.id.id_collection_goods);
    this.packageTV = ((TextView)hasViews.findViewById(R.id.id_package_score));
    this.goodsLife = ((TextView)hasViews.findViewById(R.id.id_goods_life));
    this.shopName = ((TextView)hasViews.findViewById(R.id.id_shop_name));
    this.packageVG = ((ViewGroup)hasViews.findViewById(R.id.id_package));
    this.actionBtn = ((Button)hasViews.findViewById(R.id.id_action_btn));
    this.buyNum = ((TextView)hasViews.findViewById(R.id.id_buy_num));
    this.indicateViewPagerPointer = ((CommIndicateViewPagerPointer)hasViews.findViewById(R.id.id_indicate));
    this.proxyPro = ((TextView)hasViews.findViewById(R.id.id_proxy_pro));
    this.creditVG = ((ViewGroup)hasViews.findViewById(R.id.id_credit));
    this.bannerView = ((ViewPager)hasViews.findViewById(R.id.id_bannerPage));
    this.limitNum = ((TextView)hasViews.findViewById(R.id.id_limit));
    this.server = ((TextView)hasViews.findViewById(R.id.id_server));
    this.goodsName = ((TextView)hasViews.findViewById(R.id.id_goods_name));
    this.totalEval = ((TextView)hasViews.findViewById(R.id.id_total_eval));
    this.deliveryTV = ((TextView)hasViews.findViewById(R.id.id_delivery_score));
    this.goodsBrand = ((TextView)hasViews.findViewById(R.id.id_goods_brand));
    this.searchKey = ((EditText)hasViews.findViewById(R.id.id_search_key));
    this.qualityVG = ((ViewGroup)hasViews.findViewById(R.id.id_quality));
    this.deliveryVG = ((ViewGroup)hasViews.findViewById(R.id.id_delivery));
    this.goodsStock = ((TextView)hasViews.findViewById(R.id.id_goods_stock));
    this.payback = ((TextView)hasViews.findViewById(R.id.id_payback));
    this.discount = ((TextView)hasViews.findViewById(R.id.id_discount));
    this.desImg = ((ImageView)hasViews.findViewById(R.id.id_goods_des));
    this.goodsSpec = ((TextView)hasViews.findViewById(R.id.id_goods_spec));
    this.qualityTV = ((TextView)hasViews.findViewById(R.id.id_quality_score));
    this.addImg = ((ImageView)hasViews.findViewById(R.id.id_goods_add));
    this.goodsDate = ((TextView)hasViews.findViewById(R.id.id_goods_date));
    this.commentView = hasViews.findViewById(R.id.id_comment);
    this.nomalPrice = ((TextView)hasViews.findViewById(R.id.id_nomal_price));
    this.shopBtn = hasViews.findViewById(R.id.id_shop_layout);
    this.sendCon = ((TextView)hasViews.findViewById(R.id.id_send_con));
    this.actiTV = ((TextView)hasViews.findViewById(R.id.id_seckill_time));
    this.goodsCode = ((TextView)hasViews.findViewById(R.id.id_goods_code));
    this.headline = ((TextView)hasViews.findViewById(R.id.id_headline));
    this.creditTV = ((TextView)hasViews.findViewById(R.id.id_credit_score));
    // The category button is kept only as a local, because nothing but its click handler needs it.
    View view_to_cate = hasViews.findViewById(R.id.id_to_cate);
    if (view_to_cate != null) {
      view_to_cate.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AcSeckGoodsDetail_.this.toCate();
        }
      });
    }
    if (this.shopBtn != null) {
      this.shopBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AcSeckGoodsDetail_.this.toShopInfo(view);
        }
      });
    }
    if (this.desImg != null) {
      this.desImg.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AcSeckGoodsDetail_.this.desGoods();
        }
      });
    }
    if (this.addImg != null) {
      this.addImg.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AcSeckGoodsDetail_.this.addGoods();
        }
      });
    }
    if (this.commentView != null) {
      this.commentView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AcSeckGoodsDetail_.this.toComment(view);
        }
      });
    }
    if (this.actionBtn != null) {
      this.actionBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AcSeckGoodsDetail_.this.setseckillSubmit();
        }
      });
    }
    // initView runs last, so the base class sees every field bound and every click listener in
    // place.
    initView();
  }
  
  /**
   * Fluent builder over ActivityIntentBuilder; the intent and lastOptions it uses come from that
   * superclass.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<AcSeckGoodsDetail_.IntentBuilder_>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;
    
    public IntentBuilder_(Context context)
    {
      super(context, AcSeckGoodsDetail_.class);
    }
    
    /**
     * The fragment's activity serves as the context, and the fragment is kept so that
     * startForResult can deliver the result back to the fragment.
     */
    public IntentBuilder_(Fragment fragment)
    {
      super(fragment.getActivity(), AcSeckGoodsDetail_.class);
      this.fragment_ = fragment;
    }
    
    public IntentBuilder_(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), AcSeckGoodsDetail_.class);
      this.fragmentSupport_ = fragment;
    }
    
    /**
     * Launch routes are tried in order: support fragment, then platform fragment, then an Activity
     * context, then any other context. The last route cannot return a result, so requestCode is
     * dropped there.
     */
    @Override
    public void startForResult(int requestCode)
    {
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment_ != null)
      {
        // The options bundle is passed only on API 16 and above, the first level whose
        // startActivityForResult overload accepts it. Below that, any options are discarded.
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment_.startActivityForResult(this.intent, requestCode);
        }
      }
      else if ((this.context instanceof Activity))
      {
        Activity activity = (Activity)this.context;
        ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
      }
      else if (Build.VERSION.SDK_INT >= 16) {
        // A context that is not an Activity can only start the screen; no result is ever
        // delivered.
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }
}
