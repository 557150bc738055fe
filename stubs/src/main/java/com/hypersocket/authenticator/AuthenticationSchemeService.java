// Stand-in for the host's logon schemes: the one scheme uses every enabled authenticator that allows it.
package com.hypersocket.authenticator;

import com.hypersocket.auth.AuthenticationService;
import com.hypersocket.auth.Authenticator;
import com.hypersocket.realm.Realm;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationSchemeService {

	@Autowired
	private AuthenticationService authenticationService;

	public boolean isAuthenticatorInUse(Realm realm, String resourceKey) {
		Authenticator authenticator = authenticationService.getAuthenticator(resourceKey);
		String scheme = authenticationService.getScheme().getResourceKey();
		return authenticator != null && authenticator.isEnabled()
				&& Arrays.stream(authenticator.getAllowedSchemes()).anyMatch(scheme::matches);
	}
}
