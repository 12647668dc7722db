/*
 * Shared view-tree helpers and a server-row lookup for the catalogue tests. texts and find walk a
 * view tree depth first, up walks toward the root, and row scans one server table for demo's
 * entry.
 */
package com.midatix.tytx;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** 商品目录测试 (首页、分类、搜索、详情、秒杀、特价、收藏) 的共用步骤; 用户 demo (uid 101) */
public abstract class CatalogueTestBase extends AppTestBase {

	/** root 下所有 TextView 的文字 */
	static List<String> texts(View root) {
		// Collects in pre-order and includes hidden views, so the list order follows the layout.
		List<String> out = new ArrayList<String>();
		if (root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(texts(g.getChildAt(i)));
			}
		}
		return out;
	}

	/** root 下文字以 prefix 开头的第一个 TextView, 没有为 null */
	static TextView find(View root, String prefix) {
		// Only shown views match, so hidden rows are skipped, and the first match in pre-order
		// wins.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(prefix)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), prefix);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** v 向上第一个 id 为 id 的祖先 (一行列表项) */
	static View up(View v, int id) {
		// Returns v itself when it already has the id; a parent that is not a View, at the top of
		// the tree, ends the walk with null.
		while (v != null && v.getId() != id) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}

	/** 表中用户 101 的、field 等于 value 的行 */
	JsonObject row(String table, String field, String value) {
		for (JsonElement e : server.table(table)) {
			JsonObject o = e.getAsJsonObject();
			// Values are compared as strings, so a numeric 1010 matches "1010"; rows without
			// UserID match for any user.
			if (o.has(field) && o.get(field).getAsString().equals(value)
					&& (!o.has("UserID") || o.get("UserID").getAsString().equals("101"))) {
				return o;
			}
		}
		return null;
	}
}
