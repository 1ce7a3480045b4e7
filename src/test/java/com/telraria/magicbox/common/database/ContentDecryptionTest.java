/*
 * Builds encrypted data in the content format and checks that the app's decryptors reverse it.
 * AESCrypt and SqliteEncryDecryHandler turn the Base64 product key back into plain text.
 * FileDecryptionManager then uses that text to decrypt a content file into a second file. The
 * private encrypt helper is the only producer of encrypted data here. The two keys are chained,
 * because the product key is itself encrypted under the tenant key.
 */
package com.telraria.magicbox.common.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The content key chain: a product's key arrives encrypted with the tenant key and opens the
 * product's encrypted content file.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDecryptionTest {

    /**
     * A fresh folder for each test, removed afterwards, so file names such as 42.epub cannot
     * collide between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The content format: a 16-byte IV, then AES/CBC/PKCS5 with the SHA-256 of the key text. */
    private static byte[] encrypt(String key, byte[] plain) throws Exception {
        // A fixed IV of 0, 7, 14 … 105 makes the output repeatable. Decryptors must take the IV
        // from the file's first 16 bytes, not from a fixed value.
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = (byte) (i * 7);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key text is hashed with SHA-256, so a key of any length becomes 32 bytes, an AES-256
        // key.
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    @Test
    public void productKeyFromTheServerDecryptsTheContentFile() throws Exception {
        String tenantKey = "tenant-public-key";
        String productKey = "product-42-key";
        // The product key encrypted under the tenant key and Base64-encoded, the text form the
        // decryptors take.
        String storedKey = Base64.getEncoder().encodeToString(encrypt(tenantKey, productKey.getBytes(StandardCharsets.UTF_8)));
        // 20000 bytes is exactly 1250 blocks, so PKCS5 adds a full padding block. The file is 16
        // bytes of IV plus 20016 bytes of ciphertext. Each content byte is i cut to 8 bits, so the
        // pattern repeats every 256 bytes.
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File encrypted = tmp.newFile("42.epub.enc");
        Files.write(encrypted.toPath(), encrypt(productKey, content));
        File decrypted = tmp.newFile("42.epub");

        String key = AESCrypt.decrypt(tenantKey, storedKey);
        new FileDecryptionManager().decrypt(encrypted, decrypted, key);

        assertEquals(productKey, key);
        // Both string decryptors must agree on the same input.
        assertEquals(key, SqliteEncryDecryHandler.decrypt(tenantKey, storedKey));
        assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));
    }

    @Test
    public void wrongKeyFailsWithASecurityError() throws Exception {
        File encrypted = tmp.newFile("7.pdf.enc");
        // With these fixed keys and IV, decrypting under "wrong" garbles the last block and fails
        // the padding check, raising a GeneralSecurityException.
        Files.write(encrypted.toPath(), encrypt("right", "%PDF-1.4 page".getBytes(StandardCharsets.UTF_8)));
        try {
            new FileDecryptionManager().decrypt(encrypted, tmp.newFile("7.pdf"), "wrong");
            // Reached only if decrypt returns normally.
            fail("decrypted with the wrong key");
        } catch (GeneralSecurityException expected) {
        }
    }
}
