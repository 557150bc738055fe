// Stand-in for the SSH library's key helpers: reads an ecdsa-sha2-nistp256 public key in OpenSSH's one-line form.
package com.maverick.util;

import com.maverick.ssh.components.SshPublicKey;

import java.io.IOException;
import java.util.Base64;

public class SshKeyUtils {

	public static SshPublicKey getPublicKey(String line) throws IOException {
		String[] parts = line.trim().split("\\s+");
		if (!"ecdsa-sha2-nistp256".equals(parts[0])) {
			throw new IOException("Not an ecdsa-sha2-nistp256 public key");
		}
		return new SshPublicKey(Base64.getDecoder().decode(parts[1]));
	}
}
