/*
 * Stand-in for the signing library's CipherUtil (the library is not available): encrypts a string
 * with AES under a fixed local key into Base64 text, and decrypts it back. It keeps a password out
 * of plain sight in settings; it is no protection against someone who has this code.
 */
package org.ixvanix.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static Cipher cipher(int mode) throws InvalidKeyException {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest("org.ixvanix.common.util.CipherUtil".getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return cipher;
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(TRANSFORMATION + " is not available", e);
		}
	}

	public static String getEncryptedString(String plain) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	/** Text that is not Base64 fails like a wrong block would. */
	public static String getDecryptedString(String encrypted) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] data;
		try {
			data = Base64.getDecoder().decode(encrypted);
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException("not an encrypted string");
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
	}
}
