/*
 * Overrides two hooks of JMXOC4JServlet so that its requests use the MBean server from
 * IasMBeanServerFactory and the domain name IAS.
 */
package oracle.oc4j.admin.jmx.web;

import javax.management.MBeanServer;

import oracle.oc4j.admin.jmx.server.IasMBeanServerFactory;

public class JMXIASServlet extends JMXOC4JServlet {

   protected MBeanServer getMBeanServer() {
    return IasMBeanServerFactory.getMBeanServer();
   }

   protected String getDomainName() {
      return "IAS";
   }
   
}
