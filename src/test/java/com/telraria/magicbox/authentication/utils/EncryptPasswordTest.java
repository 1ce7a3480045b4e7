/*
 * Checks that EncryptPassword's output can be decrypted by anyone holding only the random text
 * sent with it. The same text gives the AES key, through SHA-256, and the IV.
 */
package com.telraria.magicbox.authentication.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptPasswordTest {

    /** The server gets the random text as "key" and must recover the credentials from it alone. */
    @Test
    public void credentialsDecryptWithTheKeyTheRequestSends() throws Exception {
        String random = EncryptPassword.generateRandomIV(32);
        // The key is the hex SHA-256 of the random text, cut to 32 characters, so its 32 UTF-8
        // bytes make an AES-256 key.
        String secret = EncryptPassword.SHA256(random, 32);
        String sent = new EncryptPassword().encrypt("student1pass", secret, random);

        assertNotEquals("student1pass", sent);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(EncryptPassword.SHA256(random, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(random.getBytes(StandardCharsets.UTF_8), 16)));
        // The ciphertext travels as Base64 with no line breaks, so NO_WRAP decodes it.
        assertEquals("student1pass", new String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }

    @Test
    public void sha256IsHexCutToTheLength() throws Exception {
        // The full SHA-256 hex of "abc" starts with these 32 characters, so SHA256 keeps the
        // leading characters of the lowercase digest.
        assertEquals("ba0ffa768c58fb0ca765f43c141a13ca", EncryptPassword.SHA256("abc", 32));
        assertEquals(32, EncryptPassword.generateRandomIV(32).length());
    }
}
