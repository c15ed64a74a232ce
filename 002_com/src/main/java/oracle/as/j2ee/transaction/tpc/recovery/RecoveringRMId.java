package oracle.as.j2ee.transaction.tpc.recovery;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;

/**
 * This class could be used to retrieve a XAResource (using the RecoveryManager scheme) given a RMId.
 * Note however that its equals and hashcodes have been overridden so that the location
 * of the managers (m_context) is removed from the comparison
 */

class RecoveringRMId implements RMId {

    private String location;
    private String arg;
    private Context m_context;

    public RecoveringRMId(RMId rmId, Context context) {
        location = rmId.getRMFactoryJndiLocation();
        arg = rmId.getRMFactoryArg();
        m_context = context;
    }

    private Context getContext() {
        return m_context;
    }

    public String getRMFactoryJndiLocation() {
        return location;
    }

    public String getRMFactoryArg() {
        return arg;

    }

    /**
     * Null-aware comparison. Two nulls match, but a non-null value never matches null.
     */
    private boolean equals(String a, String b) {
        return ((a == null && b == null) ||
                (a != null && a.equals(b)));
    }

    /**
     * Matches any RMId, not only this class, by location and arg alone. The context is left out,
     * so ids for the same manager reached through different contexts are equal.
     */
    public boolean equals(Object rmId) {
        return ((rmId instanceof RMId) &&
                equals(location, ((RMId) rmId).getRMFactoryJndiLocation()) &&
                equals(arg, ((RMId) rmId).getRMFactoryArg()));
    }

    public int hashCode() {
        // location must be non-null here. A null arg adds 0.
        return location.hashCode() + (arg == null ? 0 : arg.hashCode());
    }

    /**
     * Attemps to recover the XAResource given its id.
     *
     * @return XAResource
     */
    XAResource generate() throws XAException, TPCException, NamingException {

        Context ctxt = getContext();
        ResourceManagerFactory factory = null;

        // The lookup uses the context captured at construction.
        Object obj = ctxt.lookup(location);
        if (obj instanceof ResourceManagerFactory) {
            factory = (ResourceManagerFactory) obj;
            return factory.connect(arg);
        } else
            throw new TPCException(this + " is not the location of a ResourceManagerFactory");
    }

    public String toString() {
        return "RecoveringRMId(" + location + "/" + arg + ")";
    }
}
