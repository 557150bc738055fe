/*
 * Interactive, form-driven authenticator whose steps are coordinated through "agentState" on the
 * authentication state. createTemplate runs first. Without a local agent and with no stored
 * authorization or principal, it shows a registration QR code and sets REGISTRATION, or shows a
 * notice if registration is disabled. Otherwise it shows the scheme prompt and sets AUTHORIZE.
 * authenticate reads that state: none means more data is needed, REGISTRATION checks the
 * registration with the remote agent unless the user skips, and any other state runs the shared
 * device authentication.
 */
package com.sshtools.gateway.auth;

import com.hypersocket.auth.AuthenticationModuleType;
import com.hypersocket.auth.AuthenticationScheme;
import com.hypersocket.auth.AuthenticationState;
import com.hypersocket.auth.AuthenticatorResult;
import com.hypersocket.input.CheckBoxField;
import com.hypersocket.input.FormTemplate;
import com.hypersocket.input.HtmlField;
import com.hypersocket.input.ImgField;
import com.hypersocket.input.ParagraphField;
import com.hypersocket.json.JsonClient;
import com.hypersocket.json.JsonRequestStatus;
import com.hypersocket.json.JsonStatusException;
import com.hypersocket.json.RequestParameter;
import com.hypersocket.permissions.AccessDeniedException;
import com.hypersocket.resource.AbstractResourceRepository;
import com.hypersocket.servlet.request.Request;
import com.maverick.util.ByteArrayWriter;

