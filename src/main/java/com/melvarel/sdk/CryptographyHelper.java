/*
 * Provides AES decryption of Base64 text with a key derived from a shared string, and builds
 * short-lived HS256 JSON Web Tokens for requests to the platform. An instance must call
 * initDecryption before decrypt. Without it, or after initialising with an empty key or IV,
 * decrypt returns its input unchanged. Token creation is static and shares no state with the
 * cipher.
 */
package com.melvarel.sdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class CryptographyHelper {

    /**
     * Set only by initDecryption, and null when no usable key and IV were given.
     */
    private Cipher cipher;

    public CryptographyHelper() {
    }

    /**
     * Initializes the decryption algorithm with the given key and IV.
     *
     * @param keyHash The key, hashed with SHA-256 to build the AES key.
     * @param iv      The IV needed to initialize the decryption algorithm.
     * @throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException If for some reason, the initialization fails.
     */
    public final void initDecryption(String keyHash, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (keyHash == null || keyHash.isEmpty() || iv == null || iv.isEmpty()) {
            cipher = null;
            SMLog.d("SM_SDK", "Attempting to initialize AES decryption with null or empty key or IV");
        } else {
            // SHA-256 of the key's ASCII bytes always yields 32 bytes, so the AES key is 256 bits
            // whatever the key length. The IV must decode to 16 bytes for CBC, or init throws
            // InvalidAlgorithmParameterException.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyHash.getBytes("US-ASCII")), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP));
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            SMLog.i("SM_SDK", "AES decryption correctly initialized");
        }
    }

    /**
     * Tries to decrypt the given string.
     * If the cipher is not initialized, returns the given string.
     *
     * @return The decrypted string, or the given string if the cipher is not initialized.
     * @throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException If for some reason, the decryption fails.
     */
    public final String decrypt(String s) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        String result;

        // After doFinal the cipher returns to its initialised state, so the same instance can
        // decrypt several strings with the same key and IV.
        if (cipher != null) {
            byte[] encryptedContent = Base64.decode(s, Base64.NO_WRAP);
            result = new String(cipher.doFinal(encryptedContent), "UTF-8");
            SMLog.i("SM_SDK", "AES decryption successful!");
        } else {
            SMLog.d("SM_SDK", "Attempting AES decryption without initializing first. The encrypted string will be returned.");
            result = s;
        }

        return result;
    }

    /**
     * Returns "header.payload.signature", each part Base64url without padding. If any step throws,
     * the error is logged and an empty string is returned.
     */
    public static String createJsonWebToken(String secretKey, String audience, String url, String method) {
        String base64UrlEncodedHeader;
        String base64UrlEncodedPayload;
        String base64UrlEncodedToken = "";
        int iat;
        int exp;

        try {
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");

            GsonBuilder gsonBuilder = new GsonBuilder();
            // Null audience, url or method are written as JSON null rather than left out of the
            // payload.
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();

            HashMap<String, Object> header = new HashMap<>();
            HashMap<String, Object> payload = new HashMap<>();

            //Header
            header.put("alg", "HS256");

            //Payload
            int currentSeconds = (int) (System.currentTimeMillis() / 1000);
            // Clock-skew allowance: the token is valid from 60 s before now to 120 s after.
            // Example: at 1,000,000 s, nbf and iat are 999,940 and exp is 1,000,120.
            iat = currentSeconds - 60;
            exp = currentSeconds + 2 * 60;

            payload.put("iss", SMManager.VERSION_LIB);
            payload.put("aud", audience);
            payload.put("nbf", iat);
            payload.put("iat", iat);
            payload.put("exp", exp);
            payload.put("url", url);
            payload.put("method", method);

            base64UrlEncodedHeader = Base64.encodeToString(gson.toJson(header).getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            base64UrlEncodedPayload = Base64.encodeToString(gson.toJson(payload).getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

            // The signature covers these exact bytes, so the order of keys within the HashMap does
            // not affect validity.
            String rawToken = base64UrlEncodedHeader + '.' + base64UrlEncodedPayload;

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            sha256_HMAC.init(key);

            //Signature
            String base64UrlEncodedSignature = Base64.encodeToString(sha256_HMAC.doFinal(rawToken.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

            //Token
            base64UrlEncodedToken = rawToken + '.' + base64UrlEncodedSignature;
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Cannot create the Json Web Token required to communicate with the platform", e);
        }

        return base64UrlEncodedToken;
    }
}
