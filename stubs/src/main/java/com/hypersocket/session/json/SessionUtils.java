// Stand-in for the host's session helper of its controllers: the API session is kept in the HTTP session.
package com.hypersocket.session.json;

import com.hypersocket.auth.json.UnauthorizedException;
import com.hypersocket.session.Session;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;

@Component
public class SessionUtils {

	private static final String SESSION = "apiSession";

	public void addAPISession(HttpServletRequest request, HttpServletResponse response, Session session) {
		request.getSession().setAttribute(SESSION, session);
	}

	public Session getSession(HttpServletRequest request) throws UnauthorizedException {
		HttpSession httpSession = request.getSession(false);
		Session session = httpSession == null ? null : (Session) httpSession.getAttribute(SESSION);
		if (session == null) {
			throw new UnauthorizedException();
		}
		return session;
	}

	public Locale getLocale(HttpServletRequest request) {
		return request.getLocale();
	}
}
