/*
 * Runs the license use cases (validation, activation and deactivation) as a retry loop of steps
 * that each report an integer flow control. Most steps end in fireLicenseEvent, so listeners
 * decide how to continue: 2 ends the loop with an AbortEvent, 3 restarts it from reloading the
 * license, and 1 moves on to the next step. Each loop pass loads the license, checks the serial
 * number and the lock data, and then activates, deactivates or handles a test license. A
 * SecureStore shared by all steps keeps the serial number, the test-license flag and end date, the
 * grace-period start times and the collected platform data.
 */
package de.landalin.lm.impl.license;

import de.landalin.lm.spi.activation.ActivationFailedException;
import de.landalin.lm.spi.activation.ActivatorFactory;
import de.landalin.lm.spi.activation.DeactivationFailedException;
import de.landalin.lm.spi.activation.MailActivator;
import de.landalin.lm.spi.activation.OnlineActivator;
import de.landalin.lm.spi.activation.TooManyCopiesException;
import de.landalin.lm.spi.license.License;
import de.landalin.lm.spi.license.LicenseFactory;
import de.landalin.lm.spi.license.event.AbortEvent;
import de.landalin.lm.spi.license.event.ActivationFailedEvent;
import de.landalin.lm.spi.license.event.ActivationInfoEvent;
import de.landalin.lm.spi.license.event.ActivationOptionEvent;
import de.landalin.lm.spi.license.event.DeactivationFailedEvent;
import de.landalin.lm.spi.license.event.DeactivationInfoEvent;
import de.landalin.lm.spi.license.event.InvalidLicenseEvent;
import de.landalin.lm.spi.license.event.InvalidLockEvent;
import de.landalin.lm.spi.license.event.InvalidSerialNumberEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;
import de.landalin.lm.spi.license.event.OnlineActivationEvent;
import de.landalin.lm.spi.license.event.OnlineDeactivationEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;
import de.landalin.lm.spi.license.event.TestLicenseActiveEvent;
import de.landalin.lm.spi.license.event.TooManyActivationsEvent;
import de.landalin.lm.spi.lock.LockManager;
import de.landalin.lm.spi.platformData.PlatformDataCollector;
import de.landalin.lm.spi.platformData.PlatformDataCollectorFactory;
import de.landalin.lm.spi.serialNumber.SerialNumberVerifier;
import de.landalin.lm.spi.serialNumber.SerialNumberVerifierFactory;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.store.SecureStoreFactory;
import de.landalin.lm.spi.util.ServiceLocator;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Default implementation of the license processing: validation, activation and deactivation.
 */
public class DefaultLicenseProcessor extends BaseLicenseProcessor
{
  /**
   * 1000 * 60 * 60 * 24 = 86,400,000 fits in an int. It turns elapsed milliseconds into whole days
   * for the grace-period count.
   */
  private static final long MILLISECONDS_PER_DAY = 1000 * 60 * 60 * 24;

  private SecureStore secureStore = SecureStoreFactory.getInstance()
      .getSecureStore();

  /**
   * Use case 1 validates, 2 activates and 3 deactivates. Any other value does nothing and fires no
   * event.
   */
  public void processLicense(int useCase)
  {
    switch (useCase)
    {
      case 1:
        processLicenseValidation();
        break;
      case 2:
        processActivation();
        break;
      case 3:
        processDeactivation();
        break;
      default:
        // do nothing
    }
  }

