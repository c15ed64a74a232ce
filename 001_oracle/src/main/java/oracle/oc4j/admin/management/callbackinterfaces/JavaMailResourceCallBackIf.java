package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Properties;

/**
 *
 * JavaMail resource call back interface
 */
public interface JavaMailResourceCallBackIf
{
  /**
   * get this resource's location
   * @return String
   */
  public String getLocation();

  /**
   * get the vendor properties
   * @return Properties
   */
  public Properties getProperties();
  /**
   * get the XML descriptor
   * @return String
   */
  public String getXMLDescriptor();

}
