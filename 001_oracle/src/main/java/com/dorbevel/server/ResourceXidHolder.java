package com.dorbevel.server;

import java.util.Collection;
import java.util.Iterator;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The enlisted resources of a transaction and their branch xids as the parallel arrays a commit
 * coordinator takes: xids[i] is the branch of resources[i]. The two-phase enlistments come
 * first; the single-phase resource, when there is one, is the last entry.
 */
class ResourceXidHolder
{
    private final XAResource[] resources;
    private final Xid[] xids;

    ResourceXidHolder(Collection enlistments, TransactionEnlistment singlePhaseEnlistment)
    {
        int count = enlistments.size() + ((singlePhaseEnlistment == null) ? 0 : 1);
        resources = new XAResource[count];
        xids = new Xid[count];

        int i = 0;
        for (Iterator iterator = enlistments.iterator(); iterator.hasNext(); i++)
        {
            TransactionEnlistment enlistment = (TransactionEnlistment) iterator.next();
            resources[i] = enlistment.getWrappedResource();
            xids[i] = enlistment.getXid();
        }
        if (singlePhaseEnlistment != null)
        {
            resources[i] = singlePhaseEnlistment.getWrappedResource();
            xids[i] = singlePhaseEnlistment.getXid();
        }
    }

    XAResource[] getResources()
    {
        return resources;
    }

    Xid[] getXids()
    {
        return xids;
    }
}
