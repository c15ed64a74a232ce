package oracle.oc4j.admin.management.mbeans;

/**
 * base class for j2ee server dependent objects
 */
public abstract class J2EEServerDependentObjectBase extends J2EEManagedObjectBase
                                                    implements J2EEServerDependentObject
{   
    private String j2eeServerName_ = null;

    protected J2EEServerDependentObjectBase(String domain,
                                    String j2eeSeverName)
    {
        super(domain);
        j2eeServerName_ = j2eeSeverName;
    }

    /**
     * Without a domain, the server name defaults to "standalone", the same name the no-argument
     * J2EEServer constructor uses.
     */
    protected J2EEServerDependentObjectBase()
    {
        j2eeServerName_ = "standalone";
    }

    public final String getJ2eeServerName()
    {
        return j2eeServerName_;
    }

    /**
     * In the given domain, on the server "standalone".
     */
    protected J2EEServerDependentObjectBase(String domain)
    {
        super(domain);
        j2eeServerName_ = "standalone";
    }

    /**
     * Metadata in the given locale, on the server "standalone".
     */
    protected J2EEServerDependentObjectBase(java.util.Locale loc)
    {
        super(loc);
        j2eeServerName_ = "standalone";
    }

}
