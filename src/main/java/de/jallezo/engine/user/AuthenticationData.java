/*
 * Marker type with no methods, passed to UserManager.getAuthenticatedUser.
 */
package de.jallezo.engine.user;

public interface AuthenticationData {
}
