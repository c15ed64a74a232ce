package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RemoteInvocationHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Wire form of a stateless session reference. Any instance of the bean will do, so the client
 * only needs the home's binding path to get a fresh object when the connection is lost.
 */
public class StatelessSessionObjectInfo extends ObjectInfo {
    public static final long serialVersionUID = 2676799332747648088L;

    public String bindingPath;

    public StatelessSessionObjectInfo() { }

    public StatelessSessionObjectInfo(String bindingPath) {
        this.bindingPath = bindingPath;
    }

    public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection conn, RMIContext context) {
        return new StatelessSessionRemoteInvocationHandler(conn, bindingPath);
    }

    /**
     * The field order must match readExternal exactly.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeUTF(bindingPath);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        bindingPath = in.readUTF();
    }
}
