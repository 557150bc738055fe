// Stand-in for the host's marker of services that act for the current user.
package com.hypersocket.auth;

public interface AuthenticatedService {
}
