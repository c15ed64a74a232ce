package com.dorbevel.server.jms.deployment;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Deployment settings for one JMS topic connection factory; written back as a
 * topic-connection-factory element.
 */
public class TopicConnectionFactoryConfig
    extends ConnectionFactoryConfig
{
    public TopicConnectionFactoryConfig (final Node    parent,
                                         final boolean xa)
        throws InstantiationException
    {
        super (parent, xa);
    }

    public TopicConnectionFactoryConfig (final Map     info)
        throws InstantiationException
    {
        super (info);
    }
} // TopicConnectionFactoryConfig
