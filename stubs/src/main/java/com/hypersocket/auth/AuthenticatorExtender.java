// Stand-in for the host's contract of an authenticator that another product adds behind a bean name.
package com.hypersocket.auth;

import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.realm.Principal;

import java.util.Map;

public interface AuthenticatorExtender {

	AuthenticatorResult authenticate(AuthenticationState state, Map<String, String> parameters) throws AccessDeniedException;

	boolean canAuthenticate(Principal principal);
}
