package com.company.product.utils.encryption;

/**
 * Checked, so callers of EncryptionUtils must handle or declare a failed encryption, decryption or key derivation.
 */
public class EncryptionException extends Exception {

    public EncryptionException() {
        super();
    }

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncryptionException(Throwable cause) {
        super(cause);
    }

}
