/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding under one class-wide key and returns
 * Base64 text. SaveData uses it for the check values it stores beside the score and the money.
 */
package com.ralrerio;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
	public static Key key;

	/** 字符串加密，结果为Base64 */
	public static String encrypt(String encryptString) {
		String encryptedData = "";
		try {
			byte[] enBytes = encryptBytes(encryptString.getBytes("UTF8"));

			encryptedData = new String(Base64Encoder.encode(enBytes));

		} catch (Exception e) {
			// Any failure gives the empty string. This includes a null result from encryptBytes,
			// which makes the encoder throw.
			e.printStackTrace();
			encryptedData = "";
		}

		return encryptedData;
	}

	/** byte数组加密 */
	private static byte[] encryptBytes(byte[] byteS) {
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byteFina = cipher.doFinal(byteS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteFina;
	}

	/** 构造秘钥 */
	private static Key buildKey(String seedStr) {
		Key key = null;
		try {
			byte[] DBbyte = seedStr.getBytes();
			// DES takes 8 key bytes: a longer seed is cut to its first 8 bytes, and a shorter one
			// is padded with zero bytes.
			byte[] key_byte = new byte[8];
			for (int i = 0; i < DBbyte.length && i < key_byte.length; i++) {
				key_byte[i] = DBbyte[i];
			}
			key = new SecretKeySpec(key_byte, "DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	static {
		// Runs once when the class loads, so key is set before any call to encrypt.
		key = buildKey("DES_KEY_PLACEHOLDER");
	}
}
