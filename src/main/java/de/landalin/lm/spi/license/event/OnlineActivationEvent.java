package de.landalin.lm.spi.license.event;

import de.landalin.lm.spi.userData.UserData;

/**
 * If the 'event' parameter in the handleLicenseEvent() method is this event<br>
 * then the application has to show a message<br>
 * and override the flow control parameter.

 */
public class OnlineActivationEvent extends BaseLicenseEvent {

    /**
     * The flow stays FLOW_ABORT until user data, mail response data or an accepted skip is
     * supplied. The proxy and url setters leave it unchanged.
     */
    private boolean canSkipUserData;
    private boolean skipUserData;
    private UserData userData;
    private String mailResponseData;
    private String url;
    private boolean useProxy;
    /**
     * The port is kept as an unparsed string; host and port are only stored here.
     */
    private String proxyHost, proxyPort;

    /**
     * Constructs the event.
     * @param canSkip if the possibility for canSkipUserData shall be activated
     */
    public OnlineActivationEvent(boolean canSkip) {
        this.canSkipUserData = canSkip;
    }

    /**
     * Retrieve user-set proxy host.
     *
     * @return the proxy host
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * With this method the user can set the proxy host.
     *
     * @param proxyHost the proxy host
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Retrieve user-set proxy port.
     *
     * @return the proxy port as string
     */
    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * With this method the user can set the proxy port.
     *
     * @param proxyPort the proxy port
     */
    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Retrieve the skip-possibilty for the user-data.
     *
     * @return if user data skipping is enabled
     */
    public boolean isSkipUserData() {
        return skipUserData;
    }

    /**
     * Signal the if user-data skipping goes with this event or note.
     * If true and can skip user data: Then no UserData object is created.
     *
     * @param skipUserData if data skipping should be enabled
     */
    public void setSkipUserData(boolean skipUserData) {
        // Ignored unless skipping was allowed at construction. Once set, it cannot be cleared.
        if (skipUserData && canSkipUserData) {
            this.skipUserData = skipUserData;
            setFlowControl(FLOW_PROCEED);
        }
    }

    /**
     * Detects if the current request should be send via proxy
     *
     * @return if proxy server is used
     */
    public boolean isUseProxy() {
        return useProxy;
    }

    /**
     * Set if the current request should be send via proxy
     *
     * @param useProxy if or if not use proxy
     */
    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    /**
     * Retrieve user-data set by the application.
     *
     * @return user data object
     */
    public UserData getUserData() {
        return userData;
    }

    /**
     * If the application should have the User-data dialog
     * then this method will be called from the dialog if the user data
     * are filled in and the dialog should be closed by OK.
     * Then in the method handleClientLicenseEvent() this method has to be called
     * in order to retrieve the user data object.
     * In this case also the mailResponseData will be nulled.<BR>
     * This method sets the flow to {@link LicenseEvent#FLOW_PROCEED}<br>
     * <br>
     *
     * @param userData the filled-in data
     */
    public void setUserData(UserData userData) {
        //once userData is set the mailResponseData is obsolete
        if (userData != null){
            // Null is ignored and the earlier choice is kept. User data and mail response data
            // exclude each other, so whichever is set last is used.
            this.mailResponseData = null;
            this.userData = userData;
            setFlowControl(FLOW_PROCEED);
        }
    }

    /**
     * If true then user data must not be filled in.
     *
     * @return if user data can be skipped
     */
    public boolean isCanSkipUserData() {
        return canSkipUserData;
    }

    /**
     * Retrieve the url used for the online activation.
     *
     * @return the url to be used
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the url used for the online activation.
     * This method allows custom url's for online activation.
     *
     * @param url to be used
     */
    public void setUrl(String url) {
        // Stored as given; null leaves no url set.
        this.url = url;
    }

    /**
     * If the application has no user data dialog then the user has to send the userData object
     * by email to the vendors registration page.
     * The mail response string must be sent back by email and then it must be inputted
     * in the method handleClientLicenseEvent() or handleAppExceptEvent() of the class
     * de.landalin.lm.pas.clientside.natres.IUserMsg
     * into the OnlineActivationEvent with this method.<BR>
     * From this mail response string a UserData object will be created and used for the activation<BR>
     * Setting it flow to {@link LicenseEvent#FLOW_PROCEED}<br>
     * <br>
     *
     * @return the active mail response data string.
     */
    public String getMailResponseData() {
        return mailResponseData;
    }

    /**
     * If the application has no user data dialog then the user has to input
     * a mail response string into the OnlineActivationEvent
     * during the call of the method handleClientLicenseEvent() or handleAppExceptEvent().
     * After calling of these methods the activation will performed.
     * Do not set the UserData object in the event in this case.<BR>
     * This method resets the flow to {@link LicenseEvent#FLOW_PROCEED}<br>
     * <br>
     *
     * @param mailResponseData containing the new mail response data
     */
    public void setMailResponseData(String mailResponseData) {
        // The reverse of setUserData: null is ignored, and a non-null response clears the user
        // data.
        if (mailResponseData != null) {
            this.mailResponseData = mailResponseData;
            this.userData = null; //this has been erased as the mailResponseData will be used
            setFlowControl(FLOW_PROCEED);
        }
    }
}
