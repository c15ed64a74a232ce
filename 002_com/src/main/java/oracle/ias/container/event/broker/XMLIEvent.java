/*
 * Invalidation event that carries one XPath string, stored as given and returned by getXPath.
 */
package oracle.ias.container.event.broker;

public class XMLIEvent extends InvalidationEvent{

  /**
   * The xpath to invalidate
   */
  String _xpath = null;
  
  public XMLIEvent(int publisherId, String xpath){
    super(publisherId);

    _xpath = xpath;
  }

  public String getXPath(){
    return _xpath;
  }
}
