package com.telraria.magicbox.common.database;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the texts the server sends encrypted: a product's content key (with the key of the
 * GetAESKey service) and the PDF viewer's licence key (with the app id). Format: Base64 of a
 * 16-byte IV followed by AES/CBC/PKCS5Padding cipher text, the AES key being the SHA-256 of the
 * key text.
 */
public class AESCrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    static Cipher decryptCipher(String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        return cipher;
    }

    public static String decrypt(String key, String encryptedText) throws GeneralSecurityException {
        byte[] data = Base64.decode(encryptedText, Base64.DEFAULT);
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted text too short");
        }
        Cipher cipher = decryptCipher(key, Arrays.copyOfRange(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String decPdftronLicenseKey(String licenseKey, String appId) throws GeneralSecurityException {
        return decrypt(appId, licenseKey);
    }
}