  /**
   * Each pass starts by reloading the license, so a 3 from any step (for example after a serial
   * number has just been stored) re-runs every check with the updated state. abort stays true
   * unless the whole pipeline passes, and then an AbortEvent is fired after the loop.
   */
  public void processLicenseValidation()
  {
    boolean abort = true;
    retry:
    while (true)
    {
      int flowControl;
      License license = null;
      try
      {
        license = LicenseFactory.getInstance()
            .getLicense();
      }
      catch (RuntimeException e)
      {
        // A missing license file and any other load failure are reported as different events. If
        // the listener returns neither 2 nor 3, processing goes on with license still null.
        if (e.getCause() instanceof FileNotFoundException)
        {
          flowControl = fireLicenseEvent(new NoLicenseFileEvent());
          if (flowControl == 2)
          {
            break retry;
          }
          if (flowControl == 3)
          {
            continue retry;
          }
        }
        else
        {
          flowControl = fireLicenseEvent(new InvalidLicenseEvent());
          if (flowControl == 2)
          {
            break retry;
          }
          if (flowControl == 3)
          {
            continue retry;
          }
        }
      }

      flowControl = processSerialNumber(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      flowControl = processLocking(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      // A test license replaces the activation step. If the test-license listener answers 4, the
      // user is asked for a serial number again through _processSerialNumber(license).
      if (isTestLicense())
      {
        flowControl = processTestLicense(license);
        if (flowControl == 4)
        {
          flowControl = _processSerialNumber(license);
        }
      }
      else
      {
        flowControl = processActivation(license);
      }
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      abort = false;
      break retry;
    }
    if (abort)
    {
      fireLicenseEvent(new AbortEvent());
    }
  }

  /**
   * Missing means false, and Boolean.parseBoolean is true only for "true" in any letter case. The
   * flag is written by _processSerialNumber(license, serialNumber) when a serial number is
   * accepted.
   */
  private boolean isTestLicense()
  {
    String isTest = secureStore.getProperty("secureStore.isTestLicense");
    if (isTest != null)
    {
      return Boolean.parseBoolean(isTest);
    }
    return false;
  }

  private int processTestLicense(License license)
  {
    int flowControl;
    // The end date is set only when a test serial number is accepted, and the test flag is stored
    // in the same step. So whenever isTestLicense() is true this property is present.
    Date end = new Date(Long.parseLong(secureStore.getProperty("secureStore.testPeriodEnd")));
    TestLicenseActiveEvent tlaEvent = new TestLicenseActiveEvent(end);
    fireLicenseEvent(tlaEvent);

    // The listener may enter a full serial number on the event. It is then checked immediately
    // instead of using the flow control the listener set.
    if (tlaEvent.getProductSN() != null)
    {
      flowControl = _processSerialNumber(license,
          tlaEvent.getProductSN());
    }
    else
    {
      flowControl = tlaEvent.getFlowControl();
    }
    // A 4 is passed back before the expiry check, so the caller can prompt for a serial number
    // even after the test period has ended.
    if (flowControl == 4)
    {
      return flowControl;
    }

    // Once the stored end time has passed, 2 is returned, which makes the caller abort, unless 4
    // was returned above.
    if (end.getTime() < System.currentTimeMillis())
    {
      return 2;
    }
    return flowControl;
  }

  /**
   * Runs the same steps as processLicenseValidation, except that the activation step always runs
   * and the test-license branch is not used.
   */
  public void processActivation()
  {
    boolean abort = true;
    retry:
    while (true)
    {
      int flowControl;
      License license = null;
      try
      {
        license = LicenseFactory.getInstance()
            .getLicense();
      }
      catch (RuntimeException e)
      {
        if (e.getCause() instanceof FileNotFoundException)
        {
          flowControl = fireLicenseEvent(new NoLicenseFileEvent());
          if (flowControl == 2)
          {
            break retry;
          }
          if (flowControl == 3)
          {
            continue retry;
          }
        }
        else
        {
          flowControl = fireLicenseEvent(new InvalidLicenseEvent());
          if (flowControl == 2)
          {
            break retry;
          }
          if (flowControl == 3)
          {
            continue retry;
          }
        }
      }

      flowControl = processSerialNumber(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      flowControl = processLocking(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      flowControl = processActivation(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      abort = false;
      break retry;
    }
    if (abort)
    {
      fireLicenseEvent(new AbortEvent());
    }
  }

  /**
   * Unlike the other loops, the final step never retries. A 2 or 3 from
   * processDeactivation(license) ends the loop with an AbortEvent, and any other value counts as
   * success.
   */
  public void processDeactivation()
  {
    boolean abort = true;
    retry:
    while (true)
    {
      int flowControl;
      License license = null;
      try
      {
        license = LicenseFactory.getInstance()
            .getLicense();
      }
      catch (RuntimeException e)
      {
        if (e.getCause() instanceof FileNotFoundException)
        {
          flowControl = fireLicenseEvent(new NoLicenseFileEvent());
          if (flowControl == 2)
          {
            break retry;
          }
          if (flowControl == 3)
          {
            continue retry;
          }
        }
        else
        {
          flowControl = fireLicenseEvent(new InvalidLicenseEvent());
          if (flowControl == 2)
          {
            break retry;
          }
          if (flowControl == 3)
          {
            continue retry;
          }
        }
      }

      flowControl = processSerialNumber(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      flowControl = processLocking(license);
      if (flowControl == 2)
      {
        break retry;
      }
      if (flowControl == 3)
      {
        continue retry;
      }

      flowControl = processDeactivation(license);
      if (flowControl != 2 && flowControl != 3)
      {
        abort = false;
      }
      break retry;
    }
    if (abort)
    {
      fireLicenseEvent(new AbortEvent());
    }
  }

  /**
   * @return 3 wenn Seriennummer gefordert und bestätigt, 1 wenn keine Seriennummer
   *         gefordert wird oder die Seriennummer bekannt ist.
   */
  private int processSerialNumber(License license)
  {
    // Boolean.valueOf is true only for "true" in any letter case, and a missing property counts as
    // false. A serial number in the license file wins, then one in the secure store, and the user
    // is prompted only when neither exists.
    boolean needsSerialNumber = Boolean.valueOf(license.getProperty("license.needsSerialNumber",
        Boolean.FALSE.toString()));
    if (needsSerialNumber)
    {
      String serialNumber = license.getProperty("license.serialNumber");
      if (serialNumber != null)
      {
        return 1;
      }

      serialNumber = secureStore.getProperty("license.serialNumber");
      if (serialNumber == null)
      {
        return _processSerialNumber(license);
      }
    }
    return 1;
  }

  /**
   * Returns 3 when the serial number is accepted and stored, so the caller's loop restarts. On the
   * next pass processSerialNumber finds the number in the secure store and returns 1.
   */
  private int _processSerialNumber(License license,
                                   String serialNumber)
  {
    int flowControl;
    SerialNumberVerifier serialNumberVerifier = SerialNumberVerifierFactory.getInstance()
        .getSerialNumberVerifier();
    // The verifier decides the syntax. For an invalid number, the listener's flow control is
    // returned unchanged, so a 1 lets the caller continue without storing anything.
    if (!serialNumberVerifier.verifySerialNumber(serialNumber))
    {
      InvalidSerialNumberEvent invalidSerialNumberEvent = new InvalidSerialNumberEvent();
      invalidSerialNumberEvent.setSerialNumber(serialNumber);
      flowControl = fireLicenseEvent(invalidSerialNumberEvent);
      if (flowControl != 1)
      {
        return flowControl;
      }
      return 1;
    }

    // Hier wird die gültigkeit der Seriennummer überprüft
    // Dabei wird auch unterschieden, ob es sich
    // a) um eine Seriennummer für einen Download
    // b) für eine Online-Aktivierung
    // c) oder um eine Test-Seriennummer handelt
    boolean testSN = serialNumberVerifier.isTestSN(serialNumber);
    // Once any serial number has been stored, a test serial number is turned down with the testSN
    // reason. This keeps a test period from being started over on top of an existing serial
    // number.
    if (testSN && secureStore.getProperty("license.serialNumber") != null)
    {
      /*
      Wenn bereits eine Seriennummer abgespeichert ist, darf eine Test-Seriennummer nicht gültig sein. Sie wird
      wie eine ungültige Seriennummer-Eingabe abgewiesen.
      */
      return reject(serialNumber,
          InvalidSerialNumberEvent.Reject.testSN);
    }

    if (testSN)
    {
      // The end is midnight local time, testPeriod + 1 days after today, and the lenient calendar
      // rolls the day into the next month. For example, testPeriod 30 on March 5 gives day 36 of
      // March, which is April 5 at 00:00.
      int testPeriod = Integer.parseInt(license.getProperty("license.testPeriod"));
      GregorianCalendar today = (GregorianCalendar) GregorianCalendar.getInstance();
      GregorianCalendar end = new GregorianCalendar(today.get(Calendar.YEAR),
          today.get(Calendar.MONTH),
          today.get(Calendar.DATE) + 1 + testPeriod);
      secureStore.setProperty("secureStore.testPeriodEnd",
          Long.toString(end.getTimeInMillis()));
    }
    else if (!serialNumberVerifier.isDownloadSN(serialNumber))
    {
      // A number that is neither a test nor a download serial number is turned down with the
      // onlineSN reason.
      return reject(serialNumber,
          InvalidSerialNumberEvent.Reject.onlineSN);
    }

    // The test flag and the number are stored only on acceptance. A previous test flag is
    // overwritten by false when a download serial number is accepted.
    secureStore.setProperty("secureStore.isTestLicense",
        Boolean.toString(testSN));
    secureStore.setProperty("license.serialNumber",
        serialNumber);
    return 3;
  }

  /**
   * Returns the flow control that the listeners set on the InvalidSerialNumberEvent, which carries
   * the rejected number and the reason.
   */
  private int reject(String serialNumber,
                     InvalidSerialNumberEvent.Reject reject)
  {
    int flowControl;
    InvalidSerialNumberEvent invalidSerialNumberEvent = new InvalidSerialNumberEvent();
    invalidSerialNumberEvent.setSerialNumber(serialNumber);
    invalidSerialNumberEvent.setRejected(reject);
    flowControl = fireLicenseEvent(invalidSerialNumberEvent);
    return flowControl;
  }

  /**
   * Asks the listeners for a serial number through a SerialNumberInputEvent. Anything other than 1
   * returns at once, without reading the entered number.
   */
  private int _processSerialNumber(License license)
  {
    int flowControl;
    SerialNumberInputEvent serialNumberInputEvent = new SerialNumberInputEvent();
    flowControl = fireLicenseEvent(serialNumberInputEvent);

    if (flowControl != 1)
    {
      return flowControl;
    }

    String serialNumber = serialNumberInputEvent.getSerialNumber();
    return _processSerialNumber(license,
        serialNumber);
  }

  /**
   * A license whose lock data the LockManager rejects is reported with an InvalidLockEvent, and
   * the listener's answer decides how to go on. Valid lock data gives 1.
   */
  private int processLocking(License license)
  {
    LockManager lockManager = (LockManager) ServiceLocator.getInstance()
        .getService(LockManager.class);
    if (!lockManager.validateLockData(license))
    {
      return fireLicenseEvent(new InvalidLockEvent());
    }
    return 1;
  }

  /**
   * Nothing happens unless needsActivation is "true". An existing activation property only fires
   * an ActivationInfoEvent and returns its flow control.
   */
  private int processActivation(License license)
  {
    boolean needsActivation = Boolean.valueOf(license.getProperty("license.needsActivation",
        Boolean.FALSE.toString()));
    if (needsActivation)
    {
      String activation = license.getProperty("license.activation");
      if (activation != null)
      {
        // Aktivierungseigenschaft ist vorhanden. Es muss keine Aktivierung durchgeführt werden.
        return fireLicenseEvent(new ActivationInfoEvent());
      }

      // Aktivierungseigenschaft ist nicht vorhanden. Es muss nun ggf. eine Offline-Aktivierung durchgeführt werden
      // oder eine Online-Aktivierung gestartet werden.

      Integer remainingDays = null;
      // A missing grace-period property leaves remainingDays null, so the ActivationOptionEvent
      // offers no grace period.
      String gracePeriodActivation = license.getProperty("license.gracePeriodActivation");
      if (gracePeriodActivation != null)
      {
        // Gnadenfrist nutzung startet

        int gracePeriod = Integer.parseInt(gracePeriodActivation);

        long now = System.currentTimeMillis();
        String lastStart = secureStore.getProperty("secureStore.lastStart");
        // lastStart is updated on every start. If a stored time lies in the future, the clock was
        // set back or the data changed, and remainingDays is forced to 0.
        if (lastStart == null)
        {
          // Erstes Anwendung-Start
          lastStart = Long.toString(now);
          secureStore.setProperty("secureStore.lastStart",
              lastStart);
        }
        else
        {
          // Liegt der letzte Start in der Zukunft, wurde die Systemzeit zurückgesetzt oder die Daten wurden
          // manipuliert. Schutz wegen Gnadenfrist-Handhabung
          long ls = Long.parseLong(lastStart);
          if (ls > now)
          {
            remainingDays = new Integer(0);
          }
          else
          {
            // Nur, wenn nicht manipuliert
            lastStart = Long.toString(now);
            secureStore.setProperty("secureStore.lastStart",
                lastStart);
          }
        }

        if (remainingDays == null)
        {
          // Nur wenn nicht manipuliert
          String firstStart = secureStore.getProperty("secureStore.firstStart");
          if (firstStart == null)
          {
            firstStart = Long.toString(now);
            secureStore.setProperty("secureStore.firstStart",
                firstStart);
          }
          long fs = Long.parseLong(firstStart);
          // Whole days are counted since the first recorded start. For example, with a grace
          // period of 30 and a first start 10.5 days ago, diffDays is 10 and remainingDays is 20.
          // Later, remainingDays goes to zero or below.
          int diffDays = (int) ((now - fs) / MILLISECONDS_PER_DAY);
          remainingDays = new Integer(gracePeriod - diffDays);
        }
      }
      // Gnadenfrist nutzung endet

      ActivationOptionEvent activationOptionEvent = new ActivationOptionEvent(remainingDays != null &&
          remainingDays.intValue() > 0,
          remainingDays);

      // The event's flag is true only when remainingDays is above 0. If the listener answers 1 and
      // chooses to skip, 1 is returned without activating.
      int flowControl = fireLicenseEvent(activationOptionEvent);
      if (flowControl != 1)
      {
        return flowControl;
      }

      if (!activationOptionEvent.isSkip())
      {
        // Hier wird eine Online- oder offline Aktivierung durchgeführt.
        if (activationOptionEvent.isOnlineActivation())
        {
          // Online-Aktivierung
          flowControl = processOnlineActivation(license);
          // A failed online activation returns the listener's flow control. Otherwise the code
          // falls through to 1.
          if (flowControl != 1)
          {
            return flowControl;
          }
        }
        else
        {
          // Offline-Aktivierung wird nicht unterstützt
          throw new RuntimeException("Not imlemented");
        }
      }
    }
    return 1;
  }

  /**
   * The listener fills the OnlineDeactivationEvent with the URL and proxy settings. A
   * DeactivationInfoEvent is fired only if both the listener and the deactivation step return 1.
   */
  private int processDeactivation(License license)
  {
    OnlineDeactivationEvent onlineDeactivationEvent = new OnlineDeactivationEvent();
    int flowControl = fireLicenseEvent(onlineDeactivationEvent);
    if (flowControl != 1)
    {
      return flowControl;
    }

    // onlineDeactivation(onlineDeactivationEvent) liesst und verarbeitet alle erforderlichen
    // Eigenschaften zur Deaktivierung
    flowControl = onlineDeactivation(onlineDeactivationEvent);
    if (flowControl != 1)
    {
      return flowControl;
    }
    return fireLicenseEvent(new DeactivationInfoEvent());
  }

  /**
   * Both failure kinds are reported as a DeactivationFailedEvent, and only the
   * DeactivationFailedException case adds the product and the request. If the listener answers 1
   * after a failure, 1 is returned just as on success.
   */
  private int onlineDeactivation(OnlineDeactivationEvent onlineDeactivationEvent)
  {
    OnlineActivator onlineActivator = ActivatorFactory.getInstance()
        .getOnlineActivator();
    try
    {
      onlineActivator.deactivate(onlineDeactivationEvent.getUrl(),
          onlineDeactivationEvent.isUseProxy(),
          onlineDeactivationEvent.getProxyHost(),
          onlineDeactivationEvent.getProxyPort());
    }
    catch (DeactivationFailedException e)
    {
      DeactivationFailedEvent deactivationFaildEvent = new DeactivationFailedEvent(e.getLocalizedMessage());
      deactivationFaildEvent.setProduct(e.getProduct());
      deactivationFaildEvent.setActivationRequest(e.getRequest());
      int flowControl = fireLicenseEvent(deactivationFaildEvent);
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    catch (RuntimeException e)
    {
      int flowControl = fireLicenseEvent(new DeactivationFailedEvent(e.getLocalizedMessage()));
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    return 1;
  }

  /**
   * Platform data is collected into the secure store before the listener is asked. If the listener
   * supplies mail response data, that data is used instead of contacting the server.
   */
  private int processOnlineActivation(License license)
  {
    boolean canSkipUserData = Boolean.valueOf(license.getProperty("license.canSkipUserData",
        Boolean.FALSE.toString()));

    processPlatformData();
    OnlineActivationEvent onlineActivationEvent = new OnlineActivationEvent(canSkipUserData);
    int flowControl = fireLicenseEvent(onlineActivationEvent);
    if (flowControl != 1)
    {
      return flowControl;
    }

    if (onlineActivationEvent.getMailResponseData() != null)
    {
      // mailActivation(onlineActivationEvent) liesst alle erforderlichen Kenndaten aus der Mail-Antwort
      flowControl = mailActivation(onlineActivationEvent);
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    else
    {
      // onlineActivation(onlineActivationEvent) liesst alle erforderlichen Kenndaten aus der Antwort
      flowControl = onlineActivation(onlineActivationEvent);
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    return fireLicenseEvent(new ActivationInfoEvent());
  }

  /**
   * The text goes to the mail activator as ISO-8859-1 bytes. Java must support that charset, so
   * the UnsupportedEncodingException branch cannot be reached. Each failure kind becomes its own
   * event, and a listener answer of 1 turns the failure into a return of 1.
   */
  private int mailActivation(OnlineActivationEvent onlineActivationEvent)
  {
    MailActivator mailActivator = ActivatorFactory.getInstance()
        .getMailActivator();
    try
    {
      byte[] reponse = onlineActivationEvent.getMailResponseData()
          .getBytes("ISO-8859-1");
      mailActivator.activate(reponse);
    }
    catch (TooManyCopiesException e)
    {
      int flowControl = fireLicenseEvent(new TooManyActivationsEvent(e.getLocalizedMessage()));
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    catch (ActivationFailedException e)
    {
      ActivationFailedEvent event = new ActivationFailedEvent(e.getLocalizedMessage());
      int flowControl = fireLicenseEvent(event);
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    catch (RuntimeException e)
    {
      int flowControl = fireLicenseEvent(new ActivationFailedEvent(e.getLocalizedMessage()));
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    catch (UnsupportedEncodingException e)
    {
    }
    return 1;
  }

  /**
   * This works the same way as mailActivation, but sends user data, the URL and the proxy settings
   * to the server. Only the ActivationFailedException case attaches the request and the product to
   * the event.
   */
  private int onlineActivation(OnlineActivationEvent onlineActivationEvent)
  {
    OnlineActivator onlineActivator = ActivatorFactory.getInstance()
        .getOnlineActivator();

    try
    {
      onlineActivator.activate(onlineActivationEvent.getUserData(),
          onlineActivationEvent.getUrl(),
          onlineActivationEvent.isUseProxy(),
          onlineActivationEvent.getProxyHost(),
          onlineActivationEvent.getProxyPort());
    }
    catch (TooManyCopiesException e)
    {
      int flowControl = fireLicenseEvent(new TooManyActivationsEvent(e.getLocalizedMessage()));
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    catch (ActivationFailedException e)
    {
      ActivationFailedEvent event = new ActivationFailedEvent(e.getLocalizedMessage());
      event.setActivationRequest(e.getRequest());
      event.setProduct(e.getProduct());
      int flowControl = fireLicenseEvent(event);
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    catch (RuntimeException e)
    {
      int flowControl = fireLicenseEvent(new ActivationFailedEvent(e.getLocalizedMessage()));
      if (flowControl != 1)
      {
        return flowControl;
      }
    }
    return 1;
  }

  /**
   * The collector writes into the shared secure store, so any data it collects there is in place
   * before the OnlineActivationEvent is fired.
   */
  private void processPlatformData()
  {
    PlatformDataCollector platformDataCollector = PlatformDataCollectorFactory.getInstance()
        .getPlatformDataCollector();
    platformDataCollector.collectData(secureStore);
  }
}
