package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.BeanPool;
import com.dorbevel.server.ejb.MessageDrivenBeanPool;
import com.dorbevel.server.ejb.MessageDrivenHome;

import java.util.ArrayList;
import java.util.List;

import oracle.oc4j.configuration.J2EEContextDescriptor;

/**
 * A message-driven bean: its message-driven element of the ejb-jar descriptor (messaging type,
 * destination, selector, acknowledge mode, activation config) and its message-driven-deployment
 * element of the server descriptor (where the destination and connection factory are, or the
 * resource adapter that delivers the messages, and how messages are consumed).
 */
public class MessageDrivenBeanDescriptor extends BeanDescriptor implements J2EEContextDescriptor {

    /**
     * The messaging type when none is declared.
     */
    public static final String DEFAULT_MESSAGING_TYPE = "javax.jms.MessageListener";

    /**
     * Acknowledge mode codes, as in javax.jms.Session.
     */
    public static final int AUTO_ACKNOWLEDGE = 1;
    public static final int DUPS_OK_ACKNOWLEDGE = 3;

    private String messagingType;
    private Class messageListener;
    private String messageSelector;
    private int acknowledgeMode = AUTO_ACKNOWLEDGE;
    private String destinationType;
    private String destinationLink;
    private boolean durable;
    private List activationConfigs = new ArrayList();
    private List oracleActivationConfigs = new ArrayList();

    private String destinationLocation;
    private String connectionFactoryLocation;
    private String subscriptionName;
    private String resUser;
    private String resPassword;
    private String resourceAdapter;
    private int listenerThreads = 1;
    private int dequeueRetryCount = 0;
    private int dequeueRetryInterval = 60;
    private int transactionTimeout = 86400;
    private int maxDeliveryCount = 5;
    private boolean enabled = true;

    private String wrapperClassName;
    private String endpointWrapperName;
    private Class endpointWrapper;

    public MessageDrivenBeanDescriptor(EJBPackage ejbPackage) {
        super(ejbPackage);
        setBeanType(3);
    }

    public MessageDrivenBeanDescriptor(EJBPackage ejbPackage, String name) {
        this(ejbPackage);
        setName(name);
    }

    /**
     * Reads a message-driven element of ejb-jar.xml.
     */
    public MessageDrivenBeanDescriptor(EJBPackage ejbPackage, org.w3c.dom.Node node) throws InstantiationException {
        this(ejbPackage);
        MessageDrivenBeanDescriptorXMLFactory.getInstance().parseEJBJarXML(this, node);
    }

    /**
     * Reads the message-driven-deployment element of orion-ejb-jar.xml.
     */
    public void parseOrionXML(org.w3c.dom.Node node) throws InstantiationException {
        MessageDrivenBeanDescriptorXMLFactory.getInstance().parseOracleEJBJarXML(this, node);
    }

    /**
     * Writes the message-driven element of ejb-jar.xml.
     */
    public void writeXML(java.io.PrintWriter out, String indention) throws java.io.IOException {
        MessageDrivenBeanDescriptorXMLFactory.getInstance().writeEJBJarXML(this, out, indention);
    }

    /**
     * Writes the message-driven-deployment element of orion-ejb-jar.xml.
     */
    public void writeOrionXML(java.io.PrintWriter out, String indention) throws java.io.IOException {
        MessageDrivenBeanDescriptorXMLFactory.getInstance().writeOracleEJBJarXML(this, out, indention);
    }

    public boolean isMessageDriven() {
        return true;
    }

    /**
     * The message listener interface the bean implements; javax.jms.MessageListener unless
     * declared.
     */
    public String getMessagingType() {
        return messagingType == null ? DEFAULT_MESSAGING_TYPE : messagingType;
    }

    public void setMessagingType(String messagingType) {
        this.messagingType = messagingType;
        this.messageListener = null;
    }

    /**
     * The messaging type as a class, loaded by the module's class loader.
     */
    public Class getMessageListener() {
        if (messageListener == null) {
            try {
                messageListener = Class.forName(getMessagingType(), false, getEJBPackage().getEJBClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Message listener type " + getMessagingType()
                                                + " of bean " + getName() + " not found");
            }
        }
        return messageListener;
    }

    public String getMessageSelector() {
        return messageSelector;
    }

    public void setMessageSelector(String messageSelector) {
        this.messageSelector = messageSelector;
    }

    public int getAcknowledgeMode() {
        return acknowledgeMode;
    }

