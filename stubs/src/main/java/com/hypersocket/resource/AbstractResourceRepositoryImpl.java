// Stand-in for the host's settings store: values in memory per resource over a plug-in's defaults file.
package com.hypersocket.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractResourceRepositoryImpl<T extends SimpleResource> implements AbstractResourceRepository<T> {

	private final Properties defaults = new Properties();
	private final Map<SimpleResource, Map<String, String>> values = new ConcurrentHashMap<>();

	protected AbstractResourceRepositoryImpl(String defaultsResource) {
		try (InputStream in = AbstractResourceRepositoryImpl.class.getResourceAsStream(defaultsResource)) {
			defaults.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getValue(T resource, String name) {
		return values.getOrDefault(resource, Map.of()).getOrDefault(name, defaults.getProperty(name));
	}

	@Override
	public int getIntValue(T resource, String name) {
		return Integer.parseInt(getValue(resource, name));
	}

	@Override
	public boolean getBooleanValue(T resource, String name) {
		return Boolean.parseBoolean(getValue(resource, name));
	}

	@Override
	public void setValues(SimpleResource resource, Map<String, String> properties) {
		values.computeIfAbsent(resource, r -> new ConcurrentHashMap<>()).putAll(properties);
	}
}
