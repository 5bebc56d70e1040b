/*
 * Checks the platform login helpers: the token built from a session id, RSA encryption with a
 * public key given as Base64 lines, and the MD5 sign added to request parameters. Each test
 * computes the expected value on its own with the JDK and compares.
 */
package com.rennovel.framework.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovel.framework.data.AppConfig;
import com.rennovel.framework.util.cryptEx.RSAUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.TreeMap;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RennoVelComImplTest {

    @Test
    public void generateTokenIsBase64OfEncryptedSessionGameChannelAndTime() {
        AppConfig.getInstance().setData("rennovel_appid", "10001");

        String token = RennoVelComImpl.generateToken("session-123");

        // The decoded token is four fields joined by &: the encrypted session, the app id set in
        // AppConfig, the channel id and a timestamp of at least nine digits.
        String[] parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split("&");
        assertEquals(4, parts.length);
        // One block of the shipped 1024-bit key.
        assertEquals(128, Base64.getDecoder().decode(parts[0]).length);
        assertEquals("10001", parts[1]);
        assertEquals("10", parts[2]); // indra_channelid in the manifest
        assertTrue(parts[3].matches("\\d{9,}"));
    }

    @Test
    public void rsaEncryptionWithAKeyInLinesDecryptsWithItsPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The same shape as RennoVelPlatformCode.PUBLIC_KEY: Base64 lines ended by \r.
        String key = Base64.getMimeEncoder(64, "\r".getBytes()).encodeToString(pair.getPublic().getEncoded()) + "\r";

        String encrypted = RSAUtil.encryptByPublicKeyFormString("session-123", key);

        // Decrypting with PKCS#1 v1.5 padding and the private key shows the output is that
        // padding's ciphertext, Base64-encoded.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("session-123", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
    }

    @Test
    public void addSignParamSignsTheValuesInKeyOrderPlusTheKey() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roleId", "r1");
        params.put("num", "2");

        RennoVelComImpl.addSignParam(params);

        // The TreeMap orders the keys num then roleId, so the values join to 2r1, followed by
        // xxxx; the sign is that string's MD5 as lowercase hex padded to 32 digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("2r1xxxx".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), params.get("sign"));
    }
}
