package de.landalin.lm.spi.license.event;

/**
 * If the 'event' parameter in the struktTester() method is this event<br>
 * then the application has to show a message.<br>
 * The flowControl parameter is preset to FLOW_PROCEED and should not be changed.

 */
public class DeactivationInfoEvent extends BaseLicenseEvent {

    public DeactivationInfoEvent() {
        // Preset so that the run continues once the message has been shown.
        setFlowControl(FLOW_PROCEED);
    }

}
