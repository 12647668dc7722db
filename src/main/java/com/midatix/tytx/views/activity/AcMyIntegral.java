/*
 * Shows the user's point totals and a paged list of point records, filtered by record type and
 * date range. getMyIntegralDetail fills the four totals once. getCreditList (types 1 to 3) or
 * getOverList (type 4) append pages to dataArray, which the adapter shows. A type button, a
 * "chooseDate" local broadcast or scrolling to the footer starts a fetch. The first two clear
 * dataArray and reset page and loadAll before fetching; the scroll listener only advances page.
 * Both list fetches send beginDate and endDate as the time range and set loadAll once the
 * accumulated rows reach the server's TotalItemCount.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfIntegralDetail;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfIntger;
import com.midatix.tytxz.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * 我的积分页面
 */
@EActivity(R.layout.my_integral_layout)
public class AcMyIntegral extends CommBaseActivity {

	@ViewById(R.id.id_current_integral)TextView myIntegral;
	@ViewById(R.id.id_consum_integral)TextView myConsumIntegral;
	@ViewById(R.id.id_freeze_integral)TextView myFreezeIntegral;
	@ViewById(R.id.id_overdue_integral)TextView myOverdueIntegral;
	@ViewById(R.id.id_time_text)TextView dateText;
	@ViewById(R.id.id_integral_detail_list)ListView listView;
	/**
	 * Shared backing list for the adapter. Both list fetches append to it, and onClick and
	 * recLocalBroadCast clear it.
	 */
	List<BeanOfIntger> dataArray = new ArrayList<BeanOfIntger>();
	
	AdapterOfIntegralDetail adapterOfIntegralDetail;
	TextView bottomTipText;
	ProgressBar bottomProgressBar;
	View loadMore;
	/**
	 * Adapter position of the last visible row, updated in onScroll. Because of the footer it can
	 * equal the adapter's count.
	 */
	private int lastItem;
	

	/**
	 * Type 4 is routed to getOverList and the others are sent as CreditType strings.
	 */
	int type=1;//请求列表的类型 1，未消费 2，冻结积分 3,已消费  4,已过期
	/**
	 * Empty strings mean no time range; they stay empty until a date broadcast arrives and return
	 * to empty for the "全部" option.
	 */
	String beginDate="";
	String endDate="";
	
	
	/**
	 * Set when dataArray holds at least TotalItemCount rows, and stops the scroll listener from
	 * requesting more.
	 */
	private boolean loadAll  = false;
	/**
	 * 1-based pageIndex sent with each list request.
	 */
	int page=1;
	
