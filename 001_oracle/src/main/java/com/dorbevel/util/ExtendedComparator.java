package com.dorbevel.util;

/**
 * An ExternalComparator that also compares and hashes primary keys for the entity caches.
 */
public interface ExtendedComparator extends ExternalComparator
{
  /**
   * Compares and hashes with the objects' own equals and hashCode; null equals only null and
   * hashes to 0. It is serializable, so that an ExternalHashMap or ExternalHashSet made with it is.
   */
  public static final ExtendedComparator DEFAULT_COMPARATOR = new SerializableComparator()
  {
    public boolean equals(Object a, Object b)
    {
      return a == null ? b == null : a.equals(b);
    }

    public int hashCode(Object o)
    {
      return o == null ? 0 : o.hashCode();
    }

    public boolean equalKeys(Object a, Object b)
    {
      return equals(a, b);
    }

    public int keyHashCode(Object key)
    {
      return hashCode(key);
    }
  };

  /**
   * An ExtendedComparator that can be serialized.
   */
  interface SerializableComparator extends ExtendedComparator, java.io.Serializable
  {
  }

  public boolean equalKeys(Object a, Object b);

  public int keyHashCode(Object key);
}
