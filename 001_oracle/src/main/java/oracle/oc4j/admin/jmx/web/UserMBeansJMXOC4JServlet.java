/*
 * Serves JMX requests over HTTP against the user MBean server. GET is passed straight to doPost,
 * so both methods share one path. doPost gives the request, the response, the server from
 * UserMBeanServerFactory11 and the domain name USER to a new RequestHandler.
 */
package oracle.oc4j.admin.jmx.web;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.UserMBeanServerFactory11;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public class UserMBeansJMXOC4JServlet extends HttpServlet {
   
   public void doGet(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException {
      doPost(request, response);
   }

    private static Logger logger_ = TraceLogger.getLogger(UserMBeansJMXOC4JServlet.class);

public void doPost(HttpServletRequest req, HttpServletResponse res) 
   throws ServletException, IOException {
   // A new handler is built for each request, and getMBeanServer runs again each time.
   RequestHandler reqHandler = new RequestHandler(req, res, getMBeanServer(), getDomainName()); 
   reqHandler.handleRequest();
}

protected MBeanServer getMBeanServer() {
    try {
        return UserMBeanServerFactory11.getMBeanServer();
    } catch (Exception e) {
        if (logger_.isLoggable(Level.SEVERE)) {
            logger_.log(Level.SEVERE, e.getMessage(), e);
        }
        throw new JMXRuntimeException(e);
    }
}

protected String getDomainName() {
   return "USER";
}
}
