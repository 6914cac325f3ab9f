/*
 * An empty Serializable type that only fixes its serialVersionUID at 1.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

public class NetCarRentalEx implements Serializable {
	private static final long serialVersionUID = 1L;
}
