/*
 * Shows the user's collected goods as a standalone page with a title, a cart total, paged loading,
 * an intro GIF and an edit mode for deleting several goods at once. It registers its own local
 * broadcast receiver in initView, unregisters it in onDestroyView, and routes each broadcast to
 * recLocalBroadCast. Each fetched page is appended to goodsList, and its goods are recorded in the
 * saved user info's collect map. Deleting sends the keys of deleteMap to the server. fresh() then
 * removes the matching collect-map entries, leaves edit mode and reloads from page 1.
 */
package com.midatix.tytx.views.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfGoodsCollection;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.LoadMoreScrollView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsForCollection;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.views.activity.AcCartPage_;
import com.midatix.tytx.views.activity.AcCollectionPage;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.collection_goods_layout)
public class GoodsCollectionPage extends Fragment {

	@ViewById(R.id.comm_title)
	TextView tv_title;

	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;

	@ViewById(R.id.id_goods_grid)
	GridView goodsGrid;

	@ViewById(R.id.myScroll)
	LoadMoreScrollView scrollView;

	@ViewById(R.id.id_no_goods)
	TextView noGoodsTV;

	@ViewById(R.id.id_edit_collect)
	TextView editCollect;

	@ViewById(R.id.my_edit)
	View editView;

	@ViewById(R.id.id_delete)
	Button deleteBtn;

	@ViewById(R.id.collection_iv_gif)
	GifView iv_gif;

	AdapterOfGoodsCollection adapterOfCollectionGoods;

	/**
	 * Public, and the adapter holds this same list. It is appended page by page and cleared only
	 * by fresh() or a Collect_Change broadcast.
	 */
	public List<BeanOfGoodsForCollection> goodsList = new ArrayList<BeanOfGoodsForCollection>();

	/**
	 * One-based page number sent as "page". The bottom-edge listener increments it, and failures
	 * step it back.
	 */
	int pageIndex = 1;

	/**
	 * True while edit mode is on. It is flipped by editCollect() and reset to false by fresh().
	 */
	public boolean isEdit = false;

	/**
	 * Keys are joined into the id parameter of the delete request. Values are used as collect-map
	 * keys and removed from the saved map after a successful delete.
	 */
	public Map<String, String> deleteMap = new HashMap<String, String>();

