// Stand-in for the host's JSON answer as its JSON client reads it from another server.
package com.hypersocket.json;

public class JsonRequestStatus extends RequestStatus {
}
