package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.AccessController;
import java.util.HashSet;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import oracle.dms.console.DMSConsole;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.TransTrace;
import oracle.dms.instrument.TransTraceIntf;
import oracle.security.jazn.oc4j.JAZNServletResponse;


/**
 * Servlet request dispatcher. This class represents the abstraction
 * for passing a request to a servlet, either the request itself or
 * an included or forwarded resource.
 */
class ServletRequestDispatcher extends OC4JRequestDispatcher implements OC4JServletRequestDispatcher {
    
    /**
     * Threads currently running a servlet's service(), updated around
     * the call to service().
     */
    private static HashSet servletThreads = new HashSet();
    
    /**
     * Empty byte string.
     */
    private static final ByteString EMPTY_BYTESTRING = new ByteString( "" );

    /**
     * Read once at class load; changing the property later has no effect.
     */
    private static final boolean FILTER_ON_DISPATCHERS;
    static {
        // The property is read with this class's own privileges, so callers without property
        // permission under a security manager still load it.
        String value = (String) AccessController.doPrivileged(
                (java.security.PrivilegedAction) () -> System.getProperty(
                    "oracle.j2ee.filter.on.dispatch", "true"
                )
            );
        // Only "true", ignoring case, enables filters; any other value disables application filter
        // mappings on dispatch. The default is "true".
        FILTER_ON_DISPATCHERS = new Boolean( value ).booleanValue();
    }
        
    /**
     * Servlet information.
     */
    ServletInstanceInfo   info;
    
    /**
     * Request URI (URL path, stripped from query)
     */
    ByteString       requestURI;
    
    /**
     * Servlet path
     */
    ByteString       servletPath;
    
    /**
     * Path information
     */
    ByteString       pathInfo;
    
    
    /**
     * Servlet context of this dispatcher.
     */
    private HttpApplication application;
    
    /**
     * File information, passed on when the request is localized
     * to the requested file.
     */
    FileInformation fileInformation;
    /**
     * File we're dispatching to. Null indicates no localization
     * is needed.
     */
    File requestedFile;

    /**
     * Flag if the dispatcher is a named dispatcher or not.
     */
    boolean m_isNamedDispatcher = false;
    
    /**
     * RequestDispatcher type (0 none, 1 include, 2 forward)
     */
    int m_type = 0;
    
    /**
     * QueryString of RequestDispatcher
     */
    ByteString queryString;
    
    /**
     * Request parameters of RequestDispatcher
     */
    private ParameterMap m_parameters = new ParameterMap(null);
    
    /**
     * flag to check if the Parameters are already parsed
     */
    private boolean m_isParametersParsed = false;

    /**
     * No-op constructor; prefer the constructor with HttpApplication param.
     */
    public ServletRequestDispatcher() {
    }

    /**
     * Creates a new request dispatcher belonging to the given application.
     *
     * @param application HTTPApplication object
     */
    public ServletRequestDispatcher(HttpApplication application) {
        // A null application is rejected at once rather than failing later during dispatch.
        if ( application == null )
            throw new NullPointerException("application was null");
        this.application = application;
    }

    /**
     * Creates a new request dispatcher based on an application.
     *
     * @param application HTTPApplication object
     * @param named true if this is a named dispatcher, false if not
     */
    public ServletRequestDispatcher(HttpApplication application, boolean named) {
        this(application);
        m_isNamedDispatcher = named;
    }


    /**
     * Assumes the current thread is an ApplicationServerThread, otherwise the cast throws. This
     * recovers the container's request when the caller passes a wrapper.
     */
    public DorbevelHttpServletRequest getThreadRequest() {
        return ((ApplicationServerThread) Thread.currentThread())
                .httpHandler
                .request;
    }


    public DorbevelHttpServletResponse getThreadResponse() {
        return ((ApplicationServerThread) Thread.currentThread())
                .httpHandler
                .response;
    }


