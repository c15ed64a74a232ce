package com.dorbevel.server.jms.filter;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 *  the fields of a JMS message as seen by a message selector: the header
 *  fields JMSDeliveryMode, JMSPriority, JMSMessageID, JMSTimestamp,
 *  JMSCorrelationID and JMSType, and the message properties
 *
 */

public
final class MercuryMessage
    implements MessageFormat
{
    public              MercuryMessage          (final String name)
    {
        m_name = name;
    }

    public String       toString                ()
    {
        return "MercuryMessage[" + m_name + "]";
    }

    public Object       getField                (final Object event,
                                                 final String name)
        throws QueryTypeException
    {
        if (!(event instanceof Message))
            throw new QueryTypeException ("not a message: " + event);

        final Message msg = (Message) event;

        try
        {
            if (name.equals ("JMSDeliveryMode"))
                return (msg.getJMSDeliveryMode () == DeliveryMode.PERSISTENT)
                    ? "PERSISTENT" : "NON_PERSISTENT";
            if (name.equals ("JMSPriority"))
                return new Integer (msg.getJMSPriority ());
            if (name.equals ("JMSMessageID"))
                return msg.getJMSMessageID ();
            if (name.equals ("JMSTimestamp"))
                return new Long (msg.getJMSTimestamp ());
            if (name.equals ("JMSCorrelationID"))
                return msg.getJMSCorrelationID ();
            if (name.equals ("JMSType"))
                return msg.getJMSType ();

            // Any other identifier names a property; a missing one is NULL.
            return msg.propertyExists (name) ? msg.getObjectProperty (name) : null;
        }
        catch (JMSException ex)
        {
            throw new QueryTypeException (name + ": " + ex);
        }
    }

    private final String        m_name;
} // MercuryMessage
