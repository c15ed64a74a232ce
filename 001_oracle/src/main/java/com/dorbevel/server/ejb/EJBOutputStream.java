package com.dorbevel.server.ejb;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.ejb.EJBLocalObject;

/**
 * Object stream that writes a remote stateful session object as a reference (home path, id and
 * checksum) which an EJBInputStream resolves back to the live session.
 */
public class EJBOutputStream extends ObjectOutputStream {

    public EJBOutputStream(OutputStream out) throws IOException {
        super(out);
        this.enableReplaceObject(true);
    }

    protected Object replaceObject(Object object) throws IOException {
        if (object instanceof StatefulSessionEJBObject && !(object instanceof EJBLocalObject)) {
            StatefulSessionEJBObject wrapper = (StatefulSessionEJBObject) object;
            SessionBeanReferenceHolder holder = new SessionBeanReferenceHolder();
            holder.path = wrapper.getMyHome().OC4J_getBindingPath();
            holder.id = wrapper.OC4J_getId();
            holder.checksum = wrapper.OC4J_getChecksum();
            return holder;
        }
        return object;
    }
}
