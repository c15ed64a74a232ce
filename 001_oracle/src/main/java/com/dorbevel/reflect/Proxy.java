/*
 * Generates at run time final subclasses of Proxy that implement a list of public interfaces and
 * route each interface method to the current InvocationHandler. getProxyClass checks the
 * interfaces and looks up a cache keyed by class loader and interface list, shared under one lock.
 * On a cache miss, createProxyClass groups the interface methods by signature and writes one
 * method per group with ASM, plus a static Method field. It defines the class in a fresh
 * ProxyClassLoader and fills those fields before returning the class. Each generated method boxes
 * its arguments, calls invokeHandler, then casts or unboxes the result and wraps checked
 * exceptions that no interface declared.
 */
package com.dorbevel.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Constants;
import org.objectweb.asm.Type;

/**
 * Base class of generated proxies. getProxyClass creates a subclass that implements the given
 * interfaces and passes every call to the InvocationHandler, as java.lang.reflect.Proxy does. The
 * handler can be replaced on a live proxy. equals, hashCode and toString go to the handler too.
 * Generated classes are cached per class loader until cleanupProxyClasses drops them.
 */
public class Proxy
{
  /**
   * Read again on every call, so a handler set by setInvocationHandler applies to all later calls
   * on this proxy.
   */
  protected InvocationHandler handler;

  /**
   * Internal name of this class: the superclass of every generated class and the owner of
   * invokeHandler and the constructor they call.
   */
  private static final String PROXY = Type.getInternalName(Proxy.class);
  private static final String HANDLER_DESCRIPTOR = Type.getDescriptor(InvocationHandler.class);
  /**
   * Must match the parameter and return types of invokeHandler, which the generated methods call
   * by this descriptor.
   */
  private static final String INVOKE_DESCRIPTOR = "(Ljava/lang/reflect/Method;[Ljava/lang/Object;)Ljava/lang/Object;";

  /**
   * Object's own methods, passed to the handler as the Method for equals, hashCode and toString,
   * since getProxyMethods leaves those signatures to this class.
   */
  private static final Method OBJECT_EQUALS;
  private static final Method OBJECT_HASHCODE;
  private static final Method OBJECT_TOSTRING;

  static
  {
    try
    {
      OBJECT_EQUALS = Object.class.getMethod("equals", new Class[] {Object.class});
      OBJECT_HASHCODE = Object.class.getMethod("hashCode", new Class[0]);
      OBJECT_TOSTRING = Object.class.getMethod("toString", new Class[0]);
    }
    catch (NoSuchMethodException e)
    {
      // A static initializer cannot throw a checked exception, so the lookup failure is rethrown
      // as an Error.
      throw new NoSuchMethodError(e.getMessage());
    }
  }

  // class loader -> (interface list -> proxy class)
  private static final Map proxyClasses = new WeakHashMap();

  /**
   * Gives each generated class a distinct name; it is only changed inside getProxyClass's lock,
   * the only caller of createProxyClass.
   */
  private static int proxyCount = 0;

  protected Proxy(InvocationHandler handler)
  {
    this.handler = handler;
  }

  public void setInvocationHandler(InvocationHandler handler)
  {
    this.handler = handler;
  }

  /**
   * Called by the generated methods.
   */
  protected final Object invokeHandler(Method method, Object[] args) throws Throwable
  {
    // The proxy itself is passed as the first argument, as the handler contract describes.
    return handler.invoke(this, method, args);
  }

  public boolean equals(Object other)
  {
    // The handler's result is cast to Boolean and unboxed, so it must return a Boolean here, as
    // for Integer in hashCode and String in toString.
    return ((Boolean)invokeObjectMethod(OBJECT_EQUALS, new Object[] {other})).booleanValue();
  }

  public int hashCode()
  {
    // A null argument array stands for a method without parameters, as in the generated methods.
    return ((Integer)invokeObjectMethod(OBJECT_HASHCODE, null)).intValue();
  }

  public String toString()
  {
    return (String)invokeObjectMethod(OBJECT_TOSTRING, null);
  }

