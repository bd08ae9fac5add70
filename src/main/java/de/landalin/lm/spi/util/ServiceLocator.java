/*
 * Maps interface names to implementation classes and creates a new instance of the mapped class on
 * every getService call. The factories in this package call it once and cache the result, except
 * ProductFactory, which calls it on every request. Defaults are registered in the private
 * constructor of the single eagerly created instance. registerService can replace any default, but
 * a factory that has already cached its object keeps it. The locator also holds a shared context
 * map and the Spring ApplicationContext handed to it.
 */
package de.landalin.lm.spi.util;

import de.landalin.lm.impl.activation.MailActivatorImpl;
import de.landalin.lm.impl.activation.OnlineActivatorImpl;
import de.landalin.lm.impl.directory.DefaultDirectoryLocator;
import de.landalin.lm.impl.license.DefaultLicense;
import de.landalin.lm.impl.license.DefaultLicenseProcessor;
import de.landalin.lm.impl.license.DefaultLicenseStateServer;
import de.landalin.lm.impl.lock.DefaultLockManager;
import de.landalin.lm.impl.platformData.DefaultPlatformDataCollector;
import de.landalin.lm.impl.product.DefaultProduct;
import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.impl.security.BCKeyLocator;
import de.landalin.lm.impl.serialNumber.DefaultSerialNumberVerifier;
import de.landalin.lm.impl.store.FileBasedSecureStoreBuilderImpl;
import de.landalin.lm.spi.activation.MailActivator;
import de.landalin.lm.spi.activation.OnlineActivator;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.license.License;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.lock.LockManager;
import de.landalin.lm.spi.platformData.PlatformDataCollector;
import de.landalin.lm.spi.product.Product;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.KeyLocator;
import de.landalin.lm.spi.serialNumber.SerialNumberVerifier;
import de.landalin.lm.spi.store.SecureStoreBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ServiceLocator implements ApplicationContextAware {

    private static ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * Keyed by the interface's fully qualified name, so each interface has one implementation and
     * a later put replaces the earlier one.
     */
    private Map<String, Class<?>> services = new HashMap<String, Class<?>>();
    private Map<String, Object> serviceContext = new HashMap<String, Object>();

    private ApplicationContext applicationContext;

    /**
     * Runs while the static instance is created during class initialization, so every default is
     * in place before any getService call.
     */
    private ServiceLocator() {
        services.put(SecureStoreBuilder.class.getName(), FileBasedSecureStoreBuilderImpl.class);
        registerService(DirectoryLocator.class, DefaultDirectoryLocator.class);
        services.put(Product.class.getName(), DefaultProduct.class);
        services.put(Cryptor.class.getName(), BCCryptor.class);
        services.put(KeyLocator.class.getName(), BCKeyLocator.class);
        services.put(License.class.getName(), DefaultLicense.class);
        services.put(OnlineActivator.class.getName(), OnlineActivatorImpl.class);
        services.put(MailActivator.class.getName(), MailActivatorImpl.class);
        services.put(SerialNumberVerifier.class.getName(), DefaultSerialNumberVerifier.class);
        services.put(LicenseProcessor.class.getName(), DefaultLicenseProcessor.class);
        services.put(LicenseStateServer.class.getName(), DefaultLicenseStateServer.class);
        services.put(LockManager.class.getName(), DefaultLockManager.class);
        services.put(PlatformDataCollector.class.getName(), DefaultPlatformDataCollector.class);
    }

    /**
     * Adds a mapping or overrides a default. The implementation class needs a no-argument
     * constructor, since getService uses it.
     */
    public void registerService(Class<?> ifClass, Class<?> implClass) {
        services.put(ifClass.getName(), implClass);
    }

    /**
     * Two calls return two separate objects. An unregistered interface makes the lookup yield
     * null. The resulting NullPointerException, like a failed cast or an inaccessible constructor,
     * is wrapped by the general catch.
     */
    public <T> T getService(Class<T> service) {
        try {
            Class<?> clazz = services.get(service.getName());
            return service.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException ex) {
            // the constructor's own exception goes on unwrapped, so callers can read its cause
            throw ex.getCause() instanceof RuntimeException ? (RuntimeException) ex.getCause() : new RuntimeException(ex.getCause());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the map itself rather than a copy, so entries put by one caller are seen by every
     * other caller.
     */
    public Map<String, Object> getServiceContext() {
        return serviceContext;
    }

    /**
     * Called by Spring for a ServiceLocator bean it manages. Until then, getApplicationContext on
     * this instance returns null.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
