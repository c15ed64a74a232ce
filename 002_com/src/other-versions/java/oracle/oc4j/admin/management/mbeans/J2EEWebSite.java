/*
 * Model MBean for one web site that registers read-only attributes describing the site and answers
 * each read by asking the site callback. The same callback object goes to the state-manageable
 * base, which drives start and stop notifications through it. It is also kept here under its
 * specific type for the attribute getters. Each constructor sets the base object name from the
 * site and server names, then registers the site attributes after those of the base.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEWebSiteCallBackIf;
import oracle.oc4j.admin.management.shared.WebBinding;

public class J2EEWebSite extends J2EEStateManageableObjectBase
  implements J2EEWebSiteMBean
{
  private String                        name_         = null;
  /**
   * Same object as the base's callback, held with the web-site type so the getters can call it
   * without casting.
   */
  private J2EEWebSiteCallBackIf         callBackIf_   = null;

  public J2EEWebSite ( J2EEWebSiteCallBackIf    callBackIf,
                                String          domain,
                                String          j2eeWebSiteName,
                                String          j2eeSeverName )
  {
    // Passing the callback up means start, stop and state reads on this site go to the same object
    // the getters use.
    super(callBackIf, domain, j2eeSeverName );
    callBackIf_ = callBackIf;
    name_       = j2eeWebSiteName;
    // name_ must be set before this line, or the key would read "name=null". With site "w" and
    // server "s" the string is ":j2eeType=J2EEWebSite,name=w,J2EEServer=s", with nothing before
    // the colon.
    setBaseObjectName(":j2eeType=J2EEWebSite"+",name="+name_+",J2EEServer="+j2eeSeverName);
    init();
  }
  //--------------------------------------------------------------------------------------------
   public J2EEWebSite ( J2EEWebSiteCallBackIf callBackIf, String j2eeWebSiteName )
  {
    super( callBackIf );
    callBackIf_ = callBackIf;
    name_       = j2eeWebSiteName;
    // This constructor gets no server name, so it takes it from getJ2eeServerName, which is
    // whatever the base's one-argument constructor left there.
    setBaseObjectName(":j2eeType=J2EEWebSite"+",name="+name_+",J2EEServer="+this.getJ2eeServerName());
    init();
  }
  //--------------------------------------------------------------------------------------------
  private void init()
  {
    // Eight read-only attributes, each named as the suffix of its getter below, case included.
    // That means lower case for descriptor, displayName and the two web-application entries, and
    // capitals for Port, Host, Secure and Protocol, so rename a getter and its attribute together.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("descriptor",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eewebsite_descriptor"),
                                                            true,
                                                            false,
                                                            false));
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("displayName",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eewebsite_displayName"),
                                                            true,
                                                            false,
                                                            false));
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("defaultWebApplicationInfo",
                                                            "oracle.oc4j.admin.management.shared.WebBinding",
                                                            getLocalizedMessage("j2eewebsite_defaultWebApplicationInfo"),
                                                            true,
                                                            false,
                                                            false));
    // The type string is the JVM array name that Class.getName gives for WebBinding[], matching
    // the return type of getwebApplicationsInfo.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("webApplicationsInfo",
                                                            "[Loracle.oc4j.admin.management.shared.WebBinding;",
                                                            getLocalizedMessage("j2eewebsite_webApplicationsInfo"),
                                                            true,
                                                            false,
                                                            false));
   // "int" is the primitive type name, matching getPort.
   addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("Port",
                                                            "int",
                                                            getLocalizedMessage("j2eewebsite_port"),
                                                            true,
                                                            false,
                                                            false));
   addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("Host",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eewebsite_host"),
                                                            true,
                                                            false,
                                                            false));
   // "boolean" is the primitive type name, matching getSecure.
   addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("Secure",
                                                            "boolean",
                                                            getLocalizedMessage("j2eewebsite_secure"),
                                                            true,
                                                            false,
                                                            false));
   addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("Protocol",
                                                            "java.lang.String",
                                                            getLocalizedMessage("j2eewebsite_protocol"),
                                                            true,
                                                            false,
                                                            false));
  }
  //--------------------------------------------------------------------------------------------
  public String getDescription()
  {
    // Text comes from a fixed localized key, not from the callback, so it is the same for every
    // site.
    return getLocalizedMessage("j2eewebsite_description");
  }
  //--------------------------------------------------------------------------------------------
  public String getdescriptor()
  {
    // Each getter forwards to the callback on every call and caches nothing, so values reflect the
    // callback's current answer.
    return callBackIf_.getdescriptor();
  }
  //--------------------------------------------------------------------------------------------
  public String getdisplayName()
  {
    return callBackIf_.getdisplayName();
  }
  //--------------------------------------------------------------------------------------------
  public WebBinding getdefaultWebApplicationInfo()
  {
    return callBackIf_.getdefaultWebApplicationInfo();
  }
  //--------------------------------------------------------------------------------------------
  public WebBinding[] getwebApplicationsInfo()
  {
    // The array comes straight from the callback; this method neither copies nor checks it, so a
    // null or empty array reaches the caller unchanged.
    return callBackIf_.getwebApplicationsInfo();
  }
  //---------------------------------------------------------------------------------------------
  public int getPort()
  {
    return callBackIf_.getPort();
  }
  //---------------------------------------------------------------------------------------------
  public String getHost()
  {
    return callBackIf_.getHost();
  }
  // ---------------------------------------------------------------------------------------------
  public boolean getSecure()
  {
    return callBackIf_.getSecure();
  }
   // ---------------------------------------------------------------------------------------------
  public String getProtocol()
  {
    return callBackIf_.getProtocol();
  }
  //---------------------------------------------------------------------------------------------
}
