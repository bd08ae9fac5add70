package de.landalin.lm.spi.license.event;

/**
 * If the 'event' parameter in the handleLicenseEvent() method is this event<br>
 * then the application has to show a message<br>
 * and override the flow control parameter.<br>
 * The flow control can be set to<br>
 * <ul>
 * <li>FLOW_PROCEED if offline or online activation is possible</li>
 * <li>FLOW_RESET </li>
 * </ul>

 */
public class ActivationOptionEvent extends BaseLicenseEvent {

    /**
     * The flow stays at the base default FLOW_ABORT until a setter below accepts a choice. A
     * handler that picks nothing therefore aborts.
     */
    private boolean canSkip;
    /**
     * May be null; it is stored and returned unchanged.
     */
    private Integer remainingDays;
    private boolean skip;
    private boolean onlineActivation;
    private boolean offlineActivation;

    /**
     * Constructs the event.
     *
     * @param canSkip - if true then the skip option should be enabled
     * @param remainingDays - count of remaining days in this application session
     */
    public ActivationOptionEvent(boolean canSkip, Integer remainingDays) {
        this.canSkip = canSkip;
        this.remainingDays = remainingDays;
    }

    /**
     * If true then an offline activation must be done.
     * @return true if offline activation was set, otherwise false
     */
    public boolean isOfflineActivation() {
        return offlineActivation;
    }

    /**
     * Will be called if an offline activation will be done.
     * The flow-control will be set to FLOW_PROCEED.
     *
     * @param offlineActivation If false the method will not change the current state.
     */
    public void setOfflineActivation(boolean offlineActivation) {
        // False is ignored, so a choice cannot be withdrawn. Online and offline exclude each
        // other, and the later call wins.
        if (offlineActivation) {
            this.offlineActivation = offlineActivation;
            this.onlineActivation = false;
            setFlowControl(FLOW_PROCEED);
        }
    }

    /**
     * If true then an online activation must be done.
     * @return true if online activation was set, otherwise false
     */
    public boolean isOnlineActivation() {
        return onlineActivation;
    }

    /**
     * Will be called if an online activation will be done.
     * The flow-control is set to FLOW_PROCEED.
     *
     * @param onlineActivation Indicates whether an online activration should be done or not.
     */
    public void setOnlineActivation(boolean onlineActivation) {
        // Mirror of setOfflineActivation: false is ignored and the offline choice is cleared.
        if (onlineActivation) {
            this.onlineActivation = onlineActivation;
            this.offlineActivation = false;
            setFlowControl(FLOW_PROCEED);
        }
    }

    /**
     * If true the application has to start in test mode.
     *
     * @return if user wants to activate later
     */
    public boolean isSkip() {
        return skip;
    }

    /**
     * Will be called if skip was selected.
     * The flow-control will be set to FLOW_PROCEED.
     *
     * @param skip inidicates whether to skip activation or not.
     */
    public void setSkip(boolean skip) {
        // Accepted only if canSkip was granted at construction; otherwise nothing changes.
        // Skipping does not clear an online or offline choice made earlier, so both can read true.
        if (skip && canSkip) {
            this.skip = skip;
            setFlowControl(FLOW_PROCEED);
        }
    }

    /**
     * If true then the current activation can be skipped.<BR>
     * If a test period was set in the license file
     * or if the current activation is not mandatory then this field will be preset correspondingly.
     * The application may offer a dialog <i>"Activation later"</i> with two buttons
     * <i>OK</i> and <i>Cancel</i> in order to give the user
     * the opportunity to postpone the activation to the next application startup.
     *
     * @return if user can skip activation
     */
    public boolean isCanSkip() {
        return canSkip;
    }

    /**
     * This value contains the number of remaining days until next application startup<BR>
     * where the application should stop exceutions of all central methods
     * if the activation was not successful.
     *
     * @return count of left days
     */
    public Integer getRemainingDays() {
        return remainingDays;
    }

}
