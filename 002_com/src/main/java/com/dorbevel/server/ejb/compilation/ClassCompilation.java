/*
 * Base class for units that generate the Java source of one class implementing a given interface.
 * compileMethods walks the interface's public methods. It skips static ones and any whose name and
 * parameter types match one already handled, and asks the subclass's compileMethod for a
 * MethodCompilation. appendMethods then copies each one's body, static declarations and
 * static-initializer code into this class's three buffers. The static helpers emit a DMS-gated
 * static initializer and wrap calls so that RemoteException turns into EJBException.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.compiler.CompilationException;
import com.dorbevel.util.ByteString;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ClassCompilation
  implements Compilable
{
  /**
   * used to get a unique ids
   */
  private static int id = 0;

  /**
   * use the getNextID() method to get a unique id
   */
  public static int getNextID()
  {
    // Returns the current value and then increments it, so the first call yields 0.
    return id++;
  }

  /**
   * Methods already compiled, matched by name and parameter types, so a method inherited through
   * several superinterfaces is compiled once.
   */
  protected List   handledMethods = new ArrayList();
  protected List   methods = new ArrayList();
  protected ByteString   source = new ByteString(256);
  public    ByteString   staticFuncSource = new ByteString(256);
  public    ByteString   staticDeclSource = new ByteString(256);
  protected String className;
  protected Class  interfaceClass;

  public boolean areYouRemote() { return true; }

  public ClassCompilation (String name, Class interfaceClass)
  {
      this (name, interfaceClass, true);
  }

  /**
   * The class name is the interface's simple name, followed, when addId is set, by an underscore,
   * name and a fresh id; e.g. com.x.Cart with name Remote and id 3 gives Cart_Remote3. With no
   * dot, k is -1 and the whole name is kept.
   */
  public ClassCompilation (String name, Class interfaceClass, boolean addId)
  {
    this.interfaceClass = interfaceClass;
    String s = interfaceClass.getName();
    int k = s.lastIndexOf('.');
    if(k >= 0)
      s = s.substring(k + 1);
    if (addId)
      this.className = s + '_' + name + getNextID();
    else
      this.className = s;
  }

  protected void addDmsImports() {
                source.append("// DMS begins\n");
                source.append("import com.dorbevel.server.ApplicationServer;\n"
                                + "import oracle.dms.instrument.*;\n");
                source.append("// DMS ends\n");
        }



  public ByteString getSource()
  {
    return source;
  }

  public String getName()
  {
    return className;
  }

  /**
   * Each MethodCompilation is reset before the list is replaced by an empty one, and
   * handledMethods is set to null.
   */
  public void resetSource()
  {    
    handledMethods = null;
    source.reset();
    staticFuncSource.reset();
    staticDeclSource.reset();
    if(methods != null && methods.size() > 0)
    {
      for (int i = 0; i < methods.size(); i++)
      {
        MethodCompilation methodcompilation = 
             (MethodCompilation)methods.get(i);
        methodcompilation.reset();
      }
      methods = new ArrayList(0);
    }
  }

  protected void appendMethods()
  {
    // The three buffers are filled in method order, so a method's body, declarations and static
    // code keep the same relative position.
    for (int i = 0; i < methods.size(); i++) {
      source.append(((MethodCompilation) methods.get(i)).getSource());
                        staticDeclSource.append(((MethodCompilation) methods.get(i)).staticDeclSource);
                        staticFuncSource.append(((MethodCompilation) methods.get(i)).staticFuncSource);
    }
  }

  public abstract void compile() throws CompilationException;

  public void preCompile() throws CompilationException { }

  protected void compileMethods() throws CompilationException
  {
    compileMethods(interfaceClass);
  }

  protected void compileMethods(Class intfClass) throws CompilationException
  {
    Method[] methodDefinitions = intfClass.getMethods();
    for(int i = 0; i < methodDefinitions.length; i++)
    {
      Method method = methodDefinitions[i];
      // Static members and class initializers get no generated body.
      if(Modifier.isStatic(method.getModifiers()) || method.getName().equals("<clinit>"))
        continue;
      boolean handled = false;
      // Linear search where a match needs the same name and an equal list of parameter types;
      // return type and declaring interface are ignored.
      for(int y = 0; y < handledMethods.size(); y++)
      {
        Method handledMethod = (Method)handledMethods.get(y);
        if(
          !handledMethod.
            getName().
              equals(method.getName()) ||
          !Arrays.asList(handledMethod.getParameterTypes()).equals(Arrays.asList(method.getParameterTypes())))
          continue;
        handled = true;
        break;
      }

      if(!handled)
      {
        handledMethods.add(method);
        MethodCompilation methodCompilation = compileMethod(methodDefinitions[i]);
        // A null result means nothing is generated for this method, though it still counts as
        // handled.
        if(methodCompilation != null)
          methods.add(methodCompilation);
      }
    }
  }

  public abstract MethodCompilation compileMethod (Method m) throws CompilationException;

  /**
   * Opens a static initializer whose body runs only when DMS_GATE is on and declares beanTypeNoun
   * for the registration code; addStaticFuncEnd closes both the if and the static block.
   */
  public static void addStaticFuncBgn(ByteString src) {
    src.append("\n");
    src.append("static {\n");
    src.append("NounIntf beanTypeNoun;\n");
    src.append("if (ApplicationServer.DMS_GATE) {\n");
  }

  public static void addStaticFuncEnd(ByteString src) {
    src.append("\n}\n}\n");
  }

  public static final String staticInitBgnTag     = "THIS_IS_STATIC_INIT_BGN_MARKER";
  public static final String staticInitEndTag     = "THIS_IS_STATIC_INIT_END_MARKER";
  public static final String staticInitPlaceHolder= "THIS_IS_STATIC_INIT_PLACE_HOLDER";
  public static final String preStaticInitBgnTag     = "THIS_IS_PRE_STATIC_INIT_BGN_MARKER";
  public static final String preStaticInitEndTag     = "THIS_IS_PRE_STATIC_INIT_END_MARKER";
  public static final String preStaticInitPlaceHolder= "THIS_IS_PRE_STATIC_INIT_PLACE_HOLDER";

  public static String convertRemoteException(String s) { return convertRemoteException(s,true); }
  /**
   * Wraps statement s in a block. With isLocal set, a RemoteException from s is rethrown as
   * EJBException with the same message; otherwise s runs as is, e.g. f() gives {f();}. The
   * one-argument form takes the local path.
   */
  public static String convertRemoteException(String s, boolean isLocal)
  {
    return isLocal ? "\n{\ntry{\n" + s + ";\n}" +
                     "catch(java.rmi.RemoteException exyz) {\n" +
                     "throw new javax.ejb.EJBException(exyz.getMessage());\n}\n}\n"
             : "\n{" + s + ";\n}\n"; 
  }

  protected void addJACCImports() {
    source.append("import javax.security.jacc.*;\n" +
                  "import oracle.oc4j.security.JACCAuthorization;\n\n"); 
  }
}
