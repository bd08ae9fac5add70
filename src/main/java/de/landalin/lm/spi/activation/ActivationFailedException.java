package de.landalin.lm.spi.activation;

/**
 * This exception is thrown if an activation could not be done for<BR/>
 * a) internal errors or<BR/>
 * b) if no connection to the server could be established (CODE_NO_CONNECT)<BR/>
 * c) the activation was finally denied (CODE_DENIED_ACTIVATION)<BR/>
 * For case (c) the request data are enclosed which can be mailed to the server.
 *
 */
public class ActivationFailedException extends Exception {
    private static final long serialVersionUID = -8124206598625541200L;

    /**
     * Values for code. The fields are neither final nor checked, and the constructor accepts any
     * string.
     */
    public static String CODE_INTERNAL = "internal";
    public static String CODE_NO_CONNECT = "noConnect";
    public static String CODE_DENIED_ACTIVATION = "deniedActivation";

    private String code;
    /**
     * request and product stay null until set. By the class comment they are filled for a denied
     * activation so the request can be mailed.
     */
    private String request;
    private String product;

    public ActivationFailedException(String code) {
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
