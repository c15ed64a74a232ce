package com.oracle.jgroups;

import java.net.InetAddress;

import org.jgroups.stack.IpAddress;

/**
 * Identification of a cluster member. This class is a wrapper around the JGroups address
 * <code>IpAddress</code>, so that callers need not depend on JGroups directly.
 */
public class ClusterMemberIpAddress {

    /**
     * The IP Address wrapped by this class.
     */
    private IpAddress jGroupAddress;

    /**
     * Creates a Cluster Member Ip Address that wraps the given IpAddress.
     *
     * @param   jGroupAddr the JGroups address to wrap
     */
    public ClusterMemberIpAddress(IpAddress jGroupAddr) {
        jGroupAddress = jGroupAddr;
    }

    /**
     * Gets the address associated with this <code>ClusterMemberIpAddress</code>.
     *
     * @return the address associated with this <code>ClusterMemberIpAddress</code>.
     */
    public InetAddress getAddress() {
        return jGroupAddress.getIpAddress();
    }

    /**
     * Gets the port associated with this <code>ClusterMemberIpAddress</code>.
     *
     * @return the port associated with this <code>ClusterMemberIpAddress</code>.
     */
    public int getPort() {
        return jGroupAddress.getPort();
    }

    /**
     * Reports whether or not the wrapped <code>IpAddress</code> is a multicast address. This method is directly
     * delegated to the wrapped <code>IpAddress</code>.
     *
     * @return  <code>true</code> if this claims to be a multicast address, otherwise <code>false</code>. If the wrapped IpAddress
     *          is <code>null</code>, a <code>java.lang.NullPointerException</code> will be thrown.
     */
    public boolean isMulticastAddress() {
        return jGroupAddress.isMulticastAddress();
    }

    /**
     * Compares two ClusterMemberIpAddresses by their wrapped addresses.
     *
     * @return  <code>true</code> if the wrapped addresses are equal, otherwise <code>false</code>. If the wrapped IpAddress
     *          is <code>null</code>, a <code>java.lang.NullPointerException</code> will be thrown.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ClusterMemberIpAddress)) {
            return false;
        }
        return jGroupAddress.equals(((ClusterMemberIpAddress)o).jGroupAddress);
    }

    /**
     * Generates a hashcode for this ClusterMemberIpAddress.
     *
     * @return  A hashcode for this ClusterMemberIpAddress.
     */
    public int hashCode() {
        return jGroupAddress.hashCode();
    }

}
