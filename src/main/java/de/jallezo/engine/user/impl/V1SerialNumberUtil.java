/*
 * Generates and checks 16-character serial numbers over a 32-character alphabet, each tied to a
 * numeric key. A serial is two random prefix characters, then a 13-character base-32 encoding of a
 * 64-bit value whose bits from 16 upward carry the key's low and high 32-bit halves XORed
 * together, then a checksum character. verify reverses generate: it checks the checksum, strips
 * the prefix and checksum, decodes the rest and compares bits 16 to 47 with the folded key.
 */
package de.jallezo.engine.user.impl;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;

public class V1SerialNumberUtil {
	private static final String charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final int LENGTH = 16;

	public static boolean isInCharset(char input) {
		if (charset.indexOf(input) > -1) return true;
		return false;
	}

	public static int serialLength() {
		return LENGTH;
	}
	
	/**
	 * Input is upper-cased first, so lower-case serials verify too; null, empty or bad-checksum
	 * input fails.
	 */
	public static boolean verify(String serialNumber, long key){
		if (serialNumber == null || serialNumber.length() == 0) return false;
		
		serialNumber = reduceChecksum(serialNumber.toUpperCase());
		if (serialNumber == null) return false;

		long sn = decode(serialNumber);
		sn &= 0xffffffff0000L;
		sn >>= 16;
		
		long keyLow = key & 0xffffffffL;
		long keyHigh = key >> 32;

		if (sn != (keyLow ^ keyHigh)) {
			return false;
		}

		return true;
	}

 	private static String reduceChecksum(String serialNumber) {
		// two prefix chars and the checksum char are required
		if (serialNumber.length() < 3) {
			return null;
		}

		char last = serialNumber.charAt(serialNumber.length() - 1);
		int sum = 0;
		for (int i=0; i<serialNumber.length()-1; i++) {
			sum += charset.indexOf(serialNumber.charAt(i));
		}
		
		// The checksum is the sum of the alphabet positions of all preceding characters, modulo
		// 32, so it also covers the two prefix characters.
		sum = sum % charset.length();
		
		char sumChar = charset.charAt(sum);
		if (last == sumChar){
			return serialNumber.substring(2, serialNumber.length()-1);
		}
		
		return null;
	}

	public static String[] generate(int count, long key) {
		HashSet<String> codes = new HashSet<String>();
		
		long keyLow = key & 0xffffffffL;
		long keyHigh = key >> 32;
		long keyBits = (keyLow ^ keyHigh) << 16;

		Random random = new SecureRandom();

		for (int i=0; i<count; i++) {
			// Random bits above bit 47, the folded key from bit 16 and random bits below bit 16
			// are ORed into one value.
			long candidate = /* randomBits: */((long)random.nextInt(20479)) << 48 | /* keyBits: */ keyBits | /* random short: */ random.nextInt(65535);
			
			candidate |= 0x4000000000000000l;

			String encodedCandidate = encode(candidate);
			// Candidates whose encoding isn't exactly 13 characters are retried, which keeps every
			// serial at 2 + 13 + 1 = 16 characters.
			if (encodedCandidate.length() != 13) {
				--i;
				continue;
			}

			String code = /* 2 Prefix Chars */ "" + charset.charAt(random.nextInt(charset.length())) 
				+ charset.charAt(random.nextInt(charset.length())) + encodedCandidate;

			int sum = 0;
			for (int j=0; j<code.length(); j++){
				sum += charset.indexOf(code.charAt(j));
			}
						
			char checksum = charset.charAt(sum % charset.length());
			code = code + checksum;

			// Each code is re-verified and duplicates are retried, so the array holds count
			// distinct serials in HashSet order; a count of zero or less gives an empty array.
			if (!verify(code, key) || codes.contains(code)) {
				--i;
				continue;
			}

			codes.add(code);
		}

		return codes.toArray(new String[codes.size()]);
	}
	
	private static String encode(long value){
		int radix = charset.length();
	    char[] buf = new char[65];
	    int charPos = 64;

	    // Fills the buffer from the end with successive base-32 remainders, so the digits come out
	    // in reading order without a reversal.
	    for (; value >= radix; value /= radix) {
	      buf[charPos--] = charset.charAt((int) (value % radix));
	    }
	    buf[charPos] = charset.charAt((int) value);

	    String encoded = new String(buf, charPos, (65 - charPos));
		return encoded;
	}
	
	private static long decode(String string){
		long i = 0L, f = 1L;
		for (int pos = string.length() - 1; pos >= 0; pos--, f *= charset.length()){
			char current = string.charAt(pos);
			int idx = charset.indexOf(current);			
			if (idx == -1){
				return -1;
			}
			i += idx * f;
		}
		return i;		
	}
}
