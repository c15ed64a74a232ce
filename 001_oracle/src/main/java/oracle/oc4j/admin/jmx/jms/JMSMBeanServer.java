/*
 * Runs as a thread that serves MBean server calls sent over JMS. For a JMSiASDomain it reads
 * requests from a durable topic subscription and replies through a separate queue session; for a
 * JMSOc4jDomain it reads from a queue, taking only messages addressed to its OC4J id, and replies
 * through that same session. Each request is an ObjectMessage holding an
 * MBeanServerConnectionCaller, rebuilt as an MBeanServerConnectionCallerServer, run locally, and
 * its result sent as an ObjectMessage to the request's reply-to queue. The receive loop runs until
 * an exception escapes it; the finally block then closes the JMS objects for that domain type.
 */
package oracle.oc4j.admin.jmx.jms;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.oc4j.admin.jmx.shared.Domain;
import oracle.oc4j.admin.jmx.shared.JMSOc4jDomain;
import oracle.oc4j.admin.jmx.shared.JMSiASDomain;
import oracle.oc4j.admin.jmx.shared.MBeanServerConnectionCaller;

public class JMSMBeanServer extends Thread
{
  /**
   * Its concrete type picks the branch in run, and its principal and credential open every JMS
   * connection.
   */
  private Domain domain_ = null;

  private Logger jmsLogger = null;

  public JMSMBeanServer(Domain domain)
  {
    this.jmsLogger = Logger.getLogger("oracle.j2ee.jmx.remote.jms");

    this.domain_ = domain;
  }

