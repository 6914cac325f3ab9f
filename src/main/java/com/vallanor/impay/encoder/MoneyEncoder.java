/*
 * Turns an integer cent amount string into text with exactly two decimals.
 */
package com.vallanor.impay.encoder;

import java.math.BigDecimal;

public class MoneyEncoder {
	// 金额以分传输: "12345" 显示为 "123.45"
	public static String decodeFormat(String cents) {
		return new BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString();
	}
}
