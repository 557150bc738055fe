/*
 * Non-interactive variant that never asks for input and decides from stored user properties and
 * scheme settings. A user with a configured device goes through the shared device authentication.
 * Otherwise the scheme flag "agent.allowUnregisteredBasic" either lets the user through or fails
 * the attempt.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticationModuleType;
import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.auth.AuthenticationState;
import com.hypersocket.auth.AuthenticatorResult;
import com.hypersocket.input.FormTemplate;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.resource.AbstractResourceRepository;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HeadlessUniversalAuthenticator extends AbstractUniversalAuthenticator {

	public static final String RESOURCE_KEY = "basicUniversalAuthenticator";
	
	@Autowired
	private HeadlessUniversalAuthenticatorRepository repository;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public AuthenticatorResult authenticate(AuthenticationState state, Map parameters) throws AccessDeniedException {
		if (log.isInfoEnabled()) {
			log.info("Basic authentication in progress for {}", state.getPrincipal().getPrincipalName());
		}

		if (isDeviceConfigured(state)) {
			if (log.isInfoEnabled()) {
				log.info("User {} has a device configured", state.getPrincipal().getPrincipalName());
			}
			return doDeviceAuthentication(state, parameters);
		} else if (repository.getBooleanValue(state.getScheme(), "agent.allowUnregisteredBasic")) {
			if (log.isInfoEnabled()) {
				log.info("User {} DOES NOT have a device configured but configuration allows unregistered to CONTINUE",
						state.getPrincipal().getPrincipalName());
			}
			return AuthenticatorResult.AUTHENTICATION_SUCCESS;
		} else {
			if (log.isInfoEnabled()) {
				log.info("User {} DOES NOT have a device configured so cannot continue.",
						state.getPrincipal().getPrincipalName());
			}
			return AuthenticatorResult.AUTHENTICATION_FAILURE_INVALID_CREDENTIALS;
		}

	}

	@Override
	public AuthenticationModuleType getType() {
		return AuthenticationModuleType.BASIC;
	}

	@Override
	public AbstractResourceRepository<AuthenticationScheme> getRepository() {
		return repository;
	}

	@Override
	public boolean requiresUserInput(AuthenticationState state) {
		// No form is ever requested, which is why createTemplate below only throws.
		return false;
	}

	@Override
	public FormTemplate createTemplate(AuthenticationState state, Map params) {
		throw new UnsupportedOperationException();
	}
}
