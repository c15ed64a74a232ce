package com.dorbevel.server.ejb;

/**
 * Marker interface with no methods; implementors share only the type.
 */
public interface PersistenceManager
{
}
