/*
 * Parses one JSON object into an immutable UserInfo holding authFlag, remark and vipCert strings;
 * getUserInfo is null before parsing.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 用户信息查询的应答: {"authFlag":"3","remark":"","vipCert":"0"}
 */
public class QueryUserInfoResponse {
	private UserInfo userInfo;

	public void parseResponse(String json) throws ParseException {
		JSONObject o = (JSONObject) new JSONParser().parse(json);
		// All three fields are read as strings: a missing key yields null, while a numeric value
		// such as authFlag 3 written without quotes fails the String cast.
		userInfo = new UserInfo((String) o.get("authFlag"), (String) o.get("remark"), (String) o.get("vipCert"));
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public static class UserInfo {
		private final String authFlag;
		private final String remark;
		private final String vipCert;

		public UserInfo(String authFlag, String remark, String vipCert) {
			this.authFlag = authFlag;
			this.remark = remark;
			this.vipCert = vipCert;
		}

		public String getAuthFlag() {
			return authFlag;
		}

		public String getRemark() {
			return remark;
		}

		public String getVipCert() {
			return vipCert;
		}
	}
}
