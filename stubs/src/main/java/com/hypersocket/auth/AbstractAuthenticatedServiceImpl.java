// Stand-in for the host's base of services that act within the current realm; the stand-in host has one realm.
package com.hypersocket.auth;

import com.hypersocket.realm.Realm;
import com.hypersocket.realm.RealmService;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractAuthenticatedServiceImpl implements AuthenticatedService {

	@Autowired
	private RealmService realmService;

	public Realm getCurrentRealm() {
		return realmService.getDefaultRealm();
	}
}
