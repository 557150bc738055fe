// Stand-in for the host's static access to its Spring context.
package com.hypersocket;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ApplicationContextServiceImpl implements ApplicationContextAware {

	private static ApplicationContextServiceImpl instance;

	private ApplicationContext context;

	public static ApplicationContextServiceImpl getInstance() {
		return instance;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
		instance = this;
	}

	public <T> T getBean(String name, Class<T> type) {
		return context.getBean(name, type);
	}

	public boolean containsBean(String name) {
		return context.containsBean(name);
	}
}
