package com.dorbevel.server;

/**
 * Thread group of the server's thread pools. initThreadPools moves the system pool up to the
 * outermost group of this type.
 */
public class ApplicationServerThreadGroup extends ThreadGroup
{
    public ApplicationServerThreadGroup(String name)
    {
        super(name);
    }

    public ApplicationServerThreadGroup(ThreadGroup parent, String name)
    {
        super(parent, name);
    }
}
