package oracle.oc4j.admin.jmx.shared;

import java.util.Locale;

/**
 * A domain spanning the instances of an Oracle AS farm: requests are published on a topic all
 * instances listen to, answers come back on the client's reply queue.
 */
public class JMSiASDomain extends Domain {

    private String topicConnectionFactory_ = null;
    private String iasDomainTopic_ = null;
    private String queueConnectionFactory_ = null;
    private long maxMsgWaitTime_ = 0L;
    private String domainMBeanServerFactory_ = null;

    /**
     * @param topicConnectionFactory JNDI name of the XA topic connection factory
     * @param iasDomainTopic JNDI name of the domain's request topic
     * @param queueConnectionFactory JNDI name of the XA queue connection factory of the replies
     * @param maxMsgWaitTime how long a receive waits for a message, in milliseconds
     * @param domainMBeanServerFactory class whose static getMBeanServer() serves the domain
     */
    public JMSiASDomain(String domainName, String application, boolean accessRestricted,
                        String principal, String credential, Locale locale,
                        String topicConnectionFactory, String iasDomainTopic,
                        String queueConnectionFactory, long maxMsgWaitTime,
                        String domainMBeanServerFactory) {
        super(domainName, application, accessRestricted, principal, credential, locale);
        topicConnectionFactory_ = topicConnectionFactory;
        iasDomainTopic_ = iasDomainTopic;
        queueConnectionFactory_ = queueConnectionFactory;
        maxMsgWaitTime_ = maxMsgWaitTime;
        domainMBeanServerFactory_ = domainMBeanServerFactory;
    }

    public String getTopicConnectionFactory() {
        return topicConnectionFactory_;
    }

    public String getIASDomainTopic() {
        return iasDomainTopic_;
    }

    public String getQueueConnectionFactory() {
        return queueConnectionFactory_;
    }

    public long getMaxMsgWaitTime() {
        return maxMsgWaitTime_;
    }

    public String getDomainMBeanServerFactory() {
        return domainMBeanServerFactory_;
    }

}
