/*
 * Object output stream with object replacement switched on, so subclasses can override
 * replaceObject, which here passes straight to the base. Exceptions are written as plain objects,
 * OracleRemoteException ones after a prepare call.
 */
package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import oracle.oc4j.rmi.OracleRemoteException;

public abstract class RMIOutputStream extends ObjectOutputStream
{
    protected RMIOutputStream( OutputStream out ) 
    throws IOException
    {
        super( out );
        enableReplaceObject( true );
    }

    protected Object replaceObject(Object obj)
        throws IOException
    {
        return super.replaceObject(obj);
    }

    void writeException(Throwable t)
        throws IOException
    {
        if (t instanceof OracleRemoteException)
            ((OracleRemoteException)t).prepare();
        writeObject(t);
    }
}
