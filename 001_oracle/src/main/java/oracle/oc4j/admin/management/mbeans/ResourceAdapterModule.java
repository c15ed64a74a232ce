/*
 * Presents a resource adapter module as a model MBean. init registers its attribute and operation
 * descriptors, configuration reads and writes go to a ResourceAdapterModuleCallBackIf, and state
 * changes are pushed down to the ResourceAdapter MBeans found by an ObjectName pattern query.
 * getResourceAdapters is the hub: the String form, the EIS type lookup and start, stop and
 * startRecursive all begin from its result. After each adapter call succeeds,
 * reportStateManagementSuccess fires a notification from this MBean. The callback constructors set
 * the base object name from the module, application and server names before init runs.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterModuleCallBackIf;

/**
 * Management facade for a resource adapter module. State operations are
 * forwarded to the ResourceAdapter MBeans the module contains.
 */
public class ResourceAdapterModule
    extends J2EEModuleBase
    implements ResourceAdapterModuleMBean

{

    // Tracing
    private static Logger logger_= TraceLogger.getLogger(ResourceAdapterModule.class);

    /**
     * Set by both callback constructors and left null by the Locale constructor, so the delegating
     * accessors below need one of the callback constructors.
     */
    ResourceAdapterModuleCallBackIf callBackIf_= null;

    /**
     * Complete constructor
     */
    public ResourceAdapterModule(ResourceAdapterModuleCallBackIf callBackIf,
                                 String  j2eeAppName,
                                 String j2eeServerName,
                                 String moduleName, String domain ) {
        // The argument order to super differs from this constructor's own: moduleName comes before
        // j2eeAppName, and domain goes last.
        super(callBackIf, moduleName, j2eeAppName, j2eeServerName, domain);
        callBackIf_ =  callBackIf;
        // Built from the getters after super has run, so it reflects what the base class stored;
        // module m, application a and server s give
        // :j2eeType=ResourceAdapterModule,name=m,J2EEApplication=a,J2EEServer=s, with no domain
        // part in this string.
        setBaseObjectName(":j2eeType=ResourceAdapterModule,name=" +
                          getModuleName() +
                          ",J2EEApplication=" + getApplicationName() +
                          ",J2EEServer=" + getJ2eeServerName());


        init();
    }

    /**
     * Constructor with a binding to application callback interface.
     *
     */
    public ResourceAdapterModule(ResourceAdapterModuleCallBackIf callBackIf,
                                 String j2eeAppName, String moduleName) {
        // No server name is passed in this form, so the J2EEServer key below uses whatever
        // getJ2eeServerName returns from the base class.
        super(callBackIf, moduleName, j2eeAppName);
        callBackIf_ =  callBackIf;


        setBaseObjectName(":j2eeType=ResourceAdapterModule,name=" +
                          getModuleName() + ",J2EEApplication="  + getApplicationName()
                          + ",J2EEServer=" + getJ2eeServerName());
        init();
    }

    /**
     * Constructor when no callback interface exists.
     *
     * @param loc  Object locale
     */
    public ResourceAdapterModule(Locale loc) {
      // Only the descriptors are registered; no base object name is set and callBackIf_ stays
      // null.
      super(loc);
      init();
    }

    /**
     * Common initialization
     *
     */
    private void init() {

        Map persistenceDescriptorProperties = new HashMap();
        persistenceDescriptorProperties.put("persistPolicy",
                                         "OnUpdate");

        // metaData is attached only to nativeLibraryPath, the single writable attribute, and the
        // other attributes get no descriptor map; besides OnUpdate persistence, it marks that
        // attribute with requireRestart set to applicationRestart.
        Map metaData = new HashMap();
        metaData.put("persistPolicy",
                     "OnUpdate");
        metaData.put("requireRestart", "applicationRestart");

        // Pointers to ResourceAdapterMBeans (this module contains)
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("ResourceAdapters",
                                        "[Ljavax.management.ObjectName;",
                                        getLocalizedMessage("resourceadaptermodule_resourceAdapters"),
                                        true, false, false
            ));

        // ObjectName-s of ResourceAdapterMBeans (this module contains)
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("resourceAdapters",
                                        "[Ljava.lang.String;",
                                        getLocalizedMessage("resourceadaptermodule_resourceAdapters"),
                                        true, false, false
            ));

        // nativeLibraryPath
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("nativeLibraryPath",
                                        "java.lang.String",
                                        getLocalizedMessage("resourceadaptermodule_nativeLibraryPath"),
                                        true, true, false
            ), metaData);
        
        // startOrder
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("startOrder",
                                        "int",
                                        getLocalizedMessage("resourceadaptermodule_startOrder"),
                                        true, false, false
            ));

       // path
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("path",
                                        "java.lang.String",
                                        getLocalizedMessage("resourceadaptermodule_path"),
                                        true, false, false
            ));
            
         // eisType
        addModelMBeanAttributeInfo(
            new ModelMBeanAttributeInfo("eisType",
                                        "java.lang.String",
                                        getLocalizedMessage("resourceadaptermodule_eisType"),
                                        true, false, false
            ));

        //-----------------------------------------------
        // Operations
        //-----------------------------------------------            
        addModelMBeanOperationInfo(
           new ModelMBeanOperationInfo("persistConfigChange",
                                       getLocalizedMessage("resourceadaptermodule_persistConfigChange"),
                                       null,
                                       "void",
                                       ModelMBeanOperationInfo.ACTION
            ));        
        
        // start, stop and startRecursive are registered with empty parameter arrays, matching the
        // no-argument methods below; only the no-argument stop is described.
        addModelMBeanOperationInfo(
       new ModelMBeanOperationInfo("start",
                                   getLocalizedMessage("resourceadaptermodule_start"),
                                   new MBeanParameterInfo[0],
                                   "void",
                                   ModelMBeanOperationInfo.ACTION
        ));

        addModelMBeanOperationInfo(
       new ModelMBeanOperationInfo("stop",
                                   getLocalizedMessage("resourceadaptermodule_stop"),
                                   new MBeanParameterInfo[0],
                                   "void",
                                   ModelMBeanOperationInfo.ACTION
        ));

        addModelMBeanOperationInfo(
       new ModelMBeanOperationInfo("startRecursive",
                                   getLocalizedMessage("resourceadaptermodule_startRecursive"),
                                   new MBeanParameterInfo[0],
                                   "void",
                                   ModelMBeanOperationInfo.ACTION
        ));


    }

    public String getDescription() {
       return getLocalizedMessage("resourceadaptermodule_description");
    }

    //-------------------------------------------------------------------------
    // ResourceAdapterModuleMBean interface
    //-------------------------------------------------------------------------

    public ObjectName[] getResourceAdapters() throws JMXException {
        // The pattern matches any domain through the leading * and allows extra keys through the
        // trailing ,*; for module m in application a on server s it reads
        // *:j2eeType=ResourceAdapter,ResourceAdapterModule=m,J2EEApplication=a,J2EEServer=s,*,
        // which leaves out adapters of same-named modules in other applications or servers.
        ObjectName[] res = null;
        // Just the local resource adapter is valid
        String entityPattern = "*:j2eeType=ResourceAdapter,ResourceAdapterModule="
            + getModuleName() + ",J2EEApplication=" + this.getApplicationName() +
            ",J2EEServer=" + getJ2eeServerName() + ",*";

        // The array is returned as getObjectNameForPattern gives it; getresourceAdapters below
        // allows for it being null.
        res = getObjectNameForPattern(entityPattern);

        return res;
    }

    /**
     * The String[] counterpart of getResourceAdapters; the two are registered as separate
     * attributes, ResourceAdapters and resourceAdapters, whose names differ only in the case of
     * the first letter.
     */
    public String[] getresourceAdapters() throws JMXException {

        ObjectName [] objs = getResourceAdapters();

        // A null array from the query is passed on as null rather than turned into an empty array,
        // while an empty array gives an empty result.
        if (objs == null) {
            return null;
        }

        String [] res = new String [objs.length];

        for (int i = 0; i < objs.length; i++) {
            res[i] = objs[i].toString();
        }

        return(res);
    }
    
    /**
     * The accessors from here through getpath forward straight to the callback with no checking or
     * caching, so a null path or any int start order reaches it unchanged.
     */
    public String getnativeLibraryPath() throws JMXException {
        return callBackIf_.getNativeLibraryPath();
    }
    
    public void setnativeLibraryPath(String newPath) throws JMXException {
        callBackIf_.setNativeLibraryPath(newPath);
    }
    
    
    public int getstartOrder() throws JMXException {
        return callBackIf_.getStartOrder();
    }
    
    public void setStartOrder(int newStartOrder) throws JMXException {
        callBackIf_.setStartOrder(newStartOrder);
    }
    
    public String getdeploymentDescriptor() {
        return callBackIf_.getdeploymentDescriptor();
    }
    
    public String getproprietaryDeploymentDescriptor() {
        return callBackIf_.getproprietaryDeploymentDescriptor();
    }
    
    
    /**
     * Persistence is left entirely to the callback; store below goes through this method.
     */
    public void persistConfigChange() {
        callBackIf_.persistConfigChange();    
    }

    // 'store' delegates directly to persistConfigChange()
    public final void store() throws MBeanException,
        RuntimeOperationsException, InstanceNotFoundException {
        // store keeps the checked exceptions of its signature but turns any Exception from
        // persistConfigChange into the unchecked JMXRuntimeException, and because it is final,
        // subclasses cannot replace this path.
        try {
            persistConfigChange();
        } catch (Exception e) {
            throw new JMXRuntimeException(e);
        }
    }
    
    public String getpath() throws JMXException {
        return callBackIf_.getPath();
    }
    
    public String geteisType() throws JMXException {

     // Exactly one adapter must match: with one, its eisType attribute is read through the MBean
     // server, and with zero, two or more, the else branch throws; a module holding two adapters,
     // for example, gets the descriptor-handle JMXException.
     ObjectName[] resourceAdapterMBeans = getResourceAdapters();
     MBeanServer mbeanServer = getMBeanServer();

     // only a single resource adapter yields an EIS type
      if(resourceAdapterMBeans.length == 1) {
         try {
            // getAttribute can fail in several ways, such as a missing MBean or attribute; each of
            // them surfaces as one JMXException with a fixed message.
            String eisType= (String)mbeanServer.getAttribute(resourceAdapterMBeans[0], "eisType");
            return eisType;
         } catch (Exception e) {
            throw new JMXException("Unable to get EIS type via resource adapter MBean");
         }
        } else {
            throw new JMXException("Unable to get handle of descriptor information to determining EIS type");
        }
  }
    //-------------------------------------------------------------------------
    // StateManageable interface
    //-------------------------------------------------------------------------
      
    public void start() {
            
        try {
            // The bundle and helper are built before the loop, so a failure here ends the method
            // before any adapter is touched.
            ResourceBundle bundle = getResourceBundle();
            MessageLocalizationHelper locHelp =
            new MessageLocalizationHelper(bundle,
                                          getLocale());
                                          
            // Adapters are started in the order of the query result, and each success fires its
            // own running notification, so a module with three adapters emits three.
            ObjectName [] resourceAdapterMBeans = getResourceAdapters();
            MBeanServer mbeanServer = getMBeanServer();
            for(int i=0;i < resourceAdapterMBeans.length; i++) {
            
                //start the resource adapter
                mbeanServer.invoke(resourceAdapterMBeans[i], "start",
                              new Object[0], new String[0]);
                
                // The message is looked up on each pass, only after invoke has returned without an
                // exception.
                String notifMsg =
                    locHelp.getLocalizedMessage("statemanageable_success_start");
                reportStateManagementSuccess("j2ee.state.running", notifMsg);                          
             
            }
        } catch (Exception jmxException) {
                // The first failing adapter ends the loop: earlier adapters stay started, later
                // ones are not tried, and the cause is printed and rethrown wrapped in
                // JMXRuntimeException.
                System.out.println("ResourceAdapterModule.start");
                jmxException.printStackTrace();
                throw new JMXRuntimeException(jmxException);
        }        
    }
    
    public void stop() {
            
        try {
            ResourceBundle bundle = getResourceBundle();
            MessageLocalizationHelper locHelp =
            new MessageLocalizationHelper(bundle,
                                          getLocale());
                                          
            // Same loop as start, using the stop operation and the j2ee.state.stopped type, with
            // the same partial-progress outcome when one adapter fails midway.
            ObjectName [] resourceAdapterMBeans = getResourceAdapters();
            MBeanServer mbeanServer = getMBeanServer();
            for(int i=0;i < resourceAdapterMBeans.length; i++) {
            
                //stop the resource adapter
                mbeanServer.invoke(resourceAdapterMBeans[i], "stop",
                              new Object[0], new String[0]);
                
                String notifMsg =
                    locHelp.getLocalizedMessage("statemanageable_success_stop");
                reportStateManagementSuccess("j2ee.state.stopped", notifMsg);                          
             
            }
        } catch (Exception jmxException) {
                System.out.println("ResourceAdapterModule.stop");
                jmxException.printStackTrace();
                throw new JMXRuntimeException(jmxException);                                         
        }        
    }
    
    public void stop(Map params) {
        // params are ignored - just call stop
        stop();
    }
    
    public void startRecursive() {
            
        try {
            ResourceBundle bundle = getResourceBundle();
            MessageLocalizationHelper locHelp =
            new MessageLocalizationHelper(bundle,
                                          getLocale());
                                          
            ObjectName [] resourceAdapterMBeans = getResourceAdapters();
            MBeanServer mbeanServer = getMBeanServer();
            // Same loop as start, but invokes startRecursive on each adapter; the success
            // notification reuses the start message key and the running type, and the failure
            // output prints ResourceAdapterModule.start.
            for(int i=0;i < resourceAdapterMBeans.length; i++) {
            
                //start the resource adapter recursively
                mbeanServer.invoke(resourceAdapterMBeans[i], "startRecursive",
                              new Object[0], new String[0]);
                
                String notifMsg =
                    locHelp.getLocalizedMessage("statemanageable_success_start");
                reportStateManagementSuccess("j2ee.state.running", notifMsg);                          
             
            }
        } catch (Exception jmxException) {
                System.out.println("ResourceAdapterModule.start");
                jmxException.printStackTrace();
                throw new JMXRuntimeException(jmxException);
        }        
    }
    
     /**
      * Builds and fires one notification for this MBean, with sequence number 0 on every call, the
      * current time as timestamp, and a message made of notifMsg directly followed by the object
      * name with no separator.
      */
     private void reportStateManagementSuccess(String nofifType, String notifMsg) { 
                
        try {    
            //fire associated event
            Notification notification =
                new Notification(nofifType,
                                 getObjectName(),
                                 0L, /*seq number*/
                                 new Date().getTime(), /*time stamp*/
                                 notifMsg + getObjectName());
                             
            // The user data names this MBean and marks the state change as completed, for
            // listeners that read it rather than the message text.
            NotificationUserData userData = 
                new NotificationUserData(getObjectName(),
                                         NotificationUserData.STATE_COMPLETED);
                                         
            notification.setUserData(userData);
            fireEvent(notification);    
        } catch (MalformedObjectNameException e) {
            // Reached when getObjectName throws MalformedObjectNameException; the exception is
            // logged at SEVERE, no notification is fired, and nothing is rethrown, so the calling
            // start or stop loop goes on to the next adapter.
            if (logger_.isLoggable(Level.SEVERE)){
                logger_.log(Level.SEVERE, e.getMessage(), e);
            }
        }                       
    }
}