    /**
     * Includes the content of some other resource, among which can be
     * a servlet, a JSP page or an HTML page, in the response.
     *
     * @param request  request to handle for us
     * @param response response upon which to write
     */
    public void include(ServletRequest request,
                        ServletResponse response)
            throws ServletException,IOException {

        HttpApplication       previousApplication = application;
        byte                  previousInputFetchStatus = 0;
        byte                  previousFetchStatus = 0;

        // If not the right type, get corresponding thread objects
        DorbevelHttpServletRequest req = request instanceof DorbevelHttpServletRequest ?
                (DorbevelHttpServletRequest) request :
                getThreadRequest();
        DorbevelHttpServletResponse res = response instanceof DorbevelHttpServletResponse ?
                (DorbevelHttpServletResponse) response :
                getThreadResponse();

        // Set the new application
        previousApplication = req.originalApplication;
        // The application fields form a two-deep stack: the current application becomes the
        // original and this dispatcher's application becomes current. The finally block restores
        // both in reverse, so nested includes unwind in order.
        req.originalApplication = req.application;
        req.application = application;

        // Fix session
        DorbevelHttpSession localSession = req.session;
        // When the include crosses into another application, the caller's session is hidden. The
        // finally block restores it and ends any session the included resource obtained.
        if ( req.application != req.originalApplication )
            req.session = null;

        // Preserve input and output streams
        previousInputFetchStatus = req.inputFetchStatus;
        // Fetch status is reset so the included resource may call getWriter or getOutputStream
        // whatever the caller used. It is restored afterward only when the caller had already
        // fetched one.
        previousFetchStatus = res.outputFetchStatus;

        byte previousOutputFetchStatus = res.outputFetchStatus;

        // Reset stream fetch status for the included resource
        res.outputFetchStatus = 0;
        req.inputFetchStatus = 0;
        
        // Localisation happens only when this dispatcher targets a file.
        if (requestedFile != null ) {
            req.localize ( requestedFile, fileInformation, true );
        }
        
        // Include the resource
        m_type = 1;
        // The dispatcher is pushed before invoke and popped in the finally block, so the stack
        // stays balanced when invoke throws.
        req.pushDispatcher(this);
        try {
            invoke(request,response);
        } finally {
            // Reset the session
            if ( localSession != req.session ) {
                if ( req.session != null )
                    req.session.endRequest();
                req.session = localSession;
            }
            
            // Reset input stream
            req.inputFetchStatus = previousInputFetchStatus;

            // Reset output stream
            if ( previousFetchStatus != 0 )
                res.outputFetchStatus = previousFetchStatus;

            // Reset application
            req.application = req.originalApplication;
            req.originalApplication = previousApplication;
            
            req.popDispatcher(this);
        }
    }

    /**
     * Forwards the current request to some other resource, among which can be
     * a servlet, a JSP page or an HTML page.
     *
     * @param request  request to handle for us
     * @param genericResponse     server response
     */
    public void forward(ServletRequest request,
                        ServletResponse genericResponse)
            throws ServletException,IOException {
        
        // Try to cast the response back to HTTP
        HttpServletResponse response ;
        
        // A non-HTTP response is reported as ServletException rather than ClassCastException.
        try {
            response = (HttpServletResponse) genericResponse ;
        } catch ( ClassCastException e ) {
            throw new ServletException ( "This resource only accepts HttpServletResponse instances" );
        }
        
        DorbevelHttpServletRequest req = request instanceof DorbevelHttpServletRequest ?
                (DorbevelHttpServletRequest) request :
                getThreadRequest();
        m_type = 2;

        // We have to clean the response buffer, and then do the forward
        // on the unwrapped DorbevelHttpServletResponse object.  The only
        // way to do that is to unwrap the JAZN wrapper.  Then we have to save
        // the response and reset & flush it.
        if (response instanceof JAZNServletResponse) {
            // The JAZN wrapper is unwrapped one level so the container's own response can have its
            // buffer reset, flushed and closed.
            response = (HttpServletResponse)((HttpServletResponseWrapper)response).getResponse();
        }

        if ( response instanceof DorbevelHttpServletResponse ) {
            // Set the response location
            DorbevelHttpServletResponse res = (DorbevelHttpServletResponse) response;
            res.contentLocation = requestURI;

            // Reset the response (buffer must be empty)
            res.resetBuffer();

            // Forward the request
            forwardInternal (request,response);

            // We need to flush data
            res.flushBuffer();

            // Close whatever is active
            if ( res.getCurrentWriter() != null )
                res.writer.close();
            // After a forward the response is flushed and its writer or stream closed, so nothing
            // the caller writes afterward reaches the client.
            if ( res.out != null )
                res.out.closeFinally();
            if (res instanceof AJPHttpServletResponse) {
                AJPHttpServletResponse ares = (AJPHttpServletResponse)res;
                ares.setCloseBuffer(true);
            }
        } else {
            // Set the response location
            response.setHeader ( "Content-Location", requestURI.toString() );
            
            // Reset the response (buffer must be empty)
            response.resetBuffer();

            // Forward the request
            forwardInternal (request,response);

            // We need to flush data
            response.flushBuffer();

            // Close whatever is active
            try {
                // getWriter throws IllegalStateException when getOutputStream was already used, so
                // in that case the stream is closed instead.
                PrintWriter writer = response.getWriter();
                writer.close();
            } catch ( IllegalStateException e ) {
                OutputStream outstream = response.getOutputStream();
                outstream.close();
            }
        }
    }
    
