/*
 * Declares the remote administration interface for a deployed application. It extends
 * java.rmi.Remote, so every method declares RemoteException or its superclass IOException. The
 * methods cover restart and uninstall, modules, data sources, mail sessions, library paths and
 * resource adapters, and several return further remote administrators (web app, client, EJB
 * package, users, JMS) through which a caller carries on. Maps and Lists are raw types, so these
 * signatures do not fix their contents.
 */
package com.dorbevel.server.administration;

import com.dorbevel.naming.ContextRemote;
import com.dorbevel.server.ejb.administration.EJBPackageAdministrator;
import com.dorbevel.server.http.administration.HttpApplicationAdministrator;
import com.dorbevel.server.jms.administration.JMSServerAdministrator;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.sql.RowSet;

public interface ApplicationAdministrator extends Remote {
  public void restart() throws RemoteException, InstantiationException;
  public byte[] getDeployedArchive() throws RemoteException;
  public void uninstall(boolean undeploy) throws RemoteException;
  public Map getModules(com.dorbevel.util.ErrorHandler eh) throws RemoteException, InstantiationException;
  public DataSourceRuntimeInfo[] getDataSourceInfo() throws RemoteException, InstantiationException;
  public void flushEJBCache(String beanSpec) throws RemoteException;
  public List getCMPDataSourceNames() throws RemoteException, InstantiationException;
  public List getMailSessions() throws RemoteException;
  public void addMailSession(com.dorbevel.server.deployment.MailSessionInfo info) throws InstantiationException, RemoteException,java.io.IOException;
  /**
   * Takes only a location, while addMailSession takes a whole MailSessionInfo; it declares
   * IOException, which already covers RemoteException.
   */
  public void removeMailSession(java.lang.String location) throws InstantiationException,java.io.IOException;
  public List getDataSources() throws RemoteException;
  public UserAdministrator getUserAdministrator() throws RemoteException;
  /**
   * Takes the query text and a data source name and returns the result as a javax.sql.RowSet; SQL
   * failures arrive as SQLException next to RemoteException.
   */
  public RowSet executeSQL(String query, String dsName) throws SQLException, RemoteException;
  public java.util.Map getDeploymentInfo() throws RemoteException,java.io.IOException, InstantiationException;
  public void installDataSource(java.util.Map parameters) throws RemoteException,java.io.IOException, InstantiationException;
  public void removeDataSource(String dsName) throws RemoteException,java.io.IOException, InstantiationException;
  /**
   * One of two updateDataSource overloads: this one takes a DataSourceConfig and the one further
   * down takes a Map, so the compile-time type of the argument decides which is called.
   */
  public void updateDataSource(com.dorbevel.server.DataSourceConfig ds) throws RemoteException,java.io.IOException, InstantiationException;
  /**
   * Source and destination are both given as raw Maps; NamingException and SQLException are
   * declared too, so callers must handle naming and JDBC failures as well as remote ones.
   */
  public void copyTable(Map source, Map dest)
    throws NamingException, SQLException, RemoteException,
    InstantiationException;
  public ContextRemote getFileContext() throws RemoteException, NoInitialContextException;
  public Map getStatistics() throws RemoteException;
  public String getDisplayName() throws RemoteException;
  /**
   * The three create methods share the (name, isTmp) shape and each returns the administrator of
   * the new web app, client or EJB package; removeModule below takes just the name.
   */
  public HttpApplicationAdministrator createWebApp(String name, boolean isTmp) throws RemoteException, InstantiationException, IOException;
  public ApplicationClientAdministrator createApplicationClient(String name, boolean isTmp) throws RemoteException, InstantiationException, IOException;
  public EJBPackageAdministrator createEJBPackage(String name, boolean isTmp) throws RemoteException, InstantiationException, IOException;
  public void removeModule(String name) throws InstantiationException,IOException, RemoteException;
  public JMSServerAdministrator getJMSServerAdministrator() throws RemoteException;
  /**
   * @return the configured library paths
   */
  public List getLibraryPaths() throws RemoteException;
  
  /** 
   * sets the configured library paths
   */
  public void setLibraryPaths(List paths) throws RemoteException;

  public void updateDataSource(Map props) throws RemoteException,IOException, InstantiationException;
  /**
   * Reports the outcome for the named data source and credentials as a boolean rather than only
   * through an exception.
   */
  public boolean testDataSource(String name,String username,String password)
      throws RemoteException,IOException, InstantiationException;

  public List listDataSourceInfo() throws RemoteException, InstantiationException;

  /**
   * Deploys a standalone resource adapter (the bytes of a RAR file) under the given name.
   *
   * @param fileName the name of the RAR file, for messages
   * @param nativeLibPath the directory of the native libraries of the adapter, or null
   */
  public void deployConnector(String name, String fileName, byte[] data, String nativeLibPath,
                              boolean grantAllPermissions)
    throws RemoteException, IOException, InstantiationException;

  public void undeployConnector(String name, boolean removeFiles)
    throws RemoteException, IOException, InstantiationException;
}
