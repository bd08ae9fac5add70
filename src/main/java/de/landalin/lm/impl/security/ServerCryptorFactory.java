/*
 * Keeps one process-wide factory that fetches a ServerCryptor from ServiceLocator on first use and
 * then returns the same one.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

public class ServerCryptorFactory {
	private static ServerCryptorFactory instance = new ServerCryptorFactory();
	private ServerCryptor serverCryptor;
	
	public static ServerCryptorFactory getInstance(){
		return instance;
	}
	
	/**
	 * Synchronized so concurrent first calls perform only one lookup. A null result is not cached,
	 * so the next call looks up again.
	 */
	public synchronized ServerCryptor getServerCryptor(){
		if ( serverCryptor == null ){
			serverCryptor =  ServiceLocator.getInstance().getService(ServerCryptor.class);
		}
		return serverCryptor;

	}

	
}
