/*
 * Triple-DES encryption and decryption through the JCE "DESede" cipher. The byte methods override
 * CryptoBase, and the static string helpers delegate to the inherited encrypt and decrypt with
 * UTF-8. Every failure returns null instead of throwing.
 */
package com.zenvono.pay.utils;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Des3Util extends CryptoBase {

    @SuppressLint("TrulyRandom")
    @Override
    public final byte[] encryptBytes(byte[] plainBytes, byte[] key) {
        try {
            // Key bytes are used directly; a key the provider rejects makes init throw, which is
            // caught, so null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(key,
                    "DESede");
            // Only the algorithm name is given, so mode and padding are the provider's defaults;
            // decryptBytes uses the same string so both sides match.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(plainBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final byte[] decryptBytes(byte[] encryptBytes, byte[] key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key,
                    "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(encryptBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The key comes first, then the plaintext; any exception gives null.
     */
    public static final String encryptString(String keyCode, String decryptStr) {
        try {
            Des3Util td = new Des3Util();
            LogUtil.i("Des3Util", "5555555555555555555555555");
            String result = td.encrypt(decryptStr, keyCode, "UTF-8");
            LogUtil.i("Des3Util", "66666666666666666666666");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String decryptString(String keyCode, String encryptStr) {
        try {
            Des3Util td = new Des3Util();
            return td.decrypt(encryptStr, keyCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
