/*
 * Shared base for session-bean MBeans. It forwards the identity fields and a session-bean callback
 * to EjbBase, and it gives subclasses a typed view of that callback. Subclasses pick a constructor
 * by how much naming context they have, and each passes its own j2eeType constant.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.callbackinterfaces.SessionBeanCallBackIf;

public class SessionBeanBase extends EjbBase
  implements SessionBean
{
  public SessionBeanBase(SessionBeanCallBackIf callBackIf,
                         String domain, 
                         String j2eeServerName,
                         String j2eeAppName,
                         String moduleName,
                         String compName,
                         int j2eeType)
  {
    super(callBackIf, domain, j2eeServerName, 
          j2eeAppName, moduleName, compName, j2eeType);
  }

  public SessionBeanBase(SessionBeanCallBackIf callBackIf,
                         String j2eeServerName,
                         String j2eeAppName,
                         String moduleName,
                         String compName,
                         int j2eeType)
  {
    super(callBackIf, j2eeServerName, j2eeAppName, moduleName, compName, j2eeType);
  }
  
  public SessionBeanBase(SessionBeanCallBackIf callBackIf,
                         String j2eeAppName,
                         String moduleName,
                         String compName,
                         int j2eeType)
  {
    // Fills the server-name slot of the six-argument parent constructor with the literal
    // "standalone", so this form needs neither a server name nor a domain.
    super(callBackIf, "standalone", 
          j2eeAppName, moduleName, compName, j2eeType);
  }


  final protected SessionBeanCallBackIf getSessionBeanCallBackIf()
  {
    return (SessionBeanCallBackIf)getCallBackIf();
  }

}