    /**
     * Forward internal request goes here -- note there is of course assumption
     * that the response is HttpServletResponse, as we'll need to cast it in
     * places. Now, the only way to call this function directly is through
     * a sub-class, so, let's just make the API contract to be that the
     * response coming into this method is HttpServletResponse.
     *
     * @param request  request for due forwarding
     * @param response response to flush data onto
     */
    void forwardInternal ( ServletRequest request,
            HttpServletResponse response) throws ServletException,IOException {

        ByteString        includeRequestURI = null;

        DorbevelHttpServletRequest req = request instanceof DorbevelHttpServletRequest ?
                (DorbevelHttpServletRequest) request :
                getThreadRequest();
        DorbevelHttpServletResponse res = response instanceof DorbevelHttpServletResponse ?
                (DorbevelHttpServletResponse) response :
                getThreadResponse();

        byte previousFetchStatus = res.outputFetchStatus;

        // Crossing into another application clears the session. Unlike include, forwardInternal
        // does not restore it.
        if (application != req.application) {
            req.session = null;
        }

        // The caller's URI is saved here and restored after invoke only when it was non-null.
        includeRequestURI = req.requestURI;
        // Reset output fetch status for the forwarded resource
        res.outputFetchStatus = 0;

        // Push our dispatcher into the stack
        req.pushDispatcher(this);

        // Now, let us report the current servlet info
        if (!isNamedRequestDispatcher()) {
            // A named dispatcher keeps the caller's path fields. Otherwise they are overwritten
            // for the target, and of these only requestURI is put back in the finally block.
            req.requestURI  = requestURI;
            req.servletPath = servletPath;
            req.servletName = info.getName();
            req.pathInfo    = pathInfo;
            req.application = application;
            req.queryString = queryString;
        }

        // If no content type has been set up and the application
        // has an explicit default content type, use that one
        if ( res.contentTypeHeader == null && res.contentType == null
                && application.getConfig().isExplicitDefaultContentType()) {
            // The default content type applies only when neither a Content-Type header nor a
            // content type is set and the application declares an explicit default.
            res.setContentType(application.getConfig().getDefaultContentType());
        }
        
        // Prepare the localized file ...
        if ( requestedFile != null ) {
            req.localize ( requestedFile, fileInformation, true );
        }
        
        // Now, invoke the servlet 
        try {
            // With autoJoinSession a session is created before the target runs. This assumes the
            // request is an HttpServletRequest.
            if (application.autoJoinSession) {
                ((HttpServletRequest)request).getSession(true);
            }

            invoke(request,response);
        } finally {
            if ( includeRequestURI != null )
                req.requestURI = includeRequestURI;
            if ( previousFetchStatus != 0 )
                res.outputFetchStatus = previousFetchStatus;
            
            req.popDispatcher(this);
        }
    }


