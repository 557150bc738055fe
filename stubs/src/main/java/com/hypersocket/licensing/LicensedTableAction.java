// Stand-in for the host's action on a table of its admin pages, shown under a licensed feature. The
// stand-in host holds no licence, so an action that keeps this isEnabled() is never enabled.
package com.hypersocket.licensing;

import com.hypersocket.realm.UserPermission;

public class LicensedTableAction {

	private final String resourceKey;

	public LicensedTableAction(String resourceKey, String iconClass, String url, UserPermission permission, int weight,
			String enableFunction, String displayFunction, String feature) {
		this.resourceKey = resourceKey;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public boolean isEnabled() {
		return false;
	}
}
