package de.landalin.lm.spi.license.event;

import java.util.Date;

/**
 * If the 'event' parameter in the struktTester() method is this event
 * and the test period parameter is defined
 * then the application should show the test period on a message
 * but set the flow control parameter not.
 * If then the flow control is set to FLOW_RESET the test period in the license
 * will be set to 0 and the next
 * startup will show the activation event
 * depending of presets LICENSE_NEEDS_ACTIVATION, LICENSE_CAN_SKIP_USERDATA,
 * and LICENSE_NEEDS_SERIAL_NUMBER.<br>
 * Thus if the user does not want to test the program outside the given
 * test period then the application has to set it flow to FLOW_RESET
 * and close after displaying an information message that the user will be able
 * to register the current serial number now or some time later.<br>
 * This event will be thrown only once per application run and program starts.
 *
 */
public class TestLicenseActiveEvent extends BaseLicenseEvent {
    /**
     * The flow stays at FLOW_ABORT unless the handler sets it. By the class comment, FLOW_RESET
     * ends the test period.
     */
    private Date testPeriodEnd;
    private String productSN;

    public TestLicenseActiveEvent(Date testPeriodEnd) {
        // The Date is stored as given, not copied, so later changes to it show through
        // getTestPeriodEnd.
        this.testPeriodEnd = testPeriodEnd;
    }

    /**
     * This method provides the date when this test period ends exactly.
     * @return the date object of the endTime
     */
    public Date getTestPeriodEnd() {
        return testPeriodEnd;
    }

    /**
     * In order to enable the serial number input of a registered costumer
     * he may want to input his personal serial number thus then this method
     * may be called and if it is valid
     * then the new serial number overwrites the old one in the license - file.
     * @param productSN the personal customer serial number which should be registered.
     */
    public void setProductSN(String productSN) {
        // Not validated here. It stays null unless set, so null means the serial number was not
        // changed in this session.
        this.productSN=productSN;
    }

    /**
     * This method provides the product serial number which is used during this session
     * if it was modified by calling the method
     * setProductSN(String productSN) of this class.
     * @return product serial number
     */
    public String getProductSN(){
        return this.productSN;
    }
}
