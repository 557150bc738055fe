// Stand-in for the key server's internal key agent (keyserver.internal-agent=true): passes users with a system key.
package com.hypersocket.keyserver;

import com.hypersocket.auth.AuthenticationState;
import com.hypersocket.auth.AuthenticatorExtender;
import com.hypersocket.auth.AuthenticatorResult;
import com.hypersocket.realm.Principal;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component("agentInternalAuthenticator")
@ConditionalOnProperty(name = "keyserver.internal-agent", havingValue = "true")
public class InternalAgentAuthenticator implements AuthenticatorExtender {

	@Override
	public AuthenticatorResult authenticate(AuthenticationState state, Map<String, String> parameters) {
		return canAuthenticate(state.getPrincipal()) ? AuthenticatorResult.AUTHENTICATION_SUCCESS
				: AuthenticatorResult.AUTHENTICATION_FAILURE_INVALID_CREDENTIALS;
	}

	@Override
	public boolean canAuthenticate(Principal principal) {
		return StringUtils.isNotBlank(principal.getSystemKey());
	}
}
