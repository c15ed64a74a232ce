/*
 * Holds the top-level data-sources configuration: a DMS update interval plus arrays of managed
 * data sources, native data sources and connection pools. Each array setter swaps in the new
 * array, validates it and restores the previous array if validation throws. The XML constructor
 * must load pools before managed data sources, because managed validation looks up pool names in
 * m_connectionPools. JNDI names must be unique across both kinds of data source. The add and
 * remove methods run under the object's lock and replace arrays instead of editing them. createXML
 * writes the whole tree back out.
 */
package oracle.oc4j.sql.config;

import java.util.HashMap;
import java.util.Vector;

import oracle.j2ee.datasource.DataSourceMessages;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides methods to access and modify data source configuration information.
 */
public class DataSourcesConfig extends ConfigObject
{
  /**
   * Element name written by createXML and passed to super by the value-based constructor.
   */
  public final static String ROOT_NODE_NAME = "data-sources";
  public final static String DMS_UPDATE_INTERVAL_ATTRIBUTE = "dms-update-interval";
  /**
   * Serves both as the fallback when the attribute is missing and as the value createXML leaves
   * out of the output.
   */
  public final static int DEFAULT_DMS_UPDATE_INTERVAL = 60000;

  /**
   * None of the three arrays starts null, and every setter turns null into an empty array, so
   * loops read .length without checks.
   */
  private int m_dmsUpdateInterval = DEFAULT_DMS_UPDATE_INTERVAL;
  private ManagedDataSourceConfig[] m_managedDataSources = new ManagedDataSourceConfig[0];
  private NativeDataSourceConfig[] m_nativeDataSources = new NativeDataSourceConfig[0];
  private ConnectionPoolConfig[] m_connectionPools = new ConnectionPoolConfig[0];

  public DataSourcesConfig(
      Node rootNode
    ) throws DataSourceConfigException
  {
    super(rootNode);

    // Order matters: pools come before managed data sources because validateManagedDataSources
    // checks each pool reference against m_connectionPools. Native data sources come last, so the
    // managed/native JNDI clash check runs in validateNativeDataSources.
    setDMSUpdateInterval();
    setConnectionPools();
    setManagedDataSources();
    setNativeDataSources();
  }

  public DataSourcesConfig(
      ManagedDataSourceConfig[] managedDataSources,
      NativeDataSourceConfig[] nativeDataSources,
      ConnectionPoolConfig[] connectionPools
    ) throws DataSourceConfigException
  {
    // This path never calls setDMSUpdateInterval, so the interval stays at 60000 unless set later.
    super(ROOT_NODE_NAME);

    // Same ordering rule as the XML constructor: pools are needed before managed data sources can
    // be validated.
    setConnectionPools(connectionPools);
    setManagedDataSources(managedDataSources);
    setNativeDataSources(nativeDataSources);
  }

  public int getDMSUpdateInterval()
  {
    return m_dmsUpdateInterval;
  }

  public void setDMSUpdateInterval(
      int dmsUpdateInterval
    )
  {
    m_dmsUpdateInterval = dmsUpdateInterval;
  }

  private void setDMSUpdateInterval() throws DataSourceConfigException
  {
    // A missing dms-update-interval attribute yields DEFAULT_DMS_UPDATE_INTERVAL, 60000.
    setDMSUpdateInterval(DataSourceConfigUtils.getIntAttribute(getRootNode(), DMS_UPDATE_INTERVAL_ATTRIBUTE,
      DEFAULT_DMS_UPDATE_INTERVAL));
  }

  public ManagedDataSourceConfig[] getManagedDataSources()
  {
    // Returns the field itself rather than a copy. The add and remove methods install new arrays,
    // though, so an array already handed out keeps its old contents.
    return m_managedDataSources;
  }

