/*
 * Read-only view of a user: id, name, admin flag and preferences.
 */
package de.jallezo.engine.user;

import java.util.Map;

public interface User {
	public int getUserId() ;
	public String getUserName() ;
	public boolean isAdmin() ;
	public Map<String,Object> getPreferences() ;
}
