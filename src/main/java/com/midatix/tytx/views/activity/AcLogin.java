/*
 * Handles user sign-in. On start it fills the fields from the stored user record and sends a
 * version check; that check's callback may show an update dialog and then runs an automatic login
 * if one was flagged. A successful login saves the user record, loads the cart into the shared
 * ShoppingCartManager state, and fetches the full profile to register push tags. The cart callback
 * is what leaves the screen. Unless an update dialog has set isUpdate, it warns about short
 * all-digit passwords and then opens either the main screen or a target described by the launching
 * intent. The fields isUpdate, autoLogin and remPassStatus are shared between these asynchronous
 * callbacks, so the order in which the callbacks run decides what the user sees.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.MainActivity_;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.CommBaseApplication;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfActivityjson;
import com.midatix.tytx.model.BeanOfCart;
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.model.BeanOfUserMessageFull;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONException;
import org.json.JSONObject;

// 登录界面
@EActivity(R.layout.login_first_layout)
public class AcLogin extends CommBaseActivity {

	@ViewById(R.id.etUserId)
	EditText etId;

	@ViewById(R.id.etUserPass)
	EditText etPass;

	@ViewById(R.id.isRecodPass)
	ImageView checkBoxRecPass;

	@StringRes(R.string.company_tel)
	String comIphone;

	/**
	 * Launching intent, kept for the post-login routing step, which reads its jsonstr extra.
	 */
	Intent intentl;
	
	/**
	 * Value of the type extra, 0 when absent; 1 makes the post-login step route by the jsonstr
	 * payload instead of opening the main screen.
	 */
	int typeintent;
	
	/**
	 * Whether the password is remembered. It starts true and is flipped by the checkbox, or turned
	 * off in initView when the stored record says so. Login reads it to decide whether to persist
	 * the password.
	 */
	private boolean remPassStatus = true;

	/**
	 * Runs once views are bound. The version check is sent before the stored credentials are read,
	 * and its callback is the only place where autoLogin triggers login().
	 */
	@AfterViews
	void initView() {
		super.init("");
		intentl=getIntent();
		typeintent=intentl.getIntExtra("type", 0);
		// 是否更新
		isUpdate();

		// 设置上次登录的用户与密码
		BeanOfUserInfo userInfo = ShareUserInfoUtil
				.getUserInfo(CommBaseApplication.getContext());
		if (userInfo != null) {// 直接登录
			etId.setText(userInfo.getLoginName());
			etPass.setText(userInfo.getUserPass());

			// A stored record with remember unticked shows the unchecked image and turns
			// remPassStatus off, so the next login does not persist the password.
			if (!userInfo.isRemChecked()) {
				this.checkBoxRecPass.setImageResource(R.drawable.login_rem_check);
				remPassStatus = false;
			}
			// Auto login needs a non-empty stored name and password plus the autoLogin flag, which
			// a successful login sets to true. login() is deferred to the version-check callback
			// so that any update dialog is shown first.
			if (userInfo.getLoginName().length() > 0
					&& userInfo.getUserPass().length() > 0
					&& userInfo.isAutoLogin()) {
				autoLogin = true;// 版本检查返回后再登录
			}
		}
	}

	//是否记住密码
	@Click({ R.id.isRecodPass, R.id.tvRemRecodPass })
	void recodPassClick() {
		// Toggles the remember state. Unticking also wipes the stored password and remember flag
		// at once, so the next launch has no old password to fill or auto-login with. Ticking only
		// changes the in-memory state, and the password is stored again at the next successful
		// login.
		if (remPassStatus) {
			this.checkBoxRecPass.setImageResource(R.drawable.login_rem_check);
			remPassStatus = false;
			
			BeanOfUserInfo userInfo = ShareUserInfoUtil.getUserInfo(mContext);
			if(userInfo!=null){
				userInfo.setUserPass("");	
				userInfo.setRemChecked(false);
				userInfo.saveToUserInfo();
			}
		} else {
			this.checkBoxRecPass.setImageResource(R.drawable.login_rem_checked);
			remPassStatus = true;
		}
	}

	//立即注册
	@Click({ R.id.registeFirst })
	void registe() {
		this.startActivity(new Intent(this, AcRegiste_.class));
	}

	//进入主页面
	@Click({ R.id.btLogin })
	void login() {

		// Both fields must be non-blank after trimming, and the trimmed values are what is sent
		// and saved.
		if (etId.getText().toString().trim().length() > 0
				&& etPass.getText().toString().trim().length() > 0) {

			showProgressDialog();
			// Posts the user name, the password and a type value from resources to the login
			// endpoint.
			HttpUtil.ajaxForCookie(
					UrlUtil.getServiceUrl(ConfigMain.login),
					AddingMap
							.getNewInstance()
							.put("UserName", etId.getText().toString().trim())
							.put("Password",
									etPass.getText().toString().trim())
							.put("Type",
									this.getResources().getString(
											R.string.parameter_usertypy))
							.toParamMap(), new AjaxCallBack() {

						@Override
						public void callBack(AjaxStatus status) {
							if (status != null) {
								try {
									JSONObject jo = new JSONObject(status
											.getContentAsString());
									// A result of 0 means success. The response must also carry
									// uid and ssid; any missing key throws into the catch below,
									// which shows the generic error toast.
									if (jo.getInt("result") == 0) {

										// 获取购物车数据
										getCartData(jo.getString("uid"));

										// 保存用户数据
										// 1、获取用户信息，若没有信息，则实例化一个
										BeanOfUserInfo userInfo = ShareUserInfoUtil
												.getUserInfo(mContext);
										// A first login has no stored record, so a new one is
										// created and filled.
										if (userInfo == null) {
											userInfo = new BeanOfUserInfo();
										}
										userInfo.setRemChecked(remPassStatus);
										userInfo.setLoginName(etId.getText()
												.toString().trim());
										userInfo.setUid(jo.getString("uid"));
										userInfo.setAutoLogin(true);
										userInfo.setSSID(jo.getInt("ssid"));

										// 存在记住密码
										if (remPassStatus) {
											// Stored only when remember is on; otherwise the
											// stored password is left untouched.
											userInfo.setUserPass(etPass
													.getText().toString()
													.trim());
										}
										// Must be saved before getUserInfo(), which reads the uid
										// back from the stored record.
										userInfo.saveToUserInfo();
										//设置登录成功的次数
										ShareUserInfoUtil.saveLoginTimeT(mContext, 1);
										// 设置JPUSH
										getUserInfo();
										// Returns without dismissing the progress dialog; the cart
										// and profile callbacks dismiss it, and the cart callback
										// moves on to the next screen.
										return;
									} else {
										showToastL(jo.getString("message"));
									}

								} catch (Exception e) {
									showToastL("\u53cb\u597d\u63d0\u793a\uff1a\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
								}
							} else {
								showToastL("\u53cb\u597d\u63d0\u793a\uff1a\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
							}
							// Reached only on failure, so the dialog is closed and the user stays
							// on this screen.
							dissmissProgressDialog();
						}
					});
		} else {
			showToastL("\u8bf7\u586b\u5199\u5b8c\u6574");
		}
	}
	/**
	 * 获取首页参数
	 */
	private void getActivityJson() {
		// Fetches the home activity settings and stores them. If parsing fails, a fallback record
		// is still saved, with empty images and -1 for OPEN and SSID.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.RETUNACTIVITYJSON),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							BeanOfActivityjson activityjson = new BeanOfActivityjson();
							try {
								JSONObject object = new JSONObject(status.getContentAsString());
								activityjson.setImage(object.getString("Image"));
								activityjson.setOPEN(object.getInt("OPEN"));
								activityjson.setImage_Open(object.getString("Image_Open"));
								activityjson.setSSID(object.getInt("SSID"));
								ShareUserInfoUtil.saveActivityJson(AcLogin.this, activityjson);
							} catch (Exception e) {
								activityjson.setImage("");
								activityjson.setOPEN(-1);
								activityjson.setImage_Open("");
								activityjson.setSSID(-1);
								ShareUserInfoUtil.saveActivityJson(AcLogin.this, activityjson);
							}
						} else {
							showToastL("\u53cb\u597d\u63d0\u793a\uff1a\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
						}

					}
				});
	}
	//找回密码
	@Click({ R.id.lostPass })
	void getPass() {

		this.startActivity(new Intent(this, AcLostPass_.class));
	}

	/**
	 * Loads the user's cart after login, then runs the post-login step: save the cart, close the
	 * progress dialog, fetch the home settings and leave the screen.
	 */
	private void getCartData(String uid) {

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCartList), AddingMap
				.getNewInstance().put("UserID", uid).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						// 获取数据
						if (status != null) {
							// The response is read as a JSON array of carts. A parse or save
							// failure is silently ignored, and the steps after this block still
							// run.
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									List<BeanOfCart> cartList = gson
											.fromJson(
													result,
													new TypeToken<List<BeanOfCart>>() {
													}.getType());
									// 保存购物车数据
									saveCartMap(cartList);
								}
							} catch (Exception e) {
								
							}
						}
						dissmissProgressDialog();
						getActivityJson();
						//判断密码的简单程度
						Pattern p=Pattern.compile("[0-9]*"); 
						// Matches only when the whole raw field text is digits. For example,
						// 123456 triggers the warning below, while 1234567 or abc12 does not.
						Matcher m=p.matcher(etPass.getText().toString()); 
						//版本更新使用 
						//不能强制更新时的处理
							if(!isUpdate){
								// Reached only when isUpdate is false; when an update dialog has
								// set it, nothing below runs and the login screen stays open. A
								// short all-digit password shows a non-cancelable warning whose
								// button does the same routing as the else branch.
								if(m.matches()&&etPass.getText().toString().length()<=6){
									AlertDialog.Builder builder = new AlertDialog.Builder(
											AcLogin.this);
									builder.setMessage("\u5bc6\u7801\u8fc7\u4e8e\u7b80\u5355 \u8bf7\u53ca\u65f6\u66f4\u6362\u5bc6\u7801");
									builder.setTitle("\u7528\u6237\u60a8\u597d");
									builder.setPositiveButton(
											"\u597d\u7684",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													
												// With type 1, the jsonstr extra picks the target:
												// intenttype 1 opens goods detail by goodsId, 2 a
												// shop search by shopId, 4 a web view with url and
												// title, and 5 a goods search by searchText. Any
												// other value opens nothing. A JSON error is only
												// printed, and finish() still runs afterwards.
												if(typeintent==1){
													try {
														JSONObject jsonstrl = new JSONObject(intentl
																.getStringExtra("jsonstr"));
														int intenttype = Integer.valueOf(jsonstrl.getString("intenttype"));
														switch (intenttype) {
														case 1:
															Intent intents = new Intent(
																	mContext,
																	AcGoodsDetail_.class);
															intents.putExtra("goodsId",
																	jsonstrl.getString("goodsId"));
															mContext.startActivity(intents);
															break;
														case 2:
															Intent intent2 = new Intent(
																	mContext,
																	AcSearchInShop_.class);
															intent2.putExtra(
																	"shopId",
																	jsonstrl.getString("shopId"));
															mContext.startActivity(intent2);
															break;
														case 4:
															Intent intent4 = new Intent(
																	mContext,
																	AcWebView_.class);
															intent4.putExtra("url",
																	jsonstrl.getString("url"));
															 intent4.putExtra("title", jsonstrl.getString("title"));
															mContext.startActivity(intent4);
															break;
														case 5:
															Intent intent5 = new Intent(
																	mContext,
																	AcSearchGoods_.class);
															intent5.putExtra(
																	"searchText",
																	jsonstrl.getString("searchText"));
															mContext.startActivity(intent5);
															break;

														default:
														
															break;
														}
														
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}else {
													startActivity(new Intent(
															mContext,
															MainActivity_.class));
												}
													// Closes login whether or not a target was opened,
													// so going back does not return to this screen.
													finish();
												}
											});
									builder.create();
									builder.setCancelable(false);
									builder.show();
							}else {
								// Same routing as in the warning dialog, run directly when the
								// password is not flagged as weak.
								if(typeintent==1){
									try {
										JSONObject jsonstrl = new JSONObject(intentl
												.getStringExtra("jsonstr"));
										int intenttype = Integer.valueOf(jsonstrl.getString("intenttype"));
										switch (intenttype) {
										case 1:
											Intent intents = new Intent(
													mContext,
													AcGoodsDetail_.class);
											intents.putExtra("goodsId",
													jsonstrl.getString("goodsId"));
											mContext.startActivity(intents);
											break;
										case 2:
											Intent intent2 = new Intent(
													mContext,
													AcSearchInShop_.class);
											intent2.putExtra(
													"shopId",
													jsonstrl.getString("shopId"));
											mContext.startActivity(intent2);
											break;
										case 4:
											Intent intent4 = new Intent(
													mContext,
													AcWebView_.class);
											intent4.putExtra("url",
													jsonstrl.getString("url"));
											 intent4.putExtra("title", jsonstrl.getString("title"));
											mContext.startActivity(intent4);
											break;
										case 5:
											Intent intent5 = new Intent(
													mContext,
													AcSearchGoods_.class);
											intent5.putExtra(
													"searchText",
													jsonstrl.getString("searchText"));
											mContext.startActivity(intent5);
											break;

										default:
										
											break;
										}
										
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else {
									startActivity(new Intent(
											mContext,
											MainActivity_.class));
								}
							finish();
							
						}
							}
					}
				});
	}

	// 1、清空购物车数据
	// 2、保存购物车数据
	private void saveCartMap(List<BeanOfCart> cartList) {
		// Rebuilds the shared cart state from scratch: the map is cleared and the total reset
		// before the loop, so items from an earlier load do not remain.
		Map<String, BeanOfGoodsInCart> cartMap = ShoppingCartManager.cartMap;
		cartMap.clear();
		ShoppingCartManager.totalMoney = BigDecimal.ZERO;

		for (BeanOfCart cartObj : cartList) {
			List<BeanOfGoodsInCart> goodsList = cartObj.getGl();
			for (BeanOfGoodsInCart goodsObj : goodsList) {
				// Every item is keyed by its goods ID as a string, so an ID repeated across carts
				// keeps only the last item. Items that are off sale or out of stock are still
				// stored.
				cartMap.put(String.valueOf(goodsObj.getGoodsID()), goodsObj);
				int count = goodsObj.getStock();
				int state = goodsObj.getState();
				// Only items with stock above 0 and state 1 add to totalMoney, computed in
				// BigDecimal as price times count; for example, price 2.5 and count 3 add 7.5.
				if (count > 0 && state == 1) {// 处于在售状态以及有库存
					BigDecimal cntBD = new BigDecimal(goodsObj.getCount());
					BigDecimal priceBD = new BigDecimal(goodsObj.getGoodsPrice());
					ShoppingCartManager.totalMoney = ShoppingCartManager.totalMoney
							.add(priceBD.multiply(cntBD));
				}
			}
		}
	}

	// 版本更新使用
	boolean isUpdate = false;
	// 记住的账号自动登录 (等版本检查返回)
	boolean autoLogin = false;

	/**
	 * 是否提高更新
	 */
	private void isUpdate() {
		// Requests the server's version info. The callback compares it with the installed
		// versionName and, whatever the outcome, runs a pending auto login at the end.
		HttpUtil.ajaxByContentType("http://api.shop.example/Android2.json",
				AddingMap.getNewInstance().put("1", "1").toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								 String result = status.getContentAsString();
								 JSONObject jo = new JSONObject(result);
								PackageManager pm = mContext.getPackageManager();
									PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
									String versionName = pi.versionName;
									String serverVer = jo.getString("Version");
									// Versions are compared segment by segment as integers over
									// the shorter length. The first larger server segment triggers
									// update(), and the first smaller one stops the loop. If all
									// shared segments match, a server version with more segments
									// also triggers update. For example, installed 1.2 against
									// server 1.2.1 updates, while installed 1.3 against server
									// 1.2.9 stops at the second segment. A non-numeric segment
									// throws and shows the error toast.
									if (!versionName.equals(serverVer)) {
										 String[] curVersions = versionName.split("[.]");
										 String[] serverVers = serverVer.split("[.]");
										 int length = curVersions.length>=serverVers.length?serverVers.length:curVersions.length; 
										
										 for (int i = 0; i < length; i++) {
											if (Integer.parseInt(serverVers[i]) < Integer.parseInt(curVersions[i])) {
												break;
											}else if (Integer.parseInt(serverVers[i])>Integer.parseInt(curVersions[i])) {
												update(jo.getInt("IsForceUpdate"));
												break;
											}else {
												// 前面各段相同时，服务器版本段数更多则需更新
												if (i==length-1) 
													if (curVersions.length<serverVers.length) {
														update(jo.getInt("IsForceUpdate"));
													}
											}
										}
											
								}
							} catch (Exception e) {
								showToastL("\u53cb\u597d\u63d0\u793a\uff1a\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
							}
						} else {
							showToastL("\u53cb\u597d\u63d0\u793a\uff1a\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
						}
						// Runs after any update dialog has been shown, so in that case isUpdate is
						// already true and the cart callback will not leave the screen.
						if (autoLogin) {
							login();
						}
					}
				});
	}
	/**
	 * Shows the update dialog, and both branches set isUpdate so the post-login step keeps the
	 * user on this screen. The forced variant has only the button that opens ConfigMain.getPackage
	 * and cannot be cancelled.
	 */
	private void update(int isForceUpdate) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u8be5\u5e94\u7528\u6709\u65b0\u7684\u66f4\u65b0");
		if (isForceUpdate == 1) {
			isUpdate = true;
			builder.setMessage("\u8be5\u66f4\u65b0\u5fc5\u987b\u66f4\u65b0\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u54e6~");
			builder.setPositiveButton("\u524d\u5f80\u66f4\u65b0",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(ConfigMain.getPackage);
							intent.setData(content_url);
							startActivity(intent);
						}

					});
			builder.create();
			builder.setCancelable(false);
			builder.show();
		} else {
			isUpdate = true;
			builder.setMessage("\u662f\u5426\u524d\u5f80\u66f4\u65b0?");
			builder.setPositiveButton("\u524d\u5f80\u66f4\u65b0",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(ConfigMain.getPackage);
							intent.setData(content_url);

							startActivity(intent);
						}

					});
			builder.setNegativeButton("\u4e0b\u6b21\u518d\u8bf4",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							// Declining clears isUpdate, so the next completed login may leave the
							// screen.
							isUpdate = false;
						}
					});
			builder.create();
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	/**
	 * Fetches the full profile for the stored uid, saves the user level, and registers push tags
	 * with the area and street codes. A parse failure shows the exception message as a toast.
	 */
	private void getUserInfo(){
		  this.showProgressDialog();
		  HttpUtil.ajax(
		    UrlUtil.getServiceUrl(ConfigMain.getUserInfo),
		    AddingMap.getNewInstance().put("id",ShareUserInfoUtil.getUserInfo(mContext).getUid())
		      .toParamMap(), new AjaxCallBack() {

		     @Override
		     public void callBack(AjaxStatus status) {
		      // Closes the dialog opened just above, whatever the outcome.
		      dissmissProgressDialog();
		      if (status == null) {
		       AcLogin.this.showToastL("\u53cb\u597d\u63d0\u793a\uff1a\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
		      } else {
		       String con = status.getContentAsString();
		       Log.e("Message",con);
		       try{
		       Gson gson = new Gson(); 
		       BeanOfUserMessageFull beanTem  =  gson.fromJson(con, BeanOfUserMessageFull.class);
		       ShareUserInfoUtil.saveUsermember(mContext, beanTem.getUserLevel());
		       setJpushTag(String.valueOf(beanTem.getAreaID()), String.valueOf(beanTem.getStreetCode()));//设置区域ID
			   
			   
		       }catch(Exception e)
		       {
		        showToastL(e.getMessage());
		       }
		      }
		     }
		    });
		 }
	
	
	// jpush的集合
			Handler mhandler = new Handler() {
				// Receives the tag set from setJpushTag through a Message and registers it with a
				// null alias; the result arrives in mtagscallback.
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);

					JPushInterface.setAliasAndTags(mContext, null, (Set<String>) msg.obj,
							mtagscallback);
				};
			};
			/**
			 * Builds the tags in this order: uid, SSID, area ID, street code. If any one fails
			 * isValidTagAndAlias, a toast is shown and no tags are sent at all. The LinkedHashSet
			 * keeps insertion order and drops duplicates; for example, equal area and street codes
			 * yield three tags.
			 */
			void setJpushTag(String AreaID,String StreetCode){
				
				String[] sArray = new String[] { ShareUserInfoUtil.getUserInfo(mContext).getUid().toString(),String.valueOf(ShareUserInfoUtil.getUserInfo(mContext).getSSID()),AreaID,StreetCode };
				Set<String> tagset = new LinkedHashSet<String>(); 
				for (String sTagItme : sArray) { 
					   if (!isValidTagAndAlias(sTagItme)) { 
					    Toast.makeText(mContext, "\u683c\u5f0f\u4e0d\u5bf9", Toast.LENGTH_SHORT).show(); 
					    return; 
					   } 
					   tagset.add(sTagItme); 
					  } 
					  Message msg = new Message(); 
					  msg.obj = tagset; 
					 mhandler.sendMessage(msg); 
			}
			/**
			 * Only logs the outcome: code 0 is success, 6002 is a timeout, and anything else is
			 * logged as an error. Nothing is retried.
			 */
			private final TagAliasCallback mtagscallback = new TagAliasCallback() { 

				 @Override
				 public void gotResult(int code, String alias, Set<String> tags) { 

					  String logs ;
					  switch (code) {
					  case 0:
					   logs = "Set tag and alias success";
					   Log.i("jpuch", logs); 
					   break;

					  case 6002:
					   logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					   Log.i("jpuch", logs); 

					   break; 

					  default:
					   logs = "Failed with errorCode = " + code;
					   Log.e("jpuch", logs); 
					  } 

					 }

					};
			 /**
			  * True only when the whole string is one or more characters from the allowed set:
			  * ASCII letters, digits, underscore, the listed symbols, and the escaped Unicode
			  * range and characters in the pattern.
			  */
			 public static boolean isValidTagAndAlias(String s) { 

				  Pattern p = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_!@#$&*+=.|\uffe5\u00a5]+$"); 
				  Matcher m = p.matcher(s); 
				  return m.matches(); 
				 }
}
