/*
 * Stores the DataSource both as the EventObject source and in its own field, so getDataSource
 * returns it already typed, without a cast.
 */
package com.dorbevel.sql;

import java.util.EventObject;

import javax.sql.DataSource;

public class DataSourceEvent extends EventObject
{
    private DataSource source;

    public DataSourceEvent (DataSource source)
    {
        super (source);

        this.source = source;
    }

    public DataSource getDataSource()
    {
        return this.source;
    }
}
