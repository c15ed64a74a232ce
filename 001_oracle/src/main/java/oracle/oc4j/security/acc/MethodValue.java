package oracle.oc4j.security.acc;

/**
 * The transport guarantees a web constraint can put on HTTP methods, in the order of their bits
 * in the connect maps of MapValue: bit 0 no guarantee (a null transport type), bit 1
 * INTEGRAL, bit 2 CONFIDENTIAL.
 */
final class MethodValue
{
  static final Object[] connectKeys = { null, "INTEGRAL", "CONFIDENTIAL" };

  private MethodValue()
  {
  }

  /**
   * The index in connectKeys of a transport guarantee; null and NONE give 0.
   */
  static int connectIndex(String transportGuarantee)
  {
    if (transportGuarantee == null)
      return 0;
    String value = transportGuarantee.trim();
    for (int i = 1; i < connectKeys.length; i++)
      if (((String)connectKeys[i]).equalsIgnoreCase(value))
        return i;
    return 0;
  }
}
