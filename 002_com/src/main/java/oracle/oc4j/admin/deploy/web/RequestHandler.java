/*
 * Serves an HTML administration page for an application server: each request names a command that
 * either renders a form listing current server objects or changes the server by deploying,
 * undeploying, binding a web module, or adding and removing data sources, mail sessions, users and
 * groups. The constructor fixes the command, handleRequest dispatches to one handler, and every
 * handler appends header, body and trailer to one shared HtmlGenerator whose content is printed
 * once at the end, with a failure turned into an error report instead. Most changes find an
 * application MBean by a name query, narrow the result with selectMBean and invoke an operation by
 * name. Deployments and undeployments use the server administrator looked up in JNDI. Uploads
 * arrive as multipart/form-data, parsed line by line here, with the file part streamed through
 * FileExtractorStream up to the closing boundary.
 */
package oracle.oc4j.admin.deploy.web;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.util.EarFileUtils;
import oracle.oc4j.admin.jmx.web.HandlingException;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Contains Http request handling logic. 
 */
public class RequestHandler
{    
  /**
   * Source of every form parameter and, for uploads, of the raw multipart body read by
   * handleMultiPartRequest.
   */
  private HttpServletRequest req_  = null;
  private HttpServletResponse res_ = null;
  /**
   * Collects the whole page for this request; handlers only append to it, and handleRequest prints
   * its content once at the end.
   */
  private HtmlGenerator gen_       = null;
  private PrintWriter out_         = null;
  /**
   * Command picked in the constructor; never null after it, so handleRequest can call equals on it
   * directly.
   */
  private String cmd_              = null;

  public RequestHandler(HttpServletRequest  req, HttpServletResponse res)
                           throws IOException
  {
    this.req_ = req;
    this.res_ = res;

    gen_ = new HtmlGenerator();
    // Set before getWriter is called, as the servlet API requires for the content type and its
    // charset to apply to the writer.
    res_.setContentType(gen_.getContentType());
    out_ = res.getWriter();
    // When the command is not available as a request parameter, as with a multipart upload whose
    // fields sit in the body, the default below sends the request down the DEPLOY path, where
    // handleMultiPartRequest reads the real command from the body.
    cmd_ = req_.getParameter("command");
    /**
     * Default to deployment when no command is given.
     */
    if (cmd_ == null)
    {
      cmd_ = "DEPLOY";
    }
  }

  /**
   * Compares the command with each known name in turn; since cmd_ holds one string, at most one
   * handler runs, and an unknown command runs none and prints whatever the generator holds. A
   * HandlingException is reported after whatever the handler had already added, such as the
   * header, and the page is printed either way. Other exceptions are not caught here and leave the
   * method before anything is printed.
   */
  public void handleRequest() 
  {
    try
    {
      if (cmd_.equals("SHOWUNDEPLOY"))
      {
        handleSHOWUNDEPLOYCommand();
      }
      if (cmd_.equals("SHOWDEPLOY"))
      {
        handleSHOWDEPLOYCommand();
      }
      if (cmd_.equals("SHOWUNDEPLOYRAR"))
      {
        handleSHOWUNDEPLOYRARCommand();
      }
      if (cmd_.equals("SHOWBIND"))
      {
        handleSHOWBINDCommand();
      }
      if (cmd_.equals("SHOWDEPLOYRAR"))
      {
        handleSHOWDEPLOYRARCommand();
      }
      if (cmd_.equals("SHOWDEPLOYOTHER"))
      {
        handleSHOWDEPLOYOTHERCommand();
      }      

      // Data source and mail session commands: the SHOW ones render a form from a live query, the
      // others change the server through the application MBean.
      if (cmd_.equals("SHOWDS"))
      {
        handleSHOWDSCommand();
      }
      if (cmd_.equals("SHOWLONGDS"))
      {
        handleSHOWLONGDSCommand();
      }
      if (cmd_.equals("SHOWREMOVEDS"))
      {
        handleSHOWREMOVEDSCommand();
      }
      if (cmd_.equals("SHOWMAIL"))
      {
        handleSHOWMAILCommand();
      }
      if (cmd_.equals("SHOWREMOVEMAIL"))
      {
        handleSHOWREMOVEMAILCommand();
      }
      if (cmd_.equals("DEPLOY"))
      {
        handleDEPLOYCommand();
      }
      if (cmd_.equals("UNDEPLOY"))
      {
        handleUNDEPLOYCommand();
      }
      if (cmd_.equals("UNDEPLOYRAR"))
      {
        handleUNDEPLOYRARCommand();
      }
      if (cmd_.equals("BIND"))
      {
        handleBINDCommand();
      }
      if (cmd_.equals("DEPLOYOTHER"))
      {
        handleDEPLOYOTHERCommand();
      }
      if (cmd_.equals("ADDDS"))
      {
        handleADDDSCommand();
      }
      
      if (cmd_.equals("ADDLONGDS"))
      {
        handleADDLONGDSCommand();
      }
      if (cmd_.equals("REMOVEDS"))
      {
        handleREMOVEDSCommand();
      }
      
      if (cmd_.equals("ADDMAIL"))
      {
        handleADDMAILCommand();
      }
      
      if (cmd_.equals("REMOVEMAIL"))
      {
        handleREMOVEMAILCommand();
      }
      
      // Handlers from here on fall into three kinds: S-prefixed ones render a form listing
      // applications; ADDUGRP, RUGRP, RUSR and RGRP render a form from the chosen application's
      // Users or Groups attributes; ADDUSR, ADDGRP and the E-suffixed ones change the server.
      if (cmd_.equals("SADDUSR"))
      {
        handleSADDUSRCommand();
      }

      if (cmd_.equals("ADDUSR"))
      {
        handleADDUSRCommand();
      }

      if (cmd_.equals("SADDGRP"))
      {
        handleSADDGRPCommand();
      }

      if (cmd_.equals("ADDGRP"))
      {
        handleADDGRPCommand();
      }

      if (cmd_.equals("SADDUGRP"))
      {
        handleSADDUGRPCommand();
      }

      if (cmd_.equals("ADDUGRP"))
      {
        handleADDUGRPCommand();
      }

      if (cmd_.equals("ADDUGRPE"))
      {
        handleADDUGRPECommand();
      }

      if (cmd_.equals("SRUGRP"))
      {
        handleSRUGRPCommand();
      }

      if (cmd_.equals("RUGRP"))
      {
        handleRUGRPCommand();
      }

      if (cmd_.equals("RUGRPE"))
      {
        handleRUGRPECommand();
      }

      if (cmd_.equals("SRUSR"))
      {
        handleSRUSRCommand();
      }

      if (cmd_.equals("RUSR"))
      {
        handleRUSRCommand();
      }
      
      if (cmd_.equals("RUSRE"))
      {
        handleRUSRECommand();
      }
      
      if (cmd_.equals("SRGRP"))
      {
        handleSRGRPCommand();
      }

      if (cmd_.equals("RGRP"))
      {
        handleRGRPCommand();
      }

      if (cmd_.equals("RGRPE"))
      {
        handleRGRPECommand();
      }
    }
    catch (HandlingException e)
    {
      gen_.reportError(e);
    }
    // Outside the try, so a page with the error report is still sent when a handler failed.
    out_.println(gen_.getContent());
  }

