package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

import java.lang.reflect.Modifier;

/**
 * A class as read from a class file. Names are in the internal form of the class file, with '/'
 * between package parts.
 */
public class ClassData
{
  public int minorVersion;
  public int majorVersion;
  public int modifiers;
  public ByteString name;
  /** null for java/lang/Object */
  public ByteString superName;
  public ByteString[] interfaces = new ByteString[0];
  public ByteString sourceFile;

  public int fieldCount;
  public MemberData[] fields = new MemberData[0];
  public int methodCount;
  public MemberData[] methods = new MemberData[0];

  /**
   * The qualified class name with '.' separators.
   */
  public String getClassName()
  {
    return name.toString().replace('/', '.');
  }

  /**
   * The qualified name of the super class; null for java.lang.Object.
   */
  public String getSuperClassName()
  {
    return superName == null ? null : superName.toString().replace('/', '.');
  }

  public String[] getInterfaceNames()
  {
    String[] names = new String[interfaces.length];
    for (int i = 0; i < interfaces.length; i++)
      names[i] = interfaces[i].toString().replace('/', '.');
    return names;
  }

  /**
   * True for an interface or annotation type.
   */
  public boolean isInterface()
  {
    return (modifiers & Modifier.INTERFACE) != 0;
  }

  public String toString()
  {
    return "ClassData[" + getClassName() + "]";
  }
}
