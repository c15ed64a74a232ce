package com.dorbevel.server.http;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.io.IOUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.ejb.EJBOutputStream;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ListenerDescriptor;
import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.StringUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionContext;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;

public class HttpApplication
  implements HttpSessionContext, ServletContext, ContextContainer, JSPPageCompilationContext, AttributeContainer, ApplicationComponentCallBackIf, Refreshable
{
  private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplication.class);
  private String classPathCache;
  HttpApplicationConfig config;
  protected List jspTldListenerDescriptors = null;
  protected int responseBufferSize = 2048;
  protected Application application;
  protected String defaultCharSet;
  protected File jspCacheFile;
  protected ServletMapping[] servletMappings = new ServletMapping[0];
  private SessionReplicationService replicationService;
  ByteString[] defaultDocument;
  protected long lastModifiedCheckExpires;
  Map sessions = new HashMap();
  HttpSite site;
  String name;
  Map attributes = new HashMap();
  private PolicyClassLoader classLoader;
  protected boolean directoryBrowsingAllowed;
  private int httpApplicationState = 1;
  private SynchronizedInt httpReqCount = new SynchronizedInt(0);

  private NounIntf noun;
  private PhaseEventIntf resolveServletPhase;
  protected NounIntf webNoun;
  protected NounIntf servletsNoun;
  PhaseEventIntf processRequestPhase;
  PhaseEventIntf contextProcessRequestPhase;
  PhaseEventIntf resolveContextPhase;
  PhaseEventIntf parseRequestPhase;
  PhaseEventIntf sessionActivationPhase;

  private PersistenceUnitManager persistenceUnitManager;

  /**
   * Restores what writeState wrote, in the same order: version, session count, the sessions, a
   * flag, then attribute entries if the flag is true. Anything but version 1 is rejected before
   * any session is read.
   */
  public void readState(InputStream basicIn)
    throws IOException, ClassNotFoundException
  {
    if (HTTPProperties.getHttpClusterDebug())
      m_traceLogger.log(Level.FINE, "HttpApplication.readState()");
    Map sessions = this.sessions;
    int version = IOUtils.readCompressedInt(basicIn);
    if (version != 1) {
      throw new IOException("Incompatible serialization format, the most common reasons for this is either due to a corrupt persistence file or due to a server software upgrade, if it's due to an upgrade then it is natural and will only happen once per major upgrade");
    }

    ClassLoader stateLoader = this.classLoader;
    EJBInputStream in = new EJBInputStream(basicIn, stateLoader);
    in.setContext(this.application.getContext());
    in.setHttpApplication(this);

    synchronized (sessions) {
      int count = IOUtils.readCompressedInt(basicIn);
      if (HTTPProperties.getHttpClusterDebug()) {
        m_traceLogger.log(Level.FINE, "Restoring " + count + " sessions...");
      }
      for (int i = 0; i < count; ++i)
        try {
          // A session whose class cannot be loaded is logged and skipped, and the loop goes on to
          // the next one. An IOException ends the restore, but sessions already put in the map
          // stay there.
          DorbevelHttpSession session = this.replicationService.read(in);

          if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Imported session '" + session.id + "'");
          }
          sessions.put(session.id, session);
        } catch (ClassNotFoundException e) {
          if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Class not found while importing session:" + e, e);
          }
          this.application.log("Caught exception while importing session:" + e);
        } catch (IOException e) {
          if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Caught exception while importing session:" + e, e);
          }
          this.application.log("Caught exception while importing session:" + e);
          throw e;
        }
      if (HTTPProperties.getHttpClusterDebug()) {
        m_traceLogger.log(Level.FINE, "End of Session stream");
      }

      // The flag mirrors getReplicateServletContext() on the writing side. When it is false, no
      // entry stream follows.
      if (in.readBoolean()) {
        synchronized (this.attributes) {
          readEntries(in, this.attributes);
        }
      }
    }
    in.close();
  }

  /**
   * entries is a flat key/value array, and entryCount counts array slots rather than pairs. For
   * example, entryCount 4 writes entries[0]/[1] and entries[2]/[3]. Keys must be Strings. Unlike
   * the Map overload, no end marker is written.
   */
  public static void writeEntries(ObjectOutputStream out, int entryCount, Object[] entries)
    throws IOException
  {
    for (int i = 0; i < entryCount; i += 2)
      writeEntry(out, (String)entries[i], entries[(i + 1)]);
  }

  /**
   * The session map stays locked while every session is written, so the count written matches the
   * number of sessions that follow.
   */
  public void writeState(OutputStream basicOut)
    throws IOException
  {
    if (HTTPProperties.getHttpClusterDebug()) {
      m_traceLogger.log(Level.FINE, "Persisting state");
    }
    IOUtils.writeCompressedInt(basicOut, 1);
    Map sessions = this.sessions;
    EJBOutputStream out = new EJBOutputStream(basicOut);
    synchronized (sessions) {
      int count = sessions.size();

      if (HTTPProperties.getHttpClusterDebug()) {
        m_traceLogger.log(Level.FINE, "Storing " + count + " sessions...");
      }
      IOUtils.writeCompressedInt(basicOut, count);
      Iterator iterator = sessions.values().iterator();
      while (iterator.hasNext()) {
        DorbevelHttpSession session = (DorbevelHttpSession)iterator.next();
        session.write(out);
        if (HTTPProperties.getHttpClusterDebug())
          m_traceLogger.log(Level.FINE, "Wrote session '" + session.id + "'");
      }
      // readState reads this boolean to decide whether attribute entries follow.
      if (this.config.getReplicateServletContext()) {
        out.writeBoolean(true);
        writeEntries(out, this.attributes);
      } else {
        out.writeBoolean(false);
      }
    }

    out.close();
  }

  /**
   * Writes every entry of the map, then the end marker. Values that writeEntry refuses are dropped
   * without notice, and a non-String key throws ClassCastException.
   */
  public static void writeEntries(ObjectOutputStream out, Map map) throws IOException {
    synchronized (map) {
      Iterator iterator = map.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();

        Object key = entry.getKey();
        Object value = entry.getValue();

        writeEntry(out, (String)key, value);
      }

      // end-of-entries marker
      out.write(3);
    }
  }

  /**
   * Only Serializable, byte[] and Remote values are written, each preceded by tag 1. Any other
   * value produces no bytes at all, so the reader never sees that name.
   */
  public static void writeEntry(ObjectOutputStream out, String name, Object value)
    throws IOException
  {
    if (((value instanceof Serializable)) || ((value instanceof byte[])) || ((value instanceof Remote))) {
      out.write(1);
      out.writeUTF(name);
      IOUtils.writeSimpleObject(out, value);
    }
  }

  /**
   * Reads tagged entries until any byte other than 1 is read, which covers the 3 end marker and -1
   * at end of stream. An attribute whose class cannot be loaded is logged and left out of the map.
   */
  public void readEntries(ObjectInputStream in, Map map) throws IOException {
    while (true) {
      switch (in.read()) {
      case 1:
        String name = in.readUTF();
        try {
          map.put(name, IOUtils.readSimpleObject(in));
        } catch (ClassNotFoundException e) {
          this.application.log("Error deserializing attribute", e);
        }
        break;
      default:
        return;
      }
    }
  }

  public String getClasspath()
  {
    return getClassPath();
  }

  public String getClassPath()
  {
    // Computed once from the class loader and never reset here.
    if (this.classPathCache == null) {
      this.classPathCache = ClassLoaderQuery.getClassPath(this.classLoader);
    }
    return this.classPathCache;
  }

  public String toString()
  {
    return (this.config == null ? "uninitialized" : this.config.getName()) + " web-app";
  }

  public Context getAssemblyContext() {
    return this.config.getContext();
  }

  public String getDefaultCharSet()
  {
    return this.defaultCharSet;
  }

  public File getJSPCacheFile()
  {
    return this.jspCacheFile;
  }

  public LinkedCompiler getCompiler() throws InstantiationException
  {
    return this.site.server.getApplicationServer().getCompiler();
  }

  public URL getArchiveURL() {
    return this.config.getURL();
  }

  public String getServletContextName() {
    return this.config.getDisplayNameOnly();
  }

  public String getName()
  {
    return this.application.getConfig().getName();
  }

  public ServletMapping[] getServletMappings() {
    return this.servletMappings;
  }

  /**
   * Created lazily. On failure this returns null, and the next call tries again.
   */
  public PhaseEventIntf getResolveServletMetric() {
    if (this.resolveServletPhase == null)
      try {
        this.resolveServletPhase = ApplicationServer.phaseEventFactory().create(getNoun(), "resolveServlet", "oc4j_context");
        this.resolveServletPhase.deriveMetric(511);
      } catch (Exception e) {
        getApplication().log("Unable to create phase sensor", e);
      }

    return this.resolveServletPhase;
  }

  public NounIntf getNoun()
  {
    // Besides the noun, this also creates sessionActivationPhase. If creation throws, noun stays
    // null and is retried on the next call.
    if (this.noun == null) {
      NounIntf parent = getWebNoun();
      try {
        this.noun = ApplicationServer.nounFactory().create(parent, getWebAppName(), "oc4j_context");
        this.sessionActivationPhase = ApplicationServer.phaseEventFactory().create(this.noun, "sessionActivation", "oc4j_context");
        this.sessionActivationPhase.deriveMetric(511);
      } catch (Throwable t) {
        log("*** failed to create context noun", t);
      }
    }

    return this.noun;
  }

  public NounIntf getWebNoun() {
    if (this.webNoun == null) {
      NounIntf parent = this.application.getApplicationNoun();
      try {
        this.webNoun = ApplicationServer.nounFactory().create(parent, "WEBs", "oc4j_web_module");
      } catch (Throwable t) {
        log("*** failed to create WEBs noun", t);
      }

    }

    return this.webNoun;
  }

  public NounIntf getServletsNoun() {
    if (this.servletsNoun == null) {
      // parent is null if getNoun failed.
      NounIntf parent = getNoun();
      try {
        this.servletsNoun = ApplicationServer.nounFactory().create(parent, "SERVLETs", "");
      } catch (Throwable t) {
        log("*** failed to create WEBs noun", t);
      }

    }

    return this.servletsNoun;
  }

  public PhaseEventIntf getParseRequestMetric() {
    // Failures are swallowed without logging, so callers can get null.
    if (this.parseRequestPhase == null) {
      try {
        this.parseRequestPhase = ApplicationServer.phaseEventFactory().create(getWebNoun(), "parseRequest", "service_metric");

        this.parseRequestPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.parseRequestPhase;
  }

  public PhaseEventIntf getResolveContextMetric() {
    if (this.resolveContextPhase == null) {
      try {
        this.resolveContextPhase = ApplicationServer.phaseEventFactory().create(getWebNoun(), "resolveContext", "service_metric");

        this.resolveContextPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.resolveContextPhase;
  }

  public PhaseEventIntf getProcessRequestMetric() {
    if (this.processRequestPhase == null) {
      try {
        this.processRequestPhase = ApplicationServer.phaseEventFactory().create(getWebNoun(), "processRequest", "service_metric");

        this.processRequestPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.processRequestPhase;
  }

  public PhaseEventIntf getContextProcessRequestMetric() {
    if (this.contextProcessRequestPhase == null) {
      try {
        this.contextProcessRequestPhase = ApplicationServer.phaseEventFactory().create(getNoun(), "processRequest", "oc4j_context");

        this.contextProcessRequestPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.contextProcessRequestPhase;
  }

  /**
   * Returns null for a null or empty path, and throws if the path does not start with '/'. A
   * trailing '*' lists the entries of that directory whose names start with the text before it.
   * Subdirectories get a trailing '/'. Nothing matched gives null, while an unresolvable path
   * gives an empty set.
   */
  public Set getResourcePaths(String path)
  {
    if ((path == null) || (path.length() == 0)) {
      return null;
    }
    if (!(path.startsWith("/"))) {
      throw new IllegalArgumentException("Partial path must start with a /");
    }

    Set set = null;
    boolean wildcard = false;

    if (path.charAt(path.length() - 1) == '*') {
      wildcard = true;
      path = path.substring(0, path.length() - 1);
    }

    String realPath = getRealPath(path);
    if (realPath == null) {
      return Collections.EMPTY_SET;
    }
    // Lets the '/' searches below also work on platforms with a different separator.
    realPath = realPath.replace(File.separatorChar, '/');

    if (wildcard) {
      path = path + "*";
      realPath = realPath + "*";
    }

    File dir = (wildcard) ? null : new File(realPath);

    if ((dir != null) && ((path.endsWith("/")) || (dir.isDirectory()))) {
      File[] files = dir.listFiles();
      if (files != null)
      {
        if (!(path.endsWith("/"))) {
          path = path + "/";
        }

        // An empty directory leaves set null.
        if (files.length > 0) {
          set = new HashSet();
        }
        for (int i = 0; i < files.length; ++i)
          if (files[i].isDirectory()) {
            set.add(path + files[i].getName() + '/');
          }
          else
            set.add(path + files[i].getName());
      }
    }
    else
    {
      int idx;
      if (wildcard) {
        idx = realPath.lastIndexOf("/");

        String dirPath = realPath.substring(0, idx + 1);

        String partialFileName = realPath.substring(idx + 1);
        if (partialFileName.endsWith("*")) {
          partialFileName = partialFileName.substring(0, partialFileName.length() - 1);
        }

        dir = new File(dirPath);
        if ((!(dir.exists())) || (!(dir.isDirectory()))) {
          return set;
        }

        File[] files = dir.listFiles();
        if (files == null) {
          return set;
        }

        // count the slashes in the requested path to trim the real directory path accordingly
        int slashOccurence = 0;
        int pathLength = path.length();
        int x = 0;
        while ((x < pathLength) && ((idx = path.indexOf("/", x)) >= 0)) {
          slashOccurence++;
          x = idx + 1;
        }

        // Walks back as many '/' as the request path holds, keeping only that tail of the real
        // directory. Example: path "/img/lo*" has 2 slashes, and dirPath "/srv/app/img/" becomes
        // "/img/", so entries come back as "/img/logo.png".
        if (slashOccurence > 0)
        {
          idx = 0;
          x = dirPath.length() - 1;
          while ((slashOccurence > 0) && ((idx = dirPath.lastIndexOf("/", x)) >= 0))
          {
            slashOccurence--;
            x = idx - 1;
          }

          // If the walk reaches index 0, the full real path is kept.
          if (idx > 0) {
            dirPath = dirPath.substring(idx);
          }
        }

        String fileName = null;

        for (int i = 0; i < files.length; ++i) {
          fileName = files[i].getName();

          if (fileName.startsWith(partialFileName)) {
            if (set == null) {
              set = new HashSet();
            }
            if (files[i].isDirectory()) {
              set.add(dirPath + fileName + '/');
            }
            else {
              set.add(dirPath + fileName);
            }
          }
        }
      }
    }

    return set;
  }

  public Map getAttributes()
  {
    return null;
  }

  private String getWebAppName()
  {
    return getConfig().getName();
  }

  /**
   * Returns a fresh list on every call. jspTldListenerDescriptors is filled only on the first
   * call, and later calls do not update it.
   */
  private List getTldListenerDescriptors(List tldListeners)
  {
    List tldListenerClasses = new ArrayList();

    for (int i = 0; i < tldListeners.size(); ++i) {
      tldListenerClasses.add(new ListenerDescriptor((String)tldListeners.get(i)));
    }

    if (this.jspTldListenerDescriptors == null) {
      this.jspTldListenerDescriptors = new ArrayList();
      for (int i = 0; i < tldListeners.size(); ++i) {
        this.jspTldListenerDescriptors.add(new ListenerDescriptor((String)tldListeners.get(i)));
      }
    }

    return tldListenerClasses;
  }

  /**
   * Removes "//", "/./" and "/segment/../" from the path. Example: "/a/./b//c/../d" becomes
   * "/a/b/d".
   */
  public static String collapseParentDirs(String location)
  {
    int pos = 0;

    while (pos < location.length()) {
      if (location.charAt(pos) == '/')
      {
        int prevSegmentStart;
        if ((pos > 0) && (location.charAt(pos - 1) == '/'))
        {
          location = location.substring(0, pos - 1) + location.substring(pos, location.length());
        }
        else if ((pos > 1) && (location.charAt(pos - 1) == '.') && (location.charAt(pos - 2) == '/'))
        {
          location = location.substring(0, pos - 2) + location.substring(pos, location.length());

          // Steps back one so the '/' now at pos is examined again.
          --pos;
        } else if ((pos > 3) && (location.charAt(pos - 1) == '.') && (location.charAt(pos - 2) == '.') && (location.charAt(pos - 3) == '/'))
        {
          // Scans back to the '/' that starts the previous segment, or to index 0.
          for (prevSegmentStart = pos - 4; (prevSegmentStart > 0) && (location.charAt(prevSegmentStart) != '/'); --prevSegmentStart);
          // A distance of 6 with ".." there means the previous segment is itself "..", which is
          // kept. Collapsing it would drop a real parent reference.
          if ((pos - prevSegmentStart != 6) || (location.charAt(prevSegmentStart + 1) != '.') || (location.charAt(prevSegmentStart + 2) != '.'))
          {
            location = location.substring(0, prevSegmentStart) + location.substring(pos, location.length());

            // Resumes at the joined '/' so chained ".." segments collapse too.
            pos = prevSegmentStart;
          }
          else {
            ++pos;
          }
        } else {
          ++pos;
        }
      }
      else {
        ++pos;
      }
    }

    return location;
  }

  SessionReplicationService getSessionService() {
    return this.replicationService;
  }

  private final void addServletMBean(ServletCallBackIf callBackIf, String name) {
    oracle.oc4j.admin.management.mbeans.Servlet.addServletMBean(callBackIf, name, this.application.getName(), this.config.getName());
  }

  private final void removeServletMBean(String name)
  {
    oracle.oc4j.admin.management.mbeans.Servlet.removeServletMBean(name, this.application.getName(), this.config.getName());
  }

  public void setLastModifiedCheckExpires(long interval)
  {
    this.lastModifiedCheckExpires = interval;
  }

  public void setDirectoryBrowsing(boolean allow) {
    this.directoryBrowsingAllowed = allow;
  }

  public void setResponseBufferSize(int size) {
    this.responseBufferSize = size;
  }

  public void setDefaultDocuments(List defaultDocuments) {
    this.defaultDocument = StringUtils.toByteString(defaultDocuments);
  }

  /**
   * State 1 is the initial value and is also set after a start, so this does nothing until some
   * other state has been set.
   */
  public synchronized void componentStart()
    throws InstantiationException
  {
    if ((this.httpApplicationState == 0) || (this.httpApplicationState == 1))
    {
      return;
    }

    // The class loader must exist before initDynamic runs with the config.
    initClassLoader();

    initDynamic(this.config);

    setComponentState(1);
  }

  public void componentStop(List appSubComponentList)
  {
    if ((this.httpApplicationState == 3) || (this.httpApplicationState == 2))
    {
      return;
    }

    // With requests still counted, only state 2 is set and cleanup is deferred. Nothing in this
    // method performs it later.
    if (getHttpReqCount() == 0)
    {
      stopCleanUp(appSubComponentList);
    }
    else
    {
      setComponentState(2);
    }
  }

  public int getComponentState()
  {
    return this.httpApplicationState;
  }

  public synchronized void setComponentState(int state)
  {
    this.httpApplicationState = state;
  }

  public void incrementReqCount()
  {
    this.httpReqCount.increment();
  }

  public void decrementReqCount()
  {
    this.httpReqCount.decrement();
  }

  public int getHttpReqCount()
  {
    return this.httpReqCount.get();
  }

  /**
   * State 3 makes repeated calls no-ops. destroy() runs before the state changes.
   */
  public void stopCleanUp(List appSubComponentList)
  {
    if (this.httpApplicationState == 3) {
      return;
    }
    destroy();

    setComponentState(3);

    synchronized (appSubComponentList) {
      Iterator itr = appSubComponentList.iterator();
      while (itr.hasNext()) {
        Object obj = itr.next();
        if ((obj instanceof HttpApplication) && (((HttpApplication)obj).equals(this)))
        {
          itr.remove();
        }
      }
      // Wakes threads waiting on the list for this component to be removed, so the caller must use
      // the same list object as the monitor.
      appSubComponentList.notifyAll();
    }
  }

  private boolean generateWebServiceArtifacts()
    throws InstantiationException
  {
    boolean thereIsWebService = false;

    // config must be an HttpApplicationDescriptor, or this throws ClassCastException.
    HttpApplicationDescriptor descriptor = (HttpApplicationDescriptor)this.config;
    if (descriptor.isSynthetic())
    {
      return false;
    }

    if ((descriptor.getWebServicesDescriptor() != null) || (!(descriptor.getServiceReferences().isEmpty())))
    {
      WrapperClassGenerator.generateWebServiceArts(getApplication(), this, Notifier.getNotifier());

      thereIsWebService = true;
    }

    return thereIsWebService;
  }

  /**
   * Unlike the other metric getters, exceptions here propagate to the caller, including
   * initStatisticSensors.
   */
  public PhaseEventIntf getSessionActivationMetric() {
    if (this.sessionActivationPhase == null) {
      this.sessionActivationPhase = ApplicationServer.phaseEventFactory().create(getNoun(), "sessionActivation", "oc4j_context");

      this.sessionActivationPhase.deriveMetric(511);
    }

    return this.sessionActivationPhase;
  }

  public void initStatisticSensors() {
    getParseRequestMetric();
    getResolveContextMetric();
    getProcessRequestMetric();
    getContextProcessRequestMetric();
    getResolveServletMetric();
    getSessionActivationMetric();
  }

  /**
   * "on" or "true" give 0, null or "standard" give 1, and any other value gives 2. Matching
   * ignores case.
   */
  private int getJspTldCacheLevel(String jspCacheTlds) {
    if (("on".equalsIgnoreCase(jspCacheTlds)) || ("true".equalsIgnoreCase(jspCacheTlds)))
    {
      return 0; } if ((jspCacheTlds == null) || ("standard".equalsIgnoreCase(jspCacheTlds)))
    {
      return 1;
    }
    return 2;
  }

  protected void flushJGroupSessions()
  {
    synchronized (this.sessions) {
      int count = this.sessions.size();
      // toArray into a typed array throws ArrayStoreException if any session is of another class,
      // so call this only when every session is a JGroupHttpSession. Invalidated sessions are
      // skipped.
      JGroupHttpSession[] list = new JGroupHttpSession[count];
      this.sessions.values().toArray(list);
      for (int i = 0; i < count; ++i)
        if (!(list[i].getInvalidated()))
          list[i].flush("Interrupted onShutdown/JVM termination");
    }
  }

  protected void flushDBSessions()
  {
    synchronized (this.sessions) {
      int count = this.sessions.size();
      // Same rule as flushJGroupSessions: every session must be a PersistenceHttpSession.
      PersistenceHttpSession[] list = new PersistenceHttpSession[count];
      this.sessions.values().toArray(list);
      for (int i = 0; i < count; ++i)
        if (!(list[i].getInvalidated()))
          list[i].flush("Interrupted onShutdown/JVM termination");
    }
  }

  public PersistenceUnitManager getPersistenceUnitManager()
  {
    return this.persistenceUnitManager;
  }
}
