package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.DependencyManager;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ListenerDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.server.http.deployment.WARAnnotationParser;
import com.dorbevel.server.http.deployment.WARDependencyManager;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestAttributeListener;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionListener;
import oracle.classloader.PolicyClassLoader;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;

public class HttpApplication
implements HttpSessionContext, ServletContext, ContextContainer,
           JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf,
           Refreshable {

    HttpApplicationConfig config;

    protected ServletContextListener  [] contextListeners;
    protected ServletContextAttributeListener[] contextAttributeListeners;
    protected HttpSessionAttributeListener[] sessionAttributeListeners;
    protected HttpSessionListener     [] sessionListeners;
    protected ServletRequestListener  [] requestListeners;
    protected ServletRequestAttributeListener[] requestAttributeListeners;

    protected List jspTldListenerDescriptors = null;

    /**
     * Keyed by session name (ByteString). Readers lock on this map itself.
     */
    Map sessions =
	new HashMap();

    String name;

    private PolicyClassLoader classLoader;

    private PersistenceUnitManager persistenceUnitManager;

    private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplication.class);    

    private boolean m_processAnnotations;  
 

    public void setPersistenceUnitManager(PersistenceUnitManager pum) {
	this.persistenceUnitManager = pum;
    }
    

    /**
     * Destroy the PersistenceUnitManager
     */  
    protected void destroyPersistenceUnitManager() {
	// The manager is cleared after destroy, so a second call does nothing.
	if (this.getPersistenceUnitManager() != null) {
	    this.getPersistenceUnitManager().destroy();
	    setPersistenceUnitManager(null);
	}
    }    

    public void parseMetaData() throws InstantiationException{
	if(processAnnotations()){
	    // The parsed flag is set only after the parse returns, so a parse that throws is tried
	    // again on the next call.
	    if(!getHttpApplicationDescriptor().getMetadataParsed()){
		WARAnnotationParser wap = new WARAnnotationParser(this);
		wap.parseAnnotations(getAnnotationClassLoader());
		// make sure we don't try to process annotations again.
                getHttpApplicationDescriptor().setMetadataParsed(true);
	    }	    
	}
    }

    /*
     * Checks whether the running JDK supports annotations.
     */
    private boolean isJDK50(){
	try{
	    // getDeclaredAnnotations exists on Class only from Java 5, so a failed lookup returns
	    // false.
	    Class.class.getMethod("getDeclaredAnnotations",null);
	    return true;
	}catch(Exception e){
	    return false;
	}
    }  

    private boolean isWarFull(){
	// With no config this defaults to true.
	if(getConfig() != null){
	    return ((HttpApplicationDescriptor)getConfig()).isWarFull();
	}else{
	    return true;
	}
    }

    /**
     * Returns whether we should process annotations in this war; false otherwise
     */    
    public boolean processAnnotations(){
	return m_processAnnotations;	
    }


    /**
     * Returns the class loader used for annotations processing
     */
    public PolicyClassLoader getAnnotationClassLoader(){
	return classLoader;
    }

    public J2EEContextConfigDelegate getConfigDelegate(){
	return getHttpApplicationDescriptor().getConfigDelegate();
    }

    private void injectResource(Object object) throws RuntimeException{
	try {
	    J2EEContextConfigDelegate ctxConfig = getHttpApplicationDescriptor().getConfigDelegate();
	    // Injection runs only when a config delegate exists. Otherwise the object is left as is,
	    // and no error is raised.
	    if ( ctxConfig != null ) {
		DependencyManager dependencyManager = new WARDependencyManager( ctxConfig,
										object.getClass(), 
										getAnnotationClassLoader() );
		dependencyManager.initialize();
		dependencyManager.resolveDependencies( new InitialContext(), object );
	    }
	} catch ( Exception e ) {
	    m_traceLogger.log(Level.FINE, "Unable to inject resource: " + e.getMessage(), e);
	    throw (RuntimeException) new RuntimeException( "Unable to inject resource to " + object ).initCause( e );
	}
    }


    private void injectListenerResources() {
	// When annotation processing is off, no listener gets injection or a post-construct call.
	if(!processAnnotations())
	    return;

	
	Object listener = null;
	
	// Listener kinds are handled in a fixed order: context, context attribute, session, session
	// attribute, request, request attribute. An object held in more than one array is handled once
	// per array.
	if (null != this.contextListeners) {
	    for (int i = 0; i < this.contextListeners.length; i++) {
		listener = this.contextListeners[i];
                injectListenerResourcesHelper(listener);
	    }
	}
	
	if (null != this.contextAttributeListeners) {
	    for (int i = 0; i < this.contextAttributeListeners.length; i++) {
		listener = this.contextAttributeListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}

	if (null != this.sessionListeners) {
	    for (int i = 0; i < this.sessionListeners.length; i++) {
		listener = this.sessionListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}

	if (null != this.sessionAttributeListeners) {
	    for (int i = 0; i < this.sessionAttributeListeners.length; i++) {
		listener = this.sessionAttributeListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}
	
	if (null != this.requestListeners) {
	    for (int i = 0; i < this.requestListeners.length; i++) {
		listener = this.requestListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}
	
	if (null != this.requestAttributeListeners) {
	    for (int i = 0; i < this.requestAttributeListeners.length; i++) {
		listener = this.requestAttributeListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}	
    }

    private void injectListenerResourcesHelper(Object listener){
	// Resources are injected before the post-construct method runs, so that method can use them.
	injectResource(listener);
	
	// A descriptor from the web application takes priority. The JSP TLD listener descriptors are
	// checked only when it has no match.
	ListenerDescriptor d = getHttpApplicationDescriptor().getListenerDescriptor(listener.getClass());

	// now look in the JSP TLD listener descriptors
	if(d == null)
	    d = getJspTldListenerDescriptor(listener.getClass());
	
	if ( d != null ) {
	    invokeLifecycleMethod( listener, d.getPostConstructMethod());
	}
    }


    private boolean invokeLifecycleMethod( Object pInstance, Method method ) {
	// No configured method counts as success.
	if(method == null)
	    return true;
	
   
	// If access cannot be granted, the trace is printed and the call is still attempted.
	try {
	    // access may not be available for non-public methods
	    method.setAccessible(true);
	} catch (SecurityException ex) {
	    ex.printStackTrace();
	}
	
	return invokeMethod( pInstance, method );
    }


    /**
     * Returns false on any failure instead of throwing, after printing the trace.
     */
    private boolean invokeMethod( Object pInstance, Method method ) {
	
	try {
	    if ( method != null ) {
		method.invoke( pInstance );
	    }
	    return true;
	} catch( IllegalAccessException ex ) {
	    ex.printStackTrace();
	} 
	catch( IllegalArgumentException ex ) {
	    ex.printStackTrace();
	} 
	 catch( InvocationTargetException ex ) {
	    ex.printStackTrace();
	} 
	catch( Exception ex ) {
	    ex.printStackTrace();
	}
	
	return false;
    }	 

    /**
     * Return a JSP listener descriptor for the listener class specified
     *
     */    
    private ListenerDescriptor getJspTldListenerDescriptor(Class listenerClass){
	// Matches on the fully qualified class name. The first match wins, and a null list gives null.
	if(jspTldListenerDescriptors != null){
	    Iterator it = jspTldListenerDescriptors.iterator();
	    for(;it.hasNext();){
		ListenerDescriptor d = (ListenerDescriptor) it.next();
		if(d.getClassName().equals(listenerClass.getName()))
		    return d;
	    }
	}
	return null;
    }


    public List getJspTldListenerDescriptors(){
	return jspTldListenerDescriptors;
    }    


    private HttpApplicationDescriptor getHttpApplicationDescriptor(){
	return (HttpApplicationDescriptor)config;
    }


    /*
     * Resolves the 'pre-destroy' and 'post-construct' methods configured
     * in the descriptor and registers them.
     *
     */ 
    private synchronized void initLifecycleConfig() throws InstantiationException{
	ClassLoader loader = getAnnotationClassLoader();

	String className = null;
	String methodName = null;
	Class clazz = null;
	Method method = null;

	// In this method "config" is the local Properties object, which hides the field of the same
	// name. Each key is a class name and its value is a no-argument method name, so there is at
	// most one method per class.
	Properties config = getHttpApplicationDescriptor().getPreDestroyConfig();
	if(config != null && !config.isEmpty()){	    
	    Enumeration keys = config.keys();
	    while(keys.hasMoreElements()){
		className = (String) keys.nextElement();
		methodName = config.getProperty(className);

		// A failed class load or method lookup stops the whole setup. Pre-destroy entries are
		// handled first, so an error here also skips every post-construct entry.
		try{
		    clazz = loader.loadClass(className);
		    method = com.dorbevel.server.deployment.ClassUtils.getMethod(clazz, methodName, null);
		}catch(Exception e){
		    InstantiationException ie = new InstantiationException("Unable to " + 
								   "initialize <pre-destory> method :" +
								   className + " " + methodName);
		    ie.initCause(e);
		    throw ie;
		}
		if(method == null)
		    throw new InstantiationException("Unable to initialize <pre-destroy> method :" +
						     className + " " + methodName);

		// now set
		WARAnnotationParser.setPreDestroyMethod(getHttpApplicationDescriptor(),
							method,clazz);					    
	    }
	}

	config = getHttpApplicationDescriptor().getPostConstructConfig();
	if(config != null && !config.isEmpty()){	    
	    Enumeration keys = config.keys();
	    while(keys.hasMoreElements()){
		className = (String) keys.nextElement();
		methodName = config.getProperty(className);

		try{
		    clazz = loader.loadClass(className);
		    method = com.dorbevel.server.deployment.ClassUtils.getMethod(clazz, methodName, null);
		}catch(Exception e){
		    InstantiationException ie = new InstantiationException("Unable to " + 
								   "initialize <post-construct> method :" +
								   className + " " + methodName);
		    ie.initCause(e);
		    throw ie;
		}
		if(method == null)
		    throw new InstantiationException("Unable to initialize <post-construct> method :" +
						     className + " " + methodName);

		// now set
		WARAnnotationParser.setPostConstructMethod(getHttpApplicationDescriptor(),
							   method,clazz);					    
	    }
	}	
    }  

    static class MultipartContent {
        private static final String CRLF = "\r\n";
        private File file;
        private List ranges = null;
        private List headers = null;
        private String boundary;
        private byte[] lastBoundary;
        private String contentType;
        private int contentLength;
        private int fileLength;
        private static final int MAXIMUM_BUF_SIZE = 100*1024;
        private static final Random random = new Random();

        public MultipartContent(File file, List ranges, String contentType, int fileLength){
            this.file = file;
            this.ranges = ranges;
            this.contentType = contentType;
            this.fileLength = fileLength;
            
            // The boundary is two random ints in hex, joined together, so it is at most 16 hex
            // characters.
            boundary = Integer.toHexString(random.nextInt())
                + Integer.toHexString(random.nextInt());
        }
        
        public String getBoundary(){
            return boundary;
        }
        
        public String getBoundaryHeader(){
            return "multipart/byteranges; boundary=" + boundary;
        }
        
        /**
         * Must be called at most once and before writeTo, because generateHeaders adds onto
         * contentLength with += and a second run would double it. writeTo generates the headers
         * itself if they are missing, so calling this after writeTo throws.
         */
        public int getContentLength(){
            if (headers != null){
                throw new IllegalStateException("headers are already generated.");
            }
            generateHeaders();
            return contentLength;
        }
        
        private void generateHeaders(){
            byte []headerStringBytes;
            headers = new ArrayList();
            Iterator it = ranges.iterator();
            while (it.hasNext()){
                int headerLength = 0;
                Range r = (Range)it.next();
                int start = r.getStart();
                int end = r.getEnd();
                // The byte count of this header goes into contentLength, so any change to its text
                // also changes the advertised length.
                String headerString = 
                    CRLF + "--" + boundary + CRLF +
                    "Content-Type: " + contentType + CRLF + 
                    "Content-Range: bytes " + 
                    start + '-' +
                    end + '/' +
                    fileLength + CRLF + CRLF;
                headerStringBytes = headerString.getBytes();
                headers.add(headerStringBytes);
                headerLength = headerStringBytes.length;
                contentLength += headerLength + getLength(start,end);
            }
            // The closing delimiter adds two dashes after the boundary and is counted once, after
            // all the ranges.
            lastBoundary = (CRLF + "--" + boundary + "--" +
	                   CRLF).getBytes();
            contentLength += lastBoundary.length;
        }
        
        /**
         * Both ends are inclusive: bytes 0-99 give 100.
         */
        private int getLength(int start, int end){
            return end - start + 1;
        }

        /**
         * Each header in headers is matched to a range by list position, so ranges must not change
         * between header generation and writing.
         */
        public void writeTo(OutputStream out) throws IOException {
            int start, end, length, skipbytes;
            Range r;
            if (headers == null){
                generateHeaders();
            }
            byte []buf = new byte[MAXIMUM_BUF_SIZE];
            
            int privEnd = -1;
            FileInputStream fileIn = new FileInputStream(file);
            try {
                for (int pos = 0; pos < ranges.size(); pos++) {
                    r = (Range)ranges.get(pos);
                    start = r.getStart();
                    end = r.getEnd();
                    
                    length = getLength(start,end);
                    // privEnd is the last byte already read. A range that starts at or before it
                    // cannot be reached by skipping forward, so the stream is reopened and skipped
                    // from offset 0.
                    if ( privEnd >= start ) {
                        // The range starts before the current position:
                        // reopen the file.
                        fileIn.close();
                        fileIn = new FileInputStream(file);
                        // Skip from the beginning of the file up to the bytes to be read.
                        if (start > 0)
                            fileIn.skip(start);
                    } else {
                        // This skips the gap after the previous range. For example, with privEnd
                        // 99 and start 200 it skips 100 bytes (offsets 100 to 199). On the first
                        // range privEnd is -1, so start 0 skips nothing.
                        skipbytes  = start - privEnd - 1;
                        if (skipbytes > 0)
                            fileIn.skip(skipbytes); 
                    }
                    
                    privEnd = end;
                    
                    // write header
                    out.write((byte[] )headers.get(pos));
                    // write content in chunks of at most MAXIMUM_BUF_SIZE
                    while (length > MAXIMUM_BUF_SIZE){
                        fileIn.read(buf);
                        // proxy the read bytes over to the output stream.
                        out.write(buf);
                        length -= MAXIMUM_BUF_SIZE;
                    }
                    // write the remainder
                    fileIn.read(buf,0,length);
                    out.write(buf,0,length);
                }
                // the last boundary
                out.write(lastBoundary);
                out.flush();
            }
            finally{
                if ( fileIn != null )
                    fileIn.close();
            }
        }
    }

    /**
     * A byte range in a file. MultipartContent treats both start and end as inclusive.
     */
    static class Range {
        
        private int start;
        private int end;

        public Range(int start, int end){
            this.start = start;
            this.end = end;
        }
        
        public void setStart(int start){
            this.start = start;
        }
        
        public int getStart(){
            return start;
        }
        
        public void setEnd(int end){
            this.end = end;
        }
        
        public int getEnd(){
            return end;
        }
        
    }

    /**
     * Session service for a single server. Replication and context updates do nothing, and
     * sessions are looked up only in the local map.
     */
    protected class LocalSessionService implements SessionReplicationService {
        public void invalidateSession( ByteString session ) {
        }

        public DorbevelHttpSession createSession(HttpApplication pApplication, ByteString pName, int pMaxInactiveInterval, byte[] hostAddress) {
            DorbevelHttpSession s = new DorbevelHttpSession(pApplication, pName, pName.data, pMaxInactiveInterval);
            s.ip = getSessionIp(hostAddress);
            return s;
        }

        public DorbevelHttpSession getExistingSession(ByteString pName) {
	    Map map = sessions;
            // Locks the same map object that guards other access to sessions.
            synchronized (map) {
                DorbevelHttpSession result = (DorbevelHttpSession) map.get(pName);
                return result;
            }
        }

        public boolean isReplicateServletContext() {
            // The servlet context is never replicated here, and the setter ignores its argument.
            return false;
        }

        public void setReplicateServletContext(boolean pReplicateServletContext) {
            
        }

        public void updateContextRMIValue(String pName) {
            
        }

        public void sendContextValueUpdate(String pKey, Serializable pValue) {
            
        }

        public DorbevelHttpSession read(EJBInputStream pIn) throws IOException, ClassNotFoundException {
            return DorbevelHttpSession.read(pIn, HttpApplication.this);
        }

        public void setSessionLastAccessedTime(ByteString pData, long pTime) {
            
        }

        public void checkSessionTimeouts() {
            // Delegates timeout checks to the application.
            _checkSessionTimeouts();
        }

        public void destroy() {}
    }

    // Responds to notifications from the servlet instances
    // management collection
    class ServletInstancesCollectionModificationListener implements
      CollectionModificationListener {

      public final void notifyRemove(CollectionModificationEvent e) {
        // Removal runs even for synthetic applications, where notifyAdd added nothing.
        String name = e.getKey().toString();
        removeServletMBean(name);
      }
      
      public final void notifyAdd(CollectionModificationEvent e) {
        String name = e.getKey().toString();
        Object obj = e.getValue();
	HttpApplicationDescriptor descriptor =
	    (HttpApplicationDescriptor)config;

	// synthetic applications get no servlet MBeans
	if (descriptor.isSynthetic()) {
	    return;
	}

	// Only ServletInstanceInfo values whose descriptor implements ServletCallBackIf get an MBean.
	if (obj instanceof ServletInstanceInfo) {
	  // only servlet descriptors that are callback interfaces
	  // get an MBean
	  ServletDescriptor servletDesc =
	    ((ServletInstanceInfo)obj).descriptor;

	  if (servletDesc instanceof ServletCallBackIf) {
	    addServletMBean(servletDesc, name);
	  }
	}
      }
    }

    private static class FileQuickStats{
	    public boolean isDirectory;
	    public boolean exists;
	    public long    lastModified;

	    public FileQuickStats() {}
    }
}