    public void setAcknowledgeMode(int acknowledgeMode) {
        this.acknowledgeMode = acknowledgeMode;
    }

    /**
     * javax.jms.Queue or javax.jms.Topic, or null when not declared.
     */
    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getDestinationLink() {
        return destinationLink;
    }

    public void setDestinationLink(String destinationLink) {
        this.destinationLink = destinationLink;
    }

    /**
     * Whether a topic subscription outlives the bean's connection.
     */
    public boolean isDurable() {
        return durable;
    }

    public void setDurable(boolean durable) {
        this.durable = durable;
    }

    /**
     * The activation-config properties of the ejb-jar descriptor.
     */
    public List getActivationConfigs() {
        return activationConfigs;
    }

    public void addActivationConfigProperty(ActivationConfig config) {
        activationConfigs.add(config);
    }

    /**
     * The activation properties given to the resource adapter: those of the ejb-jar descriptor,
     * overridden by the config-property elements of the server descriptor.
     */
    public List getOracleActivationConfigs() {
        return oracleActivationConfigs;
    }

    public void addOracleActivationConfig(ActivationConfig config) {
        oracleActivationConfigs.add(config);
    }

    /**
     * The activation property of the same name as config, or null.
     */
    public ActivationConfig findOracleActivationConfig(ActivationConfig config) {
        for (int i = 0; i < oracleActivationConfigs.size(); i++) {
            ActivationConfig existing = (ActivationConfig) oracleActivationConfigs.get(i);
            if (existing.getName() != null && existing.getName().equals(config.getName()))
                return existing;
        }
        return null;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(String destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public String getConnectionFactoryLocation() {
        return connectionFactoryLocation;
    }

    public void setConnectionFactoryLocation(String connectionFactoryLocation) {
        this.connectionFactoryLocation = connectionFactoryLocation;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    /**
     * The user the connection to the message provider is opened as, or null.
     */
    public String getResUser() {
        return resUser;
    }

    public void setResUser(String resUser) {
        this.resUser = resUser;
    }

    public String getResPassword() {
        return resPassword;
    }

    public void setResPassword(String resPassword) {
        this.resPassword = resPassword;
    }

    /**
     * The resource adapter that delivers the messages, or null for the JMS path.
     */
    public String getResourceAdapter() {
        return resourceAdapter;
    }

    public void setResourceAdapter(String resourceAdapter) {
        this.resourceAdapter = resourceAdapter;
    }

    public int getListenerThreads() {
        return listenerThreads;
    }

    public void setListenerThreads(int listenerThreads) {
        this.listenerThreads = listenerThreads;
    }

    public int getDequeueRetryCount() {
        return dequeueRetryCount;
    }

    public void setDequeueRetryCount(int dequeueRetryCount) {
        this.dequeueRetryCount = dequeueRetryCount;
    }

    /**
     * Seconds between attempts to dequeue a message again.
     */
    public int getDequeueRetryInterval() {
        return dequeueRetryInterval;
    }

    public void setDequeueRetryInterval(int dequeueRetryInterval) {
        this.dequeueRetryInterval = dequeueRetryInterval;
    }

    /**
     * Seconds the transaction of a delivery may take.
     */
    public int getTransactionTimeout() {
        return transactionTimeout;
    }

    public void setTransactionTimeout(int transactionTimeout) {
        this.transactionTimeout = transactionTimeout;
    }

    /**
     * How often a message is delivered before it is given up.
     */
    public int getMaxDeliveryCount() {
        return maxDeliveryCount;
    }

    public void setMaxDeliveryCount(int maxDeliveryCount) {
        this.maxDeliveryCount = maxDeliveryCount;
    }

    /**
     * False when the bean is deployed but is not to receive messages.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getWrapperClassName() {
        return wrapperClassName;
    }

    public void setWrapperClassName(String wrapperClassName) {
        this.wrapperClassName = wrapperClassName;
    }

    /**
     * The generated message endpoint class of the resource adapter path, or null.
     */
    public Class getEndpointWrapper() {
        return endpointWrapper;
    }

    public void setEndpointWrapper(Class endpointWrapper) {
        this.endpointWrapper = endpointWrapper;
    }

    public void setEndpointWrapperName(String endpointWrapperName) {
        this.endpointWrapperName = endpointWrapperName;
    }

    /**
     * The pool of message-driven bean instances that serves the given MessageDrivenHome.
     */
    protected BeanPool createBeanPool(Object home) {
        return new MessageDrivenBeanPool(this, (MessageDrivenHome) home);
    }
}
