package oracle.oc4j.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class related helpers.
 */
public class ClassUtils {
  private ClassUtils() {
  }

  /**
   * Computes a serialVersionUID from the class name alone, so that it stays the same across
   * versions of the class. Like the default serialVersionUID it is the first eight bytes of a SHA
   * digest, taken in little-endian order; the class need not be loaded, which lets a class use
   * it in its own static initializer.
   */
  public static long computeSerialVersionUID(String className) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA");
      byte[] hash = md.digest(className.getBytes("UTF-8"));
      long uid = 0;
      for (int i = Math.min(hash.length, 8) - 1; i >= 0; i--) {
        uid = (uid << 8) | (hash[i] & 0xFF);
      }
      return uid;
    } catch (NoSuchAlgorithmException e) {
      throw new SecurityException(e.getMessage());
    } catch (UnsupportedEncodingException e) {
      throw new InternalError(e.getMessage());
    }
  }
}
