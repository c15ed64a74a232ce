/*
 * Base for deployed-object MBeans that are also state-manageable. It passes the callback to the
 * state-manageable parent only when the callback implements StateManageable, and it keeps the
 * callback for the deployment-descriptor getters. Read-only metadata for both descriptor
 * attributes is registered on every construction path. Descriptor values are fetched from the
 * callback on each call.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEDeployedObjectCallBackIf;

/**
 * base class for J2EEDeployedObjectMBeans that are itself StateManageable
 */
public abstract class J2EEStateManageableDeployedObjectBase
                      extends J2EEStateManageableObjectBase
                      implements J2EEDeployedObject
{

    /**
     * Source of both descriptor strings. It stays null with the locale constructor, so the
     * descriptor getters need one of the other two constructors.
     */
    private J2EEDeployedObjectCallBackIf callBackIf_ = null;

    protected J2EEStateManageableDeployedObjectBase(J2EEDeployedObjectCallBackIf callBackIf,
                                            String domain,
                                            String j2eeServerName)
    {
        // A callback without StateManageable reaches the parent as null, so the parent gets no
        // state delegate while the descriptor getters still work.
        super(callBackIf instanceof StateManageable ? (StateManageable)callBackIf : null, domain, j2eeServerName);
        callBackIf_ = callBackIf;
        init();
    }


    protected J2EEStateManageableDeployedObjectBase(J2EEDeployedObjectCallBackIf callBackIf)
    {
        super(callBackIf instanceof StateManageable ? (StateManageable)callBackIf : null);
        callBackIf_ = callBackIf;
        init();
    }


    protected final J2EEDeployedObjectCallBackIf getJ2EEDeployedObjectCallBackIf()
    {
        return callBackIf_;
    }


    private void init()
    {
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "deploymentDescriptor",
                "java.lang.String",
                getLocalizedMessage("j2eedeployedobjectbase_deploymentDescriptor"),
                true,
                false,
                false));

        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo(
                "proprietaryDeploymentDescriptor",
                "java.lang.String",
                getLocalizedMessage("j2eedeployedobjectbase_proprietaryDeploymentDescriptor"),
                true,
                false,
                false));
    }


    // ------------------------------- J2EEDeployedObject Implementation

    public String getdeploymentDescriptor()
    {
        // Read through on each call; nothing is cached here.
        return getJ2EEDeployedObjectCallBackIf().getdeploymentDescriptor();

    }


    public String getproprietaryDeploymentDescriptor()
    {
        return getJ2EEDeployedObjectCallBackIf().getproprietaryDeploymentDescriptor();
    }

    /**
     * Metadata in the given locale; the callback stays null.
     */
    protected J2EEStateManageableDeployedObjectBase(java.util.Locale loc)
    {
        super(loc);
        init();
    }

}
