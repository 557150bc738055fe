// Stand-in for the host's form field; its type tells the logon page what to draw.
package com.hypersocket.input;

public abstract class InputField {

	private final String type;
	private final String resourceKey;

	protected InputField(String type, String resourceKey) {
		this.type = type;
		this.resourceKey = resourceKey;
	}
}
