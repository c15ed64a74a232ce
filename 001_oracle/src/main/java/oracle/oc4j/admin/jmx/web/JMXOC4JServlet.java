package oracle.oc4j.admin.jmx.web;

import java.io.IOException;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;

/**
 * The JMX console of the server's own MBeans: the "oc4j" domain of the server's MBeanServer.
 * Subclasses serve other MBeanServers by overriding getMBeanServer and getDomainName.
 */
public class JMXOC4JServlet extends HttpServlet {

   /**
    * GET is handled exactly like POST.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      doPost(request, response);
   }

   public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
      RequestHandler reqHandler = new RequestHandler(req, res, getMBeanServer(), getDomainName());
      reqHandler.handleRequest();
   }

   protected MBeanServer getMBeanServer() {
      return Oc4jMBeanServerFactory.getMBeanServer();
   }

   protected String getDomainName() {
      return "oc4j";
   }

}
