/*
 * Service contract the authenticators depend on. Of its methods, the shown code calls only
 * isLocalKeyAgentAvailable, which chooses between the internal authenticator bean and the
 * remote-agent path, and also lets the HTML form skip registration.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticatedService;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.realm.Principal;
import com.hypersocket.session.Session;

import java.io.IOException;

public interface UniversalAuthenticatorService extends AuthenticatedService {

	void registerAgent(String principalName, String agentPrincipal, String hostname, int port, boolean strictSSL) throws IOException;

	boolean isKeyServer();
	
	boolean isLocalKeyAgentAvailable(Principal principal);

	void resetUniversalAuthenticator(Principal principal);

	Session logonUser(Principal user, String signature, String remoteAddress, String userAgent, String challenge) throws AccessDeniedException;

}