	@AfterViews
	void initView() {
		adapterOfCollectionGoods = new AdapterOfGoodsCollection(getActivity(),
				goodsList);
		goodsGrid.setAdapter(adapterOfCollectionGoods);

		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		inf.addAction("Collect_Change");
		// 初始化广播接收器
		initLocalBroadCastRecOpintion(inf);

		getCollGoods();

		scrollView.setOnBorderListener(new LoadMoreScrollView.OnBorderListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				pageIndex++;
				getCollGoods();
			}
		});

		showCartMoney();
		
		tv_title.setText("我的商品收藏");
		iv_gif.setGifImage(R.drawable.collection_gif);
		iv_gif.setVisibility(View.VISIBLE);

		// The GIF shows its cover frame after 2.8 seconds and is hidden after 8 seconds. Both
		// runnables are posted to the looper of the thread running initView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_gif.showCover();
			}
		}, 2800);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_gif.setVisibility(View.GONE);
			}
		}, 8000);
	}

	@Click(R.id.img_back)
	void back() {
		getActivity().finish();
	}

	private void showCartMoney() {
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		totalMoneyTV.setVisibility(View.VISIBLE);
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	/**
	 * Runs without a progress dialog. The callback appends the page, saves its goods to the
	 * collect map and updates the empty-state text.
	 */
	void getCollGoods() {
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getCollGoods),
				AddingMap
						.getNewInstance()
						.put("page",
								new StringBuilder(String.valueOf(pageIndex))
										.toString()).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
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
									// Only a non-empty page is saved to the collect map and clears
									// the loading flag; an empty page leaves the flag as it was.
									if (listTem.size() != 0) {
										saveCollectGoods(listTem);
										scrollView.loadding = false;
									}

									// The empty-state text shows only when page 1 comes back
									// empty.
									if (listTem.size() == 0 && pageIndex == 1) {
										noGoodsTV.setVisibility(View.VISIBLE);
									} else {
										noGoodsTV.setVisibility(View.GONE);
									}

								}
							} catch (Exception e) {
								// Stepping back makes the next bottom scroll retry the same page,
								// and page 1 stays at 1.
								if (pageIndex > 1) pageIndex--;
								scrollView.loadding = false;
								Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
							}
						} else {
							
							if (pageIndex > 1) pageIndex--;
							scrollView.loadding = false;
							Toast.makeText(getActivity(), "友好提示：网络错误，请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Maps each good's getGoodsID() to its getID() in the user's collect map, so a later duplicate
	 * goods id overwrites the earlier entry. The user info is written once, after the loop.
	 */
	protected void saveCollectGoods(List<BeanOfGoodsForCollection> listTem) {
		BeanOfUserInfo user = ShareUserInfoUtil.getUserInfo(getActivity());
		for (BeanOfGoodsForCollection goods : listTem) {
			Map<String, String> collectMap = user.getCollectMap();
			collectMap.put(goods.getGoodsID(), goods.getID());
		}
		user.saveToUserInfo();
	}

	public void recLocalBroadCast(Intent intent) {

		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(
					2, BigDecimal.ROUND_HALF_DOWN);
			totalMoneyTV.setVisibility(View.VISIBLE);
			// A total of zero or less hides the label. Otherwise the total is rounded half-down to
			// cents; for example, 3.005 shows as ￥3.00.
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) <= 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		} else if (intent.getAction().equals("num_change")) {
			this.adapterOfCollectionGoods.notifyDataSetChanged();
		} else {
			// Any other action here is Collect_Change, which reloads from page 1 into an emptied
			// list.
			pageIndex = 1;
			goodsList.clear();
			this.getCollGoods();
		}

	}

	@Click(R.id.id_cart)
	void toCart() {
		startActivity(new Intent(getActivity(), AcCartPage_.class));
	}

	@Click(R.id.back_top)
	void backToTop() {
		this.scrollView.scrollTo(0, 0);
	}

	/**
	 * Bound to both the edit and cancel buttons, so each press flips edit mode.
	 */
	@Click({ R.id.id_edit_collect, R.id.id_cencel })
	void editCollect() {

		if (this.isEdit) {
			// Leaving edit mode drops all pending selections and unchecks every box in the shared
			// AcCollectionPage.checkList, so no earlier choice carries into the next edit.
			isEdit = false;
			deleteMap.clear();
			editCollect.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			for (CheckBox checkBox : AcCollectionPage.checkList) {
				checkBox.setChecked(false);
			}

		} else {
			isEdit = true;
			editCollect.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}

	}

	@Click(R.id.id_delete)
	void delete() {
		// Nothing happens when no goods are selected, which also keeps doDelete() from building an
		// empty id string.
		if (this.deleteMap.size() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否确认删除");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The delete action sits on the negative button; the positive button only closes the
			// dialog.
			builder.setNegativeButton("确定删除", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					doDelete();
				}
			});

			builder.create().show();
		}

	}

	private void doDelete() {
		StringBuffer id = new StringBuffer();
		// Joins the keys with commas and drops the trailing one, so keys 12 and 34 give "12,34".
		// Their order follows HashMap iteration.
		for (Map.Entry<String, String> entry : deleteMap.entrySet()) {
			id.append(entry.getKey());
			id.append(",");
		}
		String ids = id.toString();
		ids = ids.substring(0, ids.length() - 1);

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.delCollAll),
				AddingMap.getNewInstance()
						.put("id", ids).toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									// The reply is JSON with a boolean "result" and, when that is
									// false, a "msg" shown to the user. A reply that cannot be
									// parsed ends in the empty catch with no message.
									if (jo.getBoolean("result")) {
										
										Toast.makeText(getActivity(),"删除成功", Toast.LENGTH_LONG).show();
										// 触发刷新
										fresh();
									} else {
										
										Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_LONG).show();
									}
								}
							}
							
							catch (Exception e) {
							}

						} else {
							
							Toast.makeText(getActivity(), "友好提示：网络错误，请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Reads deleteMap to update the saved collect map before clearing it, so that order must stay.
	 * The grid is emptied at once, and page 1 is fetched again at the end.
	 */
	private void fresh() {
		pageIndex = 1;
		// 清空各种数据
		goodsList.clear();
		adapterOfCollectionGoods.notifyDataSetChanged();
		for (Map.Entry<String, String> entry : deleteMap.entrySet()) {
			// The user info is reread and saved for each removed entry. Entries whose value is not
			// in the collect map are skipped.
			BeanOfUserInfo user = ShareUserInfoUtil.getUserInfo(getActivity());
			if (user != null) {
				Map<String, String> collectMap = user.getCollectMap();
				String goodsId = entry.getValue();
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
		// 刷新
		getCollGoods();
	}

	private LocalBroadcastManager localBroadcastManager; // 本地广播管理
	private BroadcastReceiver broadCast; // 接收广播

	@Override
	public void onDestroyView() {
		// Unregisters the receiver created in initLocalBroadCastRecOpintion. Nulling it keeps a
		// second call from unregistering the receiver again.
		if (localBroadcastManager != null && broadCast != null) {
			localBroadcastManager.unregisterReceiver(broadCast);
			broadCast = null;
		}
		super.onDestroyView();
	}

	
	/**
	 * Each call builds a new receiver and keeps only the latest one in broadCast, which
	 * onDestroyView unregisters.
	 */
	public void initLocalBroadCastRecOpintion(IntentFilter filter) {
		this.localBroadcastManager = LocalBroadcastManager.getInstance(this
				.getActivity());
		broadCast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				recLocalBroadCast(intent);
			}
		};
		// 注册广播接收事件
		this.localBroadcastManager.registerReceiver(broadCast, filter);
	};
}
