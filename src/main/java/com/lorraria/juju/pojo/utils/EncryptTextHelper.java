/*
 * Encrypts and decrypts stored login text with AES and passes it as Base64 text. The key is
 * derived again on every call from the fixed KEY string, so text encrypted earlier decrypts only
 * while KEY stays the same.
 */
package com.lorraria.juju.pojo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的登录密码的加密与解密
 */
public class EncryptTextHelper {
	private static final String KEY = "com.lorraria.juju.logins";

	private static Cipher getCipher(int mode) throws Exception {
		// The 32-byte SHA-256 digest is cut to its first 16 bytes, which gives a 128-bit AES key.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	public static String encrypt(String text) throws Exception {
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static String decrypt(String text) throws Exception {
		// Input that is not valid Base64, or whose padding does not check out, throws instead of
		// returning text.
		byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
