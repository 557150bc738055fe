package com.sshtools.gateway.auth;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.hypersocket.ApplicationContextServiceImpl;
import com.hypersocket.HostApplication;
import com.hypersocket.auth.AuthenticationService;
import com.hypersocket.auth.AuthenticatorResult;
import com.hypersocket.realm.Principal;
import com.hypersocket.realm.PrincipalType;
import com.hypersocket.realm.RealmService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The stand-in host, also the key server, on a random port; each test leaves no key agent registered. */
@SpringBootTest(classes = HostApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
abstract class HostTest {

	static final List<String> AGENT_PROPERTIES = List.of("agent.privateKey", "agent.publicKey", "agent.principal",
			"agent.deviceName", "agent.authorization", "agent.hostname", "agent.port", "agent.strictSSL");

	@Autowired
	ApplicationContext context;
	@Autowired
	MockMvc mvc;
	@Autowired
	RealmService realmService;
	@Autowired
	AuthenticationService authenticationService;
	@Autowired
	UniversalAuthenticatorService agentService;
	@Autowired
	UniversalAuthenticatorRepository repository;
	@Autowired
	HeadlessUniversalAuthenticatorRepository headlessRepository;
	@LocalServerPort
	int port;

	MockHttpSession session = new MockHttpSession();

	/** The host's static context is the last one started; the test classes start two. */
	@BeforeEach
	void pointTheHostAtThisContext() {
		context.getBean(ApplicationContextServiceImpl.class).setApplicationContext(context);
	}

	@AfterEach
	void reset() {
		agentService.resetUniversalAuthenticator(user("alice"));
		agentService.resetUniversalAuthenticator(user("bob"));
		scheme("agent.allowUnregistered", "false");
		scheme("agent.enableRegistration", "true");
		scheme("agent.allowUnregisteredBasic", "false");
	}

	void scheme(String name, String value) {
		repository.setValues(authenticationService.getScheme(), Map.of(name, value));
		headlessRepository.setValues(authenticationService.getScheme(), Map.of(name, value));
	}

	Principal user(String name) {
		return realmService.getPrincipalByName(realmService.getDefaultRealm(), name, PrincipalType.USER);
	}

	ResultActions form(String authenticator, String username) throws Exception {
		return mvc.perform(get("/api/authenticator/" + authenticator).param("username", username).session(session));
	}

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

	ResultActions register(String principalName, String email, int port, boolean strictSSL) throws Exception {
		return mvc.perform(post("/api/agent/register").param("principalName", principalName).param("email", email)
				.param("hostname", "localhost").param("port", "" + port).param("strictSSL", "" + strictSSL));
	}
}
