/*
 * Hosts the main screen: a radio-button tab bar swaps five fragments in one container, a label
 * shows the shopping cart total, and local broadcasts keep that total, the login state and the
 * delivery info current. After the views are bound, initView registers four broadcast actions,
 * selects the home tab and calls loadUserMessage. That request parses the user's profile and may
 * open a dialog that cannot be cancelled. It then calls setUpView, which runs qryAddr to fill the
 * address beans from a bundled SQLite database and joins their names into the shared delivery map.
 */
package com.midatix.tytx;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.AssetsDatabaseManager;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCommAddr;
import com.midatix.tytx.model.BeanOfUserMessageFull;
import com.midatix.tytx.views.activity.AcBuyGoods_;
import com.midatix.tytx.views.activity.AcLogin_;
import com.midatix.tytx.views.dialog.ModifiMssageDialog;
import com.midatix.tytx.views.fragment.CartPage_;
import com.midatix.tytx.views.fragment.CatePage_;
import com.midatix.tytx.views.fragment.MainPage_;
import com.midatix.tytx.views.fragment.OrderPage_;
import com.midatix.tytx.views.fragment.UserCenterPage_;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends CommBaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	@ViewById(R.id.tabRdio)
	RadioGroup radioGroup;
	@ViewById(R.id.id_main_total_money)
	TextView totalMoneyTV;

	/**
	 * Each tab's fragment is created the first time its tab is picked and then kept, so later
	 * switches hide and show the same instance.
	 */
	Fragment mainHomePage;
	/**
	 * mainCateGoodsPage holds CatePage_, while mainCatePage holds CartPage_.
	 */
	Fragment mainCateGoodsPage;
	Fragment mainCatePage;
	Fragment mainOrderPage;
	Fragment mainMyPage;

	/**
	 * Filled by qryAddr and null until a row is found there; addStreetB is assigned only in the
	 * street-code branch.
	 */
	BeanOfCommAddr addCityB;
	BeanOfCommAddr addRegionB;
	BeanOfCommAddr addStreetB;
	BeanOfCommAddr addPrB;

	@AfterViews
	void initView() {
		showCartMoney();

		IntentFilter inf = new IntentFilter();
		inf.addAction("dataChange");
		inf.addAction("outToLogin");
		inf.addAction("onlyDataChange");
		inf.addAction("deliverInfoChange");

		initLocalBroadCastRecOpintion(inf);
		initLocalBroadCastSendOpintion();

		radioGroup.setOnCheckedChangeListener(this);
		// Calling the listener directly adds the home fragment at startup without waiting for a
		// check-change event.
		onCheckedChanged(radioGroup, R.id.home_tab);

		loadUserMessage();

	}

	/**
	 * Rounds to two decimals, half-down, so 12.345 is shown as ￥12.34. Totals of 10000 or more
	 * show the capped text. Here only an exact zero hides the label, whereas recLocalBroadCast
	 * hides it for any total of zero or less.
	 */
	private void showCartMoney() {
		BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		if (totalMoneyBD.compareTo(BigDecimal.ZERO) == 0) {
			totalMoneyTV.setVisibility(View.INVISIBLE);
		} else if (totalMoneyBD.compareTo(new BigDecimal(10000)) >= 0) {
			totalMoneyTV.setVisibility(View.VISIBLE);
			totalMoneyTV.setText("￥9999+");
		} else {
			totalMoneyTV.setVisibility(View.VISIBLE);
			totalMoneyTV.setText("￥" + totalMoneyBD.toString());
		}
	}

	Fragment cc;

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();

		// Every added fragment is hidden first, so only the selected fragment is visible after the
		// commit.
		if (mainHomePage != null && mainHomePage.isAdded()) {
			trans.hide(mainHomePage);
		}
		if (mainCatePage != null && mainCatePage.isAdded()) {
			trans.hide(mainCatePage);
		}
		if (mainOrderPage != null && mainOrderPage.isAdded()) {
			trans.hide(mainOrderPage);
		}
		if (mainCateGoodsPage != null && mainCateGoodsPage.isAdded()) {
			trans.hide(mainCateGoodsPage);
		}
		if (mainMyPage != null && mainMyPage.isAdded()) {
			trans.hide(mainMyPage);
		}

		Fragment fragment = null;

		switch (id) {
		case R.id.home_tab:
			if (mainHomePage == null) {
				mainHomePage = new MainPage_();
			}
			fragment = mainHomePage;
			break;
		case R.id.cate_tab:
			if (mainCateGoodsPage == null) {
				mainCateGoodsPage = new CatePage_();
			}
			fragment = mainCateGoodsPage;
			break;

		case R.id.cart_tab:
			if (mainCatePage == null) {
				mainCatePage = new CartPage_();
			}
			fragment = mainCatePage;

			// Asks the cart page to reload every time the cart tab is picked, not only the first
			// time.
			sendLoacalBoardCast("reload_cart");
			break;

		case R.id.order_tab:
			if (mainOrderPage == null) {
				mainOrderPage = new OrderPage_();
			}
			fragment = mainOrderPage;
			break;

		case R.id.my_tab:
			if (mainMyPage == null) {
				mainMyPage = new UserCenterPage_();
			}
			fragment = mainMyPage;
			break;

		default:
			break;
		}

		// An unmatched id leaves fragment null, so the transaction is never committed and the
		// queued hides are dropped.
		if (fragment != null) {
			if (fragment.isAdded()) {
				trans.show(fragment);
			} else {
				// On its first selection a fragment is added into the mainPager container; after
				// that it is only shown.
				trans.add(R.id.mainPager, fragment);
			}
			trans.commit();
		}
	}

	/**
	 * Expects the clicked view to be a ViewGroup whose second child carries an Integer tag, which
	 * is passed on as "cateId".
	 */
	public void toBuy(View view) {
		Intent intent = new Intent(mContext, AcBuyGoods_.class);
		intent.putExtra("cateId", (Integer) ((ViewGroup) view).getChildAt(1)
				.getTag());
		startActivity(intent);
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("dataChange")
				|| intent.getAction().equals("onlyDataChange")) {
			BigDecimal totalMoneyBD = ShoppingCartManager.totalMoney.setScale(2,
					BigDecimal.ROUND_HALF_DOWN);
			totalMoneyTV.setVisibility(View.VISIBLE);
			// A total of zero or less hides the label; otherwise the same 10000 cap as
			// showCartMoney applies.
			if (totalMoneyBD.compareTo(BigDecimal.ZERO) <= 0) {
				totalMoneyTV.setVisibility(View.INVISIBLE);
			} else if (totalMoneyBD.compareTo(new BigDecimal(10000)) >= 0) {
				totalMoneyTV.setText("￥9999+");
			} else {
				totalMoneyTV.setText("￥" + totalMoneyBD.toString());
			}
		}
		// Starts a fresh MainActivity_, opens the login screen with type 0 on top of it, and
		// finishes this instance.
		if (intent.getAction().equals("outToLogin")) {
			startActivity(new Intent(mContext, MainActivity_.class));
			Intent intentl = new Intent(mContext, AcLogin_.class);
			intentl.putExtra("type", 0);
			startActivity(intentl);
			finish();
		}
		if (intent.getAction().equals("deliverInfoChange")) {
			loadUserMessage();
		}

	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// A back press more than 1500 ms after the previous one only shows a toast and
			// consumes the key. A second press within 1500 ms finishes the activity and then falls
			// through to super.
			if ((secondTime - firstTime) > 1500) {
				showToastS("再按一次退出");
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The last parsed profile; qryAddr and setUpView both read it, so they must run after a
	 * successful parse.
	 */
	BeanOfUserMessageFull beanTem;

	void loadUserMessage() {
		// Sends the uid from the stored user info as the "id" parameter.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserFullMessage),
				AddingMap.getNewInstance()
						.put("id",
								ShareUserInfoUtil.getUserInfo(mContext)
										.getUid()).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							String con = status.getContentAsString();

							// Any exception during parsing or setUpView is caught and ignored. The
							// delivery map may then be left unchanged or only partly filled.
							try {
								Gson gson = new Gson();
								beanTem = gson.fromJson(con,
										BeanOfUserMessageFull.class);
								// A missing street code, or one that is not exactly nine
								// characters, opens the profile dialog. setUpView still runs
								// afterwards.
								if (beanTem.getStreetCode() == null
										|| beanTem.getStreetCode().length() != 9) {
									ModifiMssageDialog Mdialog = new ModifiMssageDialog(
											mContext, beanTem);
									Mdialog.setCancelable(false);
									Mdialog.show();
								}
								setUpView();
							} catch (Exception e) {
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	void qryAddr() {
		// The manager must be initialised before getManager can return it.
		AssetsDatabaseManager.initManager(mContext);
		// 获取管理对象，因为数据库需要通过管理对象才能够获取
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		// 通过管理对象获取数据库
		SQLiteDatabase addrDate = mg.getDatabase("Address.sqlite");

		String sql;
		Cursor cursor;
		// A null, blank, "0" or "-1" street code falls back to a district lookup by areaID. Any
		// other code is looked up by joining through Streets.
		if (beanTem.getStreetCode() == null
				|| beanTem.getStreetCode().trim().length() <= 0
				|| beanTem.getStreetCode().trim().equals("0")
				|| beanTem.getStreetCode().trim().equals("-1")) {
			// Result columns 0 to 3 describe the district, 4 to 7 the city, and 8 to 10 the
			// province.
			sql = "select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId]"
					+ " from District a,City b,Province c "
					+ "where a.[DistrictCode]=?"
					+ " and a.[CityId]=b.[\ufeffCityId] and b.[ProvinceId]=c.[ProvinceId]";

			cursor = addrDate.rawQuery(sql,
					new String[] { String.valueOf(beanTem.getAreaID()) });

			// Only the first row is used. If no row is found, the beans keep whatever values they
			// had before.
			if (cursor.moveToNext()) {
				addRegionB = new BeanOfCommAddr(cursor.getInt(0),
						cursor.getInt(1), cursor.getString(2),
						cursor.getInt(3));
				addCityB = new BeanOfCommAddr(cursor.getInt(4),
						cursor.getInt(5), cursor.getString(6),
						cursor.getInt(7));
				// The province bean gets 0 as its first value because the query selects no parent
				// column for it.
				addPrB = new BeanOfCommAddr(0, cursor.getInt(8),
						cursor.getString(9), cursor.getInt(10));
			}

		} else {
			sql = "select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId], d.[DistrictId],d.[StreetCode],d.[StreetName],d.[\ufeffStreetId]"
					+ " from District a,City b,Province c ,Streets d "
					+ "where d.[StreetCode]=?"
					+ " and "
					+ "d.[DistrictId]=a.[DistrictId] and a.[CityId]=b.[\ufeffCityId] "
					+ "and b.[ProvinceId]=c.[ProvinceId]";

			cursor = addrDate.rawQuery(sql,
					new String[] { beanTem.getStreetCode() });

			if (cursor.moveToNext()) {
				addRegionB = new BeanOfCommAddr(cursor.getInt(0),
						cursor.getInt(1), cursor.getString(2),
						cursor.getInt(3));
				addCityB = new BeanOfCommAddr(cursor.getInt(4),
						cursor.getInt(5), cursor.getString(6),
						cursor.getInt(7));
				addPrB = new BeanOfCommAddr(0, cursor.getInt(8),
						cursor.getString(9), cursor.getInt(10));
				// Columns 11 to 14 describe the street.
				addStreetB = new BeanOfCommAddr(cursor.getInt(11),
						cursor.getInt(12), cursor.getString(13),
						cursor.getInt(14));
			}
		}

		// The cursor, the database and the manager's handle are all released before returning.
		cursor.close();
		// 关闭数据库
		addrDate.close();
		mg.closeDatabase("Address.sqlite");
	}

	void setUpView() {
		// qryAddr runs first so that the address beans are current before their names are read.
		qryAddr();
		Map<String, String> deliInfoMap = ShoppingCartManager.deliverInfoMap;
		deliInfoMap.put("recName", beanTem.getLinkman());
		deliInfoMap.put("recPhone", beanTem.getPhone());
		// Builds the address by plain concatenation with no separators: province A, city B,
		// district C, street D and receipt address E give "ABCDE". Without a street bean the
		// result is "ABCE".
		if (addStreetB != null) {
			deliInfoMap.put("recAdd", new StringBuilder(String.valueOf(addPrB.getName()))
					.append(addCityB.getName()).append(addRegionB.getName())
					.append(addStreetB.getName())
					.append(beanTem.getReceiptAddress()).toString());
		} else {
			deliInfoMap.put("recAdd", new StringBuilder(String.valueOf(addPrB.getName()))
					.append(addCityB.getName()).append(addRegionB.getName())
					.append(beanTem.getReceiptAddress()).toString());
		}

	}
}
