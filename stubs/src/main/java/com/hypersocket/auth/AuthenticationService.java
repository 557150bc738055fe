// Stand-in for the host's authentication service: the authenticators and one scheme, set from scheme.<name>.
package com.hypersocket.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {

	private final AuthenticationScheme scheme = new AuthenticationScheme("logon");
	private final Map<String, Authenticator> authenticators = new ConcurrentHashMap<>();
	private final Map<String, String> schemeSettings;

	public AuthenticationService(Environment environment) {
		schemeSettings = Binder.get(environment).bind("scheme", Bindable.mapOf(String.class, String.class))
				.orElse(Map.of());
	}

	public void registerAuthenticator(Authenticator authenticator) {
		authenticator.getRepository().setValues(scheme, schemeSettings);
		authenticators.put(authenticator.getResourceKey(), authenticator);
	}

	public Authenticator getAuthenticator(String resourceKey) {
		return authenticators.get(resourceKey);
	}

	public AuthenticationScheme getScheme() {
		return scheme;
	}
}
