/*
 * Parses a JSON array of swiper objects into a list of serializable MySwiperInfo pairs of terminal
 * id and card number, which can travel in an Intent extra.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 绑定的刷卡器: [{"termId":"..","cardNo":".."}]
 */
public class MySwiperResponse {
	private final ArrayList<MySwiperInfo> mySwiperList = new ArrayList<MySwiperInfo>();

	public void parseResponse(String json) throws ParseException {
		// Each call appends to the same list, so parsing twice doubles the entries; a non-array
		// top level fails the cast, and missing keys give null fields.
		for (Object o : (Iterable<?>) new JSONParser().parse(json)) {
			JSONObject s = (JSONObject) o;
			mySwiperList.add(new MySwiperInfo((String) s.get("termId"), (String) s.get("cardNo")));
		}
	}

	public ArrayList<MySwiperInfo> getMySwiperList() {
		return mySwiperList;
	}

	public static class MySwiperInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String termId;
		private final String cardNo;

		public MySwiperInfo(String termId, String cardNo) {
			this.termId = termId;
			this.cardNo = cardNo;
		}

		public String getTermId() {
			return termId;
		}

		public String getCardNo() {
			return cardNo;
		}
	}
}
