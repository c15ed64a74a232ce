package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Persistence file view. Page counts separate used pages from available, unlinked ones;
 * getLastUsed is in epoch milliseconds.
 */
public interface JMSPersistenceCallBackIf
{
  /**
   * Get the last time of use.
   *
   * @return time in milliseconds (similar to <code>System.currentTimeMillis</code>)
   */
  public long getLastUsed();

  /**
   * Get the number of used pages.
   *
   * @return number of used pages
   */
  public int usedPageCount();

  /**
   * Get the number of available pages.
   *
   * @return number of available (but not linked) pages
   */
  public int holePageCount();

  /**
   * Check if the file is open.
   *
   * @return <code>true</code> is open, <code>false</code> is not open
   */
  public boolean isOpen();
}
