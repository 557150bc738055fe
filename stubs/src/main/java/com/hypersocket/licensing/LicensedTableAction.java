// Stand-in for the host's licensed action on an admin table; the stand-in host holds no licence.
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
