/*
 * Activates from response bytes supplied by the caller rather than fetched here, passing them to
 * the base class's activation evaluation together with a new transfer.
 */
package de.landalin.lm.impl.activation;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.activation.ActivationFailedException;
import de.landalin.lm.spi.activation.MailActivator;
import de.landalin.lm.spi.activation.TooManyCopiesException;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.security.SecureTransfer;

import java.io.IOException;

public class MailActivatorImpl extends AbstractActivator implements MailActivator {

	public MailActivatorImpl() {
		
	}
	
	@Override
	public void activate(byte[] license) throws ActivationFailedException, TooManyCopiesException {
		try {
			Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
			// The cast requires the factory's Cryptor to be a BCCryptor; any other implementation
			// fails with an uncaught ClassCastException.
			SecureTransfer transfer = ((BCCryptor) cryptor).newTransfer();
			evaluateActivationResponse(cryptor,license,transfer);
		} catch(IOException e) {
			throw new ActivationFailedException(ActivationFailedException.CODE_INTERNAL);
		}
	}	

}
