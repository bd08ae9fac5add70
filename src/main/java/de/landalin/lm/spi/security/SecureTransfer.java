/*
 * Holds the session key, fixed at construction, and a data array that is replaced as the exchange
 * moves on from request to response.
 */
package de.landalin.lm.spi.security;

import java.security.Key;

/**
 * One request/response exchange: the data in its current form and the session key that the
 * request was sealed with, which is needed again to read the answer.
 */
public class SecureTransfer {

    private byte[] data;
    private Key key;

    public SecureTransfer(Key key) {
        this.key = key;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // The array is stored as given, not copied.
        this.data = data;
    }

    public Key getKey() {
        return key;
    }

}
