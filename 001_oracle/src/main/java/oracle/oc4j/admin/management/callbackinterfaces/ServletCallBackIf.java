package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;
import java.util.Properties;

/**
 * Servlet callback interface
 */

public interface ServletCallBackIf
{
  /**
  Get the description
   @return String
   */
  public String getDescription();

  /**
  Get the displayName
   @return String
   */
  public String getDisplayName();

  /**
   Get the className
   @return String
   */
  public String getClassName();

  /**
   Get the JSPPage
   @return String
   */
  public String getJSPPage();

  /**
   Get the initParameters
   @return Properties
   */
  public Properties getInitParameters();

  /**
   Get the initParamDescriptions
   @return Properties
   */
  public Properties getInitParamDescriptions();


  /**
   Check if there are init parameters
   @return boolean
   */
  public boolean hasInitParameters();


  /**
   Get the LoadOnStartupOrder
   @return int
   */
  public int getLoadOnStartupOrder();



  /**
   Get the RunAsRoleName
   @return String
   */
  public String getRunAsRoleName();

  /**
   Get the RunAsDescription
   @return String
   */
  public String getRunAsDescription();

  /**
   Get the security role references
   @return List
    */
  public List getSecurityRoleReferences();


  /**
   Get the servletDeploymentDescriptor
   @return Object
    */
  public Object getDeploymentDescriptor();

/**
 * The only setter in this interface. The order is an int, the same type getLoadOnStartupOrder
 * returns; hasInitParameters lets callers check before reading the init parameters.
 */
public void setLoadOnStartup(int order);

}
