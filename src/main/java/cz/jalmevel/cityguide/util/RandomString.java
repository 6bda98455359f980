/*
 * Builds strings of the length given at construction, each character drawn with SecureRandom from
 * 62 letters and digits; every nextString call overwrites one shared buffer, then copies it out.
 */
package cz.jalmevel.cityguide.util;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits.
 */
public class RandomString {
	private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final SecureRandom random = new SecureRandom();
	private final char[] buffer;

	public RandomString(int length) {
		buffer = new char[length];
	}

	public String nextString() {
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
		}
		return new String(buffer);
	}
}
