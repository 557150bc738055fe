// Stand-in for the host's user session, known to the browser by its CSRF token.
package com.hypersocket.session;

public class Session {

	private final String csrfToken;

	public Session(String csrfToken) {
		this.csrfToken = csrfToken;
	}

	public String getCsrfToken() {
		return csrfToken;
	}
}
