// Stand-in for the host's refusal of a request without a logged-on session: answers 401.
package com.hypersocket.auth.json;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class UnauthorizedException extends Exception {
}
