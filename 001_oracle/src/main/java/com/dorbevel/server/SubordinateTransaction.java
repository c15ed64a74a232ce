package com.dorbevel.server;

import javax.transaction.HeuristicCommitException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.propagation.ParentReference;
import oracle.as.j2ee.transaction.tpc.TwoPhaseCommitParticipant;

/**
 * A transaction branch imported from a superior coordinator (an inflowed or propagated
 * transaction, or an in-doubt branch recovered from the log). Its completion is driven by the
 * superior through the transaction manager's XA calls: prepare runs phase one over the enlisted
 * resources through a commit coordinator of this server and votes, then commit or rollback
 * finish the branch. The application cannot commit it itself.
 */
class SubordinateTransaction extends ApplicationServerTransaction
{
    /**
     * The coordinator that prepared the resources of this branch; null before prepare and for a
     * recovered branch, whose coordinator is the engine set on the transaction.
     */
    private TwoPhaseCommitParticipant m_participant;

    SubordinateTransaction(Xid xid, int timeout, ApplicationServerTransactionManager manager, ParentReference pr)
    {
        super(xid, timeout, manager, pr);
    }

    /**
     * The superior completes an imported transaction; committing it here would break the
     * atomicity of the global transaction.
     */
    public void commit() throws RollbackException, SystemException, HeuristicMixedException
    {
        throw new IllegalStateException("The imported transaction " + this
                + " is completed by its superior coordinator, it cannot be committed here");
    }

    /**
     * Phase one for the superior: the synchronizations run, the resources end their branches and
     * are prepared. A branch that is marked rollback-only is rolled back and votes rollback; one
     * without resources votes read-only and is finished.
     */
    int prepare() throws XAException
    {
        DMSEvent prepareEvent = DMSEvent.create(5);
        prepareEvent.start();
        try
        {
            callBeforeCompletion();
            endResources(true);

            if (getRollbackOnly())
            {
                rollbackLocally("Rolled back in prepare, the transaction was marked for rollback");
                throw new XAException(XAException.XA_RBROLLBACK);
            }

            if (getResourceCount() == 0)
            {
                setTransactionState(TransactionState.READ_ONLY);
                m_manager.freeResources(this);
                return XAResource.XA_RDONLY;
            }

            setTransactionState(TransactionState.PREPARING);
            TwoPhaseCommitProvider coordinator;
            try
            {
                coordinator = m_manager.createCoordinator(this);
            }
            catch (RollbackException e)
            {
                XAException xae = new XAException(XAException.XA_RBROLLBACK);
                xae.initCause(e);
                throw xae;
            }
            if (!(coordinator instanceof TwoPhaseCommitParticipant))
            {
                rollbackLocally("The commit coordinator cannot prepare an imported transaction");
                throw new XAException(XAException.XA_RBROLLBACK);
            }
            setCoordinator(coordinator);
            m_participant = (TwoPhaseCommitParticipant) coordinator;

            ResourceXidHolder resources = new ResourceXidHolder(m_resources, getSinglePhaseEnlistment());
            int vote = m_participant.prepare(resources.getXids(), resources.getResources());
            setTransactionState((vote == XAResource.XA_RDONLY) ? 1 : 9);
            if (vote == XAResource.XA_RDONLY)
                m_manager.freeResources(this);
            prepareEvent.stop();
            return vote;
        }
        finally
        {
            prepareEvent.abort();
        }
    }

    /**
     * Phase two, or a one-phase commit the superior asks for instead of prepare. Outcomes that
     * are not a commit are reported with the XA error codes.
     */
    void commit(boolean heuristic, boolean onePhase) throws XAException
    {
        if (onePhase)
        {
            try
            {
                doCommit();
            }
            catch (HeuristicCommitException e)
            {
                // every branch committed
            }
            catch (RollbackException e)
            {
                throw xaException(XAException.XA_RBROLLBACK, e);
            }
            catch (HeuristicRollbackException e)
            {
                throw xaException(XAException.XA_HEURRB, e);
            }
            catch (HeuristicMixedException e)
            {
                throw xaException(XAException.XA_HEURMIX, e);
            }
            catch (SystemException e)
            {
                throw xaException(XAException.XAER_RMERR, e);
            }
            return;
        }

        TwoPhaseCommitParticipant participant = getParticipant();
        if (participant == null)
            throw new XAException(XAException.XAER_PROTO);

        try
        {
            participant.commit(heuristic);
            setTransactionState(TransactionState.COMMITTED);
            updateCompletionStatistics();
        }
        finally
        {
            if (getTransactionState() != TransactionState.IN_DOUBT)
                m_manager.freeResources(this);
        }
    }

    /**
     * Rolls the branch back: through the coordinator once it is prepared, otherwise the enlisted
     * resources directly.
     */
    public void rollback(boolean heuristic) throws XAException
    {
        TwoPhaseCommitParticipant participant = getParticipant();
        if (participant == null)
        {
            setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_APPLICATION);
            rollbackLocally("Rolled back by the superior coordinator");
            return;
        }

        try
        {
            participant.rollback(heuristic);
            setTransactionState(TransactionState.ROLLEDBACK);
            updateCompletionStatistics();
        }
        finally
        {
            if (getTransactionState() != TransactionState.IN_DOUBT)
                m_manager.freeResources(this);
        }
    }

    private TwoPhaseCommitParticipant getParticipant()
    {
        if (m_participant != null)
            return m_participant;
        if (m_tpcEngine instanceof TwoPhaseCommitParticipant)
            return (TwoPhaseCommitParticipant) m_tpcEngine;
        return null;
    }

    private void rollbackLocally(String reason) throws XAException
    {
        try
        {
            rollback(reason);
        }
        catch (SystemException e)
        {
            throw xaException(XAException.XAER_RMERR, e);
        }
        catch (IllegalStateException e)
        {
            throw xaException(XAException.XAER_PROTO, e);
        }
        finally
        {
            m_manager.freeResources(this);
        }
    }

    private static XAException xaException(int errorCode, Throwable cause)
    {
        XAException xae = new XAException(errorCode);
        xae.initCause(cause);
        return xae;
    }
}
