package com.zenvono.pay.utils;

import com.zenvono.pay.codec.Base64Codec;

public abstract class CryptoBase {

    /**
     * The data uses the platform default charset and the key uses enc. Any exception is swallowed
     * and null is returned.
     */
    public final String encrypt(final String data, final String key,
            final String enc) {
        try {
            return Base64Codec.encode(encryptBytes(
                    data.getBytes(), key.getBytes(enc)));
        } catch (final Exception e) {
        }
        return null;
    }

    public final String decrypt(final String data, final String key,
            final String enc) {
        // The data is the Base64 text encrypt returns and the key uses enc, as in encrypt. Failures
        // are logged and return null.
        try {
            final byte[] data1 = Base64Codec.decode(data);
            return new String(decryptBytes(
                    data1, key.getBytes(enc)),
                    enc);
        } catch (final Exception e) {
            LogUtil.e("SecurityUtil", e.toString());
        }
        return null;
    }

    protected abstract byte[] encryptBytes(byte[] data, byte[] key);
    protected abstract byte[] decryptBytes(byte[] data, byte[] key);

}