  /**
   * These three methods cannot declare checked exceptions, so unchecked ones pass through and any
   * other Throwable is wrapped.
   */
  private Object invokeObjectMethod(Method method, Object[] args)
  {
    try
    {
      return handler.invoke(this, method, args);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Error e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      throw new UndeclaredExceptionTypeException(t.getClass().getName(), t);
    }
  }

  /**
   * Returns the proxy class for the given interfaces in the given loader, creating it on first
   * use. The class has a public constructor taking one InvocationHandler.
   */
  public static Class getProxyClass(ClassLoader loader, Class[] interfaces)
  {
    // The key lists the interface names in the given order, for example "a.A;b.B;", so the same
    // interfaces in another order get a separate class.
    StringBuffer key = new StringBuffer();
    for (int i = 0; i < interfaces.length; i++)
    {
      if (!interfaces[i].isInterface())
        throw new IllegalArgumentException(interfaces[i].getName() + " is not an interface");
      if (!Modifier.isPublic(interfaces[i].getModifiers()))
        throw new IllegalArgumentException(interfaces[i].getName() + " is not public");
      key.append(interfaces[i].getName()).append(';');
    }

    // The cache lookup and class creation happen under one lock, so two threads asking for the
    // same key get the same class.
    synchronized (proxyClasses)
    {
      Map classes = (Map)proxyClasses.get(loader);
      if (classes == null)
      {
        classes = new HashMap();
        proxyClasses.put(loader, classes);
      }

      // A miss creates the class and stores it, so later calls with an equal key reuse it.
      Class proxyClass = (Class)classes.get(key.toString());
      if (proxyClass == null)
      {
        proxyClass = createProxyClass(loader, interfaces);
        classes.put(key.toString(), proxyClass);
      }
      return proxyClass;
    }
  }

  /**
   * Forgets the proxy classes made for the loader, so that it can be collected.
   */
  public static void cleanupProxyClasses(ClassLoader loader)
  {
    synchronized (proxyClasses)
    {
      proxyClasses.remove(loader);
    }
  }

  private static Class createProxyClass(ClassLoader loader, Class[] interfaces)
  {
    String className = "com.dorbevel.reflect.$Proxy" + (proxyCount++);
    String internalName = className.replace('.', '/');

    for (int i = 0; i < interfaces.length; i++)
    {
      try
      {
        // The interface must resolve to the very same Class object through the loader, or the
        // generated class would link against a different copy of it.
        if (Class.forName(interfaces[i].getName(), false, loader) != interfaces[i])
          throw new IllegalArgumentException(interfaces[i].getName() + " is not visible from the class loader");
      }
      catch (ClassNotFoundException e)
      {
        throw new IllegalArgumentException(interfaces[i].getName() + " is not visible from the class loader");
      }
    }

    // Each list entry is an array of methods sharing one signature; its index i names the static
    // field m<i> and the generated method.
    List methods = getProxyMethods(interfaces);

    String[] interfaceNames = new String[interfaces.length];
    for (int i = 0; i < interfaces.length; i++)
      interfaceNames[i] = Type.getInternalName(interfaces[i]);

    // Maximum stack and locals are computed by the writer. Version 49 classes need no stack map frames.
    ClassWriter writer = new ClassWriter(true);
    writer.visit(Constants.V1_5, Constants.ACC_PUBLIC | Constants.ACC_FINAL | Constants.ACC_SUPER, internalName, PROXY, interfaceNames, null);

    // The constructor only passes its InvocationHandler argument on to Proxy's constructor.
    CodeVisitor constructor = writer.visitMethod(Constants.ACC_PUBLIC, "<init>", "(" + HANDLER_DESCRIPTOR + ")V", null, null);
    constructor.visitVarInsn(Constants.ALOAD, 0);
    constructor.visitVarInsn(Constants.ALOAD, 1);
    constructor.visitMethodInsn(Constants.INVOKESPECIAL, PROXY, "<init>", "(" + HANDLER_DESCRIPTOR + ")V");
    constructor.visitInsn(Constants.RETURN);
    constructor.visitMaxs(0, 0);

    for (int i = 0; i < methods.size(); i++)
    {
      // Public and static, so createProxyClass can fill it by reflection after the class is
      // defined.
      writer.visitField(Constants.ACC_PUBLIC | Constants.ACC_STATIC, "m" + i, "Ljava/lang/reflect/Method;", null, null);
      writeMethod(writer, internalName, i, (Method[])methods.get(i));
    }

    writer.visitEnd();

    // Each proxy class gets its own ProxyClassLoader, whose parent is the caller's loader.
    Class proxyClass = new ProxyClassLoader(loader).define(className, writer.toByteArray());

    try
    {
      // The Method objects are set before the class is handed out, so before any call.
      for (int i = 0; i < methods.size(); i++)
        proxyClass.getField("m" + i).set(null, ((Method[])methods.get(i))[0]);
    }
    catch (Exception e)
    {
      // Reflection failures here are turned into an Error, since getProxyClass declares no checked
      // exceptions.
      throw new InternalError("Error initializing proxy class " + className + ": " + e);
    }

    return proxyClass;
  }

