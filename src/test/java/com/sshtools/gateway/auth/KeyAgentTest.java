/*
 * Registers users through /api/agent/register with this server's own port as the key server, so
 * the client's calls loop back into the application. It then checks the stored user properties,
 * the error messages, and logons through both authenticators.
 */
package com.sshtools.gateway.auth;

import static com.hypersocket.auth.AuthenticatorResult.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class KeyAgentTest extends HostTest {

	@Test
	void registrationStoresTheAgentPropertiesOnce() throws Exception {
		register("bob", "bob@example.com", port, false).andExpect(jsonPath("$.success").value(true));
		// A second registration for the same user is refused, and the first email stays as
		// agent.principal.
		register("bob", "eve@example.com", port, false).andExpect(jsonPath("$.success").value(false));
		AGENT_PROPERTIES.forEach(name -> assertFalse(realmService.getUserProperty(user("bob"), name).isBlank(), name));
		assertEquals("bob@example.com", realmService.getUserProperty(user("bob"), "agent.principal"));
	}

	@Test
	void registrationFailuresAnswerTheirCause() throws Exception {
		register("carol", "carol@example.com", port, false).andExpect(jsonPath("$.message").isNotEmpty());
		// An unreachable port gives the transport's own text as the message.
		register("bob", "bob@example.com", 1, false).andExpect(jsonPath("$.message").value("Connection refused"));
		register("bob", "bob@example.com", port, true).andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").isNotEmpty());
	}

	@Test
	void registeredUserAuthenticatesThroughTheKeyServer() throws Exception {
		// The form call comes first so that the session holds the attempt the parameterless logons
		// below act on.
		form("agent", "bob");
		register("bob", "bob@example.com", port, false);
		logon("agent").andExpect(result(AUTHENTICATION_SUCCESS));
		// Once the user is registered, the form starts authentication at once instead of offering
		// the QR code.
		form("agent", "bob").andExpect(jsonPath("$.startAuthentication").value(true))
				.andExpect(jsonPath("$.inputFields[0].value").value("Approve this logon on your mobile key agent."));
		logon("agent").andExpect(result(AUTHENTICATION_SUCCESS));
		logon("basicUniversalAuthenticator").andExpect(result(AUTHENTICATION_SUCCESS));
	}

	@Test
	void replacedOrUnreachableRegistrationFails() throws Exception {
		form("agent", "bob");
		register("bob", "bob@example.com", port, false);
		// Registering another user with the same email replaces the first user's registration, so
		// the first user's logons fail with invalid credentials and a no-suitable-key error.
		register("alice", "bob@example.com", port, false);
		logon("agent").andExpect(result(AUTHENTICATION_FAILURE_INVALID_CREDENTIALS));
		logon("basicUniversalAuthenticator").andExpect(result(AUTHENTICATION_FAILURE_INVALID_CREDENTIALS)).andExpect(
				jsonPath("$.agentError").value(ResourceBundle.getBundle("i18n.AgentAuthenticator").getString("error.noSuitableKey")));
		// A new session drops the stored attempt, so the next logons build theirs from the
		// username parameter.
		session = new MockHttpSession();
		// An unreachable port shows the client's connection error as agentError; a blank hostname
		// then gives an invalid-principal result instead.
		realmService.setUserProperty(user("alice"), "agent.port", "1");
		logon("basicUniversalAuthenticator", "username", "alice").andExpect(jsonPath("$.agentError").value("Connection refused"));
		realmService.setUserProperty(user("alice"), "agent.hostname", "");
		logon("basicUniversalAuthenticator", "username", "alice").andExpect(result(AUTHENTICATION_FAILURE_INVALID_PRINCIPAL));
	}
}
