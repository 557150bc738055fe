// Stand-in for the host's check box on a form; when ticked, the form sends its resource key as "true".
package com.hypersocket.input;

public class CheckBoxField extends InputField {

	private final String label;

	public CheckBoxField(String resourceKey, String label) {
		super("checkbox", resourceKey);
		this.label = label;
	}
}
