/*
 * Applies activation and deactivation responses delivered as raw bytes instead of over HTTP, using
 * the shared evaluation in AbstractActivator with a new transfer. The configured Cryptor must be a
 * BCCryptor, because newTransfer is reached through a cast.
 */
package de.landalin.lm.impl.activation;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.activation.ActivationFailedException;
import de.landalin.lm.spi.activation.DeactivationFailedException;
import de.landalin.lm.spi.activation.MailActivator;
import de.landalin.lm.spi.activation.TooManyCopiesException;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.CryptorFactory;

import java.io.IOException;

public class MailActivatorImpl  extends AbstractActivator implements MailActivator {

	 @Override
  public void	activate(byte[] response) throws ActivationFailedException, TooManyCopiesException { 
	   try {
		   Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
  		// An IOException from writing the license file becomes CODE_INTERNAL. A serial mismatch
  		// RuntimeException passes through unconverted.
  		evaluateActivationResponse(cryptor, response, ((BCCryptor)cryptor).newTransfer());
	   } catch (IOException e) {
		   throw new ActivationFailedException(ActivationFailedException.CODE_INTERNAL);
	   }
   }
   
	 @Override
   public void	 deactivate(byte[] response) throws DeactivationFailedException {
		   try {
			   Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
	  		// Any RuntimeException, including a serial mismatch or a failed cast, is converted to
	  		// DeactivationFailedException. A failed file write is already ignored inside
	  		// evaluateDeactivationResponse.
	  		evaluateDeactivationResponse(cryptor, response, ((BCCryptor) cryptor).newTransfer());
		   } catch (RuntimeException e) {
			   throw new DeactivationFailedException(ActivationFailedException.CODE_INTERNAL);
		   }
	   }
	}
