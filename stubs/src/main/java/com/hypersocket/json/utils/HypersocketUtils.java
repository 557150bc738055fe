// Stand-in for the host's helpers: random letters and digits for challenges and tokens.
package com.hypersocket.json.utils;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

public class HypersocketUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generateRandomAlphaNumericString(int length) {
		return RandomStringUtils.random(length, 0, 0, true, true, null, RANDOM);
	}
}
