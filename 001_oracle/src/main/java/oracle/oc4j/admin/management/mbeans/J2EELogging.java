/*
 * Exposes java.util.logging control as a model MBean. init registers the "level" attribute, the
 * logger and handler operations and the logging.level.changed notification with the base class,
 * and the public methods below carry them out. Logger levels are read and written directly through
 * Logger.getLogger. A level change fires a notification and, when the server's j2ee-logging.xml
 * could be loaded, is also written back through xmlHelper_, which is also the only source of
 * handler names and properties. postRegister attaches data-source and connector message listeners
 * to the notification broadcaster and preDeregister detaches them, while the logger methods log
 * their exceptions as warnings instead of throwing.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.ApplicationServer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanNotificationBroadcaster;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.j2ee.connector.ConnectorMessages;
import oracle.j2ee.datasource.DataSourceMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.J2eeLoggingXmlHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is the central mbean to access the logging framework The j2ee
 * logging facility provides these capabilities: 1. the ability to get/set the
 * logging level of running loggers on the server 2. the ability to get/set the
 * properties of running handlers on the server.
 * <br>
 */
public class J2EELogging extends J2EEManagedObjectBase implements J2EELoggingMBean
{
  /**
   * Static, so it is shared by every instance, and init reassigns it on each construction; once
   * any instance exists it is non-null, but the catch blocks still fall back to the anonymous
   * logger when it is null.
   */
  private static Logger oracleRootLogger = null;

  /**
   * Logger that setlevel and getlevel act on, also spliced into mbeanObjectName; the "oracle"
   * prefix filter in getLoggerNames is a separate literal and does not follow this field.
   */
  private static String oracleRootLoggerName = "oracle";

  /**
   * Resolves to ":j2eeType=J2EELogging,name=oracle,J2EEServer=standalone"; only the no-argument
   * and domain constructors pass it to setBaseObjectName, the Locale constructor does not.
   */
  private final String mbeanObjectName =
      ":j2eeType=J2EELogging,name=" +
      J2EELogging.oracleRootLoggerName + ",J2EEServer=" +
      "standalone";

  // listeners for data source and connector messages
  private NotificationListener m_dataSourceMessageListener = null;
  /**
   * Both listeners are created in postRegister and kept here so preDeregister can remove the very
   * same instances; they stay null if no broadcaster was available.
   */
  private NotificationListener m_connectorMessageListener = null;
    
  /**
   * Only the no-argument constructor assigns this, and only inside a running server with a
   * loadable file; every handler method and the write-back in setLoggerLevel test it for null
   * first.
   */
  private J2eeLoggingXmlHelper xmlHelper_ = null;
  

