/*
 * Wraps ServerRmiMessageHandler so that request parsing, dispatch and both reply paths run while
 * holding one private lock for each handler instance. Each override only enters a synchronized
 * block on lockObject and calls the superclass method with unchanged arguments. As a result, only
 * one thread at a time runs any of these four methods on a given handler. Java monitors are
 * reentrant, so if the superclass handleSingleRequest calls dispatchRequest or a return method on
 * the same thread, that call re-enters the lock without deadlocking.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.server.ExecutionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import oracle.oc4j.util.TaskLauncher;

/**
 *  A message handler that serializes RMI call processing.
 */
public class LocalServerRmiMessageHandler
    extends ServerRmiMessageHandler
  {
    /**
     * A private object is used rather than this, so outside code that synchronizes on the handler
     * can neither block these calls nor join their lock.
     */
    private final Object lockObject = new Object();


    /**
     * Passes every argument through unchanged; it is package-private, so only code in this package
     * can create the handler.
     */
    LocalServerRmiMessageHandler(RMIProtocol protocol,
                          RMIServerThreadMediator rmiSTM, RMIServerContext context,
                          ExecutionContext index, TaskLauncher launcher,
                          AccessRegionSet subjectPropAccessRegionSet)
    {
      super(protocol, rmiSTM, context, index, launcher,
            subjectPropAccessRegionSet);
    }


   /*
    * Parse and handle a client RMI request
   */
    public void handleSingleRequest( InputStream inputStream,
                                     OutputStream outputStream)
        throws IOException
    {
        // The lock is held for the whole request, so a slow input or output stream keeps every
        // other caller of this handler waiting until the request finishes.
        synchronized(lockObject)
        {
            super.handleSingleRequest( inputStream, outputStream);
        }
    }

   /*
    * Dispatch a client RMI request
   */
    void dispatchRequest( ClassLoaderObjectInputStream in,
                          RMIServerOutputStream out,
                          RMIServerConnection srcConnection,
                          int command, AddressContainer targetAddressContainer)
        throws IOException
    {
        synchronized(lockObject)
        {
            super.dispatchRequest( in, out,
                          srcConnection,
                         command, targetAddressContainer);
        }
    }

   /*
    * Return an exception from the invocation of a client RMI request
   */
   void returnException( RMIOutputStream out, int callID,
                          boolean systemException, Throwable exception)
         throws IOException
   {
        synchronized(lockObject)
        {
            super.returnException( out, callID, systemException, exception);
        }
   }

   /*
    * Return a successful response from the invocation of a client RMI request
   */
   void returnMethodInvocationResponse(
                                       RMIOutputStream out,
                                       int callID,
                                       Method method, Object response)
      throws IOException
    {
        synchronized(lockObject)
        {
            super.returnMethodInvocationResponse( out,
                                       callID,
                                       method,
                                      response);
        }
    }
  }
