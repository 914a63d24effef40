/*
 * Encrypts text with AES in ECB mode under the MD5 digest of the caller's package name, so the
 * 16-byte key is fixed for each package.
 */
package jason.base.plug.util;

import android.content.Context;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the key that a plug-in request carries to the host's ShareService, under a key derived
 * from the caller's package name.
 */
public class SEnc {
	public static byte[] encryption(String text, Context context) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(
				context.getPackageName().getBytes("UTF-8"));
		// PKCS5 padding makes the output a multiple of 16 bytes, and it is 16 bytes even for empty
		// text.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}
}
