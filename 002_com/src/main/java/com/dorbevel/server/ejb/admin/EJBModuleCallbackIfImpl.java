package com.dorbevel.server.ejb.admin;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.io.IOException;

import oracle.oc4j.admin.management.callbackinterfaces.EJBModuleCallBackIf;

/**
 * Gives the EJBModule management bean the descriptors of a deployed EJB module as text: the
 * ejb-jar and orion-ejb-jar descriptors, and those of the module's web services if it has any.
 * A descriptor that cannot be produced is null.
 */
public class EJBModuleCallbackIfImpl implements EJBModuleCallBackIf
{
  private EJBPackage ejbPackage;

  public EJBModuleCallbackIfImpl(EJBPackage ejbPackage)
  {
    this.ejbPackage = ejbPackage;
  }

  public String getdeploymentDescriptor()
  {
    return getConfigText(ejbPackage);
  }

  public String getproprietaryDeploymentDescriptor()
  {
    return getDeploymentText(ejbPackage);
  }

  public String getwsDeploymentDescriptor()
  {
    return getConfigText(ejbPackage.getWebServicesDescriptor());
  }

  public String getproprietaryWsDeploymentDescriptor()
  {
    return getDeploymentText(ejbPackage.getWebServicesDescriptor());
  }

  private static String getConfigText(ServerComponent component)
  {
    if (component == null)
      return null;
    try
    {
      return new String(component.getConfigContent(), component.getDocumentEncoding());
    }
    catch (IOException e)
    {
      return null;
    }
  }

  private static String getDeploymentText(ServerComponent component)
  {
    if (component == null)
      return null;
    try
    {
      return new String(component.getDeploymentContent(), component.getDocumentEncoding());
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
