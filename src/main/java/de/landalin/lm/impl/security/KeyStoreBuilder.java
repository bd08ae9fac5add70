/*
 * Gives the vendor's key tools two shared services: the server key store file inside the directory
 * the directory locator reports, and new RSA key pairs. generateRSAKeyPair needs the "BC" provider
 * to be registered first, which ServerBCCryptor does in its static block. If no provider of that
 * name is installed, getInstance throws NoSuchProviderException.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.security.ServerCryptor;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * Base of the vendor's key tools: where the server key store lies and how new key pairs are made.
 */
public class KeyStoreBuilder {

	/**
	 * The server key store, KeyStore.jks in the license manager directory.
	 */
	public File getKeyStoreFile() {
		File directory = DirectoryLocatorFactory.getInstance().getDirectoryLocator().getLicenseManagerDirectory();
		return new File(directory, ServerCryptor.SERVER_KEY_STORE_FILENAME);
	}

	/**
	 * A new 2048-bit RSA key pair from the "BC" provider.
	 */
	public KeyPair generateRSAKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
		generator.initialize(2048, new SecureRandom());
		return generator.generateKeyPair();
	}
}
