// Stand-in for the host's JSON answer: success and a message.
package com.hypersocket.json;

public class RequestStatus {

	private boolean success;
	private String message;

	public RequestStatus() {
	}

	public RequestStatus(boolean success) {
		this.success = success;
	}

	public RequestStatus(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