    /**
     * Invokes the servlet given the request and response objects.
     */
    private void invoke(ServletRequest request,ServletResponse response)
            throws IOException,ServletException {

      // Tracing starts only for HTTP requests when the trace is enabled.
      if ( ApplicationServer.DMS_GATE ) {
        if (request instanceof HttpServletRequest) {
            DMSConsole console = ApplicationServer.dmsConsole;
            TransTraceIntf tt = console.getTransTrace();
            if (tt instanceof TransTrace) {
                TransTrace transTrace = (TransTrace)tt;
                if (transTrace.isEnabled()) {
                    tt.servletRequestStart(
                            (HttpServletRequest)request,
                            (HttpServletResponse)response);
                }
            }
        }
      }

        // Check exception
        if ( info.unavailable ) {
            // An unavailableTime of -1 marks a permanent outage; any other value is a deadline in
            // milliseconds. Retry-After is the whole seconds left, e.g. a deadline 30,500 ms ahead
            // sends "30". Once the deadline passes the flags are cleared and the servlet is called
            // again.
            long    systemTime = System.currentTimeMillis();
            
            // If not our time, send error message
            if ( info.unavailableTime == -1 || info.unavailableTime > systemTime ) {
                if ( info.unavailableTime != -1 )
                    ( (HttpServletResponse) response ).setHeader ( "Retry-After",
                            String.valueOf(((info.unavailableTime - systemTime) / 1000)) );
                ( (HttpServletResponse) response ).sendError ( HttpServletResponse.SC_SERVICE_UNAVAILABLE,
                        info.unavailableReason );
                return;
            }

            // Ok, our time has arrived, reset it, and let's go
            info.unavailable = false;
            info.unavailableReason = null;
            info.unavailableTime = 0;
        }
        
        // Make it possible for the servlet to obtain the
        // servlet information
        ApplicationServerThread thread = (ApplicationServerThread)Thread.currentThread();
        // Servlet info and context container are swapped on the thread and restored in the finally
        // block, so a nested dispatch hands the outer servlet its own values back.
        ServletInstanceInfo previousInfo = thread.servletInfo;
        thread.servletInfo = info;
        ContextContainer previousContainer = thread.state.contextContainer;
        thread.state.contextContainer = application;
        
        // Now, we have to check whether we have filters to invoke, or we just call the
        // servlet direct. It could be that our application has no filters at hand, but
        // we must call the security filter on the servlet, to check for the access
        // to the servlet.
        RuntimeFilterMapping[] mappings = null;
        // requestDestroyed is sent in the finally block only when requestInitialized was sent, so
        // listeners see matching pairs. Included and forwarded requests send neither.
        boolean _listenerEventSent = false;
        
        try {
            DorbevelHttpServletRequest _req = getThreadRequest();

            if(DorbevelHttpServletRequest.executeBreakpointMethods) {
                _req.debugBreakpointMethod();
            }

            // Notify request listeners, only for requests that are
            // neither included nor forwarded
            if ( application.requestListeners != null && !_req.isIncluded()  && !_req.isForwarded()) {
                // The flag is set before the loop, so requestDestroyed is still sent to every
                // listener even if one requestInitialized call throws.
                _listenerEventSent = true;
                for ( int i = 0; i < application.requestListeners.length; i++ ) {
                    application.requestListeners[i].requestInitialized
                            ( new ServletRequestEvent(application,request) );
                }
            }
            
            if ( FILTER_ON_DISPATCHERS ) {
                mappings = application.filterMappings;
            }
            Filter jaznFilter = application.securityFilter;
            // Filters run when either mappings or a security filter exist. With
            // FILTER_ON_DISPATCHERS false, only the security filter can run.
            if ( mappings != null || jaznFilter != null ) {
                int      numberFilters = 0;

                ByteString       requestURI =  this.requestURI;
                
                DorbevelHttpServletRequest dorbevelRequest;
                if ( request instanceof DorbevelHttpServletRequest )
                    dorbevelRequest = (DorbevelHttpServletRequest) request;
                else
                    dorbevelRequest = ((ApplicationServerThread) Thread.currentThread()).httpHandler.request;

                Filter firstFilter = null;
                RuntimeFilterMapping mapping;

                // First initialize the security filter
                if ( jaznFilter != null && ! application.securityFilterInited ) {
                    Properties securityFilterProperties = application.getConfig().getSecurityFilterProperties();
                    DorbevelFilterConfig config = new DorbevelFilterConfig(application, securityFilterProperties,
                                                                            "JAZNFilter", null);
                    jaznFilter.init(config);

                    application.securityFilterInited = true;
                }

                // At the moment, we have a null filter chain
                DorbevelFilterChain firstChain   = null;
                DorbevelFilterChain currentChain = null;

                int numOfFilterMappings = (mappings == null) ? 0 : mappings.length;
                for ( int i = 0; i < numOfFilterMappings; ++i ) {
                    try {
                        // Only mappings whose dispatcher type, URL pattern
                        // and servlet name match this request apply
                        mapping = mappings[i];
                        // A null start or end means no prefix or suffix test. For example, start
                        // "/a/" and end ".jsp" both match "/a/b.jsp". A null servletName matches
                        // any servlet.
                        if ( checkFilterDispatcher ( mapping, _req ) &&
                            ( mapping.start == null || requestURI.startsWith(mapping.start)) &&
                            ( mapping.end   == null || requestURI.endsWith(mapping.end)) &&
                            ( mapping.servletName == null || info.name.equals(mapping.servletName) ) ) {
                            
                            // The first matching filter is called directly and gets no chain node.
                            // Every later match becomes a node in mapping order, so a chain exists
                            // only once two or more filters apply.
                            if ( firstFilter == null ) {
                                // Set the filter to what we have as setup
                                firstFilter = mapping.instance;

                                // If there's no instance, just create one
                                if ( firstFilter == null ) {
                                    // A mapping without an instance takes it from the
                                    // application's filter config and keeps it for later requests.
                                    mapping.config = application.getFilterConfig(mapping.filter);
                                    mapping.instance = mapping.config.instance;
                                    firstFilter = mapping.instance;
                                }
                                
                                // In development mode, recreate an out-of-date
                                // config from the application
                                if ( application.development && ! mapping.config.isUpToDate() ) {
                                    // In development mode a stale config resets the application
                                    // and is fetched again, so the filter instance is replaced.
                                    application.reset();
                                    mapping.config = application.getFilterConfig(mapping.filter);
                                    mapping.instance = mapping.config.instance;
                                    firstFilter = mapping.instance;
                                }

                            } else {
                                if ( firstChain == null ) {
                                    
                                    //Allocate Filter Chain from cache
                                    if (dorbevelRequest.filterChainCacheCount == 0) {
                                        // Nodes are popped off the per-request cache, decrementing
                                        // the count before indexing. A new node is allocated only
                                        // when the cache is empty.
                                        firstChain = currentChain = new DorbevelFilterChain();
                                    } else {
                                        firstChain = currentChain = dorbevelRequest.filterChainCache[--dorbevelRequest.filterChainCacheCount];
                                    }

                                    // If there's no instance, just create one
                                    if ( mapping.instance == null ) {
                                        mapping.config = application.getFilterConfig(mapping.filter);
                                        mapping.instance = mapping.config.instance;
                                    }
                                    
                                    // In development mode, recreate an out-of-date
                                    // config from the application
                                    if ( application.development && ! mapping.config.isUpToDate() ) {
                                        application.reset();
                                        mapping.config = application.getFilterConfig(mapping.filter);
                                        mapping.instance = mapping.config.instance;
                                    }

                                    firstChain.filter = mapping.instance;

                                } else {
                                    
                                    //Allocate Filter Chain from cache
                                    if (dorbevelRequest.filterChainCacheCount == 0) {
                                        currentChain = currentChain.next = new DorbevelFilterChain();
                                    } else {
                                        currentChain = currentChain.next = dorbevelRequest.filterChainCache[--dorbevelRequest.filterChainCacheCount];
                                    }

                                    // Configure a filter chain, and set it up
                                    if ( mapping.instance == null ) {
                                        mapping.config = application.getFilterConfig(mapping.filter);
                                        mapping.instance = mapping.config.instance;
                                    }
                                    
                                    // In development mode, recreate an out-of-date
                                    // config from the application
                                    if ( application.development && ! mapping.config.isUpToDate() ) {
                                        application.reset();
                                        mapping.config = application.getFilterConfig(mapping.filter);
                                        mapping.instance = mapping.config.instance;
                                    }

                                    currentChain.filter = mapping.instance;
                                }
                            }
                        } // if match
                    } catch ( InstantiationException e ) {
                        // InstantiationException from creating a filter is rethrown as
                        // ServletException carrying only its message.
                        throw new ServletException ( e.getMessage() );
                    }
                }

                // Select the first filter to use
                if ( firstFilter == null ) {
                    firstFilter = jaznFilter;
                } else if ( jaznFilter != null ) {
                    if ( firstChain == null ) {
                        //Allocate Filter Chain from cache
                        if (dorbevelRequest.filterChainCacheCount == 0) {
                            firstChain = currentChain = new DorbevelFilterChain();
                        } else {
                            firstChain = currentChain = dorbevelRequest.filterChainCache[--dorbevelRequest.filterChainCacheCount];
                        }
                        firstChain.filter = jaznFilter;
                    } else {
                        //Allocate Filter Chain from cache
                        if (dorbevelRequest.filterChainCacheCount == 0) {
                            currentChain = currentChain.next = new DorbevelFilterChain();
                        } else {
                            currentChain = currentChain.next = dorbevelRequest.filterChainCache[--dorbevelRequest.filterChainCacheCount];
                        }
                        
                        currentChain.filter = jaznFilter;
                    }
                }

                // invoke the filter
                if ( firstFilter != null ) {
                    // The servlet for this dispatch is recorded on the request and the file slot
                    // is cleared. The caller's values are put back in the finally block so an
                    // outer dispatch sees its own again.
                    Servlet saveFirst = dorbevelRequest.currentPostFilterServlet;
                    FileRequestDispatcher saveFile = dorbevelRequest.currentPostFilterFile;

                    Servlet current;
                    // A single-threaded servlet is taken from the instance pool and released in
                    // the finally block. Others share info.servlet.
                    if ( info.singleThreaded ) {
                        current = info.getInstance();
                    } else {
                        current = info.servlet;
                    }

                    PhaseEventIntf pe = null;
                    long phaseToken = -1;

                    try {
                        // This invokes the first filter
                        dorbevelRequest.currentPostFilterServlet = current;
                        dorbevelRequest.currentPostFilterFile = null;

                        if (ApplicationServer.DMS_GATE) {
                            pe = getServiceMetric();
                            phaseToken = pe.start();
                        }

                        if (DorbevelHttpServletRequest.executeBreakpointMethods)
                        {
                            dorbevelRequest.debugBreakpointMethod();
                        }

                        if ( currentChain != null ) {
                            // Nodes taken from the cache may still hold a next link from an
                            // earlier request, so the last node is cut off here before the chain
                            // runs.
                            currentChain.next = null;

                            firstFilter.doFilter(request, response, firstChain);
                        } else {
                            // No further filters: let the first filter
                            // call the resource directly
                            firstFilter.doFilter(request, response,
                                    ResourceFilterChain.INSTANCE);
                        }
                    } finally {
                        if ( ApplicationServer.DMS_GATE ) {
                          if ( pe != null ) { pe.stop(phaseToken); pe = null; }
                        }
                        
                        // Release finally
                        dorbevelRequest.currentPostFilterServlet = saveFirst;
                        dorbevelRequest.currentPostFilterFile = saveFile;

                        // Release the servlet
                        if ( info.singleThreaded )
                            info.releaseInstance(current);
                        
                        //PUT Filter Chain back on the cache
                        if (firstChain != null) {
                            // Chain nodes go back to the per-request cache from firstChain through
                            // currentChain inclusive. The cache starts with two slots and doubles
                            // when full, e.g. 2, 4, 8, copying the old entries across.
                            DorbevelFilterChain tempFilterChain;
                            do {
                                tempFilterChain = firstChain;
                                firstChain = firstChain.next;
                                
                                if (dorbevelRequest.filterChainCacheCount == 0) {
                                    if (dorbevelRequest.filterChainCache == null) {
                                        dorbevelRequest.filterChainCache = new DorbevelFilterChain[2];
                                    }
                                    dorbevelRequest.filterChainCache[0] = tempFilterChain;
                                    dorbevelRequest.filterChainCacheCount = 1;
                                } else {
                                    if (dorbevelRequest.filterChainCacheCount >= dorbevelRequest.filterChainCache.length) {
                                        DorbevelFilterChain[] newOne = new DorbevelFilterChain[dorbevelRequest.filterChainCache.length*2];
                                        System.arraycopy( dorbevelRequest.filterChainCache, 0, newOne, 0, dorbevelRequest.filterChainCache.length );
                                        dorbevelRequest.filterChainCache = newOne;
                                    }
                                    dorbevelRequest.filterChainCache[dorbevelRequest.filterChainCacheCount++] = tempFilterChain;
                                }
                                
                            } while ( tempFilterChain != currentChain );
                        }
                    }
                } // firstFilter != null
                else {
                    // Invoke the servlet
                    if ( DorbevelHttpServletRequest.executeBreakpointMethods )
                    {
                        dorbevelRequest.debugBreakpointMethod();
                    }
                    
                    if ( info.singleThreaded ) {
                        // Get a servlet instance
                        Servlet instance = info.getInstance();

                        if (ApplicationServer.DMS_GATE) {
                            PhaseEventIntf pe = getServiceMetric();
                            long phaseToken = pe.start();
                            try {
                                instance.service(request, response);
                            } finally {
                                pe.stop(phaseToken);
                                // Release servlet
                                info.releaseInstance(instance);
                            }
                        } else {
                            try {
                                instance.service(request, response);
                            } finally {
                                // Release servlet
                                info.releaseInstance(instance);
                            }
                        }

                    } else {
                        if ( ApplicationServer.DMS_GATE ) {
                            PhaseEventIntf pe = getServiceMetric();
                            long phaseToken = pe.start();
                            try {
                                info.servlet.service(request, response);
                            } finally {
                                pe.stop(phaseToken);
                            }
                        } else {
                            // Threads are recorded here only on the untraced multi-threaded path;
                            // getServletCaller reports exactly these threads.
                            synchronized  (servletThreads) {
                                servletThreads.add(Thread.currentThread());
                            }
                            try {
                                info.servlet.service(request, response);
                            } finally {
                                synchronized  (servletThreads) {
                                    servletThreads.remove(Thread.currentThread());
                                }
                            }
                        }
                    }
                } // firstFilter == null
            } else { // no filters
                
                // Invoke the servlet
                if ( DorbevelHttpServletRequest.executeBreakpointMethods )
                    {
                        DorbevelHttpServletRequest.debugBreakpointMethod();
                    }
                
                if ( info.singleThreaded ) {
                    // Get a servlet instance
                    Servlet instance = info.getInstance();

                    if ( ApplicationServer.DMS_GATE ) {
                        PhaseEventIntf pe = getServiceMetric();
                        long phaseToken = pe.start();
                        try {
                            instance.service(request, response);
                        } finally {
                            pe.stop(phaseToken);
                            // Release servlet
                            info.releaseInstance(instance);
                        }
                    } else {
                        try {
                            instance.service(request, response);
                        } finally {
                            // Release servlet
                            info.releaseInstance(instance);
                        }
                    }
                } else
                    {
                        if ( ApplicationServer.DMS_GATE ) {
                            PhaseEventIntf pe = getServiceMetric();
                            long phaseToken = pe.start();
                            try {
                                info.servlet.service(request, response);
                            } finally {
                                pe.stop(phaseToken);
                            }
                        } else {
                            synchronized  (servletThreads) {
                                servletThreads.add(Thread.currentThread());
                            }
                            try {
                                info.servlet.service(request, response);
                            } finally {
                                synchronized  (servletThreads) {
                                    servletThreads.remove(Thread.currentThread());
                                }
                            }
                        }
                    }
            }
        } catch ( UnavailableException e ) {
            // Servlet is unavailable
            // The rules for response depend on whether the
            // exception is permanent or temporary
            int seconds = e.getUnavailableSeconds();
            
            // Temporary error, 
            // insert Retry-After header
            if ( seconds > 0 ) {
                // Update our stuff
                info.unavailableTime = System.currentTimeMillis()+seconds*1000;
                // With seconds > 0 the servlet is marked unavailable until now plus seconds*1000
                // ms, e.g. 30 gives a deadline 30,000 ms ahead. The check at the top of invoke
                // answers 503 until then.
                info.unavailableReason = e.getLocalizedMessage();
                info.unavailable = true;
                
                // Set HTTP header
                ((HttpServletResponse) response).setIntHeader ( "Retry-After", seconds );
            } else if ( seconds == -1 ) {
                // Permanent exception, but Retry-After unspecified
                info.unavailableReason = e.getLocalizedMessage();
                // -1 is stored as the permanent marker, so later calls are refused without
                // reaching the servlet. A value of 0 leaves info unchanged, and only this request
                // gets the error.
                info.unavailable = true;
                info.unavailableTime = -1;
            }
            
            // Send the error page; note we attempt an explicit cast here, to trap out
            // weird exceptions instead of having a ClassCastException
            try {
                // A permanent exception answers 404 and a temporary one 503.
                int     code;
                
                // Check the kind of error it is
                if ( e.isPermanent() )
                    code =  HttpServletResponse.SC_NOT_FOUND;
                else
                    code =  HttpServletResponse.SC_SERVICE_UNAVAILABLE;
                
                // let's send the message; includes message
                ((HttpServletResponse) response).sendError ( code, info.unavailableReason );
            } catch ( ClassCastException cce ) {
                cce.printStackTrace();
                
            }
        } catch (Throwable t) {
            if (request instanceof DorbevelHttpServletRequest){
                DorbevelHttpServletRequest req = (DorbevelHttpServletRequest) request;

                if (DorbevelHttpServletRequest.executeBreakpointMethods){
                  req.debugBreakpointMethod();
                }
            }

            // ServletException and IOException pass through unchanged. Any other Throwable,
            // including runtime exceptions and errors, is wrapped in a ServletException with the
            // original as cause.
            if (t instanceof ServletException)
                {
                    throw (ServletException)t;
                }
            if (t instanceof IOException)
                {
                    throw (IOException)t;
                }
            throw new ServletException("Error in servlet", t);
        } finally {
            // These are restored on every exit path, including when the servlet throws.
            thread.servletInfo = previousInfo;
            thread.state.contextContainer = previousContainer;

            // Event must be sent when we leave
            if ( _listenerEventSent ) {
                for ( int i = 0; i < application.requestListeners.length; i++ ) {
                    application.requestListeners[i].requestDestroyed
                            ( new ServletRequestEvent(application,request ) );
                }
            }
        }
        
    }

