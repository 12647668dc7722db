/*
 * Base for services that keep raw JSON text in jsonText and parse it into messages with
 * JSONParser; a failure leaves a readable message in lastError.
 */
package net.pelnemex;

import android.content.Context;

import org.json.JSONObject;

public class BaseService {

	protected Context context;
	protected String lastError;
	protected String jsonText;
	public JSONParser json;
	public JSONObject messages;

	/**
	 * 解析本地JSON数据
	 * 
	 * @return
	 */
	protected boolean parserLocalJSON() {
		// Returns true only when parse completes; on an exception json has already been replaced,
		// but messages keeps its earlier value.
		boolean res = false;
		if (!"".equals(jsonText)) {
			try {
				json = new JSONParser();
				// 设置解析JSON文本
				json.setJSONText(jsonText);
				// 解析JSON数据
				messages = json.parse();
				res = true;
			} catch (Exception e) {
				lastError = ("\n" + "分解数据包失败" + "...");
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 获取错误消息
	 * 
	 * @return
	 */
	public String getLastError() {
		return lastError;
	}
}
