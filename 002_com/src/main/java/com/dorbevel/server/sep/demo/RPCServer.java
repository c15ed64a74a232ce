/*
 * Runs a line-based remote invocation service on a socket: clients look up objects by JNDI name,
 * get back numeric ids, and then call methods on those objects by id with String arguments. The
 * constructor hands run to the thread pool. run accepts connections one at a time and passes each
 * to handleSession. handleSession keeps a per-connection map from id strings to objects and loops
 * over requests until the client closes or any error occurs.
 */
package com.dorbevel.server.sep.demo;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ThreadPool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

public class RPCServer
    implements java.lang.Runnable {
  /**
   * Codes a client sends as the first line of each request; any other number reads nothing further
   * and the loop waits for the next request line.
   */
  public static final int REQUEST_TYPE_LOOKUP = 0x0;
  public static final int REQUEST_TYPE_INVOCATION = 0x1;
  /**
   * Codes written as the first character of an invocation reply, directly followed by any payload.
   */
  public static final int RETURN_TYPE_STRING = 0x0;
  public static final int RETURN_TYPE_VOID = 0x1;
  public static final int RETURN_TYPE_REMOTE = 0x2;

  private RPCServerConfig config;
  private AttributeContainer application;
  private ApplicationServer server;
  private Context context;

  /**
   * The application argument is cast to ApplicationServer, so any other AttributeContainer fails
   * here with a ClassCastException before the server is launched.
   */
  public RPCServer(RPCServerConfig sc, AttributeContainer application,
                   ThreadPool pool) {
    config = sc;
    this.server = (ApplicationServer) application;
    this.context = ((ApplicationServer) application).getDefaultApplication().
        getContext();
    // The port is bound later, on the pool thread, so the message below can print before the
    // socket is listening.
    pool.launch(this);
    System.out.println("RPC server started, listening to port " +
                       (sc.getPort()));
  }

  public void run() {
    try {
      // A bind failure or an accept failure prints the stack trace and ends run, and with it the
      // whole service.
      ServerSocket ss = new ServerSocket(config.getPort());
      while (true) {
        Socket s = ss.accept();
        // The session runs on this thread, so the next client is accepted only after the current
        // one disconnects or fails.
        handleSession(s);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void handleSession(Socket s) throws IOException {
    System.out.println("RPCServer.handleSession");
    // Ids live in this local map, so an id is only valid on the connection that obtained it.
    Map objects = new HashMap();
    BufferedReader r = new BufferedReader(new InputStreamReader(s.
        getInputStream()));
    BufferedWriter w = new BufferedWriter(new OutputStreamWriter(s.
        getOutputStream()));
    while (true) {
      try {
        System.out.println("Request type? (0 lookup, 1 invoke)");
        String requestLine = r.readLine();
        if (requestLine == null) {
          // client closed the connection
          closeSocket(s);
          return;
        }
        // A non-numeric line throws NumberFormatException, which the Throwable handler turns into
        // closing the session.
        int requestType = Integer.parseInt(requestLine);
        if (requestType == REQUEST_TYPE_LOOKUP) {
          System.out.println("Type the domain(application) name: ");
          String domainName = r.readLine();
          System.out.println("JNDI name of object to look up?");
          String jndiName = r.readLine();

          // The lookup uses the context of the application named by the client, not the default
          // context stored by the constructor.
          Context c = server.getApplication(domainName,
                                            ApplicationServer.
                                            getDefaultErrorHandler()).
              getContext();

          // do the actual JNDI lookup to get the object
          Object o = c.lookup(jndiName);
          System.out.println("object = " + o);

          if (o instanceof Remote == false) {
            throw new RuntimeException("Trying to lookup a non-remote object");
          }

          // instead of returning the serialized object we return a "unique"
          // id for the object and save the object
          // so that it can be identified later.
          // currently, we just use the hash code as id.
          Integer id = new Integer(o.hashCode());
          System.out.println("objectID = " + id);
          objects.put(id.toString(), o);
          // The id is written with no line terminator, so the client must read it without waiting
          // for a newline.
          w.write(id.toString());
          w.flush();
        }

        if (requestType == REQUEST_TYPE_INVOCATION) {
          System.out.println("Object ID?");
          String id = r.readLine();
          System.out.println("state.get(objectID) = " + objects.get(id));

          System.out.println("Method Name?");
          String methodName = r.readLine();

          System.out.println("Number of arguments?");
          int nArguments = Integer.parseInt(r.readLine());
          Object[] arguments = new Object[nArguments];
          Class[] argumentTypes = new Class[nArguments];
          for (int i = 0; i < nArguments; i++) {
            System.out.println("Argument " + i + "?");
            arguments[i] = r.readLine();
            // Every argument is typed as String; the String class is loaded once and cached in the
            // static field for later calls.
            argumentTypes[i] = (stringClass == null) ?
                (stringClass = loadClass("java.lang.String")) :
                stringClass;
          }

          System.out.println("Return type? (0 void, 1 String, 2 Remote)");
          int returnType = Integer.parseInt(r.readLine());

          Object o = objects.get(id);
          // Only public methods whose parameters are all String match. For example, two argument
          // lines "a" and "b" select name(String, String). An unknown id gives a null object and a
          // NullPointerException here, which ends the session.
          Method m = o.getClass().getMethod(methodName, argumentTypes);
          Object res = m.invoke(o, arguments);

          System.out.println("result = " + res);

          // The reply code is chosen from the runtime class of the result; a method returning null
          // is reported the same way as a void method.
          if (res == null) {
            // result is void. code
            // telling about return type
            w.write(String.valueOf(RETURN_TYPE_VOID));
            w.flush();
          } else if (res instanceof String) {
            // we have the result so we simply can serialize it
            w.write(String.valueOf(RETURN_TYPE_STRING));
            // The code and the text go out back to back, so returning "hello" sends "0hello".
            w.write((String) res);
            w.flush();
          } else if (res instanceof Remote) {
            System.out.println("Remote returned: " + res);
            System.out.println("Remote returned id: " + res.hashCode());

            w.write(String.valueOf(RETURN_TYPE_REMOTE));
            String stubID = String.valueOf(res.hashCode());
            // A returned Remote is registered like a looked-up object, so the client can invoke it
            // later by the id sent back.
            objects.put(stubID, res);
            w.write(stubID);
            w.flush();
          } else {
            throw new RuntimeException("Illegal return type");
          }
        }

      } catch (NamingException e) {
        // Each failure ends the session the same way: it prints the trace and closes the socket.
        // run then goes back to accepting.
        e.printStackTrace();
        closeSocket(s);
        return;
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
        closeSocket(s);
        return;
      } catch (IllegalAccessException e) {
        e.printStackTrace();
        closeSocket(s);
        return;
      } catch (InvocationTargetException e) {
        e.printStackTrace();
        closeSocket(s);
        return;
      } catch (IOException e) {
        e.printStackTrace();
        closeSocket(s);
        return;
      } catch (Throwable t) {
        t.printStackTrace();
        closeSocket(s);
        return;
      }
    }
  }


  public void destroy() {
    System.out.println("RPC server destroyed");
  }

  /**
   * A close failure is only printed, so callers can return normally after calling this.
   */
  private static void closeSocket(Socket s) {
    try {
      s.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads a class, raising a NoClassDefFoundError if that class is not present.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Set on the first String argument of any session and reused afterwards.
   */
  static Class stringClass;

}
