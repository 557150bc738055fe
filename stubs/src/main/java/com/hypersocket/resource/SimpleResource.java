// Stand-in for the host's resource that settings belong to.
package com.hypersocket.resource;

public class SimpleResource {

	private final String resourceKey;

	public SimpleResource(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getResourceKey() {
		return resourceKey;
	}
}
