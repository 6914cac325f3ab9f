/*
 * Parses a server XML reply into a DOM once and exposes the text of named elements. Each getter
 * returns the first element with that tag anywhere in the tree, or null when there is none.
 */
package com.vallanor.impay.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 服务器的XML应答
 */
public class EpaymentXMLData {
	private final Element root;

	public EpaymentXMLData(String xml) throws Exception {
		// The string is re-encoded as UTF-8 bytes; a null string throws NullPointerException, and
		// malformed XML throws from parse.
		root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private String get(String tag) {
		NodeList list = root.getElementsByTagName(tag);
		// getTextContent concatenates all nested text, so an element with children returns their
		// text joined together.
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	public String getResultValue() {
		return get("resultValue");
	}

	public String getResultMsg() {
		return get("resultMsg");
	}

	public String getBalanceValue() {
		return get("balance");
	}

	public String getBalanceB() {
		return get("balanceB");
	}

	public String getRealName() {
		return get("realName");
	}

	public String getCashAmt() {
		return get("cashAmt");
	}

	public String getCardInfoList() {
		return get("cardInfoList");
	}

	public String getJSONData() {
		return get("jsonData");
	}
}
