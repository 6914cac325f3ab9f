/*
 * Carries no data; it is Serializable with serialVersionUID fixed at 1.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

public class NetRateEx implements Serializable {
	private static final long serialVersionUID = 1L;
}
