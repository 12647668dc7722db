/*
 * Shows the user's collected goods in a grid, one page at a time, and loads the next page when the
 * scroll view reaches its bottom. Each loaded page is also written into the collect map in the
 * stored user info. An edit mode lets items be ticked and deleted together; after a delete, the
 * deleted goods are removed from the stored map and the list reloads from page 1. Local broadcasts
 * refresh the cart total label, redraw the grid, or reload the list.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfCollectionGoods;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsForCollection;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.collection_goods_layout)
public class AcMyCollection extends CommBaseActivity {

	@ViewById(R.id.myScroll)
	LoadMoreScrollView scrollView;

	@ViewById(R.id.id_goods_grid)
	GridView goodsGrid;

	@ViewById(R.id.id_edit_collect)
	TextView editCollect;

	@ViewById(R.id.id_delete)
	Button deleteBtn;

	@ViewById(R.id.my_edit)
	View editView;

	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV;

	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;

	AdapterOfCollectionGoods adapterOfCollectionGoods;

	/**
	 * Backing list for the adapter: each page is appended, and it is cleared before any reload
	 * from page 1.
	 */
	List<BeanOfGoodsForCollection> goodsList = new ArrayList<BeanOfGoodsForCollection>();

	/**
	 * One-based page number; onBottom raises it before requesting, and a failed request lowers it
	 * again.
	 */
	int pageIndex = 1;
	boolean isEdit = false;

	@AfterViews
	void initView() {
		super.init("我的收藏");
		adapterOfCollectionGoods = new AdapterOfCollectionGoods(mContext,
				goodsList);
		goodsGrid.setAdapter(adapterOfCollectionGoods);
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		inf.addAction("Collect_Change");
		// recLocalBroadCast branches on these actions: the two data actions update the total,
		// num_change redraws the grid, and any other action, such as Collect_Change, reloads from
		// page 1.
		initLocalBroadCastRecOpintion(inf);
		showProgressDialog();
		getCollGoods();
		scrollView.setOnBorderListener(new LoadMoreScrollView.OnBorderListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				// The callback clears scrollView.loadding after a non-empty page or a failure, but
				// not after an empty page.
				pageIndex++;
				getCollGoods();
			}
		});
		showCartMoney();
	}

	private void showCartMoney() {
		// Rounds to two decimals with ties going down, so 12.345 shows as 12.34 and 12.346 as
		// 12.35; a total of exactly zero hides the label and keeps its space in the layout.
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		totalMoneyTV.setVisibility(View.VISIBLE);
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	void getCollGoods() {
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getCollGoods),
				AddingMap.getNewInstance().put("page", pageIndex + "")
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									Gson gson = new Gson();
									List<BeanOfGoodsForCollection> listTem = gson
											.fromJson(
													result,
													new TypeToken<List<BeanOfGoodsForCollection>>() {
													}.getType());
									goodsList.addAll(listTem);
									adapterOfCollectionGoods
											.notifyDataSetChanged();
									// Only a non-empty page is stored in user info and clears the
									// loading flag.
									if (listTem.size() != 0) {
										saveCollectGoods(listTem);
										scrollView.loadding = false;
									}
									// The empty-collection message appears only when page 1 comes
									// back empty; an empty later page just ends the list.
									if (listTem.size() == 0 && pageIndex == 1) {
										noGoodsTV.setVisibility(View.VISIBLE);
									} else {
										noGoodsTV.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								// Undoing the increment makes the next onBottom ask for the same
								// page again, and the check keeps the index at 1 or more.
								if (pageIndex > 1) pageIndex--;
								scrollView.loadding = false;
								showToastL(e.getMessage());
							}
						} else {
							if (pageIndex > 1) pageIndex--;
							scrollView.loadding = false;
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Maps each goods ID to its collection record ID in the map returned by getCollectMap, then
	 * persists everything with one saveToUserInfo call after the loop.
	 */
	protected void saveCollectGoods(List<BeanOfGoodsForCollection> listTem) {
		BeanOfUserInfo user = ShareUserInfoUtil.getUserInfo(mContext);
		for (BeanOfGoodsForCollection goods : listTem) {
			Map<String, String> collectMap = user.getCollectMap();
			collectMap.put(goods.getGoodsID(), goods.getID());
		}
		user.saveToUserInfo();
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(
					2, BigDecimal.ROUND_HALF_DOWN);
			totalMoneyTV.setVisibility(View.VISIBLE);
			// Unlike showCartMoney, this branch also hides the label for a negative total.
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) <= 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		} else if (intent.getAction().equals("num_change")) {
			adapterOfCollectionGoods.notifyDataSetChanged();
		} else {
			// The list is emptied without notifying the adapter here; the reload callback adds
			// page 1 and notifies.
			pageIndex = 1;
			goodsList.clear();
			getCollGoods();
		}
	}

	@Click(R.id.id_toCart)
	void toCart() {
		startActivity(new Intent(mContext, AcCartPage_.class));
	}

	@Click(R.id.id_backToTop)
	void backToTop() {
		scrollView.scrollTo(0, 0);
	}

	@Click({ R.id.id_edit, R.id.id_edit_collect })
	void editCollect() {
		// Leaving edit mode empties the selection and unchecks every box in checkList, which gains
		// each box ticked and is never emptied.
		if (isEdit) {
			isEdit = false;
			deleteMap.clear();
			editCollect.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			for (CheckBox checkBox : checkList) {
				checkBox.setChecked(false);
			}
		} else {
			isEdit = true;
			editCollect.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}

	private Map<String, String> deleteMap = new HashMap<String, String>();
	private List<CheckBox> checkList = new ArrayList<CheckBox>();

	/**
	 * In edit mode a tap toggles the item's checkbox, whose tag is the goods bean; deleteMap keys
	 * the collection record ID to the goods ID. Outside edit mode it opens the goods detail and
	 * passes the record ID as "collected".
	 */
	public void toGoodsDetail(View viewTemp) {
		if (isEdit) {
			CheckBox checkBox = (CheckBox) viewTemp
					.findViewById(R.id.id_change_collect);
			BeanOfGoodsForCollection goods = (BeanOfGoodsForCollection) checkBox
					.getTag();
			if (checkBox.isChecked()) {
				deleteMap.remove(goods.getID());
				checkBox.setChecked(false);
			} else {
				checkList.add(checkBox);
				checkBox.setChecked(true);
				deleteMap.put(goods.getID(), goods.getGoodsID());
			}
		} else {
			// Relies on the item layout: the root's first child is a ViewGroup, and that group's
			// first child carries the goods bean as its tag.
			ViewGroup viewGroup = (ViewGroup) ((ViewGroup) viewTemp)
					.getChildAt(0);
			BeanOfGoodsForCollection goods = (BeanOfGoodsForCollection) viewGroup
					.getChildAt(0).getTag();
			Intent intent = new Intent(mContext, AcGoodsDetail_.class);
			intent.putExtra("collected", goods.getID());
			intent.putExtra("goodsId", goods.getGoodsID());
			intent.putExtra("goodsPrice", goods.getPrice());
			intent.putExtra("shopName", goods.getTitle());
			startActivity(intent);
		}
	}

	@Click(R.id.id_delete)
	void delete() {
		// With nothing selected the tap does nothing.
		if (deleteMap.size() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否确认删除");
			// The positive button only closes the dialog; the negative button performs the delete.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("确定删除",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							doDelete();
						}
					});
			builder.create().show();
		}
	}

	private void doDelete() {
		// Joins the selected record IDs with commas and drops the last comma, so keys 12 and 34
		// give "12,34," and then "12,34"; the order follows HashMap iteration. delete() only calls
		// this with a non-empty map, so there is always a comma to remove.
		StringBuffer id = new StringBuffer();
		for (Map.Entry<String, String> entry : deleteMap.entrySet()) {
			id.append(entry.getKey());
			id.append(",");
		}
		String ids = id.toString();
		ids = ids.substring(0, ids.length() - 1);
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delCollAll),
				AddingMap.getNewInstance().put("id", ids).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									// This service reports success as a boolean "result"; when the
									// reply cannot be parsed, nothing is shown.
									if (jo.getBoolean("result")) {
										showToastS("删除成功");
										fresh();
									} else {
										showToastL(jo.getString("msg"));
									}
								}
							} catch (Exception e) {
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	/**
	 * Empties the grid at once, clears matching goods IDs from the stored collect map, leaves edit
	 * mode and reloads page 1. deleteMap must be read before it is cleared below, because its
	 * values are the goods IDs to remove.
	 */
	private void fresh() {
		pageIndex = 1;
		goodsList.clear();
		adapterOfCollectionGoods.notifyDataSetChanged();
		for (Map.Entry<String, String> entry : deleteMap.entrySet()) {
			BeanOfUserInfo user = ShareUserInfoUtil.getUserInfo(mContext);
			if (user != null) {
				Map<String, String> collectMap = user.getCollectMap();
				String goodsId = entry.getValue();
				// User info is saved only when an entry was actually removed.
				if (collectMap.get(goodsId) != null) {
					collectMap.remove(goodsId);
					user.saveToUserInfo();
				}
			}
		}
		isEdit = false;
		deleteMap.clear();
		editCollect.setVisibility(View.GONE);
		editView.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.GONE);
		showProgressDialog();
		getCollGoods();
	}

}
