/*
 * Sends password reset emails and applies the new password when the emailed link comes back.
 * initiateForgottenPassword looks up the user, builds a base URL and a locale, and calls
 * sendChangePasswordEmail. That method renders Velocity templates and builds a link whose hash is
 * an HMAC over the email, the user id and a millisecond time stamp. changePassword later
 * recomputes that HMAC from the submitted values, rejects links older than changePeriod and stores
 * a BCrypt hash of the new password. Because linkKey is generated randomly for each instance,
 * links only verify on the instance that issued them and not after a restart.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.model.NamedUser;
import de.jallezo.engine.user.AuthenticationException;
import de.jallezo.engine.user.ChangePasswordData;
import de.jallezo.engine.user.ChangePasswordService;
import de.jallezo.engine.user.InvalidPasswordException;
import de.jallezo.engine.user.StaleLinkException;
import de.jallezo.engine.user.UnknownUserException;
import de.jallezo.engine.user.User;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.VelocityException;
import org.mindrot.jbcrypt.BCrypt;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.propertyeditors.LocaleEditor;
import org.springframework.context.MessageSource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("changePasswordService")
public class ChangePasswordServiceImpl implements ChangePasswordService {
	@Resource
	private VelocityEngine velocityEngine;
	
	@Resource
	private JavaMailSender mailSender;
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Resource
	private MessageSource messageSource;
	
	/**
	 * Milliseconds added to the link's time stamp. The default of 7200000 gives each link a life
	 * of two hours.
	 */
	@Value("${changePeriod:7200000}")
	private long changePeriod;
	
	private static final String LINK_MAC_ALGORITHM = "HmacSHA256";
	
	/**
	 * Held only in memory. Link creation and link checking must both read this same array for
	 * their hashes to match.
	 */
	private final byte[] linkKey = newLinkKey();
	
	private static byte[] newLinkKey() {
		final byte[] key = new byte[32];
		new SecureRandom().nextBytes(key);
		return key;
	}
	
	/**
	 * Computes HMAC-SHA256 over the UTF-8 bytes and renders the 32-byte result as 64 lowercase hex
	 * characters. Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
	 * "ff" and not as a sign-extended value. A failure to look up the algorithm is wrapped as
	 * IllegalStateException.
	 */
	private String linkDigestAsHex(final String value) throws UnsupportedEncodingException {
		try {
			final Mac mac = Mac.getInstance(LINK_MAC_ALGORITHM);
			mac.init(new SecretKeySpec(linkKey, LINK_MAC_ALGORITHM));
			final byte[] digest = mac.doFinal(value.getBytes("utf-8"));
			final StringBuilder hex = new StringBuilder(digest.length * 2);
			for ( final byte b : digest ) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public void sendChangePasswordEmail(
			final String baseUrl, 
			final Locale locale, 
			final User user,
			final String subject, 
			final String template, 
			final Map<String,Object> context) {
		
		// The preparator runs only when mailSender.send invokes it. The link's time stamp is
		// therefore taken at send time, and any failure inside prepare surfaces from send.
		MimeMessagePreparator preparator = new MimeMessagePreparator() {
			public void prepare(MimeMessage mimeMessage) throws Exception {

				final Map<String, Object> model = new HashMap<String, Object>();
				model.putAll(context);
				model.put("user", user);
				final String  link = getChangePasswordLink(baseUrl, user, locale);		
				model.put("link", link);
				
		        final InternetAddress addressFrom = new InternetAddress("support@mailer.example");

		        // Either render may return null when no template of that kind exists. The branches
		        // below choose a two-part message, an HTML-only message or a plain-text-only
		        // message accordingly.
		        final String html = getText(template, true, locale, model);
		        final String text = getText(template, false, locale, model);
		        
				if((html!=null)&&(text!=null)){
					mimeMessage.setRecipient(
							Message.RecipientType.TO,
							getInternetAddress(user));
			        mimeMessage.setFrom(addressFrom);
			        mimeMessage.setSubject(subject , "ISO-8859-1");
			        
			        // An "alternative" multipart lists the plain part first and the HTML part
			        // last. Mail clients that can show HTML prefer the last part, while others
			        // fall back to the text.
			        final MimeMultipart messageBody = new MimeMultipart("alternative");
			        mimeMessage.setContent(messageBody);

			        final MimeBodyPart plainTextPart = new MimeBodyPart();
			        plainTextPart.setText(text , "ISO-8859-1");
		            messageBody.addBodyPart(plainTextPart);

		            final MimeBodyPart htmlTextPart = new MimeBodyPart();
		            htmlTextPart.setContent(html , "text/html; charset=\"UTF-8\"");
		            messageBody.addBodyPart(htmlTextPart);

				}
				else if(html!=null){
					MimeMessageHelper message = new MimeMessageHelper(mimeMessage,"UTF-8");
			        message.setTo(getInternetAddress(user));
			        message.setFrom(addressFrom);
			        message.setSubject(subject);
					message.setText(html, true);
				}
				else{
					MimeMessageHelper message = new MimeMessageHelper(mimeMessage,"ISO-8859-1");
			        message.setTo(getInternetAddress(user));
			        message.setFrom(addressFrom);
			        message.setSubject(subject);
					message.setText(text, false);
				}	

			}
		};

		mailSender.send(preparator);
	}
	
	/**
	 * Returns null when no matching template exists. Velocity and other runtime exceptions pass
	 * through unchanged, and checked ones are wrapped in a VelocityException.
	 */
	private String getText(	final String templateName,
			final boolean html,
			final Locale locale,
			Map<String,Object> model) {

		try{

			final Template template = getTemplate(templateName, html, locale);

			if(template==null)
				return null;

			StringWriter writer = new StringWriter();
			VelocityContext ctx = new VelocityContext(model);

			template.merge(ctx, writer);

			return writer.toString();
		} catch(VelocityException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new VelocityException(e.toString());
		}
	}
	
	/**
	 * Tries a language-specific file before the generic one, reading each as UTF-8. For template
	 * name x, html true and a German locale, it tries x_html_de.vm, then x_html.vm, and returns
	 * null if neither is found. Only a missing resource triggers the fallback; parse errors
	 * propagate to the caller.
	 */
	private Template getTemplate(
			final String templateName,
			final boolean html,
			final Locale locale
	) throws ParseErrorException , Exception {
		String templateNameCandidate = templateName;
		if(html)
			templateNameCandidate+="_html";
		
		if(locale!=null){
			try {

				return velocityEngine.getTemplate(templateNameCandidate+"_"+ locale.getLanguage() +".vm","utf-8");

			} catch (ResourceNotFoundException e) {
			}
		}

		try {
			return velocityEngine.getTemplate(templateNameCandidate +".vm","utf-8");

		} catch (ResourceNotFoundException e) {
		}
		return null;

	}

	/**
	 * Builds the change password link carrying a time stamp and the hash checked by changePassword.
	 */
	private String getChangePasswordLink(	final String baseURL, final User user, final Locale locale) throws UnsupportedEncodingException {
		String retVal = null;
		// Any user that is not a NamedUserTO yields a null link.
		if ( user instanceof NamedUserTO ) {
			final NamedUserTO namedUserTO = (NamedUserTO) user;
		
			// The time stamp is sent in clear and is also fed into the hash, so changePassword can
			// both check its age and detect a changed value. The link carries the encoded email,
			// this time stamp, 64 hex characters of hash and, when a locale is given, its language
			// code.
			final String stamptime = Long.toString(System.currentTimeMillis());
			// changePassword must rebuild exactly this concatenation of email, decimal user id and
			// time stamp, with no separators between the parts.
			final String hashInput = namedUserTO.getEmail() + Integer.toString(namedUserTO.getUserId()) + stamptime;
			final String digestAsHex = linkDigestAsHex(hashInput);
			
			retVal = baseURL + "?user=" + URLEncoder.encode(namedUserTO.getEmail(), "utf-8") + 
				"&stamptime=" + stamptime + "&hash=" + URLEncoder.encode(digestAsHex,"utf-8");
			if (locale != null ) {
				retVal += "&lang="+ locale.getLanguage();
			}
			
		}
		return retVal;
	}
	
	/**
	 * Uses the first and last name as a display name only when both are set. A user that is not a
	 * NamedUserTO gives null.
	 */
	private InternetAddress getInternetAddress( final User user) throws AddressException, UnsupportedEncodingException {
		if ( user instanceof NamedUserTO ) {
			final NamedUserTO namedUserTO = (NamedUserTO) user;
			if ( namedUserTO.getFirstName() != null && namedUserTO.getLastName() != null ) {
				return new InternetAddress( namedUserTO.getEmail(), namedUserTO.getFirstName() + " " + namedUserTO.getLastName());
			} else {
				return new InternetAddress( namedUserTO.getEmail() );
			}
		}
		return null;
	}

	@Override
	@Transactional
	public User changePassword( final ChangePasswordData changePasswordData) throws AuthenticationException {
		// Passwords shorter than six characters are rejected before any database access.
		if ( changePasswordData.getPassword().length() < 6 ) {
			throw new InvalidPasswordException();
		}
		final NamedUser namedUser;
		try {
			namedUser = (NamedUser)entityManager.createNamedQuery("findUserByName")
				.setParameter("name", changePasswordData.getUser())
				.getSingleResult();
		} catch (PersistenceException e) {
			throw new UnknownUserException(changePasswordData.getUser());
		}
		// A non-numeric stamptime throws NumberFormatException here. With the default period, a
		// link stamped at t fails once the current time passes t + 7200000 ms.
		final long stamptime = Long.parseLong(changePasswordData.getStamptime());
		if ( stamptime + changePeriod < System.currentTimeMillis() ) {
			throw new StaleLinkException(changePasswordData.getUser());
		}
		// The submitted user value takes the place of the email used when the link was built, so
		// the hash only matches when the two strings are equal.
		final String hashInput = changePasswordData.getUser() + Integer.toString(namedUser.getUserId()) + changePasswordData.getStamptime();
		try {
			final String digestAsHex = linkDigestAsHex(hashInput);
			final String givenHash = changePasswordData.getHash();
			// A missing hash and a wrong hash both raise the same UnknownUserException as an
			// unknown name.
			if ( givenHash == null || ! MessageDigest.isEqual(digestAsHex.getBytes("utf-8"), givenHash.getBytes("utf-8")) ) {
				throw new UnknownUserException(changePasswordData.getUser());
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// gensalt creates a new salt on each call, so the stored hash differs even when the same
		// password is set twice.
		final String hashpw = BCrypt.hashpw(changePasswordData.getPassword(), BCrypt.gensalt());
		namedUser.setPassword(hashpw);
		entityManager.merge(namedUser);
		final NamedUserTO namedUserTO = new NamedUserTO();
		namedUserTO.setUserId(namedUser.getUserId());
		namedUserTO.setEmail(namedUser.getEmail());
		namedUserTO.setFirstName(namedUser.getFirstName());
		namedUserTO.setLastName(namedUser.getLastName());
		namedUserTO.setUserName(namedUser.getUserName());
		return namedUserTO;
	}

	@Override
	@Transactional
	public void initiateForgottenPassword( final String baseURL, final String contextURL, final String language, final String name ) throws AuthenticationException {
		try {
			final NamedUserTO namedUserTO = getNamedUser(name);
			final Locale locale = getLocale(language);
			// Links from this variant point at baseURL followed by /changePassword. An unknown or
			// ambiguous name surfaces from getNamedUser as a PersistenceException and becomes
			// UnknownUserException.
			final String modifiedBaseURL = baseURL + "/changePassword";
			final String subject = messageSource.getMessage("forgottenpassword.emailsubject", null, locale);
			final Map<String, Object> context = new HashMap<String, Object>();
			sendChangePasswordEmail(modifiedBaseURL, locale, namedUserTO, subject, FORGOTTEN_PASSWORD_TEMPLATE, context);
		} catch(PersistenceException e) {
			throw new UnknownUserException(name);
		}
	}

	@Override
	@Transactional
	public void initiateForgottenPassword( final String baseURL, 
			final String contextURL, 
			String productKey,
			final String group,
			final String language, 
			final String name ) throws AuthenticationException {
		try {
			final NamedUserTO namedUserTO = getNamedUser(name);
			final Locale locale = getLocale(language);
			final String subject = messageSource.getMessage("forgottenpassword.emailsubject", null, locale);
			
			// Null parts are skipped. For example, language de, productKey null and group g turn
			// baseURL b into b/de/g/password.html.
			String modifiedBaseURL = baseURL;
			if ( language != null ) modifiedBaseURL += "/"+language;
			if ( productKey != null ) modifiedBaseURL += "/"+productKey;
			if ( group != null ) modifiedBaseURL += "/"+group;
			modifiedBaseURL += "/password.html";
			final Map<String,Object> context = new HashMap<String,Object>();
			sendChangePasswordEmail(modifiedBaseURL, locale, namedUserTO, subject, FORGOTTEN_PASSWORD_TEMPLATE, context);
		} catch(PersistenceException e) {
			throw new UnknownUserException(name);
		}
	}

	/**
	 * A null language falls back to Italian. Otherwise Spring's LocaleEditor parses text such as
	 * de_DE into a Locale.
	 */
	private Locale getLocale(final String language) {
		final Locale locale;
		if ( language == null ) {
			locale = Locale.ITALIAN;
		} else {
			final LocaleEditor localeEditor = new LocaleEditor();
			localeEditor.setAsText(language);
			locale = (Locale) localeEditor.getValue();
		}
		return locale;
	}

	/**
	 * Builds a detached copy of the persisted user holding the fields the mail templates and the
	 * link builder read, including the admin flag. getSingleResult throws if the name matches no
	 * user or several users.
	 */
	private NamedUserTO getNamedUser(final String name) {
		final NamedUser namedUser = (NamedUser)entityManager.createNamedQuery("findUserByName").setParameter("name", name).getSingleResult();
		final NamedUserTO namedUserTO = new NamedUserTO();
		namedUserTO.setUserId(namedUser.getUserId());
		namedUserTO.setEmail(namedUser.getEmail());
		namedUserTO.setFirstName(namedUser.getFirstName());
		namedUserTO.setLastName(namedUser.getLastName());
		namedUserTO.setUserName(namedUser.getUserName());
		namedUserTO.setAdmin(namedUser.getIsAdmin());
		return namedUserTO;
	}
	

}
