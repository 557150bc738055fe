// Stand-in for the gateway host: a Spring Boot application that loads the plug-in (see README.md).
package com.hypersocket;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = { "com.hypersocket", "com.sshtools" })
public class HostApplication {

	public static void main(String[] args) {
		SpringApplication.run(HostApplication.class, args);
	}
}
