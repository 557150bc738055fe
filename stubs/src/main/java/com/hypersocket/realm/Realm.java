// Stand-in for the host's realm of users; the stand-in host has one.
package com.hypersocket.realm;

public class Realm {
}
