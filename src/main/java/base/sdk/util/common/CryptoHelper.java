package base.sdk.util.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the licence data (the app secret, the stored licence file and the server's reply), all
 * sealed with the app key: Base64 of a 16-byte IV followed by AES/CBC/PKCS5Padding ciphertext,
 * the AES-256 key being SHA-256 of the app key's UTF-8 bytes.
 */
public class CryptoHelper {
    private static final CryptoHelper instance = new CryptoHelper();

    public static CryptoHelper getInstance() {
        return instance;
    }

    public String decrypt(String key, String data) throws Exception {
        if (key == null || key.isEmpty() || data == null) {
            throw new IllegalArgumentException("no key or no data");
        }
        byte[] raw = Base64.decode(data.trim(), Base64.DEFAULT);
        if (raw.length <= 16) {
            throw new IllegalArgumentException("data too short");
        }
        byte[] aesKey = DigestUtil.digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Arrays.copyOf(raw, 16)));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }
}
