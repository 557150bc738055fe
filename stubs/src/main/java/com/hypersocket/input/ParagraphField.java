// Stand-in for the host's paragraph of text on a form.
package com.hypersocket.input;

public class ParagraphField extends InputField {

	private final String value;
	private final boolean valueResourceKey;

	public ParagraphField(String value, boolean valueResourceKey) {
		super("paragraph", null);
		this.value = value;
		this.valueResourceKey = valueResourceKey;
	}
}
