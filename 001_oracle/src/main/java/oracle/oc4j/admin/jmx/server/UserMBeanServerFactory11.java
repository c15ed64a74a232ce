/*
 * Gives a server-side J2EE component the MBeanServer proxy for its own application. It walks the
 * current thread state, then the context container, then the application, throwing
 * JMXRuntimeException with a hint when any is null and wrapping NamingException. The application
 * goes to Oc4jMBeanServerFactory.getUserMBeanServer(Application), so even applications in the
 * clearance set get the unflagged proxy.
 */
package oracle.oc4j.admin.jmx.server;

import com.dorbevel.server.Application;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;

import javax.management.MBeanServer;
import javax.naming.NamingException;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public class UserMBeanServerFactory11
{
    /**
     * Private, so the class is used only through its static method.
     */
    private UserMBeanServerFactory11()
    {
        super();
    }
    
    public static MBeanServer getMBeanServer()
    {
        ThreadState threadState = ThreadState.getCurrentState();

        if (threadState == null)
        {
            throw new JMXRuntimeException("ThreadState is null. Make sure you called this method from a server side J2EE Component.");
        }

        ContextContainer ctxContainer = threadState.getContextContainer();

        if (ctxContainer == null)
        {
            throw new JMXRuntimeException("ContextContainer is null. Make sure you called this method from a server side J2EE Component.");
        }
        Application app = null;

        try
        {
            app = ctxContainer.getApplication();
        }
        catch (NamingException e)
        {
            throw new JMXRuntimeException(e);
        }

        if (app == null)
        {
            throw new JMXRuntimeException("Application is null. Make sure you called this method from a server side J2EE Component.");
        }
            
        return Oc4jMBeanServerFactory.getUserMBeanServer(app);
    }
}
