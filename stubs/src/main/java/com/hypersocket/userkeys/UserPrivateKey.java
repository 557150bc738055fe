// Stand-in for the host's stored key of a user; the stand-in knows only its public half.
package com.hypersocket.userkeys;

public class UserPrivateKey {

	private final String publicKey;

	public UserPrivateKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPublicKey() {
		return publicKey;
	}
}
