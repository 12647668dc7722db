/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback (the JPush SDK), which no registry here serves;
 * a small replacement written from the app's callers: the result of setting alias and tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 为0表示设置成功 */
	void gotResult(int code, String alias, Set<String> tags);
}
