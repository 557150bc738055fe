/*
 * Checks what a user with no key registration meets in the form ("agent") and headless
 * ("basicUniversalAuthenticator") authenticators, and how scheme settings change that. Logons
 * carry no username and act on the state the preceding form call stored in the shared session. The
 * context is rebuilt after every test, so settings written by scheme() do not carry over.
 */
package com.sshtools.gateway.auth;

import static com.hypersocket.auth.AuthenticatorResult.*;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jayway.jsonpath.JsonPath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class AuthenticatorFlowTest extends HostTest {

	@Test
	void unregisteredUserGetsTheRegistrationFormWithTheQrPayload() throws Exception {
		// An unregistered user's form has exactly three fields (text, QR image and app links);
		// index 3 appears only when skipping is allowed.
		String form = form("agent", "bob")
				.andExpect(jsonPath("$.inputFields[0].value").value(containsString("Scan the QR code")))
				.andExpect(jsonPath("$.inputFields[2].resourceKey").value("appLinks"))
				.andExpect(jsonPath("$.inputFields.length()").value(3)).andReturn().getResponse().getContentAsString();
		String png = JsonPath.<String>read(form, "$.inputFields[1].url").replace("data:image/png;charset=utf-8;base64,", "");
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
		int width = image.getWidth(), height = image.getHeight();
		// getRGB with a scan width equal to the image width gives the row-by-row ARGB array that
		// RGBLuminanceSource expects; the binarized bitmap then goes to the QR reader.
		String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height,
				image.getRGB(0, 0, width, height, null, 0, width))))).getText();
		// The QR text is Base64 of a binary record read in write order: two strings, the int 8443,
		// one byte 0, three strings and the int 80.
		ByteBuffer payload = ByteBuffer.wrap(Base64.getDecoder().decode(qr));
		assertEquals("server localhost", string(payload) + " " + string(payload));
		assertEquals(8443, payload.getInt());
		assertEquals(0, payload.get());
		assertEquals("bob bob@example.com localhost", string(payload) + " " + string(payload) + " " + string(payload));
		assertEquals(80, payload.getInt());
	}

	/**
	 * Reads a 4-byte big-endian length and then that many bytes, e.g. 00 00 00 06 followed by six
	 * bytes; the platform charset decodes them, which is enough for the ASCII values checked.
	 */
	private static String string(ByteBuffer in) {
		byte[] bytes = new byte[in.getInt()];
		in.get(bytes);
		return new String(bytes);
	}

	@Test
	void skippingRegistrationNeedsTheSchemeToAllowIt() throws Exception {
		form("agent", "bob").andExpect(jsonPath("$.inputFields[3]").doesNotExist());
		logon("agent", "skipAgentRegistration", "true").andExpect(result(AUTHENTICATION_FAILURE_DISPALY_ERROR))
				.andExpect(jsonPath("$.lastErrorMsg").value("agent.noRegistration"));
		scheme("agent.allowUnregistered", "true");
		form("agent", "bob").andExpect(jsonPath("$.inputFields[3].resourceKey").value("skipAgentRegistration"));
		logon("agent", "skipAgentRegistration", "true").andExpect(result(AUTHENTICATION_SUCCESS));
	}

	@Test
	void disabledRegistrationOffersNoLogon() throws Exception {
		scheme("agent.enableRegistration", "false");
		form("agent", "bob").andExpect(jsonPath("$.showLogonButton").value(false))
				.andExpect(jsonPath("$.inputFields[0].value").value(containsString("registration is not enabled")));
	}

	@Test
	void postWithoutAFormAsksForMoreData() throws Exception {
		// With no earlier form call the session holds no state, so one is built from the posted
		// username, and a bare POST asks for more input.
		logon("agent", "username", "bob").andExpect(result(INSUFFICIENT_DATA_NO_ERROR));
	}

	@Test
	void headlessUnregisteredUserPassesOnlyWhenTheSchemeAllows() throws Exception {
		// The headless authenticator needs no input, so its form answer is an empty JSON object.
		form("basicUniversalAuthenticator", "bob").andExpect(content().json("{}"));
		logon("basicUniversalAuthenticator").andExpect(result(AUTHENTICATION_FAILURE_INVALID_CREDENTIALS));
		scheme("agent.allowUnregisteredBasic", "true");
		logon("basicUniversalAuthenticator").andExpect(result(AUTHENTICATION_SUCCESS));
	}
}
