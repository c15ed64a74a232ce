package com.dorbevel.server;

import java.io.Serializable;

import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.NormalXid;

/**
 * A transaction branch id made of its parts: format id, global transaction id and branch
 * qualifier. getIDString gives the text the transaction manager shows for the same xid.
 */
public class ApplicationServerTransactionID implements Xid, Serializable
{
    static final long serialVersionUID = 4122353146582473907L;

    private final int formatId;
    private final byte[] globalTransactionId;
    private final byte[] branchQualifier;

    public ApplicationServerTransactionID(int formatId, byte[] globalTransactionId, byte[] branchQualifier)
    {
        this.formatId = formatId;
        this.globalTransactionId = (globalTransactionId == null) ? new byte[0] : globalTransactionId.clone();
        this.branchQualifier = (branchQualifier == null) ? new byte[0] : branchQualifier.clone();
    }

    public int getFormatId()
    {
        return formatId;
    }

    public byte[] getGlobalTransactionId()
    {
        return globalTransactionId.clone();
    }

    public byte[] getBranchQualifier()
    {
        return branchQualifier.clone();
    }

    public String getIDString()
    {
        return new NormalXid(this).toString();
    }

    public String toString()
    {
        return getIDString();
    }
}
