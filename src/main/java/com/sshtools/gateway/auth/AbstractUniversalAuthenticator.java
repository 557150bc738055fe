/*
 * Shared key-agent authentication logic for the concrete authenticators in this package, which
 * supply the resource key, module type and scheme repository. Once dependencies are injected, each
 * instance registers itself with the authentication service. Device authentication picks a path
 * per principal. With a local key agent, the call goes to the Spring bean
 * "agentInternalAuthenticator". Otherwise the principal's "agent.*" user properties configure a
 * client that verifies the registration and asks the remote agent to authorize. External-path
 * failures become AuthenticatorResult values plus an "agentError" environment variable on the
 * state, not thrown exceptions.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.ApplicationContextServiceImpl;
import com.hypersocket.auth.AuthenticationService;
import com.hypersocket.auth.AuthenticationState;
import com.hypersocket.auth.Authenticator;
import com.hypersocket.auth.AuthenticatorExtender;
import com.hypersocket.auth.AuthenticatorResult;
import com.hypersocket.i18n.I18NService;
import com.hypersocket.json.JsonClient;
import com.hypersocket.licensing.LicenseResourceService;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.realm.RealmService;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractUniversalAuthenticator implements Authenticator {

	
	/**
	 * Package-visible and static, so the subclasses in this package log through the same logger.
	 */
	static Logger log = LoggerFactory.getLogger(AbstractUniversalAuthenticator.class);

	@Autowired
	protected RealmService realmService;

	@Autowired
	protected AuthenticationService authenticationService; 
	
	@Autowired
	private I18NService i18nService; 

	@Autowired
	private LicenseResourceService licenseService;
	
	@Autowired
	protected UniversalAuthenticatorService agentService;

	/**
	 * Runs after injection, so authenticationService is already set when the instance registers
	 * itself.
	 */
	@PostConstruct
	private void postConstruct() {
		authenticationService.registerAuthenticator(this);
	}

	/**
	 * Every path reads state.getPrincipal(), so a principal must already be on the state. The raw
	 * parameters map is used only on the internal path.
	 */
	protected AuthenticatorResult doDeviceAuthentication(AuthenticationState state, Map parameters) throws AccessDeniedException {
		if(agentService.isLocalKeyAgentAvailable(state.getPrincipal())) {
			if(log.isInfoEnabled()) {
				log.info("User {} has internal credentials", state.getPrincipal().getPrincipalName());
			}
			return doInternalKeyAuth(state, parameters);
		} else {
			if(log.isInfoEnabled()) {
				log.info("User {} has external credentials", state.getPrincipal().getPrincipalName());
			}
			return doExternalKeyAuth(state);	
		}
	}

	/**
	 * True only when both "agent.authorization" and "agent.principal" are non-blank; e.g. a token
	 * with an empty principal gives false. Hostname and keys are not checked, so a configured
	 * device can still fail in doExternalKeyAuth.
	 */
	protected boolean isDeviceConfigured(AuthenticationState state) {
		String authorization = realmService.getUserProperty(state.getPrincipal(), "agent.authorization");
		String principalName = realmService.getUserProperty(state.getPrincipal(), "agent.principal");
		return !StringUtils.isAnyBlank(authorization, principalName);
	}

	/**
	 * Builds the client for the remote agent from the principal's stored host, port and SSL flag,
	 * rooted at "/app"; doRegistration posts through it.
	 */
	protected JsonClient createJsonClient(AuthenticationState state) throws IOException {
		String hostname = realmService.getUserProperty(state.getPrincipal(), "agent.hostname");
		int port = realmService.getUserPropertyInt(state.getPrincipal(), "agent.port");
		boolean strictSSL = realmService.getUserPropertyBoolean(state.getPrincipal(), "agent.strictSSL");
		// The third argument gets the negation of the stored flag, so strictSSL false passes true.
		JsonClient client = new JsonClient(hostname, port, !strictSSL, false);
		client.setPath("/app");
		return client;
	}

	private AuthenticatorResult doExternalKeyAuth(AuthenticationState state) {

		String hostname = realmService.getUserProperty(state.getPrincipal(), "agent.hostname");
		String authorization = realmService.getUserProperty(state.getPrincipal(), "agent.authorization");
		String principalName = realmService.getUserProperty(state.getPrincipal(), "agent.principal");
		String deviceName = realmService.getUserProperty(state.getPrincipal(), "agent.deviceName");
		String privateKey = realmService.getUserProperty(state.getPrincipal(), "agent.privateKey");
		String publicKey = realmService.getUserProperty(state.getPrincipal(), "agent.publicKey");
		int port = realmService.getUserPropertyInt(state.getPrincipal(), "agent.port");
		boolean strictSSL = realmService.getUserPropertyBoolean(state.getPrincipal(), "agent.strictSSL");

		// Port and strictSSL are stored as strings in the bundle, e.g. 8443 becomes "8443" and
		// false becomes "false".
		Properties props = new Properties();
		props.setProperty("privateKey", privateKey);
		props.setProperty("username", principalName);
		props.setProperty("publicKey", publicKey);
		props.setProperty("hostname", hostname);
		props.setProperty("authorization", authorization);
		props.setProperty("deviceName", deviceName);
		props.setProperty("port", String.valueOf(port));
		props.setProperty("strictSSL", String.valueOf(strictSSL));
		

		// Port and publicKey are not part of this check; a missing required value is reported as
		// an invalid principal rather than invalid credentials.
		if (StringUtils.isAnyBlank(authorization, principalName, hostname, deviceName, privateKey)) {
			if(log.isInfoEnabled()) {
				log.info("{} has not authorized a key agent for authentication", state.getPrincipal().getName());
			}
			return AuthenticatorResult.AUTHENTICATION_FAILURE_INVALID_PRINCIPAL;
		}

		try {
			UniversalAuthenticatorClient ua = new UniversalAuthenticatorClient(props);
			// When the agent has no usable registration, the localized "error.noSuitableKey" text
			// is put in "agentError" for display.
			if(!ua.verifyRegistration()) {
				state.setEnvironmentVariable("agentError", i18nService.getResource("error.noSuitableKey"));
				return AuthenticatorResult.AUTHENTICATION_FAILURE_INVALID_CREDENTIALS;
			}
			// The authorization text comes from the subclass's repository for the current scheme;
			// returning without an exception counts as success.
			ua.authenticate(getRepository().getValue(state.getScheme(), "ua.authorizationText"));
			return AuthenticatorResult.AUTHENTICATION_SUCCESS;
		} catch (IOException e) {
			// The exception message is copied into "agentError" so the failure can be shown to the
			// user.
			log.error("Universal Authenticator failed to authenticate", e);
			state.setEnvironmentVariable("agentError", e.getMessage());
			return AuthenticatorResult.AUTHENTICATION_FAILURE_INVALID_CREDENTIALS;
		}
	}

	@Override
	public String getResourceBundle() {
		return UniversalAuthenticatorServiceImpl.RESOURCE_BUNDLE;
	}

	/**
	 * Declared a secret module, not an identity module, consistent with every path here relying on
	 * a principal already set on the state.
	 */
	@Override
	public boolean isSecretModule() {
		return true;
	}

	@Override
	public boolean isIdentityModule() {
		return false;
	}

	@Override
	public String[] getAllowedSchemes() {
		return new String[] { ".*" };
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isPropertiesModule() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The bean is looked up by name from the application context on each call, and its result is
	 * returned unchanged.
	 */
	private AuthenticatorResult doInternalKeyAuth(AuthenticationState state, Map<String, String> parameters) throws AccessDeniedException {
		AuthenticatorExtender ext = ApplicationContextServiceImpl.getInstance().getBean("agentInternalAuthenticator", AuthenticatorExtender.class);
		return ext.authenticate(state, parameters);
	}
}
