// Stand-in for the host program's settings: its edition and its string settings.
package com.belteza.api;

import java.util.HashMap;
import java.util.Map;

public class SystemSettings {

	private static boolean professional = false;
	private static final Map<String, String> attributes = new HashMap<String, String>();

	/**
	 * The host's edition check. The stand-in is the standard edition.
	 */
	public static boolean isProfessional() {
		return professional;
	}

	/**
	 * For tests only: switches the edition that the host reports.
	 */
	public static void setProfessional(boolean value) {
		professional = value;
	}

	public static String getAttribute(Class<?> owner, String key) {
		return attributes.get(owner.getName() + "." + key);
	}

	public static void setAttribute(Class<?> owner, String key, String value) {
		attributes.put(owner.getName() + "." + key, value);
	}
}
