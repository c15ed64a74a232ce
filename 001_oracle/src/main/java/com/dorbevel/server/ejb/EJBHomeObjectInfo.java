/*
 * Carries an EJB home's binding path through serialization and turns it into an invocation handler
 * on the receiving side. writeExternal writes the path as UTF after the superclass state, and
 * readExternal reads it back in that same order, so the two must change together.
 * createRemoteInvocationHandler passes the restored path to an EJBHomeRemoteInvocationHandler.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.RMIClientConnection;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RemoteInvocationHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class EJBHomeObjectInfo extends ObjectInfo {
	public static final long serialVersionUID = 2676799332747648088L;
	private String m_bindingPath;

	public EJBHomeObjectInfo() {
	}

	public EJBHomeObjectInfo(String bindingPath) {
		this.m_bindingPath = bindingPath;
	}

	public RemoteInvocationHandler createRemoteInvocationHandler(RMIClientConnection connection,
			RMIContext context) {
		return new EJBHomeRemoteInvocationHandler(connection, context, this.m_bindingPath);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeUTF(this.m_bindingPath);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		this.m_bindingPath = in.readUTF();
	}
}
