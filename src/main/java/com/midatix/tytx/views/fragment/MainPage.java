/*
 * Builds the shop home screen. Setup starts several independent HTTP requests: banner ads,
 * category images followed by categories, special-price goods followed by server time, hot goods,
 * notice, activity icon, bottom ad list and pop-up ad; each callback fills its own list and views.
 * The banner advances itself through repeated message 1 on viewPagerHandler every 5000 ms. A
 * one-second seckill countdown on handler calls setData at zero, which reads server time, picks
 * the current or next slot and reloads seckill goods, restarting the countdown. Seckill and
 * special-price rows have quantity steppers and share onClick, which submits an online or
 * cash-on-delivery order; pull-to-refresh repeats most requests.
 */
package com.midatix.tytx.views.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.ADlistAdapter;
import com.midatix.tytx.adapter.AdapterOfGoodsCate;
import com.midatix.tytx.adapter.AdapterOfGrideViewGoods;
import com.midatix.tytx.adapter.AdapterOfHotGoods;
import com.midatix.tytx.adapter.AdapterOfMainCate;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ComUtil;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.view.IndicateViewPagerPointer;
import com.midatix.tytx.comm.view.IndicateViewPagerPointerCir;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.ADOfBean;
import com.midatix.tytx.model.BeanOfActivityjson;
import com.midatix.tytx.model.BeanOfAd;
import com.midatix.tytx.model.BeanOfGoodsForSeck;
import com.midatix.tytx.model.BeanOfGoodsForSpecial;
import com.midatix.tytx.model.BeanOfHotGoods;
import com.midatix.tytx.model.BeanOfMainCate;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.views.activity.AcChoosePayType_;
import com.midatix.tytx.views.activity.AcCombo_;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcLuckyDraw_;
import com.midatix.tytx.views.activity.AcOrderPage_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytx.views.activity.AcSearchMain_;
import com.midatix.tytx.views.activity.AcSeckGoodsDetail_;
import com.midatix.tytx.views.activity.AcSeckGoods_;
import com.midatix.tytx.views.activity.AcSpecialGoods_;
import com.midatix.tytx.views.activity.AcSpecialSaleGoodsDetail_;
import com.midatix.tytx.views.activity.AcUserCenter_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytx.views.dialog.MainAdDialog;
import com.midatix.tytxz.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragemnt_mainpage_layout)
public class MainPage extends CommBaseFragment implements OnPageChangeListener, OnClickListener, OnRefreshListener {
	/**
	 * Pull-to-refresh container; the two pager touch listeners in initView switch it off during
	 * horizontal drags.
	 */
	@ViewById(R.id.swipe_container)
	SwipeRefreshLayout mSwipeLayout;
	/**
	 * Banner pager; its pages come from adList through AdapterOfMainBanner, and viewPagerHandler
	 * moves it automatically.
	 */
	@ViewById(R.id.id_bannerPage)
	ViewPager bannerView;
	/**
	 * Dots under the banner; they are rebuilt whenever adList changes, so their count matches the
	 * pages.
	 */
	@ViewById(R.id.id_indicate)
	IndicateViewPagerPointer indicateViewPagerPointer;
	/**
	 * Category pager; AdapterOfGoodsCate builds its pages from the shared firstCateList.
	 */
	@ViewById(R.id.id_catePage)
	ViewPager cateView;
	@ViewById(R.id.id_indicate_cate)
	IndicateViewPagerPointerCir indicateViewPagerPointerCir;
	@ViewById(R.id.id_system_notice)
	TextView sysNotice;
	/**
	 * Hour, minute and second fields of the seckill countdown, filled from formatLongToTimeArr on
	 * every tick.
	 */
	@ViewById(R.id.id_time_hour)
	TextView hourTV;
	@ViewById(R.id.id_time_min)
	TextView minTV;
	/**
	 * Receives at most two inflated seckill rows; it is emptied before each reload.
	 */
	@ViewById(R.id.id_seckill_con)
	LinearLayout seckillCon;
	@ViewById(R.id.id_see_all)
	TextView seeAllSecTV;
	/**
	 * Grid showing hotGoodsList through adapterOfHotGoods.
	 */
	@ViewById(R.id.id_hot_goods)
	GridView hotGoodsGV;
	@ViewById(R.id.id_no_seckill)
	TextView noSeckTV;
	/**
	 * Label above the countdown, switched by setData between the running-slot and waiting-slot
	 * texts.
	 */
	@ViewById(R.id.id_seck_text)
	TextView seckText;
	/**
	 * Receives the inflated special-price rows from showSpeciSaleGoods.
	 */
	@ViewById(R.id.id_hot_con)
	LinearLayout hotCon;
	@ViewById(R.id.id_no_special)
	TextView noSpecialTV;
	@ViewById(R.id.id_special_all)
	TextView specialAll;
	@ViewById(R.id.id_time_sec)
	TextView secTV;
	@ViewById(R.id.id_main_cates)
	GridView cateGridLayout;
	@ViewById(R.id.myScroll)
	LoadMoreScrollView scroll;
	/**
	 * Activity picture sized and filled by setAcyivityJ.
	 */
	@ViewById(R.id.main_iv_activityj)
	ImageView iv_activityj;

	/**
	 * Bottom ad list filled by setADlist.
	 */
	@ViewById(R.id.main_lv_adlist)
	MyListView lv_ad;
	/**
	 * Maps a first-level category id, as text, to its image link; parseXMLTask sets it before it
	 * starts getGoodsCate, so linkFirstAndSecCate always finds a map here.
	 */
	private Map<String, String> imageLinkMap;

	/**
	 * Created in initView, after initData has already started the request whose callback notifies
	 * it.
	 */
	AdapterOfMainBanner bannerAdp;
	/**
	 * Server time in milliseconds from the last setData call; toSeckPage passes it on as
	 * "timetag".
	 */
	long curTimeMil = 0;
	/**
	 * Static, so it outlives this fragment; getGoodsCate clears and refills it in place, so the
	 * adapter holding this same instance sees the new items after a notify.
	 */
	public static List<BeanOfMainCate> firstCateList = new ArrayList<BeanOfMainCate>();
	/**
	 * Second-level categories; each getGoodsCate response replaces the list, and
	 * linkFirstAndSecCate hangs them under their parents.
	 */
	List<BeanOfMainCate> secCateList = new ArrayList<BeanOfMainCate>();
	/**
	 * Static copy of every ad from getUserAd, whatever its place.
	 */
	public static List<BeanOfAd> adListAll = new ArrayList<BeanOfAd>();
	/**
	 * Only ads whose place is "L"; this list backs the banner pager and the auto-advance count.
	 */
	List<BeanOfAd> adList = new ArrayList<BeanOfAd>();
	/**
	 * Hour of the server time, set in setData and used there to choose the seckill slot.
	 */
	int hour = 0;
	/**
	 * Server time in milliseconds from getutime; the special-price rows measure their start and
	 * end against it.
	 */
	long curTime = 0;

	/**
	 * Whole seckill section, hidden when the user-type string ends with "2".
	 */
	@ViewById(R.id.id_ll_seckill)
	LinearLayout ll_seckill;

