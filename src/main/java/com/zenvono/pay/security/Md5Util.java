/*
 * Hashes a string with MD5 and returns the digest as lowercase hex; nothing is kept between calls.
 */
package com.zenvono.pay.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 32 lowercase hex characters of the MD5 of the UTF-8 bytes.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. The masks stop negative
                // bytes from sign-extending and keep leading zeros, so byte 0x0A gives "0a".
                hex.append(Character.forDigit((b & 0xF0) >> 4, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only rewraps a checked exception as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
