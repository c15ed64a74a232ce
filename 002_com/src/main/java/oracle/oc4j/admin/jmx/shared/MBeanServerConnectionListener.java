/*
 * Forwards notifications from the local MBeanServer to a remote client. For each notification,
 * handleNotification opens a JNDI context and looks up the queue connection factory that
 * getQueueConnectionFactory() reads from the domain. It then sends one message to the client's
 * reply queue over a connection made for that notification alone. The message body tags the
 * notification with the listener id, so a receiver can tell which remote listener it is for.
 * Failures inside the send are logged at WARNING and not rethrown, and the connection and context
 * are closed in a finally block.
 */
package oracle.oc4j.admin.jmx.shared;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * The local stand-in of a remote client's notification listener: each notification it receives is
 * sent to the client's reply queue as an ObjectMessage holding { RemoteListenerId, Notification }.
 */
public class MBeanServerConnectionListener implements NotificationListener {

    private RemoteListenerId listenerId_ = null;
    private Queue replyToQueue_ = null;
    private Domain domain_ = null;
    private Logger jmsLogger_ = null;

    public MBeanServerConnectionListener(RemoteListenerId listenerId, Queue replyToQueue, Domain domain,
                                         Logger jmsLogger) {
        listenerId_ = listenerId;
        replyToQueue_ = replyToQueue;
        domain_ = domain;
        // A null logger falls back to the JMS connector's named logger, so handleNotification can
        // log without null tests.
        jmsLogger_ = (jmsLogger == null) ? Logger.getLogger("oracle.j2ee.jmx.remote.jms") : jmsLogger;
    }

    public void handleNotification(Notification notification, Object handback) {
        // Without a reply queue there is nowhere to send, so the notification is dropped quietly.
        if (replyToQueue_ == null) {
            return;
        }
        QueueConnection connection = null;
        InitialContext context = null;
        try {
            // A new context and connection are made for every notification; both are closed in the
            // finally block below.
            context = new InitialContext();
            QueueConnectionFactory factory =
                (QueueConnectionFactory) context.lookup(getQueueConnectionFactory());
            connection = factory.createQueueConnection();
            // The session is non-transacted with AUTO_ACKNOWLEDGE, so the send takes effect at
            // once without a commit.
            QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            QueueSender sender = session.createSender(replyToQueue_);
            // The two-element array holds the listener id first and the notification second; a
            // receiver must unpack it in that order.
            ObjectMessage message =
                session.createObjectMessage(new Serializable[] { listenerId_, notification });
            sender.send(message);
            if (jmsLogger_.isLoggable(Level.FINE)) {
                jmsLogger_.log(Level.FINE, "JMS Connector: <MBeanServerConnectionListener> Sent notification "
                               + notification.getType() + " to listener " + listenerId_);
            }
        } catch (Exception e) {
            // This also catches the IllegalStateException that getQueueConnectionFactory throws
            // for a domain of neither JMS type, including a null domain.
            jmsLogger_.log(Level.WARNING, "JMS Connector: <MBeanServerConnectionListener> Caught Exception " + e, e);
        } finally {
            // Closing the connection also closes the session and sender made from it, per JMS; a
            // failed close is ignored.
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    // Nothing more can be done for this notification.
                }
            }
            if (context != null) {
                try {
                    context.close();
                } catch (Exception e) {
                    // Nothing more can be done for this notification.
                }
            }
        }
    }

    /**
     * Only JMSiASDomain and JMSOc4jDomain carry a queue connection factory name;
     * handleNotification looks up the returned JNDI name.
     */
    private String getQueueConnectionFactory() {
        if (domain_ instanceof JMSiASDomain) {
            return ((JMSiASDomain) domain_).getQueueConnectionFactory();
        }
        if (domain_ instanceof JMSOc4jDomain) {
            return ((JMSOc4jDomain) domain_).getQueueConnectionFactory();
        }
        throw new IllegalStateException("No queue connection factory for domain " + domain_);
    }

}
