package oracle.oc4j.sql;

/**
 * The life cycle state of a data source.
 *
  */
public class LifeCycleState
{

  /**
   * The data source is starting, but running requests are not allowed.
   */
  public static final LifeCycleState LIFECYCLE_STATE_STARTING = 
    new LifeCycleState(0);

  /**
   * The data source is running and ready to handle requests.
   */
  public static final LifeCycleState LIFECYCLE_STATE_RUNNING = 
    new LifeCycleState(1);

  /**
   * The data source is stopping.  While in this state, no new requests
   * should be accepted.
   */
  public static final LifeCycleState LIFECYCLE_STATE_STOPPING = 
    new LifeCycleState(2);

  /**
   * The data source has stopped and should not be running any threads.
   */
  public static final LifeCycleState LIFECYCLE_STATE_STOPPED = 
    new LifeCycleState(3);

  /**
   * The data source has failed.
   */
  public static final LifeCycleState LIFECYCLE_STATE_FAILED = 
    new LifeCycleState(4);

  /**
   * The array is indexed by m_lifeCycleState, so its order must match the values 0 to 4 of the
   * constants above.
   */
  private static final String[] LIFECYCLE_STATE_NAMES = 
    {
      "starting",
      "running",
      "stopping",
      "stopped",
      "failed"
    };

  /**
   * The life cycle state for "this".
   */
  private int m_lifeCycleState;

  /**
   * Constructs a <CODE>LifeCycleState</CODE> for the specified 
   * <CODE>m_lifeCycleState</CODE> value.  Valid values are:
   * <PRE>
   *
   *   Constant                        m_lifeCycleState
   *   --------                        ----------------
   *   LIFECYCLE_STATE_STARTING        0
   *   LIFECYCLE_STATE_RUNNING         1
   *   LIFECYCLE_STATE_STOPPING        2
   *   LIFECYCLE_STATE_STOPPED         3
   *   LIFECYCLE_STATE_FAILED          4
   *
   * </PRE>
   *
   * @param lifeCycleState the state for this object
   */
  private LifeCycleState(int lifeCycleState)
  {
    // The constructor is private, so only the five constants exist and states can be compared with
    // ==. The value is always 0 to 4.
    m_lifeCycleState = lifeCycleState;
  }

  /**
   * @return a string representation of "this"
   */
  public String toString()
  {
    // Example: LIFECYCLE_STATE_STOPPED holds 3, which yields "stopped".
    return LIFECYCLE_STATE_NAMES[m_lifeCycleState];
  }
}
