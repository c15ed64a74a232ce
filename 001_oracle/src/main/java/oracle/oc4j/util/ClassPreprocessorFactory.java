package oracle.oc4j.util;

import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Creates the class preprocessor of a class loader. The implementation class is named by the
 * system property oracle.oc4j.util.ClassPreprocessor and is given the loader when it has a
 * constructor taking one; without the property, loaders get no preprocessor.
 */
public class ClassPreprocessorFactory {
  public static final String PREPROCESSOR_PROPERTY = "oracle.oc4j.util.ClassPreprocessor";

  private ClassPreprocessorFactory() {
  }

  /**
   * Returns a new preprocessor for the loader, or null when none is configured.
   */
  public static ClassPreprocessor create(final ClassLoader loader) {
    final String className = (String) AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        return System.getProperty(PREPROCESSOR_PROPERTY);
      }
    });
    if (className == null || className.trim().length() == 0) {
      return null;
    }

    return (ClassPreprocessor) AccessController.doPrivileged(new PrivilegedAction() {
      public Object run() {
        try {
          Class type = Class.forName(className.trim(), true, ClassPreprocessorFactory.class.getClassLoader());
          try {
            Constructor constructor = type.getConstructor(new Class[] { ClassLoader.class });
            return constructor.newInstance(new Object[] { loader });
          } catch (NoSuchMethodException e) {
            return type.getConstructor(new Class[0]).newInstance(new Object[0]);
          }
        } catch (Exception e) {
          throw new IllegalStateException("Unable to create class preprocessor " + className + ": " + e);
        }
      }
    });
  }
}
