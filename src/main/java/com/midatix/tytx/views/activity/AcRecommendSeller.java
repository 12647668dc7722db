/*
 * Collects a recommendation of a catering hotel or a supplier and posts it to the recommend
 * service. Two tabs set the type code and the name label, and submit validates the form before
 * sending; the reply's result field decides whether the screen closes.
 */
package com.midatix.tytx.views.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐
 */
@EActivity(R.layout.recommend_seller_layout)
public class AcRecommendSeller extends CommBaseActivity {
    @ViewById(R.id.id_name_text)
    TextView nameText;
    @ViewById(R.id.id_name)
    EditText recommName;
    @ViewById(R.id.id_concat_people)
    EditText contactName;
    @ViewById(R.id.id_tel)
    EditText phone;
    /**
     * Type code sent as UserType: 1 for the hotel tab, the default, 0 for the supplier tab.
     */
    int type = 1;

    @AfterViews
    void initView() {
        super.init("推荐");
    }

    @Click({R.id.id_reco_hotel, R.id.id_reco_supplier})
    void changeType(View v) {
        // Resets every sibling tab (label at child 0, indicator at child 1) before highlighting
        // the clicked one, leaving only its indicator visible.
        ViewGroup vg = (ViewGroup) v.getParent();
        for (int i = 0; i < vg.getChildCount(); i++) {
            ViewGroup vTem = (ViewGroup) vg.getChildAt(i);
            TextView tv = ((TextView) vTem.getChildAt(0));
            tv.setTextColor(getResources().getColor(R.color.comm_font_color));
            vTem.getChildAt(1).setVisibility(View.INVISIBLE);
        }
        ViewGroup curv = (ViewGroup) v;
        ((TextView) curv.getChildAt(0))
                .setTextColor(getResources().getColor(R.color.comm_green_color));
        curv.getChildAt(1).setVisibility(View.VISIBLE);

        // Only the label and type change; text already typed into the fields is kept.
        switch (v.getId()) {
            case R.id.id_reco_hotel:
                nameText.setText("餐饮酒店名称");
                type = 1;
                break;
            case R.id.id_reco_supplier:
                nameText.setText("供应商名称");
                type = 0;
                break;
        }
    }

    @Click(R.id.id_submit)
    void submit() {
        // Contact and recommended name must both be non-blank after trimming; the phone is checked
        // only after that.
        if ((contactName.getText().toString().trim().length() > 0)
                && (recommName.getText().toString().trim().length() > 0)) {
            // Whole-string match of 11 digits: first 1, second one of 3, 4, 5, 7 or 8, then nine
            // more; e.g. a 10-digit entry or one whose second digit is 2 fails. The check uses the
            // untrimmed text, so surrounding spaces fail it, while the sent values are trimmed.
            String telRegex = "[1][34578]\\d{9}";
            if (phone.getText().toString().matches(telRegex)) {
                showProgressDialog();
                HttpUtil
                        .ajax(UrlUtil
                                        .getServiceUrl(ConfigMain.recomm),
                                AddingMap
                                        .getNewInstance()
                                        .put("UserType",
                                                type + "")
                                        .put("Contact",
                                                contactName
                                                        .getText()
                                                        .toString()
                                                        .trim())
                                        .put("Phone",
                                                phone.getText()
                                                        .toString()
                                                        .trim())
                                        .put("RecommendName",
                                                recommName
                                                        .getText()
                                                        .toString()
                                                        .trim())
                                        .toParamMap(),
                                new AjaxCallBack() {
                                    @Override
                                    public void callBack(
                                            AjaxStatus status) {
                                        // Dismissed first so every reply path, including a null
                                        // status, clears the dialog.
                                        dissmissProgressDialog();
                                        if (status != null) {

                                            String con = status
                                                    .getContentAsString();
                                            try {
                                                JSONObject jo = new JSONObject(
                                                        con);
                                                // Only result == 1 counts as success and closes the
                                                // screen; any other value keeps the form for another
                                                // try, and a non-JSON body or missing result field
                                                // lands in the catch and shows the parser message.
                                                if (jo.getInt("result") == 1) {
                                                    showToastL("推荐成功");
                                                    finish();
                                                } else {
                                                    showToastL("推荐失败");
                                                }
                                            } catch (JSONException e) {
                                                showToastL(e
                                                        .getMessage());
                                            }
                                        } else {
                                            showToastL("友好提示：网络错误，请稍后重试");
                                        }
                                    }
                                });
            } else {
                showToastL("请填写正确的手机号码");
            }
        } else {
            showToastL("请填写完整信息");
        }
    }
}