  /**
   * Throws on the first problem found. Each managed name must be unique among managed data
   * sources. Its JNDI name must not match any native data source's or any earlier managed one's.
   * Its pool name must be a key in the pool map. Example: with pools {P1} and a native data source
   * at jdbc/A, a managed entry at jdbc/A fails the JNDI check, and one at jdbc/B naming pool P2
   * fails the pool check.
   */
  private void validateManagedDataSources() throws DataSourceConfigException
  {
    // Build a connection pool map for quick reference.
    HashMap connectionPools = new HashMap();

    // If pool names repeat, a later one overwrites the earlier key; only key presence is used
    // below.
    for (int i = 0; i < m_connectionPools.length; i++)
      connectionPools.put(m_connectionPools[i].getName(), m_connectionPools[i]);

    // Build a jndi name map to ensure they are all unique across data sources.
    HashMap jndis = new HashMap();

    for (int i = 0; i < m_nativeDataSources.length; i++)
      jndis.put(m_nativeDataSources[i].getJndiName(), m_nativeDataSources[i].getJndiName());

    // Verify each data source.
    HashMap mds;
    mds = new HashMap();

    for (int i = 0; i < m_managedDataSources.length; i++)
    {
      // Make sure the data source name is unique.
      String name = m_managedDataSources[i].getName();

      // The values stored are config objects, never null, so a non-null get means the name was
      // already seen.
      if (mds.get(name) != null)
        throw new DataSourceConfigException("The managed data source name '" + name + "' must be unique.");

      mds.put(name, m_managedDataSources[i]);

      // Make sure the jndi name is unique across all data sources.
      String jndiName = m_managedDataSources[i].getJndiName();

      if (jndis.get(jndiName) != null)
        throw new DataSourceConfigException("The JNDI name '" + jndiName + "' for managed data source '"
          + name + "' must be unique across all data sources.");

      // Recording this name makes any later managed entry with the same JNDI name fail.
      jndis.put(jndiName, jndiName);

      // Ensure the data source's connection pool is a valid one.
      if (connectionPools.get(m_managedDataSources[i].getConnectionPoolName()) == null)
        throw new DataSourceConfigException("The connection pool '" + m_managedDataSources[i].getConnectionPoolName()
          + "' referred to by managed data source '" + name + "' does not identify an existing connection pool.");
    }
  }

  /**
   * The new array is installed before validation because the validator reads the field. On failure
   * the previous array is restored and the exception rethrown, so the object keeps its last
   * accepted set.
   */
  public void setManagedDataSources(
      ManagedDataSourceConfig[] managedDataSources
    ) throws DataSourceConfigException
  {
    if (managedDataSources == null)
      managedDataSources = new ManagedDataSourceConfig[0];

    ManagedDataSourceConfig[] previous = m_managedDataSources;
    m_managedDataSources = managedDataSources;

    // Validate.
    try
    {
      validateManagedDataSources();
    }
    catch (DataSourceConfigException exception)
    {
      m_managedDataSources = previous;
      throw exception;
    }
  }

  private void setManagedDataSources() throws DataSourceConfigException
  {
    // Each matching child node becomes a ManagedDataSourceConfig; a constructor exception stops
    // loading before anything is stored.
    Vector children = getNamedChildren("managed-data-source");
    int numChildren = children.size();
    ManagedDataSourceConfig[] managedDataSources = new ManagedDataSourceConfig[numChildren];

    for (int i = 0; i < numChildren; i++)
      managedDataSources[i] = new ManagedDataSourceConfig((Node)children.get(i));

    setManagedDataSources(managedDataSources);
  }

  public NativeDataSourceConfig[] getNativeDataSources()
  {
    return m_nativeDataSources;
  }

  /**
   * Seeds the JNDI map with the managed names, then checks that native names are unique and that
   * each JNDI name is used once across both kinds. Example: managed at jdbc/X plus native at
   * jdbc/X throws here. No pool check applies to native data sources.
   */
  private void validateNativeDataSources() throws DataSourceConfigException
  {
    // Build a jndi name map to ensure they are all unique across data sources.
    HashMap jndis = new HashMap();

    for (int i = 0; i < m_managedDataSources.length; i++)
      jndis.put(m_managedDataSources[i].getJndiName(), m_managedDataSources[i].getJndiName());

    // Verify each data source.
    HashMap dataSources = new HashMap();

    for (int i = 0; i < m_nativeDataSources.length; i++)
    {
      // Make sure the data source name is unique.
      String name = m_nativeDataSources[i].getName();

      if (dataSources.get(name) != null)
        throw new DataSourceConfigException("The native data source name '" + name + "' must be unique.");

      dataSources.put(name, m_nativeDataSources[i]);

      // Make sure the jndi name is unique across all data sources.
      String jndiName = m_nativeDataSources[i].getJndiName();

      if (jndis.get(jndiName) != null)
        throw new DataSourceConfigException("The JNDI name '" + jndiName + "' for native data source '"
          + name + "' must be unique across all data sources.");

      jndis.put(jndiName, jndiName);
    }
  }

