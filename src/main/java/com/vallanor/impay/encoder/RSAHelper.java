/*
 * Encrypts a string with one of two embedded RSA public keys and returns the ciphertext as
 * uppercase hex. The key is chosen by keyType and parsed from its Base64 X.509 form on every call,
 * and any failure is rethrown unchecked.
 */
package com.vallanor.impay.encoder;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {
	// 1: 登录密码公钥
	private static final String PUBLIC_KEY_1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuP3SPLMJbBCHcXVQBTyneIZPsoSmT9UwBxIBVafbI2BnQRViRN7OVwCOh57vB3YsQq61fWnhldop7OD0NXUxqpjdJ8u5cCXFT35CSqLcMsRWIE3YpCLDsxpoYdgmqAYUslDS97dtXb+tuzYWVrqc4njEilrk9bzLKcDGTUVYxNfV7Tb+1X4lLl6PXVlRvGkL/+t4T78kAdPVfwaVjtaIj5GLpAbOz0M7GlnihWiH1S0HPSmr/rXsS0W+O6L5531X0vgmm//28kQe6Vrr7QZ6sYJlOy81n1V1VYRECXEaAgTR41hAPFWgg5wNoH3ReRrr7xXTTIz5oVf32X5xrt0nywIDAQAB";
	// 2: 卡密码公钥
	private static final String PUBLIC_KEY_2 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsnKmCGjelBVNUFt5xwAzcFNV6J2rVO5OrkXNuvvU7h9l3fYTMxJ1xSyRm1kn62ID4QKkEx6ARgRgfNVfS3Bu1KNSfaJMvMEU+r3mtjn/I/+7XgrW6EMJEPSwHV16d2J2F4tNvl7FYWbuu43Phlha07fTGiPiE+qbRLPLuuVkpnYfwr/s2Tckocth5qhnI1l/+wZmtFQM6ZZYMdx0crHj0tulsdf5DDo1LL8tnQuqZy8WvpZx6vb7IIMsCYWSk92YcDXLXMh4RTX4sgD2NN2waR+mWNxxkc2lZ/WTzjpn/l87vTE2T3eTGV+qrf/pqmeaOeB/EQiBxorKb5848hRyQQIDAQAB";

	/**
	 * Encrypts the text with public key 1 or 2 (RSA, PKCS#1 padding) and returns the hex text.
	 */
	public String EncryptByRSAPublicKey(String text, int keyType) {
		try {
			// keyType 1 picks the first key; every other value, including 0 or 3, picks the
			// second.
			byte[] key = Base64.decode(keyType == 1 ? PUBLIC_KEY_1 : PUBLIC_KEY_2, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				// Each byte becomes two uppercase hex digits, so the text is twice the ciphertext
				// length; a negative byte prints as its unsigned value, so -1 gives FF.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Bad key data, or plaintext too long for PKCS#1 padding, surfaces here as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
