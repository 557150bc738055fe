/*
 * Checks, once the context is up, that the plug-in registered its message bundle, the challenge
 * endpoint, a user table action, and both authenticators under their resource keys.
 */
package com.sshtools.gateway.auth;

import static org.hamcrest.Matchers.hasLength;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.hypersocket.i18n.I18NService;
import com.hypersocket.licensing.LicensedTableAction;
import com.hypersocket.menus.MenuService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class StartupTest extends HostTest {

	@Autowired
	I18NService i18nService;
	@Autowired
	MenuService menuService;

	@Test
	void startRegistersBundleControllersUserActionAndAuthenticators() throws Exception {
		assertNotEquals("error.noSuitableKey", i18nService.getResource("error.noSuitableKey"));
		// The challenge endpoint answers even a request with no session.
		mvc.perform(get("/api/logon/ua")).andExpect(jsonPath("$.message", hasLength(32)));
		// get(0) assumes the reset action is the first userActions entry, so any action registered
		// ahead of it would fail this test.
		LicensedTableAction action = menuService.getTableActions("userActions").get(0);
		assertEquals("resetUniversalAuthenticator", action.getResourceKey());
		assertTrue(action.isEnabled());
		assertTrue(authenticationService.getAuthenticator("agent") instanceof UniversalAuthenticatorHtml);
		assertTrue(authenticationService.getAuthenticator("basicUniversalAuthenticator") instanceof HeadlessUniversalAuthenticator);
	}
}
