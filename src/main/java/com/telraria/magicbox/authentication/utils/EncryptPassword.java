package com.telraria.magicbox.authentication.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts credentials for the token requests: AES/CBC/PKCS5Padding, the key being the UTF-8 bytes
 * of SHA256(random, 32) and the IV the first 16 bytes of the random text, which the request sends
 * as "key"; the result is Base64 without line breaks.
 */
public class EncryptPassword {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** A random alphanumeric text of the given length. */
    public static String generateRandomIV(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }

    /** The lower-case hex SHA-256 of the text, cut to the given length. */
    public static String SHA256(String text, int length) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return length > hex.length() ? hex.toString() : hex.substring(0, length);
    }

    public String encrypt(String text, String key, String iv) throws Exception {
        byte[] ivBytes = new byte[16];
        byte[] ivText = iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(ivText, 0, ivBytes, 0, Math.min(ivText.length, ivBytes.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ivBytes));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
