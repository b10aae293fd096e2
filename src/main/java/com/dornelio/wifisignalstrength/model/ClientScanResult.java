/*
 * Immutable value for one host found on the local network. All four values are set once in the
 * constructor, and only the address is read back.
 */
package com.dornelio.wifisignalstrength.model;

/**
 * One entry of /proc/net/arp: the host's address, its hardware address, the interface it was
 * seen on and whether it answered.
 */
public class ClientScanResult {
    private final String ipAddr;
    private final String hwAddr;
    private final String device;
    /**
     * Whether the host answered, as decided by the code that builds the entry.
     */
    private final boolean reachable;

    public ClientScanResult(String ipAddr, String hwAddr, String device, boolean reachable) {
        this.ipAddr = ipAddr;
        this.hwAddr = hwAddr;
        this.device = device;
        this.reachable = reachable;
    }

    public String getIpAddr() {
        return ipAddr;
    }
}
