package com.bratador.trakomtransport.others.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text, used for the request and reply bodies while
 * Const.IS_ENCRYPTION_ENABLED is on. The key is the text from SHA256(secret, 32): 32 characters,
 * so AES-256. The key is cut or zero-padded to 32 bytes and the IV to 16 bytes, so an empty IV
 * means a zero IV.
 */
public class CryptLib {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The lower-case hex SHA-256 digest of text, cut to length characters (64 at most).
     */
    public static String SHA256(String text, int length) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return length < hex.length() ? hex.substring(0, length) : hex.toString();
    }

    /**
     * Encrypts plainText and returns it as Base64 (no line breaks).
     */
    public String encrypt(String plainText, String key, String iv) throws GeneralSecurityException {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 cipherText made by encrypt with the same key and IV.
     */
    public String decrypt(String cipherText, String key, String iv) throws GeneralSecurityException {
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(decrypted, UTF_8);
    }

    private Cipher getCipher(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 32), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF_8), 16));
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
