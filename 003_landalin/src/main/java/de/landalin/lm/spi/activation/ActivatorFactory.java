/*
 * Process-wide singleton that looks up the online and mail activators from ServiceLocator on first
 * request and keeps them. Both getters are synchronized, so concurrent first calls cannot run two
 * lookups; a null result is not kept and is looked up again next time.
 */
package de.landalin.lm.spi.activation;

import de.landalin.lm.spi.util.ServiceLocator;

public class ActivatorFactory {

  private static ActivatorFactory instance = new ActivatorFactory();

  public static ActivatorFactory getInstance() {
    return instance;
  }

  private OnlineActivator onlineActivator;
  private MailActivator mailActivator;

  public synchronized OnlineActivator getOnlineActivator() {
    if (onlineActivator == null) {
      onlineActivator = ServiceLocator.getInstance().getService(OnlineActivator.class);
    }
    return onlineActivator;
  }

  public synchronized MailActivator getMailActivator() {
    if (mailActivator == null) {
      mailActivator = ServiceLocator.getInstance().getService(MailActivator.class);
    }
    return mailActivator;
  }
}
