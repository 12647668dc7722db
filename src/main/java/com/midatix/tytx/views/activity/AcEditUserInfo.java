/*
 * Lets the signed-in user view and edit their profile. On view setup it shows the avatar and
 * fetches the full profile from the server, then fills the form. To do that, it resolves the
 * stored area or street code against a bundled address SQLite database into province, city,
 * district and street beans. The four address beans are shared state: picking a level in the
 * cascading dialogs sets that level and clears every level below it, and the submit handler reads
 * them to build the update request. A confirmed, successful save turns off auto-login, broadcasts
 * an outToLogin event and closes the screen. Avatar changes go through camera or gallery
 * selection, a Base64 upload, and a reload of the image.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.AssetsDatabaseManager;
import com.midatix.tytx.comm.util.CommPhotoPicSelect;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCanYinType;
import com.midatix.tytx.model.BeanOfCommAddr;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.model.BeanOfUserMessageFull;
import com.midatix.tytx.views.dialog.AddrSelectDialog;
import com.midatix.tytx.views.dialog.CanYinTypeSelectDialog;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.setting_user_edit_layout)
public class AcEditUserInfo extends CommBaseActivity{
	
	
	@ViewById(R.id.id_user_img)
	ImageView myImgV;
	
	@ViewById(R.id.id_user_name)
	EditText userName;
	
	@ViewById(R.id.id_santing_type)
	TextView sanyinType;
	
	@ViewById(R.id.id_canyin_name)
	EditText sanyinName;
	
	@ViewById(R.id.id_addr_pr)
	TextView addrPr;
	
	@ViewById(R.id.id_addr_city)
	TextView addrCity;

	@ViewById(R.id.id_addr_region)
	TextView addrRegion;

	@ViewById(R.id.id_addr_street)
	TextView addrStreet;
	
	@ViewById(R.id.id_receive_name)
	EditText reciveName;
	
	@ViewById(R.id.id_recomment_name)
	EditText recommName;
	
	@ViewById(R.id.id_addr_detail)
	EditText addrDetail;
	
	@ViewById(R.id.id_recive_phone)
	EditText recivePhone;
	
	/**
	 * Selected address levels, filled either by qryAddr from the server profile or by the
	 * selection dialogs; a lower level's dialog only opens once the level above it is set.
	 */
	BeanOfCommAddr addCityB;
	BeanOfCommAddr addPrB;
	BeanOfCommAddr addRegionB;
	BeanOfCommAddr addStreetB;
	BeanOfCanYinType beanOfCanYinType;
	/**
	 * Profile returned by loadUserMessage; setUpView, qryAddr and submit all read it, so they
	 * depend on that load having completed first.
	 */
	BeanOfUserMessageFull beanTem;
	/**
	 * Referee taken from the profile in setUpView and sent back on submit as is; edits to
	 * recommName do not change it.
	 */
	String Referee;
	
	/**
	 * Runs once the injected views are bound. The avatar URL is the configured image prefix plus
	 * the user id plus .jpg, so uid 42 gives the prefix followed by 42.jpg. The profile load is
	 * asynchronous, so the form stays empty until its callback runs.
	 */
	@AfterViews
	void initView(){
		init("资料编辑");
		initImageLoadOption();
		ImageLoader.getInstance().displayImage(ConfigMain.userImg+ShareUserInfoUtil.getUserInfo(mContext).getUid()+".jpg", myImgV);
		loadUserMessage();
		initLocalBroadCastSendOpintion();
	}
	
	/**
	 * Each level opens its dialog filtered by the id of the level above, with 0 for province.
	 * Clicking city or district does nothing while the parent is unset; street instead shows the
	 * no-street notice.
	 */
	@Click({R.id.id_addr_pr,R.id.id_addr_city,R.id.id_addr_region,R.id.id_addr_street})
	void onAddrClick(View view){
		switch (view.getId()) {
		case R.id.id_addr_pr:
			showSelectAddrDialog(AcRegisteMessage.AddrSelect.pr,0);
			break;
		case R.id.id_addr_city:
			if(addPrB!=null){
				showSelectAddrDialog(AcRegisteMessage.AddrSelect.city,addPrB.getId());
			}
			break;
		case R.id.id_addr_region:
			if(addCityB!=null){
				showSelectAddrDialog(AcRegisteMessage.AddrSelect.region,addCityB.getId());
			}
			break;
		case R.id.id_addr_street:
			// The notice text shown in addrStreet doubles as a flag that the chosen district has
			// no streets, so the street dialog is skipped in that case as well.
			if(addRegionB!=null && !addrStreet.getText().toString().contains("该地址无需选择街道")){
				showSelectAddrDialog(AcRegisteMessage.AddrSelect.street,addRegionB.getId());
			}else{
				showToastL("该地址无需选择街道");
			}
			break;
			
		}
	}
	
	/**
	 * The picked type is stored in beanOfCanYinType and shown in sanyinType, whose text is what
	 * submit sends as type.
	 */
	@Click(R.id.id_santing_type)
	void onCanyinTypeSelect(){
		CanYinTypeSelectDialog canyinDialog=new CanYinTypeSelectDialog(mContext,new CanYinTypeSelectDialog.CanYinTypeSeletedListener() {
			@Override
			public void onAddrSeleted(BeanOfCanYinType beanTem) {
				beanOfCanYinType=beanTem;
				sanyinType.setText(beanOfCanYinType.getName());
			}
		});
		canyinDialog.setContentView(R.layout.dialog_addr_select_layout);
		canyinDialog.show();
	}
	
	/**
	 * Opens the cascade dialog for one level, with code as the parent id handed to
	 * AddrSelectDialog. The listener stores the chosen bean for its level and resets all deeper
	 * levels, so a city cannot stay paired with a different province.
	 */
	void showSelectAddrDialog(final AcRegisteMessage.AddrSelect type,int code){
		AddrSelectDialog dialogEdD=new AddrSelectDialog(this,type,code,new AddrSelectDialog.AddrSeletedListener() {
			@Override
			public void onAddrSeleted(AcRegisteMessage.AddrSelect addrType,
					BeanOfCommAddr beantem) {
				if(addrType==AcRegisteMessage.AddrSelect.pr){
					addPrB=beantem;
					addrPr.setText(beantem.getName()==null?"":beantem.getName());
					addCityB=null;
					addrCity.setText("");
					addRegionB=null;
					addrRegion.setText("");
					addStreetB=null;
					addrStreet.setText("");
				}else if(addrType==AcRegisteMessage.AddrSelect.city){
					addCityB=beantem;
					addrCity.setText(beantem.getName()==null?"":beantem.getName());
					addRegionB=null;
					addrRegion.setText("");
					addStreetB=null;
					addrStreet.setText("");
				}else if(addrType==AcRegisteMessage.AddrSelect.region){
					addRegionB=beantem;
					addrRegion.setText(beantem.getName()==null?"":beantem.getName());
					addStreetB=null;
					
					// qryDateD reports whether this district has streets. If not, the street field
					// gets the notice text, which onAddrClick and submit then treat as a filled
					// street.
					if(qryDateD(addRegionB.getId())){
						addrStreet.setText("");
					}else{
						addrStreet.setText("该地址无需选择街道");
					}
				}else if(addrType==AcRegisteMessage.AddrSelect.street){
					addStreetB=beantem;
					addrStreet.setText(beantem.getName()==null?"":beantem.getName());
				}
			}
		});
		dialogEdD.setContentView(R.layout.dialog_addr_select_layout);
		dialogEdD.show();
	}
	
	/**
	 * Returns true when the bundled Streets table holds at least one row for the district id. The
	 * cursor, database and manager entry are released on both branches before returning.
	 */
	public boolean qryDateD(int id){
		AssetsDatabaseManager.initManager(mContext);
		AssetsDatabaseManager  mg=AssetsDatabaseManager.getManager();
		SQLiteDatabase addrDate=mg.getDatabase("Address.sqlite");
		String sql="select * from Streets where DistrictId="+id;
		Cursor cursor=addrDate.rawQuery(sql, null);
		boolean res=false;
		if(cursor.moveToNext()){
			res=true;
			cursor.close();
			addrDate.close();
			mg.closeDatabase("Address.sqlite");
		}else{
			cursor.close();
			addrDate.close();
			mg.closeDatabase("Address.sqlite");
		}
		return res;
	}
	
	
	/**
	 * Fetches the full profile for the stored user id. When a response arrives, the JSON is parsed
	 * with Gson and the form is filled; any exception from parsing or setUpView is shown as a
	 * toast. A null status gives the network-error toast.
	 */
	void loadUserMessage(){
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserFullMessage), AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid()+"").toParamMap() , new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				dissmissProgressDialog();
				if(status!=null){
					String con=status.getContentAsString();
					try {
						Gson gson=new Gson();
						beanTem=gson.fromJson(con, BeanOfUserMessageFull.class);
						setUpView();
					} catch (Exception e) {
						showToastL(e.getMessage());
					}
					
				}else{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}
	
	
	/**
	 * Copies profile fields into the form. qryAddr must run before the address TextViews are set
	 * because it builds the address beans from the stored codes; when no street bean exists the
	 * street field shows the no-street notice.
	 */
	void setUpView(){
		sanyinName.setText(beanTem.getSupermarketName());
		userName.setText(beanTem.getUserName());
		sanyinType.setText(beanTem.getType());
		
		qryAddr();
		
		addrPr.setText(addPrB.getName()==null?"":addPrB.getName());
		addrCity.setText(addCityB.getName()==null?"":addCityB.getName());
		addrRegion.setText(addRegionB.getName()==null?"":addRegionB.getName());
		if(addStreetB!=null){
			addrStreet.setText(addStreetB.getName()==null?"该地址无需选择街道":addStreetB.getName());
		}else{
			addrStreet.setText("该地址无需选择街道");
		}
		
		
		
		addrDetail.setText(beanTem.getReceiptAddress()==null?"":beanTem.getReceiptAddress());
		reciveName.setText(beanTem.getLinkman());
		recivePhone.setText(beanTem.getPhone());
		this.Referee=beanTem.getReferee();
		recommName.setText(beanTem.getReferee());
	}
	
	
	/**
	 * Validates in order and stops at the first failure: user name, district chosen, non-empty
	 * street text (the notice text counts), detail address, receiver name, then the phone length.
	 * The update is only sent after the user confirms the dialog.
	 */
	@Click(R.id.id_com_submit)
	void submit(){
		if(TextUtils.isEmpty(userName.getText().toString().trim())){
			showToastL("登录用户名不能为空");
			return;
		}
		
		if(addRegionB==null){
			showToastL("请选择所属区域");
			return;
		}
		
		if(addrStreet.getText().toString().trim().length()<=0){
			showToastL("请选择街道地址");
			return;
		}
		
		if(TextUtils.isEmpty(addrDetail.getText().toString().trim())){
			showToastL("请填写详细地址");
			return;
		}
		
		if(TextUtils.isEmpty(reciveName.getText().toString().trim())){
			showToastL("请填写收货人");
			return;
		}
		
		// A length check only: a 10-character entry such as 1380013800 is rejected, while any 11
		// characters pass.
		if(recivePhone.getText().toString().trim().length()!=11){
			showToastL("请填正确的收货人电话");
			return;
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setMessage("您修改了得信息需要重新审核，审核期间不能下单，确认修改？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog();
				// Streets is sent as -1 when no street bean exists, one of the values qryAddr
				// treats as having no street code when the profile is loaded again.
				HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.editUserInfo), 
						AddingMap.getNewInstance().put("id", 
								ShareUserInfoUtil.getUserInfo(mContext).getUid()+"").
								put("UserName", userName.getText().toString().trim()).
								put("Mobile", recivePhone.getText().toString().trim()).
								put("District", addStreetB==null?addRegionB.getCode()+"":addRegionB.getCode()+"").
								put("ReceiptAddress", addrDetail.getText().toString().trim()).
								put("type", sanyinType.getText().toString().trim()).
								put("Linkman", reciveName.getText().toString().trim()).
								put("Streets", addStreetB==null?"-1":addStreetB.getCode()+"").
								put("Referee", Referee).
								put("MarketID", beanTem.getSupermarketID()).
								put("AuthID", beanTem.getAuthID()).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if(status!=null){
							String con=status.getContentAsString();
							try {
								JSONObject jo=new JSONObject(con);
								// On success, auto-login is switched off and saved before the
								// outToLogin broadcast is sent, and then the activity finishes.
								if(jo.getBoolean("result")){
									showToastL("修改成功");
									BeanOfUserInfo beanU=ShareUserInfoUtil.getUserInfo(mContext);
									beanU.setAutoLogin(false);
									beanU.saveToUserInfo();
									sendLoacalBoardCast("outToLogin");
									finish();
								}else{
									showToastL("修改失败");
								}
							} catch (JSONException e) {
								showToastL("修改失败，"+e.getMessage());
							}
						}
						
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	// Looks up province, city, district (and street, if one is set) in the bundled address database
	void qryAddr(){
		AssetsDatabaseManager.initManager(mContext);
		AssetsDatabaseManager  mg=AssetsDatabaseManager.getManager();
		SQLiteDatabase addrDate=mg.getDatabase("Address.sqlite");
		String sql="";
		Cursor cursor;
		// A street code that is null, blank, 0 or -1 means no street. In that case the district is
		// looked up by the profile's area id and joined up to city and province; otherwise the
		// street row is joined up through district, city and province.
		if(beanTem.getStreetCode()==null || beanTem.getStreetCode().trim().length()<=0 || beanTem.getStreetCode().trim().equals("0") || beanTem.getStreetCode().trim().equals("-1")){
			sql="select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId] from District a,City b,Province c where a.[DistrictCode]=?"+
					" and a.[CityId]=b.[\ufeffCityId] and b.[ProvinceId]=c.[ProvinceId]";
			cursor=addrDate.rawQuery(sql, new String[]{String.valueOf(beanTem.getAreaID()).trim()});
			if(cursor.moveToNext()){
				// Column positions follow the select list: 0 to 3 district, 4 to 7 city, 8 to 10
				// province, and 11 to 14 street. The province bean's first argument is fixed at 0.
				// If no row matches, the beans keep their previous values.
				addRegionB=new BeanOfCommAddr(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
				addCityB=new BeanOfCommAddr(cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7));
				addPrB=new BeanOfCommAddr(0, cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
			}
		}else{
			sql="select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId]," +
					" d.[DistrictId],d.[StreetCode],d.[StreetName],d.[\ufeffStreetId] from District a,City b,Province c ,Streets d where d.[StreetCode]=?"+
					" and d.[DistrictId]=a.[DistrictId] and a.[CityId]=b.[\ufeffCityId] and b.[ProvinceId]=c.[ProvinceId]" ;
			cursor=addrDate.rawQuery(sql, new String[]{beanTem.getStreetCode().trim()});
			if(cursor.moveToNext()){
				addRegionB=new BeanOfCommAddr(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
				addCityB=new BeanOfCommAddr(cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7));
				addPrB=new BeanOfCommAddr(0, cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
				addStreetB=new BeanOfCommAddr(cursor.getInt(11), cursor.getInt(12), cursor.getString(13), cursor.getInt(14));
			}
		}
		
		
		// The cursor, database and manager entry are released after either query, in the same way
		// as qryDateD.
		cursor.close();
		addrDate.close();
		mg.closeDatabase("Address.sqlite");
		
	}
	
	
	
	/**
	 * Index 0 of the chooser starts the camera flow and any other index starts the gallery; the
	 * chosen picture comes back through onActivityResult.
	 */
	@Click(R.id.id_user_img)
	void upLoadUserImg(){
		showAlertDialog(new String[]{"拍照","相册"}, new  CallBackOfSelectAlertDialogItem() {
			@Override
			public void onSelectItem(int index) {
				if(index==0){
					CommPhotoPicSelect.showPhotoPicSelect(AcEditUserInfo.this);
				}else{
					CommPhotoPicSelect.showPicSelect(AcEditUserInfo.this);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Every result reaching this activity goes through dealWithFinalPic; whenever it returns
		// null, whatever the request code, the failure toast is shown.
		String picPathUrl=CommPhotoPicSelect.dealWithFinalPic(mContext, requestCode, resultCode, data);
		if(picPathUrl!=null){
			uploadUserImg(CommPhotoPicSelect.encodeBase64(picPathUrl));
		}else{
			showToastL("照片选择失败");
		}
	}
	
	
	
	/**
	 * Posts the Base64 image with the user id. A res of 0 reloads the avatar from the same URL as
	 * initView; otherwise the server's msg is shown.
	 */
	void uploadUserImg(String base64img){
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.uploadImg), AddingMap.getNewInstance()
				.put("base64txt", base64img)
				.put("userid", ShareUserInfoUtil.getUserInfo(mContext).getUid()+"")
				.toNoSecritParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if(status!=null){
							String con=status.getContentAsString();
							try {
								JSONObject jo=new JSONObject(con);
								if(jo.getInt("res")==0){
									ImageLoader.getInstance().displayImage(ConfigMain.userImg+ShareUserInfoUtil.getUserInfo(mContext).getUid()+".jpg", myImgV);
								}else{
									showToastL(jo.getString("msg"));
								}
							} catch (JSONException e) {
								showToastL("上传失败，"+e.getMessage());
							}
						}else{
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
		});
	}

}
