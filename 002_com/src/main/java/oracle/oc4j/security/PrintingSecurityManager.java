/*
 * Wraps another SecurityManager so that each overridden check still runs through it, but a denial
 * is printed instead of thrown, which lets the code keep running while the needed permissions are
 * collected. Each check delegates to the underlying manager and passes any SecurityException to
 * whoops. whoops prints a message only once per distinct text, using the shared reported set under
 * its own lock. checkPermission also keeps a per-thread nesting depth. On failure it walks the
 * caller class stack, printing each frame's code source that lacks the permission, and stops at a
 * privileged-action frame.
 */
package oracle.oc4j.security;

import java.io.FileDescriptor;
import java.io.PrintStream;
import java.net.InetAddress;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

public class PrintingSecurityManager extends SecurityManager {

  /**
   * Makes the real decisions. With the one-argument constructor it is an anonymous subclass whose
   * checkPermission reports its own denials through checkPermissionFailure.
   */
  private SecurityManager underlying;


  private PrintStream out;

  /**
   * Holds the texts already printed. It is locked on itself, so the same message printed from
   * several threads at once appears only once.
   */
  private Set reported;

  private boolean verbose;

  /**
   * Holds the per-thread depth of nested checkPermission calls, stored as one of the shared
   * Integer values in counts.
   */
  private ThreadLocal recursing;

  public
  PrintingSecurityManager(SecurityManager underlying, PrintStream out) {
    // Each thread starts at depth zero.
    recursing = new ThreadLocal() {
                    protected Object initialValue() { return counts[0]; }
                };
    this.underlying = underlying;
    this.out = out;
    this.reported = new HashSet();
    this.verbose = false;
  }

  public PrintingSecurityManager(PrintStream out) {
    // This call briefly leaves underlying null; the next statement replaces it. The base
    // SecurityManager routes its other checks through checkPermission, so those denials also reach
    // checkPermissionFailure and are not thrown.
    this(null, out);
    this.underlying= new SecurityManager() {
        public void checkPermission(Permission perm) {
          try {
            super.checkPermission(perm);
          }
          catch (SecurityException ex) {
            checkPermissionFailure(perm, ex);
          }
        }
      };
  }

