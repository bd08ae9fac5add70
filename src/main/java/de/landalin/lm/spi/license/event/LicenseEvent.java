package de.landalin.lm.spi.license.event;

/**
 * This interface provides a generic flow-control
 * handled by the methods<br>
 * <b>de.landalin.lm.HandleLicenseError.handleLicenseError</b><br>
 * <b>de.landalin.lm.Encrypt.decrypt</b><br>
 * <b>de.landalin.lm.Encrypt.encrypt</b><br>
 * <b>de.landalin.lm.Encrypt.isCustomObfuscated</b><br>
 * The single events inherit from {@link LicenseEvent LicenseEvent}.
 *
 */
public interface LicenseEvent {

    /**
     * Normally the execution continues if licence is valid.
     */
    static final int FLOW_PROCEED = 1;

    /**
     * The execution of all central methods of the application should be frozen
     * as there are encrypted methods in use and the methods
     * <b>de.landalin.IEncrypt.decrypt</b>
     * as well as <b>de.landalin.IEncrypt.encrypt</b>
     * must now return false<br>
     * Getting this makes sense if the license manager shows a message
     * due to any validation problems and finally tell that the whole execution must be stopped
     * because the application was in test mode too long or the running threads are spied
     *
     */
    static final int FLOW_ABORT = 2;

    /**
     * The execution of all central methods of the application has to be frozen
     * as there are encrypted methods in use and the methods
     * <b>de.landalin.lm.Encrypt.decrypt</b>
     * as well as <b>de.landalin.lm.Encrypt.encrypt</b>
     * must now return false<br>
     * Normally the license manager shows an dismiss button on the message dialog
     * and after dismissing it the JVM has to be stopped by a catch at all known uncaught
     * catchable exceptions.
     *
     */
    static final int FLOW_RESET = 3;

    /**
     * A new license file is available to upgrade the current license to a new one.
     *
     */
    static final int FLOW_UPGRADE_LICENSE = 4;

    /**
     * This method sets the flow control parameters.
     *
     * @param flow control parameter
     */
    public void setFlowControl(int flow);

    /**
     * This method obtains the flow control parameters.
     *
     * @return int flow-control value
     */
    public int getFlowControl();

}
