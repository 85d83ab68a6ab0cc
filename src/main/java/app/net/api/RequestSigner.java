/*
 * Computes a request signature. The appKey and the decimal timestamp are joined and hashed with
 * MD5 into lowercase hex. That hex string is then signed with HMAC-SHA1, using appSecret as the
 * key, and Base64-encoded. sign returns null if the algorithm is unavailable or the key is
 * rejected.
 */
package app.net.api;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
    // 计算签名
    public String sign(String appKey, String appSecret, long timestamp) {
        try {
            // The long is appended in decimal, e.g. appKey "k" and timestamp 42 hash the text
            // "k42".
            String origin = md5Hex(appKey + timestamp);
            return hmacSha1(origin, appSecret);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String hmacSha1(String data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        byte[] rawHmac = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBase64String(rawHmac);
    }

    public final String md5Hex(String data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexString = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two lowercase hex digits, negative bytes included, so the
            // result is always 32 characters.
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

}
