/*
 * Invalidation event that records an EJB home object and a primary key, both kept as passed in and
 * returned by the getters.
 */
package oracle.ias.container.event.broker;

public class PMIEvent extends InvalidationEvent{

  private Object _primaryKey = null;
  private Object _ejbHome = null;


  protected PMIEvent(int publisherId, Object ejbHome, Object primaryKey) {
    super(publisherId);

    _ejbHome = ejbHome;
    _primaryKey = primaryKey;
  }

  public Object getPrimaryKey(){
    return _primaryKey;
  }

  /*
   * return the EJBHome
   */
  public Object getEJBHome(){
    return _ejbHome;
  }

  public Object getEntityBean(){
      return null;
  }
}