  public J2EELogging()
  {
    // Registers under the "oc4j" domain, which the domain constructor lets callers replace.
    super("oc4j");
    this.setBaseObjectName(this.mbeanObjectName);
    // Runs before the XML load so that oracleRootLogger is already set when the catch block below
    // needs to report a failed load.
    init();
    // Outside the server (JMS clients and the tools that make the MBean server) there is no
    // j2ee-logging.xml to read, and xmlHelper_ stays null.
    if (ApplicationServer.getInstance() == null)
      return;
    String xmlfile = null;
    // Any Throwable from fetching the path or building the helper leaves xmlHelper_ null; logger
    // level operations still work, only handler operations and XML persistence are lost.
    try 
    {
      xmlfile = ApplicationServer.getInstance().
                getConfig().getJ2EELoggingConfigurationPath(); 
             xmlHelper_ = new J2eeLoggingXmlHelper(xmlfile); 
    }
    catch (Throwable e)
    {
      // Since init has just run, this branch is the one normally taken; the anonymous logger is
      // only a guard.
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, "j2ee-logging.xml not available: "+xmlfile, e);
      }
      else
      {
        Logger.getAnonymousLogger().log(Level.WARNING, "j2ee-logging.xml not available: "+xmlfile, e);
      }
    }
  }
    
  /**
   * Never creates the XML helper, so on an instance built this way handler names come back empty,
   * handler properties null and level changes are not persisted.
   */
  public J2EELogging(String domainName)
  {
    super(domainName);
    this.setBaseObjectName(this.mbeanObjectName);
    init();
  }

  /**
   * Skips both setBaseObjectName and the XML load, so the object name comes only from what the
   * base class does with the locale.
   */
  public J2EELogging(Locale loc)
  {
    super(loc);
    init();
  }

  /**
   * Builds the MBean metadata; each operation's name, parameter types and return type mirror a
   * public method of this class, and getLoggerNames is described twice, once with no parameters
   * and once with an expression, to match its two overloads.
   */
  private void init()
  {
    oracleRootLogger = Logger.getLogger(oracleRootLoggerName);
    
    // Add Attributes
    ModelMBeanAttributeInfo levelAttr = new ModelMBeanAttributeInfo("level",
        "java.lang.String", getLocalizedMessage("j2eelogging_level_description"), true, true, false);
    // Readable and writable, not an "is" getter; it is backed by getlevel and setlevel, which act
    // on the "oracle" logger.
    addModelMBeanAttributeInfo(levelAttr);

    // Add Operations
    MBeanParameterInfo[] parametersInfo;

    // A fresh parameter array is allocated for each operation rather than refilling the previous
    // one.
    parametersInfo = new MBeanParameterInfo[1];
    parametersInfo[0] = new MBeanParameterInfo("loggerName", "java.lang.String", getLocalizedMessage("j2eelogging_logger_name"));
    ModelMBeanOperationInfo getLoggerLevel = new ModelMBeanOperationInfo(
        "getLoggerLevel",  
        getLocalizedMessage("j2eelogging_get_logger_level"), 
        parametersInfo,
        "java.lang.String",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(getLoggerLevel);

    ModelMBeanOperationInfo getLoggerNames = new ModelMBeanOperationInfo(
        "getLoggerNames",  // method
        getLocalizedMessage("j2eelogging_get_logger_names"), 
        null, // parameters 
        "java.util.List", // return type 
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(getLoggerNames);

    parametersInfo = new MBeanParameterInfo[1];
    parametersInfo[0] = new MBeanParameterInfo("expression", "java.lang.String", getLocalizedMessage("j2eelogging_expression"));
    // Same operation name as getLoggerNames above; the one-String signature is what tells the two
    // apart.
    ModelMBeanOperationInfo getLoggerNames2 = new ModelMBeanOperationInfo(
      "getLoggerNames",  // method
      getLocalizedMessage("j2eelogging_get_logger_names_with_expression"), 
      parametersInfo, // parameters 
      "java.util.List", // return type 
      MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(getLoggerNames2);

    parametersInfo = new MBeanParameterInfo[1];
    parametersInfo[0] = new MBeanParameterInfo("loggerName", "java.lang.String", getLocalizedMessage("j2eelogging_logger_name"));
    ModelMBeanOperationInfo getParentLoggerName = new ModelMBeanOperationInfo(
        "getParentLoggerName",  
        getLocalizedMessage("j2eelogging_get_parent_logger_name"), 
        parametersInfo,
        "java.lang.String",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(getParentLoggerName);

    parametersInfo = new MBeanParameterInfo[2];
    parametersInfo[0] = new MBeanParameterInfo("loggerName", "java.lang.String", getLocalizedMessage("j2eelogging_logger_name"));
    parametersInfo[1] = new MBeanParameterInfo("levelName", "java.lang.String", getLocalizedMessage("j2eelogging_new_level"));

    ModelMBeanOperationInfo setLoggerLevel = new ModelMBeanOperationInfo(
        "setLoggerLevel",  
        getLocalizedMessage("j2eelogging_set_logger_level"), 
        parametersInfo,
        "void",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(setLoggerLevel);

    // A null signature marks getHandlerNames as taking no arguments.
    parametersInfo = null;
    ModelMBeanOperationInfo getHandlerNames = new ModelMBeanOperationInfo(
        "getHandlerNames",  // method
        getLocalizedMessage("j2eelogging_get_handler_names"), 
        parametersInfo, 
        "java.util.List", // return type 
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(getHandlerNames);

    parametersInfo = new MBeanParameterInfo[1];
    parametersInfo[0] = new MBeanParameterInfo("handlerName", "java.lang.String", getLocalizedMessage("j2eelogging_handler_name"));
    ModelMBeanOperationInfo getHandlerProperties = new ModelMBeanOperationInfo(
        "getHandlerProperties",  
        getLocalizedMessage("j2eelogging_get_handler_properties"), 
        parametersInfo,
        "java.util.Properties",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(getHandlerProperties);

    parametersInfo = new MBeanParameterInfo[3];
    parametersInfo[0] = new MBeanParameterInfo("handlerName", "java.lang.String", getLocalizedMessage("j2eelogging_handler_name"));
    parametersInfo[1] = new MBeanParameterInfo("propertyName", "java.lang.String", getLocalizedMessage("j2eelogging_handler_property_name"));
    parametersInfo[2] = new MBeanParameterInfo("propertyValue", "java.lang.String", getLocalizedMessage("j2eelogging_handler_property_value"));
    ModelMBeanOperationInfo setHandlerProperty = new ModelMBeanOperationInfo(
        "setHandlerProperty",  
        getLocalizedMessage("j2eelogging_set_handler_property"), 
        parametersInfo,
        "void",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(setHandlerProperty);

    parametersInfo = new MBeanParameterInfo[2];
    parametersInfo[0] = new MBeanParameterInfo("handlerName", "java.lang.String", getLocalizedMessage("j2eelogging_handler_name"));
    parametersInfo[1] = new MBeanParameterInfo("propertyName", "java.lang.String", getLocalizedMessage("j2eelogging_handler_property_name"));
    ModelMBeanOperationInfo removeHandlerProperty = new ModelMBeanOperationInfo(
        "removeHandlerProperty",  
        getLocalizedMessage("j2eelogging_remove_handler_property"), 
        parametersInfo,
        "void",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(removeHandlerProperty);

    parametersInfo = new MBeanParameterInfo[2];
    parametersInfo[0] = new MBeanParameterInfo("propertyName", "java.lang.String", getLocalizedMessage("j2eelogging_property_name"));
    parametersInfo[1] = new MBeanParameterInfo("propertyValue", "java.lang.String", getLocalizedMessage("j2eelogging_property_value"));
    ModelMBeanOperationInfo setHandlerPropertyAll = new ModelMBeanOperationInfo(
        "setPropertyForAllHandlers",  
        getLocalizedMessage("j2eelogging_set_property_for_all_handlers"), 
        parametersInfo,
        "void",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(setHandlerPropertyAll);

    parametersInfo = new MBeanParameterInfo[1];
    parametersInfo[0] = new MBeanParameterInfo("propertyName", "java.lang.String", getLocalizedMessage("j2eelogging_property_name"));
    ModelMBeanOperationInfo removePropertyAll = new ModelMBeanOperationInfo(
        "removePropertyFromAllHandlers",  
        getLocalizedMessage("j2eelogging_remove_property_for_all_handlers"), 
        parametersInfo,
        "void",  
        MBeanOperationInfo.ACTION);
    addModelMBeanOperationInfo(removePropertyAll);

    // Add Model Notification
    String notifTypes[] = {
        "logging.level.changed"
    };

    // The type string here must equal the one setLoggerLevel passes to loggingLevelChangedEvent,
    // otherwise the fired notification would not match the advertised metadata.
    ModelMBeanNotificationInfo loggingLevelChangeNotif = 
        new ModelMBeanNotificationInfo(notifTypes, "javax.management.Notification", 
          getLocalizedMessage("j2eelogging_notif_desc"));
    addModelMBeanNotificationInfo(loggingLevelChangeNotif);
    return;
  }

  // only setter operations generate Notifications. The user-data of the
  // notification is a localized message describing the new level and the
  // logger it was set on.
  private void loggingLevelChangedEvent(String notifType, String userData)
  {
    try
    {
      // Sequence number is always 0; the message is the generic localized text and the specifics
      // travel in the user data.
      Notification n = new Notification(notifType, this.getObjectName(), 0, getLocalizedMessage("j2eelogging_level_changed"));
      n.setUserData(userData);
      fireEvent(n);
    }
    catch (MalformedObjectNameException e)
    {
      // Reached when getObjectName fails; in that case no notification is fired, but the caller's
      // level change has already been applied.
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }
    }
  }

  public final String getDescription()
  {
    return getLocalizedMessage("j2eelogging_mbean_desc");
  }

  /**
   * Reports the logger's own level, not the effective inherited one: a logger with no level set
   * returns "" even if its parent is INFO.
   */
  public String getLoggerLevel(String loggerName)
  {
    String loggerLevel = null;    
    try
    {
      // Logger.getLogger creates a logger for an unknown name, so an unknown name yields "" rather
      // than null; null comes back only when an exception is caught, such as the
      // NullPointerException for a null name.
      Logger logger = Logger.getLogger(loggerName);
      if (logger != null)
      {
        Level level = logger.getLevel();
        if (level != null)
        {
          // return using the java.util.logging.Level format
          loggerLevel = level.getName();
        }
        else
        {
          // return the empty string, this indicates no level set
          loggerLevel = "";
        }
      }
    }
    catch (Exception e)
    {
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }
    }
    return loggerLevel;
  }

  /**
   * Result order follows the LogManager enumeration; with no matching loggers the list is empty,
   * never null.
   */
  public List getLoggerNames()
  {
    List loggerNames = new ArrayList();
    try
    {
      LogManager lm = LogManager.getLogManager();
      Enumeration e = lm.getLoggerNames();
      
      String logName;
      	
      if (e != null)
      {
        while (e.hasMoreElements())
        {
          logName = (String)e.nextElement();
          // only oracle.* logger are returned
          if (logName != null && (logName.startsWith("oracle") || logName.equals("")) && !TraceLogger.isTraceLogger(logName))
          {
            loggerNames.add(logName);
          }
        }
      }
    }
    catch (Exception e)
    {
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }
    }
    return loggerNames;
  }
  
  /**
   * A null or empty expression falls back to the same prefix filter as getLoggerNames(); otherwise
   * the expression is a java.util.regex pattern matched against the whole name with no "oracle"
   * restriction.
   */
  public List getLoggerNames(String expression)
  {
    List loggerNames = new ArrayList();
    try
    {
      LogManager lm = LogManager.getLogManager();
      Enumeration e = lm.getLoggerNames();
      
      String logName;
      
      if (e != null)
      {
        // if no expression is passed, this functions the same as getLoggerNames()
        if (expression == null || expression.equals("")) 
        {
          while (e.hasMoreElements())
          {
            logName = (String)e.nextElement();
            // only oracle.* logger are returned
            if (logName != null && (logName.startsWith("oracle") || logName.equals("")) && !TraceLogger.isTraceLogger(logName))
            {
              loggerNames.add(logName);
            }
          }
        }
        else
        {
          while (e.hasMoreElements())
          {
            logName = (String)e.nextElement();
            // String.matches needs the entire name to match, so "oracle" matches only the logger
            // named exactly "oracle" while "oracle\\..*" matches its descendants; an invalid
            // pattern throws on the first test, which is caught and logged.
            if (logName != null && logName.matches(expression) && !TraceLogger.isTraceLogger(logName))
            {
              // if an expression was passed in, return all loggers that match the expression except for trace loggers
              loggerNames.add(logName);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }
    }
    return loggerNames;
  }

  /** 
   * This function returns the name of the parent logger if it can find it.
   * The function returns the empty string for loggers with no parent.
   * @param loggerName
   * @return the parent logger name
   */
  public String getParentLoggerName(String loggerName)
  {
    String parentLoggerName = null;
    try
    {
      // As in getLoggerLevel, an unknown name creates a logger, which is then attached under its
      // nearest existing ancestor.
      Logger logger = Logger.getLogger(loggerName);
      if (logger != null)
      {
        Logger parent = logger.getParent();
        if (parent != null)
        {
          // For "oracle" the parent is the root logger, whose name is "", so this returns the same
          // "" as the no-parent case for the root itself.
          parentLoggerName = parent.getName();
        }
        else
        {
          // return empty string, this indicates the Logger has no parent
          parentLoggerName = "";
        }
      }
    }
    catch (Exception e)
    {
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }
    }
    return parentLoggerName;
  }

  /**
   * sets the logging level on a single logger This function takes a loggerName
   * String and a level name and sets the level for the logger with the
   * specified name. Generates a logging.level.changed Notification.
   */
  public void setLoggerLevel(String loggerName, String levelName)
  {
    // Order matters: set the level, read it back, notify, then persist, so the notification and
    // the XML both record the level actually in force.
    try
    {
      if (loggerName != null)
      {
        Logger l = Logger.getLogger(loggerName);
        if (l != null)
        {
          Level newLevel = null;
          if (levelName != null)
          {
            // Upper-casing lets callers pass "fine" or "Fine" and get FINE; a name that
            // ODLLevel.parse rejects throws before setLevel, so the level stays unchanged and no
            // notification is sent.
            levelName = levelName.toUpperCase();
            newLevel = ODLLevel.parse(levelName);
          }
          // A null levelName reaches here as a null Level, clearing the logger's own level so it
          // inherits from its parent.
          l.setLevel(newLevel);
          // A cleared level is reported as the literal string "null", and that string is also what
          // gets written to the XML file.
          String realLevelName = l.getLevel() == null ? "null" : l.getLevel().getName();
          loggingLevelChangedEvent("logging.level.changed", getLocalizedMessage("j2eelogging_level_changed_desc", realLevelName, l.getName()));     
          
          // Persisting comes after the notification, so if updateLoggerLevel throws, the level
          // change and the notification have already happened and only a warning is logged.
          if(xmlHelper_ != null)
          {
            xmlHelper_.updateLoggerLevel(loggerName, realLevelName);
          }
          
        }
      }
    }
    catch (Exception e)
    {
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }    
    }
  }

  /**
   * Setter for the "level" attribute; it routes through setLoggerLevel, so it also notifies and
   * persists.
   */
  public void setlevel(String levelName)
  {
    try
    {
      if (oracleRootLogger != null)
      {
        setLoggerLevel(oracleRootLogger.getName(), levelName);
      }
    }
    catch (Exception e)
    {
      if (oracleRootLogger != null) 
      {
        oracleRootLogger.log(Level.WARNING, getLocalizedMessage("j2eelogging_general_exception", e.toString()), e);
      }
      else 
      {
        Logger.getAnonymousLogger().log(Level.WARNING, getLocalizedMessage("j2eelogging_logger_exception", e.toString()), e);
      }    
    }
  }

  /**
   * Getter for the "level" attribute; returns "" when the "oracle" logger has no level of its own.
   */
  public String getlevel()
  {
    if (oracleRootLogger != null)
    {
      return getLoggerLevel(oracleRootLogger.getName());
    }
 
    return null;
  }

  /**
   * postRegister is invoked by the MBeanServer after the MBean has been
   * registered in the MBeanServer.
   */
  public final void postRegister(Boolean registrationDone)
  {
    super.postRegister(registrationDone);
    // Listeners are attached only when the base class supplies a broadcaster; without one both
    // listener fields stay null.
    ModelMBeanNotificationBroadcaster mbeanBroadcaster = getModelMBeanNotificationBroadcaster();
    if (mbeanBroadcaster != null)
    {    
      // register data source message notifications.
      m_dataSourceMessageListener = new DataSourceMessages();    
      m_connectorMessageListener = new ConnectorMessages();

      // no filters and no handback objects are used
      mbeanBroadcaster.addNotificationListener(m_dataSourceMessageListener, null, null);
      mbeanBroadcaster.addNotificationListener(m_connectorMessageListener, null, null);

    }
  }


  /**
   * preDeregister is invoked by the MBeanServer before the MBean is
   * unregistered in the MBeanServer.
   */
  public void preDeregister() throws Exception
  {
    super.preDeregister();
    // Removes the listener instances stored by postRegister; each null check covers the case where
    // registration had no broadcaster.
    ModelMBeanNotificationBroadcaster mbeanBroadcaster = getModelMBeanNotificationBroadcaster();
    
    if (mbeanBroadcaster != null)
    {
      if (m_dataSourceMessageListener != null)
        mbeanBroadcaster.removeNotificationListener(m_dataSourceMessageListener);
      if (m_connectorMessageListener != null)
        mbeanBroadcaster.removeNotificationListener(m_connectorMessageListener);
    }
  }

  public List getHandlerNames()
  {
      // Walks the handler elements from last to first, so names come back in reverse document
      // order. An element without a "name" attribute yields "". No file, or one that cannot be
      // read, yields no names.
      NodeList nl = (xmlHelper_ == null) ? null : xmlHelper_.getHandlerElements();
      ArrayList names = new ArrayList();
      // With three handler elements i takes 2, 1, 0; a null list starts the index at -1, so the
      // body never runs.
      for(int i = (nl == null) ? -1 : nl.getLength()-1; i >= 0 ; i--)
      {
        names.add(((Element)nl.item(i)).getAttribute("name"));
      }
      
      return names;
  }

  public Properties getHandlerProperties(String handlerName)
  {
     // Returns null, not an empty Properties, when no XML helper was loaded.
     return (xmlHelper_ == null) ? null : xmlHelper_.getHandlerProperties(handlerName);
  }

  public void setHandlerProperty(String handlerName, String propertyName, String propertyValue)
  {
    // Without the XML helper the call does nothing and reports nothing to the caller.
    if(xmlHelper_ != null)
    {
      xmlHelper_.addHandlerProperty(handlerName, propertyName, propertyValue);
    }
  }

  public void removeHandlerProperty(String handlerName, String propertyName)
  {
    if(xmlHelper_ != null)
    {
      xmlHelper_.removeHandlerProperty(handlerName, propertyName);
    }
  }

  public void setPropertyForAllHandlers(String propertyName, String propertyValue)
  {
    // The cast holds because getHandlerNames builds an ArrayList; with no helper the list is empty
    // and the loop makes no change.
    ArrayList handlerNames = (ArrayList)getHandlerNames();
    for(int i=0; i<handlerNames.size(); i++)
    {
      setHandlerProperty((String)handlerNames.get(i), propertyName, propertyValue);
    }
  }

  public void removePropertyFromAllHandlers(String propertyName)
  {
    // Applies the removal one handler at a time by name, so a handler element with no name
    // attribute is addressed as "".
    ArrayList handlerNames = (ArrayList)getHandlerNames();
    for(int i=0; i<handlerNames.size(); i++)
    {
      removeHandlerProperty((String)handlerNames.get(i), propertyName);
    }
  }

}
