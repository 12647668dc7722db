/*
 * Carries the text of a request's response to the callback that reads it.
 */
package net.pelnemex.http;

/**
 * 请求的结果
 */
public class AjaxStatus {

	private String content;

	public AjaxStatus(String content) {
		this.content = content;
	}

	/**
	 * 返回的内容(文本)
	 */
	public String getContentAsString() {
		return content;
	}
}
