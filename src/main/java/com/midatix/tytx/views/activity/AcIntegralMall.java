/*
 * Runs a credit goods store screen: a list of redeemable goods, the user's available credit and an
 * ad banner pager with a page indicator. After the views are bound, initView attaches the list
 * adapter to the shared dataArray, starts one request for the goods and one for the credit
 * balance, then wires the banner adapter and indicator to adList. Each request callback dismisses
 * the progress dialog and either updates views or shows a toast. The credit balance is requested
 * again in every onResume.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.AdapterOfIntegralMall;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.view.IndicateViewPagerPointer;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfAd;
import com.midatix.tytx.model.BeanOfCreditGoods;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.integral_mall_layout)
public class AcIntegralMall extends CommBaseActivity implements ViewPager.OnPageChangeListener{

	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV;
	
	@ViewById(R.id.id_bannerPage)
	ViewPager bannerView;
	
	@ViewById(R.id.id_current_integral)
	TextView userJifen;

	@ViewById(R.id.id_indicate)
	IndicateViewPagerPointer indicateViewPagerPointer;
	
	@ViewById(R.id.id_integral_goods_list)
	ListView listView;

	AdapterOfIntegralMall adapterOfIntegralMall;

	List<BeanOfCreditGoods> dataArray = new ArrayList<BeanOfCreditGoods>();
	
    @AfterViews
    void initView() {
    	super.init("积分商城");
    	// The adapter holds this same dataArray instance, so later addAll calls plus
    	// notifyDataSetChanged are enough to refresh the list.
    	adapterOfIntegralMall = new AdapterOfIntegralMall(mContext, dataArray);
    	listView.setAdapter(adapterOfIntegralMall);
    	getCreditGoods();
    	getMyIntegralDetail();
    	
    	// The banner adapter reads adList directly, so it has to be in its final state before the
    	// pager and indicator are attached below.
    	adList.clear();
    	bannerAdp = new AdapterOfMainBanner();
    	bannerView.setAdapter(bannerAdp);
    	// The indicator is bound to the pager only after the pager has its adapter.
    	indicateViewPagerPointer.setAdapter(bannerView);
    	bannerView.setOnPageChangeListener(this);
    }

	@Override
	public void onPageScrollStateChanged(int arg0){
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2){
		
	}

	@Override
	public void onPageSelected(int position){
		// Keeps the indicator dot in step with the page the user swiped to.
		indicateViewPagerPointer.selectCurrentItem(position);
	}
	AdapterOfMainBanner bannerAdp;
	public class AdapterOfMainBanner extends PagerAdapter {

		@Override
		public int getCount(){
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1){
			// Identity works here because instantiateItem returns the ImageView itself as the page
			// key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int arg1){
			ImageView imgV = new ImageView(mContext);
			imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The image URL is ConfigMain.imageIp followed by the ad's relative image path.
			ImageLoader.getInstance().displayImage(ConfigMain.imageIp + adList.get(arg1).getAdImg(), imgV, options);
			container.addView(imgV, 0);
			return imgV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView((ImageView) object);
		}
	}
	List<BeanOfAd> adList = new ArrayList<BeanOfAd>();

	@Click(R.id.id_myintegral_detail)
	void goToJiFen(){
		// AcMyIntegral_ is the activity subclass generated by AndroidAnnotations, so it is the
		// class to launch.
		startActivity(new Intent(mContext, AcMyIntegral_.class));
	}
	
	private void getCreditGoods(){
	    // Only the first page is requested, with sort set to "1".
	    HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCreditGoods),
	    		AddingMap.getNewInstance().put("pageIndex", "1").put("sort", "1").toParamMap(), new AjaxCallBack() {
	                @Override
	                public void callBack(AjaxStatus status){
	                    dissmissProgressDialog();
	                    if (status != null) {
	                        try {
	                            String result = status.getContentAsString();
	                            if (result != null) {
	                                Gson gson = new Gson();
	                                // The goods live as a JSON array under the "pageList" key of
	                                // the response object, and Gson maps that array into the typed
	                                // list. A missing key or malformed JSON throws, and the catch
	                                // below turns it into a toast.
	                                List<BeanOfCreditGoods> datasTem = gson.fromJson(new JSONObject(result).getString("pageList"), new TypeToken<List<BeanOfCreditGoods>>() {}.getType());
	                                // Goods are appended, not swapped in, so each successful
	                                // response adds to the items already shown.
	                                dataArray.addAll(datasTem);
	                                adapterOfIntegralMall.notifyDataSetChanged();
	                                // The empty message depends only on this response. For
	                                // example, a response with 0 goods shows it, and one with 3
	                                // goods hides it.
	                                if (datasTem.size() == 0) {
	                                	noGoodsTV.setVisibility(View.VISIBLE);
	                                }else{
	                                	noGoodsTV.setVisibility(View.GONE);
	                                }
	                            }
	                        } catch (Exception e) {
	                            showToastL(e.getMessage());
	                        }
	                    } else {
	                        showToastL("友好提示：网络错误，请稍后重试");
	                    }
	                }
	            }
	    );
	}
	
	private void getMyIntegralDetail(){
	    HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserJiFen),
	    		AddingMap.getNewInstance().put("1", "1").toParamMap(), new AjaxCallBack() {
	                @Override
	                public void callBack(AjaxStatus status){
	                	dissmissProgressDialog();
	                    if (status != null) {
	                        String con = status.getContentAsString();
	                        try{
	                            JSONObject jo = new JSONObject(con);
	                            // The int is turned into a String first because
	                            // TextView.setText(int) would read the number as a string resource
	                            // id.
	                            userJifen.setText(jo.getInt("AvailableCredit") + "");
	                        }catch(JSONException e){
	                            showToastL(e.getMessage());
	                        }
	                    } else {
	                        showToastL("网络出错");
	                    }
	                }
	            }
	    );
	}

    @Override 
    protected void onResume() {
        super.onResume();
        // The balance is fetched again whenever the screen returns to the foreground, for example
        // after coming back from the credit detail screen, so it reflects any change made there.
        getMyIntegralDetail();
    }
}
