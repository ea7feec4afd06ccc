/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding. The key and IV are the
 * raw bytes of the given strings. Ciphertext is carried as Base64 text through Base64Util, so
 * decrypt reverses encrypt only when it gets the same key and IV strings.
 */
package com.vellalia.sdk.core.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCBCUtil {
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /*AES/CBC/PKCS5Padding　加密*/
    public static String AESCBCEncrypt(String plaintext, String key,String IV) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        // The key bytes are used as-is, with no derivation. AES accepts only 16, 24 or 32 bytes,
        // so init throws on any other length.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);
        // CBC needs a 16-byte IV, so the IV string must encode to exactly 16 bytes or init throws.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(plaintext.getBytes("UTF-8"));
        return Base64Util.base64Encode(encrypted);
    }

    /*AES/CBC/PKCS5Padding　解密*/
    public static String AESCBCDecrypt(String encryptedText, String key,String IV) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // Fails if the text is not valid Base64 or if the padding does not check out under this
        // key and IV.
        byte[] decrypted = cipher.doFinal(Base64Util.base64Decode(encryptedText));
        return new String(decrypted, "UTF-8");
    }
}