    public String toString() {
        return "Servlet: " + info.name;
    }
    
    /**
     * Get servlet context
     * @return The context belonging to this servlet context
     */
    public HttpApplication getApplication() {
        return this.application;
    }
    
    /**
     * Set servlet context
     * @param application The application to set
     */
    public void setApplication(HttpApplication application) {
        if ( application == null )
            throw new NullPointerException("application was null");
        this.application = application;
    }

    /**
     * The phase sensor is created lazily, once per servlet info. If creation fails, the error is
     * logged and null is returned.
     */
    public PhaseEventIntf getServiceMetric() {
        if (info.servicePhase == null) {
            try {
                info.servicePhase = ApplicationServer.
                      phaseEventFactory().create(getNoun(), "service", "servlet_metric");
                info.servicePhase.deriveMetric(511);
            } catch (Exception e) {
                getApplication().log ( "Unable to create phase sensor", e );
            }
        }
        return info.servicePhase;
    }
    
    /**
     * The noun is created lazily under the application's servlets noun. If creation fails, the
     * error is logged and null is returned.
     */
    private NounIntf getNoun() {
        if (info.servletNoun == null) {
            try {
                if (info.servletNoun == null) {
                    NounIntf parent = getApplication().getServletsNoun();
                    // Link this servlet/JSP into the noun hierarchy
                    info.servletNoun = ApplicationServer.
                            nounFactory().create(parent, info.name.toString()
                            , "oc4j_servlet");
                }
            }
            catch (Exception e) {
                getApplication().log ( "Unable to create servlet noun", e );
            }
        }
        return info.servletNoun;
    }
      
