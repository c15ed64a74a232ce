/*
 * Generates, through ASM class visitors, the proxy class for a stateless session bean's local or
 * remote interface. The constructor picks a cached base class by locality and sets the remote,
 * copy-by-value, CORBA and extra-interface options on the parent ProxyGenerator. The generation
 * hooks then add a constructor that takes a StatelessSessionEJBHome, a static initializer that
 * fills serialVersionUID, and a factory method that instantiates the bean class. The descriptor sd
 * supplies the interfaces, the proxy name and the bean class.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Type;

public class StatelessProxyGenerator extends ProxyGenerator
{
  private  SessionBeanDescriptor sd;
  
  // Constructor
  //------------
  
  public StatelessProxyGenerator(SessionBeanDescriptor sd, boolean local)
  {
    super(getBaseClass(local), local?sd.getLocalInterface():sd.getRemoteInterface());
    
    this.sd = sd;
    setRemote(!local);
    setCopyByValue(sd.isCopyByValue());
    // CORBA support is turned on only for remote proxies whose descriptor asks for IIOP; local
    // proxies never get it.
    if ((isRemote()) && 
        (sd.getGenerateIIOP() ))
      setCorba(true);
   
    // The service endpoint is added only to remote proxies, and only when it is a different Class
    // object from the remote interface (a reference comparison), so the same interface is not
    // listed twice.
    if (!local && sd.getServiceEndpoint() != null && sd.getServiceEndpoint() != sd.getRemoteInterface())
    {
      getProxyInterfaces().add(sd.getServiceEndpoint());
    }
  }
  
  static Class localStatelessSessionEJBObjectClass;
  static Class remoteStatelessSessionEJBObjectClass;

  /**
   * Loads each base class on its first request and keeps it in the matching static field, so later
   * calls return the cached Class.
   */
  private static Class getBaseClass(boolean local)
  {
    if (local)
      return localStatelessSessionEJBObjectClass == null
        ? localStatelessSessionEJBObjectClass =
          loadClass("com.dorbevel.server.ejb.LocalStatelessSessionEJBObject")
        : localStatelessSessionEJBObjectClass;
    else
      return remoteStatelessSessionEJBObjectClass == null
        ? remoteStatelessSessionEJBObjectClass =
          loadClass("com.dorbevel.server.ejb.RemoteStatelessSessionEJBObject")
        : remoteStatelessSessionEJBObjectClass;
  }
  
  protected String generateProxyClassName()
  {
    return EJBUtils.getProxyName(sd, isRemote(), isHome());
  }
  
  protected void afterGenerateMethods(ClassVisitor cw)
  {
    generateStaticInitializer(cw);
    generateCreateBean(cw);
  }
  
  private void generateStaticInitializer(ClassVisitor cw)
  {
    // The field is static final but has no constant value, so the generated <clinit> below is what
    // assigns it, using a value computed at run time from the proxy class name.
    cw.visitField(ACC_STATIC | ACC_FINAL, "serialVersionUID", "J", null, null);
    
    // static initializer
    CodeVisitor mw = cw.visitMethod(ACC_STATIC, "<clinit>", "()V", null, null);
    
    // compute serialVersionUID
    mw.visitLdcInsn(getProxyClassName());
    mw.visitMethodInsn(INVOKESTATIC, "com/dorbevel/server/ApplicationServer", "computeSerialVersionUID", "(Ljava/lang/String;)J");
    mw.visitFieldInsn(PUTSTATIC, getProxyClassName(), "serialVersionUID", "J");

    mw.visitInsn(RETURN);
    mw.visitMaxs(0, 0);
  }
  
  protected void generateConstructor(ClassVisitor cw)
  {
    super.generateConstructor(cw);
    
    // generate Constructor
    CodeVisitor mw = cw.visitMethod(ACC_PUBLIC , "<init>",
                              "(Lcom/dorbevel/server/ejb/StatelessSessionEJBHome;)V", null, null);

    // Pushes this and the home argument and hands both unchanged to the parent class constructor
    // of the same signature.
    mw.visitVarInsn(ALOAD, 0);
    mw.visitVarInsn(ALOAD, 1);
    mw.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(getParentClass()), "<init>",
                       "(Lcom/dorbevel/server/ejb/StatelessSessionEJBHome;)V");
    mw.visitInsn(RETURN);
    mw.visitMaxs(0, 0);
  }
  
  private void generateCreateBean(ClassVisitor cw)
  {
    String classDesc = Type.getInternalName(sd.getEJBClass());
    CodeVisitor mw = cw.visitMethod(ACC_PUBLIC, "OC4J_createBeanInstance",
                              "()Ljava/lang/Object;", new String[]{"java/lang/Exception"}, null);
    mw.visitTypeInsn(NEW, classDesc);
    // DUP keeps a second reference to the new bean: one is consumed by the constructor call, the
    // other is returned. The bean class therefore needs a no-argument constructor.
    mw.visitInsn(DUP);
    mw.visitMethodInsn(INVOKESPECIAL, classDesc, "<init>", "()V");
    mw.visitInsn(ARETURN);
    mw.visitMaxs(0, 0);
  }
  
  static Class loadClass(String className)
  {
    try
    {
      try
      {
        return Class.forName(className);
      }
      catch (java.lang.ClassNotFoundException e)
      {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    }  
    catch(java.lang.Throwable thrown)
    {
      // Every Throwable caught here, including the NoClassDefFoundError made above with the
      // ClassNotFoundException as cause, passes through rethrow unchanged.
      throw rethrow(thrown);
    }

  }

  /**
   * The cast to the type parameter is unchecked, so the compiler lets any Throwable, checked or
   * not, leave without a throws clause; the RuntimeException return type only lets callers write
   * throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t)
		  throws T
  {
    throw (T) t;
  }
}
