/*
 * Activity that shows the user's bank cards fetched from the server and, depending on the launch
 * extra, either opens an editor for a tapped card or broadcasts the chosen card and closes. After
 * its views are bound it asks the server whether a payment password exists and, if not, offers a
 * dialog leading to the set-password screen. The card list is fetched again on every resume, and
 * each response replaces the shared list and rebuilds the rows.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfBanckCard;
import com.midatix.tytxz.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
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

@EActivity(R.layout.blanck_card_manager_layout)
public class AcBlanckCardManager extends CommBaseActivity {
	@ViewById(R.id.id_content)
	LinearLayout content;
	// 0: manage cards, 1: pick a card and broadcast the selection
	int type=0;
	List<BeanOfBanckCard> list = new ArrayList<BeanOfBanckCard>();

	@AfterViews
	void initView() {
		checkPayPwd();
		// The extra defaults to 0 when absent, so callers that pass nothing get the manage mode;
		// the title is then chosen from this value.
		type=getIntent().getIntExtra("type", 0);
		super.init(type==0?"银行卡":"选择银行卡");
		// Only selection mode sets up the local broadcast sender, which the row click handler uses
		// through sendLoacalBoardCast.
		if(type==1){
			initLocalBroadCastSendOpintion();
		}
	}

	@Click(R.id.id_add_card)
	void goAddCardAc() {
		startActivity(new Intent(mContext, AcAddBanckCard_.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than once after view binding means a card added or edited in the
		// screens this activity starts shows up on return.
		getCardList();
	}

	void getCardList() {
		showProgressDialog();
		HttpUtil
				.ajax(UrlUtil.getServiceUrl(ConfigMain.getBackCardList),
						AddingMap
								.getNewInstance()
								.put("Userid",
										ShareUserInfoUtil.getUserInfo(
												this.mContext).getUid() + "")
								.toParamMap(), new AjaxCallBack() {
							@Override
							public void callBack(AjaxStatus status) {
								dissmissProgressDialog();
								// A null status is treated as a network error; otherwise the body
								// is parsed as a JSON array of cards.
								if (status != null) {
									String con = status.getContentAsString();
									Type type = new TypeToken<List<BeanOfBanckCard>>() {
									}.getType();
									Gson gson = new Gson();
									List<BeanOfBanckCard> listTem = gson
											.fromJson(con, type);
									// Clearing before adding makes the list mirror only the latest
									// response, not an accumulation of earlier fetches.
									list.clear();
									list.addAll(listTem);
									setUpCards();
								}else{
									showToastL("友好提示：网络错误，请稍后重试");
								}
							}
						});
	}

	void setUpCards() {
		// All rows are dropped first so the views stay in step with the list on each rebuild.
		content.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View viewTem = infla.inflate(R.layout.item_bank_card, null, false);
			// The bean is kept on the view so the click handler reads the card from the clicked
			// row instead of the loop index.
			viewTem.setTag(list.get(i));
			TextView t1 = (TextView) viewTem.findViewById(R.id.id_card_name);
			TextView t2 = (TextView) viewTem.findViewById(R.id.id_card_num);
			t1.setText(list.get(i).getBank());
			t2.setText(list.get(i).getBankCardNumber());
			viewTem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View viewTem) {
					if(type==0){
						BeanOfBanckCard benTem=(BeanOfBanckCard) viewTem.getTag();
						Intent intentTem=new Intent(mContext,AcEditCardManager_.class);
						intentTem.putExtra("bean", benTem);
						startActivity(intentTem);
					}else{
						BeanOfBanckCard benTem=(BeanOfBanckCard) viewTem.getTag();
						Intent intentTem=new Intent();
						// The label takes the last four characters of the number, e.g. bank "X"
						// with number ending 1234 gives "X(1234)".
						intentTem.putExtra("cardName", benTem.getBank()+"("+benTem.getBankCardNumber().substring(benTem.getBankCardNumber().length()-4)+")");
						intentTem.putExtra("card", benTem.getBankCardID());
						intentTem.setAction("select_banck");
						// The receiver registered for the "select_banck" action gets the label and
						// card ID; the activity then finishes to return there.
						sendLoacalBoardCast(intentTem);
						finish();
					}
				}
			});
			content.addView(viewTem);
		}
	}

	private void checkPayPwd() {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.checkPwd),
				AddingMap.getNewInstance()
				.put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid())
				.toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				dissmissProgressDialog();
				if (status != null) {
					try {
						JSONObject json = new JSONObject(
								status.getContentAsString());
						// A result of 0 triggers the dialog, whose positive button opens
						// AcSetPayPass_ and whose negative button only closes it; a reply that
						// fails to parse as JSON is ignored and no dialog appears.
						if (json.getInt("result") == 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage("您还没有设置支付密码！");
							builder.setTitle("温馨提示");
							builder.setPositiveButton("现在就去",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int arg1) {
									dialog.dismiss();
									startActivity(new Intent(
											mContext,
											AcSetPayPass_.class));
								}
							});
							builder.setNegativeButton("稍后再去",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					} catch (JSONException e) {
					}
				}
			}
		});
	}
}
