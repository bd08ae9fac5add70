/*
 * Finds users by authentication data, name or numeric id. Lookups by name or id may also throw
 * UnknownUserException.
 */
package de.jallezo.engine.user;

public interface UserManager {
	public User getAuthenticatedUser(AuthenticationData authData) throws AuthenticationException ;
	public User getNamedUser(String username) throws UnknownUserException, AuthenticationException ;
	public User getUserById(int userId) throws UnknownUserException, AuthenticationException ;
}
