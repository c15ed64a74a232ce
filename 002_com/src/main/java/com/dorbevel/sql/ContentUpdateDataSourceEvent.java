/*
 * Adds a table name to DataSourceEvent; this is the event type that
 * DataSourceListener.updateOccurred receives.
 */
package com.dorbevel.sql;

import javax.sql.DataSource;

public class ContentUpdateDataSourceEvent extends DataSourceEvent
{
    private String table;

    public ContentUpdateDataSourceEvent (DataSource source,
                                        String table)
    {
        super (source);

        this.table = table;
    }


    public String getTable()
    {
        return this.table;
    }
}
