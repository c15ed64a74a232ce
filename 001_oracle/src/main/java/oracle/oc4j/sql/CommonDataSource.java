package oracle.oc4j.sql;

import javax.sql.DataSource;

/**
* All Common JDBC Data Sources.
*/
public interface CommonDataSource extends DataSource
{
	/**
	 * Returns true if this datasource was an Oracle Datasource.
	 * @return boolean returns true if Oracle Datasource. false otherwise.
	 */
	public boolean isOracle();
}
