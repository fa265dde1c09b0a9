package com.sylelin.tic.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the password that Global keeps after login (Base64 of AES/ECB/PKCS5Padding, with the
 * app's own key).
 */
public class AESUtil {
    private static final String KEY_SEED = "com.sylelin.tic.pyb";

    public static String encrypt(String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
