/*
 * Describes a stateful session bean to a remote client by its binding path, id and checksum, and
 * turns that description into a StatefulSessionRemoteInvocationHandler; writeExternal sends the
 * three values after the superclass data.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RemoteInvocationHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class StatefulSessionObjectInfo extends ObjectInfo {
    public  static final long serialVersionUID = 2676799332747648088L;

    public String bindingPath;
    public long id;
    public long checksum;

    public StatefulSessionObjectInfo() { }

    public StatefulSessionObjectInfo(String bindingPath, long id, long checksum) {
        this.bindingPath = bindingPath;
        this.id = id;
        this.checksum = checksum;
    }

    public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection conn, RMIContext context) {
        return new StatefulSessionRemoteInvocationHandler(conn, context, bindingPath, id, checksum);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeUTF(bindingPath);
        out.writeLong(id);
        out.writeLong(checksum);
    }

    /**
     * Must read exactly the order writeExternal wrote (superclass data, path, id, checksum);
     * changing one side alone shifts every later field.
     */
    public void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        bindingPath = in.readUTF();
        id = in.readLong();
        checksum = in.readLong();
    }
}
