/*
 * A persistence unit with two kinds of persistence context. Reference-counted ones are made with
 * createPersistenceContext, counted up with sharePersistenceContext and closed with
 * closePersistenceContext. Temporary ones are made and closed one-to-one; isTempPersistenceContext
 * tells the two kinds apart.
 */
package com.dorbevel.server.ejb.persistence;

import java.util.Map;

/**
 * A persistence unit
 * <p/>
 */
public interface PersistenceUnit
{

    public String getName();

    public String getRelativePath();

    public Object getEntityManagerFactory();

    public Object createPersistenceContext(Map properties);

    public void closePersistenceContext(Object pc);

    public void sharePersistenceContext(Object pc);

    public void joinPersistenceContext(Object pc);

    public Object createTempPersistenceContext(Map properties);

    public void closeTempPersistenceContext(Object pc);

    public boolean isTempPersistenceContext(Object pc);

    public Object getEntityManagerProxy(Map properties);

    public Object getExtendedEntityManagerProxy(XPCManager xm, Map properties);
}
