/*
 * Handles the server side of a signature-based logon and of key-agent registration. postConstruct
 * registers a message bundle, the JSON controller package and a licensed user table action that is
 * enabled only while either universal authenticator is in use in the current realm. logonUser
 * rebuilds the signed payload from the user's name, the fingerprint of the user's stored ECDSA
 * public key and the challenge, and it opens a session only when the signature verifies.
 * registerAgent writes the agent.* user properties returned by a successful client registration,
 * and resetUniversalAuthenticator blanks those same properties, so both methods must use the same
 * property names.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.ApplicationContextServiceImpl;
import com.hypersocket.auth.AbstractAuthenticatedServiceImpl;
import com.hypersocket.auth.AuthenticatorExtender;
import com.hypersocket.authenticator.AuthenticationSchemeService;
import com.hypersocket.i18n.I18NService;
import com.hypersocket.licensing.LicensedTableAction;
import com.hypersocket.menus.MenuService;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.realm.Principal;
import com.hypersocket.realm.PrincipalType;
import com.hypersocket.realm.RealmService;
import com.hypersocket.realm.UserPermission;
import com.hypersocket.resource.ResourceNotFoundException;
import com.hypersocket.server.HypersocketServer;
import com.hypersocket.servlet.request.Request;
import com.hypersocket.session.Session;
import com.hypersocket.session.SessionService;
import com.hypersocket.userkeys.UserPrivateKey;
import com.hypersocket.userkeys.UserPrivateKeyService;
import com.maverick.ssh.SshException;
import com.maverick.ssh.components.SshPublicKey;
import com.maverick.util.ByteArrayWriter;
import com.maverick.util.SshKeyUtils;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UniversalAuthenticatorServiceImpl extends AbstractAuthenticatedServiceImpl
		implements UniversalAuthenticatorService {

	public final static String RESOURCE_BUNDLE = "AgentAuthenticator";

	static Logger log = LoggerFactory.getLogger(UniversalAuthenticatorServiceImpl.class);
	/**
	 * Passed to the LicensedTableAction below as its feature key.
	 */
	public final static String FEATURE_UNIVERSAL_AUTHENTICATOR = "ua";

	@Autowired
	private I18NService i18nService;

	@Autowired
	private RealmService realmService;

	@Autowired
	private HypersocketServer server;

	@Autowired
	private MenuService menuService;

	@Autowired
	private AuthenticationSchemeService schemeService;

	@Autowired
	private SessionService sessionService;

	@Autowired
	private UserPrivateKeyService keyService;

	@PostConstruct
	private void postConstruct() {

		i18nService.registerBundle(RESOURCE_BUNDLE);

		server.registerControllerPackage("com.sshtools.**.json");

		// The anonymous subclass overrides isEnabled so the reset action on the user table depends
		// on realm configuration, checking the headless and the HTML authenticator keys in turn.
		menuService.registerTableAction("userActions", new LicensedTableAction(
				"resetUniversalAuthenticator", "fa-mobile", "resetUniversalAuthenticator", UserPermission.UPDATE,
				0, null, "doNotDisplayIfNotEnabled", FEATURE_UNIVERSAL_AUTHENTICATOR) {

			@Override
			public boolean isEnabled() {
				return schemeService.isAuthenticatorInUse(getCurrentRealm(), HeadlessUniversalAuthenticator.RESOURCE_KEY)
						|| schemeService.isAuthenticatorInUse(getCurrentRealm(), UniversalAuthenticatorHtml.RESOURCE_KEY);
			}

		});

	}

	@Override
	public Session logonUser(Principal user, String signature, String remoteAddress, String userAgent, String challenge)
			throws AccessDeniedException {

		// The signature arrives as URL-safe Base64. Malformed input makes decode throw
		// IllegalArgumentException, which the catch below does not list, so it reaches the caller
		// in place of AccessDeniedException.
		byte[] binarySignature = Base64.getUrlDecoder().decode(signature);

		try {

			try (ByteArrayWriter writer = new ByteArrayWriter()) {
				
				// The user's system ECDSA key pair supplies the public half that checks the
				// signature.
				UserPrivateKey key = keyService.getSystemPrivateKey(user, UserPrivateKeyService.KeyType.ECDSA);

				SshPublicKey publicKey = SshKeyUtils.getPublicKey(key.getPublicKey());

				// The payload is three length-prefixed strings in a fixed order: name,
				// fingerprint, challenge. The signer must build the same bytes, so reordering or
				// adding a field makes every verification fail.
				writer.writeString(user.getPrincipalName());
				writer.writeString(publicKey.getFingerprint());
				writer.writeString(challenge);

				boolean result = publicKey.verifySignature(binarySignature, writer.toByteArray());

				if (result) {
					// A session opens only after a verified signature, and it gets an empty
					// attribute map.
					return sessionService.openSession(remoteAddress, user, null, userAgent, new HashMap<>());
				}
			}

		} catch (IOException | SshException | ResourceNotFoundException e) {
			// Failures are logged and then fall through to the AccessDeniedException, so a missing
			// key and a bad signature look the same to the caller.
			log.error("Failed to logon user to mobile application scheme", e);
		}

		throw new AccessDeniedException();

	}

	@Override
	public boolean isKeyServer() {
		// Whether this is a key server depends only on a bean named agentInternalAuthenticator
		// being present in the application context.
		return ApplicationContextServiceImpl.getInstance().containsBean("agentInternalAuthenticator");
	}

	@Override
	public boolean isLocalKeyAgentAvailable(Principal principal) {
		// Without that bean the method returns false and the principal is never checked.
		if (isKeyServer()) {
			AuthenticatorExtender ext = ApplicationContextServiceImpl.getInstance().getBean(
					"agentInternalAuthenticator", AuthenticatorExtender.class);
			return ext.canAuthenticate(principal);
		}

		return false;
	}

	@Override
	public void resetUniversalAuthenticator(Principal principal) {
		// Empty strings clear the registration. registerAgent treats a blank authorization or
		// principal as unregistered, so a new registration can follow a reset.
		realmService.setUserProperty(principal, "agent.privateKey", "");
		realmService.setUserProperty(principal, "agent.publicKey", "");
		realmService.setUserProperty(principal, "agent.principal", "");
		realmService.setUserProperty(principal, "agent.deviceName", "");
		realmService.setUserProperty(principal, "agent.authorization", "");
		realmService.setUserProperty(principal, "agent.hostname", "");
		realmService.setUserProperty(principal, "agent.port", "");
		realmService.setUserProperty(principal, "agent.strictSSL", "");
	}

	@Override
	public void registerAgent(String principalName, String agentPrincipal, String hostname, int port, boolean strictSSL)
			throws IOException {
		try {
			Principal principal = realmService.getPrincipalByName(getCurrentRealm(), principalName,
					PrincipalType.USER);
			// When a local agent can already authenticate the user, the method returns without
			// registering anything and without an error.
			if (isLocalKeyAgentAvailable(principal))
				return;
			// The method refuses only when both authorization and principal are non-blank; if
			// either one is blank, registration goes ahead and overwrites the stored values.
			if (!StringUtils.isAnyBlank(realmService.getUserProperty(principal, "agent.authorization"),
					realmService.getUserProperty(principal, "agent.principal")))
				throw new IOException("A key agent is already registered for " + principalName);

			// The device name comes from the current request's server name, so this must run on a
			// request thread.
			String deviceName = Request.get().getServerName();

			UniversalAuthenticatorClient ua = new UniversalAuthenticatorClient();
			// Registration and verification both finish before any property is written, so a
			// failure leaves the stored values unchanged.
			ua.register(agentPrincipal, deviceName, hostname, port, strictSSL, true);

			if (!ua.verifyRegistration())
				throw new IOException("UA registration succeeded but verification failed");

			// Each client property is copied to the agent.* user property with the same suffix
			// that reset clears.
			realmService.setUserProperty(principal, "agent.privateKey",
					ua.getProperties().getProperty("privateKey"));
			realmService.setUserProperty(principal, "agent.publicKey",
					ua.getProperties().getProperty("publicKey"));
			realmService.setUserProperty(principal, "agent.principal",
					ua.getProperties().getProperty("username"));
			realmService.setUserProperty(principal, "agent.deviceName",
					ua.getProperties().getProperty("deviceName"));
			realmService.setUserProperty(principal, "agent.authorization",
					ua.getProperties().getProperty("authorization"));
			realmService.setUserProperty(principal, "agent.hostname",
					ua.getProperties().getProperty("hostname"));
			realmService.setUserProperty(principal, "agent.port",
					ua.getProperties().getProperty("port"));
			realmService.setUserProperty(principal, "agent.strictSSL",
					ua.getProperties().getProperty("strictSSL"));

		} catch (Throwable e) {
			// Every failure, including the IOExceptions thrown above, is wrapped in a new
			// IOException that keeps the original message.
			throw new IOException(e.getMessage(), e);
		}
	}

}
