/*
 * Shows the signed-in user's collected suppliers in a list and lets them open or remove one. After
 * the views are bound, initview fetches the collection for the stored user ID, parses it with Gson
 * into SupplierList and attaches a new CSupplierAdapter over that same list. Tapping a row opens
 * the shop search screen for that row's shop ID. Tapping a row's delete icon calls moveCollection,
 * which on success empties the list and runs initview again so the collection is fetched afresh.
 */
package com.midatix.tytx.views.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfSupplier;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragement_suppliercollection)
public class MySuppliercollectionPage extends Fragment{

	@ViewById(R.id.my_edit)
	ImageView iv_del;
	
	@ViewById(R.id.comm_title)
	TextView tv_title;
	@ViewById(R.id.supplierc_lv)
	MyListView lv_supplierc;
	@ViewById(R.id.supplierc_sv)
	LoadMoreScrollView scrollView;

	/**
	 * Shared by the fragment and the adapter: the adapter holds this same list, so clearing or
	 * appending here changes the rows once the adapter is notified.
	 */
	public List<BeanOfSupplier> SupplierList = new ArrayList<BeanOfSupplier>();

	/**
	 * Null until the first fetch succeeds; each successful fetch replaces it with a new adapter
	 * over SupplierList.
	 */
	CSupplierAdapter CSadapter;

	/**
	 * Runs once the annotated views are bound, and is called again after a successful removal to
	 * reload the list.
	 */
	@AfterViews
	public void initview() {
		GetcollectionSupplier();
		tv_title.setText("我的供应商收藏");
		iv_del.setVisibility(View.GONE);
	}

	@Click(R.id.back)
	void back() {
		this.getActivity().finish();
	}

