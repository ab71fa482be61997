/*
 * Encrypts and decrypts byte arrays for the SDK with AES-GCM, and returns null instead of throwing
 * on any failure. The encode and decode methods share one cipher setup. The stored layout is the
 * 12-byte IV followed by the ciphertext and its tag.
 */
package ru.pelraro.mrgservice;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed encoding of the SDK's stored data: AES-GCM under the SHA-256 of the key, with a random IV
 * in front.
 */
public final class MRGS {
    private static final int IV_LENGTH = 12;

    private MRGS() {
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Hashing the key gives a 32-byte AES key whatever the key's length.
        SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
        // A 128-bit tag is appended on encrypt and checked on decrypt.
        cipher.init(mode, secret, new GCMParameterSpec(128, iv));
        return cipher;
    }

    public static byte[] encode(byte[] data, byte[] key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on every call, so encoding the same data twice gives different
            // bytes; decode reads the IV back from the front.
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // Example: 5 data bytes seal to 5 plus 16 tag bytes, giving 12 + 21 = 33 bytes in all.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
            return result;
        } catch (Exception e) {
            MRGSLog.error(e);
            return null;
        }
    }

    /**
     * Null when the key or the data is wrong; logs why unless silent.
     */
    public static byte[] decode(byte[] data, byte[] key, boolean silent) {
        try {
            // Shorter input cannot hold an IV. A null array also ends up in the catch below,
            // through the NullPointerException on this line.
            if (data.length < IV_LENGTH) {
                throw new IllegalArgumentException("data too short");
            }
            // A wrong key or altered bytes fail the tag check in doFinal, which lands in the catch
            // and gives null.
            return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            if (!silent) {
                MRGSLog.error("MRGS can not decode: " + e);
            }
            return null;
        }
    }
}
