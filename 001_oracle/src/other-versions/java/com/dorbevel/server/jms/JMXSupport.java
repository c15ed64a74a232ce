package com.dorbevel.server.jms;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

/**
 * class:JMXSupport:
 *
 * This class provides management support to the JMS provider
 * implementation in OC4J
 *
 */
public final class JMXSupport
{
  private static MBeanServer s_svr = null;
  private static boolean s_noJmx;

  /**
   * Reads the knob and registers for its changes. The knob value must be a Boolean, or the cast
   * fails during class initialization.
   */
  static
  {
    s_noJmx =((Boolean) KnobsController.getKnobsController().listenToConfigProperty
                ("oc4j.jms.noJmx", new ConfigPropertyListener() {
                  public void onConfigPropertyChange(ConfigPropertyEvent e)
                  {
                    JMXSupport.setNoJmx(((Boolean)e.getPropertyValue()).booleanValue());
                  }
                })).booleanValue();
  }
  /**
   * Declared before the next static block because that block logs through it. Static initializers
   * run in textual order, so moving this below would leave it null there.
   */
  private static final JMSTraceLogger s_traceLogger =
    new JMSTraceLogger(JMXSupport.class);

  /**
   * Prefers the container's MBeanServer and otherwise creates a standalone one. If both fail,
   * s_svr stays null and add and remove do nothing.
   */
  static
  {
    try
    {
      //If the MBeanServer is available in the context,
      //use the MBeanServer in the context.
      s_svr = Oc4jMBeanServerFactory.getMBeanServer();
      if(s_svr == null)
      {
        //Create a new MBeanServer.
        s_svr = MBeanServerFactory.newMBeanServer();
      }
    }
    catch(Throwable t)
    {
      //Everything is not lost here ... just continue without
      //an MBeanServer.
      s_traceLogger.fine("JMXSupport", t);
    }

  }

  /**
   * Registers managed object, regardless of the noJmx setting.
   *
   * @param bean - J2EE compliant MBean
   * @throws Throwable
   */
  static void forceAdd(J2EEManagedObjectBase bean) throws Throwable
  {
    add(bean, true);
  }

  /**
   * Registers managed object. <br>
   * add operation works unless it is asked not to via <b>noJmx</b>. <br>
   *
   * @param bean - J2EE compliant MBean
   * @throws Throwable
   */
   static void add(J2EEManagedObjectBase bean) throws Throwable
   {
     add(bean, !getNoJmx());
   }


  /**
   * An internal method to add, only when the user asks the same
   *
   * @param bean - J2EE compliant MBean
   * @param reallyAdd
   * @throws Throwable
   */
  private static void add(J2EEManagedObjectBase bean, boolean reallyAdd) throws Throwable
  {
    // This test comes before the null check, so a null bean is accepted silently while
    // registration is switched off.
    if(!reallyAdd)
    {
      return ;
    }

    if(bean == null)
    {
      throw new IllegalArgumentException("Argument \"bean\" cannot be null");
    }

    if(s_svr == null)
    {
      return ;
    }

    ObjectName name = bean.getObjectName();

    // Holding the server's lock makes the registered check, the unregister and the register one
    // step for callers of this class. An existing registration under the same name is replaced
    // rather than rejected.
    synchronized(s_svr)
    {
      if(s_svr.isRegistered(name))
      {
        s_svr.unregisterMBean(name);
      }

      s_svr.registerMBean(bean, name);
    }
  }

  static void remove(ObjectName name) throws Throwable
  {
    if(s_svr == null)
    {
      return ;
    }

    synchronized(s_svr)
    {
      if(s_svr.isRegistered(name))
      {
        s_svr.unregisterMBean(name);
      }
    }
  }

  /**
   * Returns "" rather than null when there is no bean, no name, or any failure.
   */
  static String getCanonicalName(J2EEManagedObjectBase MBean)
  {
    try
    {
      if((MBean != null) && (MBean.getObjectName() != null))
        return MBean.getObjectName().getCanonicalName();
    }
    catch(Throwable t)
    {
      //Don't throw the exception.  Just eat it.
      s_traceLogger.fine("getCanonicalName({0})", new Object[] {String.valueOf(MBean)}, t);
    }

    return "";
  }

  private static boolean getNoJmx()
  {
    return s_noJmx;
  }

  private static void setNoJmx(boolean noJmx)
  {
    s_noJmx=noJmx;
  }

  /**
   * Invoke MBean
   * @param objName -  ObjectName of the MBean
   * @param operation - To be invoked
   * @param params
   * @param signature
   * @return - return value of the operation
   * @throws InstanceNotFoundException, MBeanException, ReflectionException
   */
  public static Object invoke(ObjectName objName, String operation, Object[]
        params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException
  {
    // Requires that an MBeanServer was obtained during class initialization; s_svr is not checked
    // here.
    return s_svr.invoke(objName, operation, params, signature);
  }

  //Provide access to default MBeanServer methods to check its type
  public static boolean isInstanceOf(ObjectName objName, String className)
                        throws InstanceNotFoundException
  {
    return s_svr.isInstanceOf(objName, className);
  }

}
