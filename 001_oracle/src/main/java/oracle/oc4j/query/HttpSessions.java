/*
 * Builds a text report of the active HTTP sessions on the running application server by walking
 * each site, then each site's applications, then each application's sessions. The detail pass
 * appends per-session lines to the inherited report buffer and adds to the running totals held in
 * the fields. The summary is built afterwards from those totals and from the largest, oldest,
 * youngest and idlest sessions, and it is inserted at the front of the buffer. Attribute values
 * are listed only in verbose mode, which also needs ClassLoadEnvironment.ORACLE_DOMAIN. The class
 * is also the ErrorHandler passed to each site when its applications are fetched.
 */
package oracle.oc4j.query;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;
import com.dorbevel.util.ErrorHandler;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.classloader.query.ReportQuery;
import oracle.classloader.util.ClassLoadEnvironment;

/**
 *
 * Verbose output only available when used with ClassLoadEnvironment.ORACLE_DOMAIN set to true (i.e. knowledge of oracle types available)
 *
 */
public class HttpSessions extends ReportQuery implements ErrorHandler
{
  /**
   * Running totals that the detail pass fills and doSummary reads. They start at zero and nothing
   * here resets them.
   */
  int         totalAttributes = 0;
  int         totalSessions = 0;
  long        totalSize = 0;
  /**
   * Overwritten on every createQueryReport call, so this initial true matters only before the
   * first report.
   */
  boolean     showAttributes = true;

  final boolean   showErrors = false;

  /**
   * Default date-time format of the default locale, used for creation times, access times and the
   * summary header.
   */
  DateFormat  formatter = DateFormat.getDateTimeInstance();

  public String getDescription()
  {
    String  firstPartDesc = "List all the active HttpSessions for deployed applications.\n";
    String  secondPartDesc = "\"Args[verbose]:\\n\\n \" \n  verbose - displays the attributes from each HttpSession.\n";

    // The verbose argument is described only when Oracle types are known, which matches the check
    // in createQueryReport.
    if (ClassLoadEnvironment.ORACLE_DOMAIN)
      return firstPartDesc+ secondPartDesc;
    else
      return firstPartDesc;
  }


  public void createQueryReport(String []args) throws Exception
  {
    // This one timestamp serves every age and idle computation and the summary header, so all
    // figures in one report are measured against the same instant.
    long      timeStamp = System.currentTimeMillis();

    // Verbose needs a first argument equal to verbose in any letter case and also ORACLE_DOMAIN.
    // An empty args array turns it off.
    if (args.length >0 && args[0].equalsIgnoreCase("verbose") && ClassLoadEnvironment.ORACLE_DOMAIN) 
      this.showAttributes = true;
    else
      this.showAttributes = false;

    // The details must be produced before doSummary, because the summary reads the totals that the
    // detail pass accumulates.
    doDetailReport(timeStamp);

    StringBuffer summary = doSummary(timeStamp);

    StringBuffer report = this.getReportBuffer();

    // Inserting at offset zero puts the summary ahead of the details already in the buffer.
    report.insert(0, summary.toString());

    return;
  }


  protected StringBuffer doSummary(long timeStamp)
  {
    StringBuffer miniIndent = new StringBuffer("  ");
    StringBuffer newLine = new StringBuffer("\n");
    StringBuffer buffer = new StringBuffer();

    buffer.append(newLine).append("** Summary at ").append(formatter.format( new Date(timeStamp))).append(" **").append(newLine);
    buffer.append(newLine).append(miniIndent).append("Total Sessions: ").append(this.totalSessions).append(newLine);
    buffer.append(miniIndent).append("Total Attributes: ").append(this.totalAttributes).append(newLine);
    buffer.append(miniIndent).append("Total Session Size: ").append(this.totalSize).append(" bytes").append(newLine);

    // Sessions are gathered again here, so the four named sessions come from a second walk of the
    // server rather than from the maps used for the details. Each watcher is written in its string
    // form.
    Map   watchedSessions = seekSummarySessions(timeStamp);

    // The watchers sit in a HashMap, so the order of the four summary lines is not fixed.
    Set   keySet = watchedSessions.keySet();
    Iterator key_iter = keySet.iterator();

    while (key_iter.hasNext())
    {
      buffer.append(newLine);
      String  key = (String)key_iter.next();
      WatchedSession watchedSession = (WatchedSession)watchedSessions.get(key);

      buffer.append(miniIndent).append(key).append(" Session: ").append(watchedSession);
    }

    return buffer;
  }

