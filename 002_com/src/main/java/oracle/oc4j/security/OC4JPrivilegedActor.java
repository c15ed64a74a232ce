/*
 * Binds an action to the controller that will run it, so the pair can be executed later. The three
 * run methods differ only in exception handling. doIt wraps checked exceptions in
 * OC4JPrivilegedActionUnexpectedException. doItWithException rethrows them. doItWithIOException
 * rethrows IOException and wraps the rest.
 */
package oracle.oc4j.security;

import java.io.IOException;

/**
 * Pairs an OC4JPrivilegedAction with the OC4JAccessController that
 * performs it.
 */

public class OC4JPrivilegedActor
{
    private OC4JAccessController controller;
    private OC4JPrivilegedAction action;

    public OC4JPrivilegedActor(OC4JAccessController controller, OC4JPrivilegedAction action)
    {
        this.controller = controller;
        this.action = action;
    }

    public OC4JAccessController getController()
    {
        return controller;
    }
    public OC4JPrivilegedAction getAction()
    {
        return action;
    }

    Object doIt()
    {
      return controller.doPrivileged(action);
    }
    Object doItWithException()
      throws Exception
    {
      return controller.doPrivilegedWithException(action);
    }
    Object doItWithIOException()
      throws IOException
    {
      return controller.doPrivilegedWithIOException(action);
    }
}
