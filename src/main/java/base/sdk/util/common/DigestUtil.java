/*
 * Hashes bytes with SHA-256; CryptoHelper uses the 32-byte result as its AES-256 key.
 */
package base.sdk.util.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    /** SHA-256 of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