  /**
   * Linear scan by String.equals; used to check name uniqueness within one kind of data source
   * only.
   */
  private boolean configNameExists(
      DataSourceBaseConfig[] configs,
      String name
    )
  {
    for (int i = 0; i < configs.length; i++)
      if (configs[i].getName().equals(name))
        return true;

    return false;
  }

  /**
   * Scans both arrays, so a JNDI name taken by either kind blocks an addition of either kind.
   */
  private boolean configJndiExists(
      String jndiName
    )
  {
    // Verify native data sources jndi names.
    for (int i = 0; i < m_nativeDataSources.length; i++)
      if (m_nativeDataSources[i].getJndiName().equals(jndiName))
        return true;

    // Verify managed data sources jndi names.
    for (int i = 0; i < m_managedDataSources.length; i++)
      if (m_managedDataSources[i].getJndiName().equals(jndiName))
        return true;

    return false;
  }

  private boolean connectionPoolExists(
      String name
    )
  {
    for (int i = 0; i < m_connectionPools.length; i++)
      if (m_connectionPools[i].getName().equals(name))
        return true;

    return false;
  }

  /**
   * Null is ignored. The name must be new among native data sources and the JNDI name new across
   * both kinds. The entry is then appended by copying into a len+1 array and swapping the
   * reference, so a failed check leaves the configuration unchanged.
   */
  public synchronized void addNativeDataSourceConfig(
      NativeDataSourceConfig newConfig
    ) throws DataSourceConfigException
  {
    if (newConfig == null)
      return;

    int len = m_nativeDataSources.length;

    // Verify data source name and jndi names are unique.
    if (configNameExists(m_nativeDataSources, newConfig.getName()))
      throw new DataSourceConfigException("The native data source name '" + newConfig.getName()
        + "' must be unique.");

    // Make sure the jndi name is unique across all data sources.
    if (configJndiExists(newConfig.getJndiName()))
      throw new DataSourceConfigException("The JNDI name '" + newConfig.getJndiName()
        + "' for native data source '" + newConfig.getName()
        + "' must be unique across all data sources.");

    // Add.
    NativeDataSourceConfig[] tempConfigs = new NativeDataSourceConfig[len + 1];

    for (int i = 0; i < len; i++)
      tempConfigs[i] = m_nativeDataSources[i];

    tempConfigs[len] = newConfig;
    m_nativeDataSources = tempConfigs;
  }

  /**
   * Removes every native entry whose name equals dataSourceName. An unknown name still replaces
   * the array with an equal-content copy, while a null name or an empty array returns at once.
   */
  public void removeNativeDataSourceConfig(
      String dataSourceName
    )
  {
    synchronized(this)
    {
      int len = m_nativeDataSources.length;

      if (dataSourceName == null || len == 0)
        return;

      // Survivors are gathered first because the final count is unknown until the scan ends; they
      // are then copied into an exact-size array.
      Vector configVector = new Vector();

      for (int i = 0; i < len; i++)
        if (!m_nativeDataSources[i].getName().equals(dataSourceName))
          configVector.add(m_nativeDataSources[i]);

      int numConfigs = configVector.size();
      m_nativeDataSources = new NativeDataSourceConfig[numConfigs];

      for (int i = 0; i < numConfigs; i++)
        m_nativeDataSources[i] = (NativeDataSourceConfig)configVector.get(i);
    }
  }

  /**
   * Same append pattern as the native version, with one extra rule: the referenced connection pool
   * must already exist.
   */
  public synchronized void addManagedDataSourceConfig(
      ManagedDataSourceConfig newConfig
    ) throws DataSourceConfigException
  {
    if (newConfig == null)
      return;

    int len = m_managedDataSources.length;

    // Verify data source name and jndi names are unique.
    if (configNameExists(m_managedDataSources, newConfig.getName()))
      throw new DataSourceConfigException("The managed data source name '" + newConfig.getName()
        + "' must be unique.");

    // Make sure the jndi name is unique across all data sources.
    if (configJndiExists(newConfig.getJndiName()))
      throw new DataSourceConfigException("The JNDI name '" + newConfig.getJndiName()
        + "' for managed data source '" + newConfig.getName() + "' must be unique across all data sources.");

    // Ensure the data source's connection pool is a valid one.
    if (!connectionPoolExists(newConfig.getConnectionPoolName()))
      throw new DataSourceConfigException("The connection pool '" + newConfig.getConnectionPoolName()
        + "' referred to by managed data source '" + newConfig.getName()
        + "' does not identify an existing connection pool.");

    // Add.
    ManagedDataSourceConfig[] tempConfigs = new ManagedDataSourceConfig[len + 1];

    for (int i = 0; i < len; i++)
      tempConfigs[i] = m_managedDataSources[i];

    tempConfigs[len] = newConfig;
    m_managedDataSources = tempConfigs;
  }

