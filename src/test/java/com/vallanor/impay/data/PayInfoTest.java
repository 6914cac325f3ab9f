/*
 * Checks the encoding rules PayInfo applies: passwords encrypted with key 1, card PIN blocks with
 * key 2, a fixed-width IMEI, URL-encoded order text, and how setDoAction and clear treat shared
 * state.
 */
package com.vallanor.impay.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayInfoTest {

	@Test
	public void passwordsOpenWithKey1ToTheDescribedBlock() throws Exception {
		PayInfo info = new PayInfo();
		info.setPhoneNum("13800000001");
		info.setPwd("123456");
		// Decrypted, a six-character password reads 0000000006123456, then 14 digits, then the
		// phone number.
		assertTrue(PayServer.decrypt(info.getPwd(), 1).matches("0000000006123456\\d{14}13800000001"));
		info.setNewPwd("p".repeat(123));
		assertTrue(PayServer.decrypt(info.getNewPwd(), 1).matches("000000000123p{123}\\d{14}13800000001"));
	}

	@Test
	public void cardPasswordOpensWithKey2AndFitsTheCardIdTo16() throws Exception {
		PayInfo info = new PayInfo();
		info.setCardPwd("654321");
		info.setCardId("1234567890");
		// FFFFFFFF, then the ten-digit card id zero-padded on the left to 16 (0000001234567890),
		// the PIN, and 14 digits.
		assertTrue(PayServer.decrypt(info.getCardPwd(), 2).matches("FFFFFFFF0000001234567890654321\\d{14}"));
		info.setCardId("6222020200001234567");
		// A 19-digit id keeps only its last 16 digits, dropping the leading 622.
		assertTrue(PayServer.decrypt(info.getCardPwd(), 2).matches("FFFFFFFF2020200001234567654321\\d{14}"));
	}

	@Test
	public void imeiIsAlways40() {
		PayInfo info = new PayInfo();
		info.setIMEI(null);
		// null gives 40 zeros, a short value is zero-padded on the right, and a longer one is cut
		// to 40.
		assertEquals("0".repeat(40), info.getIMEI());
		info.setIMEI("86012");
		assertEquals("86012" + "0".repeat(35), info.getIMEI());
		info.setIMEI("1".repeat(45));
		assertEquals("1".repeat(40), info.getIMEI());
	}

	@Test
	public void orderTextIsUrlEncoded() {
		PayInfo info = new PayInfo();
		info.setOrderDesc("a b&中");
		// A space becomes +, & becomes %26, and 中 becomes its three UTF-8 bytes.
		assertEquals("a+b%26%E4%B8%AD", info.getOrderDesc());
	}

	@Test
	public void doActionEmptiesTheGivenParamsAndClearKeepsThem() {
		PayInfo info = new PayInfo();
		ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
		params.add(new HashMap<String, Object>());
		info.setParam(params);
		info.setDoAction("Login");
		// setDoAction empties the list passed to setParam in place; clear then resets the action
		// and phone but keeps the IP address and the same list.
		assertTrue(params.isEmpty());
		info.setPhoneNum("13800000001");
		info.setIPAddress("127.0.0.1");
		info.clear();
		assertNull(info.getDoAction());
		assertNull(info.getPhoneNum());
		assertEquals("127.0.0.1", info.getIPAddress());
		assertSame(params, info.getParams());
	}
}
