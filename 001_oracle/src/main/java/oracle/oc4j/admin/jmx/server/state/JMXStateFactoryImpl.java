package oracle.oc4j.admin.jmx.server.state;

import java.util.Locale;

import oracle.j2ee.admin.jmx.JMXState;
import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.MutableJMXState;

/**
 * JMXStateFactoryImpl is a singleton agent for managing and accessing
 * the JMXState instances associated with MBean access in the server.
 * This class allows for one and only one instance of this factory to
 * live at any point in the server.
 *
 */
public final class JMXStateFactoryImpl implements MutableJMXState 
{
  /**
   * Assigned only by init(); every later call reuses the first instance and its ThreadLocal.
   */
  private static JMXStateFactoryImpl singleton_ = null;

  /**
   * The one per-thread slot for JMXState, shared with JMXStateFactory so that state set through
   * this class is the state that factory holds.
   */
  private static ThreadLocal jmxStateThreadLocal_ = null;
  private static JMXStateFactory jmxStateFactory_ = null;

  /**
   * Initialize the JMXStateFactoryImpl class 
   */
  private JMXStateFactoryImpl()
  {
    // Created before the factory is built, because the factory is handed this exact ThreadLocal.
    jmxStateThreadLocal_ = new ThreadLocal();
    JMXStateImpl defaultJMXState = new JMXStateImpl();
    jmxStateFactory_ = new JMXStateFactory(jmxStateThreadLocal_, 
                                           defaultJMXState,
                                           this);
  }


  /**
   * Creates the singleton instance if it does not exist yet.
   */
  public static void init() 
  { 
    // Repeated calls are harmless: a second call neither replaces the instance nor clears
    // per-thread state.
    if (singleton_ == null)
    {
      singleton_ = new JMXStateFactoryImpl(); 
    }
  }


  /**
   * Calls through to JMXStateFactory.getJMXState() to  
   * create or return the JMXState instance associated 
   * with the current thread of execution.
   *
   * @return JMXState instance associated with the current
   *         thread of execution.
   */
  public static synchronized JMXState  getJMXState()
  {
    // Requires init() to have run first; until then jmxStateFactory_ is null and this throws
    // NullPointerException.
    return jmxStateFactory_.getJMXState();
  }


  /**
   * This method should be called before invoking an operation on
   * an MBean through the MBeanServer interface in order to set
   * the locale to be used by the MBean for localization of MBean
   * metadata and any other text returned through the Management
   * interface for display. The <code>unsetJMXStateForCall()</code>
   * method should always be called in a <code>finally</code>
   * block after the operation has completed.
   * If a JMXState already exists for the current thread, this
   * call sets the locale for subsequent JMX operations on the
   * current thread.
   *
   * @see #unsetJMXStateForCall() unsetJMXStateForCall
   */
  public static synchronized void setLocaleForCall(Locale loc)
  {            
    // The cast expects the slot to hold a JMXStateImpl or nothing.
    JMXStateImpl curState = (JMXStateImpl)jmxStateThreadLocal_.get();
    // The state is created lazily and stays on the thread for all later calls until it is unset.
    if (curState == null)
    {
      curState = new JMXStateImpl();
      jmxStateThreadLocal_.set(curState);
    }
    curState.setLocale(loc);
  }


  /**
   * Unsets the JMXState instance associated with the current 
   * thread of execution.
   */
  public static synchronized void unsetJMXStateForCall()
  {
    // Drops the whole state for this thread, so the locale and the application name are both
    // cleared.
    jmxStateThreadLocal_.set(null);
  }


  /**
   * If a JMXState already exists for the current thread, this
   * method sets the application name for subsequent JMX operations
   * on the current thread.
   *
   * @see #unsetApplicationForCall() unsetApplicationForCall
   */
  public static synchronized void setApplicationForCall(String appName)
  {
    JMXStateImpl curState = (JMXStateImpl)jmxStateThreadLocal_.get();
    if (curState == null)
    {
      curState = new JMXStateImpl();
      jmxStateThreadLocal_.set(curState);
    }
    curState.setApplicationName(appName);
  }


  /**    
   * Unsets the application name associated with the current 
   * thread of execution.
   */
  public static synchronized void unsetApplicationForCall()
  {
    // Clears the entire thread state, so any locale set for the call is lost as well.
    unsetJMXStateForCall();
  }


  /**    
   * Initializes the JMXState for the calling thread to 
   * hold the Locale specified.
   *
   * @param loc Locale to set
   * @see #unsetLocale() unsetLocale
   */
  public void setLocale(java.util.Locale loc)
  {
    // The instance methods delegate to the static ones, so every caller shares the same per-thread
    // state.
    setLocaleForCall(loc);
  }


  /**    
   * Unsets the Locale associated with the current 
   * thread of execution.
   */
  public void unsetLocale()
  {
    unsetJMXStateForCall();
  }


  /**    
   * Initializes the JMXState for the calling thread to 
   * hold the application name specified.
   *
   * @param appName application name to associate with
   *                the calling thread
   * @see #unsetApplication() unsetApplication
   */
  public void setApplication(String appName)
  {
    setApplicationForCall(appName);
  }


  /**    
   * Unsets the application name associated with the current 
   * thread of execution.
   */
  public void unsetApplication()
  {
    unsetApplicationForCall();
  }


  /**
   * Removes the JMXState association of the current thread.
   */
  public static void clearJMXStateAssociations()
  {
    // Same effect as unsetJMXStateForCall(); a ThreadLocal set only touches the calling thread.
    jmxStateThreadLocal_.set(null);
  }
}

// EOF