  public void run() {
    if (this.jmsLogger.isLoggable(Level.FINE)) {
      this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> JMS MBean Server, run method. BEGIN");
    }

    // Declared outside the try so the finally block can close whatever was opened before a
    // failure; each stays null until its create call succeeds.
    TopicSubscriber iasTopicSubscriber = null;
    TopicSession iasTopicSession = null;
    TopicConnection iasTopicConnection = null;
    QueueSession iasQueueSession = null;
    QueueConnection iasQueueConnection = null;
    QueueSession oc4jQueueSession = null;
    QueueConnection oc4jQueueConnection = null;
    QueueReceiver oc4jQueueReceiver = null;
    try
    {
      if (this.domain_ instanceof JMSiASDomain)
      {
        Context ctx = new InitialContext();

        XATopicConnectionFactory topicCF = (XATopicConnectionFactory)ctx.lookup(((JMSiASDomain)this.domain_).getTopicConnectionFactory());

        Topic iasTopic = (Topic)ctx.lookup(((JMSiASDomain)this.domain_).getIASDomainTopic());

        iasTopicConnection = topicCF.createTopicConnection(this.domain_.getPrincipal(), this.domain_.getCredential());

        // Non-transacted session with acknowledge mode 1, which JMS defines as AUTO_ACKNOWLEDGE,
        // so each message is acknowledged once receive returns it.
        iasTopicSession = iasTopicConnection.createTopicSession(false, 1);

        // A durable subscription named "iasTopic" keeps topic messages published while this
        // subscriber is not connected.
        iasTopicSubscriber = iasTopicSession.createDurableSubscriber(iasTopic, "iasTopic");

        if ((iasTopicSubscriber != null) && (this.jmsLogger.isLoggable(Level.FINE)))
        {
          this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Subscribed to topic=" + iasTopicSubscriber.getTopic().getTopicName());
        }

        XAQueueConnectionFactory queueCF = (XAQueueConnectionFactory)ctx.lookup(((JMSiASDomain)this.domain_).getQueueConnectionFactory());

        iasQueueConnection = queueCF.createQueueConnection(this.domain_.getPrincipal(), this.domain_.getCredential());

        iasQueueSession = iasQueueConnection.createQueueSession(false, 1);
        // The naming context is needed only for the lookups above and is closed before the
        // connections start.
        ctx.close();

        // JMS delivers nothing to a receiver until its connection is started, so both starts must
        // come before the loop; the queue connection serves only replies.
        iasTopicConnection.start();
        iasQueueConnection.start();
        // The loop has no exit of its own: it ends only when receive throws, which bypasses the
        // per-message catch and reaches the outer catch and finally block.
        while (true)
        {
          // When the wait time passes with no message, receive returns null and the loop waits
          // again; messages that are not ObjectMessage are dropped without a reply.
          Message msg = iasTopicSubscriber.receive(((JMSiASDomain)this.domain_).getMaxMsgWaitTime());
          Object mbeanServerMethodResult;
          if ((msg != null) && ((msg instanceof ObjectMessage)))
          {
            if (this.jmsLogger.isLoggable(Level.FINE))
            {
              this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Received msg id=" + msg.getJMSMessageID());
            }

            // Any failure handling one request, such as a payload that is not an
            // MBeanServerConnectionCaller or a result that is not Serializable, is logged as a
            // warning and the loop moves on.
            try {
            MBeanServerConnectionCaller mbeanServerCaller = (MBeanServerConnectionCaller)((ObjectMessage)msg).getObject();

            MBeanServerConnectionCallerServer mbeanServerMethod = new MBeanServerConnectionCallerServer(mbeanServerCaller.getDomain(), mbeanServerCaller.getMethodName(), mbeanServerCaller.getSignature(), mbeanServerCaller.getArguments(), mbeanServerCaller.getUseLocalVersion(), this.jmsLogger);

            // The request supplies domain, method name, signature, arguments and the local-version
            // flag; localExecute runs the call and returns the value sent back.
            mbeanServerMethodResult = mbeanServerMethod.localExecute();

            Queue replyToQueue = (Queue)msg.getJMSReplyTo();
            // Without a reply-to queue the call still runs, but no response is sent.
            if (replyToQueue != null)
            {
              if (this.jmsLogger.isLoggable(Level.FINE))
              {
                this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Sending response to queue=" + replyToQueue.getQueueName());
              }

              // A sender is created per reply and closed in finally, so none stays open even when
              // building or sending the response fails.
              QueueSender iasQueueSender = iasQueueSession.createSender(replyToQueue);
              try {
              ObjectMessage response = iasQueueSession.createObjectMessage((Serializable)mbeanServerMethodResult);
              iasQueueSender.send(response);

              if (this.jmsLogger.isLoggable(Level.FINE))
                this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Sent msg id=" + response.getJMSMessageID());
              } finally {
                iasQueueSender.close();
              }
            }
            } catch (Exception ex) {
              this.jmsLogger.log(Level.WARNING, "JMS Connector: <JMSMBeanServer> Caught Exception " + ex, ex);
            }
          }
        }
      }
      // Reached only when the domain is not a JMSiASDomain, since the loop above never completes
      // normally; a domain of neither type makes run only log BEGIN and END.
      if ((this.domain_ instanceof JMSOc4jDomain))
      {
        Context ctx = new InitialContext();

        XAQueueConnectionFactory queueCF = (XAQueueConnectionFactory)ctx.lookup(((JMSOc4jDomain)this.domain_).getQueueConnectionFactory());

        oc4jQueueConnection = queueCF.createQueueConnection(this.domain_.getPrincipal(), this.domain_.getCredential());

        Queue oc4jQueue = (Queue)ctx.lookup(((JMSOc4jDomain)this.domain_).getOc4jDomainQueue());

        oc4jQueueSession = oc4jQueueConnection.createQueueSession(false, 1);

        // Selector limiting delivery to messages whose OC4JID property equals this instance's id
        // as a decimal string; for id 5 it reads OC4JID='5'.
        String selector = "OC4JID='" + Integer.toString(((JMSOc4jDomain)this.domain_).getOc4jId(), 10) + "'";

        oc4jQueueReceiver = oc4jQueueSession.createReceiver(oc4jQueue, selector);

        if ((oc4jQueueReceiver != null) && (this.jmsLogger.isLoggable(Level.FINE)))
        {
          this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Listening to queue =" + oc4jQueueReceiver.getQueue().getQueueName() + ", using selector " + selector);
        }

        ctx.close();

        // One connection serves both receiving and replying, so only it needs starting.
        oc4jQueueConnection.start();
        while (true)
        {
          Message msg = oc4jQueueReceiver.receive(((JMSOc4jDomain)this.domain_).getMaxMsgWaitTime());

          if ((msg != null) && ((msg instanceof ObjectMessage)))
          {
            if (this.jmsLogger.isLoggable(Level.FINE))
            {
              this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Received msg id=" + msg.getJMSMessageID());
            }

            try {
            MBeanServerConnectionCaller mbeanServerCaller = (MBeanServerConnectionCaller)((ObjectMessage)msg).getObject();

            MBeanServerConnectionCallerServer mbeanServerMethod = new MBeanServerConnectionCallerServer(mbeanServerCaller.getDomain(), mbeanServerCaller.getMethodName(), mbeanServerCaller.getSignature(), mbeanServerCaller.getArguments(), mbeanServerCaller.getUseLocalVersion(), this.jmsLogger);

            Object mbeanServerMethodResult = mbeanServerMethod.localExecute();

            // Same reply handling as the topic branch: no reply-to queue means no response, and
            // the per-reply sender is always closed.
            Queue replyToQueue = (Queue)msg.getJMSReplyTo();
            if (replyToQueue != null)
            {
              if (this.jmsLogger.isLoggable(Level.FINE))
              {
                this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Sending response to queue=" + replyToQueue.getQueueName());
              }

              QueueSender oc4jQueueSender = oc4jQueueSession.createSender(replyToQueue);
              try {
              ObjectMessage response = oc4jQueueSession.createObjectMessage((Serializable)mbeanServerMethodResult);
              oc4jQueueSender.send(response);

              if (this.jmsLogger.isLoggable(Level.FINE))
                this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> Sent msg id=" + response.getJMSMessageID());
              } finally {
                oc4jQueueSender.close();
              }
            }
            } catch (Exception ex) {
              this.jmsLogger.log(Level.WARNING, "JMS Connector: <JMSMBeanServer> Caught Exception " + ex, ex);
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      this.jmsLogger.log(Level.WARNING, "JMS Connector: <JMSMBeanServer> Caught Exception " + ex, ex);
    }
    finally
    {
      // Objects close consumer first, then session, then connection, for the branch the domain
      // selected; all closes share one try, so an exception from one skips those after it and is
      // logged.
      try
      {
        if ((this.domain_ instanceof JMSiASDomain)) {
          if (iasTopicSubscriber != null) iasTopicSubscriber.close();
          if (iasTopicSession != null) iasTopicSession.close();
          if (iasTopicConnection != null) iasTopicConnection.close();
          if (iasQueueSession != null) iasQueueSession.close();
          if (iasQueueConnection != null) iasQueueConnection.close();
        }
        else if ((this.domain_ instanceof JMSOc4jDomain)) {
          if (oc4jQueueReceiver != null) oc4jQueueReceiver.close();
          if (oc4jQueueSession != null) oc4jQueueSession.close();
          if (oc4jQueueConnection != null) oc4jQueueConnection.close();
        }
      }
      catch (Exception ex)
      {
        this.jmsLogger.log(Level.WARNING, "JMS Connector: <JMSMBeanServer> Caught Exception " + ex, ex);
      }

      // END is logged however the thread finishes, including after a setup failure.
      if (this.jmsLogger.isLoggable(Level.FINE))
        this.jmsLogger.log(Level.FINE, "JMS Connector: <JMSMBeanServer> JMS MBean Server, run method. END");
    }
  }
}
