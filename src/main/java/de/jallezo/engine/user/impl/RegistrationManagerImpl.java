/*
 * Registers named users against product serial numbers and tracks test-licence usage. registerUser
 * validates the serial through the product's SecurityProvider, finds or creates the SerialNumber,
 * the product's Activation and the NamedUser, then calls checkUserActivations before linking user
 * and activation with a UserActivation. autoRenewal rebuilds registration data from the user who
 * owns an old serial, passes it to registerUser and turns the outcome into a numeric response
 * code. checkAccessCount uses up the remaining accesses of test activations, and getDaysBetween
 * supplies the day offset used to move overlapping activations.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.model.Activation;
import de.jallezo.engine.model.NamedUser;
import de.jallezo.engine.model.Product;
import de.jallezo.engine.model.SerialNumber;
import de.jallezo.engine.model.User;
import de.jallezo.engine.model.UserActivation;
import de.jallezo.engine.model.UserGroup;
import de.jallezo.engine.product.ProductActivation;
import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.security.SecurityProvider;
import de.jallezo.engine.user.ActivationExpiredException;
import de.jallezo.engine.user.AlreadyRegisteredException;
import de.jallezo.engine.user.ChangePasswordService;
import de.jallezo.engine.user.InvalidSerialnumberException;
import de.jallezo.engine.user.InvalidUserGroupException;
import de.jallezo.engine.user.ProductAlreadyTestedException;
import de.jallezo.engine.user.RegistrationData;
import de.jallezo.engine.user.RegistrationDataImpl;
import de.jallezo.engine.user.RegistrationException;
import de.jallezo.engine.user.RegistrationManager;
import de.jallezo.engine.user.SerialnumberInUseException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mindrot.jbcrypt.BCrypt;
import org.springframework.context.MessageSource;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("registrationManager")
public class RegistrationManagerImpl implements RegistrationManager {
	private static final String USER_EXTERNAL_REFERENCE_PREFIX = "RegisteredNamedUser_";
	private static final String GRANT_EXTERNAL_REFERENCE_PREFIX = "Serialnumber_";

	private static final Log LOG = LogFactory
			.getLog(RegistrationManagerImpl.class);

	@Resource
	private ProductManager productManager;

	@Resource
	private ChangePasswordService changePasswordService;

	@Resource
	private MessageSource messageSource;

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Rejects a serial whose activation is already linked to a user: AlreadyRegisteredException
	 * when the single link belongs to this user, SerialnumberInUseException otherwise. It then
	 * walks this user's existing activations for the same product. A test serial is refused if any
	 * exists, and for a full serial any earlier activation still running past the new start pushes
	 * the new window later by the overlap and clears the test flag on both.
	 */
	public void checkUserActivations(Activation activation, NamedUser namedUser, String productKey, boolean isTest)
			throws RegistrationException
	{
		try {
			List<UserActivation> userActivations = entityManager
					.createNamedQuery("findAllUserActivationsByActivation")
					.setParameter("activation", activation).getResultList();

			// More than one existing link, or one link to another user, counts as in use.
			if (!userActivations.isEmpty()) {
				if (userActivations.size() == 1
						&& userActivations.get(0).getUser().getUserId() == namedUser
								.getUserId()) {
					throw new AlreadyRegisteredException();
				}

				throw new SerialnumberInUseException();
			}
		} catch (DataAccessException e) {
		}

		try {
			List<UserActivation> userActivations = entityManager
					.createNamedQuery("findAllUserActivationsByUser")
					.setParameter("user", namedUser).getResultList();
			
			for (UserActivation userActivation : userActivations) {
				String productId = null;
				productId = userActivation.getActivation().getProduct().getProductId();
				
				if (productKey.equals(productId)) {
					if (isTest){
						throw new ProductAlreadyTestedException();						
					}
					
					
					// Example: if the earlier activation ends 10 days after the new one starts,
					// diff is 10 and both start and end move 10 days later, keeping the new
					// window's length.
					if (userActivation.getActivation().getEndingAt()
							.after(activation.getStartingFrom())) {
						int diff = getDaysBetween(userActivation.getActivation()
								.getEndingAt(), activation.getStartingFrom());

						GregorianCalendar start = new GregorianCalendar();
						start.setTime(activation.getStartingFrom());
						start.add(Calendar.DATE, diff);
						activation.setStartingFrom(start.getTime());

						GregorianCalendar end = new GregorianCalendar();
						end.setTime(activation.getEndingAt());
						end.add(Calendar.DATE, diff);

						
						activation.setEndingAt(end.getTime());
						// Both the extended activation and the earlier one become non-test, so
						// checkAccessCount stops counting their accesses.
						activation.setTest(false);
						entityManager.merge(activation);
						userActivation.getActivation().setTest(false);
						entityManager.merge(userActivation.getActivation());
						
					}
				}
			}
		} catch (DataAccessException e) {
		}
	}

	/**
	 * Response codes: 401 old serial unknown, 403 no activation for it, 499 no user link or an
	 * unexpected registration error, 402 several links or a non-named user, 100 success with the
	 * user under "user", and 404, 405 or 406 for an invalid, in-use or already registered new
	 * serial. The old activation's user group is reused for the new registration.
	 */
	@Override
	@Transactional
	public Map<String, Object> autoRenewal(String productKey, String lastSerial,
			String newSerial, String language) {
		Map<String, Object> retVal = new HashMap<String, Object>();

		SerialNumber lastGrant = null;
		try {
			// getSingleResult throws both when the serial is missing and when it matches twice,
			// and both cases end in 401.
			lastGrant = (SerialNumber) entityManager
					.createNamedQuery("findSerialNumber")
					.setParameter("serialNumber", lastSerial).getSingleResult();
		} catch (PersistenceException e) {
			LOG.warn(String.format("Old serial (%s) invalid", lastSerial));
			retVal.put("responseCode", 401);
			return retVal;
		}

		Activation activation;
		NamedUser namedUser;
		try {
			LOG.info("Looking for User and Activation by grant " + lastGrant);
			activation = (Activation) entityManager
					.createNamedQuery("findActivationsByGrant")
					.setParameter("grant", lastGrant).getSingleResult();

			List<UserActivation> userActivations = entityManager
					.createNamedQuery("findAllUserActivationsByActivation")
					.setParameter("activation", activation).getResultList();

			if (userActivations.isEmpty()) {
				LOG.warn(String.format(
						"no UserActivation found for activation %s",
						activation.getActivationId()));
				retVal.put("responseCode", 499);
				return retVal;
			}

			if (userActivations.size() > 1) {
				LOG.warn(String.format(
						"more than one UserActivation found for activation %s",
						activation.getActivationId()));
				retVal.put("responseCode", 402);
				return retVal;
			}

			User user = userActivations.get(0).getUser();
			if (!(user instanceof NamedUser)) {
				LOG.warn(String.format(
						"the user %s is not a named user", user.getUserId()));
				retVal.put("responseCode", 402);
				return retVal;
			}

			namedUser = (NamedUser) user;

		} catch (PersistenceException e) {
			LOG.warn(String.format(
					"No Activation for old serial (%s) found", lastSerial));
			LOG.warn(String.format("Old serial (%s) invalid", lastSerial));
			retVal.put("responseCode", 403);
			return retVal;
		}

		// No password is set here; registerUser hashes a password only when its lookup finds no
		// existing account.
		RegistrationDataImpl rd = new RegistrationDataImpl();
		rd.setConfirmemail("true");
		rd.setEmail(namedUser.getEmail());
		rd.setFirstname(namedUser.getFirstName());
		rd.setLastname(namedUser.getLastName());
		// Booleans become "1" or "0", the form registerUser compares against; null counts as "0".
		rd.setPersonaldataAccept(Boolean.TRUE
				.equals(namedUser.getAcceptPersonalData()) ? "1" : "0");
		rd.setPersonaltransferdataAccept(Boolean.TRUE
				.equals(namedUser.getAcceptTransferData()) ? "1" : "0");
		rd.setSerialnumber(newSerial);
		rd.setLogin(namedUser.getUserName());

		try {
			de.jallezo.engine.user.User user = registerUser(productKey, activation.getUserGroup()
					.getName(), language, rd);
			retVal.put("user", user);			
			retVal.put("responseCode", 100);
		} catch (RegistrationException e) {
			if (e instanceof InvalidSerialnumberException) {
				LOG.info(String.format("Invalid serial number (%s)", newSerial));
				retVal.put("responseCode", 404);
			} else if (e instanceof SerialnumberInUseException) {
				LOG.info(String.format(
						"Serial number already in use (%s)", newSerial));
				retVal.put("responseCode", 405);				
			} else if (e instanceof AlreadyRegisteredException) {
				LOG.info(String.format(
						"Serial number already registered (%s)", newSerial));
				retVal.put("responseCode", 406);		
			} else {
				LOG.warn(String.format(
						"Unexpected RegistrationException (%s)", e.getClass()
								.getName()));
				retVal.put("responseCode", 499);
			}
		}

		return retVal;
	}

	/**
	 * True only when the product has a SecurityProvider for this serial and that provider accepts
	 * it; nothing is persisted.
	 */
	@Override
	@Transactional
	public boolean testSerialNumber(String productKey, String serialNumber) {
		productManager.setProductContext(productKey);
		ProductInfo productInfo = productManager.getProductInfo(productKey);

		SecurityProvider securityProvider = productInfo.getSecurityContext().getSecurityProvider(serialNumber);
		if (securityProvider != null && securityProvider.isValid(serialNumber)) {
			return true;
		}

		return false;
	}

	/**
	 * The lookup name is the email when creating a new account and the login otherwise, and an
	 * existing account under that name fails a new-account request. Because of rollbackFor, any
	 * RegistrationException, including those from checkUserActivations, rolls back the serial,
	 * activation and user persisted earlier in the call.
	 */
	@Override
	@Transactional(rollbackFor = RegistrationException.class)
	public de.jallezo.engine.user.User registerUser(String productKey, String group, String language,
			RegistrationData registrationData) throws RegistrationException {

		productManager.setProductContext(productKey);
		ProductInfo productInfo = productManager.getProductInfo(productKey);

		NamedUser namedUser = null;
		try {
			String name = (registrationData.isCreateNewAccount() ? registrationData
					.getEmail() : registrationData.getLogin());
			namedUser = (NamedUser) entityManager
					.createNamedQuery("findUserByName").setParameter("name", name)
					.getSingleResult();

			if (registrationData.isCreateNewAccount())
				throw new AlreadyRegisteredException();

		} catch (NoResultException e) {
		}

		// An unknown or rejected serial skips all persistence and ends in
		// InvalidSerialnumberException.
		SecurityProvider securityProvider = productInfo.getSecurityContext().getSecurityProvider(registrationData.getSerialnumber());
		if (securityProvider != null && securityProvider.isValid(registrationData.getSerialnumber())) {

			SerialNumber serialNumber = null;
			Product product = entityManager.find(Product.class,
					productKey);

			UserGroup userGroup = null;
			try {
				userGroup = (UserGroup) entityManager
						.createNamedQuery("findUserGroup")
						.setParameter("name", group).getSingleResult();
			} catch (NoResultException e) {
				// A missing group fails the call even when an existing activation is reused,
				// though the group is stored only on a new one.
				throw new InvalidUserGroupException();
			}

			try {
				serialNumber = (SerialNumber) entityManager
						.createNamedQuery("findSerialNumber")
						.setParameter("serialNumber",
								registrationData.getSerialnumber())
						.getSingleResult();
			} catch (NoResultException e) {
				// The first use of a serial creates its record, with "Serialnumber_" plus the
				// serial as external reference.
				serialNumber = new SerialNumber();
				serialNumber.setProduct(product);
				serialNumber
						.setExternalReference(GRANT_EXTERNAL_REFERENCE_PREFIX
								+ registrationData.getSerialnumber());
				serialNumber.setSerialNumber(registrationData.getSerialnumber());
				entityManager.persist(serialNumber);
			}

			Activation activation = null;
			try {
				List<Activation> activations = entityManager
						.createNamedQuery("findActivationsByGrant")
						.setParameter("grant", serialNumber).getResultList();

				// One serial can back activations for several products; only the one for this
				// product is reused.
				for (Activation currentActivation : activations) {
					if (currentActivation.getProduct().getProductId().equals(productKey)){
						activation = currentActivation;
						break;
					}
				}					
				
			} catch (NoResultException e) {
			}

			if (activation == null) {
				activation = new Activation();
				activation.setGrantedBy(serialNumber);
				activation.setProduct(product);
				activation.setUserGroup(userGroup);
				activation.setStartingFrom(new GregorianCalendar().getTime());
				// Test serials start as test activations limited to the product's maximum test
				// access count; the end date comes from the serial's licence policy for this
				// group, counted from now.
				if (securityProvider.isTest(registrationData.getSerialnumber())) {
					activation.setTest(true);
					activation.setAccessCount(productInfo.getTestLicenseMaxAccess());
				}
				
				activation.setEndingAt(securityProvider.getLicensePolicy(registrationData.getSerialnumber()).getLicenseEnd(activation.getStartingFrom(), group));
				entityManager.persist(activation);				
			}

			// This check also applies to reused activations, so a serial whose period has ended
			// can't be registered again.
			if (activation.getEndingAt().before(new GregorianCalendar().getTime()))
				throw new ActivationExpiredException();
			
			// New users log in with their email as user name, and the password is stored only as a
			// BCrypt hash with a fresh salt.
			if (namedUser == null) {
				namedUser = new NamedUser();
				namedUser.setFirstName(registrationData.getFirstname());
				namedUser.setLastName(registrationData.getLastname());
				namedUser.setEmail(registrationData.getEmail());
				namedUser.setUserName(registrationData.getEmail());
				namedUser.setExternalReference(USER_EXTERNAL_REFERENCE_PREFIX
						+ registrationData.getEmail());
				namedUser.setAcceptPersonalData(registrationData
						.getPersonaldataAccept().equals("1"));
				namedUser.setAcceptTransferData(registrationData
						.getPersonaltransferdataAccept().equals("1"));

				String hashpw = BCrypt.hashpw(registrationData.getPassword(),
						BCrypt.gensalt());

				namedUser.setPassword(hashpw);
				namedUser.setCreated(new GregorianCalendar().getTime());
				entityManager.persist(namedUser);
			}

			// Runs after the user exists, so an existing user's earlier activations can be
			// checked, and before the new UserActivation is persisted, so its queries see only
			// earlier links.
			checkUserActivations(activation, namedUser, productKey, securityProvider
					.isTest(registrationData.getSerialnumber()));
			UserActivation userActivation = new UserActivation();
			userActivation.setActivation(activation);
			userActivation.setUser(namedUser);
			entityManager.persist(userActivation);

			// The returned object carries no password or admin flag, unlike the copy made by
			// UserManagerImpl's wrap.
			NamedUserTO namedUserTO = new NamedUserTO();
			namedUserTO.setUserId(namedUser.getUserId());
			namedUserTO.setEmail(namedUser.getEmail());
			namedUserTO.setFirstName(namedUser.getFirstName());
			namedUserTO.setLastName(namedUser.getLastName());
			namedUserTO.setUserName(namedUser.getUserName());
			return namedUserTO;

		} else {
			throw new InvalidSerialnumberException();
		}
	}

	/**
	 * A null or non-test activation always passes. For test activations the stored count is
	 * reloaded and decremented: 1 becomes 0, is saved to both the stored and the given activation,
	 * and passes; 0 would become -1, so the call returns false and saves nothing.
	 */
	@Override
	@Transactional
	public boolean checkAccessCount(ProductActivation productActivation) {
		if (productActivation == null){
			return true;			
		}
		
		Activation activation = productActivation.getActivation();

		if (!activation.isTest())
			return true;

		Activation storedActivation = (Activation) entityManager.find(
				Activation.class, activation.getActivationId());

		long accessCount = storedActivation.getAccessCount();
		if (--accessCount < 0) {
			return false;
		}

		activation.setAccessCount(accessCount);

		storedActivation.setAccessCount(accessCount);
		entityManager.persist(storedActivation);

		return true;
	}

	/**
	 * Returns the whole-day gap between two dates given in either order, ignoring time of day. The
	 * earlier date is swapped to the front, the day-of-year values are subtracted, and the length
	 * of each year crossed is added. Example: from day 364 of a 365-day year to day 2 of the next,
	 * 2 - 364 = -362, plus 365, gives 3.
	 */
	static int getDaysBetween(java.util.Date date1, java.util.Date date2) {
		Calendar d1 = new GregorianCalendar();
		d1.setTime(date1);
		Calendar d2 = new GregorianCalendar();
		d2.setTime(date2);

		// swap dates so that d1 is start and d2 is end
		if (d1.after(d2)) {
			java.util.Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int days = d2.get(Calendar.DAY_OF_YEAR)
				- d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}
}
