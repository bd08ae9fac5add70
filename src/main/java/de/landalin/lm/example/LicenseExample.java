/*
 * main turns the arguments into fields, fixes the session key in the cryptor, then registers this
 * object and a printing state listener before starting one use case. Every license event comes
 * back through handleLicenseEvent, which answers it from the fields, sets flow control where a
 * choice is needed and prints one line. The serial number is used up by whichever event takes it
 * first.
 */
package de.landalin.lm.example;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseProcessorFactory;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.LicenseStateServerFactory;
import de.landalin.lm.spi.license.event.ActivationFailedEvent;
import de.landalin.lm.spi.license.event.ActivationMailData;
import de.landalin.lm.spi.license.event.ActivationOptionEvent;
import de.landalin.lm.spi.license.event.DeactivationFailedEvent;
import de.landalin.lm.spi.license.event.InvalidSerialNumberEvent;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.OnlineActivationEvent;
import de.landalin.lm.spi.license.event.OnlineDeactivationEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;
import de.landalin.lm.spi.license.event.TestLicenseActiveEvent;
import de.landalin.lm.spi.license.event.TooManyActivationsEvent;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.userData.UserData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.Security;
import java.text.SimpleDateFormat;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The host application in short: it answers the license events from its arguments, runs one use
 * case and prints each event and the license state. Run it in the folder that holds resource/Picchi
 * (PicchiKeyStore.jks, Picchi.properties, bootstat.dat) and tmp/:
 *
 * LicenseExample [use case: 1 validation (default), 2 activation, 3 deactivation] [serial number|-]
 * [licence server URL|-] [file with a mail response]
 *
 * The session key that seals its requests, and so opens the answers mailed back, is kept in
 * tmp/session.key from the first run on.
 */
public class LicenseExample implements LicenseListener {

	/**
	 * Cleared once given to an event, so no later event gets it again.
	 */
	private String serialNumber;
	private String url;
	private String mailResponse;

	public static void main(String[] args) throws Exception {
		LicenseExample example = new LicenseExample();
		// args[0] is the use case; positions 1 to 3 go through argument, so "-" or a missing
		// position leaves the field null.
		example.serialNumber = argument(args, 1);
		example.url = argument(args, 2);
		String mailFile = argument(args, 3);
		if (mailFile != null) {
			// ISO-8859-1 maps every byte to one char, so the file's bytes reach the event
			// unchanged as text.
			example.mailResponse = new String(Files.readAllBytes(Paths.get(mailFile)), StandardCharsets.ISO_8859_1);
		}

		// the key reaches the cryptor only if set before anything asks for it
		File keyFile = new File("tmp/session.key");
		Key key;
		if (keyFile.exists()) {
			// The file holds the key's raw encoded bytes, taken back as an AES key.
			key = new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "AES");
		} else {
			// Registers Bouncy Castle before the first key is generated; Security.addProvider
			// ignores a provider name that is already installed.
			Security.addProvider(new BouncyCastleProvider());
			key = CryptorFactory.getInstance().generatePrivateKey();
			// Files.write does not create tmp/, so the folder must exist before the first run.
			Files.write(keyFile.toPath(), key.getEncoded());
		}
		CryptorFactory.getInstance().setPrivateKey(key);

		LicenseProcessor processor = LicenseProcessorFactory.getInstance().getLicenseProcessor();
		// Registered before processLicense, so this listener sees every event of the run.
		processor.addLicenseListener(example);
		// the state server listens to the processor from its creation on
		LicenseStateServer stateServer = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		stateServer.addLicenseStateListener(state -> System.out.println("  state -> " + state));
		// Use case 1 when no argument is given; a non-numeric first argument throws
		// NumberFormatException before processing starts.
		processor.processLicense(args.length > 0 ? Integer.parseInt(args[0]) : 1);
		System.out.println("License state: " + stateServer.getLicenseState());
	}

	private static String argument(String[] args, int i) {
		// Example: for args {"2", "-"}, position 1 is "-" and gives null, and position 2 is past
		// the end and gives null too.
		return args.length > i && !"-".equals(args[i]) ? args[i] : null;
	}

	public Class<LicenseEvent> getLicenseEventClass() {
		return LicenseEvent.class;
	}

	public void handleLicenseEvent(LicenseEvent event) {
		String detail = "";
		if (event instanceof SerialNumberInputEvent) {
			// the serial number answers the first question only
			if (serialNumber != null) {
				((SerialNumberInputEvent) event).setSerialNumber(serialNumber);
				detail = serialNumber;
				serialNumber = null;
			}
		} else if (event instanceof InvalidSerialNumberEvent) {
			InvalidSerialNumberEvent invalid = (InvalidSerialNumberEvent) event;
			detail = invalid.getSerialNumber() + " rejected=" + invalid.getRejected();
		} else if (event instanceof TestLicenseActiveEvent) {
			TestLicenseActiveEvent test = (TestLicenseActiveEvent) event;
			// The end date is formatted in the default time zone.
			detail = "ends " + new SimpleDateFormat("yyyy-MM-dd").format(test.getTestPeriodEnd());
			// a serial number not asked for yet is offered as the customer's own
			if (serialNumber != null) {
				test.setProductSN(serialNumber);
				detail += ", offers " + serialNumber;
				serialNumber = null;
			}
			event.setFlowControl(LicenseEvent.FLOW_PROCEED);
		} else if (event instanceof ActivationOptionEvent) {
			ActivationOptionEvent option = (ActivationOptionEvent) event;
			detail = "canSkip=" + option.isCanSkip() + " remainingDays=" + option.getRemainingDays();
			// Online activation is chosen when there is a server URL or a mail response to use;
			// with neither, the host asks to skip.
			if (url != null || mailResponse != null) {
				option.setOnlineActivation(true);
			} else {
				option.setSkip(true);
			}
		} else if (event instanceof OnlineActivationEvent) {
			OnlineActivationEvent online = (OnlineActivationEvent) event;
			// A mail response takes precedence over a URL when both are given.
			if (mailResponse != null) {
				online.setMailResponseData(mailResponse);
				detail = "mail response";
			} else if (url != null) {
				online.setUrl(url);
				UserData userData = new UserData();
				// Only the first name is filled, with the operating system's user name.
				userData.setFirstName(System.getProperty("user.name"));
				online.setUserData(userData);
				detail = url;
			}
		} else if (event instanceof OnlineDeactivationEvent) {
			// Without a URL the event goes back untouched, keeping whatever flow control it
			// already had.
			if (url != null) {
				((OnlineDeactivationEvent) event).setUrl(url);
				event.setFlowControl(LicenseEvent.FLOW_PROCEED);
				detail = url;
			}
		} else if (event instanceof ActivationFailedEvent || event instanceof DeactivationFailedEvent
				|| event instanceof TooManyActivationsEvent) {
			// a retry would ask the same again: this host gives up
			event.setFlowControl(LicenseEvent.FLOW_ABORT);
			// Only failures that also carry mail data print product and request.
			if (event instanceof ActivationMailData) {
				ActivationMailData failed = (ActivationMailData) event;
				// what the user mails to the vendor
				detail = "product=" + failed.getProduct() + " request=" + failed.getActivationRequest();
			}
		}
		System.out.println(event.getClass().getSimpleName() + (detail.isEmpty() ? "" : " " + detail));
	}
}
