// Stand-in for the host's kinds of authenticator: headless or with a form.
package com.hypersocket.auth;

public enum AuthenticationModuleType {
	BASIC,
	HTML
}
