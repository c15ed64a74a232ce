package oracle.oc4j.sql.config.legacy;

import java.util.Map;
import java.util.Vector;

import oracle.j2ee.datasource.DataSourceMessages;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is a root element that "contains" all
 * configurations for legacy data sources, 
 * supplied in the OC4J's data-sources.xml file or 
 * in the form of a Map when creating managed JCA datasources.
 */

public class LegacyDataSourcesConfig {
  public static final String DATA_SOURCE_NODE_NAME = "data-source";

  private Node m_rootNode = null;

  // a DataSourceConfig array that contains all data source configurations.
  private LegacyOneDataSourceConfig[] m_dataSourceConfigs;

  /**
   * Constructor. 
   * 
   * @param rootNode the root XML DOM node that matches 'data-sources' element 
   *   in the OC4J data-sources.xml file
   * @throws InstantiationException
   */
  public LegacyDataSourcesConfig(Node rootNode) throws InstantiationException {
    // A null root is rejected rather than treated as an empty file.
    if (rootNode == null) {
      String msg = DataSourceMessages.warningLegacyDataSourcesConfigRootNodeNull();
      throw new InstantiationException(msg);
    }

    m_rootNode = rootNode;

    try {
      Vector expandedDataSourceConfigs = expandDataSourceConfigs(getLegacyDataSourceConfigs());
      
      m_dataSourceConfigs = 
        new LegacyOneDataSourceConfig[expandedDataSourceConfigs.size()];

      for (int i = 0; i < expandedDataSourceConfigs.size(); i++)
        m_dataSourceConfigs[i] = (LegacyOneDataSourceConfig) expandedDataSourceConfigs.get(i);
    } catch (InstantiationException e) {
      // The failure is logged here and then rethrown unchanged, so the caller still sees it.
      DataSourceMessages.warningExceptionParsingLegacyDataSourcesConfig(e);
      throw e;
    }
  }

  /**
   * Constructor for creating a <code>LegacyDataSourcesConfig</code> object using a map
   * @param settings map of datasource properties
   * @throws InstantiationException
   */
  public LegacyDataSourcesConfig(Map settings) throws InstantiationException {
    // This builds exactly one config and skips expansion. xaLocation, pooledLocation or
    // ejbLocation given in the map create no derived sources here. m_rootNode stays null.
    try {
      Vector expandedDataSourceConfigs = new Vector();
      
      expandedDataSourceConfigs.add(new LegacyOneDataSourceConfig(settings));
      
      m_dataSourceConfigs = 
        new LegacyOneDataSourceConfig[expandedDataSourceConfigs.size()];

      for (int i = 0; i < expandedDataSourceConfigs.size(); i++)
        m_dataSourceConfigs[i] = (LegacyOneDataSourceConfig) expandedDataSourceConfigs.get(i);
    } catch (InstantiationException e) {
      DataSourceMessages.warningExceptionParsingLegacyDataSourcesConfigMap(e);
      throw e;
    }
  }
    
  
  /**
   * Parses the datasource definitions under the root node and returns
   * a vector of <code>LegacyOneDataSourceConfig</code> objects
   *
   * @return the vector object which can be cast to <code>LegacyOneDataSourceConfig</code> objects
   */
  private Vector getLegacyDataSourceConfigs() throws InstantiationException {
    Vector children = new Vector();

    NodeList nodes = m_rootNode.getChildNodes();

    // No child list means an empty result, not an error.
    if (nodes == null)
      return children;

    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      String name = node.getNodeName();

      // collect all nodes with name "data-source"
      if (name.equals(DATA_SOURCE_NODE_NAME)) {
        LegacyOneDataSourceConfig dataSource = new LegacyOneDataSourceConfig(node);
        children.add(dataSource);
      }
    }