  /**
   * Form-only handlers share one shape: header, a form filled from MBean queries, a back link and
   * the trailer; they read names and change nothing on the server.
   */
  private void handleSHOWDEPLOYCommand()
    throws HandlingException
  {
    gen_.addHeader();
    // Both lists are queried anew on every request; a malformed query pattern surfaces as
    // HandlingException before the form is added.
    gen_.addDeploymentForm(getAppNames(), getSiteNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * The RAR upload form needs no server data, so this handler queries nothing and declares no
   * exception.
   */
  private void handleSHOWDEPLOYRARCommand()
  {
    gen_.addHeader();
    gen_.addRARDeploymentForm();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSHOWDEPLOYOTHERCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addDeploymentOtherForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSHOWUNDEPLOYCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addUndeploymentForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSHOWUNDEPLOYRARCommand()
    throws HandlingException
  {
    gen_.addHeader();
    // Lists only resource adapters registered under the default application, as getRarNames
    // queries.
    gen_.addUndeploymentRARForm(getRarNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSHOWBINDCommand()
    throws HandlingException
  {
    gen_.addHeader();
    // Web modules come as "module (app)" labels, which handleBINDCommand splits apart again when
    // the binding is performed.
    gen_.addBindingForm(getSiteNames(), getWebModulesForAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }
  
  private void handleSHOWDSCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addDSForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSHOWLONGDSCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addLONGDSForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSHOWREMOVEDSCommand()
    throws HandlingException
  {
    gen_.addHeader();
    // Entries are "name (app)" labels that handleREMOVEDSCommand parses back into data source and
    // application.
    gen_.addREMOVEDSForm(getDataSources());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }
  
  private void handleSHOWMAILCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addSHOWMAILForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }
  
  private void handleSHOWREMOVEMAILCommand()
  throws HandlingException
  {
    gen_.addHeader();
    // Entries are "name (app)" labels that handleREMOVEMAILCommand parses back into session and
    // application.
    gen_.addREMOVEMAILForm(getJavaMail());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Shares handleMultiPartRequest with handleDEPLOYOTHERCommand; the command field inside the
   * multipart body, not cmd_, decides between DEPLOY, DEPLOYRAR and DEPLOYOTHER.
   */
  private void handleDEPLOYCommand()
    throws HandlingException
  {
    gen_.addHeader();
    handleMultiPartRequest();
    // Reached only when parsing and deployment returned without exception; a body whose command
    // matches none of the three deploy names calls nothing and still reaches this line.
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Same steps as handleDEPLOYCommand; the module type travels in the body's perm field and is
   * read in handleMultiPartRequest.
   */
  private void handleDEPLOYOTHERCommand()
    throws HandlingException
  {
    gen_.addHeader();
    handleMultiPartRequest();
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Undeploys through the server administrator from JNDI rather than through JMX. Any failure,
   * including a failed lookup or cast, is printed to stderr and wrapped, so the page shows the
   * error and no success line.
   */
  private void handleUNDEPLOYCommand()
    throws HandlingException
  {
    gen_.addHeader();
    String appName = req_.getParameter("undeployapp");
    try
    {
      Context ctx = new InitialContext();
      ApplicationServerAdministrator administrator =
        (ApplicationServerAdministrator) ctx.lookup("java:comp/ServerAdministrator");
      administrator.undeploy(appName, true);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }    
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Same flow as handleUNDEPLOYCommand but calls undeployConnector; the adapter name comes in the
   * same undeployapp parameter.
   */
  private void handleUNDEPLOYRARCommand()
    throws HandlingException
  {
    gen_.addHeader();
    String appName = req_.getParameter("undeployapp");
    try
    {
      Context ctx = new InitialContext();
      ApplicationServerAdministrator administrator =
        (ApplicationServerAdministrator) ctx.lookup("java:comp/ServerAdministrator");
      administrator.undeployConnector(appName, true);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Binds one web module of an application to a web site under the given root context, all taken
   * from request parameters.
   */
  private void handleBINDCommand()
    throws HandlingException
  {
    gen_.addHeader();
    String website = req_.getParameter("website");
    String webmodule = req_.getParameter("webmodule");
    String rootctx = req_.getParameter("rootctx");
    try
    {
      Context ctx = new InitialContext();
      ApplicationServerAdministrator administrator =
        (ApplicationServerAdministrator) ctx.lookup("java:comp/ServerAdministrator");
      // Splits the label built by getWebModulesForAppNames: for "web1 (shop)" appBeg is 5 and
      // appEnd 10, giving appname "shop" and, with appBeg-1 dropping the space before the
      // parenthesis, modulename "web1". A label without parentheses makes substring throw, which
      // the catch below reports.
      int appBeg = webmodule.indexOf('(');
      int appEnd = webmodule.indexOf(')', appBeg+1);
      String appname = webmodule.substring(appBeg+1, appEnd);
      String modulename = webmodule.substring(0, appBeg-1);
      administrator.bindWebApp(appname, modulename, website, rootctx);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }    
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Creates an Oracle data source for one application from six string fields; the port is passed
   * as text, not as a number.
   */
  private void handleADDDSCommand()
    throws HandlingException
  {
    gen_.addHeader();
    Object [] params = new Object[6];
    // invoke matches the MBean operation by name and this signature, so its length and types must
    // agree with params element by element.
    String [] signature = { "java.lang.String", "java.lang.String",
                            "java.lang.String", "java.lang.String",
                            "java.lang.String", "java.lang.String" };
    params[0] = req_.getParameter("name");
    params[1] = req_.getParameter("username");
    params[2] = req_.getParameter("password");
    params[3] = req_.getParameter("host");
    params[4] = req_.getParameter("port");
    params[5] = req_.getParameter("sid");
    String application = req_.getParameter("application");
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      // The trailing * lets the pattern match application MBeans that carry further key
      // properties; selectMBean then picks one entry of the result and throws
      // NoSuchElementException when the set is empty, which the Throwable catch reports.
      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "addOracleDataSource", params, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Builds a map of data source settings from every request parameter, converting numeric and
   * boolean fields to typed values, and passes it as one Map argument to addDataSource on the
   * chosen application.
   */
  private void handleADDLONGDSCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      HashMap params = new HashMap();
      Enumeration parameterNames = req_.getParameterNames();
      while (parameterNames.hasMoreElements())
      {
        String name = (String) parameterNames.nextElement();
        String val  = req_.getParameter(name);
        // Empty fields count as absent, so they are left out of the map instead of being sent as
        // empty strings.
        if ((val != null) && (val.equals("")))
        {
          val = null;
        }
        // The display name also yields three JNDI locations: "Orders" gives location
        // "jdbc/OrdersCore", xaLocation "jdbc/xa/OrdersXA" and ejbLocation "jdbc/Orders".
        if (name.equals("displayName") && (val != null))
        {
          params.put("displayName", val);
          params.put("location", "jdbc/" + val + "Core");
          params.put("xaLocation", "jdbc/xa/" + val + "XA");
          params.put("ejbLocation", "jdbc/" + val);
        }
        else if ((val != null) && 
                 (
                  name.equals("minConnections")           ||
                  name.equals("maxConnections")           ||
                  name.equals("maxInactivityTimeout")     ||
                  name.equals("connectionRetryInterval")  ||
                  name.equals("maxConnectionAttempts")    ||
                  name.equals("waitTimeout")
                 )
                )
        {
          Object numVal;
          // These two are passed as Long and the other four as Integer; text that is not a number
          // throws NumberFormatException, which the Throwable catch turns into an error page.
          if (name.equals("connectionRetryInterval") ||
              name.equals("waitTimeout"))
          {
            numVal = new Long(val);
          }
          else
          {
            numVal = new Integer(val);
          }
          params.put(name, numVal);
        }
        else if  (name.equals("default"))
        {
          // Put even when the field was empty: new Boolean gives true only for "true" in any
          // letter case, and false for null or any other text.
          params.put(name, new Boolean(val));
        }
        else if ((val != null) && (!name.equals("command")) &&
                 (!name.equals("application")))
        {
          params.put(name, val);
        }        
      }
      Object [] paramsObj = new Object[1];
      paramsObj[0] = params;
      String [] signature = { "java.util.Map" };
      String application = req_.getParameter("application");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "addDataSource", paramsObj, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Adds a JavaMail session to an application: collects properties from paired form fields and
   * invokes addMailSession with the location and those properties.
   */
  private void handleADDMAILCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      Properties props = new Properties();
      Enumeration parameterNames = req_.getParameterNames();
      while (parameterNames.hasMoreElements())
      {
        String pname = (String) parameterNames.nextElement();
        // Properties come as field pairs sharing a two-character prefix: a field whose name
        // contains "name" holds the property key, and prefix plus "val" holds the value, so
        // k1name=foo with k1val=bar adds foo=bar. Pairs with a missing or empty value are dropped.
        if (pname.indexOf("name") != -1)
        {
          String name = req_.getParameter(pname);
          String valname = pname.substring(0, 2) + "val";
          String val  = req_.getParameter(valname);
          if ((val != null) && (!val.equals("")))
          {
            // A key sent twice keeps the value put last, in the order getParameterNames returns.
            props.put(name, val);
          }
        }
      }
      String location = req_.getParameter("location");

      Object [] paramsObj = new Object[2];
      paramsObj[0] = location;
      paramsObj[1] = props;
      String [] signature = { "java.lang.String", "java.util.Properties" };
      String application = req_.getParameter("application");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "addMailSession", paramsObj, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Removes a data source in two lookups: reads the Location attribute of its JDBCResource MBean,
   * then passes that location to removeDataSource on the owning application.
   */
  private void handleREMOVEDSCommand()
    throws HandlingException
  {
    gen_.addHeader();
    String dsNameAndApp = req_.getParameter("dsname");
    
    // The dsname label comes from getDataSources: for "myDS (shop)" appName is "shop" and dsname
    // "myDS", with appBeg-1 dropping the space before the parenthesis.
    int appBeg = dsNameAndApp.indexOf('(');
    int appEnd = dsNameAndApp.indexOf(')', appBeg+1);
    String appName = dsNameAndApp.substring(appBeg+1, appEnd);
    String dsname = dsNameAndApp.substring(0, appBeg-1);
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName dsName = new ObjectName("oc4j:j2eeType=JDBCResource" +
                                         ",name=" + dsname + ",J2EEApplication="
                                         + appName + ",*");
      Set res = mserv.queryNames(dsName, null);
      // Both keys must match, since data sources with the same name can belong to different
      // applications.
      ObjectName fullDsName =
        selectMBean(res, new String[] { "name", "J2EEApplication" },
                    new String[] { dsname, appName });
      String location =
        (String) mserv.getAttribute(fullDsName, "Location");
      ObjectName theAppName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                             ",name=" + appName + ",*");
      res = mserv.queryNames(theAppName, null);
      ObjectName fullAppName = selectMBean(res, "name", appName);
      Object [] params = new Object[1];
      params[0] = location;
      String [] signature = { "java.lang.String" };
      mserv.invoke(fullAppName, "removeDataSource", params,
                   signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Unlike data sources, mail sessions are removed by the name taken from the label itself; no
   * attribute of the JavaMailResource MBean is read.
   */
  private void handleREMOVEMAILCommand()
    throws HandlingException
  {
    gen_.addHeader();
    String msNameAndApp = req_.getParameter("msname");
    
    int appBeg = msNameAndApp.indexOf('(');
    int appEnd = msNameAndApp.indexOf(')', appBeg+1);
    String appName = msNameAndApp.substring(appBeg+1, appEnd);
    String msname = msNameAndApp.substring(0, appBeg-1);
    try
    {

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName theAppName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                             ",name=" + appName + ",*");
      Set res = mserv.queryNames(theAppName, null);
      ObjectName fullAppName = selectMBean(res, "name", appName);
      Object [] params = new Object[1];
      params[0] = msname;
      String [] signature = { "java.lang.String" };
      mserv.invoke(fullAppName, "removeMailSession", params,
                   signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * First step of adding a user: renders a form listing application names; ADDUSR performs the
   * creation.
   */
  private void handleSADDUSRCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addUserManagementForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Invokes addUser on the chosen application with name, password and description. The application
   * comes in the app parameter, unlike the data source and mail handlers, which read application.
   */
  private void handleADDUSRCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String name = req_.getParameter("name");
      String pwd = req_.getParameter("pwd");
      String desc = req_.getParameter("desc");
      Object [] paramsObj = new Object[3];
      paramsObj[0] = name;
      paramsObj[1] = pwd;
      paramsObj[2] = desc;
      String [] signature = { "java.lang.String", 
                              "java.lang.String", "java.lang.String" };
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "addUser", paramsObj, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }
  
  private void handleSADDGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addGroupManagementForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Invokes addGroup on the chosen application with the group's name and description taken from
   * the request.
   */
  private void handleADDGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String name = req_.getParameter("name");
      String desc = req_.getParameter("desc");
      Object [] paramsObj = new Object[2];
      paramsObj[0] = name;
      paramsObj[1] = desc;
      String [] signature = { "java.lang.String",  "java.lang.String" };
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "addGroup", paramsObj, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }
  
  /**
   * Middle step of adding a user to a group: reads the Users and Groups attributes of the chosen
   * application and renders a form with both sets; nothing changes and no success line is added.
   */
  private void handleADDUGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      Set users = (Set) mserv.getAttribute(fullAppName, "Users");
      Set groups = (Set) mserv.getAttribute(fullAppName, "Groups");
      gen_.addUserToGroupForAppManagementForm(application, users, groups);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSADDUGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.addUserToGroupManagementForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Performs the addition chosen in the form from handleADDUGRPCommand by invoking addUserToGroup
   * with the user and group names.
   */
  private void handleADDUGRPECommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String user = req_.getParameter("user");
      String group = req_.getParameter("group");
      // Entries may carry a prefix ending in a slash; only the text after the first slash is sent,
      // so "x/alice" becomes "alice".
      if (user.indexOf("/") != -1)
      {
        user = user.substring(user.indexOf("/") + 1);
      }
      if (group.indexOf("/") != -1)
      {
        group = group.substring(group.indexOf("/") + 1);
      }
      Object [] paramsObj = new Object[2];
      paramsObj[0] = user;
      paramsObj[1] = group;
      String [] signature = { "java.lang.String",  "java.lang.String" };
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "addUserToGroup", paramsObj, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Middle step of removing a user from a group: same lookup as handleADDUGRPCommand but renders
   * the removal form; no change is made.
   */
  private void handleRUGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      Set users = (Set) mserv.getAttribute(fullAppName, "Users");
      Set groups = (Set) mserv.getAttribute(fullAppName, "Groups");
      gen_.removeUserFromGroupForAppManagementForm(application, users, groups);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSRUGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.removeUserFromGroupManagementForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Mirrors handleADDUGRPECommand, invoking removeUserFromGroup with the same slash-trimmed names.
   */
  private void handleRUGRPECommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String user = req_.getParameter("user");
      String group = req_.getParameter("group");
      if (user.indexOf("/") != -1)
      {
        user = user.substring(user.indexOf("/") + 1);
      }
      if (group.indexOf("/") != -1)
      {
        group = group.substring(group.indexOf("/") + 1);
      }
      Object [] paramsObj = new Object[2];
      paramsObj[0] = user;
      paramsObj[1] = group;
      String [] signature = { "java.lang.String",  "java.lang.String" };
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      mserv.invoke(fullAppName, "removeUserFromGroup", paramsObj, signature);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Middle step of removing a user: reads only the Users attribute of the chosen application and
   * renders the removal form.
   */
  private void handleRUSRCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      Set users = (Set) mserv.getAttribute(fullAppName, "Users");
      gen_.removeUserForAppManagementForm(application, users);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSRUSRCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.removeUserManagementForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Removes one user through removeUser after trimming any prefix up to the first slash.
   */
  private void handleRUSRECommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String user = req_.getParameter("user");
      // Without a user parameter nothing is invoked, and the page still reaches the success report
      // below.
      if (user != null)
      {
        if (user.indexOf("/") != -1)
        {
          user = user.substring(user.indexOf("/") + 1);
        }
        Object [] paramsObj = new Object[1];
        paramsObj[0] = user;
        String [] signature = { "java.lang.String" };
        String application = req_.getParameter("app");

        MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

        ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                            ",name=" + application + ",*");
        Set res = mserv.queryNames(appName, null);
        ObjectName fullAppName = selectMBean(res, "name", application);
        mserv.invoke(fullAppName, "removeUser", paramsObj, signature);
      }
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Middle step of removing a group: reads only the Groups attribute of the chosen application and
   * renders the removal form.
   */
  private void handleRGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String application = req_.getParameter("app");

      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                          ",name=" + application + ",*");
      Set res = mserv.queryNames(appName, null);
      ObjectName fullAppName = selectMBean(res, "name", application);
      Set groups = (Set) mserv.getAttribute(fullAppName, "Groups");
      gen_.removeGroupForAppManagementForm(application, groups);
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  private void handleSRGRPCommand()
    throws HandlingException
  {
    gen_.addHeader();
    gen_.removeGroupManagementForm(getAppNames());
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }

  /**
   * Removes one group through removeGroup after trimming any prefix up to the first slash; without
   * a group parameter nothing is invoked, yet success is still reported.
   */
  private void handleRGRPECommand()
    throws HandlingException
  {
    gen_.addHeader();
    try
    {
      String group = req_.getParameter("group");
      if (group != null)
      {
        if (group.indexOf("/") != -1)
        {
          group = group.substring(group.indexOf("/") + 1);
        }
        Object [] paramsObj = new Object[1];
        paramsObj[0] = group;
        String [] signature = { "java.lang.String" };
        String application = req_.getParameter("app");

        MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

        ObjectName appName = new ObjectName("oc4j:j2eeType=J2EEApplication" +
                                            ",name=" + application + ",*");
        Set res = mserv.queryNames(appName, null);
        ObjectName fullAppName = selectMBean(res, "name", application);
        mserv.invoke(fullAppName, "removeGroup", paramsObj, signature);
      }
    }
    catch(RuntimeMBeanException e)
    {
      e.printStackTrace();
      e.getTargetException().printStackTrace();
      throw new HandlingException(e);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    gen_.reportSuccess();
    gen_.addAdminBackLink();    
    gen_.addTrailer();
  }  

  /**
   * Single-key form of the method below, used for lookups by application name.
   */
  private ObjectName selectMBean(Set names, String key, String value)
  {
    return selectMBean(names, new String[] { key }, new String[] { value });
  }

  /**
   * Returns the first name in the set, in iterator order, whose key properties equal every given
   * value, with keys and values paired by index; a null value never matches. Throws
   * NoSuchElementException when nothing matches, including on an empty set, and the callers'
   * Throwable catch turns that into a HandlingException.
   */
  private ObjectName selectMBean(Set names, String[] keys, String[] values)
  {
    Iterator iter = names.iterator();
    while (iter.hasNext())
    {
      ObjectName candidate = (ObjectName) iter.next();
      boolean matches = true;
      // matches is part of the loop condition, so the check stops at the first key that differs.
      for (int i = 0; i < keys.length && matches; i++)
      {
        matches = (values[i] != null) &&
                  values[i].equals(candidate.getKeyProperty(keys[i]));
      }
      if (matches)
      {
        return candidate;
      }
    }
    throw new NoSuchElementException("No MBean found");
  }

  /**
   * Collects the name key of every J2EEApplication MBean; the HashSet drops duplicates and keeps
   * no order, and an MBean without a name key adds null.
   */
  private Set getAppNames()
    throws HandlingException
  {
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appObjectName =
        new ObjectName("oc4j:j2eeType=J2EEApplication,*");
      Set res = mserv.queryNames(appObjectName, null);
      Iterator iter = res.iterator();
      Set appNames = new HashSet();
      while(iter.hasNext())
      {
        ObjectName objName = (ObjectName) iter.next();
        appNames.add(objName.getKeyProperty("name"));
      }
      return appNames;
    }
    catch(MalformedObjectNameException e)
    {
      throw new HandlingException(e, "Invalid pattern: "
                                      + "oc4j:j2eeType=J2EEApplication,*");
    }
  }

  /**
   * Collects the names of resource adapter modules, limited to those whose J2EEApplication key is
   * default.
   */
  private Set getRarNames()
    throws HandlingException
  {
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName rarObjectName =
        new ObjectName("oc4j:j2eeType=ResourceAdapterModule"+
                       ",J2EEApplication=default,*");

      Set res = mserv.queryNames(rarObjectName, null);
      Iterator iter = res.iterator();
      Set rarNames = new HashSet();
      while(iter.hasNext())
      {
        ObjectName objName = (ObjectName) iter.next();
        rarNames.add(objName.getKeyProperty("name"));
      }
      return rarNames;
    }
    catch(MalformedObjectNameException e)
    {
      throw new HandlingException(e, "Invalid pattern: "
                                  + "oc4j:j2eeType=ResourceAdapterModule"
                                  + ",J2EEApplication=default,*");
    }
  }

  /**
   * Collects the name key of every J2EEWebSite MBean, used for the site choices in the deploy and
   * bind forms.
   */
  private Set getSiteNames()
    throws HandlingException
  {
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appObjectName =
        new ObjectName("oc4j:j2eeType=J2EEWebSite,*");
      Set res = mserv.queryNames(appObjectName, null);
      Iterator iter = res.iterator();
      Set siteNames = new HashSet();
      while(iter.hasNext())
      {
        ObjectName objName = (ObjectName) iter.next();
        siteNames.add(objName.getKeyProperty("name"));
      }
      return siteNames;
    }
    catch(MalformedObjectNameException e)
    {
      throw new HandlingException(e, "Invalid pattern: "
                                      + "oc4j:j2eeType=J2EEApplication,*");
    }
  }
  
  /**
   * Runs one WebModule query per application, so the cost grows with the number of applications.
   * Each module is recorded as "module (app)", for example "web1 (shop)", the form
   * handleBINDCommand parses; the label keeps the same module name apart when it occurs in two
   * applications.
   */
  private Set getWebModulesForAppNames()
    throws HandlingException
  {
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName appObjectName =
        new ObjectName("oc4j:j2eeType=J2EEApplication,*");
      Set res = mserv.queryNames(appObjectName, null);
      Iterator iter = res.iterator();
      Set webModForApps = new HashSet();
      String app = null;
      while(iter.hasNext())
      {
        ObjectName objName = (ObjectName) iter.next();
        app =  objName.getKeyProperty("name");
        ObjectName webObjectName =
          new ObjectName("oc4j:j2eeType=WebModule,J2EEApplication="+app+",*");
        Set webres = mserv.queryNames(webObjectName, null);
        Iterator iterWeb = webres.iterator();
        String webMod = null;
        while(iterWeb.hasNext())
        {
          ObjectName webObjName = (ObjectName) iterWeb.next();
          webMod =  webObjName.getKeyProperty("name");
          webModForApps.add(webMod + " (" + app + ")");
        }          
      }
      return webModForApps;
    }
    catch(MalformedObjectNameException e)
    {
      throw new HandlingException(e, "Invalid pattern: "
                                      + "oc4j:j2eeType=J2EEApplication,*");
    }
  }

  /**
   * Lists every JDBCResource MBean as "name (app)", taking the application from its
   * J2EEApplication key; handleREMOVEDSCommand parses this form.
   */
  private Set getDataSources()
    throws HandlingException
  {
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName jdbcObjectName =
        new ObjectName("oc4j:j2eeType=JDBCResource,*");
      Set res = mserv.queryNames(jdbcObjectName, null);
      Iterator iter = res.iterator();
      Set ds = new HashSet();
      String name = null;
      String app = null;
      while(iter.hasNext())
      {
        ObjectName objName = (ObjectName) iter.next();
        name =  objName.getKeyProperty("name");
        app =  objName.getKeyProperty("J2EEApplication");
        ds.add(name + " (" + app + ")");
      }          
      return ds;
    }
    catch (MalformedObjectNameException e)
    {
      throw new HandlingException(e, "Invalid pattern: "
                                  + "oc4j:j2eeType=JDBCResource,*");
    }
  }
  
  /**
   * Lists every JavaMailResource MBean as "name (app)"; handleREMOVEMAILCommand parses this form.
   */
  private Set getJavaMail()
    throws HandlingException
  {
    try
    {
      MBeanServer mserv = Oc4jMBeanServerFactory.getMBeanServer();

      ObjectName mailObjectName =
        new ObjectName("oc4j:j2eeType=JavaMailResource,*");
      Set res = mserv.queryNames(mailObjectName, null);
      Iterator iter = res.iterator();
      Set ms = new HashSet();
      String name = null;
      String app = null;
      while(iter.hasNext())
      {
        ObjectName objName = (ObjectName) iter.next();
        name =  objName.getKeyProperty("name");
        app =  objName.getKeyProperty("J2EEApplication");
        ms.add(name + " (" + app + ")");
      }          
      return ms;
    }
    catch (MalformedObjectNameException e)
    {
      throw new HandlingException(e, "Invalid pattern: "
                                  + "oc4j:j2eeType=JavaMailResource,*");
    }
  }  

  /**
   * Deploys an uploaded archive: checks both names, looks up the server administrator and passes
   * the upload stream on as it is, so the archive is not copied to a file here.
   */
  private void deploy(String appname, String parent, String bindTo,
                      InputStream earStream)
    throws HandlingException
  {
    // Checked outside the try, so these HandlingExceptions carry their own message and are not
    // wrapped again.
    if ((appname == null) || (appname.length() == 0))
    {
      throw new HandlingException("The application's name must be specified");
    }
    else if ((parent == null) || (parent.length() == 0))
    {
      throw new HandlingException("The parent application must be specified");
    }

    try
    {
      Context ctx = new InitialContext();
      ApplicationServerAdministrator administrator =
        (ApplicationServerAdministrator)
        ctx.lookup("java:comp/ServerAdministrator");
      // The form's "none" means no web site binding and is passed on as null.
      if ("none".equals(bindTo))
      {
        bindTo = null;
      }
      administrator.deploy(earStream, appname, parent, bindTo);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
  }

  /**
   * Deploys a single WAR, EJB or client module: copies the upload into a temp file, has
   * EarFileUtils wrap it as an archive for appname, deploys that archive, and removes both temp
   * files in the finally block.
   */
  private void deployModule(String appname, String parent, String type,
                      InputStream stream)
    throws HandlingException
  {
    if ((appname == null) || (appname.length() == 0))
    {
      throw new HandlingException("The application's name must be specified");
    }
    else if ((parent == null) || (parent.length() == 0))
    {
      throw new HandlingException("The parent application must be specified");
    }
    else if ((type == null) || (type.length() == 0))
    {
      throw new HandlingException("The module type must be specified");
    }

    File earFile     = null;
    File origFile    = null;
    FileOutputStream fout  = null;
    FileInputStream fin    = null;
    String              ext     = ".jar"; 
    try
    {
      Context ctx = new InitialContext();
      ApplicationServerAdministrator administrator =
        (ApplicationServerAdministrator)
        ctx.lookup("java:comp/ServerAdministrator");

      SharedModuleType modType = null;
      String rootCtx = null;
      // A WAR gets a generated root context, so "shop" becomes "/shopgenerated", and a .war
      // suffix; EJB and client modules keep ".jar" and a null root context.
      if ("war".equals(type))
      {
        modType = SharedModuleType.WAR;
        rootCtx = "/" + appname + "generated";
        ext     = ".war";
      }
      else if ("ejb".equals(type))
      {
        modType = SharedModuleType.EJB;
      }
      else if ("appcl".equals(type))
      {
        modType = SharedModuleType.CAR;
      }
      else
      {
        // Thrown before any temp file exists, and rethrown unchanged by the HandlingException
        // catch instead of being wrapped.
        throw new HandlingException("Invalid Module Type: " + type);
      }
      // createTempFile needs a prefix of at least three characters, so a shorter application name
      // fails here with IllegalArgumentException, reported as an error.
      origFile = File.createTempFile(appname, ext);
      fout = new FileOutputStream(origFile);
      byte [] buf = new byte[4096];
      int read = 0;
      // read returns -1 at end of stream, and FileExtractorStream returns -1 at the closing
      // boundary, so the file holds just the uploaded part.
      while ((read = stream.read(buf)) > 0)
      {
        fout.write(buf, 0, read);
      }
      // Closed and nulled before conversion so the bytes are complete on disk for toEar and the
      // finally block does not close the stream again.
      fout.close();
      fout = null;
      earFile = EarFileUtils.toEar(origFile, modType, appname, rootCtx);
      fin = new FileInputStream(earFile);

      // Modules deployed this way are never bound to a web site here; the binding argument is
      // null.
      administrator.deploy(fin, appname, parent, null);
    }
    catch (HandlingException e)
    {
      // fillInStackTrace resets the trace to this point; the same exception object is rethrown.
      e.fillInStackTrace();
      throw e;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
    finally
    {
      // Closes streams and deletes both temp files whether deployment worked or not; an
      // IOException while closing replaces any exception already on its way out.
      try
      {
        if (fout != null)
        {
          fout.close();
        }
        if (fin != null)
        {
          fin.close();
        }
        if (origFile != null)
        {
          origFile.delete();
        }
        if (earFile != null)
        {
          earFile.delete();
        }
      }
      catch(IOException e)
      {
        e.printStackTrace();
        throw new HandlingException(e);
      }
    }
  }

  /**
   * Deploys a resource adapter: reads the whole archive into memory with getRawData and calls
   * deployConnector with optional settings, nativeLibPath when given and grantAllPermissions=true
   * only when the perm field is exactly "yes". No parent application is involved.
   */
  private void deployrar(String appname, String nativeLibPath,
                         String grantAllPerm, InputStream rarStream)
    throws HandlingException
  {
    if ((appname == null) || (appname.length() == 0))
    {
      throw new HandlingException("The Resource Adapter deployment " +
                                  "name must be specified");
    }

    try
    {
      Context ctx = new InitialContext();
      
      ApplicationServerAdministrator administrator =
        (ApplicationServerAdministrator)
        ctx.lookup("java:comp/ServerAdministrator");
      boolean grantAllPermissions = "yes".equals(grantAllPerm);
      Map extraParams = new HashMap();
      if (nativeLibPath != null)
      {
        extraParams.put("nativeLibPath", nativeLibPath);
      }
      if (grantAllPermissions)
      {
        extraParams.put("grantAllPermissions", "true");
      }
      byte [] data = getRawData(rarStream);
      administrator.deployConnector(data, appname, extraParams);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      throw new HandlingException(t);
    }
  }

  /**
   * Copies the stream into a byte array in 4096-byte chunks until read reports end of stream; the
   * stream is left open.
   */
  private byte [] getRawData(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream bout = new ByteArrayOutputStream(8192);
    byte [] buf = new byte[4096];
    int read = 0;
    while ((read = in.read(buf)) > 0)
    {
      bout.write(buf, 0, read);
    }
    return bout.toByteArray();
  }
  
  /**
   * Parses the multipart body by hand: reads part headers line by line, stores the known plain
   * fields in a map, wraps the file part in a FileExtractorStream and then dispatches to deploy,
   * deployrar or deployModule by the body's command field.
   */
  private void handleMultiPartRequest()
    throws HandlingException
  {
    HashMap map = new HashMap();
    try
    {
      /**
       * Extract the boundary string from content type. Looks like:
       * Content-Type: multipart/form-data; boundary=----------FpH8iL3f1f
       */
      ServletInputStream in = req_.getInputStream();
      req_.getContentLength();
      
      String reqType = req_.getContentType();
      // toLowerCase only locates the key; the boundary is cut from the original text, keeping its
      // case. For "multipart/form-data; boundary=AbC" this yields "--AbC", the form it takes in
      // the body, where the 9 skips "boundary=".
      String boundary = "--" +
        reqType.substring(reqType.toLowerCase().indexOf("boundary=") + 9); 

      FileExtractorStream uploadedFileStream = null;

      /**
       * Skip the leading boundary line.
       */
      readLine(in);
      String line = null;
      // readLine returns null for an empty line as well as at end of stream, so the scan also
      // stops at the blank line after a part whose name is not handled below.
      while ((line = readLine(in)) != null)
      {
        // Takes the quoted value after the first name= in the part header, so a header without
        // name= is not handled.
        String param = extractArgName(line);
        /**
         * Plain form parameters are expected as a header line, an empty
         * line and the value, each on its own line.
         */
        if (param.equals("command") || param.equals("appname") ||
            param.equals("parent") || param.equals("bindto") ||
            param.equals("perm") || param.equals("natlib"))
        {
          readLine(in); // skip the empty line
          line = readLine(in); // read value
          // Only the first line of a value is kept; a field sent twice keeps its later value.
          map.put(param, line);
          readLine(in); // read separator
        }
        // The file part must come after the fields above: the scan stops here, so later fields are
        // never read, and the stream is left at the first byte of the file content.
        if (param.equals("file"))
        {
          /**
           * Skip the remaining part headers up to the empty line
           */
          while (readLine(in) != null)
          {
          }
          // The stream hands out the file bytes lazily, so the file is read only when the chosen
          // deploy routine consumes it.
          uploadedFileStream = new FileExtractorStream(this, in, boundary);
          break;
        }
      }
      // If no file part was seen, uploadedFileStream is still null when passed on.
      String command = (String) map.get("command");
      if ("DEPLOY".equals(command))
      {
        String appname = (String) map.get("appname");
        String parent = (String) map.get("parent");
        String bindto = (String) map.get("bindto");
        deploy(appname, parent, bindto, uploadedFileStream);
      }
      if ("DEPLOYRAR".equals(command))
      {
        String appname = (String) map.get("appname");
        String grantAllPermissions = (String) map.get("perm");
        String nativeLibrartPath = (String) map.get("natlib");
        deployrar(appname, nativeLibrartPath,
                  grantAllPermissions, uploadedFileStream);
      }
      if ("DEPLOYOTHER".equals(command))
      {
        String appname = (String) map.get("appname");
        String parent = (String) map.get("parent");
        // DEPLOYOTHER carries the module type, war, ejb or appcl, in the perm field, which
        // deployModule checks.
        String type = (String) map.get("perm");
        deployModule(appname, parent, type, uploadedFileStream);
      }
    }
    catch (HandlingException e)
    {
      // HandlingException is rethrown as is so deploy and deployModule messages reach the page
      // unwrapped; other exceptions are printed and wrapped.
      e.fillInStackTrace();
      throw e;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new HandlingException(e);
    }
  }

  /**
   * Reads one line as ISO-8859-1 text without its terminating CRLF; returns null both for an empty
   * line and at end of stream, which the parser uses to find the blank line that ends a part's
   * headers.
   */
  private String readLine(ServletInputStream in)
    throws IOException
  {
    StringBuffer sbuf = new StringBuffer();
    byte [] buf = new byte[8192];
    int read = 0;

    // ServletInputStream.readLine stops after a newline or when the buffer is full and returns -1
    // at end of stream; a full buffer means the line may go on, so reading continues.
    while ((read = in.readLine(buf, 0, buf.length)) > 0)
    {
      // ISO-8859-1 maps each byte to one char, so header bytes are decoded one to one.
      sbuf.append(new String(buf, 0, read, "ISO-8859-1"));

      if (read != buf.length)
      {
        break;
      }
    }

    // Strip the terminal CRLF, if any
    if (sbuf.length() > 1 && sbuf.charAt(sbuf.length() - 2) == '\r' &&
                             sbuf.charAt(sbuf.length() - 1) == '\n')
    {
      // Only a CRLF pair is stripped; a line ending in a bare LF keeps it.
      sbuf.setLength(sbuf.length() - 2);
    }
    if (sbuf.length() == 0)
    {
      return null;
    }
    return sbuf.toString();
  }

  /**
   * For the header Content-Disposition: form-data; name="appname", beg points at name=, beg + 6
   * skips name=" and end finds the closing quote, giving "appname".
   */
  private String extractArgName(String line)
  {
    int beg = line.indexOf("name=");
    int end = line.indexOf("\"", beg + 6);
    
    return line.substring(beg + 6, end);
  }

  /**
   * This class is supposed to extract the upload file without an extra
   * conversion to char/bytes as DataInputStream/BufferedInputStream would do it.
   */
  static class FileExtractorStream extends InputStream
  {
    // Fields
    ServletInputStream in_;

    /**
     * Bytes that read hands out: either the previous look-ahead array or the internal array of an
     * InternalByteArrayOutputStream for a long line.
     */
    private byte []  buf_;

    /**
     * Next position read returns from buf_; when it reaches endIndex_ the cache is used up.
     */
    private int      index_;

    /**
     * Exclusive end of valid data in buf_, shorter than the line once the CRLF before the boundary
     * is trimmed. Both indexes start at -1, so the first read compares equal and goes through
     * refill.
     */
    private int      endIndex_;

    /**
     * Line read one step ahead, so the stream knows whether the line in buf_ is the last before
     * the boundary and must lose its CRLF.
     */
    private byte []  forwardBuf_;

    /**
     * Byte count of the last readLine into forwardBuf_; equal to the array length when the line
     * did not fit.
     */
    private int      forwardCount_;

    String boundary_;

    /**
     * Set once the look-ahead line starts with the boundary and never cleared; after that read
     * returns -1 as soon as buf_ is used up.
     */
    boolean endReached_;

    /**
     * Passed to InternalByteArrayOutputStream when a line is longer than the look-ahead buffer.
     */
    private final RequestHandler owner;

    /**
     * Expects the input just past the blank line that ends the file part's headers. Primes the
     * look-ahead and then the first cache; if the very first line is already the boundary, refill
     * does nothing and the first read returns -1.
     */
    FileExtractorStream(RequestHandler owner, ServletInputStream in,
                        String boundary)
      throws IOException
    {
      this.owner = owner;
      in_    = null;
      buf_   = null;
      index_ = -1;
      endIndex_ = -1;
      forwardBuf_ = null;
      forwardCount_ = 0;
      boundary_ = null;
      endReached_ = false;
      in_ = in;
      boundary_ = boundary;
      
      // Initialize the first buffer of data
      readForward();
      refill();      
    }

    /**
     * Returns cached bytes one at a time as values from 0 to 255. When the cache is used up it
     * refills, and returns -1 once the boundary has been seen and no cached bytes remain.
     */
    public int read()
      throws IOException
    {
      // First handle the case where the cache is exhausted
      while (index_ == endIndex_)
      {
        refill();
        if (endReached_)
        {
          return -1;
        }
      }
      
      // Return the next cached byte
      return buf_[index_++] & 0xff;
    }

    /**
     * Reads the next line into a fresh 8192-byte array each time, because refill has handed the
     * previous array to buf_ and reusing it would overwrite bytes not yet returned. The first-byte
     * test spares decoding for most lines; the prefix test also matches the closing delimiter with
     * its trailing dashes.
     */
    private boolean readForward()
      throws IOException
    {
      forwardBuf_ = new byte[8192];
      forwardCount_ = in_.readLine(forwardBuf_, 0, forwardBuf_.length);
      // If the next line starts with '-' check whether it is the boundary
      if (forwardBuf_[0] == (byte) '-')
      {       
        String s = new String(forwardBuf_, 0, forwardCount_,
                              "ISO-8859-1");
        if (s.startsWith(boundary_))
        {
          endReached_ = true;
        }
      }
      return endReached_;
    }

    private void refill()
      throws IOException
    {
      if (endReached_)
      {
        return;
      }

      // A count equal to the buffer length means readLine filled the array without reaching the
      // end of the line.
      int read = forwardCount_;
      // The cache uses the line read ahead in the forward buffer.
      // If that line fit into the buffer it is used directly; otherwise
      // the line is longer than the buffer and the rest of it is read
      // from the ServletInputStream into a larger temporary buffer.
      
      int total = 0;
      byte [] buf = forwardBuf_;
      // Just the initialization
      index_ = 0;
      endIndex_ = 0;
      // The whole line fit into the forward buffer
      if (read < buf.length)
      {
        endIndex_ = read;
        buf_ = buf;
        // The next look-ahead is read only now, after buf_ has taken over the old array.
        if (readForward())
        {
          // Trim the CRLF that precedes the boundary
          if (buf_[read-2] == (byte) 13 && buf_[read - 1] == (byte) 10)
          {
            // A last data line "ab\r\n" of 4 bytes gives endIndex_ 2, so the CRLF that belongs to
            // the delimiter is not returned as file content.
            endIndex_ -= 2;
          }            
        }
        return;
      }
      else
      {
        // The line is longer than the forward buffer
        InternalByteArrayOutputStream bout
          = new InternalByteArrayOutputStream(owner, 16384);
        // The full forward buffer is saved first; the same array is then reused for the
        // continuation reads, since its bytes are already in bout.
        bout.write(buf, 0, buf.length);
        total = buf.length;      
        // Continues while readLine keeps filling the buffer; a shorter read, including -1 at end
        // of stream, ends the line.
        while (read == buf.length)
        {
          read = in_.readLine(buf, 0, buf.length);
          if (read > 0)
          {
            bout.write(buf, 0, read);
            total += read;
          }
          if (read != buf.length)
          {
            break;
          }
        }
        endIndex_ = total;
        // getBuffer exposes the internal array without a copy; only its first total bytes are
        // valid, which endIndex_ records.
        buf_ = bout.getBuffer();
        if (readForward())
        {
          // Trim the CRLF that precedes the boundary
          if (buf_[endIndex_ - 2] == (byte) 13 && buf_[endIndex_ - 1] == (byte) 10)
          {
            endIndex_ -= 2;
          }            
        }
        return;
      }
    }
  }

  /**
   * A ByteArrayOutputStream that exposes its internal buffer and count.
   */
  static class InternalByteArrayOutputStream extends ByteArrayOutputStream
  {
    private final RequestHandler owner;

    public InternalByteArrayOutputStream(RequestHandler owner,int size)
    {
      super(size);
      this.owner = owner;
    }

    public InternalByteArrayOutputStream(RequestHandler owner)
    {
      this.owner = owner;
    }

    /** Returns the internal byte array. */
    public final byte[] getBuffer()
    {
      // The array may be longer than count and is replaced when the stream grows, so it must be
      // fetched after the last write.
      return buf;
    }

    /** Returns the number of valid bytes in the buffer. */
    public final int getCount()
    {
      return count;
    }
  }
}
