/*
 * First-run guide: a ViewPager shows four full-screen images, and the indicator is told of each
 * page change through onPageSelected. Tapping the last image records the first run through
 * ShareUserInfoUtil, the same helper ViewSplashScreen checks with isFirstIn, then opens the login
 * screen with type 0 and closes the guide. Taps on the other pages do nothing.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.view.IndicateViewPagerPointerFirs;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.leading_layout)
public class LeadingActivity extends CommBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewById(R.id.id_bannerPage)
    ViewPager bannerView;
    @ViewById(R.id.id_indicate)
    IndicateViewPagerPointerFirs indicateViewPagerPointer;

    /**
     * Page order follows insertion order, so l_4 is the last page and the only one that leaves the
     * guide.
     */
    List<Integer> mlist = new ArrayList<Integer>();
    AdapterOfMainBanner bannerAdp;

    @AfterViews
    void initView() {
        mlist.add(R.drawable.l_1);
        mlist.add(R.drawable.l_2);
        mlist.add(R.drawable.l_3);
        mlist.add(R.drawable.l_4);
        bannerAdp = new AdapterOfMainBanner();
        bannerView.setAdapter(bannerAdp);
        // The indicator is bound to the pager after the adapter is set, so it can read the page
        // count.
        indicateViewPagerPointer.setAdapter(bannerView);
        bannerView.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        indicateViewPagerPointer.selectCurrentItem(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
    }

    public class AdapterOfMainBanner extends PagerAdapter {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgV = new ImageView(mContext);
            imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imgV.setImageResource(mlist.get(position));
            // The position tag lets the shared click logic tell which page was tapped.
            imgV.setTag(position);
            imgV.setOnClickListener(new View.OnClickListener() {

                // Tapping the last page finishes the guide and opens login
                @Override
                public void onClick(View v) {
                    int indexTem = (Integer) v.getTag();
                    // With four images only index 3 qualifies.
                    if (indexTem == mlist.size() - 1) {
                        ShareUserInfoUtil.saveFirstIn(mContext);
                        Intent mainIntent = new Intent(LeadingActivity.this, AcLogin_.class);
                        mainIntent.putExtra("type", 0);
                        startActivity(mainIntent);
                        LeadingActivity.this.finish();
                    }
                }
            });
            // Pages are inserted at index 0; their place on screen comes from the pager's own
            // layout, not from the order of the children.
            container.addView(imgV, 0);
            return imgV;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages the pager drops leave the
            // container.
            container.removeView((ImageView) object);
        }

    }
}
