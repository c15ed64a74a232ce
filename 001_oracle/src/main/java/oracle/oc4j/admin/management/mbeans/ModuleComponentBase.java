package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;

/**
 * Base class for managed objects that are components of a module.
 */
public class ModuleComponentBase 
       extends 
         J2EEManagedObjectBase
       implements 
         ModuleComponent
{

    // Module types
    public static final int WebModule              = 0;
    /**
     * These values index moduleNameValues_, so both must keep the same order. For example,
     * EJBModule = 1 selects "EJBModule".
     */
    public static final int EJBModule              = 1;
    public static final int ResourceAdapterModule  = 2;

    // Component types
    public static final int Servlet                = 0;
    /**
     * These values index compNameValues_ in the same order. For example, MessageDrivenBean = 2
     * selects "MessageDrivenBean".
     */
    public static final int EntityBean             = 1;
    public static final int MessageDrivenBean      = 2;
    public static final int StatelessSessionBean   = 3;
    public static final int StatefulSessionBean    = 4;
    public static final int JSP                    = 5;

    /** The module type names. */
    private static final String[] moduleNameValues_ =
    {
        "WebModule",
        "EJBModule",
        "ResourceAdapterModule",
        
    };

    /** The component type names. */
    private static final String[] compNameValues_ =
    {
        "Servlet",
        "EntityBean",
        "MessageDrivenBean",
        "StatelessSessionBean",
        "StatefulSessionBean",
        "JSP",
    };

    /**
     * The name of the managed object representing the J2EE Enterprise
     * application server.
     * <p>
     */
    private String j2eeServerName_ = null;

    /**
     * The name of the managed object representing the application.
     */
    private String j2eeAppName_ = null;

    /**
     * The name of the module.
     */
    private String moduleName_ = null;

    /**
     * The name of the containing managed object representing the module.
     * This can be one of the values from the array of names
     * described by - "moduleNameValues_".
     */
    private String moduleType_ = null;

    /**
     * The name of the compononet described by this represented managed object.
     */
    private String compName_ = null;

    /**
     * The name of the containing managed object representing the component.
     * This can be one of the values from the array of names
     * described by - "compNameValues_".
     */
    private String compType_ = null;

    /**
     * The  name of the component quoted to the object Name rules.
     */
    private String quotedCompName_ = null;

    /**
     * ModuleComponentBase constructor
     *
     * @param domain       The domain name of the enterprise managed object
     * @param j2eeServerName   The name of the J2EEServer(parent) Managed object
     * @param j2eeAppName The name of the J2EEApplication(parent) Managed object
     * @param moduleName   The name of the child port module Managed object
     * @param moduleType   The type name of the child port component type object
     * @param compName     The name of the child port component Managed object
     * @param compType     The type name of the child port component type object
     */
    public 
    ModuleComponentBase(String domain,
                        String j2eeServerName, 
                        String j2eeAppName,
                        String moduleName,
                        int moduleType,
                        String compName, 
                        int compType) 
    {
        super(domain);
        j2eeServerName_ = j2eeServerName;
        j2eeAppName_ = j2eeAppName;
        moduleName_ = moduleName;
        // moduleType must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException before
        // the name is built.
        moduleType_ = moduleNameValues_[moduleType];
        compName_ = compName;
        // Only the component name is quoted. A null compName stays null and appears as
        // "name=null".
        quotedCompName_ = ((compName == null) ? null : ObjectNameUtil.quote(compName));
        // compType must be 0 to 5.
        compType_ = compNameValues_[compType];
        // The result starts at the colon with no domain. For example, compType 2, module "m" and
        // app "a" give
        // ":j2eeType=MessageDrivenBean,EJBModule=m,J2EEApplication=a,J2EEServer=...,name=...". The
        // other values are inserted unquoted.
        String baseObjName =  ":j2eeType=" + compType_ + "," + 
                              moduleType_ + "=" + moduleName_ + "," +
                              "J2EEApplication=" + j2eeAppName_ + "," +
                              "J2EEServer=" + j2eeServerName_ + "," +
                              "name=" + quotedCompName_;
        setBaseObjectName(baseObjName);
    } // ModuleComponentBase

    /**
     * ModuleComponentBase constructor
     *
     * @param j2eeServerName   The name of the J2EEServer(parent) Managed object
     * @param j2eeAppName The name of the J2EEApplication(parent) Managed object
     * @param moduleName   The name of the child port module Managed object
     * @param moduleType   The type name of the child port component type object
     * @param compName     The name of the child port component Managed object
     * @param compType     The type name of the child port component type object
     */
    public 
    ModuleComponentBase(String j2eeServerName, 
                        String j2eeAppName,
                        String moduleName,
                        int moduleType,
                        String compName, 
                        int compType) 
    {
        // There is no explicit super call here, so the no-argument J2EEManagedObjectBase
        // constructor runs instead of super(domain).
        j2eeServerName_ = j2eeServerName;
        j2eeAppName_ = j2eeAppName;
        moduleName_ = moduleName;
        moduleType_ = moduleNameValues_[moduleType];
        compName_ = compName;
        quotedCompName_ = ((compName == null) ? null : ObjectNameUtil.quote(compName));
        compType_ = compNameValues_[compType];
        String baseObjName =  ":j2eeType=" + compType_ + "," + 
                              moduleType_ + "=" + moduleName_ + "," +
                              "J2EEApplication=" + j2eeAppName_ + "," +
                              "J2EEServer=" + j2eeServerName_ + "," +
                              "name=" + quotedCompName_;
        setBaseObjectName(baseObjName);
    } // ModuleComponentBase


    /**
     * This leaves every name and type null, so all the getters below return null.
     */
    protected
    ModuleComponentBase(Locale loc)
    {
        super(loc);
    } // ModuleComponentBase

    /**
     * Returns the component name of this J2EE base managed object.
     * @return String containing the component name.
     */
    public final String getComponentName()
    {
        return compName_;
    } // getComponentName

    /**
     * Returns the quoted component name of this J2EE base managed object.
     * @return String containing the component name.
     */
    public final String getQuotedComponentName()
    {
        return quotedCompName_;
    } // getQuotedComponentName

    /**
     * Returns the component type of this J2EE base managed object.
     * @return String containing the component type.
     */
    public final String getComponentType()
    {
        return compType_;
    } // getComponentType

    /**
     * Returns the module name of this J2EE base managed object.
     * @return String containing the module name.
     */
    public final String getModuleName()
    {
        return moduleName_;
    } // getModuleName

    /**
     * Returns the module type of this J2EE base managed object.
     * @return String containing the module type.
     */
    public final String getModuleType()
    {
        return moduleType_;
    } // getModuleType

    /**
     * Returns the application name of this J2EE base managed object.
     * @return String containing the application name.
     */
    public final String getApplicationName()
    {
        return j2eeAppName_;
    } // getApplicationName

    /**
     * Returns the server name of this J2EE base managed object.
     * @return String containing the server name.
     */
    public final String getServerName()
    {
        return j2eeServerName_;
    } // getServerName

} // ModuleComponentBase
