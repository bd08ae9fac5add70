package de.landalin.lm.impl.activation;

import de.landalin.lm.spi.activation.ActivationFailedException;
import de.landalin.lm.spi.activation.DeactivationFailedException;
import de.landalin.lm.spi.activation.OnlineActivator;
import de.landalin.lm.spi.activation.TooManyCopiesException;
import de.landalin.lm.spi.license.License;
import de.landalin.lm.spi.license.LicenseFactory;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.security.SecureTransfer;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.store.SecureStoreFactory;
import de.landalin.lm.spi.userData.UserData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.util.encoders.Base64;

/**
 * HTTP-POST based online Activator.
 * 
 * <p>
 * This Implementation does the following:
 * (I) Check if the Service is available
 * (II) Send activation requenst encrypted and Base64-encoded to the server.
 * 
 *
 */
public class OnlineActivatorImpl extends AbstractActivator implements OnlineActivator {
	
	/**
	 * Socket timeouts in milliseconds: 15000 for the availability probe, 30000 for the real
	 * request, which may take the server longer to answer.
	 */
	private static final Integer SOCKET_TIMEOUT_SHORT = new Integer(15*1000);
	private static final Integer SOCKET_TIMEOUT_LONG = new Integer(30*1000);
	
	/**
	 * A retry is allowed only while the execution count is below this value.
	 */
	private static final int MAX_RETRIES = 6;
	
	private Log log = LogFactory.getLog(getClass());

	/**
	 * Retry handler for the HTTP connection to the activation server.
	 * Timeouts and refused connections are not retried.
	 */	
	private HttpMethodRetryHandler retryHandler = new HttpMethodRetryHandler() {
			public boolean retryMethod(HttpMethod method, IOException e, int executionCount) {
				log.info("Try " + executionCount + " "  + e.getMessage(), e);
				
				// A timeout is not retried, so an unreachable server fails after one timeout
				// instead of after several.
				if (e instanceof SocketTimeoutException) {
					return false;
				}
				
				// A refused connection is not retried either; only other I/O errors count against
				// MAX_RETRIES.
				if (e instanceof ConnectException) {
					return false;
				}
				
				if (executionCount < MAX_RETRIES) {
					return true;
				} else {
					return false;
				}
			}
		};
	
	public OnlineActivatorImpl() {
	}