	@AfterViews
	void initView() {
		// The requests started here and in initData use bannerAdp, adbCate and adapterOfHotGoods
		// in their callbacks, and those adapters are assigned in the lines that follow.
		getAD();
		initData();
		bannerAdp = new AdapterOfMainBanner();
		bannerView.setAdapter(bannerAdp);
		indicateViewPagerPointer.setAdapter(bannerView);
		bannerView.setOnPageChangeListener(this);
		mSwipeLayout.setOnRefreshListener(this);

		// Shows the categories cached by an earlier linkFirstAndSecCate at once, before the
		// network categories arrive; the cache may hold none, hence the null check.
		List<BeanOfMainCate> list_tem = ShareUserInfoUtil.getUserInfo(mContext).getFirstCateList();
		if (null != list_tem)
			firstCateList.addAll(list_tem);
		adbCate = new AdapterOfGoodsCate(mContext, firstCateList);
		cateView.setAdapter(adbCate);
		indicateViewPagerPointerCir.setAdapter(cateView);
		adapterOfHotGoods = new AdapterOfHotGoods(mContext, hotGoodsList);
		hotGoodsGV.setAdapter(adapterOfHotGoods);

		// While the banner is dragged sideways, refresh is disabled so the swipe layout does not
		// take the gesture; it is re-enabled on up or cancel. Returning false leaves the event to
		// the pager.
		bannerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mSwipeLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mSwipeLayout.setEnabled(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Same refresh blocking as for the banner, for the category pager.
		cateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mSwipeLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mSwipeLayout.setEnabled(true);
					break;

				default:
					break;
				}
				return false;
			}
		});
		// Activity picture and bottom ad list load after the pagers are wired; both only change
		// their own views.
		getLActivityJson();
		setADlist();
		// A user-type string ending in "2" hides the seckill block; setAcyivityJ applies the same
		// rule to the activity picture.
		if (getResources().getString(R.string.parameter_usertypy).endsWith("2")) {
			ll_seckill.setVisibility(View.GONE);
		} else {
			ll_seckill.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Starts the data chain. The category chain runs XML first and categories second. The
	 * countdown is posted at once: time starts at 1, so the first tick reaches 0 and calls
	 * setData. The "SecKill" filter lets recLocalBroadCast restart that countdown.
	 */
	void initData() {
		getCateImgXML();
		getUserAd();
		getSpeciSaleGoods();
		getHotGoods();
		getSysNotice();// 获取系统公告
		initImageLoadOption();
		handler.post(runnable);
		IntentFilter inf = new IntentFilter();
		inf.addAction("SecKill");
		initLocalBroadCastRecOpintion(inf);
	}

	/**
	 * 获取系统公告
	 */
	private void getSysNotice() {
		// Sends SSID "0". The body is a JSON string literal, so all double quotes are removed: a
		// body of "Hello" (with its quotes) shows Hello. An empty result hides the notice.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getSysNotice), AddingMap.getNewInstance().put("SSID", "0").toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString().replaceAll("\"", "");
						if (result.length() > 0) {
							MainPage.this.sysNotice.setSelected(true);
							MainPage.this.sysNotice.setText("[运营中心公告]" + result);
							MainPage.this.sysNotice.setVisibility(View.VISIBLE);
						} else {
							MainPage.this.sysNotice.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}

			}
		});

	}

	AdapterOfGoodsCate adbCate;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Moves the banner dot to the page just shown, whether the user swiped or the handler
		// advanced it.
		indicateViewPagerPointer.selectCurrentItem(arg0);
	}

	/**
	 * Message 1 moves the banner one page and queues itself again after 5000 ms, so a single
	 * pending message keeps the loop alive. With 3 ads, page 2 wraps to 0. Callers remove message
	 * 1 before sending it so that two loops never run at once.
	 */
	private Handler viewPagerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int totalcount = adList.size();
				int currentItem = bannerView.getCurrentItem();
				int nextItem = (currentItem + 1 == totalcount) ? 0 : (currentItem + 1);
				bannerView.setCurrentItem(nextItem, true);
				sendEmptyMessageDelayed(1, 5000);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onStop() {
		super.onStop();
		// Stops the banner loop while the fragment is not visible; onResume starts it again.
		this.viewPagerHandler.removeMessages(1);
	}

	/**
	 * banner中间viewpager适配器
	 */
	public class AdapterOfMainBanner extends PagerAdapter {
		/**
		 * Reads adList live, so adList must be changed before notifyDataSetChanged is called.
		 */
		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so a new ad list shows new images instead of cached pages.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The ImageView itself is the page key, which is why isViewFromObject compares by
			// identity. The image path is appended to ConfigMain.imageIp.
			ImageView imgV = new ImageView(mContext);
			imgV.setScaleType(ScaleType.FIT_XY);
			imgV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(ConfigMain.imageIp + adList.get(position).getAdImg(), imgV, options);
			container.addView(imgV, 0);
			final BeanOfAd adObj = adList.get(position);
			imgV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a screen by ad type: 1 goods detail and 2 shop, both by adTypeId; 4
					// web view of the link with an empty title; 6 combo by merge id. Any other
					// type does nothing.
					Intent intent;
					int type = adObj.getAdType();
					if (type == 1) {
						intent = new Intent(mContext, AcGoodsDetail_.class);
						intent.putExtra("goodsId", String.valueOf(adObj.getAdTypeId()));
						mContext.startActivity(intent);
					} else if (type == 2) {
						intent = new Intent(mContext, AcSearchInShop_.class);
						intent.putExtra("shopId", adObj.getAdTypeId() + "");
						mContext.startActivity(intent);
					} else if (type == 4) {
						intent = new Intent(mContext, AcWebView_.class);
						intent.putExtra("url", adObj.getLinkAddress());
						intent.putExtra("title", "");
						mContext.startActivity(intent);
					}
					// 综合
					else if (type == 6) {
						Intent intent6 = new Intent(mContext, AcCombo_.class);
						intent6.putExtra("comnpid", adObj.getMergeID());
						mContext.startActivity(intent6);
					}

				}
			});
			return imgV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this page.
			container.removeView((ImageView) object);
		}
	}

	/**
	 * 获取用户首页ad
	 */
	private void getUserAd() {
		// SSID comes from a string resource. adList is cleared only after Gson has parsed the
		// whole body, so a parse failure keeps the old banner.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserState), AddingMap.getNewInstance().put("SSID", this.getResources().getString(R.string.parameter_ssid)).toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				dissmissProgressDialog();
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							Log.e("adp", result);
							List<BeanOfAd> adListTem = new ArrayList<BeanOfAd>();
							Gson gson = new Gson();
							List<BeanOfAd> adListTemp = gson.fromJson(result, new TypeToken<List<BeanOfAd>>() {
							}.getType());
							adList.clear();
							for (BeanOfAd adObj : adListTemp) {
								// Only "L" ads go to the banner; the full list is kept in
								// adListAll below.
								if (adObj.getAdPlace().equals("L")) {// 左侧广告
									adList.add(adObj);
								}
							}
							// The dots are removed and rebuilt from the pager after the notify, so
							// their count matches the new adList size.
							MainPage.this.indicateViewPagerPointer.removeAllViews();
							MainPage.this.bannerAdp.notifyDataSetChanged();
							indicateViewPagerPointer.setAdapter(bannerView);
							MainPage.adListAll.clear();
							MainPage.adListAll.addAll(adListTemp);
							// Starts the banner loop; onRefresh removes message 1 before calling
							// this method, so only one loop runs.
							MainPage.this.viewPagerHandler.sendEmptyMessageDelayed(1, 5000);
						}
					} catch (Exception e) {
					}
				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}

			};
		});
	}

	/**
	 * 获得商品分类
	 */
	private void getGoodsCate() {
		// Called only from parseXMLTask.onPostExecute, so imageLinkMap is already set. The body is
		// an object holding the arrays "secCatname" and "firstCatname". This callback also ends
		// the refresh spinner.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsCate), AddingMap.getNewInstance().toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				mSwipeLayout.setRefreshing(false);
				dissmissProgressDialog();
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							JSONObject jo = new JSONObject(result);
							Gson gson = new Gson();
							secCateList = gson.fromJson(jo.getString("secCatname"), new TypeToken<List<BeanOfMainCate>>() {
							}.getType());
							// Cleared and refilled rather than reassigned, because adbCate holds
							// this same list instance.
							firstCateList.clear();
							firstCateList.addAll((List<BeanOfMainCate>) gson.fromJson(jo.getString("firstCatname"), new TypeToken<List<BeanOfMainCate>>() {
							}.getType()));
							linkFirstAndSecCate();

						}
					} catch (Exception e) {
					}
				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}

			};
		});
	}

	/**
	 * 关联商品一二级分类
	 */
	private void linkFirstAndSecCate() {
		// Pass one indexes first-level categories by id, attaches their image link, which is null
		// when the XML had no entry, and gives each an empty child list. Pass two hangs each
		// second-level category under the parent named in its flag.
		Map<String, BeanOfMainCate> cateMap = new HashMap<String, BeanOfMainCate>();
		int i = 0;
		for (i = 0; i < firstCateList.size(); i++) {
			BeanOfMainCate firstCate = firstCateList.get(i);
			firstCate.setImgUrl(imageLinkMap.get(firstCate.getCatId() + ""));
			firstCate.setChildList(new ArrayList<BeanOfMainCate>());
			cateMap.put(firstCate.getCatId() + "", firstCate);
		}
		for (i = 0; i < secCateList.size(); i++) {
			BeanOfMainCate secCate = secCateList.get(i);
			String flag = secCate.getFlag();
			// The parent id is the text before the first underscore: flag "12_5" gives key "12".
			// Flags without an underscore, or starting with one, give j <= 0 and are skipped;
			// unknown parents are skipped too.
			int j = flag.indexOf("_");
			if (j > 0) {
				String key = flag.substring(0, j);
				BeanOfMainCate secCateTemp = cateMap.get(key);
				if (null != secCateTemp)
					secCateTemp.getChildList().add(secCate);
			}

		}

		// Stores the linked list in user info, where initView reads it on the next start.
		BeanOfUserInfo uTem = ShareUserInfoUtil.getUserInfo(this.mContext);
		uTem.setFirstCateList(MainPage.firstCateList);
		uTem.saveToUserInfo();
		// 添加商品分类数据
		adbCate.notifyDataSetChanged();
		// Dots are rebuilt after the adapter changes so their count matches the new pages.
		indicateViewPagerPointerCir.removeAllViews();
		indicateViewPagerPointerCir.setAdapter(cateView);

		// A new listener replaces the previous one on each load; it only moves the circle dots.
		cateView.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				indicateViewPagerPointerCir.selectCurrentItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 获得分类的图片链接
	 */
	private void getCateImgXML() {
		// A new task for every call, because an AsyncTask instance can run only once.
		new parseXMLTask().execute();
	}

	/**
	 * doInBackground downloads and parses the category image XML off the main thread;
	 * onPostExecute then stores the map and starts getGoodsCate. On any exception the map keeps
	 * the entries read so far, possibly none, and is never null.
	 */
	class parseXMLTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			imageLinkMap = result;
			getGoodsCate();
		}

		protected Map<String, String> doInBackground(Void... params) {
			Map<String, String> imageLinkMapTemp = new HashMap<String, String>();
			try {
				URL url = new URL(ConfigMain.cateImageXML);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				InputStream is = connection.getInputStream();

				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// Reads the whole body in 1024-byte chunks and decodes it as UTF-8 only at the
				// end, so a multi-byte character split across chunks is still decoded correctly.
				byte[] data = new byte[1024];
				int count = -1;
				while ((count = is.read(data, 0, 1024)) != -1)
					outStream.write(data, 0, count);
				is.close();
				connection.disconnect();
				String xmlStr = new String(outStream.toByteArray(), "UTF-8");
				Document document = DocumentHelper.parseText(xmlStr);
				Element rootE = document.getRootElement();
				// Each direct "Content" child of the root supplies one CateId to ImageLink pair,
				// both trimmed.
				List<Element> elementList = rootE.elements("Content");
				for (Element element : elementList) {
					String key = element.element("CateId").getTextTrim();
					String value = element.element("ImageLink").getTextTrim();
					imageLinkMapTemp.put(key, value);
				}
			} catch (Exception e) {
			}
			return imageLinkMapTemp;
		}

	}

	/**跳转到搜索页面
	 */
	@Click(R.id.id_search_con)
	void toSearch() {
		startActivity(new Intent(mContext, AcSearchMain_.class));
	}

	/**
	 * 跳转到商品详情
	 */
	@Click(R.id.id_to_detail)
	void toGoodsDeatil() {
		this.showToastL("123");
	}

	/**
	 * 存放秒杀商品数据
	 */
	private List<BeanOfGoodsForSeck> seckGoodsList = new ArrayList<BeanOfGoodsForSeck>();
	/**
	 * 存放特价商品数据
	 */
	private List<BeanOfGoodsForSpecial> speciGoodsList = new ArrayList<BeanOfGoodsForSpecial>();

	/**
	 * 存放热销商品数据
	 */
	private List<BeanOfHotGoods> hotGoodsList = new ArrayList<BeanOfHotGoods>();

	/**
	 * 请求的商品类型
	 */
	String type = null;

	/**
	 * 请求的日期
	 */
	String dt = null;

	/**
	 * 请求的第几天
	 */
	int dateFlag = 0;
	/**
	 * 秒杀按钮状态
	 */
	int acFlag = 0;

	/**
	 * 秒杀倒计时剩余秒数
	 */
	long time = 1;
	/**
	 * 1 while a seckill slot is running and 0 while waiting for the next one; set by setData and
	 * passed to the seckill detail page.
	 */
	int secState = 0;

	/**
	 * Runs the seckill countdown runnable; each special-price row uses a Handler of its own.
	 */
	Handler handler = new Handler();
	/**
	 * 秒杀倒计时，结束后重新获取时间与秒杀数据
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Counts down in seconds and shows hh, mm and ss. It posts itself again every 1000
				// ms while time is positive; at zero it calls setData instead, whose path through
				// getSeckillGoods and showSeckillGoods posts it again. An exception skips the
				// repost.
				time--;
				String[] numArr = formatLongToTimeArr(time);
				hourTV.setText(numArr[0]);
				minTV.setText(numArr[1]);
				secTV.setText(numArr[2]);
				if (time > 0) {
					handler.postDelayed(this, 1000);
				} else {
					setData();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 获取秒杀商品数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void getSeckillGoods() {
		// type and dt come from the last setData call. The list and row container are cleared once
		// a body arrives, and showSeckillGoods then restarts the countdown.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getSecKList), AddingMap.getNewInstance().put("type", type).put("dt", dt).toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				dissmissProgressDialog();
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							Gson gson = new Gson();
							seckGoodsList.clear();
							seckillCon.removeAllViews();
							seckGoodsList.addAll((List<BeanOfGoodsForSeck>) gson.fromJson(result, new TypeToken<List<BeanOfGoodsForSeck>>() {
							}.getType()));
							showSeckillGoods();
						}
					} catch (Exception e) {
					}
				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	/**
	 * 获取特价商品数据
	 */
	private void getSpeciSaleGoods() {
		// The list is cleared before sending, and the response is appended to it. After parsing
		// the "json" array, getutime fetches server time, and only then are the rows built,
		// because their timers need it.
		speciGoodsList.clear();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getSpeciSaleGoods), AddingMap.getNewInstance().put("page", "1").toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String result = status.getContentAsString();
						Log.e("tejia", result);
						if (null != result) {
							JSONObject jo = new JSONObject(result);
							Gson gson = new Gson();
							List<BeanOfGoodsForSpecial> lisTem = gson.fromJson(jo.getString("json"), new TypeToken<List<BeanOfGoodsForSpecial>>() {
							}.getType());
							speciGoodsList.addAll(lisTem);

							getutime();

						}
					} catch (Exception e) {
					}
				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	/*
	 * 显示秒杀商品数据
	 */
	void showSeckillGoods() {
		// Restarts the countdown with the time just computed by setData. An empty list shows the
		// no-seckill text; more than two items show the see-all link, but only the first two are
		// rendered.
		handler.postDelayed(runnable, 1000);
		if (seckGoodsList.size() == 0) {
			noSeckTV.setVisibility(View.VISIBLE);
		} else {
			noSeckTV.setVisibility(View.GONE);
			if (seckGoodsList.size() > 2) {
				seeAllSecTV.setVisibility(View.VISIBLE);
				seeAllSecTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toSeckPage();
					}
				});
			} else {
				seeAllSecTV.setVisibility(View.GONE);
			}
			for (int i = 0; i < seckGoodsList.size() && i < 2; i++) {
				final BeanOfGoodsForSeck goodsObj = seckGoodsList.get(i);
				View viewTem = infla.inflate(R.layout.item_seckill_goods_layout, null, false);
				ImageView goodsImg = (ImageView) viewTem.findViewById(R.id.id_goods_image);
				TextView goodsName = (TextView) viewTem.findViewById(R.id.id_goods_name);
				TextView goodsComp = (TextView) viewTem.findViewById(R.id.id_goods_comp);
				TextView secPrice = (TextView) viewTem.findViewById(R.id.id_seckill_price);
				TextView nomalPrice = (TextView) viewTem.findViewById(R.id.id_nomal_price);
				TextView seckNum = (TextView) viewTem.findViewById(R.id.id_stocknumber);
				final TextView buyNum = (TextView) viewTem.findViewById(R.id.id_buy_num);
				final ImageView addImg = (ImageView) viewTem.findViewById(R.id.id_goods_add);
				final ImageView desImg = (ImageView) viewTem.findViewById(R.id.id_goods_des);
				final Button actionBtn = (Button) viewTem.findViewById(R.id.id_seckill_btn);
				View toDetailV = viewTem.findViewById(R.id.id_to_detail);
				// When the see-all link is shown, the second row gets a 1-pixel bottom margin.
				if (seckGoodsList.size() > 2 && i == 1) {
					View secConV = viewTem.findViewById(R.id.id_content);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(0, 0, 0, 1);
					secConV.setLayoutParams(layoutParams);
				}
				// The tag lets the shared onClick get the goods back from the pressed button.
				actionBtn.setTag(goodsObj);
				ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImages(), goodsImg, options);
				goodsImg.setTag(goodsObj.getID());
				goodsName.setText(goodsObj.getGoodsTitle());
				goodsComp.setText(goodsObj.getShopName());
				secPrice.setText("￥" + goodsObj.getSecPrice());
				nomalPrice.setText("￥" + goodsObj.getPrice());
				nomalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				seckNum.setText("仅剩 " + goodsObj.getSecSales());

				final int secMinCount = goodsObj.getSecMinCount();
				final int secMaxCount = goodsObj.getSecMaxCount();
				// acFlag is 1 only while a slot is running; only then is the button styled as
				// active and routed to this fragment's onClick.
				if (acFlag == 1) {
					actionBtn.setText("立即秒杀");
					actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
					actionBtn.setClickable(true);
					actionBtn.setOnClickListener(this);
				} else {
					actionBtn.setClickable(false);
				}
				// The quantity starts at the minimum purchase count; the minus handler never goes
				// below it.
				buyNum.setText(secMinCount + "");
				// The detail page gets the current quantity, the goods object, secState and the
				// countdown seconds left at the moment of the tap.
				toDetailV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AcSeckGoodsDetail_.class);
						intent.putExtra("buyNum", buyNum.getText().toString());
						Bundle bundle = new Bundle();
						bundle.putSerializable("goodsObj", goodsObj);
						intent.putExtra("goodsBdl", bundle);
						intent.putExtra("secState", MainPage.this.secState);
						intent.putExtra("time", MainPage.this.time);
						startActivity(intent);
					}
				});
				// Sold out when stock is 0 or below a nonzero minimum; for example, stock 2 with
				// minimum 3 greys everything. Sold-out rows get no stepper listeners.
				final int stock = goodsObj.getSecSales();
				if (stock == 0 || (stock < secMinCount && secMinCount != 0)) {
					actionBtn.setClickable(false);
					actionBtn.setText("已售完");
					actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
					addImg.setImageResource(R.drawable.comm_add_grey_ic);
					desImg.setImageResource(R.drawable.comm_des_grey_ic);
				} else {
					// A secMaxCount of 0 means no per-order limit, so only stock caps the count.
					// With min 1, max 3 and stock 10: going 1 to 2 enables minus, and 2 to 3
					// reaches the max and greys plus.
					addImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int curNum = Integer.parseInt(buyNum.getText().toString());
							curNum++;
							if (secMaxCount != 0) {
								if (curNum > secMinCount) {
									desImg.setClickable(true);
									desImg.setImageResource(R.drawable.good_des_ic);
								}
								if (curNum == secMaxCount || curNum == stock) {
									addImg.setClickable(false);
									addImg.setImageResource(R.drawable.comm_add_grey_ic);
									buyNum.setText(String.valueOf(curNum));
								} else {
									if (curNum > 0 && curNum <= stock) {
										actionBtn.setClickable(true);
									} else {
										actionBtn.setClickable(false);
									}
									buyNum.setText(String.valueOf(curNum));
								}
							} else {
								if (curNum == stock) {
									addImg.setClickable(false);
									addImg.setImageResource(R.drawable.comm_add_grey_ic);
								}
								if (curNum > secMinCount) {
									desImg.setClickable(true);
									desImg.setImageResource(R.drawable.good_des_ic);
								}
								buyNum.setText(String.valueOf(curNum));
							}

						}
					});
					// At the minimum the tap is ignored. Otherwise the count drops by one, plus is
					// re-enabled when below both max and stock, and minus greys at the minimum:
					// from 3, two taps give 2, then 1 with minus greyed.
					desImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int curNum = Integer.parseInt(buyNum.getText().toString());
							if (curNum == secMinCount) {
								return;
							} else {
								curNum--;
								// Zero can only be reached when the minimum is 0; the buy button
								// is then blocked, and onClick rejects zero as well.
								if (curNum == 0) {
									actionBtn.setClickable(false);
								}
								if (secMaxCount != 0) {
									if (curNum < secMaxCount && curNum < stock) {
										addImg.setClickable(true);
										addImg.setImageResource(R.drawable.good_add_ic);
									}
									if (curNum <= secMinCount) {
										desImg.setClickable(false);
										desImg.setImageResource(R.drawable.comm_des_grey_ic);
										buyNum.setText(String.valueOf(curNum));
									} else {
										buyNum.setText(String.valueOf(curNum));
									}
								} else {
									if (curNum < stock && !addImg.isClickable()) {
										addImg.setClickable(true);
										addImg.setImageResource(R.drawable.good_add_ic);
									}
									buyNum.setText(String.valueOf(curNum));
									if (curNum <= secMinCount) {
										desImg.setClickable(false);
										desImg.setImageResource(R.drawable.comm_des_grey_ic);
									}
								}
							}
						}
					});
				}
				seckillCon.addView(viewTem);
			}
		}
	}

	/*
	 * 显示特价商品数据
	 */
	private void showSpeciSaleGoods() {
		// At most two rows go into hotCon; more than two items show the see-all link, and none
		// shows the empty text.
		int index = 0;
		if (speciGoodsList.size() > 2) {
			index = 2;
			specialAll.setVisibility(View.VISIBLE);
		} else {
			if (speciGoodsList.size() == 0) {
				noSpecialTV.setVisibility(View.VISIBLE);
				return;
			}
			index = speciGoodsList.size();
		}

		for (int i = 0; i < index; i++) {
			final BeanOfGoodsForSpecial goodsObj = speciGoodsList.get(i);
			View viewTem = infla.inflate(R.layout.item_special_price_layout, null, false);
			final TextView actTime = (TextView) viewTem.findViewById(R.id.id_activity_time);
			ImageView goodsImg = (ImageView) viewTem.findViewById(R.id.id_goods_image);
			TextView goodsName = (TextView) viewTem.findViewById(R.id.id_goods_name);
			TextView goodsSpec = (TextView) viewTem.findViewById(R.id.id_goods_spec);
			TextView speciPrice = (TextView) viewTem.findViewById(R.id.id_special_price);
			TextView nomalPrice = (TextView) viewTem.findViewById(R.id.id_nomal_price);
			TextView limitNum = (TextView) viewTem.findViewById(R.id.id_limit_number);
			final TextView buyNum = (TextView) viewTem.findViewById(R.id.id_buy_num);
			final ImageView addImg = (ImageView) viewTem.findViewById(R.id.id_goods_add);
			final ImageView desImg = (ImageView) viewTem.findViewById(R.id.id_goods_des);
			final Button actionBtn = (Button) viewTem.findViewById(R.id.id_special_btn);
			View toDetailV = viewTem.findViewById(R.id.id_to_detail);
			actionBtn.setTag(goodsObj);
			// Always routed to onClick; the time-window code below and the stock check decide
			// whether the button is clickable.
			actionBtn.setOnClickListener(this);
			ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImage(), goodsImg, options);
			goodsName.setText(goodsObj.getTitle());
			goodsSpec.setText(goodsObj.getSpecifications());
			// Two fixed decimals, so a special price of 12.5 shows as 12.50.
			DecimalFormat df = new DecimalFormat("0.00");
			speciPrice.setText("￥" + df.format(goodsObj.getSpecialPrice()));
			nomalPrice.setVisibility(View.INVISIBLE);
			if (speciGoodsList.size() > 2 && i == 1) {
				View secConV = viewTem.findViewById(R.id.id_special_content);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(0, 0, 0, 1);
				secConV.setLayoutParams(layoutParams);
			}
			final int minLimitCount = goodsObj.getMinLimitCount();
			final int maxLimitCount = goodsObj.getMaxLimitCount();
			// A maximum of 0 means no purchase limit; otherwise the text shows the min-max range.
			if (maxLimitCount == 0) {
				limitNum.setText("不限购");
			} else {
				limitNum.setText("限购：" + goodsObj.getMinLimitCount() + "-" + goodsObj.getMaxLimitCount() + "件");
			}
			buyNum.setText(minLimitCount + "");
			// Server dates arrive wrapped as /Date(ms)/; removing the wrapper leaves the number,
			// so "/Date(1000)/" gives 1000.
			final long beginTime = Long.parseLong(goodsObj.getBeginTime().replace("/Date(", "").replace(")/", ""));
			final long endTime = Long.parseLong(goodsObj.getEndTime().replace("/Date(", "").replace(")/", ""));
			// A one-element array so that the runnables and click listeners, which can only
			// capture final locals, share a flag they can change. It is true while the server time
			// lies inside the sale window.
			final boolean[] saleOn = { curTime >= beginTime && curTime < endTime };
			// Three cases: before the start, count down to it and then to the end; inside the
			// window, count down to the end; after the end, show it as ended.
			if (curTime < beginTime) {
				actionBtn.setClickable(false);
				final Handler handler = new Handler();
				Runnable handlerRun = new Runnable() {
					// Seconds until the start: a gap of 90000 ms gives 90.
					long time = (beginTime - curTime) / 1000;
					int actState = 0;
					String beginStr = "还有";
					String endStr = "开始";
					@Override
					public void run() {
						try {
							time--;
							actTime.setText(beginStr + ComUtil.formatLongToTimeStr(Long.valueOf(time)) + endStr);
							if (time > 0) {
								handler.postDelayed(this, 1000);
							} else {
								// actState 0 is the wait for the start. At zero the runnable
								// switches to phase 1 with the full activity length, (end - begin)
								// / 1000 seconds, and enables buying when stock is left. When
								// phase 1 also reaches zero, the sale is marked ended.
								if (actState == 0) {
									actState = 1;
									saleOn[0] = true;
									time = (endTime - beginTime) / 1000;
									beginStr = "剩余";
									endStr = "";
									actTime.setText(beginStr + ComUtil.formatLongToTimeStr(Long.valueOf(time)) + endStr);
									if (goodsObj.getSpecialStockCount() != 0) {
										actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
										actionBtn.setClickable(true);
									}
									handler.postDelayed(this, 1000);
								} else {
									saleOn[0] = false;
									actionBtn.setClickable(false);
									actionBtn.setText("活动已结束");
									actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
								}
							}
						} catch (Exception e) {

						}
					}
				};
				handler.postDelayed(handlerRun, 1000);
			} else if (curTime < endTime) {
				final Handler handler = new Handler();
				Runnable handlerRun = new Runnable() {
					// Seconds until the end, counted against the server time held in curTime.
					long time = (endTime - curTime) / 1000;
					@Override
					public void run() {
						try {
							time--;
							actTime.setText("剩余" + ComUtil.formatLongToTimeStr(Long.valueOf(time)));
							
							// Each tick enables the button again when stock is left; at zero the
							// row is marked ended.
							if (time > 0) {
								if (goodsObj.getSpecialStockCount() != 0) {
									actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
									actionBtn.setClickable(true);
								}
								handler.postDelayed(this, 1000);
							} else {
								saleOn[0] = false;
								actionBtn.setClickable(false);
								actionBtn.setText("活动已结束");
								actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
							}
						} catch (Exception e) {

						}

					}
				};
				handler.postDelayed(handlerRun, 1000);
			} else {
				// The window has already closed, so the button stays disabled.
				actionBtn.setClickable(false);
				actionBtn.setText("活动已结束");
			}
			toDetailV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AcSpecialSaleGoodsDetail_.class);
					// Carries the quantity currently shown in the row, not the minimum.
					intent.putExtra("buyNum", buyNum.getText().toString());
					Bundle bundle = new Bundle();
					bundle.putSerializable("goodsObj", goodsObj);
					intent.putExtra("goodsBdl", bundle);
					startActivity(intent);
				}
			});
			// A stock of 0 overrides the time state: no stepper listeners are set and the button
			// shows sold out.
			final int goodsStock = goodsObj.getSpecialStockCount();// 商品剩余数量
			if (goodsStock == 0) {
				actionBtn.setClickable(false);
				actionBtn.setText("已售完");
				actionBtn.setBackgroundColor(getResources().getColor(R.color.comm_grey_font_color));
				addImg.setImageResource(R.drawable.comm_add_grey_ic);
				desImg.setImageResource(R.drawable.comm_des_grey_ic);
			} else {
				addImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int curNum = Integer.parseInt(buyNum.getText().toString());
						curNum++;
						if (maxLimitCount != 0) {
							if (curNum > minLimitCount) {
								desImg.setClickable(true);
								desImg.setImageResource(R.drawable.good_des_ic);
							}
							if (curNum == maxLimitCount || curNum == (goodsStock)) {
								addImg.setClickable(false);
								addImg.setImageResource(R.drawable.comm_add_grey_ic);
								buyNum.setText(String.valueOf(curNum));
							} else {
								// With a maximum set, the buy button follows saleOn, so stepping
								// up cannot enable buying outside the sale window.
								actionBtn.setClickable(saleOn[0]);
								buyNum.setText(String.valueOf(curNum));
							}
						} else {
							if (curNum == goodsStock) {
								addImg.setClickable(false);
								addImg.setImageResource(R.drawable.comm_add_grey_ic);
							}
							if (curNum > minLimitCount) {
								desImg.setClickable(true);
								desImg.setImageResource(R.drawable.good_des_ic);
							}
							buyNum.setText(String.valueOf(curNum));
						}
					}
				});
				// Minus starts disabled because the quantity starts at the minimum.
				desImg.setClickable(false);
				desImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same stepping rules as the seckill minus: the minimum ignores the tap,
						// plus is re-enabled below max and stock, and minus greys at the minimum.
						int curNum = Integer.parseInt(buyNum.getText().toString());
						if (curNum == minLimitCount) {
							return;
						} else {
							curNum--;
							if (curNum == 0) {
								actionBtn.setClickable(false);
							}
							if (maxLimitCount != 0) {
								if (curNum < maxLimitCount && curNum < goodsStock) {
									addImg.setClickable(true);
									addImg.setImageResource(R.drawable.good_add_ic);
								}
								if (curNum <= minLimitCount) {
									buyNum.setText(String.valueOf(curNum));
									desImg.setClickable(false);
									desImg.setImageResource(R.drawable.comm_des_grey_ic);
								} else {
									buyNum.setText(String.valueOf(curNum));
								}
							} else {
								if (curNum < goodsStock && !addImg.isClickable()) {
									addImg.setClickable(true);
									addImg.setImageResource(R.drawable.good_add_ic);
								}
								buyNum.setText(String.valueOf(curNum));
								if (curNum <= minLimitCount) {
									desImg.setClickable(false);
									desImg.setImageResource(R.drawable.comm_des_grey_ic);
								}
							}
						}
					}
				});
			}
			hotCon.addView(viewTem);
		}
	}

	/**
	 * 跳转到秒杀页面
	 */
	@Click(R.id.id_seck_more)
	void toSeckPage() {
		// type is null until the first setData response, so a tap before then is ignored; type is
		// sent as an int.
		if (this.type == null)
			return;
		Intent intent = new Intent(mContext, AcSeckGoods_.class);
		intent.putExtra("type", Integer.parseInt(this.type));
		intent.putExtra("date", this.dt);
		intent.putExtra("timetag", this.curTimeMil);
		intent.putExtra("dateFlag", this.dateFlag);
		startActivity(intent);
	}

	/**
	 * 跳转到特价页面
	 */
	@Click({ R.id.id_see_spicial, R.id.id_special_all })
	void toSpecialPage() {
		startActivity(new Intent(mContext, AcSpecialGoods_.class));
	}

	/**
	 * 剩余时间处理
	 * 
	 * @param totalSeconds 秒数
	 * @return 时、分、秒，各两位
	 */
	public String[] formatLongToTimeArr(Long totalSeconds) {
		// Splits whole seconds into hours, minutes and seconds, each padded to at least two
		// digits: 3725 gives 01, 02, 05. Hours of 100 or more give three digits.
		int hour = 0;
		int minute = 0;
		int second = totalSeconds.intValue();
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		StringBuffer hourSb = new StringBuffer();
		if (hour < 10) {
			hourSb.append("0");
		}
		hourSb.append(hour);
		StringBuffer minSb = new StringBuffer();
		if (minute < 10) {
			minSb.append("0");
		}
		minSb.append(minute);
		StringBuffer secondSb = new StringBuffer();
		if (second < 10) {
			secondSb.append("0");
		}
		secondSb.append(second);
		String[] strtime = { hourSb.toString(), minSb.toString(), secondSb.toString() };
		return strtime;
	}

	/**
	 * 设置所有需要显示的数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void setData() throws ParseException {

		// Reads server time from "Time" and sets type, dt, dateFlag, secState, acFlag and time, in
		// seconds, for the seckill slot that is running or comes next. It then reloads seckill
		// goods, and that reload restarts the countdown.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETTIME), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				try {
					if (null != status) {
						String timestring = new JSONObject(status.getContentAsString()).getString("Time").replace("/Date(", "").replace(")/", "");
						curTimeMil = Long.valueOf(timestring);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String ymd = sdf.format(new Date(curTimeMil));
						// The hour comes from the server time taken in the device's time zone.
						hour = new Date(curTimeMil).getHours();// 当前小时
						Calendar c = new GregorianCalendar();
						c.setTime(new Date(curTimeMil));
						// Slots run at 8, 14 and 20. Hours 21 to 8 belong to type 1, which counts
						// toward 08:00.
						if (hour > 20 || hour <= 8) {
							type = "1";
							if (hour < 8) {
								time = sdf1.parse(ymd + " 08:00:00").getTime() - curTimeMil;
							} else if (hour < 24 && hour != 8) {
								c.add(Calendar.DATE, 1);
								// From 21:00 to 23:59 the target is tomorrow's midnight plus 8
								// hours: 21:15 gives 10h45m, or 38700 s.
								time = sdf.parse(sdf.format(c.getTime())).getTime() - curTimeMil + 8 * 60 * 60 * 1000;
							}
						} else if ((hour > 8) && (hour <= 14)) {
							// Hours 9 to 14 belong to type 2; from 9 to 13 the count runs to
							// 14:00, so 10:30 gives 12600 s.
							type = "2";
							if (hour < 14) {
								time = sdf1.parse(ymd + " 14:00:00").getTime() - curTimeMil;
							}
						} else {
							// Hours 15 to 20 belong to type 3; from 15 to 19 the count runs to
							// 20:00.
							type = "3";
							if (hour < 20) {
								time = sdf1.parse(ymd + " 20:00:00").getTime() - curTimeMil;
							}
						}
						// After 20:59 the next slot is tomorrow's, so dt uses the calendar already
						// moved one day forward and dateFlag becomes 1.
						if (hour > 20) {
							dt = sdf.format(c.getTime());
							dateFlag = 1;
						} else {
							dt = sdf.format(Long.valueOf(new Date(curTimeMil).getTime()));
							dateFlag = 0;
						}
						acFlag = 0;// 秒杀按钮状态 0为不可以点，1为可以点
						// In hours 8, 14 and 20 a slot is running: time becomes the gap to the
						// next full hour and buying is enabled. 14:20 gives 2400 s.
						if (hour == 8 || hour == 14 || hour == 20) {
							// 表示秒杀活动进行中
							secState = 1;
							seckText.setText("距离本场结束");
							// 获取当前活动结束时间
							time = sdf1.parse(ymd + " " + (hour + 1) + ":00:00").getTime() - curTimeMil;
							acFlag = 1;
						} else {
							secState = 0;
							// 表示秒杀活动未开始
							seckText.setText("距离下场开始");
						}
						// Every branch above works in milliseconds; the countdown uses seconds.
						time = time / 1000;
						seckillCon.removeAllViews();
						seckGoodsList.clear();
						getSeckillGoods();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Shared by seckill and special-price buttons. The quantity view is looked up inside the
		// button's parent, so row layouts must keep both under that parent. A zero quantity does
		// nothing.
		final TextView buyNum = (TextView) ((View) v.getParent()).findViewById(R.id.id_buy_num);
		int buyNumInt = Integer.parseInt(buyNum.getText().toString());
		if (buyNumInt > 0) {
			switch (v.getId()) {
			case R.id.id_special_btn:
				final BeanOfGoodsForSpecial specgGoodsObj = (BeanOfGoodsForSpecial) v.getTag();
				HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUN_ONLINEPAY_JSON), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (null != status && status.getContentAsString() != null) {
							// A body ending in "{}" submits online directly; any other body lets
							// the user choose online payment or cash on delivery. The quantity is
							// read again when the choice is made.
							if (status.getContentAsString().endsWith("{}")) {
								MainPage.this.specSaleSubmit(specgGoodsObj, buyNum.getText().toString());
							} else {
								AlertDialog.Builder paytypeDialog = new AlertDialog.Builder(mContext);
								paytypeDialog.setTitle("请选择");
								paytypeDialog.setMessage("支付方式");
								paytypeDialog.setPositiveButton("在线支付", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainPage.this.specSaleSubmit(specgGoodsObj, buyNum.getText().toString());
									}
								});
								paytypeDialog.setNegativeButton("货到付款", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainPage.this.specSaleSubmit_Delivery(specgGoodsObj, buyNum.getText().toString());
									}
								});
								paytypeDialog.create().show();
							}
						}
					}
				});

				break;
			case R.id.id_seckill_btn:
				final BeanOfGoodsForSeck secGoodsObj = (BeanOfGoodsForSeck) v.getTag();
				HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUN_ONLINEPAY_JSON), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (null != status && status.getContentAsString() != null) {
							if (status.getContentAsString().endsWith("{}")) {
								MainPage.this.seckillSubmit(secGoodsObj, buyNum.getText().toString());
							} else {
								AlertDialog.Builder mpaytypeDialog = new AlertDialog.Builder(mContext);
								mpaytypeDialog.setTitle("请选择");
								mpaytypeDialog.setMessage("支付方式");
								mpaytypeDialog.setPositiveButton("在线支付", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainPage.this.seckillSubmit(secGoodsObj, buyNum.getText().toString());
									}
								});
								mpaytypeDialog.setNegativeButton("货到付款", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainPage.this.seckillSubmit_Delivery(secGoodsObj, buyNum.getText().toString());
									}
								});
								mpaytypeDialog.create().show();
							}
						}
					}
				});

				break;
			}
		}
	}

	/**
	 * 秒杀提交
	 */
	private void seckillSubmit(BeanOfGoodsForSeck secGoodsObj, String buyNum) {
		// Rejects an empty or zero quantity. Success is the string "1" under "result", which leads
		// to the payment screen with orderNumber and amount; any other value is shown to the user
		// as the message.
		if (buyNum == null || buyNum.length() == 0 || Integer.parseInt(buyNum) == 0) {
			showToastL("请选择商品数量");
		} else {
			showProgressDialog();
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSeckillOrder),
					AddingMap.getNewInstance().put("ID", secGoodsObj.getID()).put("GoodsID", secGoodsObj.getGoodsID()).put("ShopsID", secGoodsObj.getShopsID()).put("GoodCount", buyNum)
							.put("_SecGoodsTimes", secGoodsObj.getSecGoodsTimes()).put("SecPrice", secGoodsObj.getSecPrice() + "").toParamMap(),
					new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (null != status) {
								try {
									String result = status.getContentAsString();
									if (null != result) {
										JSONObject jo = new JSONObject(result);
										if (("1").equals(jo.getString("result"))) {
											showToastL("秒杀成功");
											choosePayType(jo.getString("orderNumber"), jo.getString("amount"));
										} else {
											showToastL(jo.getString("result"));
										}
									}
								} catch (Exception e) {
									showToastL(e.getMessage());
								}
							} else {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						}
					});
		}
	}

	/**
	 * 货到付款提交订单
	 */
	private void seckillSubmit_Delivery(BeanOfGoodsForSeck secGoodsObj, String buyNum) {
		// Same fields as seckillSubmit, sent to the delivery endpoint; success opens the order
		// list instead of payment.
		if (buyNum == null || buyNum.length() == 0 || Integer.parseInt(buyNum) == 0) {
			showToastL("请选择商品数量");
		} else {
			showProgressDialog();
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSeckillOrder_Delivery),
					AddingMap.getNewInstance().put("ID", secGoodsObj.getID()).put("GoodsID", secGoodsObj.getGoodsID()).put("ShopsID", secGoodsObj.getShopsID()).put("GoodCount", buyNum)
							.put("_SecGoodsTimes", secGoodsObj.getSecGoodsTimes()).put("SecPrice", secGoodsObj.getSecPrice() + "").toParamMap(),
					new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (null != status) {
								try {
									String result = status.getContentAsString();
									if (null != result) {
										JSONObject jo = new JSONObject(result);
										if (("1").equals(jo.getString("result"))) {
											showToastL("秒杀成功");
											startActivity(new Intent(mContext, AcOrderPage_.class));
										} else {
											showToastL(jo.getString("result"));
										}
									}
								} catch (Exception e) {
									showToastL(e.getMessage());
								}
							} else {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						}
					});
		}
	}

	/**
	 * 提交特价
	 */
	private void specSaleSubmit(BeanOfGoodsForSpecial goodsObj, String buyNum) {
		// Here "result" is read as an int, and a failure shows the "Msg" field instead.
		if (buyNum == null || buyNum.length() == 0 || Integer.parseInt(buyNum) == 0) {
			showToastL("请选择商品数量");
		} else {
			showProgressDialog();
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSpeciGoods),
					AddingMap.getNewInstance().put("goodsId", goodsObj.getGoodsId()).put("shopsId", goodsObj.getShopsId()).put("count", buyNum).put("price", goodsObj.getSpecialPrice() + "")
							.put("specialId", goodsObj.getSpecialSaleId()).toParamMap(), new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (null != status) {
								try {
									String result = status.getContentAsString();
									if (null != result) {
										JSONObject jo = new JSONObject(result);
										if (jo.getInt("result") == 1) {
											choosePayType(jo.getString("orderNumber"), jo.getString("amount"));
										} else
											showToastL(jo.getString("Msg"));
									}
								} catch (Exception e) {
									showToastL(e.getMessage());
								}
							} else {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						}
					});
		}
	}

	/**
	 * 提交特价（货到付款）
	 */
	private void specSaleSubmit_Delivery(BeanOfGoodsForSpecial goodsObj, String buyNum) {
		// Same as specSaleSubmit but uses the delivery endpoint, and success opens the order list.
		if (buyNum == null || buyNum.length() == 0 || Integer.parseInt(buyNum) == 0) {
			showToastL("请选择商品数量");
		} else {
			showProgressDialog();
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.addSpeciGoods_Delivery),
					AddingMap.getNewInstance().put("goodsId", goodsObj.getGoodsId()).put("shopsId", goodsObj.getShopsId()).put("count", buyNum).put("price", goodsObj.getSpecialPrice() + "")
							.put("specialId", goodsObj.getSpecialSaleId()).toParamMap(), new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (null != status) {
								try {
									String result = status.getContentAsString();
									if (null != result) {
										JSONObject jo = new JSONObject(result);
										if (jo.getInt("result") == 1) {
											startActivity(new Intent(mContext, AcOrderPage_.class));
										} else
											showToastL(jo.getString("Msg"));
									}
								} catch (Exception e) {
									showToastL(e.getMessage());
								}
							} else {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						}
					});
		}
	}

	/**
	 * The amount is divided by 100 before display, so "1999" becomes 19.99.
	 */
	private void choosePayType(String orderNo, String money) {
		float payMoney = Float.parseFloat(money);
		Intent intent = new Intent(mContext, AcChoosePayType_.class);
		intent.putExtra("orderId", orderNo);
		intent.putExtra("payMoney", payMoney / 100 + "");
		startActivity(intent);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Stops the banner loop, which getUserAd restarts, and reruns the category chain, whose
		// callback ends the spinner. It sets time to 1 and posts the countdown, so the next tick
		// calls setData. The special rows and the hot list are cleared first, because their
		// loaders append.
		this.bannerAdp.notifyDataSetChanged();
		this.viewPagerHandler.removeMessages(1);
		this.getUserAd();
		this.adbCate.notifyDataSetChanged();
		this.getCateImgXML();
		this.seckGoodsList.clear();
		this.getSysNotice();
		this.handler.removeCallbacks(runnable);
		this.time = 1;
		this.handler.post(runnable);
		this.hotCon.removeAllViews();
		this.getSpeciSaleGoods();
		this.hotGoodsList.clear();
		this.adapterOfHotGoods.notifyDataSetChanged();
		this.getHotGoods();
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		// A "SecKill" broadcast, registered in initData, makes the countdown end one second later
		// and reload the slot and its goods.
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("SecKill")) {
			this.seckGoodsList.clear();
			handler.removeCallbacks(runnable);
			time = 1;
			handler.postDelayed(runnable, 1000);
		}
	}

	/**
	 * The first onResume is skipped because getUserAd starts the banner loop at setup; later
	 * resumes restart the loop that onStop removed.
	 */
	boolean isFirst = true;

	@Override
	public void onResume() {
		super.onResume();
		if (this.isFirst)
			this.isFirst = false;
		else {
			this.viewPagerHandler.removeMessages(1);
			this.viewPagerHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * 获取热销商品数据
	 */
	private void getHotGoods() {
		// Appends the "DATA" array, so callers clear hotGoodsList first, as onRefresh does.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getHotGoods), AddingMap.getNewInstance().toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				dissmissProgressDialog();
				if (null != status) {
					try {
						String result = status.getContentAsString();
						if (null != result) {
							JSONObject jo = new JSONObject(result);
							Gson gson = new Gson();
							List<BeanOfHotGoods> lisTem = gson.fromJson(jo.getString("DATA"), new TypeToken<List<BeanOfHotGoods>>() {
							}.getType());
							hotGoodsList.addAll(lisTem);
							adapterOfHotGoods.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}

	@Click(R.id.id_user_con)
	void toUserCenter() {
		this.startActivity(new Intent(this.mContext, AcUserCenter_.class));
	}

	/**
	 * 适配热销商品
	 */
	AdapterOfHotGoods adapterOfHotGoods;
	AdapterOfGrideViewGoods adapterOfMainHotGoods;// 首页商品的适配器
	AdapterOfMainCate adapterOfMainCate;// 首页分类适配器

	/**
	 * 展示活动图标，用户类型以2结尾时不展示
	 */
	public void setAcyivityJ() {
		// Reads the activity record saved by getLActivityJson. The picture spans the screen width
		// at one third of that height, a 3:1 ratio. SSID <= 0 hides it. OPEN 1 shows the open
		// image and opens the lucky draw on tap; other values only show the plain image.
		final BeanOfActivityjson activityjson = ShareUserInfoUtil.getActivityJson(getActivity());
		ViewGroup.LayoutParams params = iv_activityj.getLayoutParams();
		// 宽度为屏幕宽度
		params.width = getResources().getDisplayMetrics().widthPixels;
		// 设置图片的相对于屏幕的宽高比
		params.height = getResources().getDisplayMetrics().widthPixels / 3;
		iv_activityj.setLayoutParams(params);
		if (getResources().getString(R.string.parameter_usertypy).endsWith("2")) {
			iv_activityj.setVisibility(View.GONE);
		} else {
			try {
				if (activityjson.getSSID() > 0) {
					// Throws when the image is null, which jumps to the empty catch before the
					// view is made visible.
					activityjson.getImage().toString();
					iv_activityj.setVisibility(View.VISIBLE);
					if (activityjson.getOPEN() == 1) {
						if (null != activityjson.getImage_Open() && activityjson.getImage_Open().trim().length() > 0) {
							ImageLoader.getInstance().displayImage(activityjson.getImage_Open(), iv_activityj, options);
						}
						iv_activityj.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent LDintent = new Intent(getActivity(), AcLuckyDraw_.class);
								startActivity(LDintent);
							}
						});
					} else {
						if (null != activityjson.getImage() && activityjson.getImage().trim().length() > 0) {
							ImageLoader.getInstance().displayImage(activityjson.getImage(), iv_activityj, options);
						}
					}
				} else {
					iv_activityj.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 获取活动图标
	 */
	private void getLActivityJson() {
		// A default record with SSID -1, OPEN -1 and empty images is saved first, and saved again
		// if parsing fails, so setAcyivityJ then hides the picture. A full parse overwrites it.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUNACTIVITYJSON), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					BeanOfActivityjson activityjson = new BeanOfActivityjson();
					activityjson.setImage("");
					activityjson.setOPEN(-1);
					activityjson.setImage_Open("");
					activityjson.setSSID(-1);
					Calendar c = Calendar.getInstance();
					c.get(Calendar.YEAR);
					c.get(Calendar.MONTH);
					c.get(Calendar.DAY_OF_MONTH);
					c.get(Calendar.HOUR_OF_DAY);
					c.get(Calendar.MINUTE);
					c.get(Calendar.SECOND);
					ShareUserInfoUtil.saveActivityJson(getActivity(), activityjson);
					try {
						JSONObject object = new JSONObject(status.getContentAsString());
						activityjson.setImage(object.getString("Image"));
						activityjson.setOPEN(object.getInt("OPEN"));
						activityjson.setImage_Open(object.getString("Image_Open"));
						activityjson.setSSID(object.getInt("SSID"));

						ShareUserInfoUtil.saveActivityJson(getActivity(), activityjson);

					} catch (Exception e) {
						activityjson.setImage("");
						activityjson.setOPEN(-1);
						activityjson.setImage_Open("");
						activityjson.setSSID(-1);

						ShareUserInfoUtil.saveActivityJson(getActivity(), activityjson);
					}
					setAcyivityJ();
				}
			}
		});
	}

	ADOfBean adbean;

	/**
	 * main广告
	 */
	void getAD() {// 获取广告
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETADV), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					// The body is a JSON object wrapped in a string literal. Unescaping \" and
					// dropping the first and last character turns "{\"Result\":1}" (with its outer
					// quotes) into {"Result":1}.
					String str = status.getContentAsString().replaceAll("\\\\\"", "\"");
					str = str.substring(1, str.length() - 1);
					Log.e("ADDDDDD", str);
					if (null != str) {
						try {
							JSONObject object = new JSONObject(str);
							// Only Result 1 builds the pop-up; it fills the whole display and
							// cannot be dismissed with back.
							if (object.getInt("Result") == 1) {
								adbean = new ADOfBean();
								adbean.setAdType(object.getInt("AdType"));
								adbean.setGoodid(object.getString("GoodID"));
								adbean.setShopid(object.getString("ShopID"));
								adbean.setTitle(object.getString("title"));
								adbean.setUrl(object.getString("LinkAddress"));
								adbean.setImgurl(object.getString("AdImg"));
								adbean.setKeyworlds(object.getString("keyWords"));
								MainAdDialog addialog = new MainAdDialog(mContext, adbean);
								Window dialogWindow = addialog.getWindow();
								WindowManager m = ((Activity) mContext).getWindowManager();
								Display d = m.getDefaultDisplay();
								WindowManager.LayoutParams p = dialogWindow.getAttributes();
								p.height = (int) (d.getHeight() * 1);
								p.width = (int) (d.getWidth() * 1);
								dialogWindow.setAttributes(p);
								addialog.setCancelable(false);
								try {
									// The stored array is compared as year, month, day and hour. A
									// value of 1 at index 4 forces the dialog and resets that
									// index through saveLoginTimeT. Otherwise the dialog shows on
									// a new date, or more than 5 hours later on the same day: last
									// shown at 09 and now 15 shows it, now 14 does not. Each show
									// saves the current time.
									int[] time = ShareUserInfoUtil.getLoginTime(mContext);
									Calendar now = Calendar.getInstance();
									if (time[4] == 1) {
										addialog.show();
										ShareUserInfoUtil.saveLoginTime(mContext, now);
										ShareUserInfoUtil.saveLoginTimeT(mContext, 0);
									} else if (now.get(Calendar.YEAR) != time[0]) {
										addialog.show();
										ShareUserInfoUtil.saveLoginTime(mContext, now);
									} else if (now.get(Calendar.MONTH) != time[1]) {
										addialog.show();
										ShareUserInfoUtil.saveLoginTime(mContext, now);
									} else if (now.get(Calendar.DAY_OF_MONTH) != time[2]) {
										addialog.show();
										ShareUserInfoUtil.saveLoginTime(mContext, now);
									} else if ((now.get(Calendar.HOUR_OF_DAY) - time[3]) > 5) {
										addialog.show();
										ShareUserInfoUtil.saveLoginTime(mContext, now);
									}
								} catch (Exception e) {
									// If the stored time cannot be read, the current time is saved
									// and the dialog is shown.
									Calendar c = Calendar.getInstance();
									ShareUserInfoUtil.saveLoginTime(mContext, c);
									addialog.show();

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}
		});
	}

	// 底部广告列表
	List<BeanOfAd> adllist = new ArrayList<BeanOfAd>();

	/**
	 * ==============================底部广告================
	 */
	public void setADlist() {
		// Bottom ad list. The body is unwrapped the same way as in getAD, and a null status, empty
		// list or parse failure hides the view. The item listener is set at once and reads
		// adllist, which the callback replaces.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETADVS), new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {
				if (null == status) {
					lv_ad.setVisibility(View.GONE);
					return;
				}
				String str = status.getContentAsString().replaceAll("\\\\\"", "\"");
				str = str.substring(1, str.length() - 1);
				Gson gson = new Gson();
				try {
					adllist = gson.fromJson(str, new TypeToken<List<BeanOfAd>>() {
					}.getType());
					if (adllist.size() == 0) {
						lv_ad.setVisibility(View.GONE);
					} else {
						lv_ad.setVisibility(View.VISIBLE);
						ADlistAdapter adapter = new ADlistAdapter(mContext, adllist);
						lv_ad.setAdapter(adapter);
					}
				} catch (Exception e) {
					lv_ad.setVisibility(View.GONE);
				}
			}
		});
		lv_ad.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Type 1 opens goods by GoodID, 2 a shop by ShopID, 4 a web view with the ad
				// title, 5 a keyword search, and 6 a combo by merge id; other types do nothing.
				switch (adllist.get(position).getAdType()) {
				case 1:// 商品
					Intent intent = new Intent(mContext, AcGoodsDetail_.class);
					intent.putExtra("goodsId", String.valueOf(adllist.get(position).getGoodID()));
					mContext.startActivity(intent);
					break;
				case 2:// 店铺
					Intent intent2 = new Intent(mContext, AcSearchInShop_.class);
					intent2.putExtra("shopId", String.valueOf(adllist.get(position).getShopID()));
					mContext.startActivity(intent2);
					break;
				case 4:
					Intent intent4 = new Intent(mContext, AcWebView_.class);
					intent4.putExtra("url", adllist.get(position).getLinkAddress());
					intent4.putExtra("title", adllist.get(position).getTitle());
					mContext.startActivity(intent4);
					break;
				case 5:
					Intent intent5 = new Intent(mContext, AcSearchGoods_.class);
					intent5.putExtra("searchText", adllist.get(position).getKeyWords());
					mContext.startActivity(intent5);
					break;
				case 6:
					Intent intent6 = new Intent(mContext, AcCombo_.class);
					intent6.putExtra("comnpid", adllist.get(position).getMergeID());
					mContext.startActivity(intent6);
					break;

				}
			}
		});
	}

	/**
	 * 获取特价时间
	 */
	public void getutime() {
		// Called only after the special list has loaded; it stores server time in curTime and then
		// builds the rows, so sale windows are measured against the server clock rather than the
		// device's.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETTIME), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (null != status) {
					try {
						String timestring = null;
						timestring = new JSONObject(status.getContentAsString()).getString("Time").replace("/Date(", "").replace(")/", "");
						curTime = Long.valueOf(timestring);
						showSpeciSaleGoods();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
