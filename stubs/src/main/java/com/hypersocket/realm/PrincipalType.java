// Stand-in for the host's kinds of principal.
package com.hypersocket.realm;

public enum PrincipalType {
	USER
}
