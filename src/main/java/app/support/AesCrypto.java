/*
 * Encrypts a string with AES in ECB mode and returns the ciphertext as lower-case hex through
 * EncodeUtil.
 */
package app.support;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import base.sdk.util.common.EncodeUtil;

/**
 * 密码加密：AES/ECB/PKCS5Padding，密钥为 auth/getkey 返回字符串的 UTF-8 字节，输出小写十六进制
 */
public final class AesCrypto {

    private AesCrypto() {}

    public static String encryptToHex(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws; that exception is
            // rethrown as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return EncodeUtil.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
