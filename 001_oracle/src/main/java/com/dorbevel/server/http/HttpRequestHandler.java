package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.util.AwareRunnable;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.dms.console.DMSConsole;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.TransTraceIntf;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.network.ServerSocketReadHandler;

/**
 * The HttpRequestHandler is responsible for handling an Http Call coming over
 * an established connection. The result is sent over a response object back to
 * the Client of the Http Service.
 * 
 * This class is in charge of handling Http Requests. It is a NIO-Like approach
 * as the handler can be bound and unbound to Sockets. This provides us with a
 * way where the parsing of the request is done in arbitrary threads.
 */
public class HttpRequestHandler extends ServerSocketReadHandler implements
        AwareRunnable {
    /* ********************************************************************** *
     * Constants *
     * ********************************************************************** */

    private static final int WAIT_COUNT = 1;

    /**
     * this bytestring represents a slash. It's used to set the URI when the
     * default application is shown in case of errors.
     */
    private final static ByteString SLASH_BYTESTRING = new ByteString("/");

    protected final static ByteString FORM_LOGIN_STRING = new ByteString(
            "/j_security_check");

    private static final ByteString NOT_FOUND_SERVLET_NAME = new ByteString(
            "com.dorbevel.server.http.NotFoundServlet");

    private static ServletInstanceInfo NOT_FOUND_SERVLET_INFO;

    /* ********************************************************************** *
     * Members *
     * ********************************************************************** */

    /**
     * Each handler represents an IP/TCP endpoint. As such the handler can handle
     * multiple http endpoints. Therefore a list of sites is sent for this
     * handler. Sites are used to find out WebApps (and their contexts) based on
     * the incoming URI.
     */
    public HttpSite[] site;

    /**
     * The HTTP Server instance this RequestHandler relies on.
     */
    public HttpServer server;

    /* ********************************************************************** *
     * More Constants *
     * ********************************************************************** */

    /**
     * Socket timeout, read from the HTTP properties
     */
    private static int soTimeout = HTTPProperties.getHttpSocketTimeout();

    /**
     * Socket linger, read from the HTTP properties
     */
    private static int soLinger = HTTPProperties.getHttpSocketLinger();

    private static final int SOCKET_SEND_BUFFER_SIZE = 16384;

    /* ********************************************************************** *
     * Transient Class variables *
     * ********************************************************************** */

    private static Logger m_traceLogger = TraceLogger.getLogger(HttpRequestHandler.httpRequestHandlerClass != null ? HttpRequestHandler.httpRequestHandlerClass : (HttpRequestHandler.httpRequestHandlerClass = classForName("com.dorbevel.server.http.HttpRequestHandler")));

    /* ********************************************************************** *
     * Constructor *
     * ********************************************************************** */

    /**
     * Constructs a RequestHandler with a request and a response object within
     * the given http server.
     */
    public HttpRequestHandler(HttpServer server) {
        this.server = server;
        request = new DorbevelHttpServletRequest();
        response = new DorbevelHttpServletResponse();
        request.response = response;
        response.request = request;
    }

    HttpRequestHandler() {
    }

    /**
     * Constructs a RequestHandler within the given http server. A subclass
     * that brings its own request and response types passes false and sets
     * them up itself.
     */
    public HttpRequestHandler(HttpServer server, boolean createRequestResponse) {
        this.server = server;
        if (createRequestResponse) {
            request = new DorbevelHttpServletRequest();
            response = new DorbevelHttpServletResponse();
            request.response = response;
            response.request = request;
        }
    }

    /* ********************************************************************** *
     * Methods *
     * ********************************************************************** */

    /**
     * Resets a RequestHandler, which was bound to a socket.
     */
    public void reset() {
        oldStartPos = 0;
        oldEndPos = 0;
    }

    /**
     * Runs the handler on the current thread.
     */
    public void run() {
        run(Thread.currentThread());
    }

    /**
     * This method is the thread's main loop. It serves requests as long as
     * loopingAgain() returns true and then ends the run.
     */
    public void run(Thread genericThread) {
        ThreadState currentThreadState = ThreadState.getInheritableCurrentState();
        try {
            currentThreadState.setInheritable(true);
            do {
                serveOneRequestOpen();
                serveOneRequest(genericThread);
                serveOneRequestClose();
            } while (loopingAgain());
        } catch (Throwable t) {
            return;
        } finally {
            currentThreadState.setInheritable(false);
            endRun(moreOnSocket());
        }
    }

    /**
     * Perform utility operations at the start of serveOneRequest
     */
    protected void serveOneRequestOpen() {
        response.resetState();
        response.out.reset(response); // the request before in the same run closed it
        request.reset();
        request.AJPRequest = false;
        if (ApplicationServer.DMS_GATE)
            dmsBegin();
        errorProcRequest = true;
        currentDispatcher = null;
    }

    /**
     * Perform utility operations at the end of serveOneRequest
     */
    protected void serveOneRequestClose() {
        if (ApplicationServer.DMS_GATE)
            dmsEnd();

        if (request.application != null
                && request.application.getComponentState() == 2) {
            errorProcRequest = true;
            checkAndStopWebApplicationIfRequired(request.application);
        }
        currentDispatcher = null;
    }

    private void dmsBegin() {
        processRequest = null;
        contextProcessRequest = null;

        DMSConsole cons = ApplicationServer.dmsConsole;
        TransTraceIntf ttFactory = cons.getTransTrace();
        ttFactory.requestStart();
    }

    private void dmsEnd() {
        DMSConsole cons = ApplicationServer.dmsConsole;
        TransTraceIntf ttFactory = cons.getTransTrace();
        ttFactory.requestStop();
    }

    private void dmsProcRequestDone(boolean successful) {
        if (successful) {
            if (contextProcessRequest != null)
                contextProcessRequest.stop(request.startParseToken);
            if (processRequest != null)
                processRequest.stop(request.startParseToken);
        } else {
            if (contextProcessRequest != null)
                contextProcessRequest.abort(request.startParseToken);
            if (processRequest != null)
                processRequest.abort(request.startParseToken);
        }
    }

    /**
     * This method parses the request, and then processes it
     */
    protected void serveOneRequest(Thread thread) {
        long startParseToken;
        long stopParseToken;

        try {
            OutputStream out = getOutputStream();
            InputStream in = getInputStream();

            if (ApplicationServer.DMS_GATE) {
                startParseToken = ApplicationServer.phaseEventFactory()
                        .getToken();
                request.startParseToken = startParseToken;
            }
            try {

                /* ***************************************************************** *
                 * Parse the incoming data into a request *
                 * ***************************************************************** */
                if (request.init(in, out, site, oldStartPos, oldEndPos)) {
                    if (ApplicationServer.DMS_GATE) {
                        stopParseToken = ApplicationServer.phaseEventFactory()
                                .getToken();
                        request.stopParseToken = stopParseToken;
                    }
                    /* ************************************************************* *
                     * update statistics *
                     * ************************************************************* */

                    request.site.hitsLastMinute++;

                    /* ************************************************************* *
                     * Process Request *
                     * ************************************************************* */
                    if (processRequest((ApplicationServerThread) thread,
                            request, response, in, out, false)) {
                        errorProcRequest = false; // request processed
                    }
                }
                /* ***************************************************************** *
                 * Handle Exceptions when initializing the request *
                 * ***************************************************************** */
            } catch (HttpException e) {
                if (HTTPProperties.getHttpErrorDebug() == true) {
                    m_traceLogger.log(Level.FINE, "Exception: ", e);
                }
                try {
                    handleHttpException(request, response, e);
                } catch (Throwable t) {
                }
            } catch (Throwable t) { // exception happened while response
                // processing
                // this exception could be thrown by output
                // stream objects attached to the socket.
            } finally {
                if (ApplicationServer.DMS_GATE)
                    dmsProcRequestDone(!errorProcRequest);
            }
            // error happened either in parse or process request phase or
            // response is not keep-alive
            // -> then no more request/responses are sent over socket, so closing
            if (!errorProcRequest) {
                errorProcRequest = !response.keepAlive;
            }

        } catch (Throwable t) // exception, e.g. from getInputStream
        {
            if (HTTPProperties.getHttpErrorDebug() == true) {
                m_traceLogger.log(Level.FINE, "Exception: ", t);
            }
        }
    }

    /**
     * indicate whether serveOneRequest should be looping, i.e. processing more
     * requests in the same run: true while the connection is kept alive and
     * bytes of a next request are already buffered, as the socket will not
     * become readable for them again.
     */
    protected boolean loopingAgain() {
        return moreOnSocket() && oldStartPos < oldEndPos;
    }

    /**
     * indicate whether we may still need the socket. Returns the negation of
     * the errorProcRequest state variable. Return value being true means
     * there're more request to be processed.
     */
    protected boolean moreOnSocket() {
        return !errorProcRequest; // false means no more
    }

    // append the handler's name to the passed Thread, and keep the
    // oldName
    protected void pushThreadName(Thread thread) {
        oldThreadName = thread.getName();
        nameBuffer.append(thread.hashCode());
        thread.setName(nameBuffer.toString());
    }

    // pop the oldThreadName from Thread.currentThread()
    protected void popThreadName() {
        Thread.currentThread().setName(this.oldThreadName);
    }

    /**
     * bind resources stored in the handler to the thread
     */
    public void bindThread() throws Exception {
        ApplicationServerThread thread = (ApplicationServerThread) Thread
                .currentThread();
        thread.httpHandler = this;
        response.preset(getOutputStream());
    }

    /**
     * dis-associate the thread and release resources bind to thread.
     */
    public void unbindThread() {
        ApplicationServerThread thread = (ApplicationServerThread) Thread
                .currentThread();
        thread.httpHandler = null;
        request.application = null;
        thread.state.reset();
    }

    // get the listener to which this serverSocket is associated
    public HttpConnectionListener getMyListener() {
        return ((HttpConnectionListener.HttpNIOAcceptHandler) getAcceptHandler())
                .getListener();
    }

    /**
     * Bind an incoming socket. Can be overridden by derived class to extend
     * functionalities. Must be called explicitly by derived class. Template
     * design pattern.
     */
    public void bindSocket() throws Exception {
        reset();
        setSocketOptions();
        site = getMyListener().sites;
        request.preset(getSocket());
    }

    /**
     * Unbind all resources associated with the socket.
     */
    public void unbindSocket() {
        request.preset(null);
        site = null;
    }

    protected void setSocketOptions() throws IOException {
        getSocket().setTcpNoDelay(true);
        if (soTimeout >= 0)
            getSocket().setSoTimeout(soTimeout);
        if (soLinger >= 0)
            getSocket().setSoLinger(true, soLinger);

        setSendBufferSize();
        setRecvBufferSize();
    }

    protected void setSendBufferSize() throws IOException {
        int sendBufferSize = HTTPProperties.getHttpSocketSendBufferSize();

        if (sendBufferSize > 0) {
            getSocket().setSendBufferSize(sendBufferSize);
        } else {
            if (getSocket().getSendBufferSize() < SOCKET_SEND_BUFFER_SIZE) {
                HTTPProperties
                        .setHttpSocketSendBufferSize(SOCKET_SEND_BUFFER_SIZE);
                getSocket().setSendBufferSize(SOCKET_SEND_BUFFER_SIZE);
            }
        }
    }

    protected void setRecvBufferSize() throws IOException {
        int recvBufferSize = HTTPProperties.getHttpSocketRecvBufferSize();

        if (recvBufferSize > 0)
            getSocket().setReceiveBufferSize(recvBufferSize);
    }

    private void resolveApplication(OutputStream out) throws IOException {
        if (request.application != null) {
            return;
        }

        try {
            HttpApplication httpApplication;
            try {
                httpApplication = request.site.getApplication(request.requestURI);
            } catch (com.dorbevel.server.ApplicationStateStopped.ApplicationStoppedException stopped) {
                // a stopped application has no web application to give: answered below as not found
                httpApplication = null;
            }

            if (httpApplication == null) {
                PrintWriter errorWriter;
                errorWriter = new PrintWriter(new OutputStreamWriter(out), false);
                errorWriter.println("HTTP/1.1 404 Not Found");
                errorWriter.println("Content-Type: text/html");
                errorWriter.println();
                errorWriter
                        .println("<html><head><title>error while accessing web-application. </title></head><body><h1>Error accessing web-application. Check if application is in stopped state</h1></body></html>");
                errorWriter.flush();
                errorWriter.close();
                out.close();
                throw new IOException();
            }

            request.application = httpApplication;
        } catch (InstantiationException e) {
            PrintWriter errorWriter;
            errorWriter = new PrintWriter(new OutputStreamWriter(out), false);
            errorWriter.println("HTTP/1.1 500 Internal Server Error");
            errorWriter.println("Content-Type: text/html");
            errorWriter.println();
            errorWriter
                    .println("<html><head><title>Error instantiating web-application</title></head><body><h1>Error instantiating web-application</h1>"
                            + DorbevelHttpServletResponse.markupEncode(e
                                    .getMessage()) + "</body></html>");
            errorWriter.flush();
            errorWriter.close();
            out.close();
            throw new IOException();
        }
    }

    /**
     * Process the request on the given thread.
     * 
     * @return true if the request is processed, false otherwise. When
     *         inMainThread is true, only file requests are processed here and
     *         false is returned for everything else.
     */
    public boolean processRequest(ApplicationServerThread thread,
            DorbevelHttpServletRequest request,
            DorbevelHttpServletResponse response, InputStream in,
            OutputStream out, boolean inMainThread) throws IOException,
            ServletException, InstantiationException {

        if (request.application == null) {
            resolveApplication(out);
        }

        HttpApplication httpApplication = request.application;

        boolean result = false; // don't know before anything starts

        try {
            httpApplication.incrementReqCount();
            result = doProcessRequest(thread, request, response, in, out,
                    inMainThread);
        } finally {

            // end the request on the session
            HttpSession session = request.getCurrentSession();
            if (session != null) {
                DorbevelHttpSession oc4jSession = (DorbevelHttpSession) session;
                oc4jSession.endRequest();
            }

            httpApplication.decrementReqCount();
        }
        return result;
    }

    private boolean checkForWebOrMetaInf(byte[] data, int index, int end) {
        if (end - index < 8)
            return false;

        if ((data[index] == '/')
                && (data[index + 1] == 'W' || data[index + 1] == 'w')
                && (data[index + 2] == 'E' || data[index + 2] == 'e')
                && (data[index + 3] == 'B' || data[index + 3] == 'b')
                && (data[index + 4] == '-')
                && (data[index + 5] == 'I' || data[index + 5] == 'i')
                && (data[index + 6] == 'N' || data[index + 6] == 'n')
                && (data[index + 7] == 'F' || data[index + 7] == 'f')
                && (end - index == 8 || data[index + 8] == '/')) {
            return true;
        } else if (end - index < 9) {
            return false;
        } else if ((data[index] == '/')
                && (data[index + 1] == 'M' || data[index + 1] == 'm')
                && (data[index + 2] == 'E' || data[index + 2] == 'e')
                && (data[index + 3] == 'T' || data[index + 3] == 't')
                && (data[index + 4] == 'A' || data[index + 4] == 'a')
                && (data[index + 5] == '-')
                && (data[index + 6] == 'I' || data[index + 6] == 'i')
                && (data[index + 7] == 'N' || data[index + 7] == 'n')
                && (data[index + 8] == 'F' || data[index + 8] == 'f')
                && (end - index == 9 || data[index + 9] == '/')) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean checkForWebOrMetaInf(ByteString requestURI) {
        int index = requestURI.offset;
        int end = requestURI.offset + requestURI.length;

        byte[] data = requestURI.data;

        if (checkForWebOrMetaInf(data, index, end))
            return true;

        // also check after a ".." pair or non-ASCII bytes
        for (int j = index + 2; j < end; j++) {
            if ((data[j - 1] < 0) || (data[j - 2] < 0)
                    || (data[j - 1] == '.' && data[j - 2] == '.')) {
                if (checkForWebOrMetaInf(data, j, end))
                    return true;
            }
        }

        return false;
    }

    private boolean doProcessRequest(ApplicationServerThread thread,
            DorbevelHttpServletRequest request,
            DorbevelHttpServletResponse response, InputStream in,
            OutputStream out, boolean inMainThread) throws IOException,
            ServletException, InstantiationException {

        // hook for setting breakpoints while debugging
        if (DorbevelHttpServletRequest.executeBreakpointMethods)
            DorbevelHttpServletRequest.debugBreakpointMethod();

        long resolveContextToken = 0;
        if (ApplicationServer.DMS_GATE)
            resolveContextToken = ApplicationServer.phaseEventFactory()
                    .getToken();

        // first test that we shoot in the correct context
        if (((request.application.root) != null)
                && (!request.requestURI.startsWith(request.application.root))
                && (request.site.getDefaultApplication() != request.application)) {
            request.inApplicationContext = false;
            // no 404 if we deal with the default app

            handleNotFound(request, response);

            response.close();
            return true;
        } else {
            request.inApplicationContext = true;
        }

        // before we keep running and process the request, log a phaseEvent
        // to measure parse phase of request
        if (ApplicationServer.DMS_GATE && (!request.AJPRequest)) {
            PhaseEventIntf resolveContext = request.application
                    .getResolveContextMetric();
            resolveContext.start(resolveContextToken);
            resolveContext.stop(resolveContextToken);
            resolveContext = null;

            processRequest = request.application.getProcessRequestMetric();
            processRequest.start(request.startParseToken);
            contextProcessRequest = request.application
                    .getContextProcessRequestMetric();
            contextProcessRequest.start(request.startParseToken);
            parseRequest = request.application.getParseRequestMetric();
            parseRequest.start(request.startParseToken);
            parseRequest.stop(request.startParseToken, request.stopParseToken);
            parseRequest = null;
        }

        // remove the application root from the URI, once
        if ((request.application.root != null)
                && (!request.isContextRootRemovedInURI)
                && (request.requestURI.startsWith(request.application.root))) {

            request.requestURI.offset += request.application.root.length;
            request.requestURI.length -= request.application.root.length;
            request.isContextRootRemovedInURI = true;

        }

        // SECURITY CHECK HERE
        ByteString requestURI = request.requestURI;
        if (requestURI.length >= 8) // optimization for short URIs
        {
            boolean isInsecureURI = checkForWebOrMetaInf(requestURI);

            if (isInsecureURI) {
                try {
                    // setting so that the thread name would change accordingly
                    thread.httpHandler = this;
                    handleNotFound(request, response);

                    // discard request
                    if (request.method == "POST"
                            || request.method == "PUT") {
                        request.inputFetchStatus = 0;
                        request.getInputStream();
                        request.servletIn.empty();
                    }
                    if (response.getCurrentWriter() != null) {
                        response.writer.flush();
                    }
                    if (!response.out.closed) {
                        response.out.closeFinally();
                    }
                    return false;
                } finally {
                    thread.httpHandler = null;
                }
            }
        }

        if (response.out.bufferLength != request.application.responseBufferSize) {
            response.setBufferSize(request.application.responseBufferSize);
        }

        /* ***************************************************************** *
         * Context control *
         * ***************************************************************** */

        // now set the handler again.
        thread.httpHandler = this;

        if (currentDispatcher == null
                && request.application.accessRegion != null
                && !request.application.accessRegion.allow("http", getSocket().getInetAddress())) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Access forbidden from this IP/hostname");
        } else {
            boolean handledByFilter = false;
            boolean patchDispatcher = false;
            ParameterMap _originalParameters = null;

            boolean formAuthClientSideRedirectSent = false;

            if (currentDispatcher == null) {
                // now want to check if we've signed in
                if (request.requestURI.endsWith(FORM_LOGIN_STRING)) {
                    // set up a session here as part of the sign in
                    DorbevelHttpSession session = (DorbevelHttpSession) request
                            .getSession(true);

                    request.parseFormAuthParameters();

                    boolean wasLogin = (session.status & 0x1) != 0;

                    if (wasLogin) {
                        session.status = session.status & ~0x1;
                        PasswordAuthentication authentication = FormHttpAuthenticator
                                .getDefaultAuthentication(request);

                        ByteString referer = request
                                .getByteHeader(DorbevelHttpServletRequest.REFERER_HEADER);

                        if ((session.loginPath != null) && wasLogin) {
                            session.status = session.status & ~0x2;

                            if (request.getInternalParameter("j_username") != null) {

                                session.status = session.status | 0x2;
                            }
                            request.isPerformingFormAuth = true;

                            FilterChain filterChain = request.getFilter(
                                    null, null);

                            try {

                                if (filterChain != null) {
                                    filterChain.doFilter(request, response);
                                }
                            } catch (Exception e) {
                                request.application.log(e,
                                        "Attempted to execute form auth filter");
                            }
                            request.isPerformingFormAuth = false;
                            request.isContextRootRemovedInURI = false;

                            // force patch here
                            patchDispatcher = true;

                            request.restoreFormAuthInfo();
                            _originalParameters = request
                                    .getFormAuthParameters();
                        } else if (referer != null) // try process as
                        // redirect
                        {
                            // forward to the referer's resource
                            int questionIndex;

                            questionIndex = referer
                                    .indexOf('?');

                            if (questionIndex > 0) {
                                referer = referer.substring(0,
                                        questionIndex);
                            }

                            if (referer != null) {
                                request.requestURI = request.requestURI
                                        .concat(referer
                                                .substring(referer
                                                        .lastIndexOf('/') + 1));
                            }
                        } else // no referer
                        {
                            request.requestURI = request.requestURI
                                    .substring(
                                            0,
                                            request.requestURI
                                                    .lastIndexOf('/') + 1);
                        }

                        if (HTTPProperties.getFormAuthClientSideRedirect()
                                && request.checkAndSetRemoteUser(authentication)) {
                            String locationURL = request.getRequestURI();

                            if (request.queryString != null
                                    && request.queryString.length() > 0) {
                                locationURL += "?" + request.queryString;
                            }

                            if (request
                                    .getRequestURI()
                                    .endsWith(
                                            FORM_LOGIN_STRING.toString())) {
                                response
                                        .sendRedirect(getParsedRequestURI(
                                                request.getRequestURI(),
                                                request.requestURI
                                                        .toString()));
                            } else {
                                response
                                        .sendRedirect(locationURL);
                            }

                            formAuthClientSideRedirectSent = true;

                        }
                    } // end if wasLogin
                }

                if (!formAuthClientSideRedirectSent) {
                    PhaseEventIntf resolveServletEvent = null;
                    boolean resolvedServlet = false;
                    long resolveServletToken = 0;

                    try {
                        if (ApplicationServer.DMS_GATE) {
                            resolveServletEvent = request.application
                                    .getResolveServletMetric();
                            resolveServletToken = resolveServletEvent
                                    .start();
                        }

                        if (DorbevelHttpServletRequest.executeBreakpointMethods)
                            DorbevelHttpServletRequest
                                    .debugBreakpointMethod();

                        currentDispatcher = request.application
                                .getRequestDispatcher(request.requestURI,
                                        request, response);

                        if (currentDispatcher instanceof OC4JRequestDispatcher) {
                            // Patch dispatcher with the original form auth
                            // parameters
                            if (patchDispatcher) {
                                OC4JRequestDispatcher dispatcher = (OC4JRequestDispatcher) currentDispatcher;
                                dispatcher
                                        .setQueryString(request.queryString);
                                dispatcher
                                        .setParameters(_originalParameters);
                                dispatcher.setParametersParsed(true);
                            }
                        }

                        if (ApplicationServer.DMS_GATE) {
                            resolveServletEvent.stop(resolveServletToken);
                            resolveServletEvent = null;
                        }
                        resolvedServlet = true;
                    } catch (SecurityException e) {
                        // catch here, so we don't attempt to reject after an
                        // exception has been thrown from realm or auth
                        // mechanism.
                        handledByFilter = true;
                    } catch (ServletException e) {
                        response.handleException(e, request);
                        handledByFilter = true;
                    } finally {
                        if (!resolvedServlet && resolveServletEvent != null)
                            ((PhaseEvent) resolveServletEvent).abort(resolveServletToken);
                    }

                    // invoke access controller
                    if (request.application.accessController != null && !handledByFilter) {
                        try {
                            request.application.accessController.service(
                                    request, response);
                        } catch (Throwable t) {
                            if (t instanceof HttpIOException) {
                                throw (IOException) t;
                            } else {
                                if (!(t instanceof SecurityException)) {
                                    request.application.log("Error in access-controller",
                                            t);
                                }

                                // one last try with the protected regions...
                                request.application.getProtectedRegion(
                                        request.requestURI,
                                        request.method);
                                request.application.authenticator.reject(
                                        request, response,
                                        2);

                            }
                        }
                    }

                    if (request.application.orionFilter != null
                            && !handledByFilter) {
                        ByteString requestURI1 = request.requestURI;
                        for (int i = 0; i < request.application.orionFilter.length && !handledByFilter; i++) {
                            ServletFilter filter = request.application.orionFilter[i];
                            try {
                                if ((filter.prefix == null || requestURI1
                                        .startsWith(filter.prefix))
                                        && (filter.suffix == null || requestURI1
                                                .endsWith(filter.suffix))) {
                                    filter.info.servlet
                                            .service(request, response);
                                }

                            } catch (Throwable t) {
                                response.handleException(t);
                                handledByFilter = true;
                            }
                            if (response.out.bytesWritten > 0
                                    || response.status != 0
                                    || response.out.out != null) {
                                // the filter produced a response
                                handledByFilter = true;
                            }
                        }
                    }
                }
            }

            if (!formAuthClientSideRedirectSent) {
                // now we need to check if we can use this thread to process.
                if (!handledByFilter) {
                    if (currentDispatcher != null) {
                        if (inMainThread) {
                            // only file requests are processed in the main
                            // thread

                            if (!(currentDispatcher instanceof FileRequestDispatcher)) {
                                return false;
                            } else {
                                // the normal file Dispatcher type may shoot
                                // servlet code.
                                FileRequestDispatcher fileDispatcher = (FileRequestDispatcher) currentDispatcher;
                                if (fileDispatcher.fileInformation == null) {
                                    // need to shoot servlet code, not safe to do
                                    // from main thread
                                    return false;
                                }
                            }
                        }
                        try {
                            if (DorbevelHttpServletRequest.executeBreakpointMethods)
                                DorbevelHttpServletRequest
                                        .debugBreakpointMethod();

                            // Optimization to prevent lots of virtual methods
                            // calls during
                            // dispatch.
                            if (currentDispatcher instanceof FileRequestDispatcher) {
                                ((FileRequestDispatcher) currentDispatcher)
                                        .forwardInternal(request, response);
                            } else if (currentDispatcher instanceof ServletRequestDispatcher) {
                                ((ServletRequestDispatcher) currentDispatcher)
                                        .forwardInternal(request, response);
                            } else {
                                currentDispatcher.forward(request, response);
                            }
                        } catch (Throwable t) {
                            response.handleException(t);
                        }
                    } else {
                        if (request.requestURI
                                .endsWith(FORM_LOGIN_STRING)) {
                            ByteString referer = request
                                    .getByteHeader(DorbevelHttpServletRequest.REFERER_HEADER);
                            if (referer != null) {
                                response.sendRedirect(referer.toString());
                            } else {
                                handleNotFound(request, response);
                            }
                        } else {
                            if (request.site != null
                                    && request.application == null) {
                                try {
                                    request.application = request.site
                                            .getDefaultApplication();
                                } catch (InstantiationException e) {
                                    response.handleException(e);
                                }
                            }
                            handleNotFound(request, response);
                        }
                    }
                }
            }
        }
        // finish up responding...
        // close the response
        response.close();

        // we do chaining
        while (response.chainingHandler != null) {
            byte[] data = ((ByteArrayOutputStream) response.out.out)
                    .toByteArray();

            request.in = new ByteArrayInputStream(data);

            request.servletIn = null;

            if (request.servletPath == null)
                request.servletPath = request.requestURI;

            request.servletInReader = null;
            request.contentLength = data.length;
            request.contentType = response.contentType;

            response.contentLength = -1;
            response.outputFetchStatus = 0;
            response.resetPrintWriter();
            response.committed = false;

            response.contentType = null;
            response.out.reset(response);

            ServletInstanceInfo handler = response.chainingHandler;
            response.chainingHandler = null;

            ContextContainer previousContainer = thread.state.contextContainer;

            try {
                thread.state.contextContainer = request.application;

                handler.servlet.service(request, response);
            } catch (Throwable t) {
                Throwable throwable = t;

                // no more chaining
                if (throwable instanceof HttpIOException) // user
                // disconnect
                {
                    throw (IOException) throwable;
                }

                response.chainingHandler = null;
                response.contentType = "text/html";
                response.handleException(throwable);
            } finally {
                thread.state.contextContainer = previousContainer;
            }

            response.close();
        }

        // update the access log
        updateAccessLog(request, response);

        // also covers GET requests with payload
        if (request.method == "POST"
                || request.method == "PUT"
                || request.getContentLength() > 0
                || request.isChunkedEncoding()) {
            // discard the request
            request.inputFetchStatus = 0;
            request.getInputStream();
        }

        if (request.servletIn != null) {
            request.servletIn.empty(); // make sure empty
        }

        oldStartPos = request.inputStartPos;
        oldEndPos = request.inputEndPos;

        thread.httpHandler = null;

        currentDispatcher = null;

        return true;
    }

    /**
     * Returns the part of the unparsed URI before j_security_check followed by
     * the flat request URI.
     */
    private String getParsedRequestURI(String unparsedRequestURIForSecCheck,
            String flatRequestURI) {
        String firstPart = unparsedRequestURIForSecCheck.substring(0,
                unparsedRequestURIForSecCheck
                        .indexOf(FORM_LOGIN_STRING
                                .toString()));

        StringBuffer bufferedURI = new StringBuffer();
        bufferedURI.append(firstPart);
        bufferedURI.append(flatRequestURI);

        return bufferedURI.toString();
    }

    /**
     * Sends a not-found response. Without filters the response is sent
     * directly, otherwise the request is forwarded to the not-found servlet,
     * which is looked up once and cached.
     */
    private void handleNotFound(DorbevelHttpServletRequest request,
            DorbevelHttpServletResponse response) throws IOException {
        try {
            HttpApplication app = request.application;
            if (app.filterMappings == null
                    && app.securityFilter == null) {
                NotFoundServlet.sendNotFound(request, response);
            } else {

                ServletRequestDispatcher dispatcher = ServletRequestDispatcher
                        .getDispatcher(app);

                dispatcher.requestURI = request.requestURI;
                dispatcher.servletPath = request.requestURI;
                dispatcher.queryString = request.queryString;
                if (NOT_FOUND_SERVLET_INFO == null)
                    NOT_FOUND_SERVLET_INFO = app.findServlet(
                            NOT_FOUND_SERVLET_NAME, true);

                dispatcher.info = NOT_FOUND_SERVLET_INFO;

                dispatcher.forwardInternal(request, response);
            }
        } catch (Throwable t) {
            response.handleException(t);
        }

    }

    private void updateAccessLog(DorbevelHttpServletRequest request,
            DorbevelHttpServletResponse response) {
        if (request.site.requestLogger != null && request.application.isAccessLog) {
            try {
                request.site.requestLogger.log(request, response);
            } catch (Throwable e) {
                // update trace-log, log error
                // prevent to be handled by exception handler, as we
                // are already in the business of logging things.
                try {
                    m_traceLogger.log(Level.SEVERE,
                            "OC4J cannot update access log: " + e.getMessage(),
                            e);
                } catch (Throwable e2) {
                    System.err.println("OC4J cannot update access log: "
                            + e.getMessage()
                            + "; cannot update the trace log: " + e2.getMessage());
                }
            }
        }
    }

    /** ****************************************************************** **
     * Utility Methods *
     * ****************************************************************** **/

    /**
     * Converts text to HTML by ending each line with a BR tag.
     */
    public static String textToHTML(String text) {
        StringTokenizer t = new StringTokenizer(text, "\n\r");
        StringBuffer output = new StringBuffer();
        while (t.hasMoreElements()) {
            output.append(t.nextToken());
            output.append("<BR>\r\n");
        }
        return output.toString();
    }

    /*
     * sends back a http-error to the client through the default application
     * of the last site, unless the response is already committed.
     */
    public void handleHttpException(DorbevelHttpServletRequest request,
            DorbevelHttpServletResponse response, HttpException e)
            throws IOException {
        if (!response.committed) {
            // set application for error handling
            request.site = site[site.length - 1];

            try {
                request.application = request.site.getDefaultApplication();
            } catch (InstantiationException ie) {
                request.site.log("Error initializing default application: "
                        + ie.getMessage());
            }

            // set requestURI for error handling
            request.requestURI.data = SLASH_BYTESTRING.data;
            request.requestURI.offset = SLASH_BYTESTRING.offset;
            request.requestURI.length = SLASH_BYTESTRING.length;

            response.sendError(e.getStatusCode());
        }
    }

    private void checkAndStopWebApplicationIfRequired(HttpApplication httpApp) {
        if (null == httpApp) {
            return;
        }
        if (httpApp.getComponentState() == 2
                && httpApp.getHttpReqCount() == 0) {
            httpApp.stopCleanUp(httpApp.application.getAppComponentList());
        }
    }

    static Class classForName(String className) {
        Class cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
        return cls;
    }

    private StringBuffer nameBuffer = new StringBuffer(
            "HttpRequestHandler-");

    protected String oldThreadName;

    static Class httpRequestHandlerClass;

    public DorbevelHttpServletRequest request;

    public int oldStartPos = 0;

    public int oldEndPos = 0;

    public DorbevelHttpServletResponse response;

    public RequestDispatcher currentDispatcher;

    protected PhaseEventIntf processRequest;

    protected PhaseEventIntf contextProcessRequest;

    protected PhaseEventIntf parseRequest;

    protected boolean errorProcRequest;

    /**
     * Logs the errors met while parsing and processing requests.
     */
    public static final boolean DEBUG_HTTP_ERRORS = HTTPProperties.getHttpErrorDebug();

    /**
     * The connection of a handler that a listener runs directly, one thread
     * per connection, rather than binding it through an accept handler.
     */
    public Socket socket;

    protected Socket getSocket() {
        Socket bound = super.getSocket();
        return bound != null ? bound : socket;
    }

    protected InputStream getInputStream() throws IOException {
        InputStream in = super.getInputStream();
        return (in != null || socket == null) ? in : socket.getInputStream();
    }

    protected OutputStream getOutputStream() throws IOException {
        OutputStream out = super.getOutputStream();
        return (out != null || socket == null) ? out : socket.getOutputStream();
    }

}