import io.nayuki.qrcodegen.QrCode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UniversalAuthenticatorHtml extends AbstractUniversalAuthenticator {

	public static final String RESOURCE_KEY = "agent";
	
	@Autowired
	private UniversalAuthenticatorRepository repository;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public AuthenticatorResult authenticate(AuthenticationState state, Map parameters) throws AccessDeniedException {

		// The variable must hold an AuthenticatorState or null; in the shown code only
		// createTemplate sets it.
		AuthenticatorState s = (AuthenticatorState) state.getEnvironmentVariable("agentState");
		if (s == null) {
			if (log.isInfoEnabled()) {
				log.info("The authenticator has no state. Returning insufficent data for {}",
						state.getPrincipal().getPrincipalName());
			}
			return AuthenticatorResult.INSUFFICIENT_DATA_NO_ERROR;
		}

		switch (s) {
		case REGISTRATION:
			if (log.isInfoEnabled()) {
				log.info("Authenticator requires registration for {}",
						state.getPrincipal().getPrincipalName());
			}
			// Skipping needs both the ticked checkbox and the scheme flag. For example, "true"
			// with "agent.allowUnregistered" false still performs the registration check, because
			// the flag is checked again here and not only when the checkbox is rendered.
			if ("true".equals(parameters.get("skipAgentRegistration"))
					&& repository.getBooleanValue(state.getScheme(), "agent.allowUnregistered")) {
				if (log.isInfoEnabled()) {
					log.info("User {} has opted to skip registration",
							state.getPrincipal().getPrincipalName());
				}
				return AuthenticatorResult.AUTHENTICATION_SUCCESS;
			} else {
				if (log.isInfoEnabled()) {
					log.info("Performing registration for {}",
							state.getPrincipal().getPrincipalName());
				}
				return doRegistration(state, parameters);
			}
		
		// AUTHORIZE and BASIC both end up here.
		default:

			if (log.isInfoEnabled()) {
				log.info("Performing authentication for {}",
						state.getPrincipal().getPrincipalName());
			}

			// Default authentication
			return doDeviceAuthentication(state, parameters);
		}
	}

	@Override
	public AuthenticationModuleType getType() {
		return AuthenticationModuleType.HTML;
	}

	@Override
	public AbstractResourceRepository<AuthenticationScheme> getRepository() {
		return repository;
	}

	@Override
	public boolean requiresUserInput(AuthenticationState state) {
		return true;
	}

	@Override
	public FormTemplate createTemplate(AuthenticationState state, Map params) {
		
		AuthenticatorState currentState = (AuthenticatorState) state.getEnvironmentVariable("agentState");
		String authorization = realmService.getUserProperty(state.getPrincipal(), "agent.authorization");
		String principalName = realmService.getUserProperty(state.getPrincipal(), "agent.principal");
		// Besides building the form, this method writes "agentState", which decides the branch
		// authenticate takes next.
		boolean registrationDisabled = !repository.getBooleanValue(state.getScheme(), "agent.enableRegistration");
		boolean localKeyAgent = agentService.isLocalKeyAgentAvailable(state.getPrincipal());
		boolean registrationRequired = StringUtils.isAnyBlank(authorization, principalName);
		// True only on the first render, before any state has been stored.
		boolean startAuthentication = Objects.isNull(currentState); 
		
		FormTemplate t = new FormTemplate(state.getInitialSchemeResourceKey());
		
		// A local key agent skips registration even when the authorization properties are blank.
		if (!localKeyAgent && registrationRequired) {
			if (!registrationDisabled) {
				setupRegistrationTemplate(t, state);
			} else {
				t.getInputFields().add(new ParagraphField(
						"Universal Key Agent authentication is required but registration is not enabled. Please contact your System Administrator.",
						false));
				t.setShowLogonButton(false);
			}
		} else {
			t.setStartAuthentication(startAuthentication);
			t.getInputFields().add(new ParagraphField(repository.getValue(state.getScheme(), "agent.prompt"), false));
			// AUTHORIZE makes the next authenticate call run device authentication.
			state.setEnvironmentVariable("agentState", AuthenticatorState.AUTHORIZE);
		}
		
		
		return t;
	}

	@SuppressWarnings("resource")
	private void setupRegistrationTemplate(FormTemplate t, AuthenticationState state) {

		t.getInputFields().add(new ParagraphField(repository.getValue(state.getScheme(), "agent.registration"), false));
		
		try {
			try(ByteArrayWriter writer = new ByteArrayWriter()) {
				writer.writeString("server");				
				writer.writeString(repository.getValue(state.getScheme(), "agent.registrationHost"));
				writer.writeInt(repository.getIntValue(state.getScheme(), "agent.registrationPort"));
				writer.writeBoolean(repository.getBooleanValue(state.getScheme(), "agent.registrationStrictSSL"));
				writer.writeString(state.getPrincipal().getName());
				writer.writeString(state.getPrincipal().getPrimaryEmail());
				writer.writeString(Request.get().getServerName());
				// A forwarded port, when present, replaces the request's own port. A non-numeric
				// header makes parseInt throw NumberFormatException, which is not caught here.
				String header = Request.get().getHeader("X-Forwarded-Port");
				if(header != null) {
					writer.writeInt(Integer.parseInt(header));
				}
				else {
					writer.writeInt(Request.get().getServerPort());
				}

				// The bytes are Base64-encoded as text and then encoded at medium error
				// correction; toImage uses a scale of 4 pixels per module and a 10-module border.
				QrCode qrCode = QrCode.encodeText(Base64.getEncoder().encodeToString(writer.toByteArray()), QrCode.Ecc.MEDIUM);
				BufferedImage img = qrCode.toImage(4, 10);
				ByteArrayOutputStream qrbytes = new ByteArrayOutputStream();
				ImageIO.write(img, "png", qrbytes);
				String qrbase64 = Base64.getEncoder().encodeToString(qrbytes.toByteArray());
				// The PNG is embedded inline as a data URI, so the form needs no separate image
				// request.
				t.getInputFields().add(new ImgField("qr", "data:image/png;charset=utf-8;base64," + qrbase64));
				// Set only after the QR image is built; if an IOException occurs first, the state
				// stays unchanged.
				state.setEnvironmentVariable("agentState", AuthenticatorState.REGISTRATION);
				
				t.getInputFields().add(new HtmlField("appLinks",
						"<div class=\"center col-md-6\"><a href=\"https://play.google.com/store/apps/details?id=com.sshtools.mobile.agent&amp;pcampaignid=MKT-Other-global-all-co-prtnr-py-PartBadge-Mar2515-1\"><img id=\"googlePlay\" src=\"https://play.google.com/intl/en_gb/badges/images/generic/en_badge_web_generic.png\" width=\"200\"></a></div>"
								+ "<div class=\"center col-md-6\"><a href=\"https://play.google.com/store/apps/details?id=com.sshtools.mobile.agent&amp;pcampaignid=MKT-Other-global-all-co-prtnr-py-PartBadge-Mar2515-1\"><img id=\"appstore\" src=\"/app/ui/content/appstore.png\" width=\"150\" style=\"padding-top: 10px;\"></a></div>",
								"row"));
				
				// The skip checkbox appears only when the scheme allows unregistered users,
				// matching the check in authenticate.
				if (repository.getBooleanValue(state.getScheme(), "agent.allowUnregistered"))
					t.getInputFields().add(new CheckBoxField("skipAgentRegistration", "skipAgentRegistration"));
			}
		} catch(IOException ex) {
			// Rethrown unchecked because createTemplate declares no checked exceptions.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/**
	 * Fails with the resource key "agent.noRegistration" when the device is not configured.
	 * Otherwise it posts the stored principal as username and the authorization as token to
	 * "api/agent/check" under the client's "/app" path, and the response's success flag decides
	 * the result.
	 */
	protected AuthenticatorResult doRegistration(AuthenticationState state, Map<String, String> parameters) {
		String authorization = realmService.getUserProperty(state.getPrincipal(), "agent.authorization");
		String principalName = realmService.getUserProperty(state.getPrincipal(), "agent.principal");
		
		if (!isDeviceConfigured(state)) {
			if(log.isInfoEnabled()) {
				log.info("{} has not authorized a key agent for authentication", state.getPrincipal().getName());
			}
			state.setLastErrorMsg("agent.noRegistration");
			state.setLastErrorIsResourceKey(true);
			return AuthenticatorResult.AUTHENTICATION_FAILURE_DISPALY_ERROR;
		}

		try {
			JsonClient client = createJsonClient(state);
			JsonRequestStatus status = client.doPost("api/agent/check", JsonRequestStatus.class,
					new RequestParameter("username", principalName), new RequestParameter("token", authorization));
			if (status.isSuccess()) {
				return AuthenticatorResult.AUTHENTICATION_SUCCESS;
			} else {
				if(log.isInfoEnabled()) {
					log.info("{} does not have a valid key agent registration", state.getPrincipal().getName());
				}
				return AuthenticatorResult.AUTHENTICATION_FAILURE_INVALID_CREDENTIALS;
			}
		} catch (IOException | JsonStatusException ioe) {
			log.error("Failed to create JSON client", ioe);
			// The raw exception message is shown, so the error is marked as plain text rather than
			// a resource key.
			state.setLastErrorMsg(ioe.getMessage());
			state.setLastErrorIsResourceKey(false);
			return AuthenticatorResult.AUTHENTICATION_FAILURE_DISPALY_ERROR;
		}
	}
}