  void doDetailReport(long timeStamp)
  {
    appendln();
    appendln();
    appendln("** Details **");
    appendln();


    // Any exception ends the walk, so sites after the failing one are not reported. The message
    // goes to standard output and the exception itself goes into the report.
    try
    {
      HttpServer httpServer = getHttpServer();

      // 1. Get all sites
      List  httpSites = getHttpWebSites(httpServer);

      // 2. Iterate through the sites, getting each site's applications

      Iterator  iter = httpSites.iterator();

      while (iter.hasNext())
      {
        HttpSite  httpSite = (HttpSite) iter.next();

        inspectApplicationsForSite(httpSite, timeStamp);
      }
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
      super.append(e);
    }
  }

  /**
   * For the given site - get its applications and inspect the HttpSessions associated
   * with the applications.
   */

  void inspectApplicationsForSite(HttpSite site, long timeStamp)
  {
    // Map of Application objects (SortedMap)
    SortedMap   applications = getApplicationsFromSite(site);
    String      applicationName;
    HttpApplication application;

    // Applications arrive keyed by application:module in TreeMap order, so they are listed
    // alphabetically by that key.
    Iterator  iter = applications.keySet().iterator();

    while (iter.hasNext())
    {
      applicationName = (String) iter.next();
      application = (HttpApplication) applications.get(applicationName);

      append("[");
      append(applicationName);
      appendln("]");
      appendln();

      inspectHttpSessions(applicationName, application, timeStamp);
      appendln();
    }
  }

  /**
   * now, for the given application, get its sessions and inspect them
   */
  void inspectHttpSessions(String applicationName, HttpApplication application, long timeStamp)
  {
    Map         sessions = getSessionsForApplication(application);
    String      sessionId;
    HttpSessionRuntimeInfo  session;

    // cnt counts only the sessions actually printed. printHttpSession shows it plus one, so
    // numbering starts at 1.
    int         cnt = 0;

    // An application without sessions adds nothing to totalSessions.
    if (sessions.isEmpty())
    {
      indent();
      appendln("No active sessions");
      return;
    }
    else
    {
      indent();
      append("Number of sessions: ");
      appendln(sessions.size());
    }

    Iterator    iter = sessions.keySet().iterator();

    while (iter.hasNext())
    {
      sessionId = (String) iter.next();
      session = (HttpSessionRuntimeInfo) sessions.get(sessionId);

      if (session != null)
      {
        printHttpSession(sessionId, session, cnt, timeStamp);
        printHttpSessionAttributes(session.getAttributes());
        cnt++;
      }
    }

    // The total grows by the map size, which equals the printed count because
    // getSessionsForApplication never stores a null session.
    this.totalSessions = this.totalSessions + sessions.size();
  }

