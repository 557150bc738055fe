// Stand-in for the key server where users' phones are registered: one registration per user and device, in memory.
package com.hypersocket.keyserver.json;

import com.hypersocket.json.RequestStatus;
import com.hypersocket.json.utils.HypersocketUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "agent", produces = "application/json")
public class KeyServerController {

	private record Registration(String username, String token, PublicKey key) {
	}

	private final Map<List<String>, Registration> registrations = new ConcurrentHashMap<>();

	/** Stands in for the user approving the new device on the phone: answers the device's token. */
	@PostMapping("authorize")
	@ResponseBody
	public RequestStatus authorize(@RequestParam String username, @RequestParam String deviceName,
			@RequestParam String publicKey) throws GeneralSecurityException {
		PublicKey key = KeyFactory.getInstance("EC")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
		String token = HypersocketUtils.generateRandomAlphaNumericString(32);
		registrations.put(List.of(username, deviceName), new Registration(username, token, key));
		return new RequestStatus(true, token);
	}

	@PostMapping("check")
	@ResponseBody
	public RequestStatus check(@RequestParam String username, @RequestParam String token) {
		return find(username, token) != null ? new RequestStatus(true)
				: new RequestStatus(false, "No device of " + username + " holds this token");
	}

	@PostMapping("authenticate")
	@ResponseBody
	public RequestStatus authenticate(@RequestParam String username, @RequestParam String token,
			@RequestParam String text, @RequestParam String signature) throws GeneralSecurityException {
		Registration registration = find(username, token);
		if (registration == null) {
			return check(username, token);
		}
		Signature verifier = Signature.getInstance("SHA256withECDSA");
		verifier.initVerify(registration.key());
		verifier.update(text.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(Base64.getDecoder().decode(signature)) ? new RequestStatus(true)
				: new RequestStatus(false, "The signature does not verify");
	}

	private Registration find(String username, String token) {
		return registrations.values().stream().filter(r -> r.username().equals(username) && r.token().equals(token))
				.findFirst().orElse(null);
	}
}
