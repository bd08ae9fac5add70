/*
 * Reads the hardware addresses of the machine's network interfaces through the JUG
 * NativeInterfaces class, whose native library directory is set to "jug-native" under the license
 * manager directory.
 */
package de.landalin.lm.impl.lock;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;

import java.io.File;

import org.safehaus.uuid.EthernetAddress;
import org.safehaus.uuid.NativeInterfaces;

public class MACAddressManager {

	private static final String NATIVE_DIRECTORY = "jug-native";

	static {
		// Runs once when the class loads; if the directory cannot be located or set, the error is
		// ignored here.
		try {
			DirectoryLocator directoryLocator = DirectoryLocatorFactory
					.getInstance().getDirectoryLocator();
			NativeInterfaces.setLibDir(new File(directoryLocator
					.getLicenseManagerDirectory(), NATIVE_DIRECTORY));
			NativeInterfaces.setUseStdLibDir(false);
		} catch (Throwable t) {
		}
	}

	public String[] getMACAddresses() {
		try {
			// Any failure, including a native library that cannot be used, yields null rather than
			// an exception, and generateMACData treats that like having no interfaces.
			EthernetAddress[] interfaces = NativeInterfaces.getAllInterfaces();
			if (interfaces != null) {
				String[] macAddresses = new String[interfaces.length];
				for (int i = 0; i < interfaces.length; i++) {
					macAddresses[i] = interfaces[i].toString();
				}

				return macAddresses;
			} else {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}

	}

}
