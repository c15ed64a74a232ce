/*
 * Holds managed connection metadata (product name, product version, connection limit and user
 * name), fixed at construction and returned unchanged by the getters. No setters exist, so the
 * values do not change after creation. Each getter declares ResourceException, but none throws it.
 */
package oracle.oc4j.sql.spi;

import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnectionMetaData;

/**
 * Implementation of javax.resource.spi.ManagedConnectionMetaData.
 *
 */
public class ManagedConnectionMetaDataImpl implements ManagedConnectionMetaData {
  /** EIS product name */
  private String m_productName;
  
  /** EIS product version */
  private String m_productVersion;
  
  /** Maximum number of active connections */
  private int m_maxConnections;
  
  /** User name */
  private String m_userName;
  
  /**
   * Values are stored as given, with no checks; null strings and any int limit are accepted.
   */
  public ManagedConnectionMetaDataImpl(String productName, 
      String productVersion, int maxConnections, String userName) {
    m_productName = productName;
    m_productVersion = productVersion;
    m_maxConnections = maxConnections;
    m_userName = userName;
  }
    
  public String getEISProductName() throws ResourceException {
    return m_productName;
  }

  public String getEISProductVersion() throws ResourceException {
    return m_productVersion;
  }

  public int getMaxConnections() throws ResourceException {
    return m_maxConnections;
  }

  public String getUserName() throws ResourceException {
    return m_userName;
  }

}
