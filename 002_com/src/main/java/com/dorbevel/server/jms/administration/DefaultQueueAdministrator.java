/*
 * Looks up the server's default queue connection factory and the named queue in the default
 * application's JNDI context, then browses the queue on a new connection, so the messages stay in
 * the queue. The result is an int count followed by each message in its own encoding. JMS, naming
 * and I/O failures each become an OrionRemoteException naming the queue, and the connection is
 * closed on every path once opened.
 */
package com.dorbevel.server.jms.administration;

import com.dorbevel.server.jms.DorbevelMessage;
import com.dorbevel.server.jms.JMSServer;
import com.dorbevel.server.rmi.OrionRemoteException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Server-side administrator of one queue of the JMS server, named by its JNDI location. The
 * messages are read with a queue browser, so they stay in the queue.
 */
public class DefaultQueueAdministrator implements QueueAdministrator {
    private JMSServer server;
    /**
     * The JNDI location of the queue, looked up again on each call to getMessageData.
     */
    private String name;

    public DefaultQueueAdministrator(JMSServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public byte[] getMessageData() throws RemoteException {
        try {
            Context context = server.getApplicationServer().getDefaultApplication().getContext();
            QueueConnectionFactory factory = (QueueConnectionFactory)
                context.lookup(server.getDefaultQueueConnectionFactoryLocation(false));
            Queue queue = (Queue) context.lookup(name);

            QueueConnection connection = factory.createQueueConnection();
            try {
                // The session is not transacted; a browser only reads messages, so the acknowledge
                // mode removes nothing.
                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                QueueBrowser browser = session.createBrowser(queue);
                // Every message is collected first because the count must be written before any
                // message data.
                List messages = new ArrayList();
                for (Enumeration e = browser.getEnumeration(); e.hasMoreElements();) {
                    messages.add(e.nextElement());
                }
                browser.close();

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // For an empty queue the result is just this int, zero.
                out.writeInt(messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    // writes the type byte of the message, then its data
                    ((DorbevelMessage) messages.get(i)).writeTo(out);
                }
                out.flush();
                return bytes.toByteArray();
            } finally {
                // Closing the connection also closes its session.
                connection.close();
            }
        } catch (JMSException e) {
            throw new OrionRemoteException("Unable to browse queue " + name + ": " + e.getMessage(), e);
        } catch (NamingException e) {
            throw new OrionRemoteException("Unable to find queue " + name + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new OrionRemoteException("Unable to write the messages of queue " + name + ": " + e.getMessage(), e);
        }
    }
}
