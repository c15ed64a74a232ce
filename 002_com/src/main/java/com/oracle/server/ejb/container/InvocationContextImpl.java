/*
 * Holds per-invocation state for an entity call as plain settable fields. All flags start false
 * and all references null until set, except the primary key, which the constructor takes.
 */
package com.oracle.server.ejb.container;

import com.oracle.server.ejb.persistence.container.InvocationContext;
import com.oracle.server.ejb.persistence.container.WrapperObject;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import java.util.HashMap;
import java.util.Map;

public class InvocationContextImpl implements InvocationContext {
    private Object pk;
    private Map properties;
    private CmpEntityBean bean;
    private boolean local = false;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * without the accessors.
     */
    WrapperObject wrapperObject = null;

    // Whether this invocation runs in a new container transaction
    private boolean newContainerTransaction = false;


    public InvocationContextImpl(Object _primaryKey) {
        setPrimaryKey(_primaryKey);
    }


    public Object getPrimaryKey() {
        return pk;
    }

    public void setPrimaryKey(Object _primaryKey) {
        pk = _primaryKey;
    }

    public CmpEntityBean getBean() {
        return bean;
    }

    public void setBean(CmpEntityBean _newBean) {
        bean = _newBean;
    }

    public Map getProperties() {
        // The map is made on first request, and the same instance is returned afterwards, so
        // entries callers put in stay with this context; an initial capacity of 1 keeps a
        // requested but little-used map small.
        if (properties == null) {
            properties = new HashMap<String, Object>(1);
        }
        return properties;
    }

    public boolean isLocal() {
        return local;
    }

    public void setIsLocal(boolean _local) {
        local = _local;
    }

    public WrapperObject getWrapperObject() {
        return wrapperObject;
    }

    public void setWrapperObject(WrapperObject _wrapperObject) {
        wrapperObject = _wrapperObject;
    }

    public boolean isNewContainerTransaction() {
        return newContainerTransaction;
    }

    public void setNewContainerTransaction(boolean _newContainerTx) {
        newContainerTransaction = _newContainerTx;
    }

}