  public void removeManagedDataSourceConfig(
      String dataSourceName
    )
  {
    synchronized(this)
    {
      int len = m_managedDataSources.length;

      if (dataSourceName == null || len == 0)
        return;

      Vector configVector = new Vector();

      for (int i = 0; i < len; i++)
        if (!m_managedDataSources[i].getName().equals(dataSourceName))
          configVector.add(m_managedDataSources[i]);

      int numConfigs = configVector.size();
      m_managedDataSources = new ManagedDataSourceConfig[numConfigs];

      for (int i = 0; i < numConfigs; i++)
        m_managedDataSources[i] = (ManagedDataSourceConfig)configVector.get(i);
    }
  }

  /**
   * Pool names are the only thing checked; e.g. adding a second P1 throws and leaves the array as
   * it was.
   */
  public synchronized void addConnectionPoolConfig(
      ConnectionPoolConfig newConfig
    ) throws DataSourceConfigException
  {
    if (newConfig == null)
      return;

    int len = m_connectionPools.length;

    // Verify connection pool names.
    if (connectionPoolExists(newConfig.getName()))
      throw new DataSourceConfigException("The connection pool '" + newConfig.getName()
        + " already exists.  Connection pool names must be unique.");

    // Add.
    ConnectionPoolConfig[] tempConfigs = new ConnectionPoolConfig[len + 1];

    for (int i = 0; i < len; i++)
      tempConfigs[i] = m_connectionPools[i];

    tempConfigs[len] = newConfig;
    m_connectionPools = tempConfigs;
  }

  /**
   * Drops every pool whose name equals the argument and keeps the rest in order; managed data
   * sources are not consulted.
   */
  public void removeConnectionPoolConfig(
      String name
    )
  {
    synchronized(this)
    {
      int len = m_connectionPools.length;

      if (name == null || len == 0)
        return;

      Vector configVector = new Vector();

      for (int i = 0; i < len; i++)
        if (!m_connectionPools[i].getName().equals(name))
          configVector.add(m_connectionPools[i]);

      int numConfigs = configVector.size();
      m_connectionPools = new ConnectionPoolConfig[numConfigs];

      for (int i = 0; i < numConfigs; i++)
        m_connectionPools[i] = (ConnectionPoolConfig)configVector.get(i);
    }
  }

  /**
   * Same swap, validate and restore pattern as setManagedDataSources, here guarded by
   * validateNativeDataSources.
   */
  public void setNativeDataSources(
      NativeDataSourceConfig[] nativeDataSources
    ) throws DataSourceConfigException
  {
    if (nativeDataSources == null)
      nativeDataSources = new NativeDataSourceConfig[0];

    NativeDataSourceConfig[] previous = m_nativeDataSources;
    m_nativeDataSources = nativeDataSources;

    // Validate.
    try
    {
      validateNativeDataSources();
    }
    catch (DataSourceConfigException exception)
    {
      m_nativeDataSources = previous;
      throw exception;
    }
  }

  private void setNativeDataSources() throws DataSourceConfigException
  {
    Vector children = getNamedChildren("native-data-source");
    int numChildren = children.size();
    NativeDataSourceConfig[] nativeDataSources = new NativeDataSourceConfig[numChildren];

    for (int i = 0; i < numChildren; i++)
      nativeDataSources[i] = new NativeDataSourceConfig((Node)children.get(i));

    setNativeDataSources(nativeDataSources);
  }

  public ConnectionPoolConfig[] getConnectionPools()
  {
    return m_connectionPools;
  }

