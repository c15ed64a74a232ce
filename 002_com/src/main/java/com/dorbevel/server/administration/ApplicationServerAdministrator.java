package com.dorbevel.server.administration;

import com.dorbevel.server.http.administration.HttpServerAdministrator;
import com.dorbevel.server.jms.administration.JMSServerAdministrator;
import com.dorbevel.server.rmi.administration.RMIServerAdministrator;
import com.dorbevel.util.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Remote administration of a whole application server. It is bound as java:comp/ServerAdministrator
 * and used by the admin command line, the service console and the deployment tools. Deploy calls
 * return a Map whose "output" entry holds the deployment log.
 */
public interface ApplicationServerAdministrator extends Remote {
  /**
   * Stops the server. With force the virtual machine exits once the server is down.
   */
  public void shutdown(String reason, boolean force) throws RemoteException;

  public void restart(String reason) throws RemoteException;

  /**
   * Asks the server to check its configuration files for changes now.
   */
  public void updateConfig() throws RemoteException;

  public String getVersion() throws RemoteException;

  /**
   * @return the administrator of the named application, or null when there is no such application
   */
  public ApplicationAdministrator getApplication(String name, ErrorHandler errorHandler)
    throws RemoteException, InstantiationException;

  public ApplicationAdministrator getDefaultApplication() throws RemoteException;

  public String getDefaultApplicationName() throws RemoteException;

  /**
   * @return the names of the deployed applications
   */
  public List getApplicationNames() throws RemoteException;

  /**
   * Runtime data of the server: "systemProperties" (Properties), "startTime" and "uptime" (Long,
   * milliseconds) and "memoryUsage" (int[], kilobytes in use).
   */
  public Map getStatistics() throws RemoteException;

  /**
   * Creates and deploys an empty application of the given name.
   */
  public ApplicationAdministrator createApplication(String name)
    throws RemoteException, IOException, InstantiationException;

  public ApplicationInstallation getApplicationInstallation(String fileName, byte[] data,
                                                            ApplicationInstallationInstructionSource source)
    throws RemoteException, InstantiationException;

  public Map deploy(byte[] data, String name, Map extraParams) throws RemoteException;

  public Map deploy(InputStream data, String name, String parent, String bindTo) throws RemoteException;

  public void undeploy(String name, boolean removeFiles) throws RemoteException;

  public Map deployConnector(byte[] data, String name, Map extraParams) throws RemoteException;

  public void undeployConnector(String name, boolean removeFiles) throws RemoteException;

  /**
   * Stops the named application. A graceful stop with a timeout (seconds, greater than 0) waits that
   * long for the components to stop and then stops the application forcefully.
   * @return 0 when the application stopped, 1 when it was stopped forcefully because the graceful
   *         stop timed out
   */
  public int stopApplication(String appName, int timeout, boolean graceful) throws RemoteException;

  /**
   * Starts the named application and its child applications.
   */
  public void startApplication(String appName) throws RemoteException;

  public void bindWebApp(String application, String webApp, String site, String contextRoot)
    throws RemoteException;

  public HttpServerAdministrator getHttpServerAdministrator() throws RemoteException;

  public RMIServerAdministrator getRMIServerAdministrator() throws RemoteException;

  public JMSServerAdministrator getJMSServerAdministrator() throws RemoteException;

  /**
   * The log files and mail addresses of the server log.
   */
  public List getLogPaths() throws RemoteException;

  public void setLogPaths(List logPaths) throws RemoteException;

  public List getLogMails() throws RemoteException;

  public void setLogMails(List logMails) throws RemoteException;

  /**
   * Writes the server configuration changed through this administrator to its file.
   */
  public void store() throws RemoteException, IOException;
}
