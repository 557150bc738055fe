/*
 * Keeps one device registration with a key server in a Properties object and talks to that server
 * through JSON posts built from it. register writes the connection settings, can replace the key
 * pair with a fresh P-256 one, and stores the token the server answers with. verifyRegistration
 * and authenticate then send that token with the stored username, and authenticate adds an ECDSA
 * signature over the caller's text. Every call goes through post, which reads host and port from
 * the properties, so register (or properties holding its values) must come first.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.json.JsonClient;
import com.hypersocket.json.JsonRequestStatus;
import com.hypersocket.json.JsonStatusException;
import com.hypersocket.json.RequestParameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

/**
 * Client of the key server for one device registration. The properties hold it as strings: the device's
 * EC P-256 keys (privateKey Base64 PKCS#8, publicKey Base64 X.509), username, deviceName, the token
 * (authorization), hostname, port and strictSSL. Failures are IOExceptions with the key server's message.
 */
public class UniversalAuthenticatorClient {

	/**
	 * Held by reference and never copied, so register writes into the caller's own object and
	 * saving it afterwards keeps the keys and token.
	 */
	private final Properties properties;

	public UniversalAuthenticatorClient() {
		// Starts empty, so the first call must be register; otherwise post parses a null port and
		// Integer.parseInt throws NumberFormatException.
		this(new Properties());
	}

	public UniversalAuthenticatorClient(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	/** Has the key server authorize the device's key pair for the user: a new one, or the stored one. */
	public void register(String username, String deviceName, String hostname, int port, boolean strictSSL,
			boolean generateKey) throws IOException {
		// Written first because post reads them back from the properties; they remain even if key
		// generation or the post below fails.
		properties.setProperty("username", username);
		properties.setProperty("deviceName", deviceName);
		properties.setProperty("hostname", hostname);
		properties.setProperty("port", String.valueOf(port));
		properties.setProperty("strictSSL", String.valueOf(strictSSL));
		// Without a new key, the publicKey already stored is sent unchanged. A new pair replaces
		// both keys before the post, so a failed post leaves the new keys beside the old token.
		if (generateKey) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
				generator.initialize(new ECGenParameterSpec("secp256r1"));
				KeyPair pair = generator.generateKeyPair();
				properties.setProperty("privateKey", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
				properties.setProperty("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
			} catch (GeneralSecurityException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		// The token is the message of a successful answer; a refusal throws inside post before
		// setProperty runs, so a failed registration never overwrites the stored token.
		properties.setProperty("authorization", post(true, "api/agent/authorize",
				new RequestParameter("username", username), new RequestParameter("deviceName", deviceName),
				new RequestParameter("publicKey", properties.getProperty("publicKey"))).getMessage());
	}

	/**
	 * Passes required=false, so a refused check returns false instead of throwing, while transport
	 * failures still throw.
	 */
	public boolean verifyRegistration() throws IOException {
		return post(false, "api/agent/check", new RequestParameter("username", properties.getProperty("username")),
				new RequestParameter("token", properties.getProperty("authorization"))).isSuccess();
	}

	public void authenticate(String text) throws IOException {
		String signature;
		try {
			// Only GeneralSecurityException is wrapped, so a missing or malformed privateKey
			// string fails in the Base64 decoder with an unchecked exception.
			Signature signer = Signature.getInstance("SHA256withECDSA");
			signer.initSign(KeyFactory.getInstance("EC").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(properties.getProperty("privateKey")))));
			signer.update(text.getBytes(StandardCharsets.UTF_8));
			// Uses the standard Base64 alphabet with padding.
			signature = Base64.getEncoder().encodeToString(signer.sign());
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
		// The answer is dropped: with required=true a refusal throws, so a normal return means the
		// server answered success.
		post(true, "api/agent/authenticate", new RequestParameter("username", properties.getProperty("username")),
				new RequestParameter("token", properties.getProperty("authorization")),
				new RequestParameter("text", text), new RequestParameter("signature", signature));
	}

	/** An answer that is not success throws when it is required. */
	private JsonRequestStatus post(boolean required, String url, RequestParameter... parameters) throws IOException {
		// A new client for each call reads the properties as they are now. The third argument is
		// the inverse of strictSSL: "false" or a missing value gives true, and "true" gives false.
		JsonClient client = new JsonClient(properties.getProperty("hostname"),
				Integer.parseInt(properties.getProperty("port")),
				!Boolean.parseBoolean(properties.getProperty("strictSSL")), false);
		client.setPath("/app");
		JsonRequestStatus status;
		try {
			status = client.doPost(url, JsonRequestStatus.class, parameters);
		} catch (JsonStatusException e) {
			throw new IOException(e.getMessage(), e);
		}
		if (required && !status.isSuccess()) {
			throw new IOException(status.getMessage());
		}
		return status;
	}
}
