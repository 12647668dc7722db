/*
 * Binds the cart fragment's views and click handlers on top of CartPage. During onCreate it makes
 * its own notifier the current one and registers itself with it, then restores the previous
 * notifier. onCreateView keeps the root view, taking the superclass's view or inflating a layout
 * when that is null. findViewById looks only inside that root. onViewCreated fires the notifier,
 * so onViewChanged assigns the CartPage fields, attaches click listeners to the views that exist,
 * and finally calls initView. builder() yields instances that carry the builder's arguments.
 */
package com.midatix.tytx.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.comm.view.NoScrollGridView;
import com.midatix.tytxz.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CartPage_
  extends CartPage
  implements HasViews, OnViewChangedListener
{
  /**
   * Root view returned by onCreateView. It is null before the view exists and after onDestroyView,
   * and findViewById depends on it.
   */
  private View contentView_;
  /**
   * Receives this fragment's registration in init_ and fires onViewChanged(this) once per
   * onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View findViewById(int id)
  {
    // Returns null when there is no root view, so lookups made outside the view lifetime yield
    // null instead of throwing.
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view from the superclass takes precedence; the layout is inflated only when it is null.
    // attachToRoot is false because the returned view is attached by the fragment machinery.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.fragment_catepage_layout, container, false);
    }
    return this.contentView_;
  }
  
  @Override
  public void onDestroyView()
  {
    // Cleared before super.onDestroyView so later lookups return null and the destroyed hierarchy
    // is no longer referenced here.
    this.contentView_ = null;
    super.onDestroyView();
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated. contentView_ is set by then, so every lookup in
    // onViewChanged resolves against the new view.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each field is cast from a lookup by id; an id absent from the layout leaves the field null.
    this.itemContent = ((LinearLayout)hasViews.findViewById(R.id.id_item_content));
    this.completeTV = ((TextView)hasViews.findViewById(R.id.id_complete_delete));
    this.ll_cutdetail = ((LinearLayout)hasViews.findViewById(R.id.fcp_ll_cutdetail));
    this.ll_compute = ((LinearLayout)hasViews.findViewById(R.id.cp_ll_compute));
    this.gv_give = ((NoScrollGridView)hasViews.findViewById(R.id.fcp_gv_give));
    this.totalSelMoney = ((TextView)hasViews.findViewById(R.id.id_total_money));
    this.tv_discountmoney = ((TextView)hasViews.findViewById(R.id.fcp_tv_discountmoney));
    this.ll_all = ((LinearLayout)hasViews.findViewById(R.id.fll_all));
    this.rl_cutdown = ((RelativeLayout)hasViews.findViewById(R.id.fcp_pl_cutdown));
    this.gt_compute = ((GifView)hasViews.findViewById(R.id.cp_gt_compute));
    this.editImg = ((ImageView)hasViews.findViewById(R.id.my_edit));
    this.rl_gift = ((RelativeLayout)hasViews.findViewById(R.id.fcp_rl_gift));
    this.tv_RTmoney = ((TextView)hasViews.findViewById(R.id.id_total_realmoney));
    this.actionBtn = ((Button)hasViews.findViewById(R.id.id_action_btn));
    this.lv_cutdetail = ((MyListView)hasViews.findViewById(R.id.fcp_lv_cutdetail));
    this.allSelected = ((CheckBox)hasViews.findViewById(R.id.id_all_selected));
    this.tv_desTmoney = ((TextView)hasViews.findViewById(R.id.id_total_desmoney));
    this.noGoodsTV = ((TextView)hasViews.findViewById(R.id.id_no_goods));
    this.iv_cutdetail = ((ImageView)hasViews.findViewById(R.id.fcp_iv_cutdetail));
    View selectGiveView;
    // Listeners are attached only to views found in the layout; a missing view is skipped without
    // error.
    if (this.editImg != null) {
      this.editImg.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CartPage_.this.editCart();
        }
      });
    }
    if (this.allSelected != null) {
      this.allSelected.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CartPage_.this.allSelectedClick();
        }
      });
    }
    // This view is looked up only to receive a click handler and is not kept in a field.
    selectGiveView = hasViews.findViewById(R.id.fcp_lv_selectgive);
    if (selectGiveView != null) {
      selectGiveView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CartPage_.this.giftchoose();
        }
      });
    }
    if (this.actionBtn != null) {
      this.actionBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CartPage_.this.action();
        }
      });
    }
    if (this.ll_cutdetail != null) {
      this.ll_cutdetail.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CartPage_.this.showCutDetail();
        }
      });
    }
    if (this.completeTV != null) {
      this.completeTV.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          CartPage_.this.complete();
        }
      });
    }
    // Called last, so initView sees every field assigned and every listener attached.
    initView();
  }
  
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, CartPage>
  {
    @Override
    public CartPage build()
    {
      // Builds the subclass rather than CartPage so the view binding above runs, and hands the
      // builder's arguments to the fragment.
      CartPage_ fragment = new CartPage_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
