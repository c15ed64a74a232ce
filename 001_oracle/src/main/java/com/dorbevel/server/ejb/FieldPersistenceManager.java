package com.dorbevel.server.ejb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

/**
 * Converts one field between its Java value and JDBC for a custom TPA. get reads the current row
 * of the given ResultSet, set binds at a parameter position starting at 1, and getColumns maps
 * field names to the column names used.
 */
public interface FieldPersistenceManager {

    /**
     * Initialize the custom TPA before the Container uses it.
     *
     * @param props A Properties object that contains the name-value pairs which are
     *              used to configure the custom TPA.
     * @throws InstantiationException
     */
    public void init(Properties props) throws InstantiationException;

    /**
     * Retrieve the value from underlying data store using the given ResultSet
     *
     * @param rs SQL ResultSet object used to retrieve value from the underlying data store
     * @return Object Java object associated to <code>rs</code>
     * @throws SQLException
     */
    public Object get(ResultSet rs) throws SQLException;


    /**
     * Set the value of the field specified by the given position in <code>stmt</code>
     * using <code>value</code>.
     *
     * @param stmt  SQL PreparedStatement Object used to persist the <code>value</code>
     * @param pos   The position of the field to be set. The field position starts at 1.
     * @param value Object to be persisted
     * @throws SQLException
     */
    public void set(PreparedStatement stmt, int pos, Object value)
            throws SQLException;


    /**
     * Return a map that contains the field name as key and the column name as
     * value pairs.
     *
     * @return Map The map that contains the field name to column name pairs.
     */
    public Map getColumns();


    /**
     * Get custom TPA related properties
     *
     * @return properties The configured properties.
     */
    public Properties getProperties();
}
