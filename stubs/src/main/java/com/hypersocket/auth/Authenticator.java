// Stand-in for the host's contract of an authenticator of its logon schemes.
package com.hypersocket.auth;

import com.hypersocket.input.FormTemplate;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.resource.AbstractResourceRepository;

import java.util.Map;

public interface Authenticator {

	String getResourceKey();

	AuthenticatorResult authenticate(AuthenticationState state, Map<String, String> parameters) throws AccessDeniedException;

	AuthenticationModuleType getType();

	AbstractResourceRepository<AuthenticationScheme> getRepository();

	boolean requiresUserInput(AuthenticationState state);

	FormTemplate createTemplate(AuthenticationState state, Map<String, String> params);

	String getResourceBundle();

	boolean isSecretModule();

	boolean isIdentityModule();

	String[] getAllowedSchemes();

	boolean isHidden();

	boolean isPropertiesModule();

	boolean isEnabled();
}
