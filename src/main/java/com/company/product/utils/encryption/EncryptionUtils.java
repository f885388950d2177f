/*
 * Password-based encryption helpers built on the JCE. encrypt and decrypt both build their cipher
 * through createCipher, so decryption only succeeds with the same salt, algorithm name and
 * password that were used for encryption. Every failure reaches the caller as an
 * EncryptionException. generatePresharedKey works separately and derives raw key bytes with
 * PBKDF2.
 */
package com.company.product.utils.encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class EncryptionUtils {

    /**
     * Changing either iteration count changes the derived keys, so data or keys produced with the
     * old value can no longer be reproduced.
     */
    private final static int CIPHER_ITERATION_COUNT = 20;
    private final static int PRESHARED_KEY_ITERATION_COUNT = 50005;

    public static byte[] encrypt(byte[] plain, byte[] salt, String cipherName, String password) throws EncryptionException {
        try {
            Cipher pbeCipher = createCipher(Cipher.ENCRYPT_MODE, salt, cipherName, password);
            return pbeCipher.doFinal(plain);
        }
        catch (Throwable t) {
            throw new EncryptionException(t);
        }
    }

    public static byte[] decrypt(byte[] encrypted, byte[] salt, String cipherName, String password) throws EncryptionException {
        try {
            Cipher pbeCipher = createCipher(Cipher.DECRYPT_MODE, salt, cipherName, password);
            return pbeCipher.doFinal(encrypted);
        }
        catch (Throwable t) {
            throw new EncryptionException(t);
        }
    }

    /**
     * The name must be a PBE algorithm that both SecretKeyFactory and Cipher recognise under the
     * same name. The salt and the iteration count go into the cipher parameters, not the key spec,
     * and a null password throws NullPointerException.
     */
    public static Cipher createCipher(int mode, byte[] salt, String name, String password)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException {

        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, CIPHER_ITERATION_COUNT);
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance(name);
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance(name);
        pbeCipher.init(mode, pbeKey, pbeParamSpec);
        return pbeCipher;
    }

    /**
     * Derives a 512-bit (64-byte) key. The salt is the uuid's bytes in the platform default
     * charset, so the same uuid and password always give the same key on the same platform.
     */
    public static byte[] generatePresharedKey(String uuid, String password) throws EncryptionException {
        try {
            byte[] salt = uuid.getBytes();
            int dkLen = 512;

            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, PRESHARED_KEY_ITERATION_COUNT, dkLen);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512");
            return factory.generateSecret(spec).getEncoded();
        }
        catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

}
