/*
 * Fetches the signed-in user's prizes from a fixed prize endpoint and lists each one's name, time
 * and delivery state. getMyprize runs once from initView. Its success callback parses a JSON array
 * with Gson, turns each entry into a string map and binds the maps to the ListView with a
 * SimpleAdapter. Failures are only logged, and an empty array leaves the list without an adapter.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfLucondition;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

@EActivity(R.layout.ac_my_prize)
public class AcMyPrize extends CommBaseActivity{
	@ViewById(R.id.myprize_lv)ListView lv_myprize;
	/**
	 * Rebuilt as a new list on each getMyprize call and then filled by the success callback.
	 */
	List<Map<String, String>> mplist;
	
	@AfterViews void initView(){
		this.getMyprize();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void getMyprize(){
		mplist=new ArrayList<Map<String,String>>();
		
		KJHttp http=new KJHttp();
		HttpParams params=new HttpParams();
		params.put(ConfigMain.PARAMS_METHOD, "getSelfPrizeInfo");
		params.put(ConfigMain.PARAMS_USERID, ShareUserInfoUtil.getUserInfo(this).getUid());
		// GET with the method name and the current user's id as query parameters.
		http.get("http://203.0.113.10:8123/ExtraPrize.aspx", params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Failures are only logged, so the list stays empty with no message to the user.
				Log.e("EWGNP", strMsg);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.e("GNP", response);
				if(response!=null){
					Gson gsons=new Gson();
					List<BeanOfLucondition> mpblist=gsons.fromJson(response, new TypeToken<List<BeanOfLucondition>>(){}.getType());
					// An empty array sets no adapter, so the ListView stays blank.
					if(mpblist.size()!=0){
						for (int i = 0; i < mpblist.size(); i++) {
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					        // Strips the "/Date(" prefix and "+0800)/" suffix to leave epoch
					        // milliseconds. For example, "/Date(1000+0800)/" becomes 1000 and is
					        // formatted in the device's default time zone. Any other suffix leaves
					        // text that Long.parseLong rejects.
					        String createTimeStr=sdf.format(new Date(Long.parseLong(
					        									mpblist.get(i).get_exTM().replace("/Date(", "").replace("+0800)/", "")
					        									))
					        								);
							
							Map<String, String> map=new HashMap<String, String>();
							map.put("priname", mpblist.get(i).get_prizeName());
							map.put("gettime", createTimeStr);
							// The boolean state picks the delivery label: true gives "已配送" and
							// false gives "未配送".
							if(mpblist.get(i).get_state()){
								map.put("delivery", "已配送");
							}else{
								map.put("delivery", "未配送");
							}
							mplist.add(map);
						}
						// The key order priname, gettime, delivery must match the view id order,
						// since SimpleAdapter pairs them by index.
						ListAdapter adapter=new SimpleAdapter(AcMyPrize.this, mplist, R.layout.myprize_child, new String[]{"priname","gettime","delivery"}, new int[]{R.id.mp_tv_priname,R.id.mp_tv_time,R.id.mp_tv_delivery});
						lv_myprize.setAdapter(adapter);
					}
				}
			}
		});
	}
	
	
	/**
	 * The back row closes the activity.
	 */
	@Click(R.id.myprize_back_ll)void Mback(){
		finish();
	}
}
