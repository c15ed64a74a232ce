/*
 * Declares the seven JMS subscription operations that JmsOperations implements and describes as
 * model MBean operations, on top of the proxy interface and J2EEManagedObject it extends; each
 * signature here has to stay in step with its descriptor in JmsOperations.init.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Map;

import oracle.oc4j.admin.management.mbeans.proxies.JmsOperationsMBeanProxy;

public interface JmsOperationsMBean extends JmsOperationsMBeanProxy, 
                                            J2EEManagedObject
{
  void subscribe
   (String topic , String subscription , String selector, String clientID , Boolean noLocal)
  throws Exception;
  
  void unsubscribe
    (String subscription , String clientID)
  throws Exception;

  /**
   * The parameter is spelled ClientID here and clientID in the implementation; parameter names are
   * not part of a Java signature, so the override still matches.
   */
  Integer drainSubscription
    (String subscription, String ClientID , Boolean transacted , Integer count)
  throws Exception;

  List showSubscriptionMessageHeaders
   (String subscription, String clientID, Integer count)
  throws Exception;

  String browseSubscription
    (String subscription, String clientID, Boolean excludeBody, Integer count)
  throws Exception;
  
  List showSubscriptionSummaries
   (String topicName     , Boolean includeState )
  throws Exception;

  Map showSubscriptionSummary
   (String subscription, String clientID , Boolean includeState)
  throws Exception;
}
