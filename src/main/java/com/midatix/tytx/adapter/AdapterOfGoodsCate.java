/*
 * Splits a category list into pages of eight for a ViewPager, each page showing its slice in a
 * grid backed by AdapterOfMainCate. getCount sets how many pages exist, and instantiateItem copies
 * the matching slice of the shared list.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.midatix.tytx.model.BeanOfMainCate;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterOfGoodsCate extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<BeanOfMainCate> cateList;

    public AdapterOfGoodsCate(Context context, List<BeanOfMainCate> cateList) {
        this.context = context;
        this.cateList = cateList;
        layoutInflater = LayoutInflater.from(context);
    }

    // Each page holds up to 8 categories
    @Override
    public int getCount() {
        // Rounds up: 17 categories give 2 full pages plus 1 partial, so 3 pages; 16 give 2; an
        // empty list gives 0.
        int cnt = 0;
        if (cateList.size() % 8 > 0) {
            cnt = cateList.size() / 8 + 1;
        } else {
            cnt = cateList.size() / 8;
        }
        return cnt;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after notifyDataSetChanged, so list changes show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflated root must be a ViewGroup whose first child is the GridView.
        ViewGroup viewTemp = (ViewGroup) layoutInflater.inflate(R.layout.item_cate_layout, null, false);
        GridView cateGrid = (GridView) viewTemp.getChildAt(0);

        int size = 0;
        List<BeanOfMainCate> showList = new ArrayList<BeanOfMainCate>();
        // Pages before the last full page take 8 items; otherwise the remainder. For 17 items at
        // position 2: 17/8=2 is not greater than 2, so size=1, taking index 16.
        if (cateList.size() / 8 > position) {
            size = 8;
        } else {
            size = cateList.size() % 8;
        }
        for (int i = position * 8; i < position * 8 + size; i++) {
            showList.add(cateList.get(i));
        }
        cateGrid.setAdapter(new AdapterOfMainCate(context, showList));
        container.addView(viewTemp, 0);
        // The page view is its own key, matched by identity in isViewFromObject.
        return viewTemp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
