/*
 * Holds an ordered list of hooks for one named interrupt and calls them in order when fired.
 * Subclasses are bound to one Hook sub-interface; their fire methods cast each hook to that
 * interface. Readable kinds pass the same arguments to every hook, while Editable kinds feed each
 * hook's return value in as the next hook's first argument. Each registered hook is wrapped in a
 * generated delegate, and after every change the delegates are copied into a fresh array that fire
 * reads without locking. setName must be called once before any hook is added.
 */
package oracle.hooks;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Interrupts' types (Read, Editable) must be in accordance with
 * the Hook type they accept.
 * 
 * @see oracle.hooks.Hook
 * @see oracle.hooks.Extension
 * @see oracle.hooks.InterruptProtocol
 */
public abstract class Interrupt {
  
  //-------------------------------------------------------------------------
  // Class Declarations
  //-------------------------------------------------------------------------
  
  public static class Readable0 extends Interrupt {
    public Readable0() {
      // The hook interface's Class is looked up on first construction and cached in a static
      // field; later instances reuse it.
      super(read0Class == null ? (read0Class = loadClass("oracle.hooks.Hook$Read0")) : read0Class);
    }

    public void fire() {
      // Copies the volatile array reference once, so a hook added or removed during firing
      // replaces the array instead of changing this loop's view.
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        ((Hook.Read0) hs[i]).execute();
      }
    }
  }

  public static class Readable1 extends Interrupt {
    public Readable1() {
      super(read1Class == null ? (read1Class = loadClass("oracle.hooks.Hook$Read1")) : read1Class);
    }

    public void fire(Object o1) {
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        ((Hook.Read1) hs[i]).execute(o1);
      }
    }
  }

  public static class Readable2 extends Interrupt {
    public Readable2() {
      super(read2Class == null ? (read2Class = loadClass("oracle.hooks.Hook$Read2")): read2Class);
    }

    public void fire(Object o1, Object o2) {
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        ((Hook.Read2) hs[i]).execute(o1, o2);
      }
    }
  }

  public static class Readable3 extends Interrupt {
    public Readable3() {
      super(read3Class == null ? (read3Class = loadClass("oracle.hooks.Hook$Read3")) : read3Class);
    }

    public void fire(Object o1, Object o2, Object o3) {
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        ((Hook.Read3) hs[i]).execute(o1, o2, o3);
      }
    }
  }

  public static class Editable1 extends Interrupt {
    public Editable1() {
      super(edit1Class == null ? (edit1Class = loadClass("oracle.hooks.Hook$Edit1")) : edit1Class);
    }

    public Object fire(Object o1) {
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        // Threads the value through the chain: if the first hook turns "x" into "y", the second
        // receives "y". With no hooks the argument is returned unchanged.
        o1 = ((Hook.Edit1) hs[i]).execute(o1);
      }
      return o1;
    }
  }

  public static class Editable2 extends Interrupt {
    public Editable2() {
      super(edit2Class == null ? (edit2Class = loadClass("oracle.hooks.Hook$Edit2")) : edit2Class);
    }

    public Object fire(Object o1, Object o2) {
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        // Only the first argument is replaced by each hook's result; the second reaches every hook
        // as given.
        o1 = ((Hook.Edit2) hs[i]).execute(o1, o2);
      }
      return o1;
    }
  }

  public static class Editable3 extends Interrupt {
    public Editable3() {
      super(edit3Class == null ? (edit3Class = loadClass("oracle.hooks.Hook$Edit3")) : edit3Class);
    }

    public Object fire(Object o1, Object o2, Object o3) {
      Hook[] hs = hooks;
      for (int i=0; i < hs.length; i++) {
        // Only the first argument is replaced by each hook's result; the other two reach every
        // hook unchanged.
        o1 = ((Hook.Edit3) hs[i]).execute(o1, o2, o3);
      }
      return o1;
    }
  }

  //-------------------------------------------------------------------------
  // Instance Declarations
  //-------------------------------------------------------------------------
  
  protected volatile Hook[] hooks;
  /**
   * Master ordered list of delegates, changed only inside synchronized methods; the hooks array is
   * rebuilt from it after each change.
   */
  private ArrayList m_internalHooks = new ArrayList();
  private Class m_hookPrototype;
  private String m_interruptName;
  /**
   * Shared by every interrupt, so each generated delegate name gets a number no other delegate
   * has.
   */
  private static int genSymIndex=0;
  
  /**
   * Rejects any prototype that is not Hook or a sub-interface of it, so the typed array and the
   * casts in fire agree with registered hooks.
   */
  public Interrupt(Class hookPrototype) {
    if (!(hookClass==null?(hookClass=loadClass("oracle.hooks.Hook")):hookClass).isAssignableFrom(hookPrototype))
      throw new IllegalArgumentException(hookPrototype+" is not a subclass of "+(hookClass==null?(hookClass=loadClass("oracle.hooks.Hook")):hookClass));
    m_hookPrototype = hookPrototype;
    // Starts with an empty array typed to the prototype, so firing before any hook is added does
    // nothing.
    hooks = (Hook[]) Array.newInstance(m_hookPrototype, 0);
  }


  /**
   * A name can be set once; a second call throws, so the delegate class names built from it stay
   * consistent.
   */
  public void setName(String name) {
    if (m_interruptName != null)
      throw new RuntimeException("Can not reset an interrupt's name;this interrupt is already named: "+this.m_interruptName);
    if (name == null || "".equals(name)) 
      throw new RuntimeException("An interrupt's name may not be null or the empty string; received: '"+name+"'");
    this.m_interruptName = name;
  }
  
  public synchronized void addHook(String name, Hook h) {
    appendHook(name, h);
  }
  
  /**
   * Puts the hook first, so it runs before every hook already registered.
   */
  public synchronized void prependHook(String name, Hook h) { 
    addHook(name, h, true);
  }

  public synchronized void appendHook(String name, Hook h) { 
    addHook(name, h, false);
  }

  public synchronized void removeHook(Hook h)throws IllegalArgumentException {
    // Looked up by the wrapped hook's identity, so callers pass the object they registered, not
    // its delegate.
    Hook delegate = findHookDelegate(h);
    if (null == delegate) 
      throw new IllegalArgumentException("Hook does not exist to be removed");
    m_internalHooks.remove(delegate);
    updateHookArray();
  }
  
  public boolean isHookRegistered(Hook h) {
    return null != findHookDelegate(h);
  }
  
  private void addHook(String name, Hook h, boolean prepend) {
    // The checks run before the delegate is made, so a rejected hook leaves the list and array
    // untouched.
    if (m_interruptName == null)
      throw new IllegalStateException("Interrupt name must be set using setName() before use.");
    if (isHookRegistered(h))
      throw new IllegalStateException("Hook is already registered; hook: "+h);
    validateHookType(h);
    validateHookName(name);
    Hook delegate = makeHookDelegate(name, h); 
    if (prepend)
      m_internalHooks.add(0, delegate);
    else
      m_internalHooks.add(delegate);
    updateHookArray();
  }
  
  // Each delegate exposes the wrapped hook through its public 'target' field.
  private Hook findHookDelegate(Hook h) {
    Hook cur = null;
    try {
      Hook[] hooksCopy = hooks;
      for (int i =0; i < hooksCopy.length; i++) {
        cur = hooksCopy[i];
        // Reads each delegate's public target field by reflection and compares by identity; a
        // distinct but equal hook is not found.
        Hook wrappedHook = (Hook) cur.getClass().getField("target").get(cur);
        if (wrappedHook == h) return cur;
      }
    } catch (Exception e) {
      // Any reflection failure is rethrown unchecked, naming the delegate being read.
      throw (RuntimeException) new RuntimeException("Unexpected exception scanning hook delegate: "+cur).initCause(e);
    }
    return null;
  }
  
  private Hook makeHookDelegate(String name, Hook orig) {
    int symIndex;
    synchronized (Interrupt.class) {
      // Taken under the class lock because the counter is shared by all interrupts.
      symIndex = genSymIndex++;
    }
    // For an interrupt named onSave, hook name log and counter 3 this yields
    // oracle.hooks.onSave$log$3.
    String delegateName = "oracle.hooks."+m_interruptName+"$"+name+"$"+symIndex;
    int hookIfaceIndex = -1;
    // Only interfaces declared directly on the hook's class are examined, and at most one of them
    // may extend Hook. A hook whose class inherits its Hook interface gets this interrupt's hook
    // type, which validateHookType has checked it implements.
    Class ifaces[] = orig.getClass().getInterfaces();
    for (int i=0; i < ifaces.length; i++) {
      if ((hookClass==null?(hookClass=loadClass("oracle.hooks.Hook")):hookClass).isAssignableFrom(ifaces[i])) {
        if (hookIfaceIndex != -1) 
          throw new IllegalArgumentException("Hook classes may not implement two Hook.* interfaces; the given hook implements: "+ifaces[hookIfaceIndex]+" and: "+ifaces[i]);
        hookIfaceIndex = i;
      }
    }
    try {
      // The generator is given the delegate name, the hook interface's name and the original hook;
      // any failure it throws is wrapped with the delegate name.
      return TrampolineGenerator.create(delegateName, hookIfaceIndex == -1 ? m_hookPrototype.getName() : ifaces[hookIfaceIndex].getName(), orig);
    } catch (Exception e) {
      throw (RuntimeException) new RuntimeException("Unable to generate hook delegate class; delegateClass: "+delegateName).initCause(e);
    }
  }

  private void updateHookArray() {
    // Builds a new array each time instead of changing the old one, so a fire already in progress
    // keeps iterating a complete array.
    hooks = (Hook[]) m_internalHooks.toArray((Hook[]) Array.newInstance(m_hookPrototype, m_internalHooks.size()));
  }
  
  private void validateHookType(Hook newRegistrant) {
    // The hook's class must implement this interrupt's prototype, otherwise the cast in fire would
    // fail.
    if (!m_hookPrototype.isAssignableFrom(newRegistrant.getClass()))
      throw new IllegalArgumentException(newRegistrant.getClass() + " is not equal or a subclass of "+m_hookPrototype);
  }

  private void validateHookName(String name) {
    if (name == null || "".equals(name))
      throw new IllegalArgumentException("Invalid hook name: '"+name+"'; hooks must not be null or empty.");
    char[] cs = name.toCharArray();
    // Every character must be valid inside a Java identifier, since the name becomes part of the
    // delegate class name; "my-hook" fails at the dash.
    for (int i=0; i < cs.length; i++) 
        if (!Character.isJavaIdentifierPart(cs[i])) 
          throw new IllegalArgumentException("Invalid hook name: '"+name+"; contains illegal characters for a java identifier.");
  }

  /**
   * Class objects cached on first use by the lookup expressions in this class.
   */
  static Class hookClass;
  static Class read0Class;
  static Class read1Class;
  static Class read2Class;
  static Class read3Class;
  static Class edit1Class;
  static Class edit2Class;
  static Class edit3Class;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing hook interface is reported as a linkage error with the lookup failure as its
      // cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
};