	/**
	 * The first list request uses type "1", matching the initial value of type.
	 */
	@AfterViews void initView(){
 		super.init("我的积分");	
		
// 		默认的是请求可用积分数据
		getCreditList("1");
 		adapterOfIntegralDetail=new AdapterOfIntegralDetail(mContext, dataArray);
 		listView.setAdapter(adapterOfIntegralDetail);
 		  //底部加载更多
        loadMore = infla.inflate(R.layout.listview_pull_to_addmore, null);
        bottomTipText = (TextView) loadMore.findViewById(R.id.bottom_tip);
        bottomProgressBar = (ProgressBar) loadMore.findViewById(R.id.bottom_progress);
      
        // The footer sits after the data rows at the position equal to the adapter's count, so it
        // being the last visible row triggers the next page.
        listView.addFooterView(loadMore);
        //添加滑动加载监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the footer as the last visible row and more
				// rows remain. Example: 10 data rows, firstVisibleItem 5 and visibleItemCount 6
				// gives lastItem 10, which equals the count, so page 2 is requested.
				if (!loadAll && lastItem == adapterOfIntegralDetail.getCount()&&scrollState==SCROLL_STATE_IDLE) {


                    page++;
                    bottomTipText.setText("正在加载");
                    bottomProgressBar.setVisibility(View.VISIBLE);
                   
                    if(type==4){
                    	getOverList();
                    }	
                    else {
                    	getCreditList(type+"");//获取列表数据
                    }
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5 with 6 visible rows gives 5 + 6 - 1 = 10.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
        
        // Registers for the date picker's "chooseDate" broadcasts, which arrive in
        // recLocalBroadCast.
        initLocalBroadCastRecOpintion(new IntentFilter("chooseDate"));
	
	//获取积分信息
	getMyIntegralDetail();	
	}
	
	@Click({R.id.id_get_integral_btn,R.id.id_freeze_integral_btn,R.id.id_consum_integral_btn,R.id.id_overdue_integral_btn})
	void onClick(View v) {
		 showProgressDialog();

 		// Clearing rows and resetting page and loadAll before the switch makes the new type start
 		// from page 1 with an empty list.
 		dataArray.clear();
	 	adapterOfIntegralDetail.notifyDataSetChanged();
	 	
	 	loadAll=false;
	 	page=1;
	 	
	 	switch (v.getId()) {
		case R.id.id_get_integral_btn:
			changeColor(v);
			 type=1;
		     getCreditList(type+"");//获取列表数据
			break;
		case R.id.id_freeze_integral_btn:
			changeColor(v);
			type=2;
			getCreditList(type+"");//获取列表数据
			break;
		case R.id.id_consum_integral_btn:
			changeColor(v);
			type=3;
			getCreditList(type+"");//获取列表数据
			break;
		case R.id.id_overdue_integral_btn:
			changeColor(v);
			type=4;
			getOverList();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 当用户点击 ，可用,冻结,已用时候，改变字体颜色，view的显示影藏
	 */
	void changeColor(View v) {
		
		// Assumes every sibling of the clicked button is a ViewGroup with a TextView at child 0
		// and an indicator at child 1. All siblings are dimmed first, then the clicked one is
		// highlighted.
		ViewGroup grandpaViewGroup = (ViewGroup) v.getParent();
		for (int i = 0; i < grandpaViewGroup.getChildCount(); i++) {
			ViewGroup parentViewGroup = (ViewGroup) grandpaViewGroup.getChildAt(i);
			
			((TextView)parentViewGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_font_color));
			parentViewGroup.getChildAt(1).setVisibility(View.INVISIBLE);
		}
		
		ViewGroup viewGroupTemp = (ViewGroup) v;
 		((TextView)viewGroupTemp.getChildAt(0)).setTextColor(getResources().getColor(R.color.comm_green_color));
 		viewGroupTemp.getChildAt(1).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取可用，已经用，冻结积分列表
	 * @param type
	 */
	private void getCreditList(String type) {

 		// The method's type parameter shadows the field. GetCreditType and ConsumeCreditType are
 		// always sent empty, and page, beginDate and endDate come from the shared fields.
 		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCreditList), 
                AddingMap.getNewInstance().put("pageIndex", page+"").put("CreditType", type).put("GetCreditType", "").put("StarTime", beginDate).put("EndTime", endDate).put("ConsumeCreditType", "").toParamMap(),

				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						// Dismissed before any branch, so the dialog closes on success, failure
						// and null status alike.
						dissmissProgressDialog();
						if (status != null) { 
							try {

								String result = status.getContentAsString();
								if (result != null) {
									
 
									Type listType = new TypeToken<ArrayList<BeanOfIntger>>() {}.getType();  
			 						Gson gson = new Gson();  
 			 						 
			 						// The reply is a JSON object whose "data" array holds the
			 						// page's rows, and they are appended rather than replacing
			 						// earlier pages.
			 						List<BeanOfIntger> temList =gson.fromJson(
											new JSONObject(result).get("data")
													.toString(), listType);
			 						 dataArray.addAll(temList);

			                          // Example: with TotalItemCount 25 and 10 rows per page,
			                          // dataArray reaches 10, 20, then 25, and only the third page
			                          // sets loadAll.
			                          if(dataArray.size()>=new JSONObject(result).getInt("TotalItemCount")){
			                  			loadAll=true;

			                  		}
			                          adapterOfIntegralDetail.notifyDataSetChanged();
								 
								}
							} catch (Exception e) {
								showToastL(e.getMessage());
							} finally{
								// Runs after every non-null reply, so "正在加载" shows only while a
								// request is pending and the footer otherwise reads "没有更多了".
								bottomTipText.setText("没有更多了");
								bottomProgressBar.setVisibility(View.GONE);
							}

						} else {
							// A null status skips the finally block above, leaving the footer's
							// loading text and spinner as they were.
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});

	}

	
	/**
	 * 获取过期积分列表
	 */
	private void getOverList() {
		
		// Unlike getCreditList, this shows its own progress dialog, so it is also raised when the
		// scroll listener loads more.
		showProgressDialog();
		
 		// Sends only the page and date range, with no type fields.
 		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserOverJiFen), 
                AddingMap.getNewInstance().put("pageIndex", page+"").put("StarTime", beginDate).put("EndTime", endDate).toParamMap(),
 				new AjaxCallBack() { 

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
								    
 			 						Type listType = new TypeToken<ArrayList<BeanOfIntger>>() {}.getType();  
			 						Gson gson = new Gson();  
			 						 
			 						List<BeanOfIntger> temList =gson.fromJson(
											new JSONObject(result).get("data")
													.toString(), listType);
									 
									 dataArray.addAll(temList);

									 if(dataArray.size()>=new JSONObject(result).getInt("TotalItemCount")){
			                  			loadAll=true;

			                  		}
									 
                                    adapterOfIntegralDetail.notifyDataSetChanged();
								} 
							} catch (Exception e) {
								showToastL(e.getMessage());
							}finally{
								bottomTipText.setText("没有更多了");
								bottomProgressBar.setVisibility(View.GONE);
							}

						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});

	}
	
	/**
	 * 获取用户的积分总计(剩余，已用，过期，冻结)
	 */
	private void getMyIntegralDetail(){
		 showProgressDialog();
		// The reply's four integer fields fill the totals in order. A missing field throws
		// JSONException, leaving the earlier ones set and the later ones unchanged.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserJiFen), 
                AddingMap.getNewInstance().put("1", "1").toParamMap(),
 				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							String con = status.getContentAsString();
							JSONObject jo;
							try {
								jo = new JSONObject(con);
								myIntegral.setText(jo.getInt("AvailableCredit")+"");
								myConsumIntegral.setText(jo.getInt("ConsumeCredit")+"");
								myFreezeIntegral.setText(jo.getInt("FreezeCredit")+"");
								myOverdueIntegral.setText(jo.getInt("OverdueCredit")+"");
								
							} catch (JSONException e) {
								showToastL(e.getMessage());
							}

						} else {
							showToastL("网络出错");
						}
					}
				});
		
	}
	
	/**
	 * 选择积分的查询时间段
	 */
	@Click(R.id.id_time_text)
	void toChooseTime() {
		// 选择日期页面
		startActivity(new Intent(mContext, AcChooseDate_.class));
	};

	/**
	 * 积分商城
	 */
	@Click(R.id.id_integral_mall)
	void toIntegralMall() {
		startActivity(new Intent(mContext, AcIntegralMall_.class));
	}

	/**
	 * 积分规则
	 */
	@Click(R.id.id_almanac_btn)
	void toIntegralRule() {
		Intent intent = new Intent(mContext, AcWebView_.class);
		intent.putExtra("title", "积分规则");
 		// The rule page is chosen by whether the parameter_usertypy string resource ends with "2".
 		if(getResources().getString(R.string.parameter_usertypy).endsWith("2")){
			// 商家
			intent.putExtra("url", ConfigMain.creditRule2);
		}else{
			//用户
			intent.putExtra("url", ConfigMain.creditRule);
		}
 		
		startActivity(intent);
	}
	
	 // 选择不同的日期，1：显示全部，2：显示最近1个月的数据，3：显示最近三个月的数据，4、显示自定义时间的数据
	  @SuppressLint("SimpleDateFormat")
	@Override
	  public void recLocalBroadCast(Intent intent) {
	    super.recLocalBroadCast(intent);
	    
	    // A missing extra gives 0, which matches no branch: the dates and label stay unchanged,
	    // but the list below is still cleared and reloaded.
	    int typeFalg = intent.getIntExtra("type",0);
 		
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();  
		
		if (typeFalg == 1) {
			dateText.setText("全部 >");
			beginDate="";
			endDate="";
			
		} else if (typeFalg == 2) {
			
			
			dateText.setText("最近一个月 >");
			// endDate is today as yyyy-MM-dd, and beginDate is today minus 30 days, or 90 in the
			// next branch.
			endDate=sdf.format(calendar.getTime());
			calendar.add(Calendar.DATE, -30);
			beginDate=sdf.format(calendar.getTime());
			
 		} else if (typeFalg == 3) {
			
 			dateText.setText("最近三个月 >");
 			endDate=sdf.format(calendar.getTime());
			calendar.add(Calendar.DATE, -90);
			beginDate=sdf.format(calendar.getTime());
 		} else if (typeFalg == 4) {
 			
 			// The range sent to the server comes from "beginDate" and "endDateTem", while the
 			// label's end date comes from the "endDate" extra.
 			beginDate=intent.getStringExtra("beginDate");
			 
 			endDate=intent.getStringExtra("endDateTem"); 

			String endDateTem=intent.getStringExtra("endDate"); 
			dateText.setText(beginDate + "至" + endDateTem + " >");	 

 		}
	    // Same reset as onClick, so the current type reloads from page 1 with the new range.
	    dataArray.clear();
	    adapterOfIntegralDetail.notifyDataSetChanged();
	    page=1;
	    loadAll=false;
	    
	    if(type==4){
        	getOverList();
        }	
        else {
        	getCreditList(type+"");//获取列表数据
        }
	    
	  }

	
	
}
