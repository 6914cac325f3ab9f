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
			"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKl5qxrx66JbEv6MWRajaypvLPpcQJI9RP8xSTRMKJNQFWckbGIW8T25+Uak2oFBVXVZ/w2mYrV0I0Ni6Qx29fLJUJQD3FlQ0xiVW02Tze8TbhL1m/DV3yoWOPmqLmPf7fMWxWtH0mZoaHwqc8M1vSlTfpgY3VzQF4LJ6MdXoub5AgMBAAECgYA4PTvesTE0q2xeNEzMCmbhqgsO+dYjsVlYJg7Y3/0HBahUle2xj1N23GQwYTxxcDDfxIGzEefntyaMkiIsFL4AzTEKfkkFUWBlcbZjwBlI+0sGO9QXL4tBJiFusjeR2ZGEUba78h+woF0d3OmRjxDZ6EQspImtg4iPZ0ecaDkwQQJBANRD6GgUUTxEntPd0PHRe7dOGxEmlo0kywpXr/Yr2io4nxE2YjVo8SlDT9Qy8q916rXJ7q40PP81DfY+BMSqc70CQQDMZMUK0CKDg+U5vyclAstawmST3nUgcRlkRl6EzeV286VwvB+FccJ3D7kw09TNQPiKbGxKzdOGOxUa9wqFiFXtAkEAk8Q+aw4Ry0nd45HcXis928rUzui1D8bYTffjOBUpCBFosrvQPGw0zkvcq9VX2svUu/66WK1m9SbC9HQSL7KVZQJALmqYAMuheuJiFQoe9p261qKcuqPjT3m/vXDpmBk2ChxsrrxaIDDka6trb/Y7Nl2R08WplhdF+Q7DzTra7dY3RQJAdLQhSlylR9kh5E/oKMb4/3HDs3HavHf5MhhWEUIIVWJznzL8qQoS0n3UHD1Uup0+WFzszNrZ4Pd5wubqdQaKHA==",
			"MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKwlJ6AZKf741uZ2biGDVql7bWUVNJv+7ov00SnvJIS0YFky2rMYLYiAe6/LMZ8UKNkR2BKp9DFWGMm8+MAtJ4Urj+bKiZCkMgYKIcttOft0TiI0vp9+Z37ZEVx9aQ5YGWxIMYTMDaWjVT4UGL0csEVd0dVGooDje4v/oebh/cBHAgMBAAECgYAvQF+ZFW8umpU6W0Wtk0SFbui/N0viid5mskN7lDXc6zoLIedgA4H0Fvhcb5TmSn1P4BMERHxP0ocpUOKitYJEG0Jgq399GKH98bq7a2YL3i6jLu+ZK310YOBxpuQgjvAnSGJIXs4+5jVaOVIhMgPhkXi2in1SyIQ8PzWskjABMQJBANcYM/KcUcVZVkk3uM+3BAnagIAxykrgqRheNkbA6cGYgD+NJd3JsuZfrFOw6ED7TkhR1Kx2EExc5OctjjI/tYkCQQDM4fniz6arSVvWepJDx2145zIcy3KF1/tGYziNaWDP7fEikBEZvxBnMz1wI1+X6OKvoY8Fu5lV8R39D6MoqyNPAkEAhsDw+pOYXw0DE8fHDsrXytyLGMUYuSRai5uqYVVGnTTPVAE3seVFITLbIWt5dgx7FK+/j3Q/7bdc6MAPj8d+EQJBAL2Tp2YQYBcEFR9bYTWoNYp22u677acdF1uk+bIXvMYJVGN3zOr22RW02veFM7Hbgs2ifzV9xb85EVeUfZNm748CQEiUj49KiVOJOmP2IvSMbYeLzTSUWBCBetKFUGHsFC4/ZT6a4z0CXuFE1QFgiErDeREhndInRw2aUi7/Z7OA8aU=" };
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
			reply.put("resultValue", "0098");
			reply.put("resultMsg", "请求格式错误");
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
