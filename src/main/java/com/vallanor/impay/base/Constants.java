/*
 * Holds fixed client type and client version strings as static constants.
 */
package com.vallanor.impay.base;

public class Constants {
	// 客户端类型
	public static final String CLIENTTYPE = "02";
	// 客户端版本
	public static final String CLIENTVERSION = "1.0.0";
}
