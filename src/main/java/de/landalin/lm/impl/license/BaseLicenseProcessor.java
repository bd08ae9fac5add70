/*
 * Keeps a list of LicenseListener objects and delivers each LicenseEvent to those whose declared
 * event class matches it, so that subclasses only have to build events and act on the returned
 * flow-control value.
 */
package de.landalin.lm.impl.license;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.event.LicenseEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class maintains the LicenseListeners
 */
public abstract class BaseLicenseProcessor implements LicenseProcessor
{
  private ArrayList<LicenseListener> licenseListeners = new ArrayList<LicenseListener>();

  public void addLicenseListener(LicenseListener listener)
  {
    licenseListeners.add(listener);
  }

  public void removeLicenseListener(LicenseListener listener)
  {
    licenseListeners.remove(listener);
  }

  /**
   * Listeners run in the order they were added, and each gets the event only if its
   * getLicenseEventClass() is the event's class or a superclass of it. The result is the event's
   * flow control after all listeners have run, so listeners report their decision by setting it on
   * the event.
   */
  protected int fireLicenseEvent(LicenseEvent event)
  {
    Iterator<LicenseListener> i = licenseListeners.iterator();
    while (i.hasNext())
    {
      LicenseListener licenseListener = i.next();
      if (licenseListener.getLicenseEventClass()
          .isAssignableFrom(event.getClass()))
      {
        licenseListener.handleLicenseEvent(event);
      }
    }
    return event.getFlowControl();
  }
}
