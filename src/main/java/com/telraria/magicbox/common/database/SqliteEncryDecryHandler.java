package com.telraria.magicbox.common.database;

import java.security.GeneralSecurityException;

/**
 * The decryption used below Android 9; it reads the same format as AESCrypt.
 */
public class SqliteEncryDecryHandler {

    public static String decrypt(String key, String encryptedText) throws GeneralSecurityException {
        return AESCrypt.decrypt(key, encryptedText);
    }
}
