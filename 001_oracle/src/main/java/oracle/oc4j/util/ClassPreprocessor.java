package oracle.oc4j.util;

import java.security.ProtectionDomain;

/**
 * Transforms the bytes of a class before its loader defines it.
 */
public interface ClassPreprocessor {
  /**
   * Returns the given array when the class is left unchanged, otherwise a new array holding the
   * whole transformed class.
   */
  public byte[] processClass(String className, byte[] classBytes, int offset, int length,
                             ProtectionDomain domain, ClassLoader loader);
}
