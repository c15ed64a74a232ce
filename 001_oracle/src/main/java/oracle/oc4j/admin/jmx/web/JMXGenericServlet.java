package oracle.oc4j.admin.jmx.web;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.j2ee.util.TraceLogger;

/**
 *  A generic/manageable HTTP/Plain text interface for JMX and J2EE
 *  Management.
 *
 */
public class JMXGenericServlet extends HttpServlet {

    private static Logger logger_ = TraceLogger.getLogger(JMXGenericServlet.class);

    /*-------------------- Methods --------------------------*/

    /**
     * The servlet's web interface.
     *
     * @param request  HTTP request object.
     * @param response HTTP response object.
     *
     * @exception ServletException
     * @exception IOException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // GET and POST are handled the same way.
        doPost(request, response);
    }

    /**
     * The servlet's web interface.
     *
     * @param req  HTTP request object.
     * @param res  HTTP response object.
     *
     * @exception ServletException
     * @exception IOException
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {        
        String domain = req.getParameter("domain");

        // Every request must name the domain, which selects the MBeanServer by its default domain.
        if (domain == null) {
            throw new ServletException("Domain identifying MBeanServer cannot "
                    + "be null");
        }        

        // This "domain=" pair is handed to RequestHandler with each request.
        String extraParam = "domain=" + domain;

        try {
            RequestHandler reqHandler = new RequestHandler(req, res,
                    getMBeanServer(domain), getDomainName(), extraParam);

            reqHandler.handleRequest();
        } catch (Throwable t) {
            if (logger_.isLoggable(Level.SEVERE)) {
                logger_.log(Level.SEVERE, t.getMessage(), t);
            }
            throw new ServletException(t.getMessage(), t);
        }
    }

    /**
     * Returns the MbeanServer object that represents the current servlet
     * domain.
     *
     * @return The actual MbeanServer used to query.
     *
     * @throws ServletException
     */
    protected MBeanServer getMBeanServer(String domain)
        throws ServletException {
        // A null agent id returns every MBeanServer created through MBeanServerFactory in this
        // JVM.
        List allMBeanServers = MBeanServerFactory.findMBeanServer(null);

        if ((allMBeanServers == null) || (allMBeanServers.size() == 0)) {
            throw new ServletException("No MBeanServer registered for domain: "
                + domain);
        }

        Iterator it = allMBeanServers.iterator();

        while (it.hasNext()) {
            MBeanServer mbsrv = (MBeanServer)it.next();
            String defaultDomain = mbsrv.getDefaultDomain();

            // The first server whose default domain equals the request's is used. A server with a
            // null default domain never matches.
            if (domain.equals(defaultDomain)) {
                return mbsrv;
            }
        }

        throw new ServletException("No MBeanServer registered for domain: "
            + domain);
    }

    /**
     * The generic domain name.
     *
     * @return A String the domain name.
     */
    protected String getDomainName() {
        // Subclasses override this to give their own domain name to RequestHandler.
        return "generic";
    }

}
