// Stand-in for the host's image on a form.
package com.hypersocket.input;

public class ImgField extends InputField {

	private final String url;

	public ImgField(String resourceKey, String url) {
		super("img", resourceKey);
		this.url = url;
	}
}
