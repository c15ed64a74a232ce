/*
 * Runs one incoming invocation on a pool thread. It calls the reflected method on its target and
 * writes either the return value or the exception back to the connection's output stream, tagged
 * with callID. The public run renames the thread and logs anything uncaught. run(Thread) sets up
 * the calling context, invokes the method and frames the reply under the stream's lock, and it
 * always restores the caller's context. Any IOException while replying drops the connection.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.IOUtils;

import java.io.IOException;
import java.io.NotSerializableException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;

import javax.transaction.SystemException;

import oracle.oc4j.common.CommonThreadState;

public class RMICallHandler implements Runnable {
    public RMIConnection connection;
    private Method method;
    private Object object;
    private Object[] args;
    public int callID;
    public Long objectId = new Long(-1);
    private Object rmiHeaders[];

  public RMICallHandler(RMIConnection connection, Method method, Object object, Object[] args, int callID, Object headers[]) {
    super();

    this.connection = connection;
    this.method = method;
    this.object = object;
    this.args = args;
    this.callID = callID;

    // Only the first header is kept; a non-null but empty array makes arraycopy throw
    // IndexOutOfBoundsException.
    if (headers != null){
      rmiHeaders = new Object[1];
      System.arraycopy(headers, 0, rmiHeaders, 0, 1);
    }
  }

  public void run() {
    // This wrapper is to catch uncaught exceptions and put a
    // friendly message in the log.
    final Thread thread = Thread.currentThread();
    final  String old = thread.getName();

    try {
      thread.setName("RMICallHandler");
      run(thread);
    }
    catch (Throwable e) {
      System.err.println("Uncaught exception RMICallHandler " + e + " - " + e.getMessage());
      e.printStackTrace(System.err);
    } finally {
      thread.setName(old);
    }
  }

  void run(Thread thread) {
    RMIOutputStream outn = connection.out;

    Object response = null;
    CommonThreadState requester = null;

    try {
      // If this throws, requester stays null and the finally block skips resetCallingContext.
      requester = connection.establishCallingContext(thread, this);

      try {
          CommonThreadState ts = CommonThreadState.getCurrent();
          ts.setCallerIsORMI();
          response = method.invoke(object, args);
          // This is reached only when the call succeeds; on failure, throwRemoteException clears
          // the flag instead.
          ts.resetCallerIsORMI();
      } catch (InvocationTargetException e) {
          throwRemoteException(outn, e);
          return;
      } catch (Throwable e) {
          throwRemoteException(outn, e);
          return;
      }

      // Handlers share the connection's stream, so the lock keeps each framed reply whole. If the
      // connection has died, the response is dropped without a write.
      synchronized (outn) {
          if (connection == null || !connection.isAlive()) {
              return;
          }

          // The reply is framed as a response header, then callID, then status OK, then the value
          // written by its declared return type.
          connection.writeResponse(outn, RMIConnection.MESSAGE_INVOCATION_RESPONSE, rmiHeaders);
          IOUtils.writeCompressedInt(outn, callID);
          IOUtils.writeCompressedInt(outn, RMIConnection.MESSAGE_INVOCATION_OK);

          try {
              outn.writeType(method.getReturnType(), response);
          }
          catch (NotSerializableException se) {
              // I guess we've lost the communication at this point. Pass the error on so the connection is dropped
              if (RMIClient.DEBUG) {
                  System.err.println("Socket Write Error (3): " + se);
              }
              // Rethrown as an IOException, it reaches the outer catch, which disconnects.
              throw se;
          }
          finally {
              try {
                  outn.flush();
              } catch (SocketException ex){
                  System.out.println("Broken pipe....." + ex);
              }

              // Always reset the stream, also after a failed write.
              outn.reset();
          }
      }
    } catch (IOException e) {
        // The lock keeps disconnect from running while another handler is partway through writing
        // a reply.
        synchronized (outn) {
            connection.disconnect("RMICallHandler IO error: " + e, true);
            System.err.println("RMICallHandler IO error: " + e);
            e.printStackTrace(System.err);
            return;
        }
    } finally {
      if (requester != null) {
        connection.resetCallingContext(requester);
      }
    }
  }

  private void throwRemoteException(RMIOutputStream outn, Throwable e)
      throws IOException
  {
      CommonThreadState.getCurrent().resetCallerIsORMI();

      synchronized (outn) {
          if (connection == null || !connection.isAlive()) {
              return;
          }

          try {
              // An exception from the invoked method marks any current transaction rollback-only
              // before the client hears of it.
              if (CommonThreadState.getCurrent().getCurrentTransaction() != null) {
                  CommonThreadState.getCurrent().getCurrentTransaction().setRollbackOnly();
              }
          }
          catch (SystemException ex) {
              ex.printStackTrace();
          }

          connection.writeResponse(outn, RMIConnection.MESSAGE_INVOCATION_RESPONSE, rmiHeaders);
          IOUtils.writeCompressedInt(outn, callID);
          IOUtils.writeCompressedInt(outn, RMIConnection.MESSAGE_EXCEPTION);

          if (RMIClient.DEBUG) {
              System.err.println("RMI Exception passing by to client");
              e.printStackTrace(System.err);
          }

          try {
              // The method's own exception is sent, not the reflection wrapper around it.
              if (e instanceof InvocationTargetException) {
                  InvocationTargetException ie = (InvocationTargetException) e;

                  outn.writeException(ie.getTargetException());
              } else {
                  outn.writeException(e);
              }
          }
          catch (NotSerializableException se) {
              // The object stream has already written the aborted write, which the client reads
              // as a WriteAbortedException; anything more would be read as the next command.
              if (RMIClient.DEBUG) {
                  System.err.println("Socket Write Error (1): " + se);
              }
          }
          finally {
              try {
                  outn.flush();
              } catch (SocketException ex){}
              // Always reset the stream, also after a failed write.
              outn.reset();
          }
      }
  }

}
