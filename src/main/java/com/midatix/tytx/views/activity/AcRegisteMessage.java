/*
 * Collects the second-step registration details and submits them together with the phone and
 * password handed over by AcRegiste. The details are a login name, business name and type, a
 * four-level address, a recipient and a referee. The address levels are picked through
 * AddrSelectDialog, each level keyed by the id of the level above it, and picking a level clears
 * every level below it. The submit button first runs checkUserExit, which calls regist only if the
 * name is free; regist checks the fields and posts the registration. Success broadcasts "finish"
 * so the earlier screen closes too, and then this screen closes.
 */
package com.midatix.tytx.views.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.AssetsDatabaseManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCanYinType;
import com.midatix.tytx.model.BeanOfCommAddr;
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

@EActivity(R.layout.login_regist_message_layout)
public class AcRegisteMessage extends CommBaseActivity {
    /**
     * Address levels from top to bottom; they are passed to the dialog and come back in its
     * callback to say which level was picked.
     */
    public enum AddrSelect {
        pr, city, region, street
    }

    @ViewById(R.id.id_santing_type)
    TextView sanyinType;
    @ViewById(R.id.id_canyin_name)
    EditText sanyinName;

    @ViewById(R.id.id_user_name)
    EditText userName;

    @ViewById(R.id.id_addr_pr)
    TextView addrPr;
    @ViewById(R.id.id_addr_city)
    TextView addrCity;
    @ViewById(R.id.id_addr_region)
    TextView addrRegion;
    @ViewById(R.id.id_addr_street)
    TextView addrStreet;
    @ViewById(R.id.id_addr_detail)
    EditText addrDetail;

    @ViewById(R.id.id_recomment_name)
    EditText recommName;

    @ViewById(R.id.id_receive_name)
    EditText reciveName;

    /**
     * Picked address bean for each level; null means the level is not yet picked or was cleared by
     * a change to a higher level.
     */
    BeanOfCommAddr addPrB;
    BeanOfCommAddr addCityB;
    BeanOfCommAddr addRegionB;
    BeanOfCommAddr addStreetB;

    /**
     * Set by the type dialog; regist refuses to submit while it is null.
     */
    BeanOfCanYinType beanOfCanYinType;

    /**
     * Filled from the extras that AcRegiste puts in the intent.
     */
    String phone = "";
    String pass = "";

    @AfterViews
    void initView() {
        super.init("注册");

        phone = getIntent().getStringExtra("phone");
        pass = getIntent().getStringExtra("pass");
        // Enables sending local broadcasts, which regist uses to send "finish".
        initLocalBroadCastSendOpintion();
    }

    @Click(R.id.id_select_canyin_type)
    void onCanyinTypeSelect() {
        CanYinTypeSelectDialog canyinDialog = new CanYinTypeSelectDialog(mContext, new CanYinTypeSelectDialog.CanYinTypeSeletedListener() {

            @Override
            public void onAddrSeleted(
                    BeanOfCanYinType beanTem) {
                beanOfCanYinType = beanTem;
                sanyinType.setText(beanOfCanYinType.getName());
            }
        });
        canyinDialog.setContentView(R.layout.dialog_addr_select_layout);
        canyinDialog.show();
    }

    @Click({R.id.id_addr_pr, R.id.id_addr_city, R.id.id_addr_region, R.id.id_addr_street})
    void onAddrClick(View view) {
        // Each level opens only when its parent is set, and the top level uses 0 as the parent id.
        // Tapping city before a province is picked does nothing.
        switch (view.getId()) {
            case R.id.id_addr_pr:
                showSelectAddrDialog(AddrSelect.pr, 0);
                break;
            case R.id.id_addr_city:

                if (addPrB != null) {
                    showSelectAddrDialog(AddrSelect.city, addPrB.getId());
                }

                break;
            case R.id.id_addr_region:
                if (addCityB != null) {
                    showSelectAddrDialog(AddrSelect.region, addCityB.getId());
                }

                break;
            case R.id.id_addr_street:
                // A region without streets has placeholder text set by the callback; this toast
                // also appears when no region is picked yet.
                if (addRegionB != null && !addrStreet.getText().toString().contains("该地址无需选择街道")) {
                    showSelectAddrDialog(AddrSelect.street, addRegionB.getId());
                } else {
                    showToastL("该地址无需选择街道");
                }
                break;

            default:
                break;
        }
    }

    void showSelectAddrDialog(AddrSelect type, int code) {
        AddrSelectDialog addrSelectDialog = new AddrSelectDialog(this, type, code, new AddrSelectDialog.AddrSeletedListener() {

            @Override
            public void onAddrSeleted(AddrSelect addrType,
                                      BeanOfCommAddr beanTem) {
                // Picking a level resets every lower level, so a stored city, region or street
                // never belongs to another parent.
                if (addrType == AddrSelect.pr) {
                    addPrB = beanTem;
                    addrPr.setText(beanTem.getName());

                    //重置
                    addCityB = null;
                    addrCity.setText("");
                    addRegionB = null;
                    addrRegion.setText("");
                    addStreetB = null;
                    addrStreet.setText("");
                } else if (addrType == AddrSelect.city) {
                    addCityB = beanTem;
                    addrCity.setText(beanTem.getName());

                    //重置
                    addRegionB = null;
                    addrRegion.setText("");
                    addStreetB = null;
                    addrStreet.setText("");
                } else if (addrType == AddrSelect.region) {
                    addRegionB = beanTem;
                    addrRegion.setText(beanTem.getName());

                    addStreetB = null;
                    // qryDateD looks in the bundled address database. A region with no Streets
                    // rows gets placeholder text instead of an empty label, which both blocks the
                    // street dialog and passes regist's street check.
                    if (!qryDateD(addRegionB.getId())) {
                        addrStreet.setText("该地址无需选择街道");
                    } else {
                        addrStreet.setText("");
                    }
                } else if (addrType == AddrSelect.street) {
                    addStreetB = beanTem;
                    addrStreet.setText(beanTem.getName());
                }
            }
        });
        addrSelectDialog.setContentView(R.layout.dialog_addr_select_layout);
        addrSelectDialog.show();
    }

