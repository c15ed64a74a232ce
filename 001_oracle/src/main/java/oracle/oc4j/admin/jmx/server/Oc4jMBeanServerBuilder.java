/*
 * MBeanServerBuilder that the JMX MBeanServerFactory uses once the
 * javax.management.builder.initial property names it, as IasMBeanServerFactory.init does after
 * creating its own server. It sends creation requests either to OC4J's shared servers or to the
 * standard JMX implementation. When OC4J security is on, it creates delegates inside a privileged
 * action.
 */
package oracle.oc4j.admin.jmx.server;

import com.dorbevel.util.JMXProperties;

import javax.management.MBeanServer;
import javax.management.MBeanServerBuilder;
import javax.management.MBeanServerDelegate;

import oracle.oc4j.admin.jmx.server.state.LocalizationFilterMBeanServer;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;

/**
 * A OC4J Aware MBeanServerBuilder
 */
public class Oc4jMBeanServerBuilder extends MBeanServerBuilder
{

  /**
   * Read once, when the class is loaded. When true, every newMBeanServer call returns the OC4J
   * server wrapped for localization, whatever domain was requested.
   */
  public static final boolean noproxy_ = JMXProperties.getOc4jJmxSecurityProxyOff();

  /**
   * Return a new MBeanServer implementation.
   *
   * @return the MBeanServer
   */
  public synchronized MBeanServer newMBeanServer (final String defaultDomain,
    MBeanServer outer, final MBeanServerDelegate delegate)
  {
    if (noproxy_)
    {
      // security proxy switched off: hand out the plain OC4J MBeanServer
      return new LocalizationFilterMBeanServer(Oc4jMBeanServerFactory.getMBeanServer());
    }

    // A null domain, or the implementation's own default domain, gets the shared user server. Any
    // other domain, such as "foo", gets a new standard server.
    if ( defaultDomain != null
      && !Oc4jMBeanServerFactory.getMBeanServerImplementationDefaultDomain().equals(defaultDomain))
    {
      return super.newMBeanServer(defaultDomain, outer, delegate);
    }
    else
    {
      return Oc4jMBeanServerFactory.getUserMBeanServer();
    }
  }

  public MBeanServerDelegate newMBeanServerDelegate()
  {
    // Without security, the privileged wrapper is skipped and the delegate is created directly.
    if ( !OC4JSecurity.isSecurityOn())
    {
      return unprivileged_newMBeanServerDelegate();
    }

    OC4JPrivilegedAction.NoException action = new OC4JPrivilegedAction.NoException()
    {
      public Object oc4jRun()
      {
        return unprivileged_newMBeanServerDelegate();
      }
    };

    return (MBeanServerDelegate) OC4JSecurity.doPrivileged(action);
  }

  /**
   * Both branches of newMBeanServerDelegate share this method, so the same creation step runs with
   * or without the privileged action.
   */
  private MBeanServerDelegate unprivileged_newMBeanServerDelegate()
  {
    return super.newMBeanServerDelegate();
  }

}
