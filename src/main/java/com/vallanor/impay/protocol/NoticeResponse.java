/*
 * Parses a JSON notice array into NoticeInfo objects; getList returns null until parseResponse has
 * run.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;

/**
 * 公告列表: [{"title":"..","content":"..","tag":1}]
 */
public class NoticeResponse {
	private ArrayList<NoticeInfo> list;

	public void parseResponse(String json) throws ParseException {
		// A fresh list on each call, so each parse replaces the previous result.
		list = new ArrayList<NoticeInfo>();
		for (Object o : (Iterable<?>) new JSONParser().parse(json)) {
			JSONObject n = (JSONObject) o;
			NoticeInfo info = new NoticeInfo();
			info.setTitle((String) n.get("title"));
			info.setContent((String) n.get("content"));
			// The tag must be a JSON number; a missing tag throws NullPointerException.
			info.setTag(((Number) n.get("tag")).intValue());
			list.add(info);
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
