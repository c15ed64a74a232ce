/*
 * Generates, once per interface method signature, a subclass of this class whose invoke() calls
 * that method on a stored target with stored arguments; each instance also works as a hash key for
 * the call. createConstructionKey builds a class name from the interface, method and signature.
 * Holding the class loader's lock, it either reuses a class already defined in that loader or
 * emits one with BCEL. The emitted class has a (String,String) constructor that forwards to this
 * class and an invoke() that reads m_target, fetches each argument by position through the typed
 * getters, and calls the interface method. Callers set the target and add arguments with setArg in
 * parameter order before calling invoke().
 */
package oracle.oc4j.sql.proxy;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.j2ee.connector.proxy.BCELProxyClassLoader;
import oracle.j2ee.connector.proxy.BCELProxyFactory;

import org.apache.bcel.Constants;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.BIPUSH;
import org.apache.bcel.generic.CHECKCAST;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;

/** ConstructionKey represents an interface method call with parameters.
 * The method is invoked in the invoke() method.
 * A subclass with a generated invoke() method is created for
 * each unique type of method invocation.
 * <br><b>FOR INTERNAL USE ONLY<b>
 */
public abstract class ConstructionKey
{
  /**
   * The interface name, method name and argument list make up the key's identity for hashCode and
   * equals; the target and the valid flag play no part in it.
   */
  private String m_interfaceName;
  private String m_methodName;
  /**
   * Holds arguments in the order setArg was called. The generated invoke() reads entry i as the
   * i-th parameter, so each parameter needs exactly one setArg, in order. Primitive arguments are
   * stored boxed.
   */
  private List   m_values = new Vector();
  /**
   * Protected so the generated subclass's invoke() can read it with a getfield; if it is still
   * null when invoke() runs, the interface call throws NullPointerException.
   */
  protected Object m_target;
  private boolean m_isValid = true;

  /**
   * Maps each BCEL primitive type to the name of its typed getter. addConstructionKeyMethod looks
   * up each parameter type here; when there is no entry (object and array types), it falls back to
   * getArg plus a cast.
   */
  private static Map m_getterNames = new HashMap();

  static 
  {
    m_getterNames.put(Type.BOOLEAN, "getBooleanArg");
    m_getterNames.put(Type.INT,     "getIntArg");
    m_getterNames.put(Type.FLOAT,   "getFloatArg");
    m_getterNames.put(Type.DOUBLE,  "getDoubleArg");
    m_getterNames.put(Type.LONG,    "getLongArg");
    m_getterNames.put(Type.SHORT,   "getShortArg");
    m_getterNames.put(Type.BYTE,    "getByteArg");
    m_getterNames.put(Type.CHAR,    "getCharArg");
  }

  public ConstructionKey(String interfaceName, String methodName)
  {
    m_interfaceName = interfaceName;
    m_methodName = methodName;
  }

  public int hashCode()
  {
    // Uses the 17/37 combining scheme and skips null names and null values entirely. With both
    // names null and no arguments the result stays 17; a lone non-null interface name with hash h
    // gives 37*17 + h = 629 + h.
    int result = 17;

    result = m_interfaceName == null 
            ? result : 37 * result + m_interfaceName.hashCode();
    result = m_methodName == null
            ? result : 37 * result + m_methodName.hashCode();

    Iterator iterator = m_values.iterator();

    while (iterator.hasNext())
    {
      Object value = iterator.next();

      result = value == null ?
               result : 37 * result + value.hashCode();
    }

    return result;
  }
 
  public boolean equals(Object obj)
  {
    // Compares the names and then the two argument lists element by element, in order. The
    // concrete class is not checked, so keys from different generated subclasses with equal names
    // and values are equal, which matches hashCode.
    if (this==obj)
    {
      return true;

    }

    if (!(obj instanceof ConstructionKey))
    {
      return false;

    }

    ConstructionKey key = (ConstructionKey)obj;

    if (key.m_interfaceName.equals(m_interfaceName) &&
        key.m_methodName.equals(m_methodName))
    {
      return key.m_values.equals(m_values);
    }

    return false;
  }

  public abstract Object invoke();

  public boolean isValid()
  {
    return m_isValid;
  }

  public final void setValid(boolean valid)
  {
    m_isValid = valid;
  }

  public void setTarget(Object target)
  {
    m_target = target;
  }

  /**
   * Each overload appends one value. The primitive overloads box the value so the matching getXArg
   * can unbox it later.
   */
  public void setArg(Object value)
  {
    m_values.add(value);    
  }

  public void setArg(boolean value)
  {
    m_values.add(new Boolean(value));    
  }

  public void setArg(int value)
  {
    m_values.add(new Integer(value));    
  }

  public void setArg(float value)
  {
    m_values.add(new Float(value));
  }

  public void setArg(double value)
  {
    m_values.add(new Double(value));
  }

  public void setArg(long value)
  {
    m_values.add(new Long(value));
  }

  public void setArg(short value)
  {
    m_values.add(new Short(value));
  }