  public PrintingSecurityManager() {
    // Reports go to standard output.
    this(System.out);
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  /**
   * Every delegating check below follows this pattern: the delegate decides, a denial is printed
   * once as "SecurityManager would throw ...", and the method returns normally so the operation
   * goes ahead.
   */
  public void checkAccept(String host, int port) {
    try {
      underlying.checkAccept(host, port);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkAccess(Thread t) {
    try {
      underlying.checkAccess(t);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkAccess(ThreadGroup g) {
    try {
      underlying.checkAccess(g);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkAwtEventQueueAccess() {
    try {
      // Asks the delegate's checkPermission with an explicit AWTPermission instead of calling a
      // dedicated delegate method.
      underlying.checkPermission(new java.awt.AWTPermission("accessEventQueue"));
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkConnect(String host, int port) {
    try {
      underlying.checkConnect(host, port);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkConnect(String host, int port, Object context) {
    try {
      underlying.checkConnect(host, port, context);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkCreateClassLoader() {
    try {
      underlying.checkCreateClassLoader();
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkDelete(String file) {
    try {
      underlying.checkDelete(file);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkExec(String cmd) {
    try {
      underlying.checkExec(cmd);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkExit(int status) {
    try {
      underlying.checkExit(status);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkLink(String lib) {
    try {
      underlying.checkLink(lib);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkListen(int port) {
    try {
      underlying.checkListen(port);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkMulticast(InetAddress maddr) {
    try {
      underlying.checkMulticast(maddr);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkMulticast(InetAddress maddr, byte ttl) {
    try {
      underlying.checkMulticast(maddr, ttl);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkPackageAccess(String pkg) {
    try {
      underlying.checkPackageAccess(pkg);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkPackageDefinition(String pkg) {
    try {
      underlying.checkPackageDefinition(pkg);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkPermission(Permission perm) {
    // per-thread nesting depth guards against checks re-entering this method
    int depth = ((Integer) recursing.get()).intValue();
    try {
      // Example: the first call sees depth 0 and stores 1. A check nested inside the delegate sees
      // 1 and stores 2, and so on. A fifth nested call sees 4 and throws here; the catch below
      // reports that failure like any other denial.
      if (depth >= 4) throw new SecurityException("CheckPermission Recursed");
      recursing.set(counts[depth+1]);
      underlying.checkPermission(perm);
    }
    catch (SecurityException ex) {
      checkPermissionFailure(perm, ex);
    }
    finally {
      // Restores the caller's depth on both the success and failure paths, so the thread's counter
      // does not drift upward.
      recursing.set(counts[depth]);
    }
  }

  /**
   * Shared boxed depth values, so changing the depth does not allocate a new Integer.
   */
  static Integer[] counts = { new Integer(0),
                              new Integer(1),
                              new Integer(2),
                              new Integer(3),
                              new Integer(4),
                              new Integer(5)};

  public void checkPermission(Permission perm, Object context) {
    try {
      underlying.checkPermission(perm, context);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkPrintJobAccess() {
    try {
      underlying.checkPrintJobAccess();
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkPropertiesAccess() {
    try {
      underlying.checkPropertiesAccess();
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkPropertyAccess(String key) {
    try {
      underlying.checkPropertyAccess(key);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkRead(FileDescriptor fd) {
    try {
      underlying.checkRead(fd);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkRead(String file) {
    try {
      underlying.checkRead(file);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkRead(String file, Object context) {
    try {
      underlying.checkRead(file, context);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkSecurityAccess(String target) {
    try {
      underlying.checkSecurityAccess(target);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkSetFactory() {
    try {
      underlying.checkSetFactory();
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkSystemClipboardAccess() {
    try {
      underlying.checkPermission(new java.awt.AWTPermission("accessClipboard"));
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public boolean checkTopLevelWindow(Object window) {
    try {
      underlying.checkPermission(new java.awt.AWTPermission("showWindowWithoutWarningBanner"));
    }
    catch (SecurityException ex) {
      // Reports a message naming the window rather than the delegate's exception. The method
      // answers true whether or not the check passed.
      whoops(new SecurityException("checkTopLevelWindow " + window));
    }
    return true;
  }

  public void checkWrite(FileDescriptor fd) {
    try {
      underlying.checkWrite(fd);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  public void checkWrite(String file) {
    try {
      underlying.checkWrite(file);
    }
    catch (SecurityException ex) {
      whoops(ex);
    }
  }

  /**
   * Always reports that no check is in progress.
   */
  public boolean getInCheck() {
    return false;
  }

  public Object getSecurityContext() {
    return underlying.getSecurityContext();
  }

  public ThreadGroup getThreadGroup() {
    return underlying.getThreadGroup();
  }

  /**
   * These are loaded lazily by stopAtPriv the first time it runs.
   */
  private static Class privilegedActionClass;
  private static Class privilegedExceptionActionClass;

  /**
   * Returns true when the frame at xStack implements PrivilegedAction or
   * PrivilegedExceptionAction, which marks where the stack walk ends. The last frame never ends
   * the walk, because xStack + 1 must be below the stack length.
   */
  private boolean stopAtPriv(Class[] stack, int xStack) {
    boolean ok = false;
    if (xStack + 1 < stack.length) {
      Class clazz = stack[xStack];
      return (privilegedActionClass == null
              ? privilegedActionClass = classForName("java.security.PrivilegedAction")
              : privilegedActionClass).isAssignableFrom(clazz)
              ||
              (privilegedExceptionActionClass == null?
               privilegedExceptionActionClass = classForName("java.security.PrivilegedExceptionAction")
               : privilegedExceptionActionClass).isAssignableFrom(clazz);
    }
    return ok;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
   * lookups can sit inside an expression.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Explains a denial frame by frame. It then prints the denial itself, and prints the stack trace
   * only if something new was printed, so a repeated failure stays silent.
   */
  void checkPermissionFailure(final Permission perm, SecurityException ex) {
    // Holds the classes of the current call stack, with the most recent method's class at index 0.
    Class[] stack = getClassContext();
    boolean emittedNeeds = false;
    for (int xStack = 0; xStack < stack.length; xStack++) {
      if (stopAtPriv(stack, xStack)) break;
      final Class clazz = stack[xStack];
      Boolean emittedForFrame =
        (Boolean)
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
              boolean emitted = false;
              ProtectionDomain d = clazz.getProtectionDomain();
              // Example: a frame whose domain lacks a FilePermission prints its code source
              // followed by " needs " and the permission, the first time only.
              if (! d.implies(perm)) {
                emitted = whoops(d.getCodeSource() + " needs " + perm);
              }
              return new Boolean(emitted);
            }
          });
      // Becomes true if any frame printed a new line.
      emittedNeeds = emittedNeeds || emittedForFrame.booleanValue();
    }
    boolean emittedWouldThrow = whoops(ex);
    if (emittedWouldThrow || emittedNeeds) {
      ex.printStackTrace();
    }
  }

  /**
   * Prints what only the first time it is seen and returns whether it printed, so callers can tell
   * a new report from a repeat.
   */
  private boolean whoops(String what) {
    boolean emitted = false;
    synchronized (reported) {
      if (! reported.contains(what)) {
        out.println(what);
        reported.add(what);
        emitted = true;
      }
    }
    return emitted;
  }

  private boolean whoops(SecurityException ex) {
    // Because the prefix is joined to the exception's toString, two denials count as the same only
    // if their messages match exactly.
    return whoops("SecurityManager would throw " + ex);
  }
}
