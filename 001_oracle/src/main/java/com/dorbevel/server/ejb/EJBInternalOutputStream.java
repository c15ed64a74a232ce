package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.SingletonHolder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Object stream for the container's own session state: local EJB objects and local homes are
 * written as reference holders that an EJBInternalInputStream resolves within the application.
 */
public class EJBInternalOutputStream extends EJBOutputStream {

    /**
     * The context of the session being written; set by the writer before the session's
     * attributes, bean and interceptor instances.
     */
    public StatefulSessionContext sessionContext;

    public EJBInternalOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    protected Object replaceObject(Object object) throws IOException {
        if (object instanceof LocalStatefulSessionEJBObject)
            return ((LocalStatefulSessionEJBObject) object).getLocalReference();
        if (object instanceof LocalStatelessSessionEJBObject)
            return new SingletonHolder("session:local:" + ((LocalStatelessSessionEJBObject) object).getLocalReference());
        if (object instanceof javax.ejb.EJBLocalHome && object instanceof AbstractEJBHome) {
            LocalEJBHomeReferenceHolder holder = new LocalEJBHomeReferenceHolder();
            holder.homePath = ((AbstractEJBHome) object).OC4J_getBindingPath();
            return holder;
        }
        return super.replaceObject(object);
    }
}
