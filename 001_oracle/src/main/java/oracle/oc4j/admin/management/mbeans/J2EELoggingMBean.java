/*
 * Management interface through which the logging MBean is reached: a level attribute for the
 * "oracle" logger, lookups and level changes for single loggers, and read and write access to
 * handler properties.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Properties;

import oracle.oc4j.admin.management.mbeans.proxies.J2EELoggingMBeanProxy;

/**
 * The lowercase setlevel and getlevel pair backs the "level" attribute, while the remaining
 * methods are invoked as MBean operations.
 */
public interface J2EELoggingMBean
  extends J2EELoggingMBeanProxy,
          J2EEManagedObject
{

  public void setlevel(String levelName);

  public String getlevel();

  public String getLoggerLevel(String loggerName);

  public List getLoggerNames(); 

  public List getLoggerNames(String expression);

  public String getParentLoggerName(String loggerName);
  
  public void setLoggerLevel(String loggerName, String levelName);

  public List getHandlerNames();

  public Properties getHandlerProperties(String handlerName);

  public void setHandlerProperty(String handlerName, String propertyName, String propertyValue);

  public void removeHandlerProperty(String handlerName, String propertyName);

  public void setPropertyForAllHandlers(String propertyName, String propertyValue);

  public void removePropertyFromAllHandlers(String propertyName);

}
