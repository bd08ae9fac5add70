/*
 * Server side of the license exchange. decryptRequest opens a sealed request with the product's
 * private key and returns a SecureTransfer that holds the session key. encryptResponse then
 * AES-encrypts whatever data that transfer holds with the same key, so it must follow
 * decryptRequest on the same transfer. encryptLicense passes license data to BCCryptor.seal with
 * the private key and a key from CryptorFactory.generatePrivateKey. Every call reloads the private
 * key from the key store file.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.spi.product.Product;
import de.landalin.lm.spi.product.ProductFactory;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.security.SecureTransfer;
import de.landalin.lm.spi.security.ServerCryptor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The vendor's and the licence server's cryptor. It works with the current product's private key,
 * kept in the server key store under the alias product.name with the password product.key, and is
 * the counterpart of BCCryptor.
 */
public class ServerBCCryptor extends KeyStoreBuilder implements ServerCryptor {

	static {
		// Runs once when the class loads, so the "BC" lookups here and in generateRSAKeyPair find
		// the provider. addProvider has no effect if a provider of that name is already installed.
		Security.addProvider(new BouncyCastleProvider());
	}

	public byte[] encryptLicense(byte[] data) {
		return BCCryptor.seal(getPrivateKey(), CryptorFactory.getInstance().generatePrivateKey(), data);
	}

	public SecureTransfer decryptRequest(byte[] data) {
		return BCCryptor.open(getPrivateKey(), data);
	}

	public byte[] encryptResponse(SecureTransfer secureTransfer) {
		return BCCryptor.crypt(Cipher.ENCRYPT_MODE, "AES", secureTransfer.getKey(), secureTransfer.getData());
	}

	private Key getPrivateKey() {
		Product product = ProductFactory.getInstance().getProduct();
		try (InputStream in = new FileInputStream(getKeyStoreFile())) {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(in, "JalleZo".toCharArray());
			// The alias is product.name and the key password is product.key. An unknown alias
			// makes getKey return null rather than throw, while a missing file or wrong password
			// becomes a RuntimeException.
			return keyStore.getKey(product.getProperty(Product.PRODUCT_NAME), product.getProperty(Product.PRODUCT_KEY).toCharArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
