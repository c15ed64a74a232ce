package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.shared.WebBinding;

/**
 * Management view of a web site. The getter suffixes are the attribute names registered in
 * J2EEWebSite, case included, so changing one side means changing the other.
 */
public interface J2EEWebSiteMBean extends J2EEStateManageableObject
{
   /**
    * Returns the content of the deployment descriptor as a string.
    */
   public String  getdescriptor();


   /**
    * Returns the display name.
    */
   public String  getdisplayName();

  /**
    * Returns object containing host and path information for the default web application.
    */
   public WebBinding getdefaultWebApplicationInfo();

   /**
    * Returns an array of objects containing the host and path information for each web application
    * of this web site.
    */
   public WebBinding[] getwebApplicationsInfo();

   /**
    * Returns the port that can be used to access this web site.
    */
   public int getPort();

   /**
    * Returns the host name that can be used to access this web site.
    */
   public String getHost();

   /**
    * Indicates whether the protocol used to access this web site is secure.
    */
   public boolean getSecure();

   /**
    * Returns the protocol used to access this web site.
    */
   public String getProtocol();

}
