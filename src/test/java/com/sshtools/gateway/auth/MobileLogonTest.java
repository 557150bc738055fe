/*
 * Exercises /api/logon/ua: a GET returns a challenge in its message, and a POST with a username
 * and a signature logs the session on. The signature covers three length-prefixed fields
 * (username, key fingerprint and challenge) and is made with the private key read from a PEM file
 * on the classpath. In the reset test, that logged-on session is what permits the reset.
 */
package com.sshtools.gateway.auth;

import static org.hamcrest.Matchers.hasLength;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class MobileLogonTest extends HostTest {

	/** As ssh-keygen -l prints it for alice's system key. */
	static final String ALICE_FINGERPRINT = "SHA256:bofBxo5RB8+CJ3MmCf9o7N6eywqtFlWxNglb7br31Rs";

	@Test
	void signedChallengeOpensASession() throws Exception {
		logonAlice(aliceKey(), challenge()).andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.message", hasLength(32)));
	}

	@Test
	void usedOtherChallengeKeyOrUserIsRefused() throws Exception {
		// A challenge is refused once a later one has been fetched, and each challenge works only
		// once; a signature by a fresh random key is refused too.
		String old = challenge(), used = challenge();
		logonAlice(aliceKey(), used);
		logonAlice(aliceKey(), used).andExpect(jsonPath("$.success").value(false));
		challenge();
		logonAlice(aliceKey(), old).andExpect(jsonPath("$.success").value(false));
		logonAlice(KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate(), challenge())
				.andExpect(jsonPath("$.success").value(false));
		mvc.perform(post("/api/logon/ua").param("username", "carol").param("signature", "").session(session))
				.andExpect(jsonPath("$.message").value("Bad username or credentials"));
	}

	@Test
	void resetBlanksTheUsersKeyAgentForALoggedOnSession() throws Exception {
		register("bob", "bob@example.com", port, false);
		String reset = "/api/currentRealm/user/resetUniversalAuthenticator/" + user("bob").getId();
		// Without a logon in this session the reset answers 401; after the logon below, it
		// succeeds for another user's registration.
		mvc.perform(post(reset).session(session)).andExpect(status().isUnauthorized());
		logonAlice(aliceKey(), challenge());
		mvc.perform(post(reset).session(session)).andExpect(jsonPath("$.message").value(
				ResourceBundle.getBundle("i18n.AgentAuthenticator").getString("universalAuthenticatorReset.text")));
		// The reset blanks each property to "" rather than removing it, and the form then offers
		// the QR code again.
		AGENT_PROPERTIES.forEach(name -> assertEquals("", realmService.getUserProperty(user("bob"), name)));
		form("agent", "bob").andExpect(jsonPath("$.inputFields[1].resourceKey").value("qr"));
	}

	String challenge() throws Exception {
		return JsonPath.read(mvc.perform(get("/api/logon/ua").session(session)).andReturn().getResponse()
				.getContentAsString(), "$.message");
	}

	/**
	 * Each field is a 4-byte big-endian length and then its bytes, so a 5-character username
	 * starts 00 00 00 05. writeBytes keeps only the low byte of each char while the length counts
	 * chars, so only ASCII values keep the two in step. The signature is sent as URL-safe Base64.
	 */
	ResultActions logonAlice(PrivateKey key, String challenge) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (String value : List.of("alice", ALICE_FINGERPRINT, challenge)) {
			data.writeInt(value.length());
			data.writeBytes(value);
		}
		Signature signer = Signature.getInstance("SHA256withECDSA");
		signer.initSign(key);
		signer.update(bytes.toByteArray());
		return mvc.perform(post("/api/logon/ua").param("username", "alice").session(session)
				.param("signature", Base64.getUrlEncoder().encodeToString(signer.sign())));
	}

	/**
	 * The PEM armour lines are stripped, and the MIME decoder skips the line breaks; the remaining
	 * bytes must be PKCS#8, since they go straight into PKCS8EncodedKeySpec.
	 */
	PrivateKey aliceKey() throws Exception {
		String pem = new String(getClass().getResourceAsStream("/alice.pem").readAllBytes());
		return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(
				Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
	}
}
