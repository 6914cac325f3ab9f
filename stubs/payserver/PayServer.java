/*
 * Stand-in for the payment server, which can't be had here: a small HTTP server that keeps a few
 * seeded accounts in memory and answers the app's actions from that state. Requests come as XML or
 * JSON, replies are XML. Run alone: java payserver.PayServer PORT
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

public class PayServer {
	// private keys of RSAHelper's public keys 1 (login password) and 2 (card password)
	private static final String[] PRIVATE_KEYS = {
			"MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC4/dI8swlsEIdxdVAFPKd4hk+yhKZP1TAHEgFVp9sjYGdBFWJE3s5XAI6Hnu8HdixCrrV9aeGV2ins4PQ1dTGqmN0ny7lwJcVPfkJKotwyxFYgTdikIsOzGmhh2CaoBhSyUNL3t21dv627NhZWupzieMSKWuT1vMspwMZNRVjE19XtNv7VfiUuXo9dWVG8aQv/63hPvyQB09V/BpWO1oiPkYukBs7PQzsaWeKFaIfVLQc9Kav+texLRb47ovnnfVfS+Cab//byRB7pWuvtBnqxgmU7LzWfVXVVhEQJcRoCBNHjWEA8VaCDnA2gfdF5GuvvFdNMjPmhV/fZfnGu3SfLAgMBAAECggEABgscvCjpLOOZWSaI97LUkcZpgh59RGxlhkWbT44NRamXlfO54yAYQ5VcEqgpjOfaaE9G1JMJ8JhQ+FEdCUYL2lPmHa+1HinNuVwZlFCfuvTZD3MbmbkdBZPeRxwFn0WblXu4eKlAZGinp08MCcdM6sUhPpfblP+W74VBtTKHxN5t9HARZJe3joKliO4iSSHAW+2HUWmk3YcGFqnrAk/1F7jseq9wfcYRTr7fYx1XLODbTdXT7kJ316qlGqE632xpf7IX4f0SoMTPMw3jMZyJbKydmqzyzRU7VxmkNh0ZSvyMmAKyoHbX8E/LtjI02QxEGLWlz2cCxYSdcOJgy3mEkQKBgQDs/yolxjxCvBaYgVNoQvRR+r/Ov68VJW4Eqymo2JZm2LhO4XeQTXbNeL/GVMXYYv+4CW+Pz3UHYaGFuABDfyKAT15bWHtnfUHqGOL3wm6zt821LD4IUFCzH6TPrFJkHzc2YTJZUuBwSwpnHJZ8rP7+FqBBYNfvalvJObYhRxXBUwKBgQDH0yTm2cvZz2btdsliNWqBJKGHfgMceLB5OE0e52XeE2TfEEo7IjHvB1WzNXNrn5whFbL2v6WPZ18EWUSM9UtOl9teceqZhRkq6AN2cDcKY0gVqIYaxYJBwJOcFyJeWazGmzkTnKMsvCDF9pTSjgnbUKhx3rIHo/yqUdgiv0RYqQKBgFxhUkKLNS4mNwCXWLXJc4cJIP8sRMkPYAU92u1QD8BjNeS5imubZnXNXaOno78nR9qrAuuhyFJqQhXnlWK6Ce7OAU/F+8RpVOo1bTN6fMBdIzg92KhQ9kP8T7gLycnxSQpPdNrQrV/YQGPVBuvuWy8cDretUj6mzMRxVIdAOEC1AoGAWN4EOU5/JDziz5TWdwC+fvSlibZ298CM6zwowCe03BDP+YwrFyVcA6vFZ0/MJv7y1pvp3WbZ4G7eiPaSUAX/GdLbUqNi7CePS8+nSpMZR1tkAY3TJjDUfx2ACBkZxdAn0KPTvG8a+pgoEyJYiVN1+r1iTFH35wH9Kln/v2REpxECgYEA3nN8t49gC5vOwLozBomNEi7alyFcmW6cQbxVh4bZJoAiCsPaMTRHL6YpROQLZ2MvdEFq9mklNHREFo6f8jSVMVuxFTf8bxJKYTSVCa/MRiWrOSUiL1/JuNGAuUOiSqrr8OS56s/VKQHCPqwrvEHoXqBbPcKIHvdKagZ4k8dQV1w=",
			"MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCycqYIaN6UFU1QW3nHADNwU1XonatU7k6uRc26+9TuH2Xd9hMzEnXFLJGbWSfrYgPhAqQTHoBGBGB81V9LcG7Uo1J9oky8wRT6vea2Of8j/7teCtboQwkQ9LAdXXp3YnYXi02+XsVhZu67jc+GWFrTt9MaI+IT6ptEs8u65WSmdh/Cv+zZNyShy2HmqGcjWX/7Bma0VAzpllgx3HRysePS26Wx1/kMOjUsvy2dC6pnLxa+lnHq9vsggywJhZKT3ZhwNctcyHhFNfiyAPY03bBpH6ZY3HGRzaVn9ZPOOmf+Xzu9MTZPd5MZX6qt/+mqZ5o54H8RCIHGispvnzjyFHJBAgMBAAECggEACXSCsKJh3MXOLWpTZwRvNU3tGOC10c+4soo3TueGDkHyo1KlDMk3HUXxxyHvuAye+P6rU+oDUPJtbF/f5z7jWHf46Hg/iabPZkPGpDQpfS5RLrfzUCYxJklYxY2M7iN072Vtrp8V5UXPc3edndgzo9EzKcjp8zU0mezO6C28agd0jOcwab/1R8zI4zaeFdne115X79dV5TR4db6dk1WkFGCggvdafwUPJEzX+YeLgEtowMqea0nUaRJA4fZieHfhtckea11ADyIabA09sSwzYK7fuVbbX98O4LLPqNr+vsPUQOenMtCz8RjXEE1xEhhlypr2GR9x24Gi/fqiRFD1KwKBgQDltK+xV1IFmGbmluwQPql1RKb0mSYggkFjk5gkymkxFzIayobuz8ahEDUT5P5YwY7pEY8m7fFm6sMBxVYpmkOCGDE+VQBevromfQLvpPRG5L5uGm/fWRxEg9Ace//V8hAxjb00DuC5Bq7DzuzePk4kY4hJBttfMfEwk8JxRAgw4wKBgQDG3+VNiXYFEUals6pnJr701g9Ji59T1TALo/mIiaLwu2OWp8cus3jDmVCwAsSW/pP5UYMOiwdxtx7wMbwmhn7oVDJkFDppVo1mVxOlJQ86V/GTDcL1LTJ8AIPzkUlhl+7Uwaal9F4tbjur/mfoeaqqEbWHPQqZBMTD8hSRyu4tiwKBgQDNSkV2/e5NF95nGNzSy93Q81Eu6yx7A06DOuZPgyKt/+gEr5oWFlWTnpOBOzfhhOM/AzVn+mGzs/4iOAYAWmEZBJwF9BvHkTd2rGUSXd7++PIEHtZ6yv4Lca5ttph30cWNM/qzatSGKCXK08U3/oEB3n5vnZQzKMRAwN2XMtELNwKBgFqo7qtuIrMksQQQ53mmnB6ZBtcMI1HgOcrUsYig1frQMhIX4iFUB5WDatkSKfR7kZFyq0AR+Q7J3/y3b4JQhcH7wA0He6lRn5wrzfTW9B4wwRu8hkemlwEYaw66CK3IyUOMFCBLSjODsQgzLcM406g78nj4RsCDAAAjd2UPEY0JAoGBAKXCi3clkZ+L/01aawUuYTQyQns4Pg6dGhfO0aLo7g8ar+5K5TRJhF3z8Xvny5q4kQdG8PfEqwclF51otlKzsTryUAXtlPT/qsKXXB83W7tDYjeNaQuDRfmlgPUmL0Zk05NUHhv+svlXM15zSl2y0ZoWBRshQcJgLVWxWTP0vBL1" };
	// amounts in cents; cards carry bindType 01 (bank) or 02 (prepaid)
	private static final String SEED = """
			{"13800000001": {"pwd": "123456", "balance": "1234567", "balanceB": "8800", "cashAmt": "500000",
				"realName": "张三", "certPid": "110101199001011234", "authFlag": "3", "remark": "", "vipCert": "0",
				"cards": [{"bindType": "01", "bankName": "工商银行", "cardNo": "6222020200001234"},
					{"bindType": "01", "bankName": "建设银行", "cardNo": "6227000000005678"},
					{"bindType": "02", "bankName": "预付卡", "cardNo": "9001000000000001"}],
				"swipers": [{"termId": "T0000001", "cardNo": "6222020200001234"}],
				"notices": [{"title": "系统升级", "content": "12月20日凌晨系统升级", "tag": 1},
					{"title": "欢迎", "content": "欢迎使用手机支付", "tag": 0}],
				"records": [{"date": "2026-12-01 10:00", "type": "消费", "amount": "2000"},
					{"date": "2026-12-02 15:30", "type": "提现", "amount": "10000"}]},
			"13800000002": {"pwd": "654321", "balance": "0", "balanceB": "0", "cashAmt": "0", "realName": "",
				"authFlag": "0", "remark": "", "vipCert": "0", "cards": [], "swipers": [], "notices": [], "records": []}}
			""";

	// phone number to account
	public final JSONObject users;
	private final HttpServer server;

	public PayServer(int port) throws Exception {
		users = (JSONObject) new JSONParser().parse(SEED);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("payment server stand-in on port " + new PayServer(Integer.parseInt(args[0])).port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public JSONObject user(String phone) {
		return (JSONObject) users.get(phone);
	}

	// RSA text of RSAHelper.EncryptByRSAPublicKey (key 1 or 2) back to its plain block
	public static String decrypt(String hex, int key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEYS[key - 1]))));
		return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
	}

	// block: "00000000", password length in an even number of digits, password, yyyyMMddHHmmss, phone
	static String password(String hex, String phone) throws Exception {
		String block = decrypt(hex, 1);
		if (!block.startsWith("00000000") || !block.endsWith(phone)) {
			return null;
		}
		String rest = block.substring(8, block.length() - phone.length() - 14);
		for (int digits = 2; digits < rest.length(); digits += 2) {
			if (Integer.parseInt(rest.substring(0, digits)) == rest.length() - digits) {
				return rest.substring(digits);
			}
		}
		return null;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> reply = new LinkedHashMap<>();
		reply.put("resultValue", "0000");
		reply.put("resultMsg", "交易成功");
		try {
			answer(parse(body), reply);
		} catch (Exception e) {
			fail(reply, "0098", "请求格式错误");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EPOSPROTOCOL>");
		reply.forEach((k, v) -> xml.append('<').append(k).append('>')
				.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</").append(k).append('>'));
		byte[] out = xml.append("</EPOSPROTOCOL>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> parse(String body) throws Exception {
		Map<String, String> request = new HashMap<>();
		if (body.startsWith("{")) {
			((JSONObject) new JSONParser().parse(body)).forEach((k, v) -> request.put((String) k, (String) v));
			return request;
		}
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			request.put(n.getNodeName(), n.getTextContent());
		}
		return request;
	}

	private static void fail(Map<String, String> reply, String code, String msg) {
		reply.put("resultValue", code);
		reply.put("resultMsg", msg);
	}

	@SuppressWarnings("unchecked")
	private void answer(Map<String, String> req, Map<String, String> reply) throws Exception {
		String phone = req.get("mobileNo");
		JSONObject u = user(phone);
		if (u == null) {
			fail(reply, "0001", "用户不存在");
			return;
		}
		switch (req.get("application")) {
		case "Login":
			if (!u.get("pwd").equals(password(req.get("password"), phone))) {
				fail(reply, "0002", "手机号或密码错误");
			} else {
				reply.put("jsonData", ((JSONArray) u.get("notices")).toJSONString());
			}
			break;
		case "ModifyPwd":
			if (!u.get("pwd").equals(password(req.get("password"), phone))) {
				fail(reply, "0003", "原密码错误");
			} else {
				u.put("pwd", password(req.get("newPassword"), phone));
			}
			break;
		case "JFPalAcctEnquiry":
			reply.put("balance", (String) u.get("balance"));
			reply.put("balanceB", (String) u.get("balanceB"));
			break;
		case "UserInfoQuery":
			JSONObject info = new JSONObject();
			for (String key : new String[] { "authFlag", "remark", "vipCert" }) {
				info.put(key, u.get(key));
			}
			reply.put("jsonData", info.toJSONString());
			break;
		case "QueryUserCash":
			if ("0".equals(u.get("authFlag"))) {
				fail(reply, "00A0", "请先完成实名认证");
			} else {
				reply.put("realName", (String) u.get("realName"));
				reply.put("cashAmt", (String) u.get("cashAmt"));
			}
			break;
		case "GetBankCardList":
		case "GetBankCardList2":
			JSONArray cards = new JSONArray();
			for (Object card : (JSONArray) u.get("cards")) {
				if (req.get("bindType").equals(((JSONObject) card).get("bindType"))) {
					cards.add(card);
				}
			}
			reply.put(req.get("application").endsWith("2") ? "jsonData" : "cardInfoList", cards.toJSONString());
			break;
		case "UserUpdateInfo":
			update(u, req.get("realName"), req.get("certPid"));
			break;
		case "EnterpriseUserUpdateInfo":
			update(u, req.get("enterName"), req.get("enterCertPid"));
			break;
		case "UploadProfile":
			if (!"1".equals(u.get("authFlag"))) {
				fail(reply, "0004", "没有待提交的资料");
			} else {
				u.put("authFlag", "2");
			}
			break;
		case "VipApply":
			if (!"3".equals(u.get("authFlag")) || !"0".equals(u.get("vipCert"))) {
				fail(reply, "0005", "不能申请VIP");
			} else {
				u.put("vipCert", "1");
			}
			break;
		case "QueryBindTerminalAndCard":
			reply.put("jsonData", ((JSONArray) u.get("swipers")).toJSONString());
			break;
		case "TransLogQuery":
			reply.put("jsonData", ((JSONArray) u.get("records")).toJSONString());
			break;
		case "NoticeQuery":
			for (Object notice : (JSONArray) u.get("notices")) {
				((JSONObject) notice).put("tag", 0);
			}
			reply.put("jsonData", ((JSONArray) u.get("notices")).toJSONString());
			break;
		default:
			fail(reply, "0099", "不支持的交易");
		}
	}

	// the profile waits for review: authFlag 1
	@SuppressWarnings("unchecked")
	private static void update(JSONObject u, String name, String certPid) throws Exception {
		u.put("realName", URLDecoder.decode(name, "UTF-8"));
		u.put("certPid", certPid);
		u.put("authFlag", "1");
		u.put("remark", "");
	}
}
