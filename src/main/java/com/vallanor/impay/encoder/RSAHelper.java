package com.vallanor.impay.encoder;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {
	// 1: 登录密码公钥
	private static final String PUBLIC_KEY_1 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpeasa8euiWxL+jFkWo2sqbyz6XECSPUT/MUk0TCiTUBVnJGxiFvE9uflGpNqBQVV1Wf8NpmK1dCNDYukMdvXyyVCUA9xZUNMYlVtNk83vE24S9Zvw1d8qFjj5qi5j3+3zFsVrR9JmaGh8KnPDNb0pU36YGN1c0BeCyejHV6Lm+QIDAQAB";
	// 2: 卡密码公钥
	private static final String PUBLIC_KEY_2 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsJSegGSn++Nbmdm4hg1ape21lFTSb/u6L9NEp7ySEtGBZMtqzGC2IgHuvyzGfFCjZEdgSqfQxVhjJvPjALSeFK4/myomQpDIGCiHLbTn7dE4iNL6ffmd+2RFcfWkOWBlsSDGEzA2lo1U+FBi9HLBFXdHVRqKA43uL/6Hm4f3ARwIDAQAB";

	/**
	 * Encrypts the text with public key 1 or 2 (RSA, PKCS#1 padding) and returns the hex text.
	 */
	public String EncryptByRSAPublicKey(String text, int keyType) {
		try {
			byte[] key = Base64.decode(keyType == 1 ? PUBLIC_KEY_1 : PUBLIC_KEY_2, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
