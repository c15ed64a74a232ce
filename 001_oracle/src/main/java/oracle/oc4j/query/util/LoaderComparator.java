package oracle.oc4j.query.util;

import java.util.Comparator;

import oracle.classloader.PolicyClassLoader;

/**
 * Orders class loaders by name, so a loader tree is listed alphabetically. Null entries and
 * loaders without a name come last.
 */
public class LoaderComparator implements Comparator
{
  public int compare(Object first, Object second)
  {
    String firstName = getName(first);
    String secondName = getName(second);

    if (firstName == null)
      return secondName == null ? 0 : 1;
    if (secondName == null)
      return -1;
    return firstName.compareTo(secondName);
  }

  private static String getName(Object loader)
  {
    return loader == null ? null : ((PolicyClassLoader) loader).getName();
  }
}