  public void setArg(byte value)
  {
    m_values.add(new Byte(value));
  }

  public void setArg(char value)
  {
    m_values.add(new Character(value));
  }

  /**
   * Returns the stored value unchanged; the generated invoke() uses it for reference and array
   * parameters and casts the result.
   */
  public Object getArg(int index)
  {
    return m_values.get(index);
  }

  /**
   * Each typed getter casts to the wrapper its setArg overload stores. An index holding another
   * wrapper throws ClassCastException, and an index past the end of the list throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean getBooleanArg(int index)
  {
    return ((Boolean)m_values.get(index)).booleanValue();    
  }

  public int getIntArg(int index)
  {
    return ((Integer)m_values.get(index)).intValue();    
  }

  public float getFloatArg(int index)
  {
    return ((Float)m_values.get(index)).floatValue();
  }

  public double getDoubleArg(int index)
  {
    return ((Double)m_values.get(index)).doubleValue();
  }

  public long getLongArg(int index)
  {
    return ((Long)m_values.get(index)).longValue();
  }

  public short getShortArg(int index)
  {
    return ((Short)m_values.get(index)).shortValue();
  }

  public byte getByteArg(int index)
  {
    return ((Byte)m_values.get(index)).byteValue();
  }

  public char getCharArg(int index)
  {
    return ((Character)m_values.get(index)).charValue();
  }

  public static String getConstructionKeyClassName(String interfaceName, 
                                                   String methodName, 
                                                   String signature)
  {
    // Every character that cannot appear in a Java identifier, dots included, becomes an
    // underscore, so the result has no package. Example: interface "a.I", method "m" and signature
    // "(I)V" give "a.I-m(I)V__BCELProxyKey", which becomes "a_I_m_I_V__BCELProxyKey".
    StringBuffer name = new StringBuffer(
                            interfaceName + "-" + methodName + signature + 
                            "__BCELProxyKey");

    for (int i=0; i<name.length(); i++)
    {
      if (!Character.isJavaIdentifierPart(name.charAt(i)))
      {
        name.setCharAt(i, '_');
      }
    }

    return name.toString();
  }

  public static ConstructionKey createConstructionKey(
                                  String interfaceName, String methodName, 
                                  String signature,
                                  BCELProxyClassLoader bcelProxyClassLoader)
                                  throws InstantiationException
  {
    String name = getConstructionKeyClassName(interfaceName, methodName, 
                                              signature);

    return createConstructionKey(name, interfaceName, methodName, 
                                 signature, bcelProxyClassLoader);
  }

  public static ConstructionKey createConstructionKey(
                                  String name, String interfaceName, 
                                  String methodName, String signature,
                                  BCELProxyClassLoader bcelProxyClassLoader)
                                  throws InstantiationException
  {
    // Locking the loader makes the isClassDefined check and the define a single step, so two
    // threads asking for the same key class cannot both try to define it.
    synchronized (bcelProxyClassLoader)
    {
      // The class already exists in this loader, so only a new instance is made.
      if (bcelProxyClassLoader.isClassDefined(name))
      {
        return (ConstructionKey)loadConstructionKey(name, interfaceName, 
                                                    methodName, 
                                                    bcelProxyClassLoader);
      }

      // The generated class is public, extends ConstructionKey and implements no interfaces; the
      // empty string is its source file name.
      ClassGen classGen = new ClassGen(
                            name,
                            (ConstructionKey.class).getName(), 
                            "", Constants.ACC_PUBLIC, new String[] { });

      ConstantPoolGen constantPool = classGen.getConstantPool();
      InstructionFactory instructionFactory = new InstructionFactory(classGen);

      // Both the constructor and invoke() must be added before defineClass, because the class
      // cannot change once it is defined.
      addConstructionKeyConstructor(name, ConstructionKey.class, constantPool, 
                                    classGen);
      addConstructionKeyMethod(name, methodName, signature, interfaceName, 
                               constantPool, instructionFactory, classGen);

      Class clazz;

      try
      {
        clazz = BCELProxyFactory.defineClass(classGen, name, bcelProxyClassLoader);
      }
      catch (IOException e)
      {
        // An IOException from defining is rethrown as InstantiationException, the only checked
        // exception this method declares; only its text is kept.
        throw new InstantiationException(e.toString());
      }

      return (ConstructionKey)instantiateConstructionKey(clazz, interfaceName, methodName);
    }
  }

  private static Object loadConstructionKey(String name, 
                                            String interfaceName, 
                                            String methodName,
                                            BCELProxyClassLoader bcelProxyClassLoader)
                                            throws InstantiationException
  {
    try
    {
      // Loading through the same loader finds the class defined earlier; a class that is not found
      // is reported as InstantiationException.
      Class clazz = bcelProxyClassLoader.loadClass(name);
 
      return instantiateConstructionKey(clazz, interfaceName, methodName);
     }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException(e.toString());
    }
  }

  private static Object instantiateConstructionKey(Class clazz, 
                                                   String interfaceName, 
                                                   String methodName) 
                                                   throws InstantiationException
  {
    try
    {
      // Looks up the public (String, String) constructor that addConstructionKeyConstructor emits.
      // Any reflective failure, including an exception thrown by that constructor, becomes
      // InstantiationException carrying only its text.
      Constructor constructor = clazz.getConstructor(
                                      new Class[] { String.class, String.class });

      return constructor.newInstance(new Object[] { interfaceName, methodName });
    }
    catch (Exception e)
    {
      throw new InstantiationException(e.toString());
    }
  }

  private static void addConstructionKeyConstructor(String name, Class superClass, 
                                                    ConstantPoolGen constantPool, 
                                                    ClassGen classGenerator)
  {
    InstructionList il = new InstructionList();
    Type returnType = Type.VOID;

    // Pushes this and the two String parameters from local slots 1 and 2, then calls the
    // superclass constructor, so the generated constructor only forwards the interface and method
    // names.
    il.append(InstructionConstants.THIS);
    il.append(new ALOAD(1));
    il.append(new ALOAD(2));
 
    il.append(new INVOKESPECIAL(
      constantPool.addMethodref(
        superClass.getName(),
        "<init>",
        "(" + Type.STRING.getSignature() + Type.STRING.getSignature() + ")" +
        returnType.getSignature())));

    il.append(InstructionConstants.RETURN);

    final MethodGen mg = new MethodGen(Constants.ACC_PUBLIC, Type.VOID, 
                                 new Type[] { Type.STRING, Type.STRING },
                                 null, "<init>", name, il, constantPool);
    // Debug attributes are dropped, then setMaxStack and setMaxLocals compute the frame sizes from
    // the finished instruction list before the method is built.
    mg.stripAttributes(true);
    mg.setMaxStack();
    mg.setMaxLocals();
    classGenerator.addMethod(mg.getMethod()); 
  }

  private static void addConstructionKeyMethod(String name, String methodName, 
                                               String signature, 
                                               String interfaceName,
                                               ConstantPoolGen constantPool, 
                                               InstructionFactory instructionFactory,
                                               ClassGen classGenerator)
  {
    InstructionList il = new InstructionList();

    Type returnType = Type.OBJECT;

    // The MethodGen is created while the list is still empty. It keeps a reference to the list, so
    // the instructions appended below become its body, and the sizes are computed only after the
    // last append.
    final MethodGen mg = new MethodGen(Constants.ACC_PUBLIC, returnType, new Type[0], 
                                       null, "invoke", name, il, constantPool);

    // m_target is pushed first because it is the receiver of the final interface call.
    il.append(InstructionConstants.THIS);
    il.append(instructionFactory.createGetField(
      ConstructionKey.class.getName(), "m_target", Type.OBJECT));

    // Parameter types come from the JVM signature. For "(ILjava/lang/String;)V" this yields int
    // then String, which emits getIntArg(0), then getArg(1) followed by a cast to String.
    Type[] argumentTypes = Type.getArgumentTypes(signature);

    for (int i=0; i<argumentTypes.length; i++)
    {
      il.append(InstructionConstants.THIS);
      // (byte)i pushes the index as a signed byte constant, which covers indices 0 to 127.
      il.append(new BIPUSH((byte)i));
      
      String getterName = (String)m_getterNames.get(argumentTypes[i]);

      if (getterName==null)
      {
        il.append(
          instructionFactory.createInvoke(ConstructionKey.class.getName(), 
                                          "getArg", Type.OBJECT, 
                                          new Type[] { Type.INT }, 
                                          Constants.INVOKEVIRTUAL));
        
        // The cast turns the Object from getArg into the declared parameter type, so the stack
        // matches the interface method's descriptor.
        if (argumentTypes[i] instanceof ObjectType)
        {
          il.append(new CHECKCAST(
            constantPool.addClass((ObjectType)argumentTypes[i])));
        }
        else if (argumentTypes[i] instanceof ArrayType)
        {
          il.append(new CHECKCAST(
            constantPool.addArrayClass((ArrayType)argumentTypes[i])));
        }
      }
      else
      {
        il.append(
          instructionFactory.createInvoke(ConstructionKey.class.getName(), 
                                          getterName, argumentTypes[i], 
                                          new Type[] { Type.INT }, 
                                          Constants.INVOKEVIRTUAL));
      }

    }

    // Calls the interface method on m_target with all the pushed arguments; the result is returned
    // with an object return, since invoke() is declared to return Object.
    il.append(
      instructionFactory.createInvoke(interfaceName, 
                                      methodName, 
                                      Type.getReturnType(signature), 
                                      Type.getArgumentTypes(signature), 
                                      Constants.INVOKEINTERFACE));

    il.append(InstructionFactory.createReturn(returnType));

    mg.stripAttributes(true);
    mg.setMaxStack();
    mg.setMaxLocals();
    classGenerator.addMethod(mg.getMethod()); 
  }
}
