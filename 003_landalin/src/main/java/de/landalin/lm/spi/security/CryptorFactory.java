package de.landalin.lm.spi.security;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

/**
 * Singleton class for a Cryptor
 *
 */
public class CryptorFactory {
	
	private static CryptorFactory instance = new CryptorFactory();

	private Cryptor cryptor;
	private Key privateKey;
	
	public static CryptorFactory getInstance() {
		return instance;
	}
	
	/**
	 * Override this method to return your own implementation of a Cryptor.
	 * 
	 * @return a cryptor instance
	 */
	public synchronized Cryptor getCryptor() {
    if ( cryptor == null ) {
      cryptor = (Cryptor)ServiceLocator.getInstance().getService(Cryptor.class);
      // The key is applied only when it was set before the first call and the cryptor is a
      // BCCryptor; later setPrivateKey calls never reach the cached cryptor.
      if ( privateKey != null && cryptor instanceof BCCryptor ) {
        ((BCCryptor)cryptor).setPrivateKey( getPrivateKey() );
      }
    }
		return cryptor;
	}
  
  /**
   * Assign personal key to the cryptor class
   * @param key the key to use
   */
  public void setPrivateKey( Key key ) {
    this.privateKey = key;
  }
  
  /**
   * Retrieve your own key or use a generated one.
   * @return the assigned key, or a newly generated one
   */
  private Key getPrivateKey() {
    return privateKey != null ? privateKey : generatePrivateKey();
  }
  
  /**
   * Each call creates a new random 128-bit AES key and stores nothing. Needs the "BC" provider to
   * be registered; a missing algorithm or provider becomes a RuntimeException.
   */
  public Key generatePrivateKey() {
    Key key = null;
    try {
      SecureRandom random = new SecureRandom();
      KeyGenerator generator = KeyGenerator.getInstance("AES", "BC"); //$NON-NLS-1$
      generator.init(128, random);
      key = generator.generateKey();
    } 
    catch (NoSuchAlgorithmException nsa ) {
      throw new RuntimeException( nsa );
    }
    catch (NoSuchProviderException ns) {
      throw new RuntimeException( ns );
    }
    return key;
  }
  
}
