package de.landalin.lm.spi.activation;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * This factory holds the instances for the two service-interfaces:<BR>
 * e.g. {@link #getOnlineActivator()}: This method obtains the {@link #onlineActivator} from the ServiceLocator<BR>
 * e.g. {@link #getMailActivator()}: This method obtains the {@link #mailActivator} from the ServiceLocator<BR>
 *
 */
public class ActivatorFactory {
    /**
     * Eagerly created singleton. Each activator is looked up on first use and then cached for the
     * life of the process.
     */
    private static ActivatorFactory instance = new ActivatorFactory();

    public static ActivatorFactory getInstance() {
        return instance;
    }

    private OnlineActivator onlineActivator;

    /**
     * synchronized so concurrent first calls do only one lookup. A null result is not cached, so
     * the next call retries the lookup.
     */
    public synchronized OnlineActivator getOnlineActivator() {
        if (onlineActivator == null) {
            onlineActivator = ServiceLocator.getInstance().getService(OnlineActivator.class);
        }
        return onlineActivator;
    }

    private MailActivator mailActivator;

    public synchronized MailActivator getMailActivator() {
        if (mailActivator == null) {
            mailActivator =
                ServiceLocator.getInstance().getService(MailActivator.class);
        }
        return mailActivator;
    }

}
