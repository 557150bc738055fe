// Stand-in for the host's logon form, sent to the logon page as JSON as it is.
package com.hypersocket.input;

import java.util.ArrayList;
import java.util.List;

public class FormTemplate {

	private final String resourceKey;
	private final List<InputField> inputFields = new ArrayList<>();
	private boolean showLogonButton = true;
	private boolean startAuthentication;

	public FormTemplate(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public List<InputField> getInputFields() {
		return inputFields;
	}

	public void setShowLogonButton(boolean showLogonButton) {
		this.showLogonButton = showLogonButton;
	}

	public void setStartAuthentication(boolean startAuthentication) {
		this.startAuthentication = startAuthentication;
	}
}
