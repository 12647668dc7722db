/*
 * Shows the cart's coupons grouped into numbered sets, with one list row per group built from
 * ShoppingCartManager.UserCoupon. Each row stacks one child view per coupon, showing its number,
 * end date, value and type colour, plus a check mark. The chosen coupon for group N is kept at
 * index N of the shared ShoppingCartManager.OptCoupon vector. Tapping a coupon toggles that slot
 * and calls notifyDataSetChanged, so every row is rebuilt with the new marks. The header's left
 * button just closes the screen.
 */
package com.midatix.tytx.views.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 优惠券页
 */

@EActivity(R.layout.activity_coupon)
public class CouponActivity extends CommBaseActivity
{
    @ViewById(R.id.coupon_lv)
    ListView lv_couponcompon;

    @AfterViews
    public void getView()
    {
        super.init("确认订单");
        // The adapter keeps this same list object, so the row count and contents follow
        // ShoppingCartManager.UserCoupon as it stands when rows are drawn.
        UserCouponAdapter adapter = new UserCouponAdapter(ShoppingCartManager.UserCoupon);
        lv_couponcompon.setAdapter(adapter);
    }

    @Click(R.id.head_btn_left)
    void returnOrder()
    {
        finish();
    }

    public class UserCouponAdapter extends BaseAdapter
    {

        /**
         * mContext is inherited from CommBaseActivity and must be set before the adapter is
         * constructed.
         */
        LayoutInflater inflater = LayoutInflater.from(mContext);
        List<List<BeanOfCoupon>> datalist;
        /**
         * Holds one selection per group, matched by list position rather than by any key in the
         * coupon.
         */
        Vector<BeanOfCoupon> optcoupon;
        TextView tv_num;
        LinearLayout ll_citem;

        public UserCouponAdapter(List<List<BeanOfCoupon>> datalist)
        {
            this.datalist = datalist;
            // The same Vector object as ShoppingCartManager.OptCoupon, so the click handler's
            // writes change the cart's shared selection directly.
            optcoupon = ShoppingCartManager.OptCoupon;
        }

        @Override
        public int getCount()
        {
            return datalist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // convertView is always replaced with a fresh inflate; reusing it would append a
            // second set of coupon views into the old ll_citem.
            convertView = inflater.inflate(R.layout.couponlist_child, null);
            tv_num = (TextView) convertView.findViewById(R.id.couponl_tv_num);
            ll_citem = (LinearLayout) convertView.findViewById(R.id.couponl_ll_citem);

            List<BeanOfCoupon> cpitemlist = datalist.get(position);
            // Group labels are 1-based, so position 0 reads "券组1".
            tv_num.setText("券组" + String.valueOf(position + 1));
            int cplenth = cpitemlist.size();

            for (int i = 0; i < cplenth; i++)
            {
                final View cpitem = inflater.inflate(R.layout.couponlist_child_item, null);
                LinearLayout ll_coupon = (LinearLayout) cpitem.findViewById(R.id.cci_ll);
                TextView tv_cnum = (TextView) cpitem.findViewById(R.id.cci_tv_num);
                TextView tv_type = (TextView) cpitem.findViewById(R.id.cci_tv_type);
                final ImageView iv_opt = (ImageView) cpitem.findViewById(R.id.cci_iv_opt);
                RelativeLayout rl_atrribute = (RelativeLayout) cpitem.findViewById(R.id.cci_rl_atrribute);
                TextView tv_NO = (TextView) cpitem.findViewById(R.id.cci_tv_NO);
                TextView tv_time = (TextView) cpitem.findViewById(R.id.cci_tv_time);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // The end time arrives as "/Date(<millis>)/"; stripping both wrappers leaves the
                // millisecond count, e.g. "/Date(123)/" becomes 123, which is then formatted as
                // yyyy/MM/dd. Any other leftover text makes Long.parseLong throw
                // NumberFormatException, which nothing here catches.
                String endtime = sdf.format(new Date(Long.parseLong(cpitemlist.get(i).getEndTime().replace("/Date(", "")
                        .replace(")/", ""))));

                rl_atrribute.setVisibility(View.VISIBLE);

                tv_NO.setText("NO." + cpitemlist.get(i).getCouponsNo());
                tv_time.setText("截至：" + endtime);

                // Type 1 gets the cash-coupon label and orange background; every other type gets
                // the discount label and red background.
                if (cpitemlist.get(i).getCouponsType() == 1)
                {
                    tv_type.setText("元现金券");
                    ll_coupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_orange));
                }
                else
                {
                    tv_type.setText("元优惠券");
                    ll_coupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_red));
                }

                tv_cnum.setText(String.valueOf(cpitemlist.get(i).getValue()));

                try
                {
                    // The mark is on only when this coupon's ID equals the selection stored for
                    // this group. If OptCoupon has no slot at this position, get throws and the
                    // catch shows the unchecked image.
                    if (cpitemlist.get(i).getCouponsID() == optcoupon.get(position).getCouponsID())
                    {
                        iv_opt.setImageDrawable(getResources().getDrawable(R.drawable.pto_t));
                    }
                    else
                    {
                        iv_opt.setImageDrawable(getResources().getDrawable(R.drawable.pto_f));
                    }
                }
                catch (Exception ex)
                {
                    iv_opt.setImageDrawable(getResources().getDrawable(R.drawable.pto_f));
                }

                // The tag carries the bean so the click listener can read which coupon was tapped.
                cpitem.setTag(cpitemlist.get(i));
                ll_citem.addView(cpitem);

                // Dividers go only between items, so a group of 3 coupons gets 2 lines, each 2
                // pixels high.
                if (i < cplenth - 1)
                {
                    View lview = new View(mContext);
                    lview.setBackgroundColor(getResources().getColor(R.color.comm_back_grey));
                    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    lview.setLayoutParams(lparam);
                    ll_citem.addView(lview);
                }

                cpitem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // Tapping the already selected coupon clears the slot by storing an
                            // empty BeanOfCoupon; tapping any other coupon in the group replaces
                            // the selection with it.
                            if (((BeanOfCoupon) cpitem.getTag()).getCouponsID() == optcoupon.get(position).getCouponsID())
                            {
                                optcoupon.setElementAt(new BeanOfCoupon(), position);
                            }
                            else {
                                optcoupon.setElementAt((BeanOfCoupon) cpitem.getTag(), position);
                            }
                        }
                        catch (Exception ex)
                        {
                            optcoupon.setElementAt((BeanOfCoupon) cpitem.getTag(), position);
                        }

                        // Redraws every row, because the check marks are worked out only while
                        // getView builds a row.
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }
    }
}
