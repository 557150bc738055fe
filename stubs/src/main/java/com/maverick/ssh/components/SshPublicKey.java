// Stand-in for the SSH library's public key: an ECDSA P-256 key and its OpenSSH blob.
package com.maverick.ssh.components;

import com.maverick.ssh.SshException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

public class SshPublicKey {

	/** The X.509 header of a P-256 key, which the uncompressed point 0x04 || X || Y follows. */
	private static final byte[] X509_P256 = HexFormat.of().parseHex("3059301306072a8648ce3d020106082a8648ce3d030107034200");

	private final byte[] blob;
	private final PublicKey key;

	public SshPublicKey(byte[] blob) throws IOException {
		this.blob = blob;
		ByteBuffer in = ByteBuffer.wrap(blob);
		in.position(in.position() + 4 + in.getInt());
		in.position(in.position() + 4 + in.getInt());
		byte[] x509 = new byte[X509_P256.length + in.getInt()];
		System.arraycopy(X509_P256, 0, x509, 0, X509_P256.length);
		in.get(x509, X509_P256.length, x509.length - X509_P256.length);
		try {
			key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(x509));
		} catch (GeneralSecurityException e) {
			throw new IOException("Bad ecdsa-sha2-nistp256 key", e);
		}
	}

	/** As ssh-keygen -l prints it: SHA256: and the unpadded Base64 of the blob's SHA-256. */
	public String getFingerprint() throws SshException {
		try {
			return "SHA256:" + Base64.getEncoder().withoutPadding()
					.encodeToString(MessageDigest.getInstance("SHA-256").digest(blob));
		} catch (GeneralSecurityException e) {
			throw new SshException(e.getMessage(), e);
		}
	}

	/** SHA256withECDSA; the signature is DER-encoded. */
	public boolean verifySignature(byte[] signature, byte[] data) throws SshException {
		try {
			Signature verifier = Signature.getInstance("SHA256withECDSA");
			verifier.initVerify(key);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			throw new SshException(e.getMessage(), e);
		}
	}
}
