package com.dorbevel.server;

/**
 * A server component that checkForUpdates found changed; refresh reloads it.
 */
public interface Refreshable
{
    public void refresh();
}
