/*
 * Wraps a 30-row ListView with a footer in a LoadMoreListView and scrolls to the last row,
 * expecting exactly one load request. It then adds a second page, calls loadComplete, scrolls to
 * the new end and expects a second request.
 */
package com.midatix.tytx.comm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.tytxz.R;

/**
 * 滚到底部加载下一页
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

	@Test
	public void nextPageLoadsAfterAPageIsLoaded() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoadMoreListView more = new LoadMoreListView(a, null);
		more.setOrientation(LinearLayout.VERTICAL);
		more.addView(new TextView(a));
		ListView list = new ListView(a);
		list.addFooterView(a.getLayoutInflater().inflate(R.layout.listview_pull_to_addmore, list, false));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1);
		for (int i = 0; i < 30; i++) {
			adapter.add("第一页 " + i);
		}
		list.setAdapter(adapter);
		// A height of 400 makes 30 rows overflow, so selecting the last row really scrolls.
		more.addView(list, new LinearLayout.LayoutParams(-1, 400));
		int[] loads = { 0 };
		more.setOnLoadMoreListener(() -> loads[0]++);
		a.setContentView(more);
		// Idling the main looper lets the pending layout run before the first scroll.
		shadowOf(Looper.getMainLooper()).idle();

		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads[0]);
		for (int i = 0; i < 30; i++) {
			adapter.add("第二页 " + i);
		}
		// The first load is marked done before scrolling to the new end; exactly one more listener
		// call is expected after it.
		more.loadComplete();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, loads[0]);
	}
}
