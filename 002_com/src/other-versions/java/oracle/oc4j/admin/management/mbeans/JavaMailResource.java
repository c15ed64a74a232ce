package oracle.oc4j.admin.management.mbeans;

import java.util.Properties;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.JavaMailResourceCallBackIf;

/**
JavaMailResource objects manages mail sessions to the J2EE application.
*/

public class JavaMailResource extends J2EEResourceBase implements
                                            JavaMailResourceMBean {
    private JavaMailResourceCallBackIf callBack_ = null;
    private String applicationName_ = null;

    /**
     * This a constructor.
     *
     * @param callBack CallBack interface
     * @param name name of the object
     */
    public JavaMailResource(JavaMailResourceCallBackIf callBack, String domain,
                String j2eeServerName, String name, String applicationName) {
        
        super(domain, j2eeServerName, name);
        
        callBack_ = callBack;
        applicationName_ = applicationName;
        
        setBaseObjectName(":j2eeType=JavaMailResource,name=" + name +
                   ",J2EEApplication=" + applicationName + ",J2EEServer=" +
                                                              j2eeServerName);
        init();
    }

    public JavaMailResource(JavaMailResourceCallBackIf callBack, String name,
                            String applicationName) {
        super(name);
        callBack_ = callBack;
        applicationName_ = applicationName;
        setBaseObjectName(":j2eeType=JavaMailResource,name=" + name +
                   ",J2EEApplication=" + applicationName + ",J2EEServer=" +
                                                                 getJ2eeServerName());
        init();
    }      
    
    /**
    This method inits the JavaMailResource ModelMBeanInfo.
    */
    private void init() {

        addModelMBeanAttributeInfo(new
            ModelMBeanAttributeInfo("Location", "java.lang.String",
               getLocalizedMessage("javamailresource_Location"),
                                    true /*readable*/,
                                    false/* writable*/,
                                    false /*is Is*/));

        addModelMBeanAttributeInfo(new
            ModelMBeanAttributeInfo("Properties", "java.util.Properties",
               getLocalizedMessage("javamailresource_Properties"),
                                    true /*readable*/,
                                    false/* writable*/,
                                    false /*is Is*/));

        addModelMBeanAttributeInfo(new
             ModelMBeanAttributeInfo("XMLDescriptor", "java.lang.String",
               getLocalizedMessage("javamailresource_XMLDescriptor"), 
                                     true /*readable*/,
                                     false/* writable*/,
                                     false /*is Is*/));
    }


    /**
     * This method provides descriptive information.
     *
     * @return String: A descriptive string
     */
    public String getDescription() {
        return getLocalizedMessage("javamailresource_description");
    }


    /**
     * This MBean Attribute provides which handler the
     * transport protocol connects to.
     *
     * @return String: The transport location.
     */
    public final String getLocation() {
        return callBack_.getLocation();
    }


    /**
     * This MBean Attribute provides Java mail resource specific properties.
     *
     * @return Properties like mail.host=localhost mail.user=localuser.
     */
    public Properties getProperties() {
        return callBack_.getProperties();
    }


    /** 
     * This method returns the XML descriptor of the
     * mail resource.
     *
     * @return String: The XML descriptor.
     */
    public String getXMLDescriptor() {
        return callBack_.getXMLDescriptor();
    }
}
