package oracle.jms;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * Factory class for Oracle Java Message Service (OJMS) Resource Provider
 */
public final class OjmsContextFactory
  implements ObjectFactory
{

  /**
   * This method takes a real OjmsResource object and activates it to
   * look, feel and behave like an AQ object.
   *
   * @param obj input object; if it is not an OjmsResource it is returned as is.
   * @param name ObjectFactory-specific input
   * @param ctx ObjectFactory-specific input
   * @param env ObjectFactory-specific input
   */
  public Object getObjectInstance(Object obj, Name name,
                                  Context ctx, Hashtable env)
    throws Exception
  {
    // Only OjmsResource instances are activated into JMS objects. Name, ctx and env are ignored,
    // and any other object, including null, is returned unchanged.
    if (obj != null && obj instanceof OjmsResource)
      return ((OjmsResource)obj).init();
    return obj;
  }
}
