/*
 * Turns bytes into lower-case hex, two characters per byte.
 */
package base.sdk.util.common;

public class EncodeUtil {
    /** Lower-case hex of the bytes. */
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // e.g. byte -1 is 0xff: masking removes the sign extension, so both nibbles are 15 and
            // give "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