  // Show Session Attributes
  // ... for the supplied session
  void printHttpSession(String sessionId, HttpSessionRuntimeInfo session, 
                        int num, long timeStamp)
  {
    final int  indent =4; // 4 spaces for indent

    if (sessionId == null || session == null)
      return;

    appendln();
    indent();   indentLineNumber(num + 1); append(" Session ID: ");  appendln(sessionId);
    indent(indent);  append("Creation Time: ");   appendln(formatter.format( new Date(session.getCreated())));
    indent(indent);  append("Last Accessed: ");   appendln(formatter.format( new Date( session.getLastAccessed())));
    // Age and idle time are whole seconds from integer division. With the report timestamp 125,400
    // ms after creation, the age shows as 125 seconds.
    indent(indent);  append("Age: ");   append(Long.toString(HttpSessionsUtils.calcSessionAgeInSeconds(timeStamp, session.getCreated())));    appendln(" seconds");
    indent(indent);  append("Idle Time: ");   append(Long.toString(HttpSessionsUtils.calcIdleTimeInSeconds(timeStamp, session.getLastAccessed())));   appendln(" seconds");
    indent(indent);  append("Size of Session: ");

    // Each session's serialized attribute size is added to totalSize as it is printed, so the
    // summary total is the sum of the printed sizes.
    long sessionSize = HttpSessionsUtils.calcSizeOfSessionAttributes(session.getAttributes());
    totalSize = totalSize + sessionSize;

    append(String.valueOf(sessionSize));
    appendln(" bytes");
  }

  private void  printHttpSessionAttributes(Map attributes)
  {
    final int  indent = 4; // 4 spaces for indent

    indent(indent); 
    append("Number of Attributes: ");

    // A null or empty attribute map prints 0 and adds nothing to totalAttributes.
    if (attributes != null && attributes.size() != 0)
    {
      append(attributes.size());
      appendln();
      this.totalAttributes = this.totalAttributes + attributes.size();


      // With verbose on, each attribute gets a line numbered from 1 within its session, showing
      // the key and the value.
      if (showAttributes)
      {
        appendln();

        Set keys = attributes.keySet();
        Iterator  iter = keys.iterator();
        int   linenum = 1;

        while (iter.hasNext())
        {
          Collection viewlist = new ArrayList();
          String key = (String) iter.next();
          Object val = attributes.get(key);

          viewlist.add(key + " : " + val);
          indent(indent); 
          indentLineNumber(linenum++);
          append(key);
          append(" :: ");
          appendln(val);
        }
      }
    }
    else
    {
      appendln("0");
      appendln();
    }
  }


  private ApplicationServer getApplicationServerInstance()
  {
    ApplicationServer appServer = ApplicationServer.getInstance();

    return appServer;
  }

  private HttpServer  getHttpServer()
  {
    HttpServer  httpServer = getApplicationServerInstance().getHttpServer();

    return httpServer;
  }

  /**
   * get all the active HTTP sites of this server.
   */
  private List  getHttpWebSites()
  {
    // getAllSessions uses this form, which fetches the server again instead of taking it as an
    // argument.
    List  httpSites = getHttpServer().getSites();

    return httpSites;
  }

  private List  getHttpWebSites(HttpServer httpServer)
  {
    List  httpSites = httpServer.getSites();

    return httpSites;
  }
  /**
   * Get the applications for the supplied site. A SortedMap is returned with keys as
   * "application name:module name", and values as the Application objects.
   *
   */
  private SortedMap   getApplicationsFromSite(HttpSite site)
  {
    // Starts empty, so a null application map or an InstantiationException yields an empty map
    // rather than null. The report itself is passed to the site as its error handler.
    SortedMap ret = new TreeMap();

    try
    {
      Map   apps = site.getApplications(this);

      if (apps != null)
      {
        ret = sortApplications(apps);
      }
    }
    catch (InstantiationException ie)
    {
      ie.printStackTrace();
    }

    return ret;
  }

  /**
   * get the Sessions for the given application
   * Returning a HashMap with keys as the sessionId, and the value being the
   * session object
   *
   */
  private Map   getSessionsForApplication(HttpApplication application)
  {
    // Each row of the returned array holds the session ID in column 0; the other columns are not
    // read.
    String[][]  sessions = application.getSessionIDs();
    String  sessionId;

    int     numsessions = sessions.length;
    HashMap ret = new HashMap(numsessions);

    HttpSessionRuntimeInfo session;

    for (int i = 0; i < numsessions; i ++)
    {
      sessionId = sessions[i][0];

      session = application.getSessionByID(sessions[i][0]);


      // IDs that no longer resolve to a session are dropped, so the returned map never holds null
      // values.
      if (session != null)
        ret.put(sessionId, session);
    }

    return ret;
  }

