/*
 * Base for the plug-in's integration tests. It starts the whole host with a listening server
 * because the key-server client posts over the network to a hostname and port, and here that
 * server is this application; the tests' own requests go through MockMvc in-process. The context
 * is discarded after each method, so users, registrations and settings start fresh. Every helper
 * except register shares one session field, which links a form call to the logon that follows it.
 */
package com.sshtools.gateway.auth;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.hypersocket.HostApplication;
import com.hypersocket.auth.AuthenticationService;
import com.hypersocket.auth.AuthenticatorResult;
import com.hypersocket.realm.Principal;
import com.hypersocket.realm.PrincipalType;
import com.hypersocket.realm.RealmService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** A new stand-in host, also the key server, on a random port for each test. */
@SpringBootTest(classes = HostApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@DirtiesContext(classMode = ClassMode.AFTER_EACH_TEST_METHOD)
abstract class HostTest {

	/**
	 * These are the user properties a registration fills and a reset blanks; tests check each
	 * name.
	 */
	static final List<String> AGENT_PROPERTIES = List.of("agent.privateKey", "agent.publicKey", "agent.principal",
			"agent.deviceName", "agent.authorization", "agent.hostname", "agent.port", "agent.strictSSL");

	@Autowired
	MockMvc mvc;
	@Autowired
	RealmService realmService;
	@Autowired
	AuthenticationService authenticationService;
	@Autowired
	UniversalAuthenticatorRepository repository;
	@Autowired
	HeadlessUniversalAuthenticatorRepository headlessRepository;
	@LocalServerPort
	int port;

	/**
	 * Not final, because a test assigns a new session to start an attempt with no stored state.
	 */
	MockHttpSession session = new MockHttpSession();

	/**
	 * Writes the setting to both repositories so that a test need not know which authenticator
	 * reads it.
	 */
	void scheme(String name, String value) {
		repository.setValues(authenticationService.getScheme(), Map.of(name, value));
		headlessRepository.setValues(authenticationService.getScheme(), Map.of(name, value));
	}

	Principal user(String name) {
		return realmService.getPrincipalByName(realmService.getDefaultRealm(), name, PrincipalType.USER);
	}

	ResultActions form(String authenticator, String username) throws Exception {
		// Each form call replaces the attempt stored in the session with a new one for this
		// username.
		return mvc.perform(get("/api/authenticator/" + authenticator).param("username", username).session(session));
	}

	/**
	 * Takes name, value pairs: ("username", "x") adds one parameter, and an odd count throws
	 * ArrayIndexOutOfBoundsException at the last name.
	 */
	ResultActions logon(String authenticator, String... nameValues) throws Exception {
		MockHttpServletRequestBuilder request = post("/api/authenticator/" + authenticator).session(session);
		for (int i = 0; i < nameValues.length; i += 2) {
			request.param(nameValues[i], nameValues[i + 1]);
		}
		return mvc.perform(request);
	}

	ResultMatcher result(AuthenticatorResult result) {
		return jsonPath("$.result").value(result.name());
	}

	/**
	 * Sends no session, so registering leaves the test's logon attempt alone. The port comes from
	 * the caller, so a test can aim at this server or at an unreachable port.
	 */
	ResultActions register(String principalName, String email, int port, boolean strictSSL) throws Exception {
		return mvc.perform(post("/api/agent/register").param("principalName", principalName).param("email", email)
				.param("hostname", "localhost").param("port", "" + port).param("strictSSL", "" + strictSSL));
	}
}
