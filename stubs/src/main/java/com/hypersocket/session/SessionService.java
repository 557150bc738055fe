// Stand-in for the host's session service: opens a session with a new CSRF token.
package com.hypersocket.session;

import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.json.utils.HypersocketUtils;
import com.hypersocket.realm.Principal;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SessionService {

	public Session openSession(String remoteAddress, Principal principal, AuthenticationScheme scheme, String userAgent,
			Map<String, String> parameters) {
		return new Session(HypersocketUtils.generateRandomAlphaNumericString(32));
	}
}
