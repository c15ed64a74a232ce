/*
 * Models one resource adapter archive: it parses the standard connector descriptor and the
 * server's connector-factories descriptor, builds the archive's class loader, and starts the
 * adapter bean, its connection managers and its administered objects. Parsing comes first:
 * parseRootNodeValue records the spec version, which fixes whether parseMainNode uses the 1.0 or
 * 1.5 helper, while parseDeploymentMainNode gathers factories, shared pools and shared-library
 * imports. preInit then stores the connector module and sets the loader that later bean creation
 * uses. Runtime add and remove calls refuse to run until an application is set, and stop undoes
 * start, with destroy also dropping management beans and any owned shared-library loader.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.connector.ApplicationConnectionManager;
import com.dorbevel.server.connector.ConnectionSharingPool;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.server.ejb.deployment.NameValueProperty;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggingDestroyable;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.TaskManager;
import com.dorbevel.xml.XMLUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketPermission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyPermission;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ResourceAdapterInternalException;

import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManagerPresumedAbort;
import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ConfigurationPolicy;
import oracle.classloader.ConfigurationType;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.ProtectionPolicy;
import oracle.classloader.SearchPolicy;
import oracle.classloader.SearchSequence;
import oracle.classloader.util.VersionNumber;
import oracle.dms.instrument.NounIntf;
import oracle.j2ee.connector.BootstrapContextAdminDetail;
import oracle.j2ee.connector.JCAMBeanFactory;
import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.j2ee.connector.logging.JCADeploymentMessages;
import oracle.j2ee.connector.work.WorkManagerImpl;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectInstanceGatekeeperCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryGatekeeperCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterCallBackIf;
import oracle.oc4j.admin.management.mbeans.JCAAdminObject;
import oracle.oc4j.admin.management.mbeans.JCAAdminObjectInstance;
import oracle.oc4j.admin.management.mbeans.JCAConnectionDefinition;
import oracle.oc4j.admin.management.mbeans.JCAConnectionFactory;
import oracle.oc4j.admin.management.mbeans.JCAConnectionPool;
import oracle.oc4j.admin.management.mbeans.JCAEndpointActivation;
import oracle.oc4j.admin.management.mbeans.JCAManagedConnectionFactory;
import oracle.oc4j.admin.management.mbeans.JCAMessageEndpointFactory;
import oracle.oc4j.admin.management.mbeans.JCAResource;
import oracle.oc4j.admin.management.mbeans.JCASharedConnectionPool;
import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.oc4j.admin.management.mbeans.WorkManagerResource;
import oracle.oc4j.loader.config.ConfigurationConsumer;
import oracle.oc4j.loader.config.ConfigurationException;
import oracle.oc4j.loader.config.OC4JConfigurationType;
import oracle.oc4j.loader.config.xml.ImportedSharedLibrariesElement;

import org.w3c.dom.Node;

/**
 * Implements the management callback interfaces and passes itself to the connection-definition and
 * admin-object management beans it builds, so admin-side code can call back into this archive's
 * add, remove and property methods.
 */
