package com.dorbevel.server.jms.deployment;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Deployment settings for one JMS queue connection factory; written back as a
 * queue-connection-factory element.
 */
public class QueueConnectionFactoryConfig
    extends ConnectionFactoryConfig
{
    public QueueConnectionFactoryConfig (final Node    parent,
                                         final boolean xa)
        throws InstantiationException
    {
        super (parent, xa);
    }

    public QueueConnectionFactoryConfig (final Map     info)
        throws InstantiationException
    {
        super (info);
    }
} // QueueConnectionFactoryConfig
