/*
 * Gives MD5 hashing to lowercase hex and DES/ECB decryption of hex text. Both methods catch every
 * exception, log it, and return an empty string.
 */
package com.brireren.sdk.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加解密工具
 */
public class DesTool {

    /**
     * MD5，小写十六进制
     */
    public static String Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
                // digits; for example, -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("md5 error: " + e.getMessage());
            return "";
        }
    }

    /**
     * DES解密十六进制密文，解不开时返回空字符串
     */
    public static String decrypt(String hex, String key) {
        try {
            // Integer division drops an odd last character; for example, "0a1" gives one byte,
            // 0x0a.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // A non-hex pair makes parseInt throw, which the catch turns into an empty string.
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of the key; a key shorter than 8 bytes throws, so
            // decrypt returns an empty string.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("decrypt error: " + e.getMessage());
            return "";
        }
    }
}
