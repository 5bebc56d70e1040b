package com.rennovel.framework.util.cryptEx;

import android.util.Base64;

import com.rennovel.framework.util.RennoVelLog;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    private static final String TAG = RSAUtil.class.getSimpleName();

    /**
     * Encrypts the UTF-8 bytes of data with an X.509 RSA public key given as Base64 text (line
     * breaks allowed), PKCS#1 padding, block by block when data is longer than one block. Returns
     * the cipher text as one line of Base64, or "" when the key or the encryption fails.
     */
    public static String encryptByPublicKeyFormString(String data, String key) {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding takes 11 bytes of each block.
            int block = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length || offset == 0; offset += block) {
                out.write(cipher.doFinal(plain, offset, Math.min(block, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            RennoVelLog.e(TAG, "encryptByPublicKeyFormString: " + e);
            return "";
        }
    }
}
