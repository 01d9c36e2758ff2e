package com.quavivik.hjdecrypt.sdk;

import com.quavivik.hjdecrypt.sdk.model.JNIDecryptModel;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the courseware decrypt SDK (a native library that cannot be had), written from its
 * callers (CoursewareDecrypt) and the stand-in server (OcsEndpoints): generatePubKey makes an RSA
 * key pair and hands out the public key, which the server uses to wrap a fresh AES key (the
 * cipherKey header); doDecrypt unwraps that key with the private key kept here and opens the
 * AES-GCM text (Base64 of a 12-byte IV and the cipher text). Private keys live as long as the
 * process. Both change the given model in place and return it.
 */
public class HJDecrypt {

    /** errorCode of a text that cannot be decrypted with the model's keys. */
    public static final int ERROR_DECRYPT = -1;

    public static final String KEY_WRAP = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    public static final String CONTENT_CIPHER = "AES/GCM/NoPadding";

    private static final HJDecrypt INSTANCE = new HJDecrypt();

    private final Map<String, PrivateKey> privateKeys = new ConcurrentHashMap<>();

    public static HJDecrypt getInstance() {
        return INSTANCE;
    }

    public JNIDecryptModel generatePubKey(JNIDecryptModel model) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            model.pubKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
            privateKeys.put(model.pubKey, pair.getPrivate());
            model.errorCode = 0;
        } catch (Exception e) {
            model.errorCode = ERROR_DECRYPT;
        }
        return model;
    }

    public JNIDecryptModel doDecrypt(JNIDecryptModel model) {
        try {
            Cipher unwrap = Cipher.getInstance(KEY_WRAP);
            unwrap.init(Cipher.DECRYPT_MODE, privateKeys.get(model.pubKey));
            byte[] contentKey = unwrap.doFinal(Base64.getDecoder().decode(model.key));
            byte[] sealed = Base64.getDecoder().decode(model.encrypt);
            Cipher open = Cipher.getInstance(CONTENT_CIPHER);
            open.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            model.ming = new String(open.doFinal(Arrays.copyOfRange(sealed, 12, sealed.length)), StandardCharsets.UTF_8);
            model.errorCode = 0;
        } catch (Exception e) {
            model.ming = null;
            model.errorCode = ERROR_DECRYPT;
        }
        return model;
    }
}
