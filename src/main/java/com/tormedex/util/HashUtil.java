/*
 * Hashes text as SHA-1 over its UTF-8 bytes and returns a fixed-width lower-case hex string.
 */
package com.tormedex.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-1 of the text, as 40 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, sha) reads the digest as positive, and %040x pads with zeros so a
            // digest starting with zero bytes still gives 40 digits.
            return String.format("%040x", new BigInteger(1, sha));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
