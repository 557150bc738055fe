/*
 * Scheme-scoped settings store for the HTML authenticator, read for keys such as "agent.prompt",
 * "agent.registration" and "agent.allowUnregistered".
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.resource.AbstractResourceRepository;
import com.hypersocket.resource.SimpleResource;

import java.util.Map;

public interface UniversalAuthenticatorRepository extends AbstractResourceRepository<AuthenticationScheme> {

	void setValues(SimpleResource r, Map<String, String> properties);

}