    return children;
  }

  /**
   * Get all legacy data source configurations
   */
  public LegacyOneDataSourceConfig[] getDataSourceConfigs() {
    return m_dataSourceConfigs;
  }
  
  /**
   * Expands data source definitions, generating the auxiliary data sources
   */
  private Vector expandDataSourceConfigs(Vector dataSources)
    throws InstantiationException {

    Vector expandedDataSources = new Vector();

    for (int i = 0; i < dataSources.size(); i++) {
      LegacyOneDataSourceConfig config = (LegacyOneDataSourceConfig)
             dataSources.get(i);
      
      // Each original comes first in the result, followed by its derived sources in the order XA,
      // pooled, CMT.
      expandedDataSources.add(config);

      // an xa-location generates an XA data source behind the scenes
      if (config.getXALocation() != null) {
        // The pool settings are copied as they are at this moment, so later changes to the
        // original do not reach this copy. The XA source reaches the original through
        // source-location.
        LegacyOneDataSourceConfig xaConfig = new LegacyOneDataSourceConfig();

        xaConfig.setClassName("com.dorbevel.sql.DriverManagerXADataSource");
        xaConfig.setLocation(config.getXALocation());
        xaConfig.setSourceLocation(config.getLocation());
        xaConfig.setMinConnections(config.getMinConnections());
        xaConfig.setMaxConnections(config.getMaxConnections());
        xaConfig.setCleanAvailableConnectionsThreshold
          (config.getCleanAvailableConnectionsThreshold());
        xaConfig.setRacEnabled(config.isRacEnabled());
        xaConfig.setInactivityTimeout(config.getInactivityTimeout());
        xaConfig.setMaxConnectionAttempts(config.getMaxConnectionAttempts());
        xaConfig.setConnectionRetryInterval(config.getConnectionRetryInterval());
        xaConfig.setWaitTimeout(config.getWaitTimeout());
        xaConfig.setTaskManagerInterval(config.getTaskManagerInterval());

        expandedDataSources.add(xaConfig);
      }

      // a pooled-location generates a pooled data source on top of this one
      if (config.getPooledLocation() != null) {
        // Like the XA source, the pooled source takes the original as its source-location and
        // copies the same pool settings.
        LegacyOneDataSourceConfig pooledConfig = new LegacyOneDataSourceConfig();

        pooledConfig.setClassName("com.dorbevel.sql.OrionPooledDataSource");
        pooledConfig.setLocation(config.getPooledLocation());
        pooledConfig.setSourceLocation(config.getLocation());
        pooledConfig.setMinConnections(config.getMinConnections());
        pooledConfig.setMaxConnections(config.getMaxConnections());
        pooledConfig.setCleanAvailableConnectionsThreshold
          (config.getCleanAvailableConnectionsThreshold());
        pooledConfig.setRacEnabled(config.isRacEnabled());
        pooledConfig.setInactivityTimeout(config.getInactivityTimeout());
        pooledConfig.setMaxConnectionAttempts(config.getMaxConnectionAttempts());
        pooledConfig.setConnectionRetryInterval(config.getConnectionRetryInterval());
        pooledConfig.setWaitTimeout(config.getWaitTimeout());
        pooledConfig.setTaskManagerInterval(config.getTaskManagerInterval());

        expandedDataSources.add(pooledConfig);
      }
      
      // an ejb-location generates a container-managed transactional data source
      if (config.getEJBLocation() != null) {
        // The CMT source points at the XA and pooled sources by location rather than wrapping the
        // original. A config with an ejb-location always gets a pooled-location when it is built.
        // So one entry with location, xa-location and ejb-location expands to four configs: the
        // original, the XA source, the pooled source (location plus "_non_tx") and the CMT source.
        LegacyOneDataSourceConfig ejbConfig = new LegacyOneDataSourceConfig();
        
        ejbConfig.setClassName("com.dorbevel.sql.OrionCMTDataSource");
        // The default flag is carried over, so a default data source also marks its CMT source as
        // default.
        ejbConfig.setDefault(config.isDefault());
        ejbConfig.setLocation(config.getEJBLocation());
        ejbConfig.setXASourceLocation(config.getXALocation());
	      ejbConfig.setPooledLocation(config.getPooledLocation());
        ejbConfig.setMinConnections(config.getMinConnections());
        ejbConfig.setMaxConnections(config.getMaxConnections());
        ejbConfig.setMaxConnectionAttempts(config.getMaxConnectionAttempts());
        ejbConfig.setCleanAvailableConnectionsThreshold
          (config.getCleanAvailableConnectionsThreshold());
        ejbConfig.setRacEnabled(config.isRacEnabled());
        ejbConfig.setConnectionRetryInterval(config.getConnectionRetryInterval());
        ejbConfig.setWaitTimeout(config.getWaitTimeout());
        ejbConfig.setTaskManagerInterval(config.getTaskManagerInterval());

        //cannot define an EJB source without an XA location
        if (config.getXALocation() == null) {
          throw new InstantiationException("Cannot specify ejb-location and leave out xa-location");  
        }
        else {
          ejbConfig.setInactivityTimeout(config.getInactivityTimeout());
        }
	// Only the CMT source receives the URL; the XA and pooled copies keep a null URL.
	ejbConfig.setURL(config.getURL());
        expandedDataSources.add(ejbConfig);
      }
    }
    
    return expandedDataSources;
  }
}
