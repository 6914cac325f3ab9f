/*
 * Writes info-level log lines under the impay tag; null prints as null.
 */
package com.vallanor.impay.utils;

import android.util.Log;

public class LogUtil {
	public static void printInfo(String msg) {
		Log.i("impay", String.valueOf(msg));
	}
}
