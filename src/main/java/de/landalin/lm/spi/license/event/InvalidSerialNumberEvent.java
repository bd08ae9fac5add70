/*
 * Event data for a rejected serial number: the serial number as entered and an optional Reject
 * reason, both null until set.
 */
package de.landalin.lm.spi.license.event;

/**
 * If the serial number is wrong, or valid but not accepted here, this event is raised.
 * getRejected tells why a valid serial number was not accepted; it is null for a wrong one.
 */
public class InvalidSerialNumberEvent extends BaseLicenseEvent {

    /**
     * Only two refusal reasons exist; a listener switching on getRejected must also handle null.
     */
    public enum Reject {
        /** a test serial number once a serial number is kept */
        testSN,
        /** a serial number for online use only */
        onlineSN
    }

    private String serialNumber;
    private Reject rejected;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Reject getRejected() {
        return rejected;
    }

    public void setRejected(Reject rejected) {
        this.rejected = rejected;
    }
}
