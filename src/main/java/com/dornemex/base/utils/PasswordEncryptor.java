package com.dornemex.base.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a password or code for the server with a key made from the account: AES of the text
 * under the MD5 of the account, in Base64.
 */
public class PasswordEncryptor {

    public static String encrypt(String account, String text) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(account.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
