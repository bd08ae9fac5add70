/*
 * Event data that a listener fills in before an online deactivation: the server url and, when
 * useProxy is true, a proxy host and port.
 */
package de.landalin.lm.spi.license.event;

/**
 * Raised before an online deactivation. The application sets the url of the server and, if
 * needed, the proxy, then sets the flow to FLOW_PROCEED.
 */
public class OnlineDeactivationEvent extends BaseLicenseEvent {

    private String url;
    private boolean useProxy;
    /**
     * The port is kept as text and is not checked to be a number here; useProxy starts false, so
     * both proxy fields matter only once it is set.
     */
    private String proxyHost, proxyPort;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }
}
