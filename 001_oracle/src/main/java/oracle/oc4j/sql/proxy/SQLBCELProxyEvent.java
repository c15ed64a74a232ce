package oracle.oc4j.sql.proxy;

import java.util.EventObject;

// Class used to store event data for SQL proxy events
public class SQLBCELProxyEvent extends EventObject {
  
  /**
   * EventObject throws IllegalArgumentException on a null source, so every event must name the
   * proxy that raised it.
   */
  public SQLBCELProxyEvent(SQLBCELProxy source, SQLBCELProxyEventType type) {
    super(source);
    m_type = type;
  }

  public SQLBCELProxyEventType getType() {
    return m_type;
  }
  
  /**
   * Re-exported because the type class is package-private; listeners elsewhere compare a received
   * type against these constants with ==.
   */
  public static final SQLBCELProxyEventType STATEMENT_EXECUTE_EVENT = 
    SQLBCELProxyEventType.STATEMENT_EXECUTE_EVENT;

  /**
   * Notifies the receiver that the given object is being closed. 
   */
  public static final SQLBCELProxyEventType CLOSE_EVENT = 
    SQLBCELProxyEventType.CLOSE_EVENT;
   
  /**
   * Notifies the receiver that the given object is being invalidated. 
   */
  public static final SQLBCELProxyEventType INVALIDATE_EVENT = 
    SQLBCELProxyEventType.INVALIDATE_EVENT;

  /**
   * Notifies the receiver that the given connection has been associated
   * with another instance.
   */
  public static final SQLBCELProxyEventType ASSOCIATE_CONNECTION_EVENT = 
    SQLBCELProxyEventType.ASSOCIATE_CONNECTION_EVENT;

  /**
   * Notifies the receiver that the given connection has been dissociated
   * with another instance.
   */
  public static final SQLBCELProxyEventType DISSOCIATE_CONNECTION_EVENT =
    SQLBCELProxyEventType.DISSOCIATE_CONNECTION_EVENT;
  
    private SQLBCELProxyEventType m_type;
}
