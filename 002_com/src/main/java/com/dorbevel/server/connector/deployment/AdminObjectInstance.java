package com.dorbevel.server.connector.deployment;

import java.util.Iterator;
import java.util.List;

import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectInstanceCallBackIf;

import org.w3c.dom.Node;

/**
 * An <adminobject-config location="..."> of the server's connector configuration: an admin
 * object bound at a JNDI location. An instance generated for a ra.xml admin object that has no
 * configured instance is marked example only and is not bound.
 */
public class AdminObjectInstance
  extends AdminObject
  implements JCAAdminObjectInstanceCallBackIf
{
  private boolean m_isExampleOnly = false;

  /**
   * Reads an adminobject-config element; location and adminobject-class are required.
   */
  public AdminObjectInstance(Node parent)
    throws InstantiationException
  {
    super(parent, true);
  }

  AdminObjectInstance(AdminObject adminObject, List configurationProperties)
  {
    super(adminObject, configurationProperties);
  }

  public boolean isExampleOnly()
  {
    return m_isExampleOnly;
  }

  public void setIsExampleOnly(boolean isExampleOnly)
  {
    m_isExampleOnly = isExampleOnly;
  }

  /**
   * Sets the value of a declared config-property; an unknown name is rejected.
   */
  public void setConfigurationProperty(String name, String value)
    throws InstantiationException
  {
    List properties = getConfigurationProperties();
    if (properties != null) {
      Iterator iter = properties.iterator();
      while (iter.hasNext()) {
        ConfigurationProperty property = (ConfigurationProperty)iter.next();
        if (property.getName().equals(name)) {
          property.setValue(value);
          return;
        }
      }
    }
    throw new InstantiationException("config-property named " + name +
      " is not defined for the admin object class " + getAdminObjectClass());
  }
}
