// Stand-in for the host's refusal of an action.
package com.hypersocket.permissions;

public class AccessDeniedException extends Exception {
}
