package oracle.hooks;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.util.Hashtable;

/**
 * Generator for class files that create simple Hook.* implementations
 * that delegate to an internal member variable that implements the
 * correct Hook interface.
 *
 * The class file is assembled from CLASS_TEMPLATE, whose fixed parts
 * are raw bytes and whose variable parts are filled in by patches.
 */
public class TrampolineGenerator {
  /**
   * Load a class that implements a simple trampoline to the delegate,
   * and attach the delegate.
   */
  public static Hook create(String fullClassName, 
			    String hookInterfaceName,
			    Hook    orig 
			    ) {
    // Each call uses a fresh loader, so the same class name can be generated more than once
    // without a duplicate-definition error. The class gets the delegate's protection domain.
    // Errors from defineClass are not wrapped.
    Class c = new TrampolineClassLoader().
      makeTrampoline(fullClassName,
		     generate(fullClassName, hookInterfaceName),
		     orig.getClass().getProtectionDomain());
    
    try {
      // newInstance needs the generated public no-arg constructor, and getField finds "target"
      // only because the field is public. Any failure here is rethrown as a RuntimeException.
      Hook    h = (Hook)c.newInstance(); 
      c.getField("target").set(h, orig);
      return h;
    } 
    catch(Exception e) {
      throw (RuntimeException) 
	(new RuntimeException("Unable to create trampoline for hook: " + 
			      orig)).initCause(e);
    }
  }

  /**
   * Generate a new class file containing a hook delegate.
   *
   */
  private static byte[] generate(String fullClassName,
				 String hookInterfaceName) {
    // Get the Hook interface class.
    Class hookInterface = null;
    try { 
      // The interface is initialized and loaded through the context class loader, which is also
      // the parent of TrampolineClassLoader.
      hookInterface = Class.forName(hookInterfaceName, true, 
				    Thread.currentThread().getContextClassLoader());
    } 
    catch(Exception e) {
      throw (RuntimeException) 
	(new RuntimeException("Error loading hook interface class: " + 
			      hookInterfaceName)).initCause(e);
    }

    // Get the one and only one method from the Hook interface.
    Method executeMethod 
      = getExecuteMethodOrComplain(hookInterface.getDeclaredMethods());

    // Properties used by the patches in the template.
    Hashtable props = new Hashtable();
    // Keys must match the UTFPatch property names in CLASS_TEMPLATE. Names are in internal form,
    // e.g. "a.b.C" becomes "a/b/C".
    props.put("CLASS_NAME",
	      fullClassName.replace('.', '/'));
    props.put("INTERFACE_NAME",
	      hookInterfaceName.replace('.', '/'));
    // The interface name must contain '$'; otherwise lastIndexOf returns -1 and substring throws.
    props.put("INTERFACE_INNER_CLASS_SHORT_NAME",
	      hookInterfaceName.substring(hookInterfaceName.lastIndexOf("$")));
    props.put("EXECUTE_SIGNATURE",
	      makeMethodSignature(executeMethod));
    // Read as an Integer by the parameter-loading and invoke patches.
    props.put("NUM_EXECUTE_ARGS",
	      new Integer(executeMethod.getParameterTypes().length));
    props.put("EXECUTE_METHOD_OBJECT",
	      executeMethod);
    props.put("TARGET_SIGNATURE",
	      makeJVMInternalTypeSig(hookInterface));

    // Build the class file based on the template.
    ByteArrayOutputStream bArray = new ByteArrayOutputStream();
    DataOutputStream out         = new DataOutputStream(bArray);
    try {
      // Copy to the array.
      for(int i = 0; i<CLASS_TEMPLATE.length; ++i) {
	int[] data = null;
	if(CLASS_TEMPLATE[i] instanceof int[]) {
	  data = (int[]) CLASS_TEMPLATE[i];
	}
	else { 
	  if(CLASS_TEMPLATE[i] instanceof Patch) {
	    data = ((Patch)CLASS_TEMPLATE[i]).getBytes(props);
	  }
	  else {
	    throw
	      new IllegalArgumentException("Unknown data type in CLASS_TEMPLATE; "
					   + CLASS_TEMPLATE[i]);
	  }
	} // End else { not an integer, so Patch }.

	// Each int element becomes exactly one byte (its low 8 bits), so a two-byte field is written
	// as two elements, e.g. {0x0000, 0x0019} is the count 25.
	for(int j = 0; j < data.length; ++j) {
	  out.writeByte((byte)data[j]);
	}
      } // End for(# of structures in CLASS_TEMPLATE)
      out.flush();
    } 
    catch(IOException e) {
      throw (RuntimeException) (new RuntimeException("Error generating named class: " + fullClassName)).initCause(e);
    } 
    finally {
      if(null != out) {
	try {
	  out.close();
	} 
	catch(Exception e) { 
	  System.err.println("Error closing stream: " + e);
	}
      } // End if(Successful construction);
    } // End finally { close the stream }
    // Closing a ByteArrayOutputStream keeps its contents, so toByteArray still works here.
    return bArray.toByteArray();
  }



