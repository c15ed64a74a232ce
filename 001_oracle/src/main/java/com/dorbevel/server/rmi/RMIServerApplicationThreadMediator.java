/*
 * Prepares the thread that handles an incoming RMI call: stores the calling user, execution
 * context and source address in its thread state, then renames application server threads by their
 * internal id.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ExecutionContext;
import com.dorbevel.server.ThreadState;

public class RMIServerApplicationThreadMediator implements RMIServerThreadMediator 
{
    public void establishCallingContext( ThreadState ts, User user, ExecutionContext context, AddressContainer sourceAddress )
    {
        ts.setRmiCallingContext( user, context, sourceAddress );
        if(ts.thread instanceof ApplicationServerThread )
        {
            ts.thread.setName("RMICallHandler-" + ((ApplicationServerThread)ts.thread).getInternalId());
        }
    }
}
