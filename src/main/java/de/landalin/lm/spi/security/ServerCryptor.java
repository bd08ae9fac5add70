/*
 * Declares the server side: license encryption, request decryption into a SecureTransfer and
 * response encryption.
 */
package de.landalin.lm.spi.security;

public interface ServerCryptor {

    public final static String SERVER_KEY_STORE_FILENAME = "KeyStore.jks";

    public byte[] encryptLicense(byte[] data);

    public SecureTransfer decryptRequest(byte[] data);

    public byte[] encryptResponse(SecureTransfer secureTransfer);
}
