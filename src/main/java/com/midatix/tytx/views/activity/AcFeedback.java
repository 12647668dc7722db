/*
 * Collects feedback text, a contact name and a contact method, checks that none of them is empty,
 * and posts them to the feedback endpoint. The submit button stays unclickable while the request
 * is pending and is made clickable again in the callback. A true result shows the server message
 * and closes the screen, while a false one shows the message and stays open.
 */
package com.midatix.tytx.views.activity;

import android.widget.Button;
import android.widget.EditText;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.feedback_layout)
public class AcFeedback extends CommBaseActivity {

	@ViewById(R.id.id_feed_content)EditText contentET;
	@ViewById(R.id.id_feed_contact)EditText contactET;
	@ViewById(R.id.id_feed_num)EditText numET;
	@ViewById(R.id.id_feed_submit)Button submitBtn;

	@AfterViews
	void initView(){
		init("意见反馈");
	}

	@Click(R.id.id_feed_submit)
	void submit(){
		String content = contentET.getText().toString();
		String contact = contactET.getText().toString();
		String num = numET.getText().toString();

		// Fields are checked in order and only the first empty one is reported, so with content
		// and contact both blank only the content prompt appears. Whitespace-only input passes
		// because nothing is trimmed.
		if(content == null || content.length() == 0){
			showToastS("请填写反馈内容！");
		}else if(contact == null || contact.length() == 0){
			showToastS("请填写联系人！");
		}else if(num == null || num.length() == 0){
			showToastS("请填写联系方式！");
		}else{
			submitBtn.setClickable(false);
			showProgressDialog();
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.feedBack), 
					AddingMap.getNewInstance().
					put("FeedbContentfeed", content).
					put("FeedbContact", contact).
					put("FeedbContactMode", num).
					toParamMap(), new AjaxCallBack() {
						
						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							// Made clickable again before parsing, so a send that fails or is
							// rejected can be retried.
							submitBtn.setClickable(true);
							if(status!=null){
								try {
									JSONObject jo=new JSONObject(status.getContentAsString());
									boolean res=jo.getBoolean("result");
									if(res){
										showToastL(jo.getString("message"));
										finish();
									}else{
										showToastL(jo.getString("message"));
									}
								} catch (Exception e) {
									showToastL(e.getMessage());
								}
							}else{
								showToastL("友好提示：网络错误，请稍后重试");
							}
						}
					});
		}
	}
}
