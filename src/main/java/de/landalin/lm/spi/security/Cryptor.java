/*
 * Declares client-side byte transforms: store encryption and decryption, license decryption, and
 * request and response handling through SecureTransfer. It also fixes the key store file name and
 * alias names.
 */
package de.landalin.lm.spi.security;

public interface Cryptor {

    public final static String KEY_STORE_FILENAME = "KeyStore.jks";
    public final static String CA_ALIAS = "ca";
    public final static String CERTIFICATE_ALIAS = "public";

    public byte[] encryptStore(byte[] data);

    public byte[] decryptStore(byte[] data);

    public byte[] decryptLicense(byte[] data);

    public SecureTransfer encryptRequest(byte[] data);

    public byte[] decryptResponse(SecureTransfer secureTransfer);

}
