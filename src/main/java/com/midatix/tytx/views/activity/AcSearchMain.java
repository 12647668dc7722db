/*
 * Runs the home search screen. On start it shows the cart total, fetches the hot keyword list and
 * one page of hot goods, and wires the search box and a goods/supplier type dropdown. The field
 * type, set from the popup, decides whether a keyword search opens the goods results screen or the
 * supplier results screen; both receive the keyword as the "searchText" extra. Local broadcasts
 * keep the total label and the goods grid in step with cart changes made elsewhere. Both network
 * calls are asynchronous and append their parsed JSON arrays to lists that back the views.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfGoods;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.AutoAdaptViewGroup;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoods;
import com.midatix.tytx.model.BeanOfHotKey;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search_main_layout)
public class AcSearchMain extends CommBaseActivity {
	@ViewById(R.id.id_search_text)
	EditText searchText;
	@ViewById(R.id.id_hot_search)
	LinearLayout hotKeyLayout;
	@ViewById(R.id.id_hot_goods)
	GridView hotGoodsGV;
	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;
	@ViewById(R.id.id_scroll)
	ScrollView scroll;
	@ViewById(R.id.seahead_text_type)
	TextView searchtype;

	/**
	 * Bound to goodsList, so appending to that list and calling notifyDataSetChanged redraws the
	 * grid without building a new adapter.
	 */
	AdapterOfGoods adapterOfGoods;
	List<BeanOfHotKey> hotKeyList = new ArrayList<BeanOfHotKey>();
	List<BeanOfGoods> goodsList = new ArrayList<BeanOfGoods>();
	/**
	 * Only read in this class, never changed, so the hot goods request always asks for page 1.
	 */
	private int pageIndex = 1;

	@AfterViews
	void initView() {
		super.init("");
		initData();
		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("onlyDataChange");
		inf.addAction("num_change");
		// These are the three actions recLocalBroadCast handles: dataChange and onlyDataChange
		// refresh the total label, and num_change redraws the goods grid.
		initLocalBroadCastRecOpintion(inf);

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true marks the search key as consumed; a blank keyword returns false
				// and nothing is opened.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = searchText.getText().toString().trim();
					// toString never yields null, and trimming means a keyword of only spaces
					// counts as empty.
					if (key == null || key.length() == 0) {
						flag = false;
					} else {
						flag = true;
						// type 1 opens goods results; any other value opens supplier results.
						if (type == 1) {
							Intent intent = new Intent(mContext, AcSearchGoods_.class);
							intent.putExtra("searchText", key);
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, AcSearchsupplierActivity_.class);
							intent.putExtra("searchText", searchText.getText().toString());
							startActivity(intent);
						}

					}

				}
				return flag;
			}
		});

		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the hint too means the "goods name"/"supplier name" hint set by the
				// popup is gone until a type is picked again.
				searchText.setText("");
				searchText.setHint("");

			}
		});

		searchtype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showseaPopwindow();

			}
		});

	}

	/**
	 * The adapter must exist before getHotGoods, because that request's callback calls
	 * notifyDataSetChanged on it.
	 */
	void initData() {
		showCartMoney();
		adapterOfGoods = new AdapterOfGoods(mContext, goodsList);
		hotGoodsGV.setAdapter(adapterOfGoods);

		getHotKey();
		getHotGoods();
	}

	private void showCartMoney() {
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
		totalMoneyTV.setVisibility(View.VISIBLE);
		// compareTo ignores scale, so a total of 0.00 counts as zero and hides the label, while
		// 12.50 shows "￥12.50"; the label is made VISIBLE first so a nonzero total reappears after
		// being hidden.
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else {
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	private void getHotKey() {
		// The request carries an empty parameter map.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getHotKey), AddingMap.getNewInstance().toParamMap(), new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {
				// A null status is treated as a network failure and shows a toast asking the user
				// to retry later.
				if (status != null) {
					try {
						String result = status.getContentAsString();
						if (result != null) {
							Gson gson = new Gson();
							// The response must be a JSON array of hot keyword objects; results
							// are appended, not replaced, and a parse error shows its message as a
							// toast.
							hotKeyList.addAll(gson.fromJson(result, new TypeToken<List<BeanOfHotKey>>() {
							}.getType()));
							showHotKey();

						}
					} catch (Exception e) {
						showToastL(e.getMessage());
					}

				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}

			}
		});

	}

	/**
	 * Builds one AutoAdaptViewGroup holding one inflated row per keyword and adds that group to
	 * hotKeyLayout on every call.
	 */
	void showHotKey() {
		AutoAdaptViewGroup myViewGroup = new AutoAdaptViewGroup(mContext);
		for (final BeanOfHotKey hotKeyObj : hotKeyList) {
			View goodsItem = infla.inflate(R.layout.item_hot_search_layout, null, false);
			TextView hotKeyText = (TextView) goodsItem.findViewById(R.id.id_hot_key);
			hotKeyText.setText(hotKeyObj.getKeyWords());
			myViewGroup.addView(goodsItem);
		}
		hotKeyLayout.addView(myViewGroup);
	}

	/**
	 * The progress dialog is dismissed first thing in the callback, whether or not a status
	 * arrived.
	 */
	private void getHotGoods() {
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getGoodsByCondition),
				AddingMap.getNewInstance().put("PageIndex", pageIndex + "").put("SaleSort", "1").toParamMap(), new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {
				dissmissProgressDialog();
				if (status != null) {
					try {
						String result = status.getContentAsString();
						if (result != null) {
							Gson gson = new Gson();
							goodsList.addAll(gson.fromJson(result, new TypeToken<List<BeanOfGoods>>() {
							}.getType()));
							adapterOfGoods.notifyDataSetChanged();
						}
					} catch (Exception e) {
						showToastL(e.getMessage());
					}

				} else {
					showToastL("友好提示：网络错误，请稍后重试");
				}

			}
		});

	}

	@Click(R.id.id_search)
	void executeSearch() {
		String key = searchText.getText().toString().trim();
		if (key == null || key.length() == 0) {
			showToastL("请输入查询关键字");
		} else {
			if (type == 1) {
				Intent intent = new Intent(mContext, AcSearchGoods_.class);
				intent.putExtra("searchText", key);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, AcSearchsupplierActivity_.class);
				intent.putExtra("searchText", key);
				startActivity(intent);
			}

		}
	}

	/**
	 * Expects the tapped view to be a ViewGroup whose first child is a TextView holding the
	 * keyword; it always opens goods results, whatever type is set.
	 */
	public void toSearPage(View viewTemp) {
		ViewGroup viewGroup = (ViewGroup) viewTemp;
		TextView searText = (TextView) viewGroup.getChildAt(0);
		Intent intent = new Intent(mContext, AcSearchGoods_.class);
		intent.putExtra("searchText", searText.getText().toString());
		startActivity(intent);
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);

		// Same steps as showCartMoney: zero hides the label, otherwise it shows the amount with a
		// yuan sign.
		if (intent.getAction().equals("dataChange") || intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney;
			totalMoneyTV.setVisibility(View.VISIBLE);
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		} else if (intent.getAction().equals("num_change")) {

			// Only redraws rows from the goods already in goodsList; nothing is fetched again.
			adapterOfGoods.notifyDataSetChanged();
		}
	}

	@Click(R.id.id_back_to_top)
	void backToTop() {
		scroll.scrollTo(0, 0);
	}

	@Click(R.id.id_show_cart)
	void toCart() {
		Intent intent = new Intent(mContext, AcCartPage_.class);
		startActivity(intent);
	}

	public void toGoodsDetail(View viewTemp) {
		ViewGroup viewGroup = (ViewGroup) viewTemp;
		// The first child's tag must hold the BeanOfGoods for that cell; its id, price and shop
		// name are passed to the detail screen.
		BeanOfGoods goods = (BeanOfGoods) viewGroup.getChildAt(0).getTag();
		Intent intent = new Intent(mContext, AcGoodsDetail_.class);
		intent.putExtra("goodsId", goods.getGoodsId());
		intent.putExtra("goodsPrice", goods.getPrice());
		intent.putExtra("shopName", goods.getShopName());
		startActivity(intent);

	}

	/**
	 * 1 means goods and 2 means supplier; it starts as goods and only the popup changes it.
	 */
	int type = 1;

	public void showseaPopwindow() {

		View conview = LayoutInflater.from(mContext).inflate(R.layout.search_head_popwindow, null);
		LinearLayout ll_goods = (LinearLayout) conview.findViewById(R.id.seahead_ll_goods);
		LinearLayout ll_supplier = (LinearLayout) conview.findViewById(R.id.seahead_ll_supplier);

		final PopupWindow seapopwindow = new PopupWindow(conview, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		seapopwindow.setTouchable(true);
		seapopwindow.setFocusable(true);
		seapopwindow.setOutsideTouchable(true);

		// Together with setOutsideTouchable, the background drawable lets a tap outside the popup
		// close it.
		seapopwindow.setBackgroundDrawable(new BitmapDrawable());
		ll_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchtype.setText("商品");
				type = 1;
				searchText.setHint("商品名称");
				seapopwindow.dismiss();

			}
		});
		ll_supplier.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchtype.setText("供应商");
				searchText.setHint("供应商名称");
				type = 2;
				seapopwindow.dismiss();

			}
		});
		// Opens under the type label, shifted 25 pixels down.
		seapopwindow.showAsDropDown(searchtype, 0, 25);
	}
}
