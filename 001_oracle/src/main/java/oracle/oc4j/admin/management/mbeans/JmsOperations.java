/*
 * Exposes administration operations on JMS subscriptions as a JMX model MBean. The callback
 * constructor records the callback, fixes the base object name and then calls init, which
 * registers seven operation descriptors with localized descriptions. Each public operation passes
 * its arguments unchanged to the callback and returns its result or lets its exception propagate,
 * so this class holds no JMS state of its own. The Locale constructor builds the same descriptors
 * but sets no callback.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JmsOperationsCallBackIf;

public class JmsOperations 
  extends 
   J2EEServerDependentObjectBase implements JmsOperationsMBean
{
  /**
   * This is the instance that serves operations, since every operation method below dereferences
   * m_callback.
   */
  public JmsOperations(JmsOperationsCallBackIf callback) 
  {
    m_callback = callback;
    // The key list follows an empty domain part, and only the name value goes through
    // ObjectNameUtil.quote; the type and server keys are fixed literals, so every instance built
    // this way gets the same base name.
    this.setBaseObjectName(":j2eeType=JmsOperationsResource,name=" + 
                           ObjectNameUtil.quote("JmsOperations") +",J2EEServer=" +
                           "standalone");

    // init runs after the name is set; it only adds descriptors and does not touch the callback.
    init();  
  }
  
  /**
   * The locale goes to the base constructor before init, so the getLocalizedMessage calls in init
   * run after it; m_callback keeps its null initializer.
   */
  public JmsOperations(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {    
    // Each descriptor's operation name and parameter type strings correspond to the public method
    // of the same name below, with wrapper class names such as java.lang.Boolean mirroring the
    // boxed parameters, so a change to one needs the same change in the other.
    this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "subscribe",
            getLocalizedMessage("jmsoperations_subscribe"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("topic"       , "java.lang.String",  getLocalizedMessage("jmsoperations_topic")),
              new MBeanParameterInfo("subscription", "java.lang.String",  getLocalizedMessage("jmsoperations_subscription")),
              new MBeanParameterInfo("selector"    , "java.lang.String",  getLocalizedMessage("jmsoperations_selector")),
              new MBeanParameterInfo("clientID"    , "java.lang.String",  getLocalizedMessage("jmsoperations_clientID")),
              new MBeanParameterInfo("noLocal"     , "java.lang.Boolean", getLocalizedMessage("jmsoperations_noLocal"))
            },
            "void",
            MBeanOperationInfo.ACTION
        )
      );
    

    this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "unsubscribe",
            this.getLocalizedMessage("jmsoperations_unsubscribe"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("subscription" , "java.lang.String", this.getLocalizedMessage("jmsoperations_subscription")),
              new MBeanParameterInfo("clientID"     , "java.lang.String", this.getLocalizedMessage("jmsoperations_clientID"))
            },
            "void",
            MBeanOperationInfo.ACTION
          )
      );

      // The java.lang.Integer return type mirrors drainSubscription's boxed result; the trailing
      // comma after the last parameter is legal in a Java array initializer and adds no element.
      this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "drainSubscription",
            this.getLocalizedMessage("jmsoperations_drainSubscription"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("subscription" , "java.lang.String" , this.getLocalizedMessage("jmsoperations_subscription")),
              new MBeanParameterInfo("clientID"     , "java.lang.String" , this.getLocalizedMessage("jmsoperations_clientID")),
              new MBeanParameterInfo("transacted"   , "java.lang.Boolean", this.getLocalizedMessage("jmsoperations_transacted")),
              new MBeanParameterInfo("count"        , "java.lang.Integer", this.getLocalizedMessage("jmsoperations_drainCount")),
            },
            "java.lang.Integer",
            MBeanOperationInfo.ACTION
          )
      );

      // Marked INFO as a query, unlike the ACTION entries; its count reuses the
      // jmsoperations_browseCount text that browseSubscription also uses.
      this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "showSubscriptionMessageHeaders",
            this.getLocalizedMessage("jmsoperations_getSubscriptionMessageHeaders"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("subscription" , "java.lang.String" , this.getLocalizedMessage("jmsoperations_subscription")),
              new MBeanParameterInfo("clientID"     , "java.lang.String" , this.getLocalizedMessage("jmsoperations_clientID")),
              new MBeanParameterInfo("count"        , "java.lang.Integer", this.getLocalizedMessage("jmsoperations_browseCount")),
            },
            "java.util.List",
            MBeanOperationInfo.INFO
          )
      );

      this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "browseSubscription",
            this.getLocalizedMessage("jmsoperations_browseSubscription"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("subscription" , "java.lang.String" , this.getLocalizedMessage("jmsoperations_subscription")),
              new MBeanParameterInfo("clientID"     , "java.lang.String" , this.getLocalizedMessage("jmsoperations_clientID")),
              new MBeanParameterInfo("excludeBody"  , "java.lang.Boolean", this.getLocalizedMessage("jmsoperations_excludeBody")),
              new MBeanParameterInfo("count"        , "java.lang.Integer", this.getLocalizedMessage("jmsoperations_browseCount")),
            },
            "java.lang.String",
            MBeanOperationInfo.ACTION
          )
      );


      // Only this operation takes a topic name instead of a subscription and client ID pair, and
      // it returns a List, while showSubscriptionSummary for one subscription returns a Map.
      this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "showSubscriptionSummaries",
            this.getLocalizedMessage("jmsoperations_showSubscriptionSummaries"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("topicName"   , "java.lang.String" , this.getLocalizedMessage("jmsoperations_topicName")),
              new MBeanParameterInfo("includeState", "java.lang.Boolean", this.getLocalizedMessage("jmsoperations_includeState")),
            },
            "java.util.List",
            MBeanOperationInfo.INFO
          )
      );
      
      this.addModelMBeanOperationInfo
      (  new ModelMBeanOperationInfo
         (  "showSubscriptionSummary",
            this.getLocalizedMessage("jmsoperations_showSubscriptionSummary"),
            new MBeanParameterInfo[]
            {
              new MBeanParameterInfo("subscription", "java.lang.String" , this.getLocalizedMessage("jmsoperations_subscription")),
              new MBeanParameterInfo("clientID"    , "java.lang.String" , this.getLocalizedMessage("jmsoperations_clientID")),
              new MBeanParameterInfo("includeState", "java.lang.Boolean", this.getLocalizedMessage("jmsoperations_includeState")),
            },
            "java.util.Map",
            MBeanOperationInfo.INFO
          )
      );

  }

  /**
   * All five arguments go to the callback in the same order; a null noLocal is passed on as is.
   */
  public void subscribe
   (String topic , String subscription , String selector, String clientID , Boolean noLocal)
  throws Exception
  {
    m_callback.subscribe(topic, subscription, selector, clientID, noLocal);
  }
  
  public void unsubscribe
    (String subscription , String clientID)
    throws Exception
  {
    m_callback.unsubscribe(subscription, clientID);
  }

  /**
   * The callback's List is returned directly, without copying.
   */
  public List showSubscriptionMessageHeaders
   (String subscription, String clientID, Integer count)
  throws Exception
  {
    return m_callback.showSubscriptionMessageHeaders(subscription, clientID, count);
  }

  /**
   * Returns whatever Integer the callback reports, with no check here.
   */
  public Integer drainSubscription
    (String subscription, String clientID, Boolean transacted , Integer count)
  throws Exception
  {
    return m_callback.drainSubscription(subscription, clientID, transacted, count);
  }

  public String browseSubscription
    (String subscription, String clientID, Boolean excludeBody, Integer count)
  throws Exception
  {
    return m_callback.browseSubscription(subscription, clientID, excludeBody, count);
  }
  
  public List showSubscriptionSummaries
   (String topicName , Boolean includeState )
  throws Exception
  {
    return m_callback.showSubscriptionSummaries(topicName, includeState);
  }

  public Map showSubscriptionSummary
   (String subscription, String clientID , Boolean includeState)
  throws Exception
  {
    return m_callback.showSubscriptionSummary(subscription, clientID, includeState);
  }


  /**
   * The null initializer runs before any constructor body, so it does not undo the assignment made
   * in the callback constructor.
   */
  private JmsOperationsCallBackIf m_callback = null;
}
