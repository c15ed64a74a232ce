package com.oracle.bricks;

import java.io.Serializable;

import org.jgroups.Address;

/**
 * An object of a replication group as its users see it: it is owned (kept live) by one member
 * of the group, the others hold replicas of it.
 */
public interface Local
{
    Serializable getId();

    /**
     * The member that owns the object.
     */
    Address getOwner();

    /**
     * Whether the object no longer takes part in the group (removed, reaped or moved away).
     */
    boolean isDisconnected();
}
