package net.pelnemex.http;

/**
 * 请求的回调, 在主线程执行. 网络错误时 status 为 null
 */
public abstract class AjaxCallBack {

	public abstract void callBack(AjaxStatus status);
}
