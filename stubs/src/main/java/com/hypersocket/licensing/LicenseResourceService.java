// Stand-in for the host's licence store: the stand-in host holds no licence and grants no feature.
package com.hypersocket.licensing;

import org.springframework.stereotype.Service;

@Service
public class LicenseResourceService {
}
