package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Call back interface
 */

public interface JDBCResourceCallBackIf
{
  /**
  Get the displayName
   @return String
   */
  public String getDisplayName();

  /**
   Get this DataSource's location
   @return String
   */
  public String getLocation();

  /**
  Get this DataSource's XA location
   @return String
  */
  public String getXALocation();

  /**
   Get this DataSource's pooled location
   @return String
   */
  public String getPooledLocation();
	
	/**
   Get this DataSource's EJB location
   @return String
   */
  public String getEJBLocation();
	
  /**
   Get this connectionDriver
   @return String
   */
  public String getConnectionDriver();
	
	/**
   Get the uniform resource locator (URL)
	 * @return String
   */
  public String getURL();
}
