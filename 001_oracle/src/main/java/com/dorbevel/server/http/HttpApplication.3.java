package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.UserManagerConfig;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.HTTPProperties;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import oracle.classloader.PolicyClassLoader;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.management.util.NotifyingMap;

public class HttpApplication implements HttpSessionContext, ServletContext, ContextContainer, JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf, Refreshable
{
  private static boolean disallowAlias = WINDOWS;

  private static final ByteString jspextn = new ByteString(".jsp");
  private static final ByteString jspxextn = new ByteString(".jspx");
  HttpApplicationConfig config;
  protected ServletContextAttributeListener[] contextAttributeListeners;
  protected HttpSessionListener[] sessionListeners;
  protected Application application;
  JspServletInstanceInfo jspServletInstance;
  private String documentRoot;
  private SessionReplicationService replicationService;
  protected String[] virtualDirectory;
  protected String[] realDirectory;
  private Map servletInstancesLock = new ConcurrentReaderHashMap();
  private Map servletInstances = new NotifyingMap(servletInstancesLock);
  Map sessions = new HashMap();
  HttpSite site;
  Map attributes = new HashMap();
  ServletInstanceInfo[] sessionTracker;
  protected Map initParameters;
  private byte[] sessionCookiePrefix;
  private File temporaryDirectory;
  protected UserManager userManager;
  private PolicyClassLoader classLoader;
  private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplication.class);

  private String getRealPath(String path, boolean checkCache)
  {
    if (path.startsWith("/.."))
      return null;

    if (virtualDirectory != null)
      for (int i = 0; i < virtualDirectory.length; ++i)
      {
        if (path.startsWith(virtualDirectory[i]) && (path.length() == virtualDirectory[i].length() || (path.charAt(virtualDirectory[i].length()) == '/')))
          return realDirectory[i].concat(path.substring(virtualDirectory[i].length()).replace('/', File.separatorChar));
      }

    if (documentRoot != null && isLegalFileSystemPath(path, checkCache))
    {
      path = (path.length() > 0 && documentRoot.length() > 0 && !path.startsWith("/") && !documentRoot.endsWith("/"))?"/".concat(path):path;
      return documentRoot.concat(path.replace('/', File.separatorChar));
    }

    return null;
  }

  // ServletContext methods
  public String getServerInfo()
  {
    return ApplicationServer.INFO;
  }

  public void setAttribute(String name, Object value)
  {
    Object previous = null;
    synchronized (attributes)
    {
      if ((previous = attributes.put(name, value)) != null)
      {
        if (contextAttributeListeners != null)
          for (int i = 0; i < contextAttributeListeners.length; ++i)
            contextAttributeListeners[i].attributeReplaced(new ServletContextAttributeEvent(this, name, previous));
      }
      else if (contextAttributeListeners != null)
        for (int i = 0; i < contextAttributeListeners.length; ++i)
          contextAttributeListeners[i].attributeAdded(new ServletContextAttributeEvent(this, name, value));
    }

    if (replicationService.isReplicateServletContext())
    {
      if (value instanceof Serializable)
        replicationService.sendContextValueUpdate(name, (Serializable) value);

      replicationService.updateContextRMIValue(name);
    }
  }

  void setAttributeSilently(String name, Object value)
  {
    synchronized (attributes)
    {
      attributes.put(name, value);
    }
  }

  public Object getAttribute(String name)
  {
    if (name.equals("user.manager"))
    {
      try
      {
        return UserManagerConfig.ultimate(userManager);
      } catch (InstantiationException e)
      {
        return null;
      }
    }

    if (name.startsWith("orion."))
    {
      if (name.equals("orion.application"))
        return application;
    }

    if (name.equals("javax.servlet.context.tempdir"))
    {
      if (temporaryDirectory == null)
      {
        temporaryDirectory = config.getTemporaryDirectory();
        if (!temporaryDirectory.exists())
          temporaryDirectory.mkdir();
      }

      return temporaryDirectory;
    }

    synchronized (attributes)
    {
      return attributes.get(name);
    }
  }

  public void removeAttribute(String name)
  {
    synchronized (attributes)
    {
      Object value = attributes.remove(name);

      if (contextAttributeListeners != null && value != null)
        for (int i = 0; i < contextAttributeListeners.length; ++i)
          contextAttributeListeners[i].attributeRemoved(new ServletContextAttributeEvent(this, name, value));
    }

    if (replicationService.isReplicateServletContext())
      replicationService.sendContextValueUpdate(name, null);
  }

  void removeAttributeSilently(String name)
  {
    synchronized (attributes)
    {
      attributes.remove(name);
    }
  }

  public synchronized Enumeration getAttributeNames()
  {
    synchronized (attributes)
    {
      return Collections.enumeration(attributes.keySet());
    }
  }

  protected User tryFindUser(ByteString id)
  {
    return site.findTheSessionUser(id, this);
  }

  protected void createSession(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response, ByteString requestedId, boolean useSSLSession, ByteString summittedSessionId)
  {
    createSession(request, response, requestedId, useSSLSession, summittedSessionId, true);
  }

  protected void createSession(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response, ByteString requestedId, boolean useSSLSession, ByteString submittedSessionId, boolean executeListeners)
  {
    ByteString id = null;
    DorbevelHttpSession session = null;

    synchronized (sessions)
    {
      id = getSessionId(request, requestedId);

      session = createSession(id, request.socket.getInetAddress().getAddress());

      request.session = session;

      if (HTTPProperties.getHttpSessionDebug() && m_traceLogger.isLoggable(Level.FINE))
      {
        m_traceLogger.log(Level.FINE, "Created session with id '" + id + "' at " + new Date(session.getCreationTime())
                                      + ", secureRequest: " + request.isSecure());
      }

      if (config.getSendSessionCookie() && !useSSLSession)
      {
        response.sessionCookiePrefix = sessionCookiePrefix;
        response.sessionCookieValue = id.data;
      }

      sessions.put(id, session);
    }

    if (HTTPProperties.getOracleAuthorizationShare()) session.user = tryFindUser(id);

    if (executeListeners && sessionListeners != null)
    {
      HttpSessionListener[] listeners = sessionListeners;
      for (int i = 0; i < listeners.length; ++i)
        listeners[i].sessionCreated(new HttpSessionEvent(session));
    }

    if (sessionTracker != null)
      for (int i = 0; i < sessionTracker.length; ++i)
      {
        try
        {
          if (sessionTracker[i].autoReload && (sessionTracker[i].invalidated || (sessionTracker[i].file != null && (sessionTracker[i].file.lastModified() > sessionTracker[i].binaryLastModified || sessionTracker[i].sourceFile != null && sessionTracker[i].sourceFile.lastModified() > sessionTracker[i].sourceLastModified))))
          {
            flushServlet(sessionTracker[i].name, true);
            sessionTracker[i] = findServlet(sessionTracker[i].name);
          }

          try
          {
            sessionTracker[i].servlet.service(request, response);

            if (executeListeners && sessionTracker[i].servlet instanceof HttpSessionBindingListener)
              session.putValue(i == 0?"sessionTracker":"sessionTracker" + i, sessionTracker[i].servlet);
          } catch (Throwable t)
          {
            log("Error in " + sessionTracker[i].name, t, request);
          }
        } catch (ServletException e)
        {
          log("Error calling SessionTracker", e);
        }
      }
  }

  private DorbevelHttpSession createSession(ByteString id, byte[] address)
  {
    return replicationService.createSession(this, id, config.getSessionTimeout(), null);
  }

  public static int getSessionIp(byte[] address)
  {
    return address == null?0:(address[0] << 24) + ((address[1] << 16) & 0x00FF0000) + ((address[2] << 8) & 0x0000FF00) + ((address[3]) & 0x000000FF);
  }

  private ByteString getSessionId(DorbevelHttpServletRequest request, ByteString requestedId)
  {
    if (request.isSecure() && requestedId != null && sessions.get(requestedId) != null)
      requestedId = null;

    ByteString id;
    if (requestedId == null)
    {
      do
      {
        byte[] idByte = DorbevelHttpSession.encodeSession(site.cookieSuffix);
        id = new ByteString(idByte);
      } while (sessions.get(id) != null);
    } else
    {
      byte[] idByte = requestedId.getBytes(true);
      id = requestedId;
      id.offset = 0;
      id.length = idByte.length;
      id.data = idByte;
    }

    return id;
  }

  public JSPBeanInfo getBean(String implementationType, String type, List prefixes)
  {
    JSPBeanInfo info = new JSPBeanInfo();
    info.application = this;

    // we need to handle primitive types too
    if (implementationType == null && type != null)
    {
      if (type.equals("int"))
        info.type = int.class;
      else if (type.equals("long"))
        info.type = long.class;
      else if (type.equals("float"))
        info.type = float.class;
      else if (type.equals("double"))
        info.type = double.class;
      else if (type.equals("boolean"))
        info.type = boolean.class;
      else if (type.equals("byte"))
        info.type = byte.class;
      else if (type.equals("char"))
        info.type = char.class;
      else if (type.equals("short"))
        info.type = short.class;

      if (info.type != null) return info;
    }

    try
    {
      if (implementationType != null)
      {
        try
        {
          info.implementationType = implementationType.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(implementationType), classLoader):Class.forName(implementationType, true, classLoader);
        } catch (ClassNotFoundException e)
        {
          // Wildcard for prefix
          if (prefixes != null && implementationType.indexOf('.') < 0)
            for (int i = 0; i < prefixes.size(); ++i)
              try
              {
                String prefix = (String) prefixes.get(i);

                if (prefix.endsWith(".*"))
                {
                  String searchName = prefix.substring(0, prefix.length() - 1).concat(implementationType);
                  info.implementationType = searchName.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(searchName), classLoader):Class.forName(searchName, true, classLoader);
                  implementationType = searchName;
                  break;
                }
              } catch (ClassNotFoundException cnfe)
              {
              }

          if (info.implementationType == null)
            throw e;
        }
      }

      try
      {
        info.type = type.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(type), classLoader):Class.forName(type, true, classLoader);
      } catch (ClassNotFoundException e)
      {
        if (prefixes != null && type.indexOf('.') < 0)
        {
          for (int i = 0; i < prefixes.size(); ++i)
            try
            {
              String prefix = (String) prefixes.get(i);

              if (prefix.endsWith(".*"))
              {
                String searchName = prefix.substring(0, prefix.length() - 1).concat(type);
                info.type = searchName.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(searchName), classLoader):Class.forName(searchName, true, classLoader);
                type = searchName;
                break;
              }

            } catch (ClassNotFoundException cnfe)
            {
            }
        }

        if (info.type == null)
          throw e;
      }

      if (info.implementationType == null)
        info.implementationType = info.type;

      if (implementationType != null)
        info.file = getClassFile(info.implementationType, false);
      else
        info.file = getClassFile(info.type, false);

      if (info.file != null)
      {
        info.lastModified = info.file.lastModified();

        if (implementationType != null)
          info.sourceFile = getClassFile(info.implementationType, true);
        else
          info.sourceFile = getClassFile(info.type, true);

        if (info.sourceFile != null)
          info.sourceLastModified = info.sourceFile.lastModified();
      } else
        info.lastModified = -1;

      return info;
    } catch (ClassNotFoundException e)
    {
      // try prefixing with java.lang
      if (implementationType != null && implementationType.indexOf('.') < 0)
        return getBean("java.lang." + implementationType, type, prefixes);

      // try prefixing with java.lang
      if (type != null && type.indexOf('.') < 0)
        return getBean(implementationType, "java.lang." + type, prefixes);

      return null;
    }
  }

  public String getInitParameter(String name)
  {
    if (initParameters == null)
      return null;
    else
      return (String) initParameters.get(name);
  }

  public RequestDispatcher getNamedDispatcher(String name)
  {
    return getNamedDispatcher(new ByteString(name));
  }

  public RequestDispatcher getNamedDispatcher(ByteString servletName)
  {
    ServletRequestDispatcher dispatcher = new ServletRequestDispatcher(this, true);
    ByteString query = null;

    int index = servletName.indexOf('?');

    if (index >= 0)
    {
      query = servletName.substring(index + 1, servletName.length());
      servletName = servletName.substring(0, index);
    }

    dispatcher.requestURI = getServletDir().concat(servletName);

    dispatcher.servletPath = dispatcher.requestURI;

    try
    {
      ServletInstanceInfo info = findServlet(servletName);

      if (info == null)
        return null;

      dispatcher.info = info;

      if (info.application != null)
        dispatcher.setApplication(info.application);

      dispatcher.setQueryString(query);
      return dispatcher;
    } catch (ServletException e)
    {
      return null;
    }
  }

  private ServletInstanceInfo loadServlet(ByteString name, boolean createServletDispatcher) throws ClassNotFoundException, ServletException, IOException, JSPCompilationException
  {
    ThreadState state = ThreadState.getInheritableCurrentState();

    ServletDescriptor descriptor = config.getJSPDescriptor(name.toString());

    if (descriptor != null)
      return loadJspServlet(state, name, descriptor);

    descriptor = config.getServletDescriptor(name.toString(), createServletDispatcher);

    if (descriptor == null)
      return null;

    boolean shared = descriptor.isShared();
    String classNameString = descriptor.getClassName();
    ByteString className;

    // if there is no class name, use the name
    if (classNameString == null)
      className = name;
    else
      className = application.getServer().byteStringCache.getByteString(classNameString);

    className = className.trim();
    Class servletClass = null;

    if (shared)
    {
      ServletInstanceInfo info = site.server.getSharedServlet(name);

      if (info != null)
        return info;
    }

    boolean isJsp = className.toString().indexOf("JspServlet") != -1;

    ServletInstanceInfo info;

    if (isJsp)
    {
      jspServletInstance = new JspServletInstanceInfo(this);
      info = jspServletInstance;
    } else
      info = new ServletInstanceInfo(this);

    info.descriptor = descriptor;
    info.shared = shared;
    info.name = (ByteString) name.clone();

    // notify that a non-JSP servlet is being initialized
    if (className != null && !isJsp)
    {
      Notifier notifier = Notifier.getNotifier();
      if (notifier != null)
        try
        {
          String[] params = {className.toString(), config.getName()};
          notifier.sendNotification("INITIALIZING_SERVLET_FOR_WEB_APP", params);
        } catch (Throwable t)
        {
        }
    }

    try
    {
      info.type = servletClass = Class.forName(className.toString(), true, classLoader);
    } catch (NoClassDefFoundError e)
    {
      if (disallowAlias)
        throw new ClassNotFoundException();

      throw e;
    }

    info.file = getClassFile(servletClass, false);

    if (info.file != null)
    {
      info.binaryLastModified = info.file.lastModified();
      info.sourceFile = getClassFile(servletClass, true);

      if (info.sourceFile != null)
        info.sourceLastModified = info.sourceFile.lastModified();
      else
        info.sourceLastModified = -1;
    } else
    {
      info.binaryLastModified = -1;
      info.sourceLastModified = -1;
    }

    try
    {
      Object servletInstance = servletClass.newInstance();

      if (servletInstance instanceof Servlet)
        info.servlet = (Servlet) servletInstance;
      else
        throw new ServletException(className.toString() + " does not implement Servlet.");
    } catch (Exception e)
    {
      throw new ServletException("Error instantiating servlet", e);
    }

    // this is a JSP so populate the jsp instance info as well
    if (isJsp)
      jspServletInstance.initializeJsp();

    info.config = new DorbevelServletConfig(this, descriptor.getInitParameters(), info.name);
    info.autoReload = descriptor.getAutoReload();

    info.runAsRoleName = descriptor.getRunAsRoleName();


    /* Servlet resource injection and lifecycle method invocation */

    ContextContainer previousContextContainer = state.contextContainer;

    ApplicationServerThread thread = ThreadState.getInheritableCurrentState().getApplicationServerThread();
    ServletInstanceInfo thrdPrvSrvltInfo = thread.servletInfo;
    thread.servletInfo = info;

    try
    {
      state.contextContainer = this;

      // invoke relevant injection methods
      this.injectResource(info.servlet);

      boolean inv = invokeLifecycleMethod(info.servlet, descriptor.getPostConstructMethod());

      if(!inv)
        throw new ServletException("@PostConstruct method invocation failed. Servlet will NOT be put into service.");

      info.servlet.init(info.config);
    } finally
    {
      thread.servletInfo = thrdPrvSrvltInfo;
      state.contextContainer = previousContextContainer;
    }

    if (info.servlet instanceof SingleThreadModel)
      info.singleThreaded = true;

    if (shared)
      site.server.putSharedServlet(name, info);

    return info;
  }

  private ServletInstanceInfo loadJspServlet(ThreadState state, ByteString name, ServletDescriptor descriptor) throws ClassNotFoundException, ServletException, IOException, JSPCompilationException
  {
    JspInterface ojsp = null;

    // ojsp is not null if this servlet is for JSP file
    if (jspServletInstance != null)
      ojsp = jspServletInstance.jsp;

    if (ojsp != null)
    {
      return getOjspJspFileServletInst(state, ojsp, name, descriptor);
    }
    else
    {
      getJSP(application.getServer().byteStringCache.getByteString(descriptor.getJSPPage()));
      ServletInstanceInfo info;

      synchronized (servletInstancesLock)
      {
        info = (ServletInstanceInfo) servletInstances.get(application.getServer().byteStringCache.getByteString(descriptor.getName()));
      }
      return info;
    }
  }

  private boolean isJspExtension(ByteString servletPath)
  {
    if (!servletPath.endsWith(jspextn) && !servletPath.endsWith(jspxextn))
      return false;
    return true;
  }

  ServletInstanceInfo getOjspJspFileServletInst(ThreadState state, JspInterface ojsp, ByteString name, ServletDescriptor descriptor) throws ClassNotFoundException, ServletException, IOException
  {
    ServletInstanceInfo info;
    boolean shared = descriptor.isShared();
    Class jspClass = ojsp.getJspClass(null, descriptor.getJSPPage());
    String className = jspClass.getName();

    if (shared)
    {
      info = (JspServletInstanceInfo) site.server.getSharedServlet(name);

      if (info != null)
        return info;
    }

    info = new JspServletInstanceInfo(this);

    info.descriptor = descriptor;
    info.shared = shared;
    info.name = (ByteString) name.clone();
    info.type = jspClass;
    info.file = ojsp.getJspClassFile(null, descriptor.getJSPPage());

    if (info.file != null)
      info.binaryLastModified = info.file.lastModified();

    info.sourceFile = getJspSrcFile(descriptor.getJSPPage());

    if (info.sourceFile != null)
      info.sourceLastModified = info.sourceFile.lastModified();

    try
    {
      info.servlet = (Servlet) jspClass.newInstance();
    } catch (ClassCastException e)
    {
      throw new ClassNotFoundException(className.toString() + " does not implement Servlet", e);
    } catch (Exception e)
    {
      throw new ClassNotFoundException(className.toString(), e);
    }

    info.config = new DorbevelServletConfig(this, descriptor.getInitParameters(), info.name);
    info.autoReload = descriptor.getAutoReload();
    info.runAsRoleName = descriptor.getRunAsRoleName();

    // set this application as the context container while the servlet is initialized
    ContextContainer previousContextContainer = state.contextContainer;

    ApplicationServerThread thread = ThreadState.getInheritableCurrentState().getApplicationServerThread();
    ServletInstanceInfo thrdPrvSrvltInfo = thread.servletInfo;
    thread.servletInfo = info;

    try
    {
      state.contextContainer = this;
      info.servlet.init(info.config);
    } finally
    {
      thread.servletInfo = thrdPrvSrvltInfo;
      state.contextContainer = previousContextContainer;
    }

    if (shared)
      site.server.putSharedServlet(name, info);

    if (info.servlet instanceof SingleThreadModel)
      info.singleThreaded = true;

    setJspFileServletInstanceInfo(descriptor.getJSPPage(), info);
    return info;
  }
}
