/*
 * Exposes JSON endpoints for a challenge-response logon, agent registration and an administrator's
 * reset. A GET to logon/ua creates a random challenge and stores it in the HTTP session. The
 * following POST removes the challenge and passes it to the service with the username and
 * signature, so each challenge serves a single attempt. Logon and registration run in the system
 * context, while reset needs an authenticated session, and every handler clears its context in
 * finally.
 */
package com.sshtools.gateway.auth.json;

import com.hypersocket.auth.json.AuthenticatedController;
import com.hypersocket.auth.json.AuthenticationRequired;
import com.hypersocket.auth.json.UnauthorizedException;
import com.hypersocket.i18n.I18N;
import com.hypersocket.json.RequestStatus;
import com.hypersocket.json.utils.HypersocketUtils;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.realm.Principal;
import com.hypersocket.realm.PrincipalType;
import com.hypersocket.session.Session;
import com.hypersocket.session.json.SessionTimeoutException;
import com.sshtools.gateway.auth.UniversalAuthenticatorService;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class UniversalAuthenticatorController extends AuthenticatedController {

	static Logger log = LoggerFactory.getLogger(UniversalAuthenticatorController.class);

	@Autowired
	UniversalAuthenticatorService agentService;

	@RequestMapping(value = "logon/ua", method = { RequestMethod.GET }, produces = { "application/json" })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public RequestStatus logonUser(HttpServletRequest request, HttpServletResponse response) {
		// A 32-character alphanumeric challenge. Storing it replaces any earlier one, so only the
		// latest GET in a session can be answered.
		String challenge = HypersocketUtils.generateRandomAlphaNumericString(32);
		request.getSession().setAttribute("challenge", challenge);
		return new RequestStatus(true, challenge);
	}

	@RequestMapping(value = "logon/ua", method = { RequestMethod.POST }, produces = { "application/json" })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public RequestStatus logonUser(HttpServletRequest request, HttpServletResponse response,
			@RequestParam String username, @RequestParam String signature)
			throws AccessDeniedException, UnauthorizedException {

		setupSystemContext();
		try {
			String challenge = (String) request.getSession().getAttribute("challenge");
			// The challenge is removed before any check, so even a failed attempt uses it up and
			// the client must GET a new one.
			request.getSession().removeAttribute("challenge");
			Principal principal = realmService.getPrincipalByName(getCurrentRealm(), username, PrincipalType.USER);

			// An unknown user and a missing challenge produce the same message, so the response
			// does not show which one failed.
			if (Objects.isNull(principal) || Objects.isNull(challenge)) {
				return new RequestStatus(false, "Bad username or credentials");
			}

			if (log.isInfoEnabled()) {
				log.info("Username: {}", username);
			}

			Session session = agentService.logonUser(principal, signature, request.getRemoteAddr(),
					request.getHeader("User-Agent"), challenge);
			// On success the service session is bound to this request and response, and its CSRF
			// token is returned to the client.
			sessionUtils.addAPISession(request, response, session);

			return new RequestStatus(true, session.getCsrfToken());

		} catch (Throwable e) {
			// Any failure, including AccessDeniedException from the service, is reported as a
			// false status carrying the exception message rather than as an HTTP error.
			if (log.isErrorEnabled()) {
				log.error("POST api/logon/ua", e);
			}
			return new RequestStatus(false, e.getMessage());
		} finally {
			clearAuthenticatedContext();
		}
	}

	/**
	 * The email parameter is passed to the service as the agent principal.
	 */
	@RequestMapping(value = "agent/register", method = { RequestMethod.POST }, produces = { "application/json" })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public RequestStatus registerAgent(HttpServletRequest request, HttpServletResponse response,
			@RequestParam String principalName, @RequestParam String email, @RequestParam String hostname,
			@RequestParam int port, @RequestParam boolean strictSSL)
			throws AccessDeniedException, UnauthorizedException, SessionTimeoutException {
		// No logon is needed; registration runs in the system context.
		setupSystemContext();
		try {
			agentService.registerAgent(principalName, email, hostname, port, strictSSL);
			return new RequestStatus(true);
		} catch(Throwable e) {
			log.error("Universal Authenticator registration failed", e);
			return new RequestStatus(false, e.getMessage());
		} finally {
			clearAuthenticatedContext();
		}
	}
	
	@AuthenticationRequired
	@RequestMapping(value = "currentRealm/user/resetUniversalAuthenticator/{id}", method = { RequestMethod.POST }, produces = {
			"application/json" })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public RequestStatus resetUniversalAuthenticator(HttpServletRequest request,
			@PathVariable Long id)
			throws AccessDeniedException, UnauthorizedException, SessionTimeoutException {

		// Reset runs in the caller's own session context and locale, and exceptions are not caught
		// here, so they propagate after the context is cleared.
		setupAuthenticatedContext(sessionUtils.getSession(request), sessionUtils.getLocale(request));

		try {
			Principal principal = realmService.getPrincipalById(getCurrentRealm(), id, PrincipalType.USER);
			
			agentService.resetUniversalAuthenticator(principal);

			// The success text comes from the AgentAuthenticator bundle, which the service
			// registers at startup.
			return new RequestStatus(true, I18N.getResource(sessionUtils.getLocale(request), "AgentAuthenticator",
					"universalAuthenticatorReset.text"));

		} finally {
			clearAuthenticatedContext();
		}
	}
}
