package com.dorbevel.server;

import com.dorbevel.security.UserManager;

/**
 * Where a remote (RMI) call runs: an application, whose users authenticate the caller. The RMI
 * server picks it from the domain the client names and installs it as the context container of
 * the calling thread.
 */
public interface ExecutionContext extends ContextContainer
{
    public String getName();

    public UserManager getUserManager();
}
