/*
 * Cryptor built on JCE ciphers: AES for the secure store and for session data, RSA around the
 * session key. seal and open define the byte layout of licenses and requests; the public key is
 * read fresh from the key store on each use, and the session key is made on first need and then
 * reused for every request.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.security.KeyLocatorFactory;
import de.landalin.lm.spi.security.SecureTransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The client's Cryptor. Licenses are sealed by the vendor with the product's private key and read
 * here with the product certificate of the client key store (prefix + "KeyStore.jks" in the
 * application directory, password the salt of the KeyLocator). Requests are sealed with that
 * certificate and this cryptor's session key, which also reads the server's answer. The secure
 * store is encrypted with the KeyLocator's store key.
 */
public class BCCryptor implements Cryptor {

	static {
		// Runs once, when the class loads, so the provider is registered before any cipher here is
		// requested.
		Security.addProvider(new BouncyCastleProvider());
	}

	private static final String RSA = "RSA/ECB/PKCS1Padding";
	/**
	 * No mode or padding given, so the provider's default applies; both sides must use the same.
	 */
	private static final String AES = "AES";

	/**
	 * Holds the key newTransfer hands out as session key; null until set or first generated there,
	 * then kept for all later requests.
	 */
	private Key privateKey;

	public void setPrivateKey(Key privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * A transfer with this cryptor's session key, for reading an answer that came back later, by
	 * mail.
	 */
	public synchronized SecureTransfer newTransfer() {
		// synchronized, so two threads asking at once share one generated key.
		if (privateKey == null) {
			privateKey = CryptorFactory.getInstance().generatePrivateKey();
		}
		return new SecureTransfer(privateKey);
	}

	public byte[] encryptStore(byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, AES, KeyLocatorFactory.getInstance().getKeyLocator().getStoreKey(), data);
	}

	public byte[] decryptStore(byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, AES, KeyLocatorFactory.getInstance().getKeyLocator().getStoreKey(), data);
	}

	public byte[] decryptLicense(byte[] data) {
		// Only the data is returned; the session key recovered from the license is dropped.
		return open(getPublicKey(), data).getData();
	}

	public SecureTransfer encryptRequest(byte[] data) {
		SecureTransfer transfer = newTransfer();
		transfer.setData(seal(getPublicKey(), transfer.getKey(), data));
		return transfer;
	}

	public byte[] decryptResponse(SecureTransfer secureTransfer) {
		// Only AES with the transfer's key: an answer carries no RSA block.
		return crypt(Cipher.DECRYPT_MODE, AES, secureTransfer.getKey(), secureTransfer.getData());
	}

	private PublicKey getPublicKey() {
		DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
		File keyStoreFile = new File(directoryLocator.getApplicationDirectory(), directoryLocator.getFilenamePrefix() + KEY_STORE_FILENAME);
		// The salt as decimal text; a salt of 42 gives the password "42".
		char[] password = Long.toString(KeyLocatorFactory.getInstance().getKeyLocator().getSalt()).toCharArray();
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(in, password);
			// An unknown alias gives a null certificate, and the resulting NullPointerException is
			// wrapped like any other failure.
			return keyStore.getCertificate(CERTIFICATE_ALIAS).getPublicKey();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The session key, encrypted with the RSA key (2 bytes length, then the block), followed by the
	 * data encrypted with the session key.
	 */
	static byte[] seal(Key rsaKey, Key sessionKey, byte[] data) {
		byte[] wrappedKey = crypt(Cipher.ENCRYPT_MODE, RSA, rsaKey, sessionKey.getEncoded());
		byte[] content = crypt(Cipher.ENCRYPT_MODE, AES, sessionKey, data);
		// Example: a 2048-bit RSA key gives a 256-byte block, so the buffer is 2 + 256 + content
		// bytes and starts 0x01 0x00.
		return ByteBuffer.allocate(2 + wrappedKey.length + content.length).putShort((short) wrappedKey.length)
				.put(wrappedKey).put(content).array();
	}

	/**
	 * The reverse of seal with the other key of the RSA pair: a transfer holding the session key and
	 * the opened data.
	 */
	static SecureTransfer open(Key rsaKey, byte[] sealed) {
		// & 0xffff reads the length unsigned, so a block of more than 32767 bytes does not turn
		// negative.
		int length = ByteBuffer.wrap(sealed).getShort() & 0xffff;
		byte[] sessionKey = crypt(Cipher.DECRYPT_MODE, RSA, rsaKey, Arrays.copyOfRange(sealed, 2, 2 + length));
		// The decrypted bytes become the AES key that opens the rest.
		SecureTransfer transfer = new SecureTransfer(new SecretKeySpec(sessionKey, AES));
		transfer.setData(crypt(Cipher.DECRYPT_MODE, AES, transfer.getKey(), Arrays.copyOfRange(sealed, 2 + length, sealed.length)));
		return transfer;
	}

	static byte[] crypt(int mode, String algorithm, Key key, byte[] data) {
		try {
			// A new Cipher per call; any failure, such as a wrong key or bad padding, comes back
			// as a RuntimeException.
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