  private abstract static class Patch {
    /**
     * Given environmental information contained within the properties
     * table, return the appropriate byte array for some patch node in
     * the CLASS_TEMPLATE.
     */
    public abstract int[] getBytes(Hashtable properties);
  }

  private static class UTFPatch extends Patch {
    // The name of the property whose value becomes the UTF8 constant.
    protected String m_property;

    public UTFPatch(String prop) {
      super();
      m_property = prop;
    }

    /**
     * Throws if the property is missing. A value that is not a String fails the cast.
     */
    public int[] getBytes(Hashtable properties) {
      String newValue = (String) properties.get(m_property);
      if(null == newValue) { 
	throw new RuntimeException("Missing: "
				   + m_property
				   + " from generation properties.");
      }
      else { 
	return makeUTFConstant(newValue);
      }
    }
  }
      

  /**
   * Elements appear in class file order and must each be an int[] or a Patch. The pool count 0x19
   * = 25 covers entries #1 to #24. Adding an entry means updating the count and every index that
   * refers to later entries.
   */
  private static Object[] CLASS_TEMPLATE = {
    // Header: magic, minor version, major version, constant pool count.
    new int[] { 0xCA, 0xFE, 0xBA, 0xBE, 0x00, 0x00, 0x00, 0x2E, 0x00, 0x19},

    // Constant pool.
    // #1 { 0x0A == Methodref; class #3, name-and-type #8 }
    new int[]{0x0A,0x0000,0x0003,0x0000,0x0008},
    // #2 { 0x07 == Class; name #9 }
    new int[]{0x07,0x0000,0x0009},
    // #3 { 0x07 == Class; name #10 }
    new int[]{0x07,0x0000,0x000A},
    // #4 UTF8("<init>")
    makeUTFConstant("<init>"),
    // #5 UTF8("()V")
    makeUTFConstant("()V"),
    // #6 UTF8("Code")
    makeUTFConstant("Code"),
    // #7 UTF8("this")
    makeUTFConstant("this"),
    // #8 { 0x0C == NameAndType; name #4, descriptor #5 }
    new int[]{0x0C,0x0000,0x0004,0x0000,0x0005},
    // #9 UTF8(CLASS_NAME)
    new UTFPatch("CLASS_NAME"), 
    // #10 UTF8("java/lang/Object")
    makeUTFConstant("java/lang/Object"),
    // #11 { 0x07 == Class; name #12 }
    new int[]{0x07,0x0000,0x000C},
    // #12 UTF8(INTERFACE_NAME)
    new UTFPatch("INTERFACE_NAME"), 
    // #13 UTF8("execute")
    makeUTFConstant("execute"),
    // #14 UTF8(EXECUTE_SIGNATURE)
    new UTFPatch("EXECUTE_SIGNATURE"), 
    // #15 UTF8("target")
    makeUTFConstant("target"),
    // #16 UTF8(TARGET_SIGNATURE)
    new UTFPatch("TARGET_SIGNATURE"), 
    // #17 { 0x09 == Fieldref; class #2, name-and-type #18 }
    new int[]{0x09,0x0000,0x0002,0x0000,0x0012},
    // #18 { 0x0C == NameAndType; name #15, descriptor #16 }
    new int[]{0x0C,0x0000,0x000F,0x0000,0x0010},
    // #19 UTF8("InnerClasses")
    makeUTFConstant("InnerClasses"),
    // #20 { 0x07 == Class; name #21 }
    new int[]{0x07,0x0000,0x0015},
    // #21 UTF8("oracle/hooks/Hook")
    makeUTFConstant("oracle/hooks/Hook"),
    // #22 UTF8(INTERFACE_INNER_CLASS_SHORT_NAME)
    new UTFPatch("INTERFACE_INNER_CLASS_SHORT_NAME"), 
    // #23 { 0x0B == InterfaceMethodref; class #11, name-and-type #24 }
    new int[]{0x0B,0x0000,0x000B,0x0000,0x0018},
    // #24 { 0x0C == NameAndType; name #13, descriptor #14 }
    new int[]{0x0C,0x0000,0x000D,0x0000,0x000E},   

    // Class descriptor.
    // { 0x0021 == USES_SUPER | PUBLIC }
    new int[]{0x0000,0x0021},
    // { this_class: constant pool #2 }
    new int[]{0x0000,0x0002},
    // { super_class: constant pool #3 (java/lang/Object) }
    new int[]{0x0000,0x0003},
    // { interfaces count }
    new int[]{0x0000,0x0001},
    // { implemented Hook.* interface: constant pool #11 }
    new int[]{0x0000,0x000B},

    // Fields.
    // { fields count }
    new int[]{0x0000,0x0001},
    // Field "target": public, name #15, descriptor #16, no attributes.
    new int[]{0x0000,0x0001},
    new int[]{0x0000,0x000F},
    new int[]{0x0000,0x0010},
    new int[]{0x0000,0x0000},

    // Methods.
    // { methods count }
    new int[]{0x0000,0x0002},

    // Method <init>: public, name #4, descriptor #5, one attribute.
    new int[]{0x0000,0x0001},
    new int[]{0x0000,0x0004},
    new int[]{0x0000,0x0005},
    new int[]{0x0000,0x0001},
    // { "Code" attribute (#6) and its length }
    new int[]{0x0000,0x0006},
    new int[]{0x00,0x00,0x00,0x11},
    // { max stack }
    new int[]{0x0000,0x0001},
    // { max locals }
    new int[]{0x0000,0x0001},
    // { code length }
    new int[]{0x00,0x00,0x00,0x05},
    // { 0x2A: ALOAD_0 }
    new int[]{0x2A},
    // { 0xB7: INVOKESPECIAL java/lang/Object.<init>()V (#1) }
    new int[]{0xB7,0x00,0x01},
    // { 0xB1: RETURN }
    new int[]{0xB1},
    // { exception table length }
    new int[]{0x0000,0x0000},
    // { attribute count }
    new int[]{0x0000,0x0000},

    // Method execute: public, name #13, descriptor #14, one attribute.
    new int[]{0x0000,0x0001},
    new int[]{0x0000,0x000D},
    new int[]{0x0000,0x000E},
    new int[]{0x0000,0x0001},
    // { "Code" attribute (#6) and its length }
    new int[]{0x0000,0x0006},
    new int[]{0x00,0x00,0x00,0x19},
    // { max stack }
    new int[]{0x0000,0x0004},
    // { max locals }
    new int[]{0x0000,0x0004},
    // { code length }
    new int[]{0x00,0x00,0x00,0x0D},
    // { 0x2A: ALOAD_0 }
    new int[]{0x2A},
    // { 0xB4: GETFIELD target (#17) }
    new int[]{0xB4,0x00,0x11},

    // { Correctly place method parameters on the operand stack. }
    new Patch() {
	// Always returns 3 bytes, and unused slots stay 0x00 (NOP). This keeps the execute code length
	// at 13 = 1 + 3 + 3 + 5 + 1, and the Code attribute length at 25 = 2 + 2 + 4 + 13 + 2 + 2.
	// Parameters are loaded with ALOAD_1..ALOAD_3, so each is handled as a reference. Max locals 4
	// is 'this' plus three parameters.
	public int[] getBytes(Hashtable properties) {
	  int numParams = ((Integer) properties.get("NUM_EXECUTE_ARGS")).intValue();
	  
	  int[] ops = {0, 0, 0};
	  switch(numParams) {
	  case 0: break;
	  case 1: 
	    // { 0x2B }
	    ops[0] = 0x2B; break;
	  case 2:
	    // { 0x2B, 0x2C }
	    ops[0] = 0x2b;  ops[1] = 0x2c; break;
	  case 3:
	    // { 0x2B, 0x2C, 0x2D, }
	    ops[0] = 0x2b;  ops[1] = 0x2c; ops[2] = 0x2d;  break;
	  default:
	    throw
	      new IllegalArgumentException("Delegate Generator does not "
					   + "currently support 'execute' methods with "
					   + "greater than three arguments; found "
					   + numParams + " arguments.");
	  } //  End switch(# arguments).
	  
	  return ops;
	}
      },

    // { Do the invocation: INVOKEINTERFACE execute (#23). }
    new Patch() {
      // The index bytes are 0x00, 0x17, i.e. constant #23. The count byte is 1 + numParams, e.g. 3
      // for two parameters. The trailing 0 byte is part of the INVOKEINTERFACE encoding.
      public int[] getBytes(Hashtable properties) {
	int numParams = ((Integer) properties.get("NUM_EXECUTE_ARGS")).intValue();
	// Add 1 for the implicit 'this' argument.
	int[] invoke = {0xB9, (byte) ((0x0E >> 8) & 0xFF),
			(byte) (0x0017 & 0xFF),
			// { args to invoke: 0, 1, 2, or 3 + target }
			1 + numParams, 0 };
	return invoke;
      }
    }, // End "invoke execute" method bytes anonymous Patch class;
	  
    // { Terminate code array. }
    new Patch() {
      // Any non-void return type uses ARETURN.
      public int[] getBytes(Hashtable properties) {

	// { 0xB1 for a void method, 0xB0 otherwise }
	boolean returnsVoid = ((Method) properties.get("EXECUTE_METHOD_OBJECT")).getReturnType() == Void.TYPE;
	int[] ret = {returnsVoid ? 0xB1 : 0xB0};
	return ret;
      }
    }, // End "return" bytes anonymous Patch class;

    // { exception table length }
    new int[]{0x0000,0x0000},
    // { attribute count }
    new int[]{0x0000,0x0000},

    // Class attributes.
    // { attributes count }
    new int[]{0x0000,0x0001},
    // { "InnerClasses" attribute (#19) and its length }
    new int[]{0x0000,0x0013},
    new int[]{0x00,0x00,0x00,0x0A},
    // { number of classes }
    new int[]{0x0000,0x0001},
    // { inner class info: #11 }
    new int[]{0x0000,0x000B},
    // { outer class info: #20 }
    new int[]{0x0000,0x0014},
    // { inner name: #22 }
    new int[]{0x0000,0x0016},
    // { 0x0609: PUBLIC | STATIC | INTERFACE | ABSTRACT }
    new int[]{0x06,0x09}
  }; // End class_template[]
    


