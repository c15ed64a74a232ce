package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Session bean tuning: instance bounds and transaction timeout. Minimum and maximum are set by
 * separate calls, so a caller changing both sets each one individually.
 */
public interface SessionBeanCallBackIf extends EjbCallBackIf
{
  /**
   * Returns the maximum number of instances for this bean.
   * @return The maximum number of instances for this bean.
   *
   */
  public int getMaxInstances();

  /**
   * Returns the minimum number of instances for this bean.
   * @return The minimum number of instances for this bean.
   *
   */
  public int getMinInstances();

  /**
   * Sets the maximum number of instances for this bean.
   * @param maxInstances The maximum number of instances for this bean.
   *
   */
  public void setMaxInstances(int maxInstances);

  /**
   * Sets the minimum number of instances for this bean.
   * @param minInstances The minimum number of instances for this bean.
   *
   */
  public void setMinInstances(int minInstances);

  /**
   * Returns the transaction timeout for this bean.
   * @return The transaction timeout for this bean.
   *
   */
  public int getTransactionTimeout();

  /**
   * Sets the transaction timeout for this bean.
   * @param transactionTimeout The transaction timeout for this bean.
   *
   */
  public void setTransactionTimeout(int transactionTimeout);

  /**
   * Persists changes without putting the config under dependency management.
   *
   */
  public void persistChanges();

}
