package oracle.ias.container.persistence;

import java.sql.Timestamp;

import oracle.toplink.tools.schemaframework.TableCreator;

/**
 * Persistence manager used by the container services (HTTP and EJB session persistence) to
 * store their internal objects in a database. Instances come from InternalPMManager.
 */
public interface InternalPM {

	/**
	 * Reads the mapping project and logs in through the given data source. No other operation
	 * may be used before this.
	 */
	public void initSession(String projectFileName, String defaultDataSourceName, boolean debugFlag);

	public boolean isInitialized();

	public void createTables(TableCreator tableCreator) throws InternalPersistenceException;

	/**
	 * Returns the object of the class whose "id" attribute equals id, or null.
	 */
	public Object selectById(Class domainClass, Object id);

	/**
	 * Inserts or updates the object at once.
	 */
	public void writeObject(Object object);

	/**
	 * Deletes the object at once.
	 */
	public void deleteObject(Object object);

	public Timestamp getDatabaseTimeStamp();

	/**
	 * Logs out; afterwards isInitialized() is false.
	 */
	public void destroy();

	public String getApplicationName();

	public boolean isTransactional();
}
