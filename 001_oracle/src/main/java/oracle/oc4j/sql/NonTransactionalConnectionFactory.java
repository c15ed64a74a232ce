package oracle.oc4j.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * NonTransactionalConnectionFactory supplies connections that are
 * not part of a transaction.
 */
public interface NonTransactionalConnectionFactory
{
    /**
     * Connections from this factory are not part of a transaction.
     */
    public Connection getNonTransactionalConnection() throws SQLException;
    public Connection getNonTransactionalConnection(String user, String password) throws SQLException;
}
