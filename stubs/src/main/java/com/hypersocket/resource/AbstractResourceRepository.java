// Stand-in for the host's settings store of a kind of resource.
package com.hypersocket.resource;

import java.util.Map;

public interface AbstractResourceRepository<T extends SimpleResource> {

	String getValue(T resource, String name);

	int getIntValue(T resource, String name);

	boolean getBooleanValue(T resource, String name);

	void setValues(SimpleResource resource, Map<String, String> properties);
}
