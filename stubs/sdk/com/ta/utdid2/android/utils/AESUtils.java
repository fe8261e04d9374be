// Stand-in for the UTDID AES helper: AES-128/CBC with a random IV, keyed by the SHA-256 of the
// key string; the cipher text is hex (IV first), so surrounding whitespace is ignored on decrypt.
package com.ta.utdid2.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(UTF8));
        StringBuilder hex = new StringBuilder();
        for (byte b : iv) {
            hex.append(String.format("%02x", b & 0xff));
        }
        for (byte b : body) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        String hex = cipherText.trim();
        byte[] all = new byte[hex.length() / 2];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] iv = Arrays.copyOfRange(all, 0, 16);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(all, 16, all.length - 16);
        return new String(plain, UTF8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
