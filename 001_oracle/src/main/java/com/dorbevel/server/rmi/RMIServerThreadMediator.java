package com.dorbevel.server.rmi;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.ExecutionContext;
import com.dorbevel.server.ThreadState;

/**
 * Prepares the thread that handles a remote call: the thread state gets the
 * calling user, the execution context of the called application and the
 * address of the caller.
 */
public interface RMIServerThreadMediator
{
    public void establishCallingContext( ThreadState ts, User user, ExecutionContext context, AddressContainer sourceAddress );
}
