/*
 * Looks up, through a caller-supplied class loader, a public static toJAZN method whose single
 * parameter is the user manager type, then invokes it by reflection. init must run first: it
 * stores the Method in a static field or records why the lookup failed. narrowToJAZN refuses to
 * run without the Method and attaches the recorded failure as the cause.
 */
package oracle.oc4j.security;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SecurityUtilWithReflection {

  private static Method toJaznM;
  private static Exception fail;

  public static void init(ClassLoader cl) {
    try {
      Class securityUtilC = Class.forName("oracle.oc4j.security.SecurityUtil", true ,cl);
      Class userManagerC =  Class.forName("com.dorbevel.security.UserManager", true ,cl);
      toJaznM= securityUtilC.getMethod("toJAZN", userManagerC);
    } catch (ClassNotFoundException ex) {
      fail =ex;
    } catch (NoSuchMethodException ex) {
      fail =ex;
    } 
  }

  public static Object narrowToJAZN(Object userManager) {
    if (toJaznM == null) {
      RuntimeException ex = new RuntimeException("Failure to initialize toJaznM");
      if (fail != null) {
          ex.initCause(fail);
      }
      throw ex;
    } 
    Object result = null;
    try {
      Object[] args = new Object[1];
      args[0]=userManager;
      // The null receiver relies on toJAZN being static.
      result= toJaznM.invoke(null, args);
    } catch (IllegalAccessException ex) {
      throw new RuntimeException("Failure to access toJaznM", ex);
    } catch (InvocationTargetException ex) {
      // Unwraps the exception thrown inside toJAZN so that it becomes the cause.
      throw new RuntimeException("Failure in toJaznM", ex.getCause() != null ? ex.getCause() : ex);
    }
    return result;
  }

}
