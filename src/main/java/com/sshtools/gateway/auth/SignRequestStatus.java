/*
 * JSON request status that adds a signature string to the base status fields.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.json.RequestStatus;

public class SignRequestStatus extends RequestStatus {
	
	String signature;

	public String getSignature() {
		return signature;
	}
}
