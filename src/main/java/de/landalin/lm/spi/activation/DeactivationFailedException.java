/*
 * Carries why a deactivation failed as a code string. In the no-connect case it also carries the
 * request text and the product it belongs to, so the caller can offer the request for manual
 * sending. request and product stay null until their setters are called.
 */
package de.landalin.lm.spi.activation;

/**
 * This exception is thrown if a deactivation could not be done for<BR/>
 * a) internal errors (CODE_INTERNAL) or<BR/>
 * b) if no connection to the server could be established or the server denied it (CODE_NO_CONNECT).<BR/>
 * For case (b) the request data are enclosed which can be mailed to the server.
 */
public class DeactivationFailedException extends Exception {
    private static final long serialVersionUID = 2390211467351880521L;

    public static String CODE_INTERNAL = "internal";
    public static String CODE_NO_CONNECT = "noConnect";

    private String code;
    private String request;
    private String product;

    /**
     * No message goes to Exception, so getMessage is null and the code is the only reason given.
     */
    public DeactivationFailedException(String code) {
        super();
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }

}