	/**
	 * Results are appended to SupplierList and never replace it, so a caller wanting a fresh list
	 * must clear it first, as moveCollection does.
	 */
	public void GetcollectionSupplier() {
		
		String url = UrlUtil.getServiceUrl(ConfigMain.GETSHOPCOLLECTION);
		AddingMap am = AddingMap.getNewInstance();
		new ShareUserInfoUtil();
		am.put("userID",
				(ShareUserInfoUtil.getUserInfo(this.getActivity()).getUid())
						.toString());

		HttpUtil.ajax(url, am.toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				if (status != null) {

					try {
						// The body is unescaped and its first and last characters dropped: a raw
						// body "[{\"a\":1}]" becomes "[{"a":1}]" after the replace and [{"a":1}]
						// after the substring, which Gson then reads as a list.
						String content = status.getContentAsString().replaceAll(
								"\\\\\"", "\"");
						content = content.substring(1, content.length() - 1);
						Log.e("Collectionsupplier", content);
						if (content != null) {
							Gson gson = new Gson();
							List<BeanOfSupplier> supplierlisttem = gson
									.fromJson(
											content,
											new TypeToken<List<BeanOfSupplier>>() {
											}.getType());
							SupplierList.addAll(supplierlisttem);
							CSadapter = new CSupplierAdapter(SupplierList);
							lv_supplierc.setAdapter(CSadapter);

						}

						// The listener reads SupplierList at click time, so a position maps to
						// whatever the list holds then.
						lv_supplierc
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												MySuppliercollectionPage.this
														.getActivity(),
												AcSearchInShop_.class);
										intent.putExtra("shopId", String
												.valueOf(SupplierList
														.get(position)
														.getShopsID()));

										startActivity(intent);

									}
								});

					} catch (Exception e) {
					}
				}
			}
		});

	}
	//删除收藏
	public void moveCollection(String shopid){
		// Sends the user ID and shop ID to the removal endpoint; a positive "result" field counts
		// as success, and anything else shows the server's "msg" text.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.REMOVESHOP_COLLECTION)
				, AddingMap.getNewInstance()
				.put("userID", String.valueOf(ShareUserInfoUtil.getUserInfo(MySuppliercollectionPage.this.getActivity()).getUid()))
				.put("shopID", shopid)
				.toParamMap()
				, new AjaxCallBack() {
					
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String content = status.getContentAsString();
								Log.e("removeshop", content);
								JSONObject object = new JSONObject(content);
								if (object.getInt("result") > 0) {
									Toast.makeText(MySuppliercollectionPage.this.getActivity(), "删除收藏成功", Toast.LENGTH_LONG).show();
									// Cleared before initview refetches, because the fetch appends
									// and would otherwise duplicate every remaining supplier.
									SupplierList.clear();
									CSadapter.notifyDataSetChanged();
									initview();
								}else {
									Toast.makeText(MySuppliercollectionPage.this.getActivity(), object.getString("msg"), Toast.LENGTH_LONG).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("Eremoveshop", e.toString());
							}
							
						}else {
							Toast.makeText(MySuppliercollectionPage.this.getActivity(), "友好提示：网络错误，请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				});
		
	}

	/**
	 * Each row shows the dispatching detail, goods count and shop name, plus a delete icon bound
	 * to that row's shop.
	 */
	class CSupplierAdapter extends BaseAdapter {
		List<BeanOfSupplier> cslist;
		LayoutInflater layoutinflater;

		public CSupplierAdapter(List<BeanOfSupplier> cslist) {
			this.cslist = cslist;
			layoutinflater = LayoutInflater
					.from(MySuppliercollectionPage.this.getActivity());
		}

		@Override
		public int getCount() {
			return this.cslist.size();
		}

		@Override
		public Object getItem(int position) {
			return this.cslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewholder;
			// Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
			// only when no convertView is passed in.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = layoutinflater.inflate(R.layout.supplierlist_child, null);

				viewholder.tv_sccondition = (TextView) convertView
						.findViewById(R.id.supplier_tv_condition);
				viewholder.tv_scgoodsnum = (TextView) convertView
						.findViewById(R.id.supplier_tv_goodsnum);
				viewholder.tv_scname = (TextView) convertView
						.findViewById(R.id.supplier_tv_name);
				
				viewholder.iv_delcollection = (ImageView) convertView
						.findViewById(R.id.supplier_iv_collection);
				viewholder.ll_back = (LinearLayout) convertView
						.findViewById(R.id.supplier_ll);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// A null or empty dispatching detail falls back to the fixed text "每天一次".
			if (cslist.get(position).getDispatchingDetail() == null) {
				viewholder.tv_sccondition.setText("每天一次");
			} else if (cslist.get(position).getDispatchingDetail().equals("")) {
				viewholder.tv_sccondition.setText("每天一次");
			} else {
				viewholder.tv_sccondition.setText(cslist.get(position)
						.getDispatchingDetail());
			}

			viewholder.tv_scgoodsnum.setText(cslist.get(position)
					.getGoodsCount());
			viewholder.tv_scname.setText(cslist.get(position).getShopName());

			// Backgrounds alternate by position: even rows (0, 2, ...) get supplierback_grap, odd
			// rows white.
			if (position % 2 == 0){
				viewholder.ll_back.setBackgroundColor(convertView.getResources()
						.getColor(R.color.supplierback_grap));
			}else {
				viewholder.ll_back.setBackgroundColor(convertView.getResources()
						.getColor(R.color.white));
			}

			String shopid = String.valueOf(cslist.get(position).getShopsID());
			viewholder.iv_delcollection.setImageDrawable(convertView.getResources().getDrawable(R.drawable.collection_del));
			// The listener is replaced on every bind, so a recycled row's icon removes the
			// supplier at its current position.
			viewholder.iv_delcollection
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							moveCollection(String.valueOf(cslist.get(position).getShopsID()));
						}
					});

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView does not search the row layout on each bind.
	 */
	public class ViewHolder {
		public TextView tv_sccondition;
		public TextView tv_scgoodsnum;
		public TextView tv_scname;
		
		public ImageView iv_delcollection;
		public LinearLayout ll_back;
	}

	@Click(R.id.back_to_top_btn)
	void backToTop(){
		
		scrollView.scrollTo(0, 0);
	}
}
