/*
 * Activates and deactivates the license through HTTP POST requests to a server URL. Each operation
 * builds a properties request from the license, the secure store and, for activation, the user
 * data. It encrypts the request with the Cryptor, Base64-encodes it and posts it twice: first with
 * the test flag to check that the service answers, then for real. Activation passes the response
 * body to evaluateActivationResponse, which checks it and stores it. A successful deactivation
 * deletes the local license and the secure store. Network errors and unexpected status codes
 * become failure exceptions that carry the encoded request and the product.
 */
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.util.encoders.Base64;

public class OnlineActivatorImpl extends AbstractActivator implements OnlineActivator { 


  private static final Integer SOCKET_TIMEOUT_SHORT = 15000;  
  private static final Integer SOCKET_TIMEOUT_LONG = 30000;

  private Log log = LogFactory.getLog(getClass());

  @Override
  public void activate(UserData userData, String serverURL) throws TooManyCopiesException, ActivationFailedException {

    // Request properties include the activation action and the non-empty user data fields.
    byte[] request = generateRequest(userData, REQUEST_ACTIVATION_ACTION);

    Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
    // The same transfer object is handed to evaluateActivationResponse later, which replaces its
    // data with the response before decrypting.
    SecureTransfer transfer = cryptor.encryptRequest(request);

    byte[] requestPacket = Base64.encode(transfer.getData());
    String requestParameter;
    try {
      // Base64 output is pure ASCII, so converting it with ISO-8859-1 is lossless. Every Java
      // platform must support that charset, so the catch exists only to satisfy the checked
      // exception.
      requestParameter = new String(requestPacket, REQUEST_ENCODING);
    } catch (UnsupportedEncodingException e1) {
      throw new ActivationFailedException(ActivationFailedException.CODE_INTERNAL) ;
    }

    License license = LicenseFactory.getInstance().getLicense();
    // Product identifier sent with both posts and attached to any failure exception.
    String product = license.getProperty("license.product");

    // Check for test activation
    CloseableHttpClient client = newClient();
    byte[] responseBody;
    HttpPost post = null;
    try {
      post = new HttpPost(serverURL);
      List<NameValuePair> params = getParams(requestParameter, product);
      // Only the first post carries the test flag set to "true"; it serves as the availability
      // probe.
      params.add(new BasicNameValuePair(REQUEST_TEST_FLAG, Boolean.TRUE.toString()));
      post.setEntity(new UrlEncodedFormEntity(params));

      CloseableHttpResponse response = client.execute(post);
      // serviceAvaiable reads and closes this first response and releases its connection, so the
      // client can send the second post.
      boolean serviceAvailable = serviceAvaiable(post, response);
      
      if(!serviceAvailable) {
        // An unavailable service raises an IOException with no message. The catch below turns it
        // into the same CODE_NO_CONNECT failure used for network errors.
        throw new IOException();
      }

      // The real request is a fresh post with fresh parameters, so the test flag from the probe is
      // not included.
      post = new HttpPost(serverURL);
      params = getParams(requestParameter, product);
      post.setEntity(new UrlEncodedFormEntity(params));

      response = client.execute(post);
      int statusCode = response.getStatusLine().getStatusCode();

      // Status 461 means success and 463 raises TooManyCopiesException. Every other code,
      // including 465, is reported as a connection failure.
      if (statusCode != ActivationResponse.ACTIVATED.getResponseCode()) {
        if (statusCode == ActivationResponse.TOO_MANY_ACTIVATIONS.getResponseCode()) {
          throw new TooManyCopiesException();
        } else {
          throw newActivationFailedEx(product, requestParameter);
        }
      }

      HttpEntity entity = response.getEntity();
      // The whole body is read into memory here, before the finally block releases the connection.
      byte[] byteArray = EntityUtils.toByteArray(entity);
      responseBody = byteArray;


    } catch (IOException e) {
      // Only IOExceptions are logged and converted. TooManyCopiesException and
      // ActivationFailedException thrown above pass through unchanged, and the finally block still
      // releases the post in every case.
      log.error(e.getMessage(), e);
      throw newActivationFailedEx(product, requestParameter);          
    } finally {
      if ( post != null) {
        post.releaseConnection();
      }
    }

    try {
      // Runs after the connection has been released. An IOException from writing the license file
      // becomes CODE_INTERNAL, while a RuntimeException for a serial mismatch propagates as is.
      evaluateActivationResponse(cryptor, responseBody, transfer);
    } catch (IOException e) {
      throw new ActivationFailedException(ActivationFailedException.CODE_INTERNAL);
    }
  }
  
  /**
   * True only when the status is 466 and the body is exactly "GO". A body such as "GO\n" or a
   * status of 200 gives false. The body is read before the connection is released and the response
   * closed.
   */
  private boolean serviceAvaiable(HttpPost post, CloseableHttpResponse response) throws IOException {
    /* first check for server up and running*/
    int statusCode = response.getStatusLine().getStatusCode();
    boolean serviceAvailable = (statusCode == ActivationResponse.SERVICE_AVAILABLE.getResponseCode() 
                  && "GO".equals(EntityUtils.toString(response.getEntity())));
    
    post.releaseConnection();
    response.close();
    return serviceAvailable;
  }

