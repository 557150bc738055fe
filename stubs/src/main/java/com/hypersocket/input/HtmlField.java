// Stand-in for the host's piece of HTML on a form.
package com.hypersocket.input;

public class HtmlField extends InputField {

	private final String html;
	private final String cssClass;

	public HtmlField(String resourceKey, String html, String cssClass) {
		super("html", resourceKey);
		this.html = html;
		this.cssClass = cssClass;
	}
}
