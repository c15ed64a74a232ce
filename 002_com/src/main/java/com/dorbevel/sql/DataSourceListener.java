/*
 * Listener contract with one callback, which receives a ContentUpdateDataSourceEvent.
 */
package com.dorbevel.sql;

import java.util.EventListener;

public interface DataSourceListener extends EventListener
{
    public void updateOccurred (ContentUpdateDataSourceEvent event);
}
