/*
 * Shows the user's wallet. Each time the screen resumes, it fetches the balance, available and
 * frozen amounts from the server and writes them into three text views, prefixed with ￥ and
 * rounded to two decimals. Tapping any of the three amounts opens the flow-detail screen, and
 * other rows open the recharge, pay-password, card and withdrawal screens. The withdrawal row
 * reads the available amount back from the second text view, so it relies on that fetch having
 * filled the view.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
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

/**
 * 钱包
 * */
@EActivity(R.layout.my_wallet_layout)
public class AcMyWallet extends CommBaseActivity{
	
	/**
	 * The order follows the id list: index 0 is the balance, 1 the available amount and 2 the
	 * frozen amount. Both the fetch callback and goGotMoney depend on these indexes.
	 */
	@ViewsById({R.id.id_my_yue,R.id.id_my_zichan,R.id.id_my_dongjie})
	List<TextView> tvs;
	
	@AfterViews
	void initView(){
		super.init("钱包");
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than once at setup refreshes the amounts whenever the user
		// comes back from the recharge or withdrawal screens.
		getUserMoneyM();
	}
	
	
	@Click({R.id.id_my_yue,R.id.id_my_zichan,R.id.id_my_dongjie})
	void goMyYueDetail(){
		startActivity(new Intent(mContext,AcMyYuEDetail_.class));
	}
	
	
	
	@Click(R.id.id_qiandao_charge)
	void goChage(){
		startActivity(new Intent(mContext,AcChageMoney_.class));
	}
	
	@Click(R.id.id_chang_pwd_rl)
	void goChangePayPass(){
		startActivity(new Intent(mContext,AcChangePayPass_.class));
	}
	
	@Click(R.id.id_card_manager_rl)
	void goCardManger(){
		
		startActivity(new Intent(mContext,AcBlanckCardManager_.class));
	}
	
	@Click(R.id.id_got_money_rl)
	void goGotMoney(){
		Intent intentTem = new Intent(mContext,GotMoneyFromCount_.class);
		// Removes the ￥ prefix that the fetch wrote, so "￥12.50" becomes 12.5f. Float.parseFloat
		// throws NumberFormatException if what remains is not a number.
		intentTem.putExtra("price", Float.parseFloat((tvs.get(1)).getText().toString().replace("￥", "")));
		startActivity(intentTem);
	}
	
	
	
	private void getUserMoneyM(){
		showProgressDialog();
		// The user id from the stored login info is the only request parameter.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserMoneyMessage), AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid()+"").toParamMap(), new AjaxCallBack() {
			
			@Override
			public void callBack(AjaxStatus ajaxStatus) {
				dissmissProgressDialog();
				// A null status is treated as a network failure. The dialog is dismissed before
				// this check, so it closes on every path.
				if(null!=ajaxStatus){
					try {
						JSONObject jo = new JSONObject(ajaxStatus.getContentAsString());
						// Each double goes into a BigDecimal and is set to scale 2 with half-down
						// rounding, so 3.456 shows as 3.46 and 3.1 as 3.10. A missing key throws
						// JSONException, which the catch shows as a toast.
						tvs.get(0).setText("￥"+new BigDecimal(jo.getDouble("Balance")).setScale(2, BigDecimal.ROUND_HALF_DOWN));
						tvs.get(1).setText("￥"+new BigDecimal(jo.getDouble("AvailableMoney")).setScale(2, BigDecimal.ROUND_HALF_DOWN));
						tvs.get(2).setText("￥"+new BigDecimal(jo.getDouble("FrozenMoney")).setScale(2, BigDecimal.ROUND_HALF_DOWN));
					} catch (JSONException e) {
						showToastL(e.getMessage());
					}
				}else{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
		
	}
	
	
	
	

}
