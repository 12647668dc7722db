/*
 * Lets the user change a saved bank card. The card passed in the intent under "bean" prefills six
 * text fields, and submit repeats the add screen's checks (non-empty fields, the Luhn check digit,
 * and the ID number through IDCard) before asking for the payment password. The update is posted
 * with the card's BankCardID instead of a user id. A JSON result of 0 closes the screen, and any
 * other result shows the server's msg.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.IDCard;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfBanckCard;
import com.midatix.tytxz.R;

import java.text.ParseException;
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

@EActivity(R.layout.banck_card_edit_layout)
public class AcBanckCardEdit extends CommBaseActivity{
	@ViewsById({R.id.id_e_1,R.id.id_e_2,R.id.id_e_3,R.id.id_e_4,R.id.id_e_5,R.id.id_e_6})
    List<EditText> list;
	/**
	 * Set once in initViews from the intent; submit later reads its BankCardID, so the screen
	 * needs the caller to supply a BeanOfBanckCard extra.
	 */
	BeanOfBanckCard bean;
	
	@AfterViews
	void initViews(){
		super.init("编辑银行卡");
		// The cast requires the extra to be a BeanOfBanckCard; if the extra is missing this yields
		// null, and the getter calls below would throw.
		bean = (BeanOfBanckCard) getIntent().getSerializableExtra("bean");
		// Fields are filled in the same index order that submit reads them back in, so reordering
		// either side would send values under the wrong keys.
		list.get(0).setText(bean.getBank());
		list.get(1).setText(bean.getBankCardNumber());
		list.get(2).setText(bean.getArea());
		list.get(3).setText(bean.getDepositBank());
		list.get(4).setText(bean.getName());
		list.get(5).setText(bean.getIDCardNumber());
	}
	
	@Click(R.id.id_login)
	void submit(){
		for(int i=0;i<list.size();i++)
			{//非空判断
			if (list.get(i).getText().toString().trim().length()<=0) {
				showToastL("请信息填写完整");
				return;
			}
		}
		if (!checkBankCard(list.get(1).getText().toString().trim())) {//银行卡号
			showToastL("银行卡号不合法");
			return;
		}
		try {
			// IDCardValidate signals rejection either by returning non-empty text or by throwing
			// ParseException; both paths show the same message and stop submission.
			if (IDCard.IDCardValidate(list.get(5).getText().toString().trim()).trim().length()>0) {//身份证
				showToastL("身份证号不合法");
				return;
			}
		} catch (ParseException e1) {
			showToastL("身份证号不合法");
			return;
		}
		//支付密码窗口
		final EditText inputServer = new EditText(this);
		inputServer.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付密码").setView(inputServer).setNegativeButton("取消", null);
		//提交操作
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String pwd = inputServer.getText().toString().trim();
				showProgressDialog();
				// Sends BankCardID from the original bean so the server updates that record; every
				// other value comes from the possibly edited fields.
				HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.updataBanckCard), AddingMap.getNewInstance()
						.put("BankCardID", bean.getBankCardID())
						.put("Name", list.get(4).getText().toString().trim())
						.put("IDCardNumber", list.get(5).getText().toString().trim())
						.put("Area", list.get(2).getText().toString().trim())
						.put("Bank", list.get(0).getText().toString().trim())
						.put("DepositBank", list.get(3).getText().toString().trim())
						.put("BankCardNumber", list.get(1).getText().toString().trim())
						.put("pwd", pwd)
						.toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							String con = status.getContentAsString();
							try {
								JSONObject jo = new JSONObject(con);
								if(jo.getInt("result") == 0){
									showToastL("编辑成功");
									finish();
								}else{showToastL(jo.getString("msg"));}
							} catch (JSONException e) {showToastL(e.getMessage());}
						}else{showToastL("友好提示：网络错误，请稍后重试");}
					}
				});
				
			}
		});
		builder.show();
	}
	//判断银行卡号是否合法
	public static boolean checkBankCard(String cardId) {
		// A single-digit cardId leaves an empty prefix, which getBankCardCheckCode answers with
		// 'N', so that card is rejected.
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		if(bit == 'N'){
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}
	/**
	 * 计算银行卡校验位
	 * */
	public static char getBankCardCheckCode(String nonCheckCodeCardId){
		// The input is matched against \\d+ before it is trimmed, so any surrounding spaces give
		// 'N', and the trim below never changes accepted input.
		if(nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			//如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			// Example with the prefix 123, read from the right: 3 doubles to 6, 2 stays 2, and 1
			// doubles to 2. The sum is 10, a multiple of 10, so the check digit is '0' and only
			// 1230 passes checkBankCard.
			if(j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
	}

}
