package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import oracle.oc4j.admin.management.callbackinterfaces.EjbCallBackIf;

/**
 * Base class of the enterprise bean MBeans: a component of an EJB module whose values come from
 * the bean's callback.
 */
public class EjbBase
       extends
         ModuleComponentBase
       implements
         Ejb
{
    /**
     * The callback of the deployed bean; null for instances built from a Locale only.
     */
    private EjbCallBackIf callBackIf_ = null;

    /**
     * Name of the DMS noun of the bean's module, under which its statistics are found.
     */
    private String dmsModuleId_ = null;

    /**
     * @param compType one of the component type constants of ModuleComponentBase
     */
    public
    EjbBase(EjbCallBackIf callBackIf,
            String domain,
            String j2eeServerName,
            String j2eeAppName,
            String moduleName,
            String compName,
            int compType)
    {
        super(domain, j2eeServerName, j2eeAppName, moduleName, EJBModule, compName, compType);
        callBackIf_ = callBackIf;
        dmsModuleId_ = moduleName;
    } // EjbBase

    public
    EjbBase(EjbCallBackIf callBackIf,
            String j2eeServerName,
            String j2eeAppName,
            String moduleName,
            String compName,
            int compType)
    {
        super(j2eeServerName, j2eeAppName, moduleName, EJBModule, compName, compType);
        callBackIf_ = callBackIf;
        dmsModuleId_ = moduleName;
    } // EjbBase

    /**
     * Metadata only: the callback and all names stay null.
     */
    protected
    EjbBase(Locale loc)
    {
        super(loc);
    } // EjbBase

    /**
     * @return the callback given at construction
     */
    protected final EjbCallBackIf getCallBackIf()
    {
        return callBackIf_;
    } // getCallBackIf

    /**
     * Sets the name of the DMS noun of the bean's module; the module name by default.
     */
    public final void setDmsModuleId(String dmsModuleId)
    {
        dmsModuleId_ = dmsModuleId;
    } // setDmsModuleId

    public final String getDmsModuleId()
    {
        return dmsModuleId_;
    } // getDmsModuleId

    public int getactiveInstances()
    {
        return callBackIf_.getActiveInstances();
    } // getactiveInstances

    public int getactiveInstancesHighWaterMark()
    {
        return callBackIf_.getActiveInstancesHighWaterMark();
    } // getactiveInstancesHighWaterMark

} // EjbBase
