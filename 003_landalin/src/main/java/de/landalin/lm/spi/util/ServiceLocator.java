/*
 * Maps interface class names to implementation class names and builds a fresh instance of the
 * mapped class by reflection on every getService call. The factories cache that instance
 * themselves, except ProductFactory, which asks again on each call. The map starts with built-in
 * defaults, and registerService can replace them.
 */
package de.landalin.lm.spi.util;

import de.landalin.lm.impl.activation.MailActivatorImpl;
import de.landalin.lm.impl.activation.OnlineActivatorImpl;
import de.landalin.lm.spi.activation.MailActivator;
import de.landalin.lm.spi.activation.OnlineActivator;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton used to locate implementations for the interface.
 * 
 * 
 */
public class ServiceLocator {

	private static ServiceLocator instance = new ServiceLocator();

	/**
	 * Returned as-is by getServiceContext; this class never reads or writes it after creating it.
	 */
	private Map<String, Object> serviceContext;
	/**
	 * Keyed by the fully qualified interface name, which is why getService looks up
	 * service.getName().
	 */
	private Map<String, String> services;

	private ServiceLocator() {
		services = new HashMap<String, String>();
		serviceContext = new HashMap<String, Object>();

		// set default services
		services.put("de.landalin.lm.spi.store.SecureStoreBuilder",
				"de.landalin.lm.impl.store.FileBasedSecureStoreBuilderImpl");
		services.put("de.landalin.lm.spi.directory.DirectoryLocator",
				"de.landalin.lm.impl.directory.DefaultDirectoryLocator");
		services.put("de.landalin.lm.spi.product.Product", "de.landalin.lm.impl.product.DefaultProduct");
		services.put("de.landalin.lm.spi.security.Cryptor", "de.landalin.lm.impl.security.BCCryptor");
		services.put("de.landalin.lm.spi.security.KeyLocator", "de.landalin.lm.impl.security.BCKeyLocator");
		services.put("de.landalin.lm.spi.license.License", "de.landalin.lm.impl.license.DefaultLicense");
		// These two entries use class literals, so the implementations must be on the compile
		// classpath, unlike the string entries around them.
		services.put(OnlineActivator.class.getName(), OnlineActivatorImpl.class.getName());
		services.put(MailActivator.class.getName(), MailActivatorImpl.class.getName());
		services.put("de.landalin.lm.spi.serialNumber.SerialNumberVerifier",
				"de.landalin.lm.impl.serialNumber.DefaultSerialNumberVerifier");
		services.put("de.landalin.lm.spi.license.LicenseProcessor",
				"de.landalin.lm.impl.license.DefaultLicenseProcessor");
		services.put("de.landalin.lm.spi.license.LicenseStateServer",
				"de.landalin.lm.impl.license.DefaultLicenseStateServer");
		services.put("de.landalin.lm.spi.lock.LockManager",
				"de.landalin.lm.impl.lock.DefaultLockManager");
		services.put("de.landalin.lm.spi.platformData.PlatformDataCollector",
				"de.landalin.lm.impl.platformData.DefaultPlatformDataCollector");
	}

	public static ServiceLocator getInstance() {
		return instance;
	}

	public void registerService(Class<?> ifClass, Class<?> implClass) {
		// Overwrites any default for the same interface; factories that already cached an instance
		// keep returning it.
		services.put(ifClass.getName(), implClass.getName());
	}

	public Object getService(Class<?> service) {
		try {
			String clazzName = services.get(service.getName());
			Class<?> clazz = Class.forName(clazzName);
			// newInstance calls the accessible no-argument constructor; its checked failures are
			// rethrown wrapped in RuntimeException.
			return clazz.newInstance();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Map<String, Object> getServiceContext() {
		return serviceContext;
	}
}
