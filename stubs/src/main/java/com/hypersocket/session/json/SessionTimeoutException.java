// Stand-in for the host's error of a session that has timed out.
package com.hypersocket.session.json;

public class SessionTimeoutException extends Exception {
}
