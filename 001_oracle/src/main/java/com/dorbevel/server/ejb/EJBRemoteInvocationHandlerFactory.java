package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.ObjectInfoFactory;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIInterfaceType;
import com.dorbevel.server.rmi.RemoteInvocationHandler;
import com.dorbevel.server.rmi.RemoteInvocationHandlerFactory;

/**
 * The RMI server's factory for EJB homes and objects: they describe themselves through
 * ObjectInfoFactory, and the info they send builds the client's invocation handler.
 */
public class EJBRemoteInvocationHandlerFactory implements RemoteInvocationHandlerFactory {

    public boolean implies(Class clazz) {
        return ObjectInfoFactory.class.isAssignableFrom(clazz);
    }

    public boolean implies(ObjectInfo info) {
        return info instanceof EJBHomeObjectInfo
            || info instanceof StatefulSessionObjectInfo
            || info instanceof StatelessSessionObjectInfo;
    }

    public ObjectInfo getObjectInfo(Object object, RMIInterfaceType type) {
        return ((ObjectInfoFactory) object).createObjectInfo();
    }

    /**
     * Only a client connection can rebuild an EJB handler; on other connections the object is
     * called through a plain handler.
     */
    public RemoteInvocationHandler getHandler(RMIConnection connection, ObjectInfo info) {
        if (connection instanceof RMIClientConnection)
            return info.createRemoteInvocationHandler((RMIClientConnection) connection, connection.currentRemoteDomain);
        return new RemoteInvocationHandler(connection);
    }
}
