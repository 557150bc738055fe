// Stand-in for the host's JSON client: form POSTs over HTTPS, the JSON answer read with Jackson.
package com.hypersocket.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class JsonClient {

	private static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

	private static final TrustManager TRUST_ALL = new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	};

	private final String hostname;
	private final int port;
	private final boolean allowSelfSigned;
	private String path = "";

	/** Nothing here reads the fourth argument. */
	public JsonClient(String hostname, int port, boolean allowSelfSigned, boolean debug) {
		this.hostname = hostname;
		this.port = port;
		this.allowSelfSigned = allowSelfSigned;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public <T> T doPost(String url, Class<T> type, RequestParameter... parameters) throws IOException, JsonStatusException {
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https", hostname, port, path + "/" + url).openConnection();
		if (allowSelfSigned) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { TRUST_ALL }, null);
				connection.setSSLSocketFactory(context.getSocketFactory());
			} catch (GeneralSecurityException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(Arrays.stream(parameters).map(p -> URLEncoder.encode(p.getName(), StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&")).getBytes());
		}
		if (connection.getResponseCode() / 100 != 2) {
			throw new JsonStatusException(connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			return MAPPER.readValue(in, type);
		}
	}
}
