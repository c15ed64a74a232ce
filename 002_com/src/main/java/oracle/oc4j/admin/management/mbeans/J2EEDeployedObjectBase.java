package oracle.oc4j.admin.management.mbeans;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEDeployedObjectCallBackIf;

/**
 * Holds the deployed-object callback and adds the two read-only descriptor attributes.
 */
public abstract class J2EEDeployedObjectBase 
	extends J2EEServerDependentObjectBase
	implements J2EEDeployedObject
{

	/**
	 * The null initializer runs after the superclass constructor and before the constructor body
	 * assigns the callback.
	 */
	private J2EEDeployedObjectCallBackIf callBackIf_ = null;

	/**
	 * Creates the deployed object for the given domain and server.
	 */
	protected J2EEDeployedObjectBase(
		J2EEDeployedObjectCallBackIf callBackIf,
		String domain, 
		String j2eeSeverName)
	{
		
		// Must come first; the superclass sets up the attribute sets that init() adds to.
		super(domain,j2eeSeverName);

		callBackIf_ = callBackIf;

		init();

	}

        /**
         * Relies on the superclass no-argument constructor.
         */
        protected J2EEDeployedObjectBase(J2EEDeployedObjectCallBackIf callBackIf)
	{
		callBackIf_ = callBackIf;

		init();

	}

	/**
	 * Final, so subclasses read the callback but cannot replace how it is obtained.
	 */
	protected final J2EEDeployedObjectCallBackIf getJ2EEDeployedObjectCallBackIf()
	{
			return callBackIf_;
	}

	/**
	 * Both attributes are readable only, with no setter and no "is" getter.
	 */
	private void init()
	{
	        addModelMBeanAttributeInfo(
		        new ModelMBeanAttributeInfo(
				"deploymentDescriptor"
				,"java.lang.String"
				,getLocalizedMessage("j2eedeployedobjectbase_deploymentDescriptor")
				, true
				, false
				, false
			));
	        addModelMBeanAttributeInfo(
		        new ModelMBeanAttributeInfo(
				"proprietaryDeploymentDescriptor"
				,"java.lang.String"
				,getLocalizedMessage("j2eedeployedobjectbase_proprietaryDeploymentDescriptor")
				, true
				, false
				, false
			));


	}


	/**
	 * @return The J2EE deployment descriptor for this deployed
	 * module.
	 */
	public String getdeploymentDescriptor()
	{

		// A null callback throws NullPointerException here.
		return getJ2EEDeployedObjectCallBackIf().getdeploymentDescriptor();

	}

	/**
	 * @return The proprietary deployment descriptor for this deployed
	 * module.
	 */
	public String getproprietaryDeploymentDescriptor()
	{

		return getJ2EEDeployedObjectCallBackIf().getproprietaryDeploymentDescriptor();

	}

	/**
	 * Metadata in the given locale; the callback stays null.
	 */
	protected J2EEDeployedObjectBase(java.util.Locale loc)
	{
		super(loc);

		init();

	}

}
