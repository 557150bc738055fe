// Stand-in for the host's form field of a JSON client request.
package com.hypersocket.json;

public class RequestParameter {

	private final String name;
	private final String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
