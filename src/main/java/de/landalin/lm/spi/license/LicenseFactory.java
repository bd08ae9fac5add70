package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * The factory which obtains the {@link License}-interface from the ServiceLocator.
 *
 */
public class LicenseFactory {
    private static LicenseFactory instance = new LicenseFactory();

    public static LicenseFactory getInstance() {
        return instance;
    }

    private License license;

    /**
     * Creates a {@link License} instance for the service interface 'License'.
     *
     * @return the created instance
     */
    public synchronized License getLicense() {
        // Cached after the first lookup. Call refresh when the license file changes so the next
        // call fetches a new instance.
        if (license == null) {
            license = ServiceLocator.getInstance().getService(License.class);
        }
        return license;
    }

    /**
     * To refresh the internal cached instance if needed
     */
    public synchronized void refresh() {
        // Only drops the cache; the next getLicense call repeats the lookup.
        license = null;
    }

}
