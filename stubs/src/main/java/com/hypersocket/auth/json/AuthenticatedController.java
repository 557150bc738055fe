// Stand-in for the host's base of REST controllers; with one realm and no permissions it keeps no context.
package com.hypersocket.auth.json;

import com.hypersocket.realm.Realm;
import com.hypersocket.realm.RealmService;
import com.hypersocket.session.Session;
import com.hypersocket.session.json.SessionUtils;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AuthenticatedController {

	@Autowired
	protected RealmService realmService;

	@Autowired
	protected SessionUtils sessionUtils;

	protected void setupSystemContext() {
	}

	protected void setupAuthenticatedContext(Session session, Locale locale) {
	}

	protected void clearAuthenticatedContext() {
	}

	protected Realm getCurrentRealm() {
		return realmService.getDefaultRealm();
	}
}
