package com.zenvono.pay.security;

import com.zenvono.pay.utils.Des3Util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

/** Issue 4: Md5Util gives the lowercase hex digest the backend compares (RFC 1321 test values, UTF-8 bytes). */
public class Md5UtilTest {

    @Test
    public void md5MatchesKnownDigests() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", Md5Util.md5("\u4f60\u597d"));
    }

    /** Des3Util: encryptString gives Base64 of triple DES (the provider's default mode) and decryptString reads it back. */
    @Test
    public void des3StringsEncryptAndDecrypt() throws Exception {
        String key = "0123456789abcdefghijklmn";
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        String expected = Base64.getEncoder().encodeToString(cipher.doFinal("hello world".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, Des3Util.encryptString(key, "hello world"));
        assertEquals("hello world", Des3Util.decryptString(key, expected));
    }
}
