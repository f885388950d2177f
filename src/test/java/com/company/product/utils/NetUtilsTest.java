/*
 * Checks NetUtils against the machine it runs on: hostname lookup, ping, loopback recognition and
 * listing of local addresses. It needs a resolvable localhost and, for getLocalIp, at least one
 * address that is not loopback.
 */
package com.company.product.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NetUtilsTest {

    @Test
    void loopbackFacts() {
        String hostname = NetUtils.getHostname();
        assertNotNull(hostname);
        assertFalse(hostname.isEmpty());
        // An empty host gives null, unlike localhost, which resolves.
        assertNull(NetUtils.getHostname(""));
        assertNotNull(NetUtils.getHostname("localhost"));

        assertTrue(NetUtils.ping("localhost"));
        assertFalse(NetUtils.ping(null));

        // Matching ignores case, and the IPv6 loopback constant counts as well.
        assertTrue(NetUtils.isLocalHost("LocalHost"));
        assertTrue(NetUtils.isLocalHost(NetUtils.LOCALHOST_IPV6));
        assertFalse(NetUtils.isLocalHost("server"));

        // loopback addresses are never listed
        assertFalse(NetUtils.getCurrentEnvironmentNetworkIps(true, true, false).contains(NetUtils.LOCALHOST));
        NetUtils.GetLocalIpResponse local = NetUtils.getLocalIp();
        assertNotNull(local.getIp());
        assertFalse(local.isLocalhost());
    }
}
