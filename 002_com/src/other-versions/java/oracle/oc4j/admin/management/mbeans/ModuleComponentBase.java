package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;

/**
*  This bean is used to encode info about module components.
 */

public class ModuleComponentBase extends J2EEManagedObjectBase implements ModuleComponent {

    /**
     * These constants manages identification of module types.
     */
    public static final int WebModule = 0;
    public static final int EJBModule = 1;
    public static final int ResourceAdapterModule = 2;

    /**
     * These constants identify the various types of components.
     */
    public static final int Servlet = 0;
    public static final int EntityBean = 1;
    public static final int MessageDrivenBean = 2;
    public static final int StatelessSessionBean= 3;
    public static final int StatefulSessionBean = 4;

    private static final String moduleNameValues_[] = {"WebModule", "EJBModule", "ResourceAdapterModule"};
    private static final String compNameValues_[] = {"Servlet", "EntityBean",  "MessageDrivenBean",
                                            "StatelessSessionBean", "StatefulSessionBean"};

    /*
     * Attributes
     */
     private String j2eeServerName_ = null;
     private String j2eeAppName_ = null;
     private String moduleName_ = null;
     private String moduleType_ = null;
     private String compName_ = null;
     private String compType_ = null;

     // Quoted component names
     private String quotedCompName_ = null;


    /**
     * This a constructor.
     *
     * @param domain This is the domain that this MBean is located under.
     * @param j2eeServerName This is the name of the j2eeserver instance that
     * this application is located under.
     * @param j2eeAppName This is the name of the j2eeapplication that
     * this j2eeserver instance is located under.
     * @param moduleName This is the name of the module that this component
     * is located under.
     * @param moduleType This is the type of the module that this component
     * is located under.
     * @param compName This is the name of the component itself.
     * @param compType This is the type of the component itself.
     */
    public ModuleComponentBase (String domain, String j2eeServerName, String j2eeAppName, String moduleName,
                                                     int moduleType, String compName, int compType) {

        super(domain);

        j2eeServerName_ = j2eeServerName;
        j2eeAppName_ = j2eeAppName;
        moduleName_ = moduleName;
        moduleType_ = moduleNameValues_[moduleType];
        compName_ = compName;
        // Quote the component name only when it is not null
        quotedCompName_ = (compName == null) ? null : ObjectNameUtil.quote(compName);
        compType_ = compNameValues_[compType];

        // Set the basename AFTER all the attributes have been correctly assigned
        setBaseObjectName(":j2eeType=" + compType_ +
                ",name=" + quotedCompName_ + "," + moduleType_ + "=" + moduleName_ +
                ",J2EEApplication=" + j2eeAppName_ + ",J2EEServer=" + j2eeServerName_);

    }


    /**
     * This a constructor.
     *
     * @param j2eeServerName This is the name of the j2eeserver instance that
     * this application is located under.
     * @param j2eeAppName This is the name of the j2eeapplication that
     * this j2eeserver instance is located under.
     * @param moduleName This is the name of the module that this component
     * is located under.
     * @param moduleType This is the type of the module that this component
     * is located under.
     * @param compName This is the name of the component itself.
     * @param compType This is the type of the component itself.
     */
    public ModuleComponentBase (String j2eeServerName, String j2eeAppName, String moduleName,
                                                     int moduleType, String compName, int compType) {
        super();

        j2eeServerName_ = j2eeServerName;
        j2eeAppName_ = j2eeAppName;
        moduleName_ = moduleName;
        moduleType_ = moduleNameValues_[moduleType];
        compName_ = compName;
        // Quote the component name only when it is not null
        quotedCompName_ = (compName == null) ? null : ObjectNameUtil.quote(compName);
        compType_ = compNameValues_[compType];

        // Set the basename AFTER all the attributes have been correctly assigned
        setBaseObjectName(":j2eeType=" + compType_ +
                             ",name=" + quotedCompName_ + 
                             "," + moduleType_ + "=" + moduleName_ +
                             ",J2EEApplication=" + j2eeAppName_ + ",J2EEServer=" + j2eeServerName_);

    }



    /**
     * This method returns the component name.
     *
     * @return String: The component name.
     */
    public final String getComponentName() {
           return compName_;
    }

    /**
     * This method returns the quoted component name.
     *
     * @return String: The quoted component name.
     */
    public final String getQuotedComponentName() {
           return quotedCompName_;
    }

    /**
     * This method returns the component type.
     *
     * @return String: The component type.
     */
    public final String getComponentType() {
           return compType_;
    }

    /**
     * This method returns the module name.
     *
     * @return String: The module name.
     */
    public final String getModuleName() {
           return moduleName_;
    }

    /**
     * This method returns the module type.
     *
     * @return String: The module type.
     */
    public final String getModuleType() {
           return moduleType_;
    }


    /**
     * This mgnt object attribute method provides a
     * management application with the
     * application name that this component
     * belongs to.
     *
     * @return the name of the j2eeapplication.
     */
    public final String getApplicationName() {
        return j2eeAppName_;
    }

    /**
     * This mgnt object attribute method provides a
     * management application with the
     * server name that this JMX object belongs to.
     *
     * @return the name of the j2eeserver instance.
     */
    public final String getServerName() {
        return j2eeServerName_;
    }
}