  /**
   * Groups the public abstract and default methods of the interfaces by signature. Methods with
   * the signature of equals, hashCode or toString are left to this class.
   */
  private static List getProxyMethods(Class[] interfaces)
  {
    List result = new ArrayList();
    Map bySignature = new HashMap();
    for (int i = 0; i < interfaces.length; i++)
    {
      Method[] methods = interfaces[i].getMethods();
      for (int j = 0; j < methods.length; j++)
      {
        Method method = methods[j];
        // Static interface methods are not inherited by the proxy, so they get no generated
        // method.
        if (Modifier.isStatic(method.getModifiers()))
          continue;
        // The signature is the name plus the JVM descriptor, for example "run(I)V"; methods from
        // several interfaces with equal signatures fall into one group.
        String signature = method.getName() + Type.getMethodDescriptor(method);
        if (signature.equals("equals(Ljava/lang/Object;)Z") || signature.equals("hashCode()I") || signature.equals("toString()Ljava/lang/String;"))
          continue;

        Integer index = (Integer)bySignature.get(signature);
        if (index == null)
        {
          bySignature.put(signature, new Integer(result.size()));
          result.add(new Method[] {method});
        }
        else
        {
          // A repeated signature grows its group by one entry; the first method found stays at
          // position 0 and becomes the Method passed to the handler.
          Method[] same = (Method[])result.get(index.intValue());
          Method[] grown = new Method[same.length + 1];
          System.arraycopy(same, 0, grown, 0, same.length);
          grown[same.length] = method;
          result.set(index.intValue(), grown);
        }
      }
    }
    return result;
  }

  /**
   * The checked exceptions a proxy method may pass on: those every method of the signature
   * declares, or a subclass of one.
   */
  private static List getDeclaredExceptions(Method[] same)
  {
    List result = new ArrayList();
    for (int m = 0; m < same.length; m++)
    {
      Class[] candidates = same[m].getExceptionTypes();
      for (int i = 0; i < candidates.length; i++)
      {
        // A candidate is kept only if every method in the group declares it or one of its
        // superclasses. Example: if A.f throws IOException and B.f throws FileNotFoundException,
        // FileNotFoundException is kept, and IOException is not, since B declares no superclass of
        // it.
        if (result.contains(candidates[i]))
          continue;
        boolean allowed = true;
        for (int j = 0; j < same.length && allowed; j++)
        {
          Class[] other = same[j].getExceptionTypes();
          allowed = false;
          for (int k = 0; k < other.length; k++)
          {
            if (other[k].isAssignableFrom(candidates[i]))
              allowed = true;
          }
        }
        if (allowed)
          result.add(candidates[i]);
      }
    }
    return result;
  }

