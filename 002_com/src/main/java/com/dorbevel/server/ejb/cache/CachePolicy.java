package com.dorbevel.server.ejb.cache;

/**
 * The clock an entity cache measures the age of its entries by, and when an entry has expired.
 */
public interface CachePolicy
{
  /**
   * The system clock: the current time in milliseconds.
   */
  public static final CachePolicy DEFAULT_POLICY = new CachePolicy()
  {
    public long getTime()
    {
      return System.currentTimeMillis();
    }

    public long update(long oldVal)
    {
      return System.currentTimeMillis();
    }

    public boolean expired(long lastAccessed, int ttl)
    {
      if (ttl == -1)
        return false;
      return System.currentTimeMillis() > lastAccessed + ttl;
    }
  };

  /**
   * The current time of the policy's clock, in milliseconds.
   */
  public long getTime();

  /**
   * The current time, given the time read before.
   */
  public long update(long oldVal);

  /**
   * Whether an entry last accessed at the given time has outlived ttl milliseconds; -1 means it
   * never expires.
   */
  public boolean expired(long lastAccessed, int ttl);
}
