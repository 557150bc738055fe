/*
 * Starts the host with keyserver.internal-agent=true. It checks that registering against a port
 * the other tests find unreachable still succeeds, stores an empty token, and lets the user log on
 * at once.
 */
package com.sshtools.gateway.auth;

import static com.hypersocket.auth.AuthenticatorResult.AUTHENTICATION_SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "keyserver.internal-agent=true")
class InternalAgentTest extends HostTest {

	@Test
	void internalAgentAuthenticatesAUserWithASystemKey() throws Exception {
		register("alice", "alice@example.com", 1, false).andExpect(jsonPath("$.success").value(true));
		assertEquals("", realmService.getUserProperty(user("alice"), "agent.authorization"));
		form("agent", "alice").andExpect(jsonPath("$.startAuthentication").value(true));
		logon("agent").andExpect(result(AUTHENTICATION_SUCCESS));
	}
}
