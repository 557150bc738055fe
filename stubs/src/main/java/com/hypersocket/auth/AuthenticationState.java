// Stand-in for the host's record of one logon attempt: the user, the scheme and what authenticators keep in it.
package com.hypersocket.auth;

import com.hypersocket.realm.Principal;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationState {

	private final Principal principal;
	private final AuthenticationScheme scheme;
	private final Map<String, Object> environment = new HashMap<>();
	private String lastErrorMsg;
	private boolean lastErrorIsResourceKey;

	public AuthenticationState(Principal principal, AuthenticationScheme scheme) {
		this.principal = principal;
		this.scheme = scheme;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public AuthenticationScheme getScheme() {
		return scheme;
	}

	public String getInitialSchemeResourceKey() {
		return scheme.getResourceKey();
	}

	public Object getEnvironmentVariable(String name) {
		return environment.get(name);
	}

	public void setEnvironmentVariable(String name, Object value) {
		environment.put(name, value);
	}

	public String getLastErrorMsg() {
		return lastErrorMsg;
	}

	public void setLastErrorMsg(String lastErrorMsg) {
		this.lastErrorMsg = lastErrorMsg;
	}

	public void setLastErrorIsResourceKey(boolean lastErrorIsResourceKey) {
		this.lastErrorIsResourceKey = lastErrorIsResourceKey;
	}
}
