package oracle.oc4j.sql;

import java.util.EventObject;

/**
 * An event for a data source connection that carries 
 * <CODE>XAResourceEvent</CODE> flags.
 *
  */
public class DataSourceConnectionXAResourceEvent extends EventObject 
{

  /**
   * The <CODE>XAResourceEvent</CODE> flags.
   */
  private int m_flags;

  /**
   * Construct a <CODE>DataSourceConnectionXAResourceEvent</CODE> object 
   * with the specified source and no <CODE>XAResourceEvent</CODE> flags.
   *
   * @param source the pooled connection for which the 
   *               event is being fired
   */
  public DataSourceConnectionXAResourceEvent(Object source) 
  {
    // A zero flags value means the event carries no XAResourceEvent flags. The source must be
    // non-null, because EventObject rejects a null source.
    super(source);
    m_flags = 0;
  }

  /**
   * Construct a <CODE>DataSourceConnectionXAResourceEvent</CODE> object 
   * with the specified source and <CODE>XAResourceEvent</CODE> flags.
   *
   * @param source the pooled connection for which the 
   *               event is being fired
   * @param flags the <CODE>XAResourceEvent</CODE> flags 
   */
  public DataSourceConnectionXAResourceEvent(Object source, int flags) 
  {
    // The flags are stored exactly as given. No values are checked or masked.
    super(source);
    m_flags = flags;
  }

  /**
   * Returns the <CODE>XAResourceEvent</CODE> flags.
   *
   * @return the <CODE>XAResourceEvent</CODE> flags.
   */
  public int getFlags() 
  {
    return m_flags;
  }
}
