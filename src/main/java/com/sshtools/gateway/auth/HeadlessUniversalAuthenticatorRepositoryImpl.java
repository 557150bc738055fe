/*
 * Gives the headless authenticator's scheme settings a Spring repository whose only code passes a
 * classpath defaults path to the inherited implementation.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.resource.AbstractResourceRepositoryImpl;

import org.springframework.stereotype.Repository;

/**
 * Scheme-level settings of the headless authenticator; the defaults are in
 * headlessUniversalAuthenticator.properties.
 */
@Repository
public class HeadlessUniversalAuthenticatorRepositoryImpl extends AbstractResourceRepositoryImpl<AuthenticationScheme>
		implements HeadlessUniversalAuthenticatorRepository {

	/**
	 * Tests write every scheme setting both here and in the form authenticator's repository.
	 */
	public HeadlessUniversalAuthenticatorRepositoryImpl() {
		super("/headlessUniversalAuthenticator.properties");
	}
}
