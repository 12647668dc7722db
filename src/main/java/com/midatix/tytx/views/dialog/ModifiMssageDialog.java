/*
 * Shows a dialog where the user completes and submits a delivery address. It prefills the contact
 * name, phone and street address from the user record, and it looks up province, city, district
 * and street in a bundled SQLite address database. Each level can be picked again through a
 * cascading picker. The four BeanOfCommAddr fields are state shared by the methods: qryAddr fills
 * them during construction, the picker callback replaces one level and clears the levels below it,
 * and the submit path reads them. After the label and text checks pass, modifimessage posts the
 * address; on success it turns off auto-login and broadcasts "outToLogin".
 */
package com.midatix.tytx.views.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.AssetsDatabaseManager;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.view.CommDialog;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCommAddr;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.model.BeanOfUserMessageFull;
import com.midatix.tytx.views.activity.AcRegisteMessage;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:完善订单地址
 */
public class ModifiMssageDialog extends CommDialog implements View.OnClickListener {

    public Context context;
    public BeanOfUserMessageFull usermessage;

    EditText et_address;
    TextView et_name;
    TextView et_tel;
    TextView tv_area;
    TextView tv_city;
    TextView tv_province;
    TextView tv_street;
    Button btn_subtim;

    /**
     * The selected province, city, district and street, from top to bottom; null means not chosen
     * yet or not found in the database.
     */
    BeanOfCommAddr addPrB;
    BeanOfCommAddr addCityB;
    BeanOfCommAddr addRegionB;
    BeanOfCommAddr addStreetB;

    public ModifiMssageDialog(Context context, BeanOfUserMessageFull _usermessage) {
        super(context);
        this.context = context;
        this.usermessage = _usermessage;
        // The views are built here, inside the constructor, so every field is set once
        // construction returns.
        setdialog();
    }

