/*
 * Backs the form authenticator's scheme settings with a Spring repository that only passes its
 * classpath defaults path, leading slash included, to the inherited implementation.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.resource.AbstractResourceRepositoryImpl;

import org.springframework.stereotype.Repository;

/**
 * Scheme-level settings of the HTML authenticator; the defaults are in universalAuthenticator.properties.
 */
@Repository
public class UniversalAuthenticatorRepositoryImpl extends AbstractResourceRepositoryImpl<AuthenticationScheme>
		implements UniversalAuthenticatorRepository {

	public UniversalAuthenticatorRepositoryImpl() {
		super("/universalAuthenticator.properties");
	}
}
