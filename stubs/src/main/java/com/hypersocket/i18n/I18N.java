// Stand-in for the host's message look-up: a bundle is i18n/<name>.properties on the class path.
package com.hypersocket.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class I18N {

	public static String getResource(Locale locale, String bundle, String key) {
		return getBundle(locale, bundle).getString(key);
	}

	static ResourceBundle getBundle(Locale locale, String bundle) {
		return ResourceBundle.getBundle("i18n." + bundle, locale);
	}
}
