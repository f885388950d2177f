package com.company.product.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Some network utilities.
 */
public class NetUtils {

    /**
     * Loopback ipv4 address.
     */
    public static final String LOCALHOST = "127.0.0.1";
    public static final String LOCALHOST_NAME = "localhost";
    /**
     * Loopback ipv6 address.
     */
    public static final String LOCALHOST_IPV6 = "0:0:0:0:0:0:0:1";

    /**
     * Name of Windows environment var for getting a computer name directly
     * without any network resolving
     */
    private static final String HOSTNAME_WINDOWS = "COMPUTERNAME";

    /**
     * Name of Unix environment var for getting a computer name directly
     * without any network resolving
     */
    private static final String HOSTNAME_UNIX = "HOSTNAME";


    /**
     * A list of network interface names we will ignore when we search for
     * available network addresses in the {@code getCurrentEnvironmentNetworkIps} method.
     *
     * @see NetUtils#getCurrentEnvironmentNetworkIps(boolean, boolean, boolean)
     */
    private static final String[] IGNORED_INTERFACES = {"docker", "tun", "vethhole"};


    /**
     * Default timeout (in millis) for {@link NetUtils#ping(String)} check.
     *
     * @see NetUtils#ping(String)
     */
    private static final Integer DEFAULT_PING_TIMEOUT = 5000;