  /**
   * Only name uniqueness is enforced. Example: pools named P1, P2, P1 throw when the third entry
   * is reached.
   */
  private void validateConnectionPools() throws DataSourceConfigException
  {
    // Verify each connection pool.
    HashMap connectionPools = new HashMap();

    for (int i = 0; i < m_connectionPools.length; i++)
    {
      // Make sure the connection pool name is unique.
      String name = m_connectionPools[i].getName();

      if (connectionPools.get(name) != null)
        throw new DataSourceConfigException("The connection pool name '" + name + "' must be unique.");

      connectionPools.put(name, m_connectionPools[i]);
    }
  }

  public void setConnectionPools(
      ConnectionPoolConfig[] connectionPools
    ) throws DataSourceConfigException
  {
    if (connectionPools == null)
      connectionPools = new ConnectionPoolConfig[0];

    ConnectionPoolConfig[] previous = m_connectionPools;
    m_connectionPools = connectionPools;

    // Validate.
    try
    {
      validateConnectionPools();
    }
    catch (DataSourceConfigException exception)
    {
      m_connectionPools = previous;
      throw exception;
    }
  }

  /**
   * Runs first in the XML constructor, so pool names are in place when managed data sources are
   * validated.
   */
  private void setConnectionPools() throws DataSourceConfigException
  {
    Vector children = getNamedChildren("connection-pool");
    int numChildren = children.size();
    ConnectionPoolConfig[] connectionPools = new ConnectionPoolConfig[numChildren];

    for (int i = 0; i < numChildren; i++)
      connectionPools[i] = new ConnectionPoolConfig((Node)children.get(i));

    setConnectionPools(connectionPools);
  }

  /**
   * Returns only direct children of the root whose node name exactly matches, in document order;
   * text and comment nodes fall out because their DOM names never match.
   */
  private Vector getNamedChildren(
      String childNodeName
    )
  {
    Vector children = new Vector();
    NodeList nodes = getRootNode().getChildNodes();

    if (nodes != null)
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node node = nodes.item(i);
        String name = node.getNodeName();

        if (name.equals(childNodeName))
          children.add(node);
      }

    return children;
  }

  /**
   * Builds a fresh data-sources element. It copies the source root's attributes except
   * dms-update-interval, which is written only when it differs from 60000. Example: 30000 is
   * written as "30000", while 60000 is dropped even if the source stated it. Children follow:
   * managed data sources, then native data sources, then pools.
   */
  protected Node createXML(
      Document document
    ) throws Exception
  {
    // Allocate the root node.
    Element element = document.createElement(ROOT_NODE_NAME);

    // First copy all current attributes except for the dms-update-interval.
    Node rootNode = getRootNode();

    if (rootNode != null)
    {
      NamedNodeMap map = rootNode.getAttributes();
      int numAttributes = map.getLength();

      for (int i = 0; i < numAttributes; i++)
      {
        Node item = map.item(i);
        String name = item.getNodeName();

        // Copying the source attributes keeps any attributes this class does not model, so they
        // survive a round trip.
        if (!name.equals(DMS_UPDATE_INTERVAL_ATTRIBUTE))
          element.setAttribute(name, item.getNodeValue());
      }
    }

    // Now write dms-update-interval as the last attribute if interval is different than default or else discard it.
    if (m_dmsUpdateInterval != DEFAULT_DMS_UPDATE_INTERVAL)
      element.setAttribute(DMS_UPDATE_INTERVAL_ATTRIBUTE, new Integer(m_dmsUpdateInterval).toString());

    // Add the managed data sources.
    for (int i = 0; i < m_managedDataSources.length; i++)
      element.appendChild(m_managedDataSources[i].createXML(document));

    // Add the native data sources.
    for (int i = 0; i < m_nativeDataSources.length; i++)
      element.appendChild(m_nativeDataSources[i].createXML(document));

    // Add the connection pools.
    for (int i = 0; i < m_connectionPools.length; i++)
      element.appendChild(m_connectionPools[i].createXML(document));

    // Return the root node element.
    return element;
  }

  /**
   * Any failure while serializing is wrapped in a DataSourceConfigException. Its message comes
   * from DataSourceMessages, and the original exception is kept as the cause.
   */
  public String createXMLString() throws DataSourceConfigException
  {
    try
    {
      return DataSourceConfigUtils.createXMLString(this, false);
    }
    catch (Exception exception)
    {
      String msg = DataSourceMessages.severeConfigCreateXMLException(getRootNodeName(), exception);

      throw new DataSourceConfigException(msg, exception);
    }
  }
}
