// Stand-in for the host's logon scheme: the resource that authenticators' settings belong to.
package com.hypersocket.auth;

import com.hypersocket.resource.SimpleResource;

public class AuthenticationScheme extends SimpleResource {

	public AuthenticationScheme(String resourceKey) {
		super(resourceKey);
	}
}
