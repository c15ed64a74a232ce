package oracle.hooks;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class InterruptProtocol {
	
	//-------------------------------------------------------------------------
	// Class Declarations
	//-------------------------------------------------------------------------
	
  public static final String EXTENSION_PROP = "oracle.hooks";
  private static final boolean DEBUG = null != System.getProperty("DEBUG");
  private static boolean s_extensionsLoaded = false;
  private static HashSet s_alreadyInitializedProtocols = new HashSet();
  private static Hashtable s_pendingExtensions = new Hashtable();
  
  static {
    // Runs once when this class is initialized; an exception thrown here makes that class
    // initialization fail.
    loadStaticExtensions();
  }
  
  protected InterruptProtocol() {}

  public static void loadStaticExtensions() {
    if (s_extensionsLoaded) return;
    s_extensionsLoaded = true;
    String pValue = System.getProperty(EXTENSION_PROP, null);
    String exts[];
    if (null == pValue)
      exts = new String[0];
    else {
      log("Loading extensions");
      // Spaces around ';' are dropped and empty entries skipped, so "A; B(x,y);" yields "A" and
      // "B(x,y)".
      exts = pValue.split(" *; *");
    }
    for (int i=0; i < exts.length; i++) {
      String ext = exts[i].trim();
      if (ext != null && !"".equals(ext)) {
        String klass = null;
        String args = null;
        int openParen = ext.indexOf("(");
        if (-1 != openParen) {
          if (!ext.endsWith(")"))
            throw new RuntimeException("Extension argument syntax error; syntax is: '[extensionPackage.]*extensionClass *( [arg1]? *[, argN]* ) *;'; received: '"+ext+"'; missing closing parenthesis.");
          // "B(x,y)" gives class "B" and args "x,y", later split into {"x","y"}; elements are not
          // trimmed, and without parentheses the split of "" yields one empty string.
          klass = ext.substring(0, openParen); args = ext.substring(openParen+1, ext.length()-1).trim();
        } else {
          klass = ext; args = "";
        }
        log("Loading extension class: "+klass+(args == "" ? "" : " with arguments: "+args));
        registerExtensionClass(klass, args.split(","), Thread.currentThread().getContextClassLoader());
      }
    }
  }
  public static void loadDynamicExtension(String extensionClassName, String argValues[]) {
    registerExtensionClass(extensionClassName, (argValues == null ? new String[0] : argValues), Thread.currentThread().getContextClassLoader());
  }
  
  /**
   * The check is made under the lock, so only one thread populates a protocol's fields and a
   * caller that finds the protocol initialized also sees them populated.
   */
  protected static void initializeProtocol(Class protocolClass) {
    HashMap extensions;
    // The protocol is marked initialized only after afterInitialized succeeds; if anything throws,
    // a later call starts over.
    synchronized(s_alreadyInitializedProtocols) {
      // already loaded this protocol??
      // the protocols have already been initialized if it exists...just return then
      if (s_alreadyInitializedProtocols.contains(protocolClass)) return;
      Field fields[] = protocolClass.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        Field f = fields[i];
        // if not static and public, we don't support it...
        int flags = Modifier.STATIC+Modifier.PUBLIC;
        // Only public static fields whose type is an Interrupt subclass get a fresh instance,
        // named after the field.
        if (flags == (flags & f.getModifiers()) && (interruptClass==null?(interruptClass=loadClass("oracle.hooks.Interrupt")):interruptClass).isAssignableFrom(f.getType())) {
          try {
            Interrupt interrupt = makeInterrupt(f);
            f.set(null, interrupt);
          } catch (IllegalAccessException e) {
            // Should never get here, since we have the field passed to us from reflection
            throw (RuntimeException) new RuntimeException("Unexpected access exception initializing field: "+f+" of class: "+protocolClass).initCause(e);
          } catch (InstantiationException e) {
            // May be an issue if the Interrupt class is not public on the extensions class or anon class was created instead
            throw (RuntimeException) new RuntimeException("Unable to instantiate instance of field: "+f+" of class: "+protocolClass).initCause(e);
          }
        }
      }
      // If protocols are changed/declared incorrectly, we shouldn't paper over them.
      Method afterInitialized = null; 
      try {
        afterInitialized = protocolClass.getMethod("afterInitialized", null);
      } catch (NoSuchMethodException e) { } // ok if no such method, just skip it
      if (null != afterInitialized) {
        // if not static and public, we don't support it...
        int flags = Modifier.STATIC+Modifier.PUBLIC;
        if (flags != (flags & afterInitialized.getModifiers())) 
          throw new RuntimeException("afterInitialized() method exists on class: "+protocolClass+" but it is declared incorrectly; It must be both public and static.");
        try {
          afterInitialized.invoke(null, null);
        } catch (IllegalAccessException e) {
          // Should never get here, since we have the method passed to us from reflection
          throw (RuntimeException) new RuntimeException("Unexpected access exception invoking afterInitialized method of class: "+protocolClass).initCause(e);
        } catch (InvocationTargetException e) {
          // OK, the user defines it wrong...
          throw (RuntimeException) new RuntimeException("Unexpected exception invoking afterInitialized method of class: "+protocolClass).initCause(e);
        }
      }
      // do not process any more of this protocol; it is 'ready to use' now...
      s_alreadyInitializedProtocols.add(protocolClass);
      // Take this protocol's pending extensions and drop them from the other queues, so each runs once
      extensions = (HashMap) s_pendingExtensions.remove(protocolClass);
      if (null != extensions) {
        for (Iterator queues = s_pendingExtensions.values().iterator(); queues.hasNext(); )
          ((HashMap) queues.next()).keySet().removeAll(extensions.keySet());
      }
    }
    // Activate any pending extensions for this protocol, outside the synchronized block
    // Pending extensions run in unspecified HashMap order, outside the lock, so extension code
    // never runs while holding it.
    if (null != extensions) {
      for (Iterator exts = extensions.keySet().iterator(); exts.hasNext(); ) {
        Extension e = (Extension) exts.next();
        activate(e, (String[]) extensions.get(e));
      }
    }
  }

  //-------------------------------------------------------------------------
  // Static Instance Methods
  //-------------------------------------------------------------------------
  
  private static Interrupt makeInterrupt(Field f) throws InstantiationException, IllegalAccessException {
    // The field's type needs an accessible no-argument constructor.
    Interrupt i = (Interrupt) f.getType().newInstance(); 
    i.setName(f.getName());
    return i;
  }
  
  private static void registerExtensionClass(String klass, String argValues[], ClassLoader classLoader) {
    Extension ext = null;
    try {
      Class extClass = Class.forName(klass, true, classLoader);
      if (!(extensionClass==null?(extensionClass=loadClass("oracle.hooks.Extension")):extensionClass).isAssignableFrom(extClass))
        throw new IllegalArgumentException("Attempting to register an Extension class: "+extClass+" that does not implement oracle.hooks.Extension");
      ext = (Extension) extClass.newInstance();
    } catch (Exception e) {
      // if this exception happens, better to notify the admin
      throw (RuntimeException) new RuntimeException("Unable to initialize Extension class: "+klass).initCause(e);
    }
    Class deps[] = ext.getDependentProtocols();
    // One already initialized dependency is enough to activate now; otherwise the extension is
    // queued under every dependency. An extension with no dependencies is neither activated nor
    // queued.
    boolean readyToActivate = false;
    synchronized(s_alreadyInitializedProtocols) {
      for (int i = 0;i < deps.length; i++)
        if (s_alreadyInitializedProtocols.contains(deps[i])) {
          readyToActivate = true;
        }
      if (! readyToActivate) {
        // Add this extension to the pending list for all of it's protocols.
        for (int i = 0;i < deps.length; i++) {
          HashMap queue = (HashMap) s_pendingExtensions.get(deps[i]);
          if (null == queue) queue = new HashMap();
          queue.put(ext, argValues);
          s_pendingExtensions.put(deps[i], queue);
        }
      }
    }
    if (readyToActivate)
      activate(ext, argValues);
  }

  private static void activate(Extension ext, String argValues[]) {
    // initialize the protocol (if required)
    Class deps[] = ext.getDependentProtocols();
    // Every dependency is initialized first, so all their interrupt fields are populated when the
    // extension hooks into them.
    for (int i=0; i < deps.length; i++) {
      initializeProtocol(deps[i]);
    }
    ext.activate(argValues);    
  }

  private static void log(String msg) {
    if (DEBUG)
      System.err.println("oracle.hooks: "+msg);
  }
  static Class interruptClass;
	static Class extensionClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
};
