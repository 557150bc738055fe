// Stand-in for the host's message service: looks a key up in the registered bundles, or answers the key.
package com.hypersocket.i18n;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.springframework.stereotype.Service;

@Service
public class I18NService {

	private final Set<String> bundles = new CopyOnWriteArraySet<>();

	public void registerBundle(String bundle) {
		bundles.add(bundle);
	}

	public String getResource(String key) {
		return bundles.stream().map(bundle -> I18N.getBundle(Locale.getDefault(), bundle))
				.filter(messages -> messages.containsKey(key)).map(messages -> messages.getString(key)).findFirst()
				.orElse(key);
	}
}
