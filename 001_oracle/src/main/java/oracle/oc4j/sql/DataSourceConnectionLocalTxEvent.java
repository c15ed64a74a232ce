package oracle.oc4j.sql;

import java.util.EventObject;

/**
 * This event indicates that a connection event occurred for a local
 * transaction (i.e. started, committed, or rollback).
 */
public class DataSourceConnectionLocalTxEvent extends EventObject
{
    /**
     * Creates a data source connection local transaction event.
     *
     * @param source The source of this event. This should be the physical
     * connection for which this event occurred.
     */
    public DataSourceConnectionLocalTxEvent( Object source )
    {
        // EventObject throws IllegalArgumentException for a null source, so the connection passed
        // in must be non-null.
        super (source );
    }
}