  private static void writeMethod(ClassWriter writer, String internalName, int index, Method[] same)
  {
    Method method = same[0];
    Class[] parameters = method.getParameterTypes();
    Class returnType = method.getReturnType();
    List exceptions = getDeclaredExceptions(same);

    String[] exceptionNames = new String[exceptions.size()];
    // If Throwable or Exception is allowed, everything may pass through, so no exception handlers
    // are written below.
    boolean catchesAll = false;
    for (int i = 0; i < exceptionNames.length; i++)
    {
      Class exception = (Class)exceptions.get(i);
      exceptionNames[i] = Type.getInternalName(exception);
      if (exception == Throwable.class || exception == Exception.class)
        catchesAll = true;
    }

    CodeVisitor code = writer.visitMethod(Constants.ACC_PUBLIC | Constants.ACC_FINAL, method.getName(), Type.getMethodDescriptor(method), exceptionNames, null);

    // The start and end labels bound the range that the exception handlers cover.
    Label start = new Label();
    Label end = new Label();
    code.visitLabel(start);

    code.visitVarInsn(Constants.ALOAD, 0);
    code.visitFieldInsn(Constants.GETSTATIC, internalName, "m" + index, "Ljava/lang/reflect/Method;");
    // Without parameters the handler gets null instead of an empty array.
    if (parameters.length == 0)
    {
      code.visitInsn(Constants.ACONST_NULL);
    }
    else
    {
      pushInt(code, parameters.length);
      code.visitTypeInsn(Constants.ANEWARRAY, "java/lang/Object");
      int local = 1;
      for (int i = 0; i < parameters.length; i++)
      {
        Type type = Type.getType(parameters[i]);
        // DUP keeps the array on the stack for the next store and for the invokeHandler call.
        code.visitInsn(Constants.DUP);
        pushInt(code, i);
        code.visitVarInsn(type.getOpcode(Constants.ILOAD), local);
        box(code, type);
        code.visitInsn(Constants.AASTORE);
        // long and double take two local slots, so for (int, long, String) the loads read slots 1,
        // 2 and 4.
        local += type.getSize();
      }
    }
    code.visitMethodInsn(Constants.INVOKEVIRTUAL, PROXY, "invokeHandler", INVOKE_DESCRIPTOR);

    Type type = Type.getType(returnType);
    if (returnType == Void.TYPE)
    {
      // The handler's result is discarded for a void method.
      code.visitInsn(Constants.POP);
      code.visitLabel(end);
      code.visitInsn(Constants.RETURN);
    }
    else if (returnType.isPrimitive())
    {
      String wrapper = getWrapper(type);
      code.visitTypeInsn(Constants.CHECKCAST, wrapper);
      code.visitMethodInsn(Constants.INVOKEVIRTUAL, wrapper, type.getClassName() + "Value", "()" + type.getDescriptor());
      // end is placed before the return instruction, so the covered range ends at the last cast or
      // unboxing step.
      code.visitLabel(end);
      code.visitInsn(type.getOpcode(Constants.IRETURN));
    }
    else
    {
      // An array type is named by its descriptor.
      code.visitTypeInsn(Constants.CHECKCAST, returnType.isArray() ? type.getDescriptor() : type.getInternalName());
      code.visitLabel(end);
      code.visitInsn(Constants.ARETURN);
    }

    // Handler code comes after the returns and is reached only through the exception table.
    if (!catchesAll)
    {
      // Unchecked and declared exceptions pass through, anything else is wrapped.
      List passed = new ArrayList();
      passed.add("java/lang/RuntimeException");
      passed.add("java/lang/Error");
      for (int i = 0; i < exceptionNames.length; i++)
        passed.add(exceptionNames[i]);

      // The handlers are written first: the writer takes only labels already visited.
      Label rethrow = new Label();
      code.visitLabel(rethrow);
      code.visitInsn(Constants.ATHROW);

      Label wrap = new Label();
      code.visitLabel(wrap);
      int local = 1;
      for (int i = 0; i < parameters.length; i++)
        local += Type.getType(parameters[i]).getSize();
      // The caught exception is stored in the first local slot after the parameters, for example
      // slot 5 for (int, long, String).
      code.visitVarInsn(Constants.ASTORE, local);
      code.visitTypeInsn(Constants.NEW, Type.getInternalName(UndeclaredExceptionTypeException.class));
      code.visitInsn(Constants.DUP);
      code.visitVarInsn(Constants.ALOAD, local);
      code.visitMethodInsn(Constants.INVOKEVIRTUAL, "java/lang/Object", "getClass", "()Ljava/lang/Class;");
      code.visitMethodInsn(Constants.INVOKEVIRTUAL, "java/lang/Class", "getName", "()Ljava/lang/String;");
      code.visitVarInsn(Constants.ALOAD, local);
      code.visitMethodInsn(Constants.INVOKESPECIAL, Type.getInternalName(UndeclaredExceptionTypeException.class), "<init>", "(Ljava/lang/String;Ljava/lang/Throwable;)V");
      code.visitInsn(Constants.ATHROW);

      // Table entries are matched in order, so RuntimeException, Error and the declared types are
      // rethrown before the final Throwable entry wraps anything else.
      for (int i = 0; i < passed.size(); i++)
        code.visitTryCatchBlock(start, end, rethrow, (String)passed.get(i));
      code.visitTryCatchBlock(start, end, wrap, "java/lang/Throwable");
    }

    code.visitMaxs(0, 0);
  }

