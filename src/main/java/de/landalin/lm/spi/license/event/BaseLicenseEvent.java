/*
 * Stores the flow-control value that event handlers read and overwrite.
 */
package de.landalin.lm.spi.license.event;

/**
 * This class is the convenience for all events that provide events while license handling.
 *
 */
public abstract class BaseLicenseEvent implements LicenseEvent {
    /**
     * Starts at FLOW_ABORT, so a subclass that never sets a flow aborts by default.
     */
    private int flowControl = FLOW_ABORT;

    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int flow) {
        this.flowControl = flow;
    }

    @Override
    public String toString() {
        String flow = null;
        switch(flowControl) {
        case FLOW_ABORT:
            flow = "ABORT";
            break;

        case FLOW_PROCEED:
            flow = "POROCEES";
            break;

        case FLOW_RESET:
            flow = "RESET";
            break;

        case FLOW_UPGRADE_LICENSE:
            flow = "UPGRADE_LICENSE";
            break;
        }

        // Gives the class name and flow label; a value outside the four constants prints "null".
        return String.format("%s %s", getClass().getName(), flow);
    }

}
