package oracle.oc4j.admin.jmx.shared;

import java.util.Locale;

/**
 * The domain of one OC4J instance: requests come on a queue shared by the instances, selected by
 * the instance id (message property OC4JID).
 */
public class JMSOc4jDomain extends Domain {

    private String queueConnectionFactory_ = null;
    private String oc4jDomainQueue_ = null;
    private int oc4jId_ = 0;
    private long maxMsgWaitTime_ = 0L;
    private String domainMBeanServerFactory_ = null;

    /**
     * @param queueConnectionFactory JNDI name of the XA queue connection factory
     * @param oc4jDomainQueue JNDI name of the request queue
     * @param oc4jId id of the instance the requests are for
     * @param maxMsgWaitTime how long a receive waits for a message, in milliseconds
     * @param domainMBeanServerFactory class whose static getMBeanServer() serves the domain
     */
    public JMSOc4jDomain(String domainName, String application, boolean accessRestricted,
                        String principal, String credential, Locale locale,
                         String queueConnectionFactory, String oc4jDomainQueue, int oc4jId,
                         long maxMsgWaitTime, String domainMBeanServerFactory) {
        super(domainName, application, accessRestricted, principal, credential, locale);
        queueConnectionFactory_ = queueConnectionFactory;
        oc4jDomainQueue_ = oc4jDomainQueue;
        oc4jId_ = oc4jId;
        maxMsgWaitTime_ = maxMsgWaitTime;
        domainMBeanServerFactory_ = domainMBeanServerFactory;
    }

    public String getQueueConnectionFactory() {
        return queueConnectionFactory_;
    }

    public String getOc4jDomainQueue() {
        return oc4jDomainQueue_;
    }

    public int getOc4jId() {
        return oc4jId_;
    }

    public long getMaxMsgWaitTime() {
        return maxMsgWaitTime_;
    }

    public String getDomainMBeanServerFactory() {
        return domainMBeanServerFactory_;
    }

}
