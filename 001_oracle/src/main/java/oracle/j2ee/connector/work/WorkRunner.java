package oracle.j2ee.connector.work;

/**
 * On false, the caller must not treat the wrapper as finished.
 */
public interface WorkRunner
{
  /**
   * Hands the supplied WorkWrapper to this runner. Returns true if the
   * WorkWrapper has been completely processed by the runner, and false
   * if its processing is left to be completed by another thread.
   */
  public boolean runWork(WorkWrapper wrapper);
}
