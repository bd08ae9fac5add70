package de.landalin.lm.spi.license.event;

/**
 * Provide common implementation methods for the license event.
 */
public abstract class BaseLicenseEvent implements LicenseEvent {

  /**
   * Default for every subclass that does not call setFlowControl; the failure events set 3
   * instead.
   */
  private int flowControl = FLOW_ABORT; 
  
  /*
   * (non-Javadoc)
   * @see de.landalin.lm.spi.license.event.LicenseEvent#getFlowControl()
   */
  public int getFlowControl() {
    return flowControl;
  }
  
  /**
   *  Control the event propagation in the listener list.
   *  
   * @param flow the flow control value
   */
  public void setFlowControl(int flow) {
    flowControl = flow;
  }
}
