/*
 * Records the Java runtime version and an OSGi-derived platform description into the given secure
 * store each time collectData is called, under "platform.runtime.version" and "platform.info".
 */
package de.landalin.lm.impl.platformData;

import de.landalin.lm.spi.platformData.PlatformDataCollector;
import de.landalin.lm.spi.store.SecureStore;

public class DefaultPlatformDataCollector implements PlatformDataCollector {

	public void collectData(SecureStore secureStore) {
		updateJRE(secureStore);
		updatePlatform(secureStore);
	}

	private void updatePlatform(SecureStore secureStore) {
		String osName = System.getProperty("org.osgi.framework.os.name");
		String osVersion = System.getProperty("org.osgi.framework.os.version");
		String processor = System.getProperty("org.osgi.framework.processor");
		String language = System.getProperty("org.osgi.framework.language");

		StringBuffer platformInfo = new StringBuffer();
		// Produces four bracketed fields in the form "[os][version][processor][language]"; a
		// property that is not set appears as "[null]", since StringBuffer appends a null string
		// as "null".
		platformInfo.append("[").append(osName).append("]").append("[").append(
				osVersion).append("]").append("[").append(processor).append("]")
				.append("[").append(language).append("]");

		secureStore.setProperty("platform.info",
				platformInfo.toString());
	}

	private void updateJRE(SecureStore secureStore) {
		String javaRuntimeVersion = System.getProperty("java.runtime.version");
		secureStore.setProperty("platform.runtime.version",
				javaRuntimeVersion);
	}
}
