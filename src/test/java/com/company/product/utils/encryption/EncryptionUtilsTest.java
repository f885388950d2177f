/*
 * Checks password-based encryption round trips with a fixed salt and cipher name, that a wrong
 * password or an unknown cipher raises EncryptionException, and that preshared key derivation
 * gives the same 64 bytes for the same inputs.
 */
package com.company.product.utils.encryption;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EncryptionUtilsTest {

    private static final String CIPHER = "PBEWithMD5AndDES";

    /**
     * Eight bytes, the salt length this PBE algorithm takes.
     */
    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8};

    @Test
    void pbeRoundTrip() throws Exception {
        byte[] plain = "secret text".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = EncryptionUtils.encrypt(plain, SALT, CIPHER, "password");
        assertArrayEquals(plain, EncryptionUtils.decrypt(encrypted, SALT, CIPHER, "password"));

        // Both a wrong password and an unknown cipher name surface as EncryptionException rather
        // than as a JCA exception.
        assertThrows(EncryptionException.class, () -> EncryptionUtils.decrypt(encrypted, SALT, CIPHER, "wrong"));
        assertThrows(EncryptionException.class, () -> EncryptionUtils.encrypt(plain, SALT, "NoSuchCipher", "password"));
    }

    @Test
    void presharedKeyIs64Bytes() throws Exception {
        byte[] key = EncryptionUtils.generatePresharedKey("0f8fad5b-d9cb-469f-a165-70867728950e", "password");
        assertEquals(64, key.length);
        assertArrayEquals(key, EncryptionUtils.generatePresharedKey("0f8fad5b-d9cb-469f-a165-70867728950e", "password"));
    }
}
