/*
 * Looks up named users by name or id and authenticates them by password, returning NamedUserTO
 * copies rather than entities. Authentication accepts only NamedUserAuthenticationData: it loads
 * the user by name, then checks the stored password, which is either a "{plain}"-prefixed clear
 * value or a BCrypt hash. Any persistence failure during a lookup, such as no match or several
 * matches, becomes UnknownUserException.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.model.NamedUser;
import de.jallezo.engine.user.AuthenticationData;
import de.jallezo.engine.user.AuthenticationException;
import de.jallezo.engine.user.InvalidPasswordException;
import de.jallezo.engine.user.UnknownUserException;
import de.jallezo.engine.user.User;
import de.jallezo.engine.user.UserManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;

import org.apache.commons.lang.StringUtils;
import org.mindrot.jbcrypt.BCrypt;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userManager")
public class UserManagerImpl implements UserManager {

	/**
	 * Stored passwords starting with this marker are compared as plain text after the marker; all
	 * others are treated as BCrypt hashes.
	 */
	public static final String PLAIN_PREFIX = "{plain}";

	@PersistenceContext
	private EntityManager entityManager;

	@Override
	public User getAuthenticatedUser(AuthenticationData authenticationData) throws AuthenticationException {
		if (authenticationData instanceof NamedUserAuthenticationData) {
			return getAuthenticatedNamedUser((NamedUserAuthenticationData)authenticationData);
		}
		throw new AuthenticationException("unknown authentication data");
	}

	@Transactional
	private User getAuthenticatedNamedUser(NamedUserAuthenticationData authenticationData) throws AuthenticationException {
		try {
			NamedUser namedUser =
				(NamedUser) entityManager
					.createNamedQuery("findUserByName")
					.setParameter("name", authenticationData.getName())
					.getSingleResult();

			validatePassword(namedUser.getPassword(), authenticationData.getPassword());

			return wrap(namedUser);
		} catch (PersistenceException e) {
			throw new UnknownUserException(authenticationData.getName());
		}
	}

	/**
	 * An empty or null stored password rejects every attempt.
	 */
	private void validatePassword(String storedPassword, String password) throws AuthenticationException {
		if (StringUtils.isEmpty(storedPassword)) {
			throw new InvalidPasswordException();
		}

		if (storedPassword.startsWith(PLAIN_PREFIX)) {
			// MessageDigest.isEqual compares the UTF-8 bytes in full rather than stopping at the
			// first difference, and a null password fails.
			if (password != null && MessageDigest.isEqual(
					storedPassword.substring(PLAIN_PREFIX.length()).getBytes(Charset.forName("UTF-8")),
					password.getBytes(Charset.forName("UTF-8")))) {
				return;
			}
			throw new InvalidPasswordException();
		}

		// BCrypt.checkpw hashes the given password with the salt embedded in the stored hash and
		// compares the results.
		if (!BCrypt.checkpw(password, storedPassword)){
			throw new InvalidPasswordException();
		}
	}

	@Override
	public User getNamedUser(String userName) throws UnknownUserException, AuthenticationException {
		try {
			NamedUser namedUser =
				(NamedUser) entityManager
					.createNamedQuery("findUserByName")
					.setParameter("name", userName)
					.getSingleResult();

			return wrap(namedUser);
		} catch (PersistenceException e) {
			throw new UnknownUserException(userName);
		}
	}

	@Override
	public User getUserById(int userId) throws UnknownUserException, AuthenticationException {
		try {
			NamedUser namedUser =
				(NamedUser) entityManager
					.createNamedQuery("findUserById")
					.setParameter("userId", userId)
					.getSingleResult();

			return wrap(namedUser);
		} catch (PersistenceException e) {
			// The id is turned into text only for the exception message.
			throw new UnknownUserException(""+userId);
		}
	}

	/**
	 * This copy includes the stored password hash and the admin flag, unlike the object
	 * registerUser returns.
	 */
	private NamedUserTO wrap(NamedUser namedUser) {
		NamedUserTO namedUserTO = new NamedUserTO();
		namedUserTO.setUserId(namedUser.getUserId());
		namedUserTO.setEmail(namedUser.getEmail());
		namedUserTO.setFirstName(namedUser.getFirstName());
		namedUserTO.setLastName(namedUser.getLastName());
		namedUserTO.setUserName(namedUser.getUserName());
		namedUserTO.setPassword(namedUser.getPassword());
		namedUserTO.setAdmin(namedUser.getIsAdmin());
		return namedUserTO;
	}

}
