package com.telraria.magicbox.common.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Decrypts a product's encrypted content file with the product's content key. File format: a
 * 16-byte IV followed by AES/CBC/PKCS5Padding cipher text, the AES key being the SHA-256 of the
 * content key text (as in AESCrypt).
 */
public class FileDecryptionManager {

    public void decrypt(File encryptedFile, File decryptedFile, String key) throws GeneralSecurityException, IOException {
        try (InputStream in = new FileInputStream(encryptedFile)) {
            byte[] iv = new byte[16];
            int read = 0;
            while (read < iv.length) {
                int n = in.read(iv, read, iv.length - read);
                if (n < 0) {
                    throw new IOException("Encrypted file too short: " + encryptedFile);
                }
                read += n;
            }
            Cipher cipher = AESCrypt.decryptCipher(key, iv);
            try (OutputStream out = new FileOutputStream(decryptedFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    byte[] plain = cipher.update(buffer, 0, n);
                    if (plain != null) {
                        out.write(plain);
                    }
                }
                out.write(cipher.doFinal());
            }
        }
    }
}
