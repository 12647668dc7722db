/*
 * Searches suppliers by keyword and lists them; tapping a row opens the in-shop search for that
 * supplier's shop ID. InitView reads the "searchText" extra, runs the first search and installs
 * the keyboard search handler. getSupplierList posts the keyword to the shop-search service,
 * unescapes and unwraps the reply, parses it into BeanOfSupplier objects, appends them to
 * SupplierList and rebuilds the adapter. SupplierList is shared by the response callback, the row
 * click handler and onRestart, which empties it and repeats the search.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfSupplierlist;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfSupplier;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.activity_ac_searchsupplier)
public class AcSearchsupplierActivity extends CommBaseActivity  {
	@ViewById (R.id.id_search_key)
	EditText et_supplier;
	@ViewById (R.id.searchs_lv_supplier)
	MyListView lv_supplier;
	@ViewById (R.id.id_no_supplier)
	TextView tv_nosupplier;
	@ViewById (R.id.supplier_myScroll)
	LoadMoreScrollView sv_supplier;
	// Responses append to this list, so every new search clears it first; otherwise old and new
	// results would be mixed.
	List<BeanOfSupplier> SupplierList =new ArrayList<BeanOfSupplier>();
	AdapterOfSupplierlist supplieradapter;
	@AfterViews
	public void InitView() {
		Intent Temp = getIntent();
		String text = Temp.getStringExtra("searchText");
		getSupplierList(text);
		et_supplier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                // 修改回车键功能
	                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                        String search = et_supplier.getText().toString().trim();
	                        // Text that is blank after trimming starts no request, and returning
	                        // false leaves the key to its default IME handling.
	                        if (search== null || search.length() == 0) {
	                                return false;
	                        } else {
	                        		SupplierList.clear();
	                        		// Writing the keyword back into the intent makes onRestart
	                        		// repeat the latest search instead of the one the screen was
	                        		// opened with.
	                        		getIntent().putExtra("searchText", et_supplier.getText().toString());
	                        		getSupplierList(et_supplier.getText().toString());
	                        }
	                        return true;
	                }
	                return false;
	        }
	});
	}
	public void getSupplierList(String paramStr) {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.SEARCHSHOP), AddingMap.getNewInstance().put("kw", paramStr).toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus paramAjaxStatus) {
				if (null != paramAjaxStatus) {
					try {
						// The body arrives as a quoted, escaped string. For example, "[{\"a\":1}]"
						// first has each \" turned into ", and the substring then drops the outer
						// quotes, leaving [{"a":1}].
						String test = paramAjaxStatus.getContentAsString().replaceAll("\\\\\"", "\"");
						test = test.substring(1, test.length() - 1);
						if (null != test) {
							Gson localGson = new Gson();
							List<BeanOfSupplier> supplierlisttem = (List<BeanOfSupplier>)localGson
									.fromJson(test, new TypeToken<List<BeanOfSupplier>>() {
									}.getType());
							SupplierList.addAll(supplierlisttem);
							// A new adapter is built over the shared list on each response, and
							// the empty-result label is shown or hidden from the list's final
							// size.
							supplieradapter=new AdapterOfSupplierlist(mContext, SupplierList);
							lv_supplier.setAdapter(supplieradapter);
							if(SupplierList.size()==0){
								tv_nosupplier.setVisibility(View.VISIBLE);
								tv_nosupplier.setText("暂无此供应商");
							}else{
								tv_nosupplier.setVisibility(View.GONE);
							}
						}
					    // position indexes SupplierList directly, so the list must match what the
					    // adapter shows. Each response replaces the previous listener.
					    lv_supplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(mContext, AcSearchInShop_.class);
								intent.putExtra("shopId", String.valueOf(SupplierList.get(position).getShopsID()));
								mContext.startActivity(intent);
							}
						});
					} catch (Exception ex) {
						// A parse or lookup failure is only logged, so the user sees no message
						// and the list keeps its previous contents.
						Log.e("Esupplier", ex.toString());
					}
				} else {
					// A null status is the only case reported to the user, as a network error.
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}
	@Click (2131231069)
	void toCate() {
		startActivity(new Intent(mContext, AcBuyGoods_.class));
	}
	
	@Click (R.id.home_top_image_bt)
	void toback() {
		this.finish();
	}
	
	@Click (R.id.id_cart)
	void toCart() {
		startActivity(new Intent(mContext, AcCartPage_.class));
	}
	@Click (R.id.home_bottom_btn_ll)
	void backToTop() {
		// Scrolling the outer scroll view to its origin brings the list back to its first row.
		sv_supplier.scrollTo(0, 0);
	}
	@Override
	protected void onRestart() {
		SupplierList.clear();
		InitView();
		super.onRestart();
	}
}
