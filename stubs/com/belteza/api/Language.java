// Stand-in for the host program's translations, read from the calling plug-in's language files.
package com.belteza.api;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Language {

	/**
	 * The text for the key in the caller's language file of that name, or the key itself where
	 * the file lacks it.
	 */
	public static String getTranslatedText(String file, String key) {
		ClassLoader plugin = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.getCallerClass().getClassLoader();
		try {
			return ResourceBundle.getBundle(file, Locale.ENGLISH, plugin).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
