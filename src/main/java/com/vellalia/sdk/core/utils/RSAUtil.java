/*
 * Encrypts text with an RSA public key and decrypts it with the matching private key, using ECB
 * mode with PKCS#1 v1.5 padding. Also turns Base64 strings holding X.509 or PKCS#8 encoded keys
 * into key objects. Both cipher methods cut their input into chunks of the cipher's reported block
 * size, run doFinal on each chunk and join the outputs. Ciphertext crosses the string boundary as
 * Base64 through Base64Util.
 */
package com.vellalia.sdk.core.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /*RSA-ECB-PKCS1 公钥加密*/
    public static String RSAEncrypt(String plaintext, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Encoded with the platform default charset; RSADecrypt builds its String with the default
        // charset as well.
        byte[] inputBytes = plaintext.getBytes();
        int blockSize = cipher.getBlockSize();
        // Ceiling division. With a block size of 117 and 300 input bytes, blocks is 3, covering
        // offsets 0, 117 and 234, and the last chunk is 66 bytes long. Empty input gives zero
        // blocks and an empty result.
        int blocks = (int) Math.ceil((double) inputBytes.length / blockSize);
        byte[] encryptedBytes = new byte[0];

        for (int i = 0; i < blocks; i++) {
            int offset = i * blockSize;
            int length = Math.min(blockSize, inputBytes.length - offset);
            byte[] block = new byte[length];
            System.arraycopy(inputBytes, offset, block, 0, length);
            // doFinal resets the cipher after each call, so one instance serves every chunk. Each
            // output is appended by copying both parts into a fresh array.
            byte[] encryptedBlock = cipher.doFinal(block);
            byte[] temp = new byte[encryptedBytes.length + encryptedBlock.length];
            System.arraycopy(encryptedBytes, 0, temp, 0, encryptedBytes.length);
            System.arraycopy(encryptedBlock, 0, temp, encryptedBytes.length, encryptedBlock.length);
            encryptedBytes = temp;
        }
        return Base64Util.base64Encode(encryptedBytes);
    }

    /*RSA-ECB-PKCS1 私钥解密*/
    public static String RSADecrypt(String encryptedText, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        byte[] inputBytes = Base64Util.base64Decode(encryptedText);
        int blockSize = cipher.getBlockSize();
        // The decoded ciphertext is split with the same ceiling division, using the decrypt
        // cipher's reported block size. Each chunk must line up with exactly one encrypted block
        // or doFinal throws.
        int blocks = (int) Math.ceil((double) inputBytes.length / blockSize);
        byte[] decryptedBytes = new byte[0];

        for (int i = 0; i < blocks; i++) {
            int offset = i * blockSize;
            int length = Math.min(blockSize, inputBytes.length - offset);
            byte[] block = new byte[length];
            System.arraycopy(inputBytes, offset, block, 0, length);
            byte[] decryptedBlock = cipher.doFinal(block);
            byte[] temp = new byte[decryptedBytes.length + decryptedBlock.length];
            System.arraycopy(decryptedBytes, 0, temp, 0, decryptedBytes.length);
            System.arraycopy(decryptedBlock, 0, temp, decryptedBytes.length, decryptedBlock.length);
            decryptedBytes = temp;
        }
        return new String(decryptedBytes);
    }

    /* RSA-ECB-PKCS1 将字符串格式转换为公钥 */
    public static PublicKey stringToPublicKey(String key) throws Exception {
        byte[] keyBytes = Base64Util.base64Decode(key);
        // The string must be Base64 of an X.509 SubjectPublicKeyInfo; any other input makes
        // generatePublic throw InvalidKeySpecException.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /* RSA-ECB-PKCS1 将字符串格式转换为私钥 */
    public static PrivateKey stringToPrivateKey(String key) throws Exception {
        byte[] keyBytes = Base64Util.base64Decode(key);
        // Expects Base64 of a PKCS#8 PrivateKeyInfo; other encodings make generatePrivate throw
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePrivate(spec);
    }

}
