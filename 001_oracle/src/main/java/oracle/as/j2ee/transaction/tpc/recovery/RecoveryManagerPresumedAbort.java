package oracle.as.j2ee.transaction.tpc.recovery;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.j2ee.transaction.recovery.RecoveryAbandonmentDetail;

/**
 * The recovery manager of the presumed-abort coordinator. It retries every retry interval, finds
 * resource managers among the registered factories or else in the server's JNDI context, tries
 * unobtainable resource managers again on each pass and gives up transactions that exceed an
 * abandonment detail.
 */
public class RecoveryManagerPresumedAbort extends RecoveryManager {
    /**
     * Factories of resource managers that are not bound in JNDI, such as resource adapters, by
     * the factory location their RMIds carry.
     */
    private static final Map s_resourceManagerFactories = new HashMap();

    private Context m_initialContext;

    /**
     * @param retryInterval seconds between two recovery passes
     * @param abandonmentDetails when to give up recovering a transaction; null for never
     */
    public RecoveryManagerPresumedAbort(int retryInterval, RecoveryAbandonmentDetail[] abandonmentDetails) {
        super(null);
        setSleepTime(retryInterval * 1000L);
        setAbandonmentDetails(abandonmentDetails);
    }

    /**
     * The server context is created on first use, so the manager can be built before JNDI is up.
     */
    synchronized Context getContext() {
        return m_initialContext;
    }

    /**
     * Makes the resource manager factory known under the location its RMIds carry; a factory
     * registered earlier under that location is replaced.
     */
    public static void addResourceManagerFactory(String rmFactoryJndiLocation, ResourceManagerFactory factory) {
        synchronized (s_resourceManagerFactories) {
            s_resourceManagerFactories.put(rmFactoryJndiLocation, factory);
        }
    }

    public static void removeResourceManagerFactory(String rmFactoryJndiLocation) {
        synchronized (s_resourceManagerFactories) {
            s_resourceManagerFactories.remove(rmFactoryJndiLocation);
        }
    }

    public XAResource acquireXAResource(RMId rmid) throws XAException, TPCException, NamingException {
        ResourceManagerFactory factory;
        synchronized (s_resourceManagerFactories) {
            factory = (ResourceManagerFactory) s_resourceManagerFactories.get(rmid.getRMFactoryJndiLocation());
        }
        if (factory != null)
            return factory.connect(rmid.getRMFactoryArg());
        synchronized (this) {
            if (m_initialContext == null)
                m_initialContext = new InitialContext();
        }
        return super.acquireXAResource(rmid);
    }

    /**
     * Resource managers that were unobtainable are tried first, then transactions past their
     * abandonment limits are dropped, then the remaining ones are resolved.
     */
    public void processAll() {
        retryUnacquiredResources();
        abandonExceededTransactions();
        super.processAll();
        Iterator iter = getRecoveringTransactions().iterator();
        while (iter.hasNext())
            ((RecoveringTransaction) iter.next()).getGlobalTransaction().incrementRecoveryReattemptCount();
    }

    private void abandonExceededTransactions() {
        RecoveryAbandonmentDetail[] details = getAbandonmentDetails();
        if (details.length == 0)
            return;
        Iterator iter = getRecoveringTransactions().iterator();
        while (iter.hasNext()) {
            RecoveringTransaction rt = (RecoveringTransaction) iter.next();
            GlobalTransaction tx = rt.getGlobalTransaction();
            for (int i = 0; i < details.length; i++) {
                RecoveryAbandonmentDetail detail = details[i];
                if (detail.appliesTo(tx) && detail.isExceeded(tx)) {
                    if (removeRecoveringTransaction(rt))
                        Logger.getLogger("oc4j.transaction.tpc").warning("Recovery of transaction " + tx
                            + " abandoned after " + tx.getRecoveryReattemptCount() + " attempts by " + detail);
                    break;
                }
            }
        }
    }
}
