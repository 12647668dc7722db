/*
 * Checks under Robolectric that the Address.sqlite asset answers the street-code join: street
 * 440106002 must lead to its district, city and province rows. It then shows that the manager can
 * close the database and open it again, with the file left under the app's database path.
 */
package com.midatix.tytx.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * assets 里的 Address.sqlite 回答 MainActivity 的街道查询
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsDatabaseManagerTest {

	/** MainActivity.qryAddr 有街道编码时的查询 */
	private static final String STREET_SQL = "select a.[CityId],a.[DistrictCode],a.[DistrictName],a.[DistrictId],b.[ProvinceId],b.[CityCode],b.[CityName],b.[\ufeffCityId],c.[ProvinceCode],c.[ProvinceName],c.[ProvinceId], d.[DistrictId],d.[StreetCode],d.[StreetName],d.[\ufeffStreetId]"
			+ " from District a,City b,Province c ,Streets d "
			+ "where d.[StreetCode]=?"
			+ " and "
			+ "d.[DistrictId]=a.[DistrictId] and a.[CityId]=b.[\ufeffCityId] "
			+ "and b.[ProvinceId]=c.[ProvinceId]";

	@Test
	public void streetCodeFindsItsDistrictCityAndProvince() {
		Context context = RuntimeEnvironment.getApplication();
		AssetsDatabaseManager.initManager(context);
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase("Address.sqlite");
		Cursor cursor = db.rawQuery(STREET_SQL, new String[] { "440106002" });

		// Indexes follow the select list: 1 and 2 are the district code and name, 5 and 6 the city
		// code and name, 9 the province name, and 12 and 13 the street code and name. The codes
		// nest as prefixes, 440106002 to 440106 to 4401.
		assertTrue(cursor.moveToNext());
		assertEquals(440106, cursor.getInt(1));
		assertEquals("天河区", cursor.getString(2));
		assertEquals(4401, cursor.getInt(5));
		assertEquals("广州市", cursor.getString(6));
		assertEquals("广东省", cursor.getString(9));
		assertEquals(440106002, cursor.getInt(12));
		assertEquals("五山街道", cursor.getString(13));
		cursor.close();
		// 调用方先关闭数据库再 closeDatabase, 之后还能再打开 (已复制到数据库目录)
		db.close();
		mg.closeDatabase("Address.sqlite");
		// The file still exists after closeDatabase, and the reopen below relies on that.
		assertTrue(context.getDatabasePath("Address.sqlite").exists());
		SQLiteDatabase again = mg.getDatabase("Address.sqlite");
		Cursor count = again.rawQuery("select count(*) from Province", null);
		assertTrue(count.moveToNext());
		// The fixture's Province table holds two rows.
		assertEquals(2, count.getInt(0));
		count.close();
		mg.closeDatabase("Address.sqlite");
	}
}
