// Stand-in for the host's store of users' keys: a user's system key is the one users.properties gives.
package com.hypersocket.userkeys;

import com.hypersocket.realm.Principal;
import com.hypersocket.resource.ResourceNotFoundException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class UserPrivateKeyService {

	public enum KeyType {
		ECDSA
	}

	public UserPrivateKey getSystemPrivateKey(Principal principal, KeyType type) throws ResourceNotFoundException {
		if (StringUtils.isBlank(principal.getSystemKey())) {
			throw new ResourceNotFoundException(principal.getPrincipalName() + " has no system " + type + " key");
		}
		return new UserPrivateKey(principal.getSystemKey());
	}
}
