/*
 * Carries a naming binding's value together with an int of distribution flags: bit 1 sends the
 * binding to the cluster and bit 2 to remote contexts, so 0 keeps it local and 3 does both. The
 * flags are written ahead of the parent's data, and newBinding reads them back in the same order.
 * Lookups and remote shipping unwrap a DelayedBinding value into its instance.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.naming.DelayedBinding;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

import oracle.oc4j.naming.ContextBinding;

public class RMIBinding extends ContextBinding{

    private final static int DISTRIBUTION_CLUSTER = 1;
    public final static int DISTRIBUTION_REMOTE = 2;

    public final static int DISTRIBUTION_LOCAL_ONLY = 0;
    public final static int DISTRIBUTION_ALL = 3;

    private int m_distributionMode;

    RMIBinding(Object value, int distributionMode) {
        super(value);

        m_distributionMode = distributionMode;
    }

    /**
     * The mode int must be read before the parent constructor consumes the rest of the stream,
     * which mirrors write.
     */
    static RMIBinding newBinding(DataInput di) throws IOException {
        int distributionMode = di.readInt();

        return new RMIBinding(di, distributionMode);
    }
    
    private RMIBinding(DataInput di, int distributionMode) throws IOException {
        super(di);

        m_distributionMode = distributionMode;
    }

    public Object getValue(Name name, Context lookerUpper, Hashtable env) throws NamingException {
        Object rawObject = super.getValue(name, lookerUpper, env);

        // A DelayedBinding is replaced by its instance, so callers never see the wrapper.
        return rawObject instanceof DelayedBinding ? ((DelayedBinding)rawObject).getInstance() : rawObject;
    }

    int getDistributionMode() {
        return m_distributionMode;
    }
    
    boolean isDistributeToCluster() {
        // Both conditions must hold: a mode of 3 with a value that is not serializable is not sent
        // to the cluster.
        return isDistributeToCluster(m_distributionMode) && isSerializableValue();
    }

    static boolean isDistributeToCluster(int mode) {
        return (mode & DISTRIBUTION_CLUSTER) != 0;
    }

    boolean isDistributeToRemoteContexts() {
        return isDistributeToRemoteContexts(m_distributionMode) && isRemoteableValue();
    }

    /**
     * A null value counts as remoteable. If getValue throws, value stays null and the instanceof
     * checks at the end return false.
     */
    boolean isRemoteableValue() {
        if (isSerializableValue())
            return true;

        Object value = null;
        
        try {

	    value = getValue();

            if (value == null) {
                return true;
            }
        } catch (NamingException e) {
            // I guess it stays null
        }

        return value instanceof Remote || value instanceof DelayedBinding;
    }
    
    static boolean isDistributeToRemoteContexts(int mode) {
        return (mode & DISTRIBUTION_REMOTE) != 0;
    }

    public void write(DataOutputStream dos) throws IOException, NamingException {
        // The mode goes first so that newBinding can read it before handing the stream to the
        // parent.
        dos.writeInt(m_distributionMode);

        super.write(dos);
    }

    Object getRemoteableValue() throws NamingException {
        // If the value is Serializable, we ship that.  If, otherwise,
	// the value is a remote thing, let's ship that.

	if (isSerializableValue()) {
            return getSerializable();
        }


        // A value that is neither serializable nor Remote nor a DelayedBinding cannot be shipped,
        // so null is returned.
        if (!isRemoteableValue()) {
            return null;
        }

        Object value = getValue();

        if (value instanceof DelayedBinding) {
            value = ((DelayedBinding)value).getInstance();
        }

        return value;
    }
}
