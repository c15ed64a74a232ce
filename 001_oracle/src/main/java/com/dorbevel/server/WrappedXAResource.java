package com.dorbevel.server;

import javax.transaction.xa.XAResource;

/**
 * An XAResource that wraps another one. The transaction code unwraps the chain layer by layer to
 * reach the resource of the resource manager itself, for example to compare resource managers or
 * to find the one that controls isolation levels.
 */
public interface WrappedXAResource
{
    /**
     * The resource this one wraps; it may itself be a WrappedXAResource, or null when the
     * wrapper has lost it (after deserialization, for example).
     */
    public XAResource getWrappedResource();
}