	/**
	 * Activates a License online.
	 * It takes a UserData Object, which can contain useful contact information
	 * for the user, the URL of the Server and a flag for Proxy use (with Proxy and Port).
	 * 
	 *	@param userData Userdata object with user account information
	 *	@param serverURL serverURL String representation of server's URL
	 *	@param useProxy Flag, indicating whether proxy should be used
	 *	@param proxyHost Hostname of proxy	
	 *	@param proxyPort Port of Proxy
	 * 
	 */
	public void activate(UserData userData, String serverURL, boolean useProxy, String proxyHost, String proxyPort) throws TooManyCopiesException, ActivationFailedException {
		// Create the encrypted and encoded data
		byte[] request = generateRequest(userData,"activate");
		// The transfer object is kept because evaluateActivationResponse needs it to process the
		// server's answer.
		Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
		SecureTransfer transfer = cryptor.encryptRequest(request);
		byte[] requestPacket = Base64.encode(transfer.getData());
		
		String requestParameter;
		try {
			// Base64 output is plain ASCII, so ISO-8859-1 maps each byte to exactly one character.
			// Every Java platform must support this charset.
			requestParameter = new String(requestPacket,"ISO-8859-1");
		} catch (UnsupportedEncodingException e1) {
			throw new ActivationFailedException(ActivationFailedException.CODE_INTERNAL);
		}
		
		// Get the license to determine the current product id
		License license = LicenseFactory.getInstance().getLicense();
		// The product id is also sent as a separate plain parameter next to the encrypted data.
		String product = license.getProperty("license.product");


		// Create the HTTP-Client
		HttpClient client = new HttpClient();
		
		// If useProxy was chosen, put the proxy into the Host Connection
		if (useProxy) {
			HostConfiguration hostConfiguration = new HostConfiguration();
			// A null or non-numeric proxyPort raises NumberFormatException here, before any
			// request is sent. It is not turned into an ActivationFailedException.
			hostConfiguration.setProxy(proxyHost, Integer.parseInt(proxyPort));
			client.setHostConfiguration(hostConfiguration);
		}
		
		PostMethod post = null;

		
		byte[] responseBody;
		try {
			// Check if Server is available
			post = new PostMethod(serverURL);
        	post.setParameter("data", requestParameter);
        	post.setParameter("product", product);
        	post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
        	post.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, SOCKET_TIMEOUT_SHORT);	// in msec
        	// The "test" flag marks this request as a probe. The server counts as available only
        	// if it returns the SERVICE_AVAILABLE status and the body is exactly "GO".
        	post.setParameter("test", Boolean.TRUE.toString());
        	int statusCode = client.executeMethod(post);
        	
        	boolean serviceAvailable = statusCode == ActivationResponse.SERVICE_AVAILABLE.getResponseCode() && 
        	 "GO".equals(post.getResponseBodyAsString());
        	// The probe's connection must be released here because the variable is reassigned
        	// below. The finally block only releases the last method.
        	post.releaseConnection();
        	
        	if (!serviceAvailable) {
        		// An empty IOException routes an unavailable server into the same catch block, so
        		// it ends as CODE_NO_CONNECT.
        		throw new IOException();
        	}

        	// Perform the Post Request
        	post = new PostMethod(serverURL);
        	post.setParameter("data", requestParameter);
        	post.setParameter("product", product);
        	post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
        	post.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, SOCKET_TIMEOUT_LONG);	// in msec
			statusCode = client.executeMethod(post);
			// Any status other than ACTIVATED fails. Only TOO_MANY_ACTIVATIONS gets its own
			// exception; everything else looks like a connection failure.
			if (statusCode != ActivationResponse.ACTIVATED.getResponseCode()) {
				if (statusCode == ActivationResponse.TOO_MANY_ACTIVATIONS.getResponseCode()) {
					throw new TooManyCopiesException();
				} else {
					throw newActivationFailedEx(product, requestParameter);
				}
			}
        	// Get the message
			responseBody = post.getResponseBody();
		} catch (HttpException e) {
			throw newActivationFailedEx(product, requestParameter);
		} catch (IOException e) {
			throw newActivationFailedEx(product, requestParameter);
		} finally {
			if (post != null)
				post.releaseConnection();
		}
		
		// Evaluate the activation response
		try {
			// This runs after the connection is released, which is fine because the body was
			// already copied into a byte array.
			evaluateActivationResponse(cryptor, responseBody, transfer);
		} catch (IOException e) {
			throw new ActivationFailedException(ActivationFailedException.CODE_INTERNAL);
		}
		
	}

	/**
	 * The exception carries the encoded request and the product id, so they stay available to
	 * whoever catches it.
	 */
	private ActivationFailedException newActivationFailedEx(String product,
			String requestParameter) {
		final ActivationFailedException e = new ActivationFailedException(ActivationFailedException.CODE_NO_CONNECT);
		e.setRequest(requestParameter); e.setProduct(product);
		return e;
	}

	public void deactivate(final String serverURL, boolean useProxy, String proxyHost, String proxyPort) throws DeactivationFailedException {
		// Create the encrypted and encoded data
		byte[] request = generateRequest(null,"deactivate");
		Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
		SecureTransfer transfer = cryptor.encryptRequest(request);
		byte[] requestPacket = Base64.encode(transfer.getData());
		
		String requestParameter;
		try {
			requestParameter = new String(requestPacket,"ISO-8859-1");
		} catch (UnsupportedEncodingException e1) {
			throw new DeactivationFailedException(DeactivationFailedException.CODE_INTERNAL);
		}
		

		// Create the HTTP-Client
		HttpClient client = new HttpClient();
		
		// If useProxy was chosen, put the proxy into the Host Connection
		if (useProxy) {
			HostConfiguration hostConfiguration = new HostConfiguration();
			hostConfiguration.setProxy(proxyHost, Integer.parseInt(proxyPort));
			client.setHostConfiguration(hostConfiguration);
		}
		
		// Get the license to determine the current Product ID
		License license = LicenseFactory.getInstance().getLicense();
		String product = license.getProperty("license.product");
		

		PostMethod post = null;
		try {
			// Check if Server is available
			post = new PostMethod(serverURL);
        	post.setParameter("data", requestParameter);
        	post.setParameter("product", product);
        	post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryHandler);
        	post.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, SOCKET_TIMEOUT_SHORT);	// in msec
        	post.setParameter("test", Boolean.TRUE.toString());
			int statusCode = client.executeMethod(post);
        	boolean serviceAvailable = statusCode == ActivationResponse.SERVICE_AVAILABLE.getResponseCode() && 
        	 "GO".equals(post.getResponseBodyAsString());
        	post.releaseConnection();
        	
        	if (!serviceAvailable) {
        		throw new IOException();
        	}

        	// Perform the post
        	post = new PostMethod(serverURL);
        	post.setParameter("data", requestParameter);
        	post.setParameter("product", product);
			// Unlike activate, this request sets no retry handler and no socket timeout, so the
			// client defaults apply.
			statusCode = client.executeMethod(post);
			// The body is read so the response is consumed before release; its content is not
			// used.
			post.getResponseBody();
			// If the response was not DEACTIVATED or ALREADY_DEACTIVATED, throw a DeactivationFailedException

			if (statusCode != ActivationResponse.DEACTIVATED.getResponseCode() && 
				statusCode != ActivationResponse.ALREADY_DEACTIVATED.getResponseCode()) {
				throw deactivationFailedExeption(requestParameter, product);
			} else {
				// delete the license and secure store files
				license.delete();
				SecureStoreFactory.getInstance().getSecureStore().delete();
			}
		} catch (HttpException e) {
			throw deactivationFailedExeption(requestParameter, product);
		} catch (IOException e) {
			throw deactivationFailedExeption(requestParameter, product);
		} finally {
			if (post != null)
				post.releaseConnection();
		}
		
	}

	private DeactivationFailedException deactivationFailedExeption(
			String requestParameter, String product) {
		DeactivationFailedException e = new DeactivationFailedException(DeactivationFailedException.CODE_NO_CONNECT);
		e.setRequest(requestParameter); e.setProduct(product);
		return e;
	}

	/**
	 * Generate the Byte Array containing all relevant data.
	 * The relevant data consist of
	 * - The request action
	 * - The properties of the license and of the secure store
	 * - The non-empty fields of <code>userData</code>, if given, stored as user information in the activation request
	 *   
	 * @return the request in properties format
	 */
	private byte[] generateRequest(UserData userData, String action) {
		// Later puts overwrite earlier ones. Secure store keys replace license keys of the same
		// name, and user data replaces both, including "request.action".
		Properties properties = new Properties();
		// Store the type of the request
		properties.setProperty("request.action", action);
		
		// Store the properties from the license
		License license = LicenseFactory.getInstance().getLicense();
		for (Iterator<String> i = license.getPropertyKeys().iterator(); i.hasNext(); ) {
			String key = i.next();
			properties.put(key, license.getProperty(key));
		}

		// Store the properties from the secure store		
		SecureStore secureStore = SecureStoreFactory.getInstance().getSecureStore();
		for (Iterator<String> i = secureStore.getPropertyKeys().iterator(); i.hasNext(); ) {
			String key = i.next();
			properties.put(key, secureStore.getProperty(key));
		}
	
		
		// If User Data Object contains some useful userdata put it into the properties
		if (userData != null) {

			conditionalPut(properties, UserData.USER_DATA_FIRST_NAME, userData.getFirstName());
			conditionalPut(properties, UserData.USER_DATA_LAST_NAME, userData.getLastName());

			conditionalPut(properties, UserData.USER_DATA_PHONE, userData.getPhone());
			conditionalPut(properties, UserData.USER_DATA_COMPANY, userData.getCompany());
			conditionalPut(properties, UserData.USER_DATA_EMAIL, userData.getEmail());
			conditionalPut(properties, UserData.USER_DATA_ADDRESS, userData.getAddress());
			conditionalPut(properties, UserData.USER_DATA_CITY, userData.getCity());
			conditionalPut(properties, UserData.USER_DATA_ZIP, userData.getZip());
			conditionalPut(properties, UserData.USER_DATA_COUNTRY, userData.getCountry());
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			properties.store(baos, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	private void conditionalPut(Properties properties, String key, String value) {
		// Null and empty values are left out, so the server sees a missing key rather than an
		// empty one.
		if (value != null && value.length() > 0) properties.put(key, value);
	}
}
