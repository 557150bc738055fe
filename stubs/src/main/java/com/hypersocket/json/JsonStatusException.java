// Stand-in for the host's error of a JSON client request that another server answered with a non-2xx status.
package com.hypersocket.json;

public class JsonStatusException extends Exception {

	public JsonStatusException(int status) {
		super("The server answered HTTP " + status);
	}
}
