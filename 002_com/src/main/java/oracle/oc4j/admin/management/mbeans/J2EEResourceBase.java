package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;

/**
 * base class for J2EEResources.
 */
public class J2EEResourceBase extends J2EEServerDependentObjectBase
                              implements J2EEResource
{
    private String name_ = null;
    private String quotedName_ = null;

    //------------------------------- Constructors
    protected J2EEResourceBase(String domain,
                              String j2eeServerName,
                              String name)
    {
        super(domain, j2eeServerName);
        name_ = name;
        // The quoted form is computed once here, and neither field has a setter, so the two stay
        // in step. A null name leaves both fields null.
        quotedName_ = name==null?null:ObjectNameUtil.quote(name);
    }


    protected J2EEResourceBase(String name)
    {
        name_ = name;
        quotedName_ = ObjectNameUtil.quote(name);
    }


    public final String getName()
    {
        return name_;
    }
    

    protected final String getQuotedName()
    {
        return quotedName_;
    }

    /**
     * Renames the resource; the quoted form follows. A null name leaves both fields null.
     */
    protected void setName(String name)
    {
        name_ = name;
        quotedName_ = name==null?null:ObjectNameUtil.quote(name);
    }

    /**
     * Metadata in the given locale; the name stays null.
     */
    protected J2EEResourceBase(java.util.Locale loc)
    {
        super(loc);
    }

}
