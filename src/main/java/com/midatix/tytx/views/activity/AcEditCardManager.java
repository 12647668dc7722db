/*
 * Shows a bank card's details, taken from the launching intent, and lets the user either delete
 * the card on the server or go on to the edit screen. initViews reads the serialized bean under
 * key "bean" and fills six text fields; del and next both depend on that bean. A delete posts
 * BankCardID and closes the screen when the reply's result is 0, while next passes the same bean
 * to AcBanckCardEdit_ and closes this screen.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfBanckCard;
import com.midatix.tytxz.R;

import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewsById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.banck_card_edit_m_layout)
public class AcEditCardManager extends CommBaseActivity {

	@ViewsById({R.id.id_e_1,R.id.id_e_2,R.id.id_e_3,R.id.id_e_4,R.id.id_e_5,R.id.id_e_6})
	List<EditText> list;
	BeanOfBanckCard bean;

	@AfterViews
	void initViews() {
		super.init("银行卡详情");
		
		// The launching intent must carry a "bean" extra; without it bean is null and the setText
		// calls below throw.
		bean=(BeanOfBanckCard) this.getIntent().getSerializableExtra("bean");
		
		// Index order follows the id order in @ViewsById, so index 0 is id_e_1 and index 5 is
		// id_e_6.
		list.get(0).setText(bean.getBank());
		list.get(1).setText(bean.getBankCardNumber());
		list.get(2).setText(bean.getArea());
		list.get(3).setText(bean.getDepositBank());
		list.get(4).setText(bean.getName());
		list.get(5).setText(bean.getIDCardNumber());

	}

	
	@Click(R.id.del)
	void del(){
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
			
			// The request is sent only from the button labelled 删除; the other button's listener is
			// empty, so that choice just closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.deletBanckCard), AddingMap.getNewInstance().put("BankCardID", bean.getBankCardID()).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						// A null status is reported as a network error.
						if(status!=null){
							try {
								JSONObject jo = new JSONObject(status.getContentAsString());
								// Any result other than 0 shows the server's msg and keeps the
								// screen open; a missing key throws JSONException, whose message
								// is shown instead.
								if(jo.getInt("result")==0){
									showToastL("删除成功");
									finish();
								}else{
									showToastL(jo.getString("msg"));
								}
							} catch (JSONException e) {
								showToastL(e.getMessage());
							}
						}else{
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
			}
		}).show();
	}
	
	@Click(R.id.next)
	void next(){
		// 跳转到下一步的页面
		Intent intentTem=new Intent(mContext, AcBanckCardEdit_.class);
		// The bean goes under the same key, so the edit screen can read it the same way this
		// screen does.
		intentTem.putExtra("bean", bean);
		startActivity((intentTem));
		finish();
		
	}
	
}