  /**
   * Returns a new mutable list on each call, so adding the test flag to one list does not affect
   * the next post.
   */
  private List<NameValuePair> getParams(String requestParameter, String product) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair(REQUEST_PARAMETER, requestParameter));
    params.add(new BasicNameValuePair(REQUEST_PRODUCT_PARAMETER, product));

    return params;
  }
  /**
   * Client with the builder's default settings; no timeouts are configured here.
   */
  private CloseableHttpClient newClient() {
    HttpClientBuilder builder = HttpClientBuilder.create();

    CloseableHttpClient client = builder.build();
    return client;
  }



  /**
   * Used both for transport failures and for rejected statuses, so callers see CODE_NO_CONNECT in
   * both cases.
   */
  private ActivationFailedException newActivationFailedEx(String product, String requestParameter) {
    ActivationFailedException activationFailedException = new ActivationFailedException(ActivationFailedException.CODE_NO_CONNECT);
    activationFailedException.setRequest(requestParameter);
    activationFailedException.setProduct(product);
    return activationFailedException;
  }

  @Override
  public void deactivate(String serverURL) throws DeactivationFailedException {

    // No user data is sent for deactivation; the request holds the action plus the license and
    // secure store properties.
    byte[] request = generateRequest(null, REQUEST_DEACTIVATION_ACTION);

    Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
    SecureTransfer transfer = cryptor.encryptRequest(request);

    byte[] requestPacket = Base64.encode(transfer.getData());
    String requestParameter;
    try {
      requestParameter = new String(requestPacket, REQUEST_ENCODING);
    } catch (UnsupportedEncodingException e1) {
      throw new DeactivationFailedException(DeactivationFailedException.CODE_INTERNAL) ;
    }

    CloseableHttpClient client = newClient();

    License license = LicenseFactory.getInstance().getLicense();
    String product = license.getProperty("license.product");

    HttpPost post = null; 
    try {
      post = new HttpPost(serverURL);
      List<NameValuePair> params = getParams(requestParameter, product);
      params.add(new BasicNameValuePair(REQUEST_TEST_FLAG, Boolean.TRUE.toString()));
      post.setEntity(new UrlEncodedFormEntity(params));

      CloseableHttpResponse response = client.execute(post);
      boolean serviceAvailable = serviceAvaiable(post, response);
      
      if(!serviceAvailable) {
        throw new IOException();
      }

      post = new HttpPost(serverURL);
      params = getParams(requestParameter, product);
      post.setEntity(new UrlEncodedFormEntity(params));

      response = client.execute(post);

      byte[] decodedResponse = EntityUtils.toString(post.getEntity()).getBytes();

      int statusCode = response.getStatusLine().getStatusCode();
      // Both 462 (deactivated) and 464 (already deactivated) count as success, and both remove the
      // local license and secure store. Any other status throws and leaves local data in place.
      if (statusCode == ActivationResponse.DEACTIVATED.getResponseCode() || statusCode == ActivationResponse.ALREADY_DEACTIVATED.getResponseCode()) {
        license.delete();
        SecureStore secureStore = SecureStoreFactory.getInstance().getSecureStore();
        secureStore.delete();
        client.close();
      } else {
        throw deactivationFailedExeption(requestParameter, product);
      }
    } catch (IOException e) {
      // Any IOException raised in the try block, from the network or from the probe, ends as a
      // CODE_NO_CONNECT failure that carries the request and product.
      throw deactivationFailedExeption(requestParameter, product);
    } finally {
      if ( post != null) {
        post.releaseConnection();
      }
    }

  }

  /**
   * Deactivation counterpart of newActivationFailedEx, with the same code and attached data.
   */
  private DeactivationFailedException deactivationFailedExeption(String requestParameter, String product) {
	  DeactivationFailedException deactivationFailedException = new DeactivationFailedException(DeactivationFailedException.CODE_NO_CONNECT);
	  deactivationFailedException.setRequest(requestParameter);
	  deactivationFailedException.setProduct(product);
	  return deactivationFailedException;
  }


  /**
   * Properties are added in order: the action, then every license property, then every secure
   * store property, then the user data. A later put with the same key replaces the earlier value.
   * For example, a secure store entry overrides a license entry with the same key.
   */
  private byte[] generateRequest(UserData userData, String action) {
    Properties properties = new Properties();
    properties.setProperty(REQUEST_ACTION, action);

    License license = LicenseFactory.getInstance().getLicense();

    for (Iterator<String> i = license.getPropertyKeys().iterator(); i.hasNext();) {
      String key = i.next();
      properties.put(key, license.getProperty(key));
    }

    SecureStore secureStore = SecureStoreFactory.getInstance().getSecureStore();
    for (Iterator<String> i = secureStore.getPropertyKeys().iterator(); i.hasNext();) {
      String key = i.next();
      properties.put(key, secureStore.getProperty(key));
    }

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
      // On failure the stack trace is printed and whatever bytes were written so far are returned.
      e.printStackTrace();
    }

    byte[] byteArray = baos.toByteArray();
    return byteArray;		
  }

  /**
   * Skips null and empty values, so a blank field such as phone "" is left out of the request
   * rather than sent empty.
   */
  private void conditionalPut(Properties properties, String key, String value) {
    if ((value != null) && (value.length() > 0)) {
      properties.put(key, value);
    }
  }
}
