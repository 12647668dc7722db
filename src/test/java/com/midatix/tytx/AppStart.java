/*
 * Runs the app's start-up path twice and prints what each screen shows. It resolves the launcher
 * activity from the manifest, opens it, advances the main looper by two seconds and opens whatever
 * the splash started. When that screen has a banner pager, it is treated as the guide: its page
 * count is printed and its last page is clicked through StartTest.clickLastPage. Output goes to
 * standard out only, and nothing is asserted.
 */
package com.midatix.tytx;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 启动应用 (README: mvn -B -q test -Dtest=AppStart): 后台替身已由 AppTestBase 启动; 按启动器 Intent 打开闪屏,
 * 让它的计时走完, 跟到它打开的界面并打印界面内容. 启动两次: 第一次到引导页 (看完引导页), 第二次到登录界面.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
		// Resolving through the package manager follows whichever activity the manifest marks as
		// launcher.
		ResolveInfo ri = c.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		for (int run = 1; run <= 2; run++) {
			System.out.println("===== 第 " + run + " 次启动 =====");
			Activity splash = show(launch);
			// Moves the main looper's clock forward so the splash's delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			Activity screen = show(shadowOf(splash).getNextStartedActivity());
			if (screen.findViewById(com.midatix.tytxz.R.id.id_bannerPage) != null) {
				// 引导页
				ViewPager pager = (ViewPager) screen.findViewById(com.midatix.tytxz.R.id.id_bannerPage);
				System.out.println("  引导页: " + pager.getAdapter().getCount() + " 页");
				StartTest.clickLastPage(pager);
				System.out.println("  点最后一页 -> " + shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
			}
		}
	}

	/** 打开 Intent 所指的界面, 打印它显示的内容 */
	Activity show(Intent intent) throws Exception {
		// The class is loaded from the Intent's component name, so any started screen can be
		// opened.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = open(cls, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		System.out.println("[" + cls.getSimpleName() + "] 标题: " + a.getTitle());
		print(a.findViewById(android.R.id.content));
		return a;
	}

	static void print(View v) {
		// An invisible view hides its whole subtree from the printout.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is tested before TextView because it is a TextView too; empty TextViews print
		// nothing.
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			System.out.println("  输入框: " + (e.getHint() == null ? "" : "提示 \"" + e.getHint() + "\" ") + "\"" + e.getText() + "\"");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
