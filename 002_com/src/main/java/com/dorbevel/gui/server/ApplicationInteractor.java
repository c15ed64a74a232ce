/*
 * Wraps one application's ApplicationAdministrator on the client side and forwards administrative
 * calls to it. After each change it fires a property change named "modules", "mail-sessions" or
 * "data-sources" so listeners can update. Module administrators are wrapped in typed interactors
 * on the first getModules call and then cached. The create and remove methods edit that cached map
 * directly. Uninstalling also informs the parent ApplicationServerInteractor by name.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.server.client.ApplicationClientInteractor;
import com.dorbevel.gui.server.ejb.EJBPackageInteractor;
import com.dorbevel.gui.server.http.HttpApplicationInteractor;
import com.dorbevel.gui.server.user.UserInteractor;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.administration.ApplicationAdministrator;
import com.dorbevel.server.administration.ApplicationClientAdministrator;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.ejb.administration.EJBPackageAdministrator;
import com.dorbevel.server.http.administration.HttpApplicationAdministrator;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ErrorHandler;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationInteractor extends AbstractDescribable {
  /**
   * Parent interactor; uninstall reports the application's name to it.
   */
  private ApplicationServerInteractor serverInteractor;

  private ApplicationAdministrator administrator;

  /**
   * Cache from module name to interactor. It is null until getModules runs; after that the create
   * and remove methods keep it in step with their own changes.
   */
  private Map modules;


  /**
   * Reference to container for users
   */
  private UserInteractor users;

  /**
   * Create interactor for application
   *
   * @param interactor parent interactor
   * @param admin      application administrator
   * @param name       application name
   * @throws RemoteException
   */
  public ApplicationInteractor(
      ApplicationServerInteractor interactor,
      ApplicationAdministrator admin, String name) throws RemoteException {
    this.serverInteractor = interactor;
    this.administrator = admin;
    super.setName(name);
    super.setDisplayName(admin.getDisplayName());
  }

  /**
   * Returns the adminstrator
   *
   * @return Administrator administrator for the application
   */
  public ApplicationAdministrator getAdministrator() {
    return administrator;
  }

  /**
   * Returns the modules interactors
   */
  public java.util.Map getModules(ErrorHandler handler)
      throws RemoteException, InstantiationException {
    // Once the map is built it is returned as is and the handler goes unused, so module changes
    // made elsewhere on the server are not picked up.
    if (this.modules != null)
      return this.modules;

    Map modules = administrator.getModules(handler);

    HashMap interactors = new HashMap();

    for (Iterator i = modules.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();

      // The class of each administrator picks the interactor type: EJB package, web application or
      // application client. The map key's toString becomes the interactor's name. Entries of any
      // other type are printed to standard error and left out, so the result can hold fewer
      // entries than the server returned.
      if (entry.getValue() instanceof com.dorbevel.server.ejb.administration.EJBPackageAdministrator)
        interactors.put(entry.getKey(),
            new EJBPackageInteractor(this,
                (EJBPackageAdministrator) entry.getValue(), entry.getKey().toString()));
      else if (entry.getValue() instanceof com.dorbevel.server.http.administration.HttpApplicationAdministrator)
        interactors.put(entry.getKey(),
            new HttpApplicationInteractor(this,
                (HttpApplicationAdministrator) entry.getValue(), entry.getKey().toString()));
      else if (entry.getValue() instanceof com.dorbevel.server.administration.ApplicationClientAdministrator)
        interactors.put(entry.getKey(),
            new ApplicationClientInteractor(this,
                (ApplicationClientAdministrator) entry.getValue(), entry.getKey().toString()));
      else
        System.err.println("Unknown: " + entry.getValue());
    }

    this.modules = interactors;

    return this.modules;
  }

  /**
   * Uninstalls the application
   *
   * @param kill true, if the application must be physically removed
   */
  public void uninstall(boolean kill) throws RemoteException {
    // The server-side uninstall runs first; if it throws, the parent interactor is not informed.
    administrator.uninstall(kill);
    serverInteractor.applicationUninstalled(getName());
  }

  /**
   * Returns a user interactor
   */
  public UserInteractor getUsers() throws RemoteException {
    // Created on first request and reused afterwards, so the user administrator is fetched only
    // once.
    if (users == null)
      users = new UserInteractor(this, administrator.getUserAdministrator());

    return users;
  }

  /**
   * Creates a new Web app with the given name
   */
  public void createWebApp(String name, boolean archive)
      throws RemoteException, InstantiationException, IOException {
    // Relies on getModules having filled modules, which is null before that. The old value in the
    // event is any interactor that was stored under the same name and is now replaced.
    HttpApplicationInteractor newapp = new HttpApplicationInteractor(this, administrator.createWebApp(name, archive), name);
    Object oldApp = modules.put(name, newapp);
    firePropertyChangeEvent("modules", oldApp, newapp);
  }

  /**
   * Creates a new EJB package with the given name
   */
  public void createEJBPackage(String name, boolean archive)
      throws RemoteException, InstantiationException, IOException {
    EJBPackageInteractor newapp = new EJBPackageInteractor(this, administrator.createEJBPackage(name, archive), name);
    Object oldApp = modules.put(name, newapp);
    firePropertyChangeEvent("modules", oldApp, newapp);
  }

  /**
   * Creates a new application client with the given name
   */
  public void createApplicationClient(String name, boolean archive)
      throws RemoteException, InstantiationException, IOException {
    ApplicationClientInteractor newapp = new ApplicationClientInteractor(this, administrator.createApplicationClient(name, archive), name);
    Object oldApp = modules.put(name, newapp);
    firePropertyChangeEvent("modules", oldApp, newapp);
  }

  /**
   * Removes the module with the given name
   */
  public void removeModule(String name)
      throws RemoteException, InstantiationException, IOException {
    administrator.removeModule(name);
    // Removal on the server comes first, so a failure there leaves the cache unchanged. The event
    // carries the removed interactor as old value and null as new value.
    Object oldModule = modules.remove(name);
    firePropertyChangeEvent("modules", oldModule, null);
  }

  public void addMailSession(MailSessionInfo info)
      throws RemoteException, java.io.IOException, InstantiationException {
    administrator.addMailSession(info);
    // The added info is the event's new value; removeMailSession instead sends the location as the
    // old value.
    firePropertyChangeEvent("mail-sessions", null, info);
  }

  public void removeMailSession(String location)
      throws RemoteException, java.io.IOException, InstantiationException {
    administrator.removeMailSession(location);
    firePropertyChangeEvent("mail-sessions", location, null);
  }

  public void installDataSource(Map d)
      throws RemoteException, java.io.IOException, InstantiationException {
    administrator.installDataSource(d);
    // Only the map's "location" entry goes out as the event's new value, and it is null if the map
    // has no such key.
    firePropertyChangeEvent("data-sources", null, d.get("location"));
  }

  public void removeDataSource(String location)
      throws RemoteException, java.io.IOException, InstantiationException {
    administrator.removeDataSource(location);
    firePropertyChangeEvent("data-sources", location, null);
  }

  public void updateDataSource(DataSourceConfig config)
      throws RemoteException, java.io.IOException, InstantiationException {
    administrator.updateDataSource(config);

    // Both event values are null, so listeners learn only that some data source changed.
    firePropertyChangeEvent("data-sources", null, null);
  }

  public java.util.List getDataSources()
      throws RemoteException {
    // Each map from the administrator becomes a DataSourceConfig in the same order, and a new list
    // is built on every call.
    java.util.List datasources = administrator.getDataSources();
    java.util.List vec = new ArrayList();

    for (int i = 0; i < datasources.size(); i++) {
      Map current = (Map) datasources.get(i);
      vec.add(new DataSourceConfig(current));
    }

    return vec;
  }
}