    /**
     * Check the servlet caller thread
     */
    public static boolean getServletCaller(Thread thread) {
        // True only while the thread is inside service() on the untraced multi-threaded path.
        synchronized  (servletThreads) {
            return servletThreads.contains(thread);
        }
    }

    /**
     * Check that filter mapping type is true for the current request.
     */
    public static boolean checkFilterDispatcher ( RuntimeFilterMapping mapping,
                                                  DorbevelHttpServletRequest request ) {

            // Error dispatch is recognized by the error status attribute
            if (request.getAttribute("javax.servlet.error.status_code") != null)
                return mapping.doesDispatchError();

            return ( mapping.doesDispatchRequest() && !request.isIncluded() && !request.isForwarded() )
                    || ( mapping.doesDispatchForward() && request.isForwarded() )
                    || ( mapping.doesDispatchInclude() && request.isIncluded() );
    }

    public ByteString getRequestURI() {
        return requestURI;
    }
    
    public ByteString getContextPath() {
        return (application == null) ? null : application.getContextPathByteString();
    }

    public ByteString getServletPath() {
        return servletPath;
    }
    
    public ByteString getPathInfo() {
        return pathInfo;
    }

    public ByteString getQueryString() {
        return queryString;
    }
    
    public void setQueryString(ByteString value) {
        queryString = value;
    }

