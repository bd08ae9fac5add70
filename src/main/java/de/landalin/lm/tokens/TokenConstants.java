/*
 * Names the password-based cipher that token reading and writing must share.
 */
package de.landalin.lm.tokens;

public interface TokenConstants {
	
	public static final String algorithm = "PBEWITHSHA1AND128BITAES-CBC-BC";

}
