// Stand-in for the gateway host's server: the controllers of the registered packages answer under /api.
package com.hypersocket.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Component
public class HypersocketServer implements WebMvcConfigurer {

	private final List<String> controllerPackages = new CopyOnWriteArrayList<>(List.of("com.hypersocket.**.json"));
	private final AntPathMatcher packageMatcher = new AntPathMatcher(".");

	public void registerControllerPackage(String packagePattern) {
		controllerPackages.add(packagePattern);
	}

	@Override
	public void configurePathMatch(PathMatchConfigurer configurer) {
		configurer.addPathPrefix("api", type -> controllerPackages.stream()
				.anyMatch(pattern -> packageMatcher.match(pattern, type.getPackageName())));
	}
}
