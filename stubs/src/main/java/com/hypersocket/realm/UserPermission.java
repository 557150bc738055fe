// Stand-in for the host's permissions on users.
package com.hypersocket.realm;

public enum UserPermission {
	UPDATE
}
