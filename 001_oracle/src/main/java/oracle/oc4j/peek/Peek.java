package oracle.oc4j.peek;

import com.dorbevel.io.TimestampedPrintStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.classloader.query.ListQueries;
import oracle.classloader.util.ClassLoadLogger;

public class Peek extends HttpServlet {
    static final List QUERY_CLASS_NAMES = ListQueries.getQueryClassNames();
    private static final Logger LOGGER = ClassLoadLogger.getLogger();
    private static ServletContext context;
    private static String contextRoot;
    private static String filesRoot;
    private static Map handlers = new HashMap();
    private static List handlerClasses = getDefaultHandlerClasses();
    private static boolean oneTimeInitializationComplete;
    private static PrintStream accessLog;

    // For registration of default handler classes.  
    static Class skinHandlerClass;
    static Class helpHandlerClass;
    static Class loaderHandlerClass;
    static Class loaderTreeHandlerClass;
    static Class queryHandlerClass;
    static Class resourceHandlerClass;
    static Class codeSourceHandlerClass;
    static Class loggersHandlerClass;
    static Class loggerHandlerClass;
    static Class logHandlerClass;

    private static List getDefaultHandlerClasses() 
    {
        List result = new ArrayList();
        result.add(skinHandlerClass == null ? 
                   (skinHandlerClass = classForName("oracle.oc4j.peek.SkinHandler")) : 
            skinHandlerClass);
        result.add(helpHandlerClass == null ? 
                   (helpHandlerClass = classForName("oracle.oc4j.peek.HelpHandler")) : 
            helpHandlerClass);
        result.add(loaderHandlerClass == null ? 
                   (loaderHandlerClass = classForName("oracle.oc4j.peek.LoaderHandler")) : 
            loaderHandlerClass);
        result.add(loaderTreeHandlerClass == null ? 
                   (loaderTreeHandlerClass = classForName("oracle.oc4j.peek.LoaderTreeHandler")) : 
            loaderTreeHandlerClass);
        result.add(queryHandlerClass == null ? 
                   (queryHandlerClass = classForName("oracle.oc4j.peek.QueryHandler")) : 
            queryHandlerClass);
        result.add(resourceHandlerClass == null ? 
                   (resourceHandlerClass = classForName("oracle.oc4j.peek.ResourceHandler")) : 
            resourceHandlerClass);
        result.add(codeSourceHandlerClass == null ? 
                   (codeSourceHandlerClass = classForName("oracle.oc4j.peek.CodeSourceHandler")) : 
            codeSourceHandlerClass);
        result.add(loggersHandlerClass == null ? 
                   (loggersHandlerClass = classForName("oracle.oc4j.peek.LoggersHandler")) : 
            loggersHandlerClass);
        result.add(loggerHandlerClass == null ? 
                   (loggerHandlerClass = classForName("oracle.oc4j.peek.LoggerHandler")) : 
            loggerHandlerClass);
        result.add(logHandlerClass == null ? 
                   (logHandlerClass = classForName("oracle.oc4j.peek.LogHandler")) : 
            logHandlerClass);
        return result;
    }

    /**
     * Returns the servlet context of this servlet.
     */
    static ServletContext getContext() {
        return context;
    }

    /**
     * Returns the path part of URL that gets you to the servlet context main
     * page, e.g. "/peek/".
     */
    static String getContextRoot() {
        return contextRoot;
    }

    /**
     * Returns the path part of URL that gets you to images, e.g. "/peekfiles/".
     */
    static String getFilesRoot() {
        return filesRoot;
    }

    static PrintStream getAccessLog() {
        return accessLog;
    }

    public synchronized void init(ServletConfig servletConfig) 
            throws ServletException {
        context = servletConfig.getServletContext();
    }


    /**
     * Used to perform processing that needs to be done once upon the first
     * actual request: derives the context and files roots from the request's
     * context path, instantiates the handler classes and opens the access log.
     * @param request the first request to enter this servlet.
     */
    private synchronized void oneTimeInit(HttpServletRequest request) {
        if(!oneTimeInitializationComplete) {
            String root = request.getContextPath(); 
            // an empty context path means the root context
            if(root.length() == 0) {
                root = "/";
            } else {
                if(!root.startsWith("/")) {
                    root = "/" + root;
                }
                if(!root.endsWith("/")) {
                    root = root + "/";
                }
            }
            contextRoot = root + "peek/";
            filesRoot = root + "peekfiles/";

            try {
                initHandlers();
                initAccessLog();
            } catch(Exception e) {
                // initialization failures are ignored
            }
            oneTimeInitializationComplete = true;
        }
    }

    public synchronized void destroy() {
        context = null;
        if(accessLog != null) {
            accessLog.close();
            accessLog = null;
        }
        oneTimeInitializationComplete = false;
    }


    private static void initHandlers() throws ServletException {
        Iterator iterator = handlerClasses.iterator();
        while(iterator.hasNext())
        {
            Class aClass = (Class) iterator.next();
            try {
                aClass.newInstance();
            } catch(Exception e) {
                throw new ServletException(e);
            }
        }
    }

    public synchronized void addHandlerClass(Class handlerClass)
    {
        handlerClasses.add(handlerClass);
    }

    /**
     * Adds a handler to the map of those qualified to respond to requests,
     * keyed by the URI suffix it serves.
     */
    static synchronized void registerHandler(String uriSuffix, PeekHandler handler) {
        handlers.put(uriSuffix, handler);
    }




    private static void initAccessLog() throws ServletException {
        String logFilePath = PeekHandler.getLogFilePath();
        if(logFilePath != null) {
            try {
                accessLog = new com.dorbevel.io.TimestampedPrintStream(
                    new BufferedOutputStream(
                    new FileOutputStream(logFilePath, true), 2*1024));
            } catch(Exception e) {
                throw new ServletException(e);
            }
        }
    }


    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException {
        oneTimeInit(request);
        doPost(request, response);
    }


    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException {
        oneTimeInit(request);
        String path = request.getPathInfo();
        try {
            if(path == null) {
                response.sendRedirect(contextRoot);
            } else {
                // If this is a case where only the handler requested, then
                // Dispatch to the handler with no argument... (esp. since
                // handlers may derive the argument themselves from the request)
                // else, provide handler the argument straight from the pathInfo.
                String cmd = path.substring(1);
                String argument = null;
                if(cmd.length() == 0) {
                    cmd = "help";
                } else {
                // See if there is an argument in the path after all, which can
                // be used to specify the instance of a given type...
                    int slash = cmd.indexOf('/');
                    if (slash > 0) {
                        argument = cmd.substring(slash + 1);
                        cmd = cmd.substring(0, slash);
                    }
                }
               
                PeekHandler handler = (PeekHandler)handlers.get(cmd);
                if(handler == null) {
                    handler = (PeekHandler)handlers.get("help");
                    argument = null;
                }
                handler.handleRequest(argument, request, response);
            }
        } catch(Throwable e) {
            LOGGER.log(Level.WARNING, "Caught ", e);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
        }

        if(accessLog != null && path != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(request.getRemoteHost());
            buf.append(' ');
            buf.append(request.getRemoteAddr());
            buf.append(' ');
            buf.append(request.getRequestURI());
            String query = request.getQueryString();
            if(query != null) {
                buf.append('?');
                buf.append(query);
            }
            accessLog.println(buf.toString());
        }
    }
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
