/*
 * Stand-in for org.kymjs.kjframe.http.HttpCallBack (KJFrameForAndroid), which no registry here serves;
 * a small replacement written from the app's callers: the callbacks of a KJHttp request, called on the main thread.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	/** 请求成功，t为返回的内容 */
	public void onSuccess(String t) {
	}

	/** 请求失败，errorNo为HTTP状态码（连接失败为-1） */
	public void onFailure(int errorNo, String strMsg) {
	}

	/** 请求结束（成功或失败之后都会调用） */
	public void onFinish() {
	}
}
