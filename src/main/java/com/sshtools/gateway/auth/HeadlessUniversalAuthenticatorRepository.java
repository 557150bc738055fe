/*
 * Scheme-scoped settings store for the headless authenticator, read for flags such as
 * "agent.allowUnregisteredBasic" and "ua.authorizationText".
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.resource.AbstractResourceRepository;
import com.hypersocket.resource.SimpleResource;

import java.util.Map;

public interface HeadlessUniversalAuthenticatorRepository extends AbstractResourceRepository<AuthenticationScheme> {

	void setValues(SimpleResource r, Map<String, String> properties);

}
