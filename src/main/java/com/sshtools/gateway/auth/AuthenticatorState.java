/*
 * States kept in the "agentState" environment variable between authenticator steps.
 */
package com.sshtools.gateway.auth;

public enum AuthenticatorState {
	REGISTRATION,
	AUTHORIZE,
	BASIC
}
