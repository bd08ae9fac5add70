/*
 * Caches one Cryptor obtained from the ServiceLocator. If a key was set before that first fetch
 * and the cryptor is a BCCryptor, the factory hands the key over. A key therefore reaches the
 * cryptor only when setPrivateKey runs before the first getCryptor call. Later calls return the
 * cached cryptor untouched.
 */
package de.landalin.lm.spi.security;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class CryptorFactory {
    private static CryptorFactory instance = new CryptorFactory();

    public static CryptorFactory getInstance() {
        return instance;
    }

    private Cryptor cryptor;
    private Key privateKey;

    public synchronized Cryptor getCryptor() {
        if (cryptor == null) {
            cryptor = ServiceLocator.getInstance().getService(Cryptor.class);
            if (privateKey != null) {
                if (cryptor instanceof BCCryptor) {
                    ((BCCryptor) cryptor).setPrivateKey(getPrivateKey());
                }
            }
        }
        return cryptor;
    }

    public void setPrivateKey(Key privateKey) {
        this.privateKey = privateKey;
    }

    private Key getPrivateKey() {
        return privateKey != null ? privateKey : generatePrivateKey();
    }

    /**
     * Builds a fresh 128-bit AES key from a new SecureRandom through the provider registered as
     * BC. A missing algorithm or provider surfaces as an unchecked RuntimeException.
     */
    public Key generatePrivateKey() {
        Key key = null;
        try {
            SecureRandom random = new SecureRandom();
            KeyGenerator generator = KeyGenerator.getInstance("AES", "BC");
            generator.init(128, random);
            key = generator.generateKey();
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchProviderException ex) {
            throw new RuntimeException(ex);
        }
        return key;
    }

}
