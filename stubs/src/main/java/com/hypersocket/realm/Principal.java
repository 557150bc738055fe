// Stand-in for the host's user: one line of users.properties.
package com.hypersocket.realm;

public class Principal {

	private final Long id;
	private final String name;
	private final String email;
	private final String systemKey;

	public Principal(Long id, String name, String email, String systemKey) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.systemKey = systemKey;
	}

	public Long getId() {
		return id;
	}

	public String getPrincipalName() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getPrimaryEmail() {
		return email;
	}

	public String getSystemKey() {
		return systemKey;
	}
}