    public boolean isNamedRequestDispatcher() {
        return m_isNamedDispatcher;
    }

    public int getType() {
        return m_type;
    }

    public ParameterMap getParameters() {
        return m_parameters;
    }
    
    public void setParameters(ParameterMap map) {
        m_parameters = map;
    }

    public boolean isParametersParsed() {
        return m_isParametersParsed;
    }

    public void setParametersParsed(boolean value) {
        m_isParametersParsed = value;
    }

    /**
     * Reset dispatcher instance for reuse.
     */
    public void reset() {
        // Every field is cleared so a pooled dispatcher carries nothing from its last use. The
        // parameter map is reset in place rather than replaced.
        info = null;
        requestURI = null;
        servletPath = null;
        pathInfo = null;
        application = null;
        fileInformation = null;
        requestedFile = null;
        m_isNamedDispatcher = false;
        m_type = 0;
        queryString = null;
        m_parameters.reset(null);
        m_isParametersParsed = false;
    }

    /**
     * Function for retrieving a HTTP request dispatcher.
     *
     * @param context servlet context
     * @return the request dispatcher
     */
    protected static ServletRequestDispatcher getDispatcher
    ( HttpApplication context ) {
        return getDispatcher(context, false);
    }

    /**
     * Function for retrieving a HTTP request dispatcher.
     *
     * @param context servlet context
     * @param named flag if the dispatcher is a named dispatcher or not
     * @return the request dispatcher
     */
    protected static ServletRequestDispatcher getDispatcher
            (HttpApplication context, boolean named) {
        // A null context is rejected before any pooled instance is taken.
        if ( context == null ) {
            throw new NullPointerException();
        }
        // Reuse a pooled dispatcher if one is available
        ServletRequestDispatcher dispatcher = null;
        try {
            // Polling with a zero timeout never waits. A pooled instance gets only application and
            // named set here, and every other field comes from the reset in releaseDispatcher.
            dispatcher = (ServletRequestDispatcher) HttpConnectionListener.dispatcherBuffer.poll(0);
            if (dispatcher != null) {
                dispatcher.application = context;
                dispatcher.m_isNamedDispatcher = named;
            }
            else
                dispatcher = new ServletRequestDispatcher(context, named);
        } catch (InterruptedException ex) {
            dispatcher = new ServletRequestDispatcher(context, named);
        }

        return dispatcher;
    }

    /**
     * Function for releasing a request dispatcher.
     *
     * @param dispatcher the instance to release
     */
    protected static void releaseDispatcher(ServletRequestDispatcher dispatcher) {
        // Put the dispatcher back into the pool
        dispatcher.reset();
        try {
            // Reset runs before offering so no pooled dispatcher keeps its previous target. The
            // zero timeout keeps release from waiting, and an interruption is ignored.
            HttpConnectionListener.dispatcherBuffer.offer(dispatcher, 0);
        } catch (InterruptedException ex) {
        }
    }

}
