/*
 * Static helpers that keep session data in private SharedPreferences files: the user and a member
 * flag in "userinfo", a first-launch marker in "firstIn", an activity object in "activityjson",
 * and login time and type in "logintime". Objects are stored as JSON strings through Jackson's
 * ObjectMapper and parsed again on each read. Every save calls commit, which writes synchronously.
 * Readers return null, false or 0 when nothing was stored.
 */
package com.midatix.tytx.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.midatix.tytx.model.BeanOfActivityjson;
import com.midatix.tytx.model.BeanOfUserInfo;

import java.util.Calendar;

import org.codehaus.jackson.map.ObjectMapper;

public class ShareUserInfoUtil {
	/**
	 * 获取用户基本信息
	 * @param context
	 * @return
	 */
	public static BeanOfUserInfo getUserInfo(Context context){
		SharedPreferences share =context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		BeanOfUserInfo userInfo = null;
		ObjectMapper mapper=new ObjectMapper();  
		String info=share.getString("user", "");
		try {
			// An empty string means nothing was saved and gives null; JSON that fails to parse is
			// logged and also leaves null.
			if (info.length() == 0){
				userInfo=null;
			} else {
				userInfo=mapper.readValue(info, BeanOfUserInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return userInfo;
	}
	/**
	 * 保存用户基本信息
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context,BeanOfUserInfo userInfo){
		SharedPreferences share =context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		ObjectMapper mapper=new ObjectMapper();
		try {
			// If serialization throws, nothing is put, but commit still runs and any earlier value
			// stays.
			editor.putString("user", mapper.writeValueAsString(userInfo));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		editor.commit();
	}
	/**
	 * 获取用户是否为会员
	 * @param context
	 * @return
	 */
	public static int getUsermember(Context context){
		SharedPreferences share =context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		// Gives 0 when no flag is stored, which includes the state after logout.
		int member=share.getInt("usermember", 0);
		return member;
	}
	/**
	 * 保存用户是否为会员
	 * @param context
	 * @param menber
	 */
	public static void saveUsermember(Context context, int menber){
		SharedPreferences share =context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		try {
			editor.putInt("usermember", menber);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		editor.commit();
	}
	/**
	 * 用户登出
	 * @param context
	 */
	public static void logout(Context context){
		SharedPreferences share =context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		// Clears only the "userinfo" file, removing the user and the member flag; the first-launch
		// marker, the activity JSON and the login time stay.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 判断是否第一次进入
	 * @param context
	 * @return
	 */
	public static boolean isFirstIn(Context context){
		SharedPreferences share =context.getSharedPreferences("firstIn", Activity.MODE_PRIVATE);
		String  str=share.getString("firstIn", "");
		try {
			// Any stored value counts as already entered, not only "true".
			return str.length() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 保存进入app
	 * @param context
	 */
	public static void saveFirstIn(Context context){
		SharedPreferences share =context.getSharedPreferences("firstIn", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		try {
			editor.putString("firstIn", "true");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		editor.commit();
	}
	public static BeanOfActivityjson getActivityJson(Context context){
		SharedPreferences share =context.getSharedPreferences("activityjson", Activity.MODE_PRIVATE);
		BeanOfActivityjson activityjson = null;
		ObjectMapper mapper=new ObjectMapper();  
		String ajson=share.getString("ajson", "");
		try {
			if (ajson.length() == 0){
				activityjson=null;
			} else {
				// Parse errors are swallowed without logging and give null.
				activityjson=mapper.readValue(ajson, BeanOfActivityjson.class);
			}
		} catch (Exception e) {
		} 
		return activityjson;
	}
	/**
	 * 保存活动json
	 * @param context
	 * @param ajson
	 */
	public static void saveActivityJson(Context context,BeanOfActivityjson ajson){
		SharedPreferences share =context.getSharedPreferences("activityjson", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		ObjectMapper mapper=new ObjectMapper();
		try {
			editor.putString("ajson", mapper.writeValueAsString(ajson));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		editor.commit();
	}
	
	/**
	 * 保存进入app,进入时间
	 * @param context
	 */
	public static void saveLoginTime(Context context,Calendar time){
		SharedPreferences share =context.getSharedPreferences("logintime", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		try {
			// Calendar.MONTH counts from zero, so January is stored as 0; HOUR_OF_DAY runs from 0
			// to 23.
			editor.putInt("year",time.get(Calendar.YEAR));
			editor.putInt("month", time.get(Calendar.MONTH));
			editor.putInt("date",time.get(Calendar.DATE));
			editor.putInt("hour",time.get(Calendar.HOUR_OF_DAY));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		editor.commit();
	}
	/**
	 * 保存进入app,进入类型
	 * @param context
	 */
	public static void saveLoginTimeT(Context context,int type){
		// Writes into the same "logintime" file as saveLoginTime, so type and time are read
		// together but saved by separate calls.
		SharedPreferences share =context.getSharedPreferences("logintime", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit(); 
		try {
			editor.putInt("type",type);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		editor.commit();
	}
	public static int[] getLoginTime(Context context){
		SharedPreferences share =context.getSharedPreferences("logintime", Activity.MODE_PRIVATE);
		int year=share.getInt("year", 0);
		int month=share.getInt("month", 0);
		int date=share.getInt("date", 0);
		int hour=share.getInt("hour", 0);
		int type=share.getInt("type", 0);
		// Order is year, month, date, hour, type; a field never saved reads as 0, so an unsaved
		// month cannot be told apart from January.
		int[] time={year,month,date,hour,type};
		return time;
	}
}
