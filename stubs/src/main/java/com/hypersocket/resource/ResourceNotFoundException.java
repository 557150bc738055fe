// Stand-in for the host's error of a resource that does not exist.
package com.hypersocket.resource;

public class ResourceNotFoundException extends Exception {

	public ResourceNotFoundException(String message) {
		super(message);
	}
}
