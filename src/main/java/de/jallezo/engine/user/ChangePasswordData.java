/*
 * Form bean with four plain String properties; it checks nothing itself, so comparing hash and
 * stamptime is left to whoever reads it.
 */
package de.jallezo.engine.user;

/**
 * What the change password link carries (user, stamptime, hash) and the new password.
 */
public class ChangePasswordData {

	private String user;
	/**
	 * Kept as the text the link carried; nothing here parses it.
	 */
	private String stamptime;
	private String hash;
	private String password;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getStamptime() {
		return stamptime;
	}

	public void setStamptime(String stamptime) {
		this.stamptime = stamptime;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