  // Create a simple class loader for this purpose.
  private static class TrampolineClassLoader extends SecureClassLoader { 
    /**
     * Classes named by the generated bytes, such as the hook interface, resolve through the
     * context class loader.
     */
    public TrampolineClassLoader() { 
      super(Thread.currentThread().getContextClassLoader());
    }
    public Class makeTrampoline(String name, byte[] bytes, ProtectionDomain pd) { 
      return super.defineClass(name, bytes, 0, bytes.length, pd);
    }
  }

  /**
   * Build a CONSTANT_Utf8 entry for a string of ASCII characters.
   */
  private static int[] makeUTFConstant(String s) {
    // Writes one byte per char, so the length and bytes are correct only for ASCII, e.g. "this"
    // becomes {1, 0, 4, 't', 'h', 'i', 's'}.
    int len = s.length();
    int[] bytes = new int[3 + len];
    bytes[0]    = 1;
    bytes[1]    = ((len >> 8) & 0xFF);
    bytes[2]    = (len & 0xFF);

    char[] chars = s.toCharArray();
    for(int i = 0; i<chars.length; ++i) {
      bytes[3 + i] = (int)chars[i];
    }

    return bytes;
  } // End makeUTFConstant(static String) method.
  
  


  /**
   * Build the JVM method descriptor for the given method.
   */
  private static String makeMethodSignature(Method m) {
    // E.g. execute(Object, String) returning void gives "(Ljava/lang/Object;Ljava/lang/String;)V".
    StringBuffer sig = new StringBuffer();
    sig.append("(");
    Class[] params = m.getParameterTypes();
    for(int i = 0; i<params.length; ++i) {
      sig.append(makeJVMInternalTypeSig(params[i]));
    }
    sig.append(")");
    sig.append(makeJVMInternalTypeSig(m.getReturnType()));
    return sig.toString();
  }

