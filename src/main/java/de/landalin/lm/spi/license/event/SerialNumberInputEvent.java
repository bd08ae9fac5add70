package de.landalin.lm.spi.license.event;

/**
 * If an invalid serial number was detected then this event is raised.
 * This event provides a flow control with FLOW_PROCEED and invokes the call
 * of the method setSerialNumber().
 *
 */
public class SerialNumberInputEvent extends BaseLicenseEvent {
    private String serialNumber;

    /**
     * Retrieve the serial number set by the application.
     *
     * @return String containing the serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The application shows a serial number input dialog
     * and then this method has to be called.<br>
     * This method sets the flow to {@link LicenseEvent#FLOW_PROCEED}.
     *
     * @param serialNumber The serial number to be set.
     */
    public void setSerialNumber(String serialNumber) {
        // Any value, including null or an empty string, sets FLOW_PROCEED. No validation happens
        // here.
        this.serialNumber = serialNumber;
        setFlowControl(FLOW_PROCEED);
    }
}
