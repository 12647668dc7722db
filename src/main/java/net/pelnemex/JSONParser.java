/*
 * Holds JSON text set through setJSONText and builds a new org.json JSONObject from it on each
 * parse call.
 */
package net.pelnemex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 文本解析
 */
public class JSONParser {

	private String jsonText;

	public void setJSONText(String jsonText) {
		this.jsonText = jsonText;
	}

	public JSONObject parse() throws JSONException {
		return new JSONObject(jsonText);
	}
}
