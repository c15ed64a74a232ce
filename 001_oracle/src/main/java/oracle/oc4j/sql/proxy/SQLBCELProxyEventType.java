package oracle.oc4j.sql.proxy;

/**
 * Typesafe enumeration: the private constructor means these five constants are the only instances,
 * so event types are compared by identity. Outside the package they are reached through
 * SQLBCELProxyEvent.
 */
class SQLBCELProxyEventType {
  private SQLBCELProxyEventType() { }
  
  /**
   * Statement execution event
   */
  static final SQLBCELProxyEventType STATEMENT_EXECUTE_EVENT = 
    new SQLBCELProxyEventType();

  /**
   * Notifies the receiver that the given object is being closed. 
   */
  static final SQLBCELProxyEventType CLOSE_EVENT = 
    new SQLBCELProxyEventType();
   
  /**
   * Notifies the receiver that the given object is being invalidated. 
   */
  static final SQLBCELProxyEventType INVALIDATE_EVENT = 
    new SQLBCELProxyEventType();

  /**
   * Notifies the receiver that the given connection has been associated
   * with another instance.
   */
  static final SQLBCELProxyEventType ASSOCIATE_CONNECTION_EVENT = 
    new SQLBCELProxyEventType();

  /**
   * Notifies the receiver that the given connection has been dissociated
   * with another instance.
   */
  static final SQLBCELProxyEventType DISSOCIATE_CONNECTION_EVENT = 
    new SQLBCELProxyEventType();
}
