package com.sun.jts.pi;

import org.omg.CORBA.LocalObject;
import org.omg.CORBA.Policy;
import org.omg.CosTransactions.ADAPTS;
import org.omg.CosTransactions.OTSPolicy;
import org.omg.CosTransactions.OTS_POLICY_TYPE;

/**
 * A local OTS policy: whether a target requires, forbids or adapts to a transaction context.
 */
public class OTSPolicyImpl extends LocalObject implements OTSPolicy {
    public static final OTSPolicyImpl _ADAPTS = new OTSPolicyImpl(ADAPTS.value);

    private short m_value;

    public OTSPolicyImpl(short value) {
        m_value = value;
    }

    public short value() {
        return m_value;
    }

    public int policy_type() {
        return OTS_POLICY_TYPE.value;
    }

    public Policy copy() {
        return new OTSPolicyImpl(m_value);
    }

    public void destroy() {
    }
}
