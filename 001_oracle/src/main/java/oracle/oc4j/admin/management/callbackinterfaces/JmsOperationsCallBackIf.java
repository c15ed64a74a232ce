package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;
import java.util.Map;

/**
 * Runtime operations on topic subscriptions. subscribe registers a subscriber under
 * subscriberName; drain, browse and summary calls then address it by topic server name plus that
 * name. unsubscribe and showSubscriptionMessageHeaders take a consumerId instead. The suspend,
 * count and duration arguments are wrapper types.
 */
public interface JmsOperationsCallBackIf
{

  /**
   * Subscribe to the specified Topic.
   *
   * @param topicServerName the name of the Topic server
   * @param topicName the name of the Topic to subscribe to
   * @param subscriberName the name that will be used later on to access this subscriber
   * @throws Exception
   */
  public void subscribe(String topicServerName, String topicName, String subscriberName,
                        String selector, Boolean noLocal) throws Exception;

  /**
   * Unsubscribe a Topic subscriber.
   *
   * @param name the name of the Topic server
   * @param consumerId the id of the subscriber
   *
   * @throws Exception
   */
  public void unsubscribe(String name, String consumerId) throws Exception;

  /**
   * Drain the messages of a subscription.
   *
   * @param topicServerName the name of the Topic server
   * @param subscriberName the name of the subscriber
   * @param suspend suspend flag
   * @param duration duration
   *
   * @return number of messages that were drained
   * @throws Exception
   */
  public Integer drainSubscription(String topicServerName, String subscriberName,
                                   Boolean suspend, Integer duration) throws Exception;

  /**
   * Show all the headers of all the messages with the specified subscription name.
   *
   * @param name the subscription name
   * @param consumerId the id of the consumer
   * @param count the number of messages to browse
   * @return a list of key-value pairs corresponding to the message header properties
   * @throws Exception
   */
  public List showSubscriptionMessageHeaders(String name, String consumerId, Integer count)
    throws Exception;

  /**
   * Browse all the messages for a particular subscriber.
   *
   * @param topicServerName the name of the Topic server
   * @param subscriberName the name that will be used later on to access this subscriber
   * @param suspend suspend flag
   * @param count number of messages
   * @return a list of the first messages in textual form
   */
  public String browseSubscription(String topicServerName, String subscriberName,
                                   Boolean suspend, Integer count) throws Exception;

  /**
   * Return a summary of all the subscribers.
   *
   * @return a list of summarized key-value pairs about all the subscribers
   * @throws Exception
   */
  public List showSubscriptionSummaries(String topicServerName, Boolean suspend)
    throws Exception;

  /**
   * Single-subscriber counterpart of showSubscriptionSummaries, returning one key-value summary as
   * a Map.
   */
  public Map showSubscriptionSummary(String topicServerName, String subscriberName, Boolean suspend) throws Exception;

}
