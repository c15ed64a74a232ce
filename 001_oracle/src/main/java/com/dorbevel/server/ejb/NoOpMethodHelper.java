package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.util.ClassUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the lifecycle callbacks of a bean that do nothing, so that the container need not call
 * them: a callback is empty when the bean has none, or when its code is a bare return. The code
 * is read from the class file of the declaring class; a class file that cannot be read counts as
 * not empty.
 */
public class NoOpMethodHelper
{
  private static final int RETURN_OPCODE = 0xb1;

  private BeanDescriptor beanDescriptor;

  /**
   * The code lengths and first opcodes read so far, by declaring class; each maps
   * name + descriptor to an int[] { codeLength, firstOpcode }.
   */
  private Map classes = new HashMap();

  public NoOpMethodHelper(BeanDescriptor beanDescriptor)
  {
    this.beanDescriptor = beanDescriptor;
  }

  /**
   * True for a null method and for a method whose body only returns.
   */
  public boolean isEmptyLifecycleMethod(Method method)
  {
    if (method == null)
      return true;
    if (Modifier.isAbstract(method.getModifiers()) || Modifier.isNative(method.getModifiers()))
      return false;
    if (method.getReturnType() != void.class)
      return false;

    Map methods = getMethods(method.getDeclaringClass());
    int[] code = (int[]) methods.get(method.getName() + ClassUtils.getCodedArguments(method));
    return code != null && code[0] == 1 && code[1] == RETURN_OPCODE;
  }

  private synchronized Map getMethods(Class type)
  {
    Map methods = (Map) classes.get(type);
    if (methods == null)
    {
      methods = new HashMap();
      try
      {
        readMethods(type, methods);
      }
      catch (IOException e)
      {
        methods.clear();
      }
      catch (RuntimeException e)
      {
        methods.clear();
      }
      classes.put(type, methods);
    }
    return methods;
  }

  /**
   * Reads the method table of the class file: for each method with code, its code length and
   * first opcode.
   */
  private void readMethods(Class type, Map methods) throws IOException
  {
    ClassLoader loader = type.getClassLoader();
    if (loader == null)
      loader = beanDescriptor.getEJBClass().getClassLoader();
    String resource = type.getName().replace('.', '/') + ".class";
    InputStream stream = loader == null ? ClassLoader.getSystemResourceAsStream(resource) : loader.getResourceAsStream(resource);
    if (stream == null)
      return;

    DataInputStream in = new DataInputStream(stream);
    try
    {
      if (in.readInt() != 0xCAFEBABE)
        return;
      in.readUnsignedShort(); // minor version
      in.readUnsignedShort(); // major version

      int poolCount = in.readUnsignedShort();
      String[] utf8 = new String[poolCount];
      for (int i = 1; i < poolCount; i++)
      {
        int tag = in.readUnsignedByte();
        switch (tag)
        {
          case 1: // Utf8
            utf8[i] = in.readUTF();
            break;
          case 3: // Integer
          case 4: // Float
          case 9: // Fieldref
          case 10: // Methodref
          case 11: // InterfaceMethodref
          case 12: // NameAndType
          case 18: // InvokeDynamic
            skip(in, 4);
            break;
          case 5: // Long
          case 6: // Double
            skip(in, 8);
            i++;
            break;
          case 7: // Class
          case 8: // String
          case 16: // MethodType
            skip(in, 2);
            break;
          case 15: // MethodHandle
            skip(in, 3);
            break;
          default:
            throw new IOException("Unknown constant pool tag " + tag + " in " + resource);
        }
      }

      in.readUnsignedShort(); // access flags
      in.readUnsignedShort(); // this class
      in.readUnsignedShort(); // super class
      int interfaces = in.readUnsignedShort();
      skip(in, 2 * interfaces);

      int fields = in.readUnsignedShort();
      for (int i = 0; i < fields; i++)
      {
        skip(in, 6);
        skipAttributes(in);
      }

      int methodCount = in.readUnsignedShort();
      for (int i = 0; i < methodCount; i++)
      {
        in.readUnsignedShort(); // access flags
        String name = utf8[in.readUnsignedShort()];
        String descriptor = utf8[in.readUnsignedShort()];
        int attributes = in.readUnsignedShort();
        for (int j = 0; j < attributes; j++)
        {
          String attributeName = utf8[in.readUnsignedShort()];
          int length = in.readInt();
          if ("Code".equals(attributeName))
          {
            in.readUnsignedShort(); // max stack
            in.readUnsignedShort(); // max locals
            int codeLength = in.readInt();
            int firstOpcode = codeLength > 0 ? in.readUnsignedByte() : -1;
            skip(in, length - 8 - (codeLength > 0 ? 1 : 0));
            methods.put(name + descriptor, new int[] { codeLength, firstOpcode });
          }
          else
            skip(in, length);
        }
      }
    }
    finally
    {
      in.close();
    }
  }

  private static void skip(DataInputStream in, int count) throws IOException
  {
    while (count > 0)
    {
      int skipped = in.skipBytes(count);
      if (skipped <= 0)
      {
        in.readByte();
        skipped = 1;
      }
      count -= skipped;
    }
  }

  private static void skipAttributes(DataInputStream in) throws IOException
  {
    int attributes = in.readUnsignedShort();
    for (int i = 0; i < attributes; i++)
    {
      in.readUnsignedShort();
      int length = in.readInt();
      skip(in, length);
    }
  }
}