    /**
     * Get hostname of the given address.
     *
     * @return The hostname.
     */
    public static String getHostname(String ip) {
        // InetAddress.getByName treats null or empty as the loopback address, so those inputs are
        // cut off here and return null.
        if (ip == null || ip.isEmpty())
            return null;

        try {
            InetAddress address = InetAddress.getByName(ip);

            // This performs a reverse lookup. When none is found, the address text itself comes
            // back.
            return address.getHostName();
        } catch (UnknownHostException e) {
            // An unresolvable name falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gets hostname of the machine where the app runs.
     *
     * @return The Hostname.
     */
    public static String getHostname() {
        // Lookup goes in order: InetAddress, then an environment variable, then the hostname
        // command. Each step runs only if the previous one left null or empty.
        String localHostname = null;

        try {
            InetAddress addr = InetAddress.getLocalHost();

            String hostname = addr.getHostName();

            if (hostname == null || hostname.isEmpty()) {
                String ipAddr = addr.getHostAddress();

                if (ipAddr != null && !ipAddr.isEmpty()) {
                    // With no host name, the IP text stands in for it.
                    localHostname = ipAddr;
                } else {
                    localHostname = null;
                }

            } else {
                localHostname = hostname;
            }
        } catch (Throwable t) {
            // Any failure, not only lookup errors, falls through to the next step.
            t.printStackTrace();
        }

        boolean isOsWindows = OsUtils.isWindows();

        // if couldn't get it in the normal way then get it directly from environment
        if (localHostname == null || localHostname.isEmpty()) {
            // The variable may be unset, leaving null for the next step.
            if (isOsWindows) {
                // for Windows
                localHostname = System.getenv(HOSTNAME_WINDOWS);
            } else {
                // for Unix-based
                localHostname = System.getenv(HOSTNAME_UNIX);
            }
        }

        // if couldn't get it in the normal way then run hostname command
        if (localHostname == null || localHostname.isEmpty()) {
            try {
                // Both branches run the same command. An OS that is neither Windows nor Unix skips
                // it, and the result may stay null.
                if (isOsWindows) {
                    try {
                        localHostname = OsUtils.execReadToString("hostname", false);
                    } catch (Throwable ignore) {
                    }
                } else if (OsUtils.isUnix()) {
                    try {
                        localHostname = OsUtils.execReadToString("hostname", false);
                    } catch (Throwable ignore) {
                    }
                }

                if (localHostname != null) {
                    // This strips the line break that ends command output.
                    localHostname = localHostname.trim();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // The result may be null when every step fails, or an IP string from the first step.
        return localHostname;
    }


    /**
     * Returns a list of specific IP addresses that are currently bound to the current execution environment's
     * network interfaces.
     *
     * @param includeGreyNetworks Include grey (internal) IP addresses.
     * @param includeIpV6         If FALSE, skip any IPv6 addresses during result computation.
     * @param filterSpecial       If TRUE, skip IP addresses of interfaces whose names start with one of
     *                            {@link NetUtils#IGNORED_INTERFACES}.
     * @return List of IP addresses of current environments' network interfaces.
     */
    public static List<String> getCurrentEnvironmentNetworkIps(boolean includeGreyNetworks, boolean includeIpV6, boolean filterSpecial) {
        try {
            // Get all available network interfaces.
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            List<String> result = new ArrayList<>(4);

            while (netInterfaces.hasMoreElements()) {
                NetworkInterface nic = netInterfaces.nextElement();

                if (filterSpecial) {
                    // This NIC is ignored since it's in a black list (we simply check whether they start with given names).
                    boolean skipNic = false;

                    for (String name : IGNORED_INTERFACES) {
                        // This is a prefix match on the lower-cased name, so "docker0" and "tun1"
                        // are skipped.
                        if (nic.getName() != null && nic.getName().toLowerCase().startsWith(name)) {
                            skipNic = true;
                            break;
                        }
                    }

                    if (skipNic)
                        continue;

                }

                // Figure out NIC's ip addresses.
                Enumeration<InetAddress> addresses = nic.getInetAddresses();

                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();

                    // Loopback and link-local (169.254.x.x, fe80::) addresses are always dropped,
                    // whatever the flags.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        // Site-local covers the private ranges 10/8, 172.16/12 and 192.168/16.
                        if (!includeGreyNetworks && address.isSiteLocalAddress())
                            continue;

                        // IPv6 is recognized by a colon in the text form.
                        if (!includeIpV6 && address.getHostAddress().contains(":")) // skip IPv6 if we set it
                            continue;

                        result.add(address.getHostAddress());
                    }
                }
            }

            return result;
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // If interfaces cannot be enumerated, an immutable empty list is returned.
        return Collections.emptyList();
    }


    /**
     * Ping host with default timeout ({@link NetUtils#DEFAULT_PING_TIMEOUT}).
     *
     * @param host Host name to ping.
     * @return TRUE if host is successfully pinged, otherwise FALSE.
     */
    public static boolean ping(String host) {
        return ping(host, DEFAULT_PING_TIMEOUT);
    }

    /**
     * Ping host with given timeout.
     *
     * @param host       Host name to ping.
     * @param timeoutMls Ping timout in milliseconds.
     * @return TRUE if host is successfully pinged, otherwise FALSE.
     */
    public static boolean ping(String host, Integer timeoutMls) {
        if (host == null)
            return false;

        try {
            InetAddress ip = InetAddress.getByName(host);
            // Unresolvable hosts and timeouts both give false. A negative timeout throws
            // IllegalArgumentException, which is not caught here.
            return (ip != null) && ip.isReachable(timeoutMls);
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Get local IP address of current server.
     *
     * @return Local IP address.
     */
    public static GetLocalIpResponse getLocalIp() {
        GetLocalIpResponse response = new GetLocalIpResponse();
        List<String> localIps = NetUtils.getCurrentEnvironmentNetworkIps(true, false, true);
        // The first address follows interface enumeration order. With none, the hostname is used,
        // so ip may hold a name instead of an address.
        String localIp = localIps.isEmpty() ? NetUtils.getHostname() : localIps.get(0);

        // This is set before the fallback below, so the flag is true exactly when neither an
        // address nor a hostname was found.
        response.setLocalhost(localIp == null);

        if (localIp == null) {
            localIp = LOCALHOST;
        }

        return response.setIp(localIp).setAvailableIps(localIps);
    }

    /**
     * Is local host given address
     *
     * @param address Address to check
     * @return TRUE - if we work with local host
     */
    public static boolean isLocalHost(String address) {
        return LOCALHOST.equalsIgnoreCase(address) || LOCALHOST_NAME.equalsIgnoreCase(address) ||
                LOCALHOST_IPV6.equalsIgnoreCase(address);
    }


    /**
     * Main technician format to transfer a result of "get local IP" operation.
     *
     * @see NetUtils#getLocalIp()
     */
    public static class GetLocalIpResponse {

        /**
         * IP address.
         */
        private String ip;

        /**
         * A list of available IP addresses.
         */
        private List<String> availableIps;

        /**
         * Is localhost machine.
         */
        private boolean isLocalhost;


        public GetLocalIpResponse() {
        }

        public boolean isLocalhost() {
            return isLocalhost;
        }

        /**
         * Setters return this so calls chain as in getLocalIp().
         */
        public GetLocalIpResponse setLocalhost(boolean localhost) {
            isLocalhost = localhost;
            return this;
        }

        public String getIp() {
            return ip;
        }

        public GetLocalIpResponse setIp(String ip) {
            this.ip = ip;

            return this;
        }

        public List<String> getAvailableIps() {
            return availableIps;
        }

        public GetLocalIpResponse setAvailableIps(List<String> availableIps) {
            this.availableIps = availableIps;

            return this;
        }

    }

}
