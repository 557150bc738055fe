// Stand-in for the host's realm service: the users of users.properties in one realm, their properties in memory.
package com.hypersocket.realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class RealmService {

	private final Realm realm = new Realm();
	private final Map<String, Principal> users = new ConcurrentHashMap<>();
	private final Map<Long, Map<String, String>> userProperties = new ConcurrentHashMap<>();

	public RealmService() throws IOException {
		Properties file = new Properties();
		try (InputStream in = RealmService.class.getResourceAsStream("/users.properties")) {
			file.load(in);
		}
		for (String key : file.stringPropertyNames()) {
			if (key.endsWith(".id")) {
				String name = StringUtils.removeEnd(key, ".id");
				users.put(name, new Principal(Long.valueOf(file.getProperty(key)), name,
						file.getProperty(name + ".email"), file.getProperty(name + ".systemKey")));
			}
		}
	}

	public Realm getDefaultRealm() {
		return realm;
	}

	public Principal getPrincipalByName(Realm realm, String name, PrincipalType type) {
		return name == null ? null : users.get(name);
	}

	public Principal getPrincipalById(Realm realm, Long id, PrincipalType type) {
		return users.values().stream().filter(user -> user.getId().equals(id)).findFirst().orElse(null);
	}

	public String getUserProperty(Principal principal, String name) {
		return userProperties.getOrDefault(principal.getId(), Map.of()).getOrDefault(name, "");
	}

	public int getUserPropertyInt(Principal principal, String name) {
		String value = getUserProperty(principal, name);
		return StringUtils.isBlank(value) ? 0 : Integer.parseInt(value);
	}

	public boolean getUserPropertyBoolean(Principal principal, String name) {
		return Boolean.parseBoolean(getUserProperty(principal, name));
	}

	public void setUserProperty(Principal principal, String name, String value) {
		userProperties.computeIfAbsent(principal.getId(), id -> new ConcurrentHashMap<>()).put(name, value);
	}
}
