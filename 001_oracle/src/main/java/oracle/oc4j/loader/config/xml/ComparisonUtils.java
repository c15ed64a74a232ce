package oracle.oc4j.loader.config.xml;

/**
 * Null-safe equality used by the element classes.
 */
class ComparisonUtils
{
  /**
   * True when both are null or a.equals(b). Lists compare element by element.
   */
  static boolean
    equal (
      Object a,
      Object b
    )
  {
    if (a == b)
      return true;
    if (a == null || b == null)
      return false;
    return a.equals (b);
  }
}