  /**
   * Given an object representing some arbitrary type, return its
   * internal JVM-specific type signature.
   */
  private static String makeJVMInternalTypeSig(Class c) {
    // void needs a special case because Array.newInstance rejects void.class. For others, String
    // gives "[Ljava.lang.String;" and then "Ljava/lang/String;", and int gives "[I" and then "I".
    if(c == Void.TYPE) { return "V"; }
    // The name of an array class is "[" followed by the element's descriptor.
    else { 
      return Array.newInstance(c, 0).getClass().getName().substring(1).replace('.', '/');
    }
  }

  /** 
   * Test to ensure that there is exactly one method within the class
   * whose properties allow it to be referred to as an 'execute'
   * method.
   *
   * If not, complain loudly and throw an exception.
   */
  private static Method getExecuteMethodOrComplain(Method[] methods) {
    // Only declared methods count, so inherited ones are ignored. The result must be exactly one
    // method, named "execute".
    String errorString = null;
    if(methods.length == 0) { 
      errorString = "; no methods";
    }
    else {
      if(methods.length > 1) {
	StringBuffer methodString = new StringBuffer();
	for(int i = 0; i<methods.length; ++i) { 
	  methodString.append(methods[i].toString());
	  if(i + 1 < methods.length) {
	    methodString.append(", ");
	  }
	}
	errorString = methods.length + " methods; they are: [" + methodString.toString() + "]";
      }
      else {
	if(!methods[0].getName().equals("execute")) {
	  errorString = methods[0].getName();
	}
      }
    }

    if(null != errorString) {
      throw new IllegalArgumentException
	("Hook.* interfaces are intended to contain only one 'execute' method; "
	 + " the given interface declares: "
	 + errorString);
    }
    else { 
      return methods[0];
    }
  }

  /**
   * Given two arguments, the name of the class to generate and the
   * name of the Hook interface it implements, write the generated
   * class bytes to standard output.
   */
  public static void main(String args[]) throws Exception {
     // args[0] is the class name and args[1] the interface name. System.out is closed afterwards.
     byte[] bytes = generate(args[0], args[1]);
     DataOutputStream out = new DataOutputStream(System.out);
     for(int i = 0; i<bytes.length; ++i) {
       out.writeByte(bytes[i]);
     }     
     out.flush();
     out.close();
  }
  
}