  private Map  getAllSessions()
  {
    Map   allSessions = new HashMap();
    List  sites = getHttpWebSites();

    if (sites == null)
      return allSessions;

    Iterator  iter = sites.iterator();

    while (iter.hasNext())
    {
      HttpSite  site = (HttpSite) iter.next();

      Map applications = getApplicationsFromSite(site);

      Iterator  appIter = applications.keySet().iterator();
      HttpApplication application;

      while (appIter.hasNext())
      {
        String key = (String) appIter.next();
        application = (HttpApplication) applications.get(key);

        // Sessions from all applications are merged by ID. If two applications return the same ID,
        // the later one replaces the earlier.
        allSessions.putAll(getSessionsForApplication(application));
      }
    }

    return allSessions;
  }



  // We must never display two or more applications if they share the same name:modulename,
  // so duplicate applications are removed by that key. Modules named "<unknown>" are skipped.
  private SortedMap  sortApplications(Map applications)
  {
    SortedMap   sortedApplications = new TreeMap();

    if (applications == null)
      return sortedApplications;

    Set   keys = applications.keySet();
    Iterator  iter = keys.iterator();


    while (iter.hasNext())
    {
      // Keys of the site's map are String arrays with the context root at index 0 and the module
      // name at index 1. The context root does not enter the new key.
      String[]    key = (String[]) iter.next();
      String      modulename = key[1];
      String      contextroot = key[0];

      if ("<unknown>".equals(modulename))
        continue;

      HttpApplication val = (HttpApplication) applications.get(key);

      String appname = val.getName();
      // For application shop and module web the key is shop:web. When two entries give the same
      // key, the one the map's iterator yields first is kept.
      String newKey = appname + ":" + modulename;

      if (!sortedApplications.containsKey(newKey))
      {
        sortedApplications.put(appname+":"+modulename, val);
      }
    }

    return sortedApplications;
  }


  Map     seekSummarySessions(long timeStamp)
  {
    // Find Largest, Oldest, Youngest, Idlest
    WatchedSession  largest = new LargestWatchedSession();
    WatchedSession  oldest = new OldestWatchedSession();
    WatchedSession  youngest = new YoungestWatchedSession();
    WatchedSession  idlest = new IdlestWatchedSession();

    HashMap         watchedSessions = new HashMap();

    // Each watcher is stored under its own name, and that name becomes its label in the summary.
    watchedSessions.put(oldest.getName(), oldest);
    watchedSessions.put(youngest.getName(), youngest);
    watchedSessions.put(idlest.getName(), idlest);
    watchedSessions.put(largest.getName(), largest);

    Map     sessions = getAllSessions();
    Iterator iter = sessions.keySet().iterator();
    String  sessionId;
    HttpSessionRuntimeInfo session;

    // Every session is offered to all four watchers with the same timestamp, and each watcher
    // keeps the session that best fits its own rule.
    while (iter.hasNext())
    {
      sessionId = (String) iter.next();
      session = (HttpSessionRuntimeInfo) sessions.get(sessionId);

      Iterator  inneriter = watchedSessions.values().iterator();
      WatchedSession  watchedSession;

      while (inneriter.hasNext())
      {
        watchedSession = (WatchedSession) inneriter.next();

        watchedSession.doWatchCheck(sessionId, session, timeStamp);
      }
    }

    return watchedSessions;
  }

  // ErrorHandler

  public boolean handleEvent(String message, int level)
    throws RemoteException
  {
    // Every event is acknowledged with true; the message and level are not used.
    String[]    error_levels = { "WARNING", "ERROR", "CRITICAL ERROR" };

    return true;
  }

}