  private static void pushInt(CodeVisitor code, int value)
  {
    // ICONST_0 to ICONST_5 are consecutive opcodes, so 3 becomes ICONST_3, 9 becomes BIPUSH 9 and
    // 200 becomes SIPUSH 200; only parameter counts and indexes are passed, which are never
    // negative.
    if (value <= 5)
      code.visitInsn(Constants.ICONST_0 + value);
    else if (value <= Byte.MAX_VALUE)
      code.visitIntInsn(Constants.BIPUSH, value);
    else
      code.visitIntInsn(Constants.SIPUSH, value);
  }

  private static void box(CodeVisitor code, Type type)
  {
    // References are stored as they are; a primitive goes through its wrapper's valueOf, for
    // example Integer.valueOf(I)Ljava/lang/Integer; for int.
    if (type.getSort() == Type.OBJECT || type.getSort() == Type.ARRAY)
      return;
    String wrapper = getWrapper(type);
    code.visitMethodInsn(Constants.INVOKESTATIC, wrapper, "valueOf", "(" + type.getDescriptor() + ")L" + wrapper + ";");
  }

  private static String getWrapper(Type type)
  {
    switch (type.getSort())
    {
      case Type.BOOLEAN: return "java/lang/Boolean";
      case Type.BYTE: return "java/lang/Byte";
      case Type.CHAR: return "java/lang/Character";
      case Type.SHORT: return "java/lang/Short";
      case Type.INT: return "java/lang/Integer";
      case Type.LONG: return "java/lang/Long";
      case Type.FLOAT: return "java/lang/Float";
      case Type.DOUBLE: return "java/lang/Double";
      // Only the eight primitive sorts have wrappers; void and reference types reach this
      // exception.
      default: throw new IllegalArgumentException("Not a primitive type: " + type);
    }
  }

  /**
   * Defines the proxy classes of one loader. The interfaces are found through the parent, and
   * this package through the loader of Proxy itself.
   */
  static class ProxyClassLoader extends ClassLoader
  {
    ProxyClassLoader(ClassLoader parent)
    {
      super(parent);
    }

    Class define(String name, byte[] bytes)
    {
      // Generated classes share the protection domain of Proxy itself.
      return defineClass(name, bytes, 0, bytes.length, Proxy.class.getProtectionDomain());
    }

    protected Class findClass(String name) throws ClassNotFoundException
    {
      // findClass runs only after the parent loader fails, so names in this package not visible
      // from the parent come from Proxy's own loader; that lets the generated class resolve Proxy
      // and UndeclaredExceptionTypeException.
      if (name.startsWith("com.dorbevel.reflect."))
        return Class.forName(name, false, Proxy.class.getClassLoader());
      return super.findClass(name);
    }
  }
}
