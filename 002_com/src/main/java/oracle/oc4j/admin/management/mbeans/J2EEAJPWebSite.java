/*
 * Exposes OHS routing of an AJP web site as model MBean attributes and operations, passing every
 * read and write to the callback given at construction. Each constructor stores the callback, then
 * runs init to register the extra metadata. The per-object operations parse a JMX object name and
 * pick a web-module or application level call by its j2eeType key. A static flag shared by all
 * instances decides whether a successful set also notifies listeners.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEAJPWebSiteCallBackIf;
import oracle.oc4j.admin.management.shared.OHSRoutingInfo;

/** 
 * This class implements the J2EEWebSiteMBean interface.
 */

public class J2EEAJPWebSite 
	extends J2EEWebSite
	implements J2EEWebSiteMBean
{

	/**
	 * The same object handed to the superclass constructor, kept with this type for the OHS
	 * routing calls made by every accessor below.
	 */
	private J2EEAJPWebSiteCallBackIf callBackIf_;

	/** 
	 * Service needed by the model.
	 */

	public J2EEAJPWebSite(
		J2EEAJPWebSiteCallBackIf callBackIf,
		String domain,
		String j2eeWebSiteName,
		String j2eeServerName
		){

		super(callBackIf, domain ,j2eeWebSiteName, j2eeServerName);

		// Store the call back if
		callBackIf_ = callBackIf;

		// Run the init to gather specific info
		init();

	}

	/** 
	 * Service needed by the model.
	 */

	public J2EEAJPWebSite(
		J2EEAJPWebSiteCallBackIf callBackIf,
		String j2eeWebSiteName
		){

		super(callBackIf, j2eeWebSiteName);

		callBackIf_ = callBackIf;

		init();

	}

	/**
	 * Adds two attributes and two operations: OHSRouting is readable and writable,
	 * OHSRoutingDetail is read only, and neither is an is-getter.
	 */
	private void init()
	{
		//
		// Add some more specific informations
		//

		addModelMBeanAttributeInfo(
		        new ModelMBeanAttributeInfo(
					"OHSRouting"
					,"java.lang.Boolean"
					,getLocalizedMessage("j2eeajpwebsite_OHSRouting")
					, true
					, true
					, false
		));

		addModelMBeanAttributeInfo(
		        new ModelMBeanAttributeInfo(
					"OHSRoutingDetail"
					,"[Loracle.oc4j.admin.management.shared.OHSRoutingInfo;"
					,getLocalizedMessage("j2eeajpwebsite_OHSRoutingDetail")
					, true
					, false
					, false
		));

        		MBeanParameterInfo[] params;
		params = new MBeanParameterInfo[2];
		params[0] = new MBeanParameterInfo(
			"objectName"
			,"java.lang.String"
			,getLocalizedMessage("j2eeajpwebsite_setOHSRouting_objname")
			);
		params[1] = new MBeanParameterInfo(
			"value"
			,"java.lang.Boolean"
			,getLocalizedMessage("j2eeajpwebsite_setOHSRouting_value")
			);
	        addModelMBeanOperationInfo(
		        new ModelMBeanOperationInfo(
				"setOHSRouting"
				,getLocalizedMessage("j2eeajpwebsite_setOHSRouting")
				,params
				,"void"
				,ModelMBeanOperationInfo.ACTION
			));

		// The params array is reassigned to a new one-element array for getOHSRouting once the
		// two-element one has gone into setOHSRouting's info.
		params = new MBeanParameterInfo[1];
		params[0] = new MBeanParameterInfo(
			"objectName"
			,"java.lang.String"
			,getLocalizedMessage("j2eeajpwebsite_setOHSRouting_objname")
			);
	        addModelMBeanOperationInfo(
		        new ModelMBeanOperationInfo(
				"getOHSRouting"
				,getLocalizedMessage("j2eeajpwebsite_OHSRouting")
				,params
				,"java.lang.Boolean"
				,ModelMBeanOperationInfo.ACTION
			));


	}

	//------------------------
	// OHSRouting Attributes
	//------------------------

	public OHSRoutingInfo[] getOHSRoutingDetail(){

		return callBackIf_.getOHSRoutingDetail();

	};
	
	/**
	 * Boxes the callback's primitive result to match the java.lang.Boolean type declared for the
	 * attribute in init.
	 */
	public Boolean getOHSRouting(){

		return new Boolean(callBackIf_.getOHSRouting());

	};
	
	/**
	 * value must not be null, since booleanValue is called on it.
	 */
	public void setOHSRouting(Boolean value){

		callBackIf_.setOHSRouting(value.booleanValue());

	};

	//------------------------
	// OHSRouting Operations
	//------------------------

	/**
	 * Controls whether setOHSRouting notifies the listeners
	 * of the change.
   	 */
	private static boolean notifyOHSRoutingChange = true;
	/**
	 * Static, so turning notification off affects every instance until it is turned back on.
	 */
	public static void setNotifyOHSRoutingChange( boolean value) {

		notifyOHSRoutingChange = value;

	}

	private final String WebModule = "WebModule";
	private final String J2EEApplication = "J2EEApplication";

	/**
	 * Example: "oc4j:j2eeType=WebModule,J2EEApplication=app1,name=web1" sets routing for module
	 * web1 of app1, and "oc4j:j2eeType=J2EEApplication,name=app1" sets it for app1; any other
	 * j2eeType, or none, throws JMXRuntimeException.
	 */
	public void setOHSRouting(String objName, Boolean value){

		// Here we need to determine which level we range at
		// - J2EEApplication
		// - WebModule

		try {

			ObjectName on;
			on = new ObjectName(objName);

			if( WebModule.equals(on.getKeyProperty("j2eeType")) ) {

				callBackIf_.setOHSRouting(
					on.getKeyProperty("J2EEApplication"),
					on.getKeyProperty("name"),
					value.booleanValue()
				);

			}
			else if( J2EEApplication.equals(on.getKeyProperty("j2eeType")) ) {

				callBackIf_.setOHSRouting(
					on.getKeyProperty("name"),
					value.booleanValue()
				);


			}
			else {
				// Not a MalformedObjectNameException, so it passes through the catch to the caller
				// and skips the notification.
				throw new JMXRuntimeException(
					"invalid j2eeType, WebModule or J2EEApplication are expected."
				);
			}

			/**
			 * We might have to notify the listeners because of a global change
			 */

			if( notifyOHSRoutingChange ) {
				// Reached only after one of the two callback sets has returned normally.
				callBackIf_.notifyOHSRoutingChange();
			}

		} catch ( MalformedObjectNameException e ) {

			// The parse failure becomes an unchecked exception carrying the offending name,
			// without the original cause.
			throw new JMXRuntimeException(
				"invalid object name: " + objName
			);	
	
		}

	};

	/**
	 * Same object-name dispatch as the two-argument setter, but it returns the callback's value
	 * boxed and never notifies.
	 */
	public Boolean getOHSRouting(String objName){
		
		// Here we need to determine which level we range at
		// - J2EEApplication
		// - WebModule

		try {

			ObjectName on;
			on = new ObjectName(objName);

			if( WebModule.equals(on.getKeyProperty("j2eeType")) ) {

				return new Boolean(callBackIf_.getOHSRouting(
					on.getKeyProperty("J2EEApplication"),
					on.getKeyProperty("name")
				));

			}
			else if( J2EEApplication.equals(on.getKeyProperty("j2eeType")) ) {

				return new Boolean(callBackIf_.getOHSRouting(
					on.getKeyProperty("name")
				));


			}
			else {
				throw new JMXRuntimeException(
					"invalid j2eeType, WebModule or J2EEApplication are expected."
				);
			}

		} catch ( MalformedObjectNameException e ) {

			throw new JMXRuntimeException(
				"invalid object name: " + objName
			);	
			
		}
	}

}