    public void setdialog() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.supplement_message_dialog,
                null);
        et_address = (EditText) view.findViewById(R.id.supplement_et_address);
        et_name = (TextView) view.findViewById(R.id.supplement_et_name);
        et_tel = (TextView) view.findViewById(R.id.supplement_et_tel);
        tv_area = (TextView) view.findViewById(R.id.supplement_tv_area);
        tv_city = (TextView) view.findViewById(R.id.supplement_tv_city);
        tv_province = (TextView) view.findViewById(R.id.supplement_tv_province);
        tv_street = (TextView) view.findViewById(R.id.supplement_tv_street);
        btn_subtim = (Button) view.findViewById(R.id.supplement_btn_submit);

        // Empty values leave the layout's default text in place; equals is called on each getter's
        // result, so these getters must return non-null strings.
        if (!usermessage.getReceiptAddress().equals("")) {
            et_address.setText(usermessage.getReceiptAddress());
        }
        if (!usermessage.getLinkman().equals("")) {
            et_name.setText(usermessage.getLinkman());
        }
        if (!usermessage.getTelephone().equals("")) {
            et_tel.setText(usermessage.getTelephone());
        }

        tv_area.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_street.setOnClickListener(this);
        // Runs after the views are found because it writes the resolved address into the labels;
        // submit is wired only after that.
        setUpView();
        btn_subtim.setOnClickListener(this);
        super.setContentView(view);
    }

    /**
     * Turns the stored street code and area ID into beans. A usable street code (non-blank, not
     * "0", not "-1") is joined up through district, city and province. Otherwise the area ID is
     * matched as a district code. In both branches, if the join returns no rows, the lookup falls
     * back to a city whose code is the first four characters of the area ID. For example, "440305"
     * becomes city code 4403, and only the city and province are set.
     */
    void qryAddr() {
        AssetsDatabaseManager.initManager(mContext);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase addrDate = mg.getDatabase("Address.sqlite");
        Cursor cursor;
        String sql;
        String sqlc;

        //如果获取的区域编号是0或-1时，直接获取到的地址为市级或最低到区级
        //不是为空，长度大于0 不是 0 不是-1
        if (usermessage.getStreetCode() != null && usermessage.getStreetCode().trim().length() > 0 && !usermessage.getStreetCode().trim().equals("0") && !usermessage.getStreetCode().trim().equals("-1")) {

            sql = "select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId], d.[DistrictId],d.[StreetCode],d.[StreetName],d.[\ufeffStreetId] from District a,City b,Province c ,Streets d where d.[StreetCode]=" + usermessage.getStreetCode() + " and d.[DistrictId]=a.[DistrictId] and a.[CityId]=b.[\ufeffCityId] and b.[ProvinceId]=c.[ProvinceId]";

            try {
                cursor = addrDate.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        // Only the first row is read. Columns 0-3 hold the district, 4-7 the city,
                        // 8-10 the province and 11-14 the street, in the constructor's argument
                        // order; the province's first argument is fixed at 0.
                        addRegionB = new BeanOfCommAddr(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
                        addCityB = new BeanOfCommAddr(cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7));
                        addPrB = new BeanOfCommAddr(0, cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
                        addStreetB = new BeanOfCommAddr(cursor.getInt(11), cursor.getInt(12), cursor.getString(13), cursor.getInt(14));
                    }
                } else {
                    // In this fallback the district stays null, so setUpView shows the "please
                    // choose" placeholder for the area.
                    sqlc = "select b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId] from City b,Province c where b.[CityCode]=" + usermessage.getAreaID().substring(0, 4) + " and b.[ProvinceId]=c.[ProvinceId]";
                    cursor = addrDate.rawQuery(sqlc, null);
                    if (cursor.moveToNext()) {
                        addCityB = new BeanOfCommAddr(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
                        addPrB = new BeanOfCommAddr(0, cursor.getInt(4), cursor.getString(5), cursor.getInt(6));
                    }

                }

            } catch (Exception e) {
                // Any query or parse failure is only logged; beans set before the failure keep
                // their values and the rest stay null. An area ID shorter than four characters
                // makes substring throw, and that ends up here too.
                Log.e("rrq", e.toString());

            }
        } else {
            // Reached when the street code is null, blank, "0" or "-1". The district is resolved
            // from the area ID and the street bean stays null.
            sql = "select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId] from District a,City b,Province c where a.[DistrictCode]=" + usermessage.getAreaID() + " and a.[CityId]=b.[\ufeffCityId] and b.[ProvinceId]=c.[ProvinceId]";

            try {
                cursor = addrDate.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        addRegionB = new BeanOfCommAddr(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
                        addCityB = new BeanOfCommAddr(cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7));
                        addPrB = new BeanOfCommAddr(0, cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
                    }
                } else {
                    sqlc = "select b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId] from City b,Province c where b.[CityCode]=" + usermessage.getAreaID().substring(0, 4) + " and b.[ProvinceId]=c.[ProvinceId]";
                    cursor = addrDate.rawQuery(sqlc, null);
                    if (cursor.moveToNext()) {
                        addCityB = new BeanOfCommAddr(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3));
                        addPrB = new BeanOfCommAddr(0, cursor.getInt(4), cursor.getString(5), cursor.getInt(6));
                    }

                }

            } catch (Exception e) {
                Log.e("klalalal", e.toString());
            }
        }
    }

    /**
     * Opens the picker for one address level. pacode is the id of the parent level, or 0 for
     * provinces. The callback stores the chosen bean and clears every lower level's bean and
     * label, so a child picked under an old parent can't remain.
     */
    void showSelectAddrDialog(final AcRegisteMessage.AddrSelect _type, int pacode) {
        AddrSelectDialog dialogEdD = new AddrSelectDialog(getContext(), _type, pacode,
                new AddrSelectDialog.AddrSeletedListener() {

                    @Override
                    public void onAddrSeleted(AcRegisteMessage.AddrSelect addrType, BeanOfCommAddr beantem) {
                        if (addrType == AcRegisteMessage.AddrSelect.pr) {
                            addPrB = beantem;
                            tv_province.setText(beantem.getName() == null ? "" : beantem.getName());
                            addCityB = null;
                            tv_city.setText("");
                            addRegionB = null;
                            tv_area.setText("");
                            addStreetB = null;
                            tv_street.setText("");
                        } else if (addrType == AcRegisteMessage.AddrSelect.city) {
                            addCityB = beantem;
                            tv_city.setText(beantem.getName() == null ? "" : beantem.getName());
                            addRegionB = null;
                            tv_area.setText("");
                            addStreetB = null;
                            tv_street.setText("");
                        } else if (addrType == AcRegisteMessage.AddrSelect.region) {
                            addRegionB = beantem;
                            tv_area.setText(beantem.getName() == null ? "" : beantem.getName());
                            addStreetB = null;
                            // When the new district has no streets, the label gets the "no street
                            // needed" text. onClick reads that text to keep the street picker
                            // closed, and submit accepts it because it is neither empty nor
                            // "please choose".
                            if (!qryDateD(addRegionB.getId())) {
                                tv_street.setText("该地址无需选择街道");
                            } else {
                                tv_street.setText("");
                            }

                        } else if (addrType == AcRegisteMessage.AddrSelect.street) {
                            addStreetB = beantem;
                            tv_street.setText(beantem.getName() == null ? "" : beantem.getName());
                        }
                    }
                });
        // The picker's layout is set after construction, just before it is shown.
        dialogEdD.setContentView(R.layout.dialog_addr_select_layout);
        dialogEdD.show();
    }

    /**
     * Resolves the address from the database first, then fills the four labels; a missing bean or
     * a null name gives an empty province or city label.
     */
    void setUpView() {
        qryAddr();
        tv_province.setText(addPrB == null || addPrB.getName() == null ? "" : addPrB.getName());
        tv_city.setText(addCityB == null || addCityB.getName() == null ? "" : addCityB.getName());
        // When addRegionB is null, the null dereference is caught and the label falls back to the
        // "please choose" placeholder.
        try {
            tv_area.setText(addRegionB.getName() == null ? "" : addRegionB.getName());
        } catch (Exception e) {
            tv_area.setText("请选择");
        }
        if (addStreetB != null) {//street判断
            // A street bean without a name counts as "no street needed". No bean at all gives the
            // placeholder, which submit rejects.
            tv_street.setText(addStreetB.getName() == null ? "该地址无需选择街道" : addStreetB.getName());
        } else {
            tv_street.setText("请选择");
        }
    }

    /**
     * Returns true when the Streets table has at least one row for the district. The cursor and
     * database are closed on both branches before returning.
     */
    public boolean qryDateD(int districtID) {
        AssetsDatabaseManager.initManager(mContext);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase addrDate = mg.getDatabase("Address.sqlite");
        String sql = "select * from Streets where DistrictId=" + districtID;
        Cursor cursor = addrDate.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            cursor.close();
            addrDate.close();
            mg.closeDatabase("Address.sqlite");
            return true;
        } else {
            cursor.close();
            addrDate.close();
            mg.closeDatabase("Address.sqlite");
            return false;
        }
    }

    /**
     * Posts the edited contact and address. areaID comes from the district bean's code, so a
     * district must be set when this runs, and streetCode is "-1" when no street bean is set.
     */
    public void modifimessage() {
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.EDITINFO), AddingMap.getNewInstance()
                .put("name", et_name.getText().toString()).put("areaID", String.valueOf(addRegionB.getCode()))
                .put("streetCode", addStreetB == null ? "-1" : String.valueOf(addStreetB.getCode()))
                .put("address", et_address.getText().toString())
                .put("phone", et_tel.getText().toString())
                .toParamMap(), new AjaxCallBack() {
            @Override
            public void callBack(AjaxStatus status) {
                // A null status means the request produced nothing and is reported as a network
                // error. Otherwise the body must be JSON carrying an integer "result" and a "msg".
                if (status != null) {
                    JSONObject object;
                    try {
                        object = new JSONObject(status.getContentAsString());
                        int result = object.getInt("result");
                        if (result == 1) {
                            Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
                            // On success the dialog closes, the saved user info is switched to no
                            // auto-login, and the owning activity, which must be a
                            // CommBaseActivity for the cast to work, broadcasts "outToLogin".
                            dismiss();

                            BeanOfUserInfo beanU=ShareUserInfoUtil.getUserInfo(mContext);
                            beanU.setAutoLogin(false);
                            beanU.saveToUserInfo();

                            ((CommBaseActivity)context).sendLoacalBoardCast("outToLogin");

                        } else {
                            Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that doesn't parse as the expected JSON is shown to the user as
                        // the exception text.
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.supplement_tv_province:
                showSelectAddrDialog(AcRegisteMessage.AddrSelect.pr, 0);
                break;
            case R.id.supplement_tv_city:
                if (addPrB != null) {
                    showSelectAddrDialog(AcRegisteMessage.AddrSelect.city, addPrB.getId());
                }
                break;
            case R.id.supplement_tv_area:
                if (addCityB != null) {
                    showSelectAddrDialog(AcRegisteMessage.AddrSelect.region, addCityB.getId());
                }
                break;

            case R.id.supplement_tv_street:
                if (addRegionB != null && !tv_street.getText().toString().contains("该地址无需选择街道")) {
                    showSelectAddrDialog(AcRegisteMessage.AddrSelect.street, addRegionB.getId());
                }
                break;
            case R.id.supplement_btn_submit:
                // Submit checks run in order: street label, then area label, then the phone,
                // address and name text must all be non-empty. Only when every check passes does
                // modifimessage run.
                if (tv_street.getText().equals("请选择") || tv_street.getText().equals("")) {

                    Toast.makeText(getContext(), "请选择所在街道", Toast.LENGTH_LONG).show();
                    break;
                } else if (tv_area.getText().equals("请选择")) {
                    Toast.makeText(getContext(), "请选择所在区域", Toast.LENGTH_LONG).show();
                    break;
                } else if (!et_tel.getText().toString().equals("") && !et_address.getText().toString().equals("") && !et_name.getText().toString().equals("")) {
                    modifimessage();
                } else {
                    Toast.makeText(getContext(), "请全选完全部信息", Toast.LENGTH_LONG).show();
                    break;
                }
                break;

        }
    }

}