    /**
     * Reached only from checkUserExit once the name is confirmed free; the checks run in order and
     * stop at the first failure with its message.
     */
    void regist() {
        if (TextUtils.isEmpty(userName.getText().toString().trim())) {
            showToastL("登录用户名不能为空");
            return;
        }

        if (TextUtils.isEmpty(sanyinName.getText().toString().trim())) {
            showToastL("酒店名称不能为空");
            return;
        }

        if (beanOfCanYinType == null) {
            showToastL("请选择酒店类型");
            return;
        }

        // Region is the only address bean required, since a region cannot be picked without a
        // province and city above it.
        if (addRegionB == null) {
            showToastL("请选择所属区域");
            return;
        }

        // Checks the label text, not addStreetB, so the "no street needed" placeholder passes
        // here.
        if (addrStreet.getText().toString().trim().length() <= 0) {
            showToastL("请选择街道地址");
            return;
        }

        if (TextUtils.isEmpty(addrDetail.getText().toString().trim())) {
            showToastL("请填写详细地址");
            return;
        }

        if (TextUtils.isEmpty(reciveName.getText().toString().trim())) {
            showToastL("请填写收货人");
            return;
        }

        showProgressDialog();
        // District and Streets are sent as getCode values, while the dialogs are keyed by getId;
        // with no street picked, Streets is "-1". "type" is the label text of the picked type.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.registerUser), AddingMap.getNewInstance().put("UserName", userName.getText().toString().trim()).put("Mobile", phone).put(
                "Password", pass).put("SupermarketName", sanyinName.getText().toString().trim()).put("District", new StringBuilder().append(addRegionB.getCode()).toString())
                .put("ReceiptAddress", addrDetail.getText().toString().trim()).put("Linkman", reciveName.getText().toString().trim()).put("Streets",
                        addStreetB == null ? "-1" : new StringBuilder().append(addStreetB.getCode()).toString()).put("type", sanyinType.getText().toString().trim()).put(
                "Referee", recommName.getText().toString().trim()).put("Wholesale", getResources().getString(R.string.parameter_usertypy)).toParamMap(), new AjaxCallBack() {

            @Override
            public void callBack(AjaxStatus status) {
                dissmissProgressDialog();
                if (status != null) {
                    String con = status.getContentAsString();
                    try {
                        JSONObject jo = new JSONObject(con);
                        // A result of 0 is success; the failure text comes from "message", whereas
                        // AcRegiste reads "msg".
                        if (jo.getInt("result") == 0) {
                            showToastL("注册成功，请耐心等待审核");
                            // The broadcast goes out before finish so that AcRegiste, still
                            // beneath this screen, closes as well, leaving neither registration
                            // step on the stack.
                            sendLoacalBoardCast("finish");
                            finish();
                        } else {
                            showToastL("注册失败：" + jo.getString("message"));
                        }
                    } catch (JSONException e) {
                        showToastL("注册失败，" + e.getMessage());
                    }
                }
            }
        });
    }

    @Click(R.id.id_regist_test)
    void checkUserExit() {
        showProgressDialog();
        // The name is sent as typed, even when empty; the empty check happens later in regist.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.CheckIsExitUser), AddingMap.getNewInstance().put("username", userName.getText().toString().trim()).toParamMap(), new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus status) {
                dissmissProgressDialog();
                if (status != null) {
                    String con = status.getContentAsString();
                    try {
                        JSONObject jo = new JSONObject(con);
                        // Here result is a boolean: true means the name is free and registration
                        // goes ahead, false means it is taken.
                        if (!jo.getBoolean("result")) {
                            showToastL("该用户已经存在，请更换名称");
                        } else {
                            regist();
                        }
                    } catch (JSONException e) {
                        showToastL(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns true when the Streets table holds at least one row whose DistrictId equals id; a
     * region whose id has no street rows returns false.
     */
    public boolean qryDateD(int id) {
        // The manager is initialised on every call before getManager is used.
        AssetsDatabaseManager.initManager(mContext);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase db1 = mg.getDatabase("Address.sqlite");
        boolean hash = false;
        // id is an int, so concatenation yields a plain numeric condition.
        String sql = "select * from Streets where DistrictId=" + id;
        Cursor cursor = db1.rawQuery(sql, null);
        // One row is enough to decide; both branches close the cursor, the database and the
        // manager's entry before returning.
        if (cursor.moveToNext()) {
            hash = true;
            cursor.close();
            db1.close();
            mg.closeDatabase("Address.sqlite");
        } else {
            hash = false;
            cursor.close();
            db1.close();
            mg.closeDatabase("Address.sqlite");
        }
        return hash;
    }
}
