// Stand-in for the host's logon flow: GET makes the attempt's state and answers the form, POST authenticates.
package com.hypersocket.auth.json;

import com.hypersocket.auth.AuthenticationService;
import com.hypersocket.auth.AuthenticationState;
import com.hypersocket.auth.Authenticator;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.realm.PrincipalType;
import com.hypersocket.realm.RealmService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LogonController {

	private static final String STATE = "authenticationState";

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private RealmService realmService;

	@GetMapping(value = "authenticator/{resourceKey}", produces = "application/json")
	@ResponseBody
	public Object form(HttpSession session, @PathVariable String resourceKey, @RequestParam String username) {
		Authenticator authenticator = authenticationService.getAuthenticator(resourceKey);
		AuthenticationState state = newState(username);
		session.setAttribute(STATE, state);
		return authenticator.requiresUserInput(state) ? authenticator.createTemplate(state, new HashMap<>()) : Map.of();
	}

	@PostMapping(value = "authenticator/{resourceKey}", produces = "application/json")
	@ResponseBody
	public Map<String, Object> authenticate(HttpSession session, @PathVariable String resourceKey,
			@RequestParam Map<String, String> parameters) throws AccessDeniedException {
		AuthenticationState state = (AuthenticationState) session.getAttribute(STATE);
		if (state == null) {
			state = newState(parameters.get("username"));
		}
		Map<String, Object> answer = new HashMap<>();
		answer.put("result", authenticationService.getAuthenticator(resourceKey).authenticate(state, parameters));
		answer.put("lastErrorMsg", state.getLastErrorMsg());
		answer.put("agentError", state.getEnvironmentVariable("agentError"));
		return answer;
	}

	private AuthenticationState newState(String username) {
		return new AuthenticationState(
				realmService.getPrincipalByName(realmService.getDefaultRealm(), username, PrincipalType.USER),
				authenticationService.getScheme());
	}
}