public class ConnectorArchive extends ServerComponent
  implements ResourceAdapterCallBackIf, LoggingDestroyable, JCAAdminObjectInstanceGatekeeperCallBackIf, JCAConnectionFactoryGatekeeperCallBackIf
{
  private IconDescriptor icon;
  private String vendor;
  /**
   * Defaults to 1.0 until the root version attribute or a version element overrides it;
   * parseMainNode reads it once to choose the helper, so it must be set before the first main node
   * is parsed.
   */
  private String specificationVersion = "1.0";
  private String eisType;
  /**
   * The adapter's own version; the 1.0 helper fills it from the version element, the 1.5 helper
   * from resourceadapter-version.
   */
  private String version = "1.0";
  private String licenseDescription;
  private boolean licenseRequired;

  /**
   * Parsed resourceadapter element, a ResourceAdapter for 1.0 descriptors or a ResourceAdapter15
   * for 1.5. Several getters below dereference it without a null check, so they expect parsing to
   * have produced it.
   */
  protected ResourceAdapterDescriptor resourceAdapterDescriptor;

  /**
   * Loader used for every Class.forName in this class; initClassLoader first sets it to the parent
   * loader and replaces it with a new shared-library loader when the archive deploys as a shared
   * library.
   */
  private ClassLoader m_loader;

  /**
   * Connection factory definitions keyed by JNDI location. Created lazily, so null means none were
   * ever declared, which writeOrionXML treats differently from an empty map.
   */
  private HashMap connectorPropertySets;

  /**
   * Version-specific parser and writer, chosen on the first parseMainNode call and kept
   * afterwards; while it is null, writeConfig and writeXML write nothing.
   */
  private ConnectorArchiveHelper helper;

  /**
   * Started connection managers keyed by JNDI location; filled by createConnectionManager and
   * created lazily, so it stays null until the first factory starts.
   */
  private HashMap m_connectionManagers;

  private javax.resource.spi.ResourceAdapter resourceAdapter;

  /**
   * Wrapper around the started adapter bean; set in startResourceAdapter and cleared in
   * stopResourceAdapter, whose early return relies on null meaning not started.
   */
  private ResourceAdapterWrapper m_resourceAdapterWrapper;

  /**
   * Connector module name, used as the JNDI name of the wrapper and as the last segment of the
   * recovery-manager key; null or empty triggers the undefined-JNDI warning for inbound adapters.
   */
  private String resourceAdapterWrapperLocation;

  private ConnectorModule m_connectorModule;

  /**
   * Shared pool definitions keyed by pool name; a later definition with the same name replaces the
   * earlier one without error.
   */
  private Map sharedConnectionPoolDefinitions;

  /**
   * Owning application; null until setApplication, and the runtime add and remove methods check it
   * to refuse work before the adapter is started.
   */
  private Application m_application;

  private TaskManager taskManager;

  /**
   * Makes destroy run its teardown at most once.
   */
  private boolean destroyed;

  /**
   * Jar files found under the archive root when they are added to the application loader; stays
   * null when the archive was loaded as a shared library or the parent was not a
   * PolicyClassLoader.
   */
  private File[] m_sharedCodeSources;

  private ImportedSharedLibrariesElement m_importedSharedLibraries;

  private NounIntf connectorNoun;

  private long m_startTime = 0L;

  static final boolean DEBUG_PERSISTENCE = false;

  /**
   * Lifecycle state, read and written under the instance lock; componentStart sets it to running.
   */
  private int connectorState;

  /**
   * True when the adapter class is the built-in data source adapter; setting it to true also turns
   * off management beans and statistics.
   */
  private boolean m_dataSourceArchive = false;

  private boolean m_maintainStatistics = true;

  private boolean m_maintainMBeans = true;

  private JCAResource m_jcaResourceMBean = null;

  private oracle.oc4j.admin.management.mbeans.ResourceAdapter m_resourceAdapterMBean = null;

  private WorkManagerResource m_workManagerResourceMBean = null;

  /**
   * Shared-library loaders of standalone adapters, held statically across all archives and guarded
   * by synchronizing on the set itself. New standalone adapters import these, and closeClassLoader
   * closes a loader only if it is listed here.
   */
  private static Set m_standaloneRars = new HashSet();

  private static final String JMS_ADAPTER_PKG = "oracle.j2ee.ra.jms.generic";

  private static final String CONNECTOR_FACTORY_ELEMENT = "connector-factory";

  private static final String CONNECTION_POOL_ELEMENT = "connection-pool";

  private static final String IMPORT_SHARED_LIBS_ELEMENT = "imported-shared-libraries";

  /**
   * Connection sharing pools keyed by name, each created on first request by
   * getConnectionSharingPool.
   */
  private Map m_connectionSharingPools = new HashMap();

  /**
   * Runs the superclass setup, then flags the archive as a data source archive when the parsed
   * adapter class equals the built-in data source adapter class name; any other class, or none,
   * clears the flag. With no descriptor parsed the flag is left as it was.
   */
  public String initDeployment()
    throws InstantiationException
  {
    String retVal = super.initDeployment();

    ResourceAdapterDescriptor rad = getResourceAdapterDescriptor();
    if (rad != null) {
      String resourceAdapterClassName = rad.getResourceAdapterClass();
      if ((resourceAdapterClassName != null) && (resourceAdapterClassName.equals("oracle.oc4j.sql.spi.ResourceAdapterImpl")))
        setDataSourceArchive(true);
      else {
        setDataSourceArchive(false);
      }
    }
    return retVal;
  }

  public HashMap getConnectionManagers()
  {
    return this.m_connectionManagers;
  }

  public void setTaskmanager(TaskManager tManager)
  {
    this.taskManager = tManager;
  }

  public TaskManager getTaskManager() {
    return this.taskManager;
  }

  public ConnectorArchive(String name)
  {
    setName(name);
  }

  /**
   * Chooses the helper only on the first call: a specification version of exactly 1.5 selects the
   * 1.5 parser, anything else, including the 1.0 default, selects the 1.0 parser. Because the
   * choice is made once, the root version attribute must already be parsed; a later version
   * element does not switch helpers.
   */
  public void parseMainNode(Node node) throws InstantiationException {
    if (this.helper == null)
    {
      if (this.specificationVersion.equals("1.5"))
        this.helper = new ConnectorArchive15Helper();
      else {
        this.helper = new ConnectorArchive10Helper();
      }
    }

    this.helper.parseMainNode(node);
  }

  /**
   * Dispatches each child of the connector-factories document, and an unknown tag fails
   * deployment. A duplicate factory location arrives here as IllegalArgumentException from
   * addConnectorPropertySet and is turned into InstantiationException.
   */
  public void parseDeploymentMainNode(Node node)
    throws InstantiationException
  {
    String name = node.getNodeName();

    if (name.equals("connector-factory")) {
      try {
        addConnectorPropertySet(new ConnectorPropertySet(this, node));
      }
      catch (IllegalArgumentException iae) {
        throw new InstantiationException("Illegal connector-factory declaration. " + iae.getMessage());
      }
    }
    else if (name.equals("connection-pool")) {
      // Builds the shared pool from the element; a pool whose name was already seen replaces the
      // earlier definition.
      addSharedConnectionPoolDefinition(new SharedConnectionPool(this, node));
    }
    else if (name.equals("imported-shared-libraries"))
    {
      obtainImportedSharedLibrariesConfig(node);
    }
    else
      throw new InstantiationException("Unknown connector subtag: " + name);
  }

  /**
   * Replaces any previously read imports, so only the last imported-shared-libraries element takes
   * effect.
   */
  private void obtainImportedSharedLibrariesConfig(Node node)
  {
    this.m_importedSharedLibraries = new ImportedSharedLibrariesElement();
    this.m_importedSharedLibraries.read(node);
  }

  /**
   * Accepts the version attribute, stored as the spec version, and ignores namespace,
   * schema-location and display-name attributes; any other attribute fails parsing.
   */
  public void parseRootNodeValue(String name, String value)
    throws InstantiationException
  {
    if (name.equals("version")) {
      this.specificationVersion = value;
      return;
    }
    else if ((name.equals("xmlns")) || (name.equals("xmlns:xsi")) || (name.equals("xsi:schemaLocation")) || (name.equals("display-name")))
    {
      return;
    }

    throw new InstantiationException("Unknown assembly root-tag attribute: " + name);
  }

  /**
   * Delegates to the version helper, so nothing is written when no main node was ever parsed.
   */
  protected void writeConfig(PrintWriter out) throws IOException {
    if (this.helper != null)
      this.helper.writeConfig(out);
  }

  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    if (this.helper != null)
      this.helper.writeXML(out, indention);
  }

  /**
   * Writes an XML declaration and a blank line, then the connector-factories document with no
   * indentation.
   */
  protected void writeOrionConfig(PrintWriter out)
    throws IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println();

    writeOrionXML(out, "");
  }

  /**
   * Imported shared libraries are written right after the opening tag. When neither shared pools
   * nor factories were ever declared, each outbound connection definition is emitted inside an XML
   * comment as a template; otherwise shared pools are written first, then factories.
   */
  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<oc4j-connector-factories xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://www.oracle.com/technology/oracleas/schema/oc4j-connector-factories-10_0.xsd\" " + "schema-major-version=\"10\" schema-minor-version=\"0\"" + " >");

    writeSharedLibraryImports(out, indention);

    // Both maps are null only when nothing was declared; a map emptied by removals still counts as
    // declared, so the else branch runs and writes no templates.
    if ((this.sharedConnectionPoolDefinitions == null) && (this.connectorPropertySets == null)) {
      if (this.resourceAdapterDescriptor != null) {
        OutboundResourceAdapter outboundRA = this.resourceAdapterDescriptor.getOutboundResourceAdapter();
        if (outboundRA != null) {
          Iterator connectionDefinitions = outboundRA.getConnectionDefinitions();
          while (connectionDefinitions.hasNext()) {
            ConnectionDefinition connectionDef = (ConnectionDefinition)connectionDefinitions.next();
            out.println(indention + "	<!-- Default element generated by OC4J. Please uncomment and modify to suit your configuration needs. ");

            // The template is named after the display name, uses the definition's connection
            // factory interface, and copies the definition's configuration properties.
            ConnectorPropertySet propertySet = new ConnectorPropertySet(getDisplayName(), connectionDef.getConnectionFactoryInterface());

            propertySet.setConfigurationProperties(connectionDef.getConfigurationProperties());
            propertySet.writeOrionXML(out, indention + "	");
            out.println(indention + "	-->");
          }
        }
      }
    }
    else {
      if (this.sharedConnectionPoolDefinitions != null) {
        Collection sharedPoolDefs = this.sharedConnectionPoolDefinitions.values();
        Iterator iter = sharedPoolDefs.iterator();

        while (iter.hasNext()) {
          SharedConnectionPool sharedPoolDef = (SharedConnectionPool)iter.next();
          sharedPoolDef.writeOrionXML(out, indention + "	");
        }
      }

      Iterator iter;
      if (this.connectorPropertySets != null) {
        iter = this.connectorPropertySets.values().iterator();
        while (iter.hasNext()) {
          ConnectorPropertySet connectorPropertySet = (ConnectorPropertySet)iter.next();
          connectorPropertySet.writeOrionXML(out, indention + "	");
        }
      }

    }

    out.println(indention + "</oc4j-connector-factories>");
  }

  /**
   * Writes the imports one tab deeper than the root element; without an imports element nothing is
   * written.
   */
  private void writeSharedLibraryImports(PrintWriter out, String indention) throws IOException
  {
    if (this.m_importedSharedLibraries == null)
      return;
    this.m_importedSharedLibraries.write(out, indention + "	");
  }

  /**
   * In deployment mode the root element must be the connector-factories element, otherwise it must
   * be connector; a mismatch fails with a message naming the archive and the element found.
   */
  protected void verifyDocumentType(String name)
    throws InstantiationException
  {
    if (this.inDeploymentMode) {
      if (!name.equals("oc4j-connector-factories")) {
        throw new InstantiationException(getName() + " contained a " + name + " file, not a " + "oc4j-connector-factories" + " file as expected");
      }
    }
    else if (!name.equals("connector")) {
      throw new InstantiationException(getName() + " contained a " + name + " file, not a " + "connector" + " file as expected");
    }
  }

  public void setSpecificationVersion(String version)
  {
    this.specificationVersion = version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setEISType(String eisType) {
    this.eisType = eisType;
  }

  /**
   * Paths the superclass uses to locate the standard descriptor inside the archive and the
   * server-specific descriptor beside it.
   */
  protected String getAssemblyDescriptorPath() {
    return "META-INF/ra.xml";
  }

  public String getDeploymentDescriptorPath() {
    return "oc4j-ra.xml";
  }

  protected String getDefaultDeploymentSubname()
  {
    return "META-INF";
  }

  public ResourceAdapterDescriptor getResourceAdapterDescriptor() {
    return this.resourceAdapterDescriptor;
  }

  /**
   * Returns null when no resourceadapter element was parsed or the adapter has no outbound
   * section.
   */
  public OutboundResourceAdapter getOutboundResourceAdapter() {
    if (this.resourceAdapterDescriptor != null) {
      return this.resourceAdapterDescriptor.getOutboundResourceAdapter();
    }
    return null;
  }

  public void addResourceAdapter(ResourceAdapter adapter)
  {
  }

  public ResourceAdapter removeResourceAdapter(String name)
  {
    return null;
  }

  public List getResourceAdapters() {
    return Collections.EMPTY_LIST;
  }

  /**
   * Rejects a second factory at the same JNDI location with IllegalArgumentException; the callers
   * in this class translate that into InstantiationException.
   */
  public void addConnectorPropertySet(ConnectorPropertySet connectorPropertySet)
    throws IllegalArgumentException
  {
    if (this.connectorPropertySets == null) {
      this.connectorPropertySets = new HashMap();
    }
    if (this.connectorPropertySets.get(connectorPropertySet.getLocation()) != null) {
      throw new IllegalArgumentException("Connection factory is already defined at location: " + connectorPropertySet.getLocation());
    }

    this.connectorPropertySets.put(connectorPropertySet.getLocation(), connectorPropertySet);
  }

  /**
   * Creating the map when null means the archive counts as having declared factories from then on;
   * removing an unknown location changes nothing.
   */
  public void removeConnectorPropertySet(String jndiLocation)
  {
    if (this.connectorPropertySets == null) {
      this.connectorPropertySets = new HashMap();
    }

    this.connectorPropertySets.remove(jndiLocation);
  }

  /**
   * Returns the live value view of the map, so later removals show up in it; before any factory
   * exists it returns an immutable empty list.
   */
  public Collection getConnectorPropertySets() {
    if (this.connectorPropertySets == null) {
      return Collections.EMPTY_LIST;
    }
    return this.connectorPropertySets.values();
  }

  /**
   * Stores the pool by name, replacing any earlier one, and registers its management bean only
   * once display name, application name and deployed name are all known. Pools stored before the
   * module and application are set can be registered later through
   * registerSharedConnectionPoolMBeans.
   */
  public void addSharedConnectionPoolDefinition(SharedConnectionPool sharedConnectionPool) {
    if (this.sharedConnectionPoolDefinitions == null) {
      this.sharedConnectionPoolDefinitions = new HashMap();
    }
    this.sharedConnectionPoolDefinitions.put(sharedConnectionPool.getName(), sharedConnectionPool);

    if ((getDisplayName() != null) && (getApplicationName() != null) && (getDeployedName() != null))
    {
      addSharedConnectionPoolMBean(sharedConnectionPool);
    }
  }

  public SharedConnectionPool getSharedConnectionPoolDefinition(String name)
  {
    if (this.sharedConnectionPoolDefinitions == null) {
      return null;
    }
    return (SharedConnectionPool)this.sharedConnectionPoolDefinitions.get(name);
  }

  /**
   * Returns false for an unknown name and refuses to remove a pool that connection factories still
   * use. Once the pool is out of the map, a failure to unregister its management bean is ignored
   * and the method still reports success.
   */
  public boolean removeSharedConnectionPoolDefinition(String name)
    throws InstantiationException
  {
    SharedConnectionPool sharedPool = getSharedConnectionPoolDefinition(name);

    if (sharedPool == null) {
      return false;
    }

    if (sharedPool.isInUse()) {
      throw new InstantiationException("Cannot remove shared connection pool that is in use by connection factories. Remove the connection factories first");
    }

    this.sharedConnectionPoolDefinitions.remove(name);

    try
    {
      removeSharedConnectionPoolMBean(sharedPool);
    }
    catch (Exception e)
    {
    }
    return true;
  }

  /**
   * Requires setApplication first, since the new manager is built against the stored application
   * and task manager. The property set is recorded before the manager is created, so a duplicate
   * location fails before any manager exists.
   */
  public ApplicationConnectionManager addConnectionFactory(ConnectorPropertySet connectorPropertySet, String connectionSharingPoolName)
    throws InstantiationException
  {
    if (this.m_application == null) {
      throw new InstantiationException("Cannot call addConnectionFactory before starting the resource adapter.");
    }

    try {
      addConnectorPropertySet(connectorPropertySet);
    }
    catch (IllegalArgumentException iae) {
      throw new InstantiationException("Illegal connector-factory declaration. " + iae.getMessage());
    }

    return createConnectionManager(this.m_application, connectorPropertySet, this.taskManager, connectionSharingPoolName);
  }

  /**
   * Stops the factory first, which throws for an unknown location before the map is touched, so
   * the later remove and destroy always find a manager. Then the manager is destroyed and its
   * property set dropped.
   */
  public void removeConnectionFactory(String jndiLocation, boolean force)
    throws InstantiationException
  {
    if (this.m_application == null) {
      throw new InstantiationException("Cannot call removeConnectionFactory before starting the resource adapter.");
    }

    stopConnectionFactory(jndiLocation, force);
    ApplicationConnectionManager manager = (ApplicationConnectionManager)this.m_connectionManagers.remove(jndiLocation);
    manager.destroy(this.m_application);
    removeConnectorPropertySet(jndiLocation);
  }

  /**
   * Unregisters the factory's management bean and, when it has a private pool, the pool bean,
   * ignoring errors from the latter, then stops the manager with the given force flag. The manager
   * stays in m_connectionManagers, so it can still be destroyed afterwards.
   */
  public void stopConnectionFactory(String jndiLocation, boolean force)
    throws InstantiationException
  {
    ApplicationConnectionManager manager = null;
    if (this.m_connectionManagers != null) {
      manager = (ApplicationConnectionManager)this.m_connectionManagers.get(jndiLocation);
    }

    if (manager == null) {
      throw new InstantiationException("No connection factory found at JNDI location " + jndiLocation);
    }

    unregisterJCAConnectionFactoryMBean(manager);

    try
    {
      if (manager.isPrivateConnectionPoolDefined())
        removePrivateConnectionPoolMBean(manager);
    }
    catch (Exception e)
    {
    }
    manager.stop(this.m_application, force);
  }

  /**
   * Requires a started adapter and a parsed connector module; the instance is added to the
   * module's list and then created and bound in the application's JNDI context.
   */
  public void addAdminObjectInstance(AdminObjectInstance adminObject)
    throws InstantiationException
  {
    if (this.m_application == null) {
      throw new InstantiationException("Cannot call addAdminObjectInstance before starting the resource adapter.");
    }

    if (this.m_connectorModule == null) {
      throw new InstantiationException("Internal error: Missing ra.xml definition");
    }

    this.m_connectorModule.addAdminObjectInstance(adminObject);
    createAdminObjectInstance(adminObject, this.m_application);
  }

  /**
   * Unbinds the object first and only then removes the instance from the module, so a failed
   * unbind leaves the module list unchanged.
   */
  public void removeAdminObjectInstance(AdminObjectInstance adminObject)
    throws InstantiationException
  {
    if (this.m_application == null) {
      throw new InstantiationException("Cannot call removeAdminObjectInstance before starting the resource adapter.");
    }

    if (this.m_connectorModule == null) {
      throw new InstantiationException("Internal error: Missing ra.xml definition");
    }

    stopAdminObjectInstance(adminObject);
    this.m_connectorModule.removeAdminObjectInstance(adminObject);
  }

  public List getAdminObjects() {
    if (this.resourceAdapterDescriptor == null) {
      return Collections.EMPTY_LIST;
    }
    return this.resourceAdapterDescriptor.getAdminObjects();
  }

  public List getAdminObjectInstances() {
    if (this.m_connectorModule == null) {
      return Collections.EMPTY_LIST;
    }
    return this.m_connectorModule.getAdminObjectInstances();
  }

  /**
   * The deployed name is the connector module's name; null before preInit or setConnectorModule
   * supplies a module.
   */
  public String getDeployedName()
  {
    if (this.m_connectorModule == null) {
      return null;
    }

    return this.m_connectorModule.getName();
  }

  public String getApplicationName()
  {
    if (this.m_application == null) {
      return null;
    }

    return this.m_application.getName();
  }

  public void setApplication(Application application)
  {
    this.m_application = application;
  }

  public Application getApplication() {
    return this.m_application;
  }

  public void setDmsNoun(NounIntf noun) {
    this.connectorNoun = noun;
  }

  public NounIntf getNoun() {
    return this.connectorNoun;
  }

  /**
   * Unregisters and forgets the adapter's management bean only while bean maintenance is on; with
   * it off the reference is kept.
   */
  public synchronized void unregisterResourceAdapterMBean()
  {
    if ((isMaintainMBeans()) && 
      (this.m_resourceAdapterMBean != null)) {
      JCAMBeanFactory.unregisterMBean(this.m_resourceAdapterMBean);
      this.m_resourceAdapterMBean = null;
    }
  }

  public oracle.oc4j.admin.management.mbeans.ResourceAdapter getResourceAdapterMBean()
  {
    return this.m_resourceAdapterMBean;
  }

  public void setResourceAdapterMBean(oracle.oc4j.admin.management.mbeans.ResourceAdapter mbean)
  {
    this.m_resourceAdapterMBean = mbean;
  }

  /**
   * Creates a connection manager for every declared factory. A failure for one factory is logged
   * as a warning and, when a notifier is given, reported with a standalone or in-application
   * notification id, and the loop carries on with the next factory.
   */
  public void startOutboundConnectionFactories(Application _application, TaskManager _taskManager, Notifier _notifier)
  {
    Iterator propertySets = getConnectorPropertySets().iterator();

    while (propertySets.hasNext()) {
      ConnectorPropertySet connectorPropertySet = (ConnectorPropertySet)propertySets.next();
      try {
        createConnectionManager(_application, connectorPropertySet, _taskManager, null);
      } catch (InstantiationException e) {
        String jndiLocation = connectorPropertySet.getLocation();

        // Identity comparison with the server's default application tells a standalone deployment
        // from one inside an application, which selects the warning text and notification id.
        if (_application == _application.getServer().getDefaultApplication())
        {
          JCADeploymentMessages.warningBadConnFactoryLocationStandalone(jndiLocation, e.getMessage());

          if (_notifier != null) {
            String[] params = { jndiLocation };
            _notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER", params);
          }
        }
        else
        {
          JCADeploymentMessages.warningBadConnFactoryLocation(jndiLocation, _application.getName(), e.getMessage());

          if (_notifier != null) {
            String[] params = { jndiLocation, _application.getName() };
            _notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER_IN", params);
          }
        }
      }
    }
  }

  /**
   * Builds the adapter bean from its class with the module's configuration properties, wraps it,
   * validates inbound configuration when present, and starts it with the server bootstrap context.
   * Does nothing when the descriptor names no adapter class. For inbound adapters the wrapper is
   * then registered with the presumed-abort recovery manager under a key built from the
   * application chain.
   */
  public void startResourceAdapter(Application _application, Notifier _notifier)
    throws InstantiationException
  {
    String className = this.resourceAdapterDescriptor.getResourceAdapterClass();
    if (className != null)
    {
      List configProps = null;

      // Without a connector module the bean gets no configuration properties and the wrapper
      // location keeps whatever value it had.
      if (this.m_connectorModule != null) {
        configProps = this.m_connectorModule.getConfigurationProperties();
        this.resourceAdapterWrapperLocation = this.m_connectorModule.getName();
      }

      this.resourceAdapter = ((javax.resource.spi.ResourceAdapter)createJavaBeanInstance(className, configProps, "ResourceAdapter implementation class"));

      // A wrapper left from an earlier start is reused; stopResourceAdapter clears it, so after a
      // stop a new wrapper is built around the new bean.
      if (this.m_resourceAdapterWrapper == null) {
        this.m_resourceAdapterWrapper = new ResourceAdapterWrapper(this.resourceAdapter, this);
      }
      if (this.resourceAdapterDescriptor.getInboundResourceAdapter() != null) {
        ValidateInboundResourceAdapterConfig();
      }

      // The application is installed as the thread's context container while the adapter starts,
      // so code run by start executes with it as current container; the finally block restores the
      // previous container even when start fails.
      ThreadState state = ThreadState.getCurrentState();
      ContextContainer savedCtx = state.contextContainer;
      state.contextContainer = _application;
      try
      {
        BootstrapContext bootContext = _application.getServer().getBootstrapContext();

        // When the bootstrap context supports admin details, it is told the application and
        // connector names before the adapter starts.
        if ((bootContext instanceof BootstrapContextAdminDetail))
        {
          ((BootstrapContextAdminDetail)bootContext).setApplicationName(_application.getName());

          ((BootstrapContextAdminDetail)bootContext).setConnectorName(getDeployedName());
        }

        this.m_resourceAdapterWrapper.start(bootContext);
      }
      catch (ResourceAdapterInternalException e)
      {
        // Only the message of the adapter's internal exception is carried over; the exception
        // itself is not chained as cause.
        throw new InstantiationException(e.getMessage());
      }
      finally {
        state.contextContainer = savedCtx;
      }

      if (this.resourceAdapterDescriptor.getInboundResourceAdapter() != null)
      {
        // A null or empty module name means the wrapper has no JNDI name; deployment continues
        // with a warning and a notification instead of failing.
        if ((this.resourceAdapterWrapperLocation == null) || (this.resourceAdapterWrapperLocation.equals(""))) {
          if (_application == _application.getServer().getDefaultApplication())
          {
            JCADeploymentMessages.warningJNDILocationNotDefinedStandalone(this.m_connectorModule.getName());
          }
          else
          {
            JCADeploymentMessages.warningJNDILocationNotDefined(this.m_connectorModule.getName(), _application.getName());
          }

          String[] params = { this.m_connectorModule.getName(), _application.getName() };

          sendNotification(_application, _notifier, "WARNING_RESOURCE_ADAPTER_JNDI_NOT_DEFINED", params);
        }

        // The same key is stored on the wrapper, and stopResourceAdapter reads it back through
        // getRmIdLocation to remove the recovery-manager entry.
        String rmFactoryJndiLocation = createRMFactoryJndiLocation();

        RecoveryManagerPresumedAbort.addResourceManagerFactory(rmFactoryJndiLocation, this.m_resourceAdapterWrapper);

        this.m_resourceAdapterWrapper.setRmIdLocation(rmFactoryJndiLocation);
      }
    }
  }

  /**
   * Builds the key from the application's ancestors, nearest first, then the application and the
   * wrapper location. For application c whose parent is b, whose parent is a, and location ra1,
   * the loop yields b/ then b/a/, and the result is b/a/c/ra1. It reads m_application, so
   * setApplication must already have run.
   */
  private String createRMFactoryJndiLocation()
  {
    String rmFactoryJndiLocation = "";
    Application parentApp = this.m_application;

    while ((parentApp = parentApp.getParent()) != null) {
      rmFactoryJndiLocation = rmFactoryJndiLocation + parentApp.getName() + "/";
    }

    rmFactoryJndiLocation = rmFactoryJndiLocation + this.m_application.getName() + "/" + this.resourceAdapterWrapperLocation;

    return rmFactoryJndiLocation;
  }

  /**
   * Checks each message listener's activation spec class: it must load through this archive's
   * loader, implement ActivationSpec, have a public no-arg constructor, and expose both getter and
   * setter for each required config property, matched by name ignoring case. Any violation fails
   * deployment. Loading initializes the class, so its static initializers run here.
   */
  private void ValidateInboundResourceAdapterConfig()
    throws InstantiationException
  {
    InboundResourceAdapter inboundAdapter = this.resourceAdapterDescriptor.getInboundResourceAdapter();
    if (inboundAdapter != null) {
      Set mlTypes = inboundAdapter.getMessageListenerTypes();
      Iterator iter = mlTypes.iterator();
      while (iter.hasNext()) {
        String type = (String)iter.next();
        MessageListener msgListenerDesc = inboundAdapter.getMessageListener(type);
        ActivationSpecConfig asc = msgListenerDesc.getActivationSpecConfig();

        String className = asc.getClassName();
        try
        {
          Class clazz = Class.forName(className, true, getClassLoader());
          Class interfaceClass = javax.resource.spi.ActivationSpec.class;

          if (!interfaceClass.isAssignableFrom(clazz)) {
            JCADeploymentMessages.warningActivationSpecNotImplementedInterface(className);

            throw new InstantiationException("<activationspec-class>" + className + "does not implement javax.resource.spi.ActivationSpec interface");
          }

          // getConstructor throws NoSuchMethodException when no public no-arg constructor exists,
          // and the catch below turns that into InstantiationException.
          Constructor constructor = clazz.getConstructor(ClassUtils.CLASS_NOARGS);
          if (constructor == null) {
            JCADeploymentMessages.warningActivationSpecNullConstructor(className);

            throw new InstantiationException("<activationspec-class>" + className + "does not contain a null constructor per JCA spec");
          }

          BeanInfo info = Introspector.getBeanInfo(clazz);
          PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
          if (asc.getRequiredConfigProperties() != null) {
            Iterator iterator = asc.getRequiredConfigProperties().iterator();
            while (iterator.hasNext()) {
              NameValueProperty config = (NameValueProperty)iterator.next();
              // A required property with no bean property of that name passes this loop; only a
              // matching property lacking a read or write method fails.
              for (int i = 0; i < descriptors.length; i++) {
                PropertyDescriptor descriptor = descriptors[i];
                if ((descriptor.getName().equalsIgnoreCase(config.getName())) && ((descriptor.getReadMethod() == null) || (descriptor.getWriteMethod() == null)))
                {
                  JCADeploymentMessages.warningActivationSpecRequiredCPGetterMethodMissing(className);

                  throw new InstantiationException("<activationspec-class>" + className + "does not provide getter or setter methods for required-config-property: " + descriptor.getName() + "");
                }
              }
            }

          }

        }
        catch (ClassNotFoundException e)
        {
          throw new InstantiationException("Unable to find class " + className + ": " + e.getMessage());
        }
        catch (NoSuchMethodException e) {
          throw new InstantiationException("Unable to load class " + className + ": " + e.getMessage());
        }
        catch (IntrospectionException e)
        {
          throw new InstantiationException("Error introspecting bean properties " + className + ": " + e.getMessage());
        }
        finally
        {
          // Runs after each listener type so the Introspector drops the BeanInfo it built for the
          // archive's classes.
          Introspector.flushCaches();
        }
      }
    }
  }

  /**
   * Default-application deployments use the id as given and others append _IN, matching the pair
   * of ids used for factory warnings. Without a notifier nothing is sent.
   */
  private void sendNotification(Application _application, Notifier _notifier, String notificationId, String[] params)
  {
    if (_application == _application.getServer().getDefaultApplication())
    {
      if (_notifier != null)
        _notifier.sendNotification(notificationId, params);
    }
    else
    {
      if (_notifier != null)
        _notifier.sendNotification(notificationId + "_IN", params);
    }
  }

  /**
   * Creates the admin object bean and binds it at its JNDI location. Example-only instances are
   * skipped, and a missing location or an object already bound there fails. Binding uses rebind,
   * so the lookup check is what keeps an existing binding from being replaced.
   */
  public void createAdminObjectInstance(AdminObjectInstance _adminObject, Application _application)
    throws InstantiationException
  {
    if (_adminObject.isExampleOnly()) {
      return;
    }
    String jndiLocation = _adminObject.getLocation();
    if ((jndiLocation == null) || (jndiLocation.equals(""))) {
      throw new InstantiationException("JNDI location not defined for administered object");
    }

    Object obj = null;
    obj = createJavaBeanInstance(_adminObject.getAdminObjectClass(), _adminObject.getConfigurationProperties(), "admin object for resource adapter in " + getName());

    try
    {
      // A NamingException from the lookup, such as for an unbound name, is swallowed so the bind
      // proceeds; the InstantiationException thrown for an occupied name is not a NamingException
      // and escapes.
      Object lookedupObj = _application.getContext().lookup(jndiLocation);
      if (lookedupObj != null) {
        throw new InstantiationException("Failed to bind administered object to " + jndiLocation + ". The location is already bounded by an object of type: " + lookedupObj.getClass().getName());
      }
    }
    catch (NamingException e)
    {
    }
    try {
      _application.getContext().rebind(jndiLocation, obj, 0);
    }
    catch (NamingException e) {
      throw new InstantiationException(e.getMessage());
    }

    // The management bean is built from names and the instance; stopAdminObjectInstance builds one
    // from the same arguments to unregister it.
    if (isMaintainMBeans()) {
      JCAAdminObjectInstance mbean = new JCAAdminObjectInstance(getDisplayName(), getDeployedName(), _application.getName(), _adminObject);

      JCAMBeanFactory.registerMBean(mbean);
    }
  }

  /**
   * Unbinds only when the bound object's class name equals the instance's declared class and
   * refuses otherwise. If lookup returns null nothing is unbound; a NamingException, for example
   * from a missing name, becomes InstantiationException.
   */
  public void stopAdminObjectInstance(AdminObjectInstance _adminObject)
    throws InstantiationException
  {
    String jndiLocation = _adminObject.getLocation();
    if ((jndiLocation == null) || (jndiLocation.equals(""))) {
      throw new InstantiationException("JNDI location not defined for administered object");
    }
    try {
      Object obj = this.m_application.getContext().lookup(jndiLocation);
      if (obj != null) {
        if (!obj.getClass().getName().equals(_adminObject.getAdminObjectClass()))
        {
          throw new InstantiationException("Failed to unbind the administered object. A different object: " + obj + " is found at the JNDI location " + jndiLocation);
        }

        this.m_application.getContext().unbind(jndiLocation);
      }

    }
    catch (NamingException e)
    {
      throw new InstantiationException(e.getMessage());
    }

    if (isMaintainMBeans()) {
      JCAAdminObjectInstance mbean = new JCAAdminObjectInstance(getDisplayName(), getDeployedName(), this.m_application.getName(), _adminObject);

      JCAMBeanFactory.unregisterMBean(mbean);
    }
  }

  /**
   * Initializes the manager, registers its factory bean and, when all three names are known, its
   * private pool bean, then records it by its JNDI location. If init throws, nothing is registered
   * or recorded; a manager at an existing location replaces the previous map entry.
   */
  private ApplicationConnectionManager createConnectionManager(Application _application, ConnectorPropertySet connectorPropertySet, TaskManager _taskManager, String connectionSharingPoolName)
    throws InstantiationException
  {
    ApplicationConnectionManager manager = new ApplicationConnectionManager();

    manager.init(_application, this, connectorPropertySet, _taskManager, connectionSharingPoolName);

    if (isMaintainMBeans()) {
      registerJCAConnectionFactoryMBean(manager);
      if ((manager.isPrivateConnectionPoolDefined()) && (getDisplayName() != null) && (getApplicationName() != null) && (getDeployedName() != null))
      {
        addPrivateConnectionPoolMBean(manager);
      }
    }
    if (this.m_connectionManagers == null) {
      this.m_connectionManagers = new HashMap();
    }
    this.m_connectionManagers.put(manager.getJndiLocation(), manager);
    return manager;
  }

  /**
   * Loads the class through this archive's loader with initialization, creates it with its no-arg
   * constructor via newInstance, then sets each configuration property by name from its string
   * value through ObjectUtils. Every failure becomes InstantiationException whose message begins
   * with the given description.
   */
  public Object createJavaBeanInstance(String className, Collection configProperties, String description)
    throws InstantiationException
  {
    Object instance = null;
    try
    {
      Class clazz = Class.forName(className, true, getClassLoader());

      instance = clazz.newInstance();
      if (configProperties != null) {
        Iterator iter = configProperties.iterator();

        while (iter.hasNext()) {
          NameValueProperty config = (NameValueProperty)iter.next();

          ObjectUtils.setProperty(instance, config.getName(), config.getStringValue(), false, false);
        }
      }

      return instance;
    }
    catch (IllegalAccessException e) {
      throw new InstantiationException("Error creating a " + description + ". An instance of class '" + className + "' could not be instantiated " + "due to IllegalAccessException: " + e.getMessage());
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Error creating a " + description + ". " + "Unable to find class " + className + "");
    }
    catch (IntrospectionException e)
    {
      throw new InstantiationException("Error creating a " + description + ". " + "Error introspecting class '" + className + ": " + e.getMessage());
    }
    catch (InvocationTargetException e)
    {
      throw new InstantiationException("Error creating a " + description + ". " + "Error while setting JavaBean property for class '" + className + ": " + e.getCause());
    }
    catch (IllegalArgumentException e)
    {
      throw new InstantiationException("Error creating a " + description + ". " + "Error while setting JavaBean property for class '" + className + ": " + e);
    }
    catch (Throwable e)
    {
      // Reached for anything not caught above, including the InstantiationException newInstance
      // throws for an abstract class and linkage errors; the original stack trace is copied onto
      // the new exception.
      InstantiationException ie = new InstantiationException("Error creating a " + description + ". " + "Error creating a JavaBean of class '" + className + ": " + e);

      ie.setStackTrace(e.getStackTrace());
      throw ie;
    }
  }

  /**
   * Stores the module, takes its permissions and native library path, and registers this archive
   * on the module unless the module is a data source module inside a non-default application. Then
   * builds the class loader from the parent.
   */
  public void preInit(ClassLoader _parentClassLoader, ConnectorModule _connectorModule, Application application)
    throws InstantiationException
  {
    this.m_connectorModule = _connectorModule;
    PermissionCollection permissions = null;
    String nativeLibPath = null;
    if (this.m_connectorModule != null) {
      permissions = this.m_connectorModule.getPermissions();
      nativeLibPath = this.m_connectorModule.getNativeLibraryPath();

      boolean setConnectorArchive = false;
      if (!this.m_connectorModule.isDataSourceModule())
        setConnectorArchive = true;
      else {
        if (application.isDefaultApplication())
          setConnectorArchive = true;
      }

      if (setConnectorArchive)
      {
        this.m_connectorModule.setConnectorArchive(this);
      }
    }
    initClassLoader(_parentClassLoader, nativeLibPath, permissions);
  }

  public void setConnectorModule(ConnectorModule _connectorModule)
  {
    this.m_connectorModule = _connectorModule;
  }

  /**
   * Starts from the parent loader and returns early when it is not a PolicyClassLoader, adding no
   * code sources. Otherwise default permissions are added and the archive's jars go either into a
   * new shared-library loader or into the parent application loader. Naming and I/O errors are
   * wrapped with their cause chained.
   */
  protected void initClassLoader(ClassLoader parentClassLoader, String nativeLibPath, PermissionCollection permissions)
    throws InstantiationException
  {
    this.m_loader = parentClassLoader;
    if (!(parentClassLoader instanceof PolicyClassLoader)) {
      return;
    }
    PermissionCollection pc = addDefaultPermissions(permissions);

    boolean loadAsSharedLib = shouldDeployAsSharedLib();

    try
    {
      if (loadAsSharedLib)
        setupResourceAsSharedLibrary(nativeLibPath, pc);
      else
        addCodeSourcesToAppLoader(parentClassLoader, nativeLibPath, pc);
    }
    catch (NamingException e)
    {
      InstantiationException ie = new InstantiationException("Error while trying to set up class loader context for " + this + ": " + e);

      ie.initCause(e);
      throw ie;
    }
    catch (IOException e) {
      InstantiationException ie = new InstantiationException("Error while trying to set up class loader context for " + this + ": " + e);

      ie.initCause(e);
      throw ie;
    }
  }

  /**
   * Only a standalone, non data source archive whose adapter bean does not come from the JMS
   * adapter package gets its own shared-library loader. Before startResourceAdapter has run,
   * getResourceAdapter returns null, so the JMS check yields false at that point.
   */
  public boolean shouldDeployAsSharedLib()
  {
    return (this.m_connectorModule.isStandalone()) && (!this.m_connectorModule.isDataSourceModule()) && (!isOracleJmsAdapter());
  }

  /**
   * Compares the package of the adapter bean's runtime class with the JMS adapter package
   * constant; false when there is no bean or the class has no Package object.
   */
  private boolean isOracleJmsAdapter()
  {
    if (getResourceAdapter() == null) {
      return false;
    }
    Class adapterImpl = getResourceAdapter().getClass();

    Package pkg = adapterImpl.getPackage();
    if (pkg == null) {
      return false;
    }

    return pkg.getName().equals("oracle.j2ee.ra.jms.generic");
  }

  /**
   * Creates a shared loader named after the archive, with version 0.0.0 and the API loader as
   * parent, searching loaded classes, the parent, local code, then shared libraries. It adds the
   * native directory, every jar with the given permissions and the imported libraries, records the
   * loader as a standalone adapter and offers it to the default application, ignoring a
   * ConfigurationException from that last step.
   */
  private void setupResourceAsSharedLibrary(String nativeLibPath, PermissionCollection pc)
    throws NamingException, IOException
  {
    String contextPath = getContext().getNameInNamespace();

    SearchPolicy searchPolicy = new SearchSequence("Local-Before-SharedLibs", new SearchPolicy[] { SearchPolicy.FIND_LOADED_CLASS, SearchPolicy.ASK_PARENT, SearchPolicy.FIND_LOCAL, SearchPolicy.CHECK_SHARED_LIBRARIES });

    ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.SERVER_SHARED_CONNECTOR_ELEMENT, contextPath);

    PolicyClassLoader sharedLibLoader = new PolicyClassLoader(getName(), new VersionNumber("0.0.0"), ClassLoaderQuery.getAPILoader(), origin, ConfigurationPolicy.SHARED, searchPolicy);

    this.m_loader = sharedLibLoader;
    Context nativeLibContext = null;
    // Without a native path the archive root itself is the native code source; otherwise the path
    // is resolved relative to the archive context.
    if (nativeLibPath == null)
    {
      nativeLibContext = getContext();
    } else {
      nativeLibContext = ContextUtils.getContext(getContext(), nativeLibPath, false);
    }
    ConfigurationOrigin nativeOrigin = new ConfigurationOrigin(ConfigurationType.SHARED_CODE_SOURCE_ELEMENT, contextPath);

    sharedLibLoader.addNativeCodeSource(nativeLibContext.getNameInNamespace(), nativeOrigin);

    List l = findAllJarsInContext(getContext());
    Iterator i = l.iterator();
    File root = ContextUtils.getFile(getContext(), false);

    ConfigurationOrigin jarsOrigin = new ConfigurationOrigin(ConfigurationType.SHARED_CODE_SOURCE_ELEMENT, contextPath);

    while (i.hasNext()) {
      File jar = new File(root, (String)i.next());
      sharedLibLoader.addCodeSource(jar, jarsOrigin, new ProtectionPolicy(pc, null));
    }

    importSharedLibs(sharedLibLoader, contextPath);

    // Added to the standalone set only after importSharedLibs has taken its snapshot of that set,
    // so the new loader does not import itself.
    addDeployedStandaloneAdapter(sharedLibLoader);

    try
    {
      ApplicationServer appServer = ApplicationServer.getInstance();
      Application defaultApp = appServer.getDefaultApplication();
      defaultApp.importStandaloneAdapter(sharedLibLoader);
    }
    catch (ConfigurationException e)
    {
    }
  }

  private void addDeployedStandaloneAdapter(PolicyClassLoader sharedLibLoader)
  {
    synchronized (m_standaloneRars)
    {
      m_standaloneRars.add(sharedLibLoader);
    }
  }

  private void removeDeployedStandaloneAdapter(PolicyClassLoader sharedLibLoader)
  {
    synchronized (m_standaloneRars)
    {
      m_standaloneRars.remove(sharedLibLoader);
    }
  }

  /**
   * Builds the import list from the earlier standalone adapter loaders followed by the default
   * application's imports, then adds them together with the configured imported-shared-libraries
   * element. For 2 earlier adapters and 3 default imports the array has 5 slots: adapters at 0 and
   * 1, defaults at 2 to 4.
   */
  private void importSharedLibs(PolicyClassLoader sharedLibLoader, String contextPath)
    throws IOException
  {
    PolicyClassLoader[] standaloneRars = getStandaloneImports();

    Application defaultApp = ApplicationServer.getInstance().getDefaultApplication();

    PolicyClassLoader defaultLoader = (PolicyClassLoader)defaultApp.getClassLoader();

    PolicyClassLoader[] imports = defaultLoader.getImports();

    // A null array counts as length 0, so its arraycopy is skipped.
    int standaloneRarLen = standaloneRars == null ? 0 : standaloneRars.length;

    int importsLen = imports == null ? 0 : imports.length;

    PolicyClassLoader[] loadersToImport = new PolicyClassLoader[standaloneRarLen + importsLen];

    if (standaloneRarLen != 0) {
      System.arraycopy(standaloneRars, 0, loadersToImport, 0, standaloneRarLen);
    }

    if (importsLen != 0) {
      System.arraycopy(imports, 0, loadersToImport, standaloneRarLen, importsLen);
    }

    try
    {
      ConfigurationConsumer.addImportedSharedLibraries(sharedLibLoader, contextPath, this.m_importedSharedLibraries, loadersToImport);
    }
    catch (ConfigurationException e)
    {
      IOException ioe = new IOException("Unable to add shared libs to RA loader");
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Used when the archive does not get its own loader: the native directory and every jar go
   * straight into the parent PolicyClassLoader with origins marking them as application connector
   * sources. The jar list is also kept in m_sharedCodeSources for getCodeSources.
   */
  private void addCodeSourcesToAppLoader(ClassLoader parentClassLoader, String nativeLibPath, PermissionCollection pc)
    throws NamingException, IOException
  {
    String contextPath = getContext().getNameInNamespace();

    PolicyClassLoader policyloader = (PolicyClassLoader)parentClassLoader;

    ConfigurationOrigin nativeOrigin = new ConfigurationOrigin(OC4JConfigurationType.APPLICATION_NATIVE_CONNECTORS, contextPath);

    Context nativeLibContext = null;
    if (nativeLibPath == null)
    {
      nativeLibContext = getContext();
    } else {
      nativeLibContext = ContextUtils.getContext(getContext(), nativeLibPath, false);
    }

    policyloader.addNativeCodeSource(nativeLibContext.getNameInNamespace(), nativeOrigin);

    List l = findAllJarsInContext(getContext());
    File root = ContextUtils.getFile(getContext(), false);

    ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.APPLICATION_CONNECTORS, contextPath);

    setSharedCodeSources(l, root);
    addCodeSources(policyloader, origin, pc);
  }

  /**
   * Resolves each relative jar path against the root; the paths begin with a separator from the
   * jar search, and File joins them beneath the root.
   */
  protected void setSharedCodeSources(List codeSourceList, File root)
  {
    this.m_sharedCodeSources = new File[codeSourceList.size()];
    Iterator i = codeSourceList.iterator();
    int n = 0;
    while (i.hasNext()) {
      File jar = new File(root, (String)i.next());
      this.m_sharedCodeSources[(n++)] = jar;
    }
  }

  /**
   * Adds the stored jars in list order, each under a ProtectionPolicy wrapping the same permission
   * collection.
   */
  private void addCodeSources(PolicyClassLoader policyloader, ConfigurationOrigin origin, PermissionCollection pc)
    throws IOException
  {
    for (int i = 0; i < this.m_sharedCodeSources.length; i++) {
      File jar = this.m_sharedCodeSources[i];
      policyloader.addCodeSource(jar, origin, new ProtectionPolicy(pc, null));
    }
  }

  public javax.resource.spi.ResourceAdapter getResourceAdapter()
  {
    return this.resourceAdapter;
  }

  public ResourceAdapterWrapper getResourceAdapterWrapper() {
    return this.m_resourceAdapterWrapper;
  }

  public String getResourceAdapterWrapperLocation() {
    return this.resourceAdapterWrapperLocation;
  }

  public ClassLoader getClassLoader()
  {
    return this.m_loader;
  }

  public void setVendor(String vendor)
  {
    this.vendor = vendor;
  }

  public void setLicenseDescription(String description) {
    this.licenseDescription = description;
  }

  public void setLicenseRequired(boolean required) {
    this.licenseRequired = required;
  }

  public String getVendor() {
    return this.vendor;
  }

  public String getVersion() {
    return this.version;
  }

  public String getSpecificationVersion() {
    return this.specificationVersion;
  }

  public boolean isLicenseRequired() {
    return this.licenseRequired;
  }

  public String getEISType() {
    return this.eisType;
  }

  public List getConfigurationProperties() {
    return this.resourceAdapterDescriptor.getResourceAdapterConfigurationProperties();
  }

  /**
   * Reads the value held by the connector module rather than querying the adapter bean.
   */
  public String getRuntimeConfigurationProperty(String name)
  {
    return this.m_connectorModule.getConfigurationProperty(name);
  }

  /**
   * Pushes the new value into the running adapter bean, when there is one, for each module
   * property with that name, then records it as the runtime value on the matching module
   * properties. A null name is ignored and any failure is rethrown unchecked. The list elements
   * are cast to both NameValueProperty and ConfigurationProperty, so they must be of a type that
   * is both.
   */
  public void setRuntimeConfigurationProperty(String name, String value) {
    if (name == null)
      return;
    try {
      List l = this.m_connectorModule.getConfigurationProperties();
      Iterator iter = l.iterator();
      if (this.resourceAdapter != null) {
        while (iter.hasNext()) {
          NameValueProperty config = (NameValueProperty)iter.next();
          if (config.getName().equals(name))
            ObjectUtils.setProperty(this.resourceAdapter, config.getName(), value, false, false);
        }
      }
      // Fetched again so the second pass starts with a fresh iterator over the module's list.
      l = this.m_connectorModule.getConfigurationProperties();
      iter = l.iterator();
      while (iter.hasNext()) {
        ConfigurationProperty property = (ConfigurationProperty)iter.next();
        if (property.getName().equals(name))
          property.setRuntimeValue(value);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public String getResourceAdapterClass()
  {
    return this.resourceAdapterDescriptor.getResourceAdapterClass();
  }

  /**
   * Returns an immutable empty set for adapters with no inbound section.
   */
  public Set getMessageListenerTypes() {
    InboundResourceAdapter inboundAdapter = this.resourceAdapterDescriptor.getInboundResourceAdapter();

    if (inboundAdapter != null) {
      return inboundAdapter.getMessageListenerTypes();
    }

    return Collections.EMPTY_SET;
  }

  /**
   * Returns null when the adapter has no inbound section.
   */
  public String getActivationSpecClass(String listener) {
    InboundResourceAdapter inboundAdapter = this.resourceAdapterDescriptor.getInboundResourceAdapter();
    if (inboundAdapter != null) {
      MessageListener ml = inboundAdapter.getMessageListener(listener);
      ActivationSpecConfig asc = ml.getActivationSpecConfig();
      return asc.getClassName();
    }

    return null;
  }

  public List getRequiredConfigProperties(String listener)
  {
    InboundResourceAdapter inboundAdapter = this.resourceAdapterDescriptor.getInboundResourceAdapter();
    if (inboundAdapter != null) {
      MessageListener ml = inboundAdapter.getMessageListener(listener);
      ActivationSpecConfig asc = ml.getActivationSpecConfig();

      return asc.getRequiredConfigProperties();
    }

    return Collections.EMPTY_LIST;
  }

  /**
   * Lists one managed connection factory class per connection definition, in definition order and
   * keeping duplicates; empty for adapters without an outbound section.
   */
  public List getManagedConnectionFactoryClasses()
  {
    OutboundResourceAdapter outboundAdapter = this.resourceAdapterDescriptor.getOutboundResourceAdapter();
    if (outboundAdapter != null)
    {
      ArrayList mcfList = new ArrayList();
      Iterator itr = outboundAdapter.getConnectionDefinitions();
      while (itr.hasNext())
      {
        ConnectionDefinition connDef = (ConnectionDefinition)itr.next();
        mcfList.add(connDef.getManagedConnectionFactoryClass());
      }
      return mcfList;
    }

    return Collections.EMPTY_LIST;
  }

  /**
   * Unlike the factory list, duplicates are dropped while keeping first-seen order, using a linear
   * contains check.
   */
  public List getAdminObjectClasses()
  {
    List adminObjs = this.resourceAdapterDescriptor.getAdminObjects();
    Iterator itr = adminObjs.iterator();
    ArrayList aocList = new ArrayList();

    while (itr.hasNext())
    {
      AdminObject aoc = (AdminObject)itr.next();
      String aocClass = aoc.getAdminObjectClass();

      if (!aocList.contains(aocClass)) {
        aocList.add(aocClass);
      }
    }
    return aocList;
  }

  /**
   * Maps 1, 2 and 3 to the three transaction-support names and any other value to Undefined.
   */
  public String getTxnSupport()
  {
    OutboundResourceAdapter outboundAdapter = this.resourceAdapterDescriptor.getOutboundResourceAdapter();

    int txnSupport = outboundAdapter.getTransactionSupport();

    switch (txnSupport) { case 1: return "NoTransaction";
    case 2: return "LocalTransaction";
    case 3: return "XATransaction";
    }return "Undefined";
  }

  public List getAuthMechanisms()
  {
    OutboundResourceAdapter outboundAdapter = this.resourceAdapterDescriptor.getOutboundResourceAdapter();

    if (outboundAdapter != null)
    {
      return outboundAdapter.getAuthenticationMechanisms();
    }

    return Collections.EMPTY_LIST;
  }

  /**
   * False when the adapter has no outbound section.
   */
  public boolean getReauthSupport()
  {
    OutboundResourceAdapter outboundAdapter = this.resourceAdapterDescriptor.getOutboundResourceAdapter();

    if (outboundAdapter != null)
    {
      return outboundAdapter.isReauthenticationSupported();
    }
    return false;
  }

  /**
   * Builds a pool tied to this archive, applies each entry as a pool property, then stores it,
   * registering its management bean when the names are known. Keys and values must be strings or
   * the casts fail. An InstantiationException from a property is rethrown as a plain Exception
   * carrying its message.
   */
  public void addSharedConnectionPool(String name, Map properties)
    throws Exception
  {
    SharedConnectionPool pool = new SharedConnectionPool(name, this);
    try
    {
      Iterator iter = properties.entrySet().iterator();
      while (iter.hasNext())
      {
        Map.Entry entry = (Map.Entry)iter.next();
        pool.setConnectionPoolProperty((String)entry.getKey(), (String)entry.getValue());
      }

      addSharedConnectionPoolDefinition(pool);
    }
    catch (InstantiationException e)
    {
      throw new Exception("Unable to created Shared connection pool " + name + " because of the following exception : " + e.getMessage());
    }
  }

  /**
   * Turns the false return for an unknown name into an exception; the in-use refusal passes
   * through as InstantiationException.
   */
  public void removeSharedConnectionPool(String name)
    throws Exception
  {
    if (!removeSharedConnectionPoolDefinition(name))
    {
      throw new Exception(name + " is not a shared connection pool. Unable to remove it.");
    }
  }

  public void setStartTime(long startTime)
  {
    this.m_startTime = startTime;
  }

  public long getStartTime()
  {
    return this.m_startTime;
  }

  /**
   * Checked exceptions from the module are rethrown unchecked.
   */
  public void persistUpdates() {
    try {
      this.m_connectorModule.persistConfigChange();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Registers the resource bean once; later calls return early while it is held. It waits until
   * module and application are both set, and with bean maintenance off nothing is created.
   */
  public synchronized void registerJCAResourceMBean() {
    if (this.m_jcaResourceMBean != null) {
      return;
    }

    if ((this.m_connectorModule == null) || (this.m_application == null))
    {
      return;
    }

    if (isMaintainMBeans()) {
      this.m_jcaResourceMBean = new JCAResource(getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName());

      JCAMBeanFactory.registerMBean(this.m_jcaResourceMBean);
    }
  }

  /**
   * Clears the reference only when bean maintenance is on, mirroring registration.
   */
  public synchronized void unregisterJCAResourceMBean() {
    if ((this.m_jcaResourceMBean == null) || (this.m_connectorModule == null) || (this.m_application == null))
    {
      return;
    }

    if (isMaintainMBeans()) {
      JCAMBeanFactory.unregisterMBean(this.m_jcaResourceMBean);
      this.m_jcaResourceMBean = null;
    }
  }

  public JCAResource getJCAResourceMBean()
  {
    return this.m_jcaResourceMBean;
  }

  /**
   * Registration and unregistration each build a fresh JCAConnectionFactory, so both must be
   * called with the same callback and the same display, module and application names.
   */
  private void registerJCAConnectionFactoryMBean(JCAConnectionFactoryCallBackIf cback)
  {
    if ((this.m_connectorModule == null) || (this.m_application == null))
    {
      return;
    }

    if (isMaintainMBeans()) {
      JCAConnectionFactory mbean = new JCAConnectionFactory(cback, getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName());

      JCAMBeanFactory.registerMBean(mbean);
    }
  }

  private void unregisterJCAConnectionFactoryMBean(JCAConnectionFactoryCallBackIf cback) {
    if ((this.m_connectorModule == null) || (this.m_application == null))
    {
      return;
    }

    if (isMaintainMBeans()) {
      JCAConnectionFactory mbean = new JCAConnectionFactory(cback, getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName());

      JCAMBeanFactory.unregisterMBean(mbean);
    }
  }

  /**
   * Registers a bean for the bootstrap context's work manager and keeps it for unregistration.
   * Skips silently when the server, bootstrap context or work manager is missing, and ignores
   * IllegalArgumentException from creation or registration. The work manager is cast to
   * WorkManagerImpl to read its thread pool name.
   */
  public void registerWorkManagerResourceMBean()
  {
    if (isMaintainMBeans()) {
      ApplicationServer as = this.m_application.getServer();
      if (as != null) {
        BootstrapContext ctx = as.getBootstrapContext();

        if (ctx != null) {
          WorkManagerImpl wm = (WorkManagerImpl)ctx.getWorkManager();

          if (wm != null) {
            try {
              WorkManagerResource mbean = new WorkManagerResource(getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName(), wm.getThreadPoolName());

              JCAMBeanFactory.registerMBean(mbean);

              this.m_workManagerResourceMBean = mbean;
            }
            catch (IllegalArgumentException iae)
            {
            }
          }
        }
      }
    }
  }

  /**
   * Clears the stored bean in finally, so a failed unregistration does not leave it set and a
   * second call does nothing.
   */
  public void unregisterWorkManagerResourceMBean()
  {
    if (this.m_workManagerResourceMBean != null)
      try {
        JCAMBeanFactory.unregisterMBean(this.m_workManagerResourceMBean);
      }
      catch (IllegalArgumentException ex)
      {
      }
      finally
      {
        this.m_workManagerResourceMBean = null;
      }
  }

  public WorkManagerResource getWorkManagerResourceMBean()
  {
    return this.m_workManagerResourceMBean;
  }

  /**
   * Endpoint activation and message endpoint factory beans are keyed by display, module and
   * application names plus the endpoint details; the remove methods rebuild the same bean to
   * unregister it.
   */
  public void addEndpointActivationMBean(String endpointName) {
    if (isMaintainMBeans()) {
      JCAEndpointActivation mbean = new JCAEndpointActivation(getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName(), endpointName);
      JCAMBeanFactory.registerMBean(mbean);
    }
  }

  public void removeEndpointActivationMBean(String endpointName) {
    if (isMaintainMBeans()) {
      JCAEndpointActivation mbean = new JCAEndpointActivation(getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName(), endpointName);

      JCAMBeanFactory.unregisterMBean(mbean);
    }
  }

  public void addMessageEndpointFactoryMBean(String endpointName, String messageListenerType) {
    if (isMaintainMBeans()) {
      JCAMessageEndpointFactory mbean = new JCAMessageEndpointFactory(getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName(), endpointName, messageListenerType);

      JCAMBeanFactory.registerMBean(mbean);
    }
  }

  public void removeMessageEndpointFactoryMBean(String endpointName, String messageListenerType) {
    if (isMaintainMBeans()) {
      JCAMessageEndpointFactory mbean = new JCAMessageEndpointFactory(getDisplayName(), this.m_connectorModule.getName(), this.m_application.getName(), endpointName, messageListenerType);

      JCAMBeanFactory.unregisterMBean(mbean);
    }
  }

  /**
   * Shared and private pool beans use getDeployedName and getApplicationName, which return null
   * before the module or application is set; addSharedConnectionPoolDefinition and
   * createConnectionManager check these before calling.
   */
  public void addSharedConnectionPoolMBean(JCAConnectionPoolCallBackIf cback) {
    if (isMaintainMBeans()) {
      JCASharedConnectionPool mbean = new JCASharedConnectionPool(getDisplayName(), getDeployedName(), getApplicationName(), cback);

      JCAMBeanFactory.registerMBean(mbean);
    }
  }

  public void removeSharedConnectionPoolMBean(JCAConnectionPoolCallBackIf cback) {
    if (isMaintainMBeans()) {
      JCASharedConnectionPool mbean = new JCASharedConnectionPool(getDisplayName(), getDeployedName(), getApplicationName(), cback);

      JCAMBeanFactory.unregisterMBean(mbean);
    }
  }

  public void addPrivateConnectionPoolMBean(JCAConnectionPoolCallBackIf cback) {
    if (isMaintainMBeans()) {
      JCAConnectionPool mbean = new JCAConnectionPool(getDisplayName(), getDeployedName(), getApplicationName(), cback);

      JCAMBeanFactory.registerMBean(mbean);
    }
  }

  public void removePrivateConnectionPoolMBean(JCAConnectionPoolCallBackIf cback) {
    if (isMaintainMBeans()) {
      JCAConnectionPool mbean = new JCAConnectionPool(getDisplayName(), getDeployedName(), getApplicationName(), cback);

      JCAMBeanFactory.unregisterMBean(mbean);
    }
  }

  /**
   * True only after parsing has chosen the 1.5 helper; before any main node is parsed it is false
   * even for a 1.5 descriptor.
   */
  public boolean isVersion15()
  {
    if ((this.helper == null) || (!(this.helper instanceof ConnectorArchive15Helper))) {
      return false;
    }
    return true;
  }

  /**
   * Grants read access to every system property and connect access to any host and port. When the
   * module supplied permissions, that collection itself is modified, and if it is read-only add
   * throws SecurityException.
   */
  private PermissionCollection addDefaultPermissions(PermissionCollection permissions)
  {
    PermissionCollection pc = permissions;
    if (pc == null) {
      pc = new Permissions();
    }
    pc.add(new PropertyPermission("*", "read"));

    pc.add(new SocketPermission("*", "connect"));

    return pc;
  }

  /**
   * Returns paths relative to the context, each beginning with the file separator, gathered by a
   * depth-first walk.
   */
  private List findAllJarsInContext(Context ctx) throws NamingException
  {
    List l = new ArrayList();
    findAllJarsInRelativeContext(ctx, "", l);
    return l;
  }

  /**
   * Names ending in .jar are collected without checking that they are files; anything else is
   * descended into only when it maps to an existing directory. For a directory lib holding a.jar,
   * the root pass yields /lib, which recurses and adds /lib/a.jar on a system whose separator is
   * /.
   */
  private void findAllJarsInRelativeContext(Context ctx, String relativePath, List l) throws NamingException
  {
    NamingEnumeration e = ctx.list(relativePath);
    while (e.hasMore()) {
      NameClassPair pair = (NameClassPair)e.next();
      String fileName = relativePath + File.separatorChar + pair.getName();
      if (fileName.endsWith(".jar")) {
        l.add(fileName);
      }
      else {
        File file = ContextUtils.getFile(ctx, fileName, false);
        if ((file == null) || (!file.isDirectory()))
          continue;
        findAllJarsInRelativeContext(ctx, fileName, l);
      }
    }
  }

  /**
   * The flag is checked and set under the instance lock, so repeated or concurrent destroy calls
   * run the teardown just once.
   */
  public synchronized void destroy(Logger logger)
  {
    if (this.destroyed)
      return;
    this.destroyed = true;

    stop(true);
  }

  public File[] getCodeSources() {
    return this.m_sharedCodeSources;
  }

  /**
   * Fills dependentAppNames through the wrapper and returns its answer; false when the adapter is
   * not started.
   */
  public boolean checkForActiveEndpoints(List dependentAppNames)
  {
    if ((this.m_resourceAdapterWrapper != null) && (this.m_resourceAdapterWrapper.getEndpointDependentApplicationNames(dependentAppNames)))
    {
      return true;
    }

    return false;
  }

  /**
   * Unbinds each admin object instance, stops the adapter, then stops every connection factory
   * with force, destroying managers when asked; on destroy it also removes descriptor, resource,
   * adapter, work manager and shared pool beans and closes an owned loader. Failures for single
   * objects or factories are ignored so the rest still run, and managers stay in
   * m_connectionManagers after stop.
   */
  public void stop(boolean destroy)
  {
    Iterator adminObjIter = getAdminObjectInstances().iterator();
    while (adminObjIter.hasNext()) {
      try {
        stopAdminObjectInstance((AdminObjectInstance)adminObjIter.next());
      }
      catch (InstantiationException e)
      {
      }
    }
    stopResourceAdapter();

    if (this.m_connectionManagers != null) {
      Iterator iter = this.m_connectionManagers.values().iterator();
      while (iter.hasNext()) {
        ApplicationConnectionManager connManager = (ApplicationConnectionManager)iter.next();
        try
        {
          stopConnectionFactory(connManager.getJndiLocation(), true);
        }
        catch (InstantiationException e)
        {
        }

        if (destroy) {
          connManager.destroy(this.m_application);
        }

      }

    }

    if (destroy) {
      removeStandardDescriptorMBeans();
      unregisterJCAResourceMBean();

      unregisterResourceAdapterMBean();

      unregisterWorkManagerResourceMBean();

      unregisterSharedConnectionPoolMBeans();

      closeClassLoader();
    }
  }

  /**
   * Stops the wrapper with the application as thread context container; the finally block drops
   * the recovery-manager entry, clears the wrapper and restores the container even if stop throws.
   * For inbound adapters it then unbinds the wrapper's JNDI name, but only when the object there
   * is exactly a ResourceAdapterWrapper, and naming errors are ignored.
   */
  public void stopResourceAdapter()
  {
    if (this.m_resourceAdapterWrapper == null) {
      return;
    }

    ThreadState state = ThreadState.getCurrentState();
    ContextContainer savedCtx = state.contextContainer;
    state.contextContainer = this.m_application;
    try
    {
      this.m_resourceAdapterWrapper.stop();
    }
    finally {
      RecoveryManagerPresumedAbort.removeResourceManagerFactory(this.m_resourceAdapterWrapper.getRmIdLocation());

      this.m_resourceAdapterWrapper = null;
      state.contextContainer = savedCtx;
    }
    if ((this.resourceAdapterDescriptor.getInboundResourceAdapter() != null) && (this.resourceAdapterWrapperLocation != null) && (!this.resourceAdapterWrapperLocation.equals("")))
    {
      try
      {
        Object obj = this.m_application.getContext().lookup(this.resourceAdapterWrapperLocation);

        if ((obj != null) && (obj.getClass().equals(ResourceAdapterWrapper.class)))
          this.m_application.getContext().unbind(this.resourceAdapterWrapperLocation);
      }
      catch (NamingException e)
      {
      }
    }
  }

  /**
   * Closes the loader only if this class registered it as a standalone shared library, so an
   * application loader passed in as parent is not closed here; it is then dropped from the set so
   * later adapters no longer import it.
   */
  public void closeClassLoader()
  {
    boolean ownsLoader;
    synchronized (m_standaloneRars) {
      ownsLoader = m_standaloneRars.contains(getClassLoader());
    }
    if (!ownsLoader) {
      return;
    }

    if ((getClassLoader() == null) || (!(getClassLoader() instanceof PolicyClassLoader)))
    {
      return;
    }

    PolicyClassLoader policyClassLoader = (PolicyClassLoader)getClassLoader();

    policyClassLoader.close();

    removeDeployedStandaloneAdapter(policyClassLoader);
  }

  /**
   * Only marks the component as running; the adapter itself is started by startResourceAdapter.
   */
  public void componentStart()
    throws InstantiationException
  {
    setComponentState(StateManageable.STATE_RUNNING);
  }

  public synchronized int getComponentState() {
    return this.connectorState;
  }

  public synchronized void setComponentState(int state) {
    this.connectorState = state;
  }

  /**
   * For each outbound connection definition registers a managed connection factory bean and a
   * connection definition bean, then one bean per admin object type. Each admin object must also
   * implement JCAAdminObjectCallBackIf for the cast to succeed.
   */
  public void addStandardDescriptorMBeans()
  {
    if (isMaintainMBeans()) {
      OutboundResourceAdapter outboundRA = this.resourceAdapterDescriptor.getOutboundResourceAdapter();

      if (outboundRA != null)
      {
        String displayName = getDisplayName();
        String connectorName = this.m_connectorModule.getName();
        String applicationName = getApplicationName();

        Iterator connectionDefinitions = outboundRA.getConnectionDefinitions();
        while (connectionDefinitions.hasNext())
        {
          ConnectionDefinition connectionDef = (ConnectionDefinition)connectionDefinitions.next();

          String mcfClass = connectionDef.getManagedConnectionFactoryClass();

          JCAManagedConnectionFactory mcfMbean = new JCAManagedConnectionFactory(displayName, connectorName, applicationName, mcfClass, false);

          JCAMBeanFactory.registerMBean(mcfMbean);

          JCAConnectionDefinition connDefMBean = new JCAConnectionDefinition(displayName, connectorName, applicationName, connectionDef, this);

          JCAMBeanFactory.registerMBean(connDefMBean);
        }
      }

      List l = getAdminObjects();
      Iterator itr = l.iterator();

      while (itr.hasNext()) {
        JCAAdminObjectCallBackIf ao = (JCAAdminObjectCallBackIf)itr.next();
        JCAAdminObject mbean = new JCAAdminObject(getDisplayName(), getDeployedName(), getApplicationName(), ao, this);

        JCAMBeanFactory.registerMBean(mbean);
      }
    }
  }

  /**
   * Mirrors addStandardDescriptorMBeans but ignores any Throwable per bean, so one failed
   * unregistration does not block the others.
   */
  public void removeStandardDescriptorMBeans()
  {
    if (isMaintainMBeans()) {
      OutboundResourceAdapter outboundRA = this.resourceAdapterDescriptor.getOutboundResourceAdapter();

      if (outboundRA != null)
      {
        String displayName = getDisplayName();
        String connectorName = this.m_connectorModule.getName();
        String applicationName = getApplicationName();

        Iterator connectionDefinitions = outboundRA.getConnectionDefinitions();
        while (connectionDefinitions.hasNext())
        {
          ConnectionDefinition connectionDef = (ConnectionDefinition)connectionDefinitions.next();

          String mcfClass = connectionDef.getManagedConnectionFactoryClass();

          try {
            JCAManagedConnectionFactory mcfMbean = new JCAManagedConnectionFactory(displayName, connectorName, applicationName, mcfClass, false);

            JCAMBeanFactory.unregisterMBean(mcfMbean);
          } catch (Throwable t) {
          }
          try {
            JCAConnectionDefinition connDefMBean = new JCAConnectionDefinition(displayName, connectorName, applicationName, connectionDef, this);

            JCAMBeanFactory.unregisterMBean(connDefMBean);
          } catch (Throwable t) {
          }
        }
      }
      List l = getAdminObjects();
      Iterator itr = l.iterator();

      while (itr.hasNext()) {
        JCAAdminObjectCallBackIf ao = (JCAAdminObjectCallBackIf)itr.next();
        try {
          JCAAdminObject mbean = new JCAAdminObject(getDisplayName(), getDeployedName(), getApplicationName(), ao, this);

          JCAMBeanFactory.unregisterMBean(mbean);
        }
        catch (Throwable t) {
        }
      }
    }
  }

  /**
   * Registers a bean for every stored pool, covering pools stored before the display, application
   * and deployed names were all known.
   */
  public void registerSharedConnectionPoolMBeans() {
    if ((isMaintainMBeans()) && 
      (this.sharedConnectionPoolDefinitions != null)) {
      Iterator iter = this.sharedConnectionPoolDefinitions.values().iterator();
      while (iter.hasNext()) {
        SharedConnectionPool poolDef = (SharedConnectionPool)iter.next();

        addSharedConnectionPoolMBean(poolDef);
      }
    }
  }

  public void unregisterSharedConnectionPoolMBeans() {
    if ((isMaintainMBeans()) && 
      (this.sharedConnectionPoolDefinitions != null)) {
      Iterator iter = this.sharedConnectionPoolDefinitions.values().iterator();
      while (iter.hasNext()) {
        SharedConnectionPool poolDef = (SharedConnectionPool)iter.next();

        removeSharedConnectionPoolMBean(poolDef);
      }
    }
  }

  /**
   * Builds a factory definition from plain values for management callers. Pool option 1 presets a
   * fixed_wait scheme with 0 to 50 connections and a 300 wait timeout, option 2 points at the
   * named shared pool, and other values set neither. The definition is named after the connector
   * module and started without a connection sharing pool.
   */
  public void addConnectionFactory(String jndiLocation, String connectionFactoryInterface, Map configProperties, int poolOption, String sharedPoolName)
    throws InstantiationException
  {
    ConnectorPropertySet connProp = new ConnectorPropertySet(this, connectionFactoryInterface, configProperties);

    connProp.setUseWhichConnectionPool(poolOption);
    if (poolOption == 1)
    {
      connProp.setConnectionPoolProperty("scheme", "fixed_wait");
      connProp.setConnectionPoolProperty("minConnections", "0");
      connProp.setConnectionPoolProperty("maxConnections", "50");
      connProp.setConnectionPoolProperty("waitTimeout", "300");
    }

    if (poolOption == 2)
    {
      connProp.setSharedConnectionPoolName(sharedPoolName);
    }

    connProp.setLocation(jndiLocation);
    connProp.setName(this.m_connectorModule.getName());

    addConnectionFactory(connProp, null);
  }

  /**
   * Management entry point that always forces the stop.
   */
  public void removeConnectionFactory(String jndiLocation)
    throws InstanceNotFoundException, InstantiationException
  {
    removeConnectionFactory(jndiLocation, true);
  }

  /**
   * Scans every admin object type; when several share the class, the instance from the last match
   * is used. Fails when no type has the class, otherwise adds and binds the instance.
   */
  public void generateAdminObjectInstance(String jndiLocation, String adminObjectClass, Map configProperties)
    throws InstantiationException
  {
    List l = getAdminObjects();
    Iterator itr = l.iterator();

    AdminObjectInstance instance = null;

    while (itr.hasNext()) {
      AdminObject ao = (AdminObject)itr.next();
      if (adminObjectClass.equals(ao.getAdminObjectClass())) {
        instance = ao.createInstance(configProperties);
        instance.setLocation(jndiLocation);
      }
    }
    if (instance == null) {
      throw new InstantiationException("No admin object of class " + adminObjectClass + " is defined for the resource adapter.");
    }
    addAdminObjectInstance(instance);
  }

  /**
   * Removes the first instance whose location equals the given name; an unmatched name raises
   * InstanceNotFoundException.
   */
  public void removeAdminObjectInstance(String jndiLocation) throws InstanceNotFoundException, InstantiationException
  {
    List l = getAdminObjectInstances();
    Iterator itr = l.iterator();

    AdminObjectInstance instance = null;

    while (itr.hasNext()) {
      instance = (AdminObjectInstance)itr.next();
      if ((instance.getLocation() != null) && (instance.getLocation().equals(jndiLocation)))
      {
        removeAdminObjectInstance(instance);
        return;
      }
    }
    throw new InstanceNotFoundException("Unable to remove admin object instance.None bound at " + jndiLocation + ".");
  }

  /**
   * Stores the deployment only when an application and its server exist; any failure is rethrown
   * unchecked.
   */
  public void persistConfigChange()
  {
    if (this.m_application != null) {
      ApplicationServer appserver = this.m_application.getServer();

      if (appserver != null)
        try {
          storeDeployment();
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
    }
  }

  public boolean isDataSourceArchive()
  {
    return this.m_dataSourceArchive;
  }

  /**
   * Clearing the flag does not turn bean maintenance or statistics back on.
   */
  public void setDataSourceArchive(boolean dataSourceArchive)
  {
    this.m_dataSourceArchive = dataSourceArchive;
    if (dataSourceArchive) {
      setMaintainMBeans(false);
      setMaintainStatistics(false);
    }
  }

  /**
   * Creates a pool on the first request for a name and returns that same pool afterwards.
   */
  public ConnectionSharingPool getConnectionSharingPool(String connectionSharingPoolName)
  {
    ConnectionSharingPool sharingPool = (ConnectionSharingPool)this.m_connectionSharingPools.get(connectionSharingPoolName);

    if (sharingPool == null) {
      sharingPool = new ConnectionSharingPool();
      this.m_connectionSharingPools.put(connectionSharingPoolName, sharingPool);
    }
    return sharingPool;
  }

  public boolean isMaintainStatistics()
  {
    return this.m_maintainStatistics;
  }

  public void setMaintainStatistics(boolean maintainStatistics)
  {
    this.m_maintainStatistics = maintainStatistics;
  }

  public boolean isMaintainMBeans()
  {
    return this.m_maintainMBeans;
  }

  public void setMaintainMBeans(boolean maintainMBeans)
  {
    this.m_maintainMBeans = maintainMBeans;
  }

  /**
   * Copies the set under its lock so callers get a snapshot; the order follows the HashSet, not
   * deployment order.
   */
  public static PolicyClassLoader[] getStandaloneImports()
  {
    synchronized (m_standaloneRars) {
      PolicyClassLoader[] standaloneRars = new PolicyClassLoader[m_standaloneRars.size()];

      m_standaloneRars.toArray(standaloneRars);
      return standaloneRars;
    }
  }

  /**
   * Parser and writer for 1.0 descriptors, where spec-version holds the specification version and
   * version holds the adapter version.
   */
  public class ConnectorArchive10Helper
    implements ConnectorArchive.ConnectorArchiveHelper
  {
    public ConnectorArchive10Helper()
    {
    }

    /**
     * Each recognized child sets one field of the outer archive, and an unknown child fails. A
     * license element sets required to true only when its subnode value is true in any letter
     * case.
     */
    public void parseMainNode(Node node)
      throws InstantiationException
    {
      String name = node.getNodeName();
      if (name.equals("display-name")) {
        ConnectorArchive.this.setDisplayName(XMLUtils.getStringValue(node));
      }
      else if (name.equals("icon")) {
        ConnectorArchive.this.icon = new IconDescriptor(node);
      }
      else if (name.equals("description")) {
        ConnectorArchive.this.setDescription(XMLUtils.getStringValue(node));
      }
      else if (name.equals("vendor-name")) {
        ConnectorArchive.this.vendor = XMLUtils.getStringValue(node);
      }
      else if (name.equals("spec-version")) {
        ConnectorArchive.this.setSpecificationVersion(XMLUtils.getStringValue(node));
      }
      else if (name.equals("version")) {
        ConnectorArchive.this.setVersion(XMLUtils.getStringValue(node));
      }
      else if (name.equals("eis-type")) {
        ConnectorArchive.this.setEISType(XMLUtils.getStringValue(node));
      }
      else if (name.equals("license")) {
        ConnectorArchive.this.licenseDescription = XMLUtils.getSubnodeValue(node, "description");

        ConnectorArchive.this.licenseRequired = "true".equalsIgnoreCase(XMLUtils.getSubnodeValue(node, "license-required"));
      }
      else if (name.equals("resourceadapter")) {
        ConnectorArchive.this.resourceAdapterDescriptor = new ResourceAdapter(node);
      }
      else {
        throw new InstantiationException("Unknown connector subtag: " + name);
      }
    }

    /**
     * Writes the 1.0 document type declaration and a blank line before the document.
     */
    public void writeConfig(PrintWriter out) throws IOException {
      out.println("<!DOCTYPE connector PUBLIC \"-//Sun Microsystems, Inc.//DTD Connector 1.0//EN\" \"http://java.sun.com/dtd/connector_1_0.dtd\">");

      out.println();

      writeXML(out, "");
    }

    /**
     * Writes fields in 1.0 descriptor order; the license block appears when either a description
     * or the required flag is set.
     */
    public void writeXML(PrintWriter out, String indention)
      throws IOException
    {
      out.println(indention + "<connector>");
      out.println(indention + "	<display-name>" + XMLUtils.encode(ConnectorArchive.this.getDisplayName()) + "</display-name>");

      if (ConnectorArchive.this.icon != null) {
        ConnectorArchive.this.icon.writeXML(out, "	");
      }
      out.println(indention + "	<vendor-name>" + XMLUtils.encode(ConnectorArchive.this.vendor) + "</vendor-name>");

      out.println(indention + "	<spec-version>" + XMLUtils.encode(ConnectorArchive.this.specificationVersion) + "</spec-version>");

      out.println(indention + "	<eis-type>" + XMLUtils.encode(ConnectorArchive.this.eisType) + "</eis-type>");

      out.println(indention + "	<version>" + XMLUtils.encode(ConnectorArchive.this.version) + "</version>");

      if ((ConnectorArchive.this.licenseDescription != null) || (ConnectorArchive.this.licenseRequired)) {
        out.println(indention + "	<license>");
        out.println(indention + "		<description>" + XMLUtils.encode(ConnectorArchive.this.licenseDescription) + "</description>");

        out.println(indention + "		<license-required>" + ConnectorArchive.this.licenseRequired + "</license-required>");

        out.println(indention + "	</license>");
      }

      if (ConnectorArchive.this.resourceAdapterDescriptor != null) {
        ConnectorArchive.this.resourceAdapterDescriptor.writeXML(out, "	");
      }

      out.println(indention + "</connector>");
    }
  }

  /**
   * Parser and writer for 1.5 descriptors, which move the adapter version to
   * resourceadapter-version and use version for the specification version.
   */
  public class ConnectorArchive15Helper
    implements ConnectorArchive.ConnectorArchiveHelper
  {
    public ConnectorArchive15Helper()
    {
    }

    /**
     * Same dispatch as the 1.0 parser with 1.5 element names; the resourceadapter element produces
     * a ResourceAdapter15 descriptor.
     */
    public void parseMainNode(Node node)
      throws InstantiationException
    {
      String name = node.getNodeName();
      if (name.equals("display-name")) {
        ConnectorArchive.this.setDisplayName(XMLUtils.getStringValue(node));
      }
      else if (name.equals("icon")) {
        ConnectorArchive.this.icon = new IconDescriptor(node);
      }
      else if (name.equals("description")) {
        ConnectorArchive.this.setDescription(XMLUtils.getStringValue(node));
      }
      else if (name.equals("vendor-name")) {
        ConnectorArchive.this.vendor = XMLUtils.getStringValue(node);
      }
      else if (name.equals("resourceadapter-version")) {
        ConnectorArchive.this.setVersion(XMLUtils.getStringValue(node));
      }
      else if (name.equals("version")) {
        ConnectorArchive.this.setSpecificationVersion(XMLUtils.getStringValue(node));
      }
      else if (name.equals("eis-type")) {
        ConnectorArchive.this.setEISType(XMLUtils.getStringValue(node));
      }
      else if (name.equals("license")) {
        ConnectorArchive.this.licenseDescription = XMLUtils.getSubnodeValue(node, "description");

        ConnectorArchive.this.licenseRequired = "true".equalsIgnoreCase(XMLUtils.getSubnodeValue(node, "license-required"));
      }
      else if (!name.equals("resourceadapter-version"))
      {
        if (name.equals("resourceadapter"))
          ConnectorArchive.this.resourceAdapterDescriptor = new ResourceAdapter15(node);
        else
          throw new InstantiationException("Unknown connector subtag: " + name);
      }
    }

    /**
     * Writes no document type declaration, since the 1.5 root element carries its own namespace
     * and schema location.
     */
    public void writeConfig(PrintWriter out) throws IOException {
      writeXML(out, "");
    }

    /**
     * Writes the root with namespace, schema location and version 1.5, and emits
     * resourceadapter-version before version.
     */
    public void writeXML(PrintWriter out, String indention)
      throws IOException
    {
      out.println(indention + "<connector xmlns=\"http://java.sun.com/xml/ns/j2ee\"");

      out.println(indention + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");

      out.println(indention + "  xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee");

      out.println(indention + "      http://java.sun.com/xml/ns/j2ee/connector_1_5.xsd\"");

      out.println(indention + "  version=\"1.5\">");
      out.println(indention + "	<display-name>" + XMLUtils.encode(ConnectorArchive.this.getDisplayName()) + "</display-name>");

      if (ConnectorArchive.this.icon != null) {
        ConnectorArchive.this.icon.writeXML(out, "	");
      }
      out.println(indention + "	<vendor-name>" + XMLUtils.encode(ConnectorArchive.this.vendor) + "</vendor-name>");

      out.println(indention + "	<eis-type>" + XMLUtils.encode(ConnectorArchive.this.eisType) + "</eis-type>");

      out.println(indention + "	<resourceadapter-version>" + XMLUtils.encode(ConnectorArchive.this.version) + "</resourceadapter-version>");

      out.println(indention + "	<version>" + XMLUtils.encode(ConnectorArchive.this.specificationVersion) + "</version>");

      if ((ConnectorArchive.this.licenseDescription != null) || (ConnectorArchive.this.licenseRequired)) {
        out.println(indention + "	<license>");
        out.println(indention + "		<description>" + XMLUtils.encode(ConnectorArchive.this.licenseDescription) + "</description>");

        out.println(indention + "		<license-required>" + ConnectorArchive.this.licenseRequired + "</license-required>");

        out.println(indention + "	</license>");
      }

      if (ConnectorArchive.this.resourceAdapterDescriptor != null) {
        ConnectorArchive.this.resourceAdapterDescriptor.writeXML(out, "	");
      }

      out.println(indention + "</connector>");
    }
  }

  /**
   * Contract shared by the two version helpers; the archive holds one and delegates descriptor
   * parsing and writing to it.
   */
  public static abstract interface ConnectorArchiveHelper
  {
    public abstract void parseMainNode(Node paramNode)
      throws InstantiationException;

    public abstract void writeConfig(PrintWriter paramPrintWriter)
      throws IOException;

    public abstract void writeXML(PrintWriter paramPrintWriter, String paramString)
      throws IOException;
  }
}
