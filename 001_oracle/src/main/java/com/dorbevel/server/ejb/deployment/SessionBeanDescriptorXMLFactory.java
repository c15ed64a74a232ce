/*
 * Session bean descriptors are filled from two sources and written back to both. The parse hooks,
 * parseEJBJarXMLNode for child elements of <session> and parseOracleEJBJarXMLAttribute for
 * attributes of <session-deployment>, return true when they consume an input and otherwise pass it
 * to the superclass, which presumably makes the calls. The write methods wrap the superclass
 * output in the session element, with getOracleEJBJarXMLAttributes and
 * writeBeanSpecificEJBJarXMLTags adding the session-only values. Every method casts its
 * BeanDescriptor to SessionBeanDescriptor, so callers must only pass session descriptors. Parse
 * state lives in local variables, so the one shared instance carries nothing from one bean to the
 * next.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;
import com.oracle.bricks.j2ee.ReplicationPolicy;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the session parts of ejb-jar.xml and the session-deployment parts of the Oracle
 * descriptor. A single shared instance is reached through getInstance().
 */
public class SessionBeanDescriptorXMLFactory extends ExposableBeanDescriptorXMLFactory {
    /**
     * Created eagerly when the class is initialised, so getInstance needs no locking or null
     * check.
     */
    private static SessionBeanDescriptorXMLFactory instance = new SessionBeanDescriptorXMLFactory();

    /**
     * Private, so no other instance can be made outside this class.
     */
    private SessionBeanDescriptorXMLFactory() {
        super();
    }

    public static SessionBeanDescriptorXMLFactory getInstance() {
        return instance;
    }

    /**
     * Returns true when the element is handled here; anything unrecognised goes to the superclass.
     * Timeout, init and remove methods and the interceptor-style callbacks are only considered
     * when package compatibility is 3 or higher.
     */
    protected boolean parseEJBJarXMLNode(BeanDescriptor desc, Node node)
    throws InstantiationException {

        // A descriptor of another bean kind fails here with a ClassCastException.
        SessionBeanDescriptor descriptor = (SessionBeanDescriptor) desc;
        String name = node.getNodeName();
        String value = XMLUtils.getStringValue(node);
        // Elements newer than compatibility 3 are gated on this flag. At compatibility 2, for
        // example, a timeout-method element skips the branches below and reaches the superclass.
        boolean ejb30 = (descriptor.getEJBPackage().getCompatibility() >= 3);

        // Branch order matters. callback-listener is rejected before parseCallbackMethod can see
        // it. Every other element at compatibility 3 or higher is offered to the bean interceptor
        // first, and when that returns true the empty statement marks it handled.
        if (name.equals("session-type"))
            descriptor.setBeanType(parseSessionType(value));
        else if (name.equals("transaction-type"))
            parseTransactionType(desc, value);
        else if (name.equals("service-endpoint"))
            descriptor.setServiceEndpointName(value);
        else if (ejb30 && name.equals("callback-listener"))
            throw new InstantiationException("<callback-listener> has been removed from the spec and is unsupported.  Please " +
                                             "place your callbacks on an interceptor class and use <interceptor> and <interceptor-binding> "  +
                                             "instead.");
        else if (ejb30 && descriptor.getBeanInterceptor().parseCallbackMethod(desc, name, node))
            // nothing to do
        ;
        else if (ejb30 && name.equals("timeout-method"))
        {
            // Only method-name is read. A later timeout-method element replaces the name set by an
            // earlier one.
            String methodName = XMLUtils.getSubnodeValue(node, "method-name");
            if (methodName == null)
                throw new InvalidEJBAssemblyException("Missing <method-name> from <timeout-method>");
            descriptor.setTimeoutMethodName(methodName);
        }
        else if (ejb30 && name.equals("init-method"))
            parseInitMethod(descriptor, node);
        else if (ejb30 && name.equals("remove-method"))
            parseRemoveMethod(descriptor, node);
        else return super.parseEJBJarXMLNode(descriptor, node);

        // Reached by every branch except the final delegation to the superclass.
        return true;
    }

    /**
     * Stateful gives 1 and Stateless 2, the bean types isStateful and isStateless test for.
     * Matching is case-insensitive.
     */
    private int parseSessionType(String type)
    throws InstantiationException {

        // Case-insensitive, so "STATEFUL" and "stateful" both give 1. The "22.5" passed with the
        // error is the specification section it cites.
        if (type.equalsIgnoreCase("Stateful")) return 1;
        else if (type.equalsIgnoreCase("Stateless")) return 2;
        else throw new InvalidEJBAssemblyException("Illegal session-type: "+ type +" (legal values are 'Stateful' and 'Stateless')", "22.5");
    }

    /**
     * An init-method names the bean method (bean-method) that serves a create method of the home
     * (create-method); both are given as method-name and method-params.
     */
    private void parseInitMethod(SessionBeanDescriptor descriptor, Node parent)
    throws InstantiationException {

        // Both start unset, so the check after the loop can tell whether each subtag appeared. A
        // repeated subtag overwrites the earlier one.
        MethodDescriptor beanMethod = null;
        String createMethodName = null;

        // The null check on nodes ends the loop at once if no child list is returned.
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();

            // Comments and id attributes are skipped. Any other unexpected child fails the whole
            // descriptor.
            if (XMLUtils.isCommentOrID(name))
                continue;
            // Only the method name of create-method is kept. Its parameters are parsed but then
            // dropped.
            if (name.equals("create-method"))
                createMethodName = new MethodDescriptor(node).getName();
            else if (name.equals("bean-method"))
                beanMethod = new MethodDescriptor(node);
            else
                throw new InstantiationException("Unknown init-method subtag: "+ name);
        }

        // Both halves are required, because an InitMethod links one create method to one bean
        // method.
        if (beanMethod == null || createMethodName == null)
            throw new InvalidEJBAssemblyException("init-method tag with missing create-method or bean-method subtag");
        // Added to the descriptor's list, so several init-method elements build up rather than
        // replace one another.
        descriptor.getInitMethods().add(new InitMethod(beanMethod, createMethodName));
    }

    /**
     * A remove-method names the bean method (bean-method) whose completion removes the session,
     * and whether the session is kept when the method throws an application exception.
     */
    private void parseRemoveMethod(SessionBeanDescriptor descriptor, Node parent)
    throws InstantiationException {

        MethodDescriptor beanMethod = null;
        // When retain-if-exception is absent, the session is removed even after an application
        // exception.
        boolean retainIfException = false;

        NodeList nodes = parent.getChildNodes();
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();

            if (XMLUtils.isCommentOrID(name))
                continue;
            if (name.equals("bean-method"))
                beanMethod = new MethodDescriptor(node);
            else if (name.equals("retain-if-exception"))
                retainIfException = XMLUtils.parseBoolean("retain-if-exception", XMLUtils.getStringValue(node));
            else
                throw new InstantiationException("Unknown remove-method subtag: "+ name);
        }

        if (beanMethod == null)
            throw new InvalidEJBAssemblyException("remove-method tag with missing bean-method subtag");
        // Added to the list, as with init methods, so each remove-method element adds one entry.
        descriptor.getRemoveMethods().add(new RemoveMethod(beanMethod, retainIfException));
    }

    /**
     * The session-deployment attributes: session timeouts and thresholds, the persistence file,
     * the replication trigger and the transaction timeout. Anything else goes to the superclass.
     * interceptor-type is handled here only at compatibility 3 or higher.
     */
    protected boolean parseOracleEJBJarXMLAttribute(BeanDescriptor desc, String name, String value)
    throws InstantiationException {
        SessionBeanDescriptor descriptor = (SessionBeanDescriptor) desc;

        if (name.equals("timeout"))
            descriptor.setTimeout(XMLUtils.parseInt("timeout", value));
        else if (name.equals("idletime"))
            descriptor.setIdletime(parseNeverStringOrInt("idletime", value));
        else if (name.equals("memory-threshold"))
            descriptor.setMemoryThreshold(XMLUtils.parseInt("memory-threshold", value));
        else if (name.equals("max-instances-threshold"))
            descriptor.setMaxInstancesThreshold(XMLUtils.parseInt("max-instances-threshold", value));
        else if (name.equals("resource-check-interval"))
            descriptor.setResourceCheckInterval(parseNeverStringOrInt("resource-check-interval", value));
        else if (name.equals("passivate-count"))
            descriptor.setPassivateCount(XMLUtils.parseInt("passivate-count", value));
        else if (name.equals("persistence-filename"))
            descriptor.setPersistenceFilename(value);
        else if (name.equals("replication"))
        {
            // When no policy exists yet, one is created with this trigger and the
            // modified-attributes scope. When a policy already exists, only its trigger changes
            // and its scope is kept.
            ReplicationPolicy policy = descriptor.getReplicationPolicy();
            if (policy == null)
                descriptor.setReplicationPolicy(new ReplicationPolicy(ReplicationPolicy.convertReplicationTrigger(value),
                                                                      ReplicationPolicy.SCOPE_MODIFIED_ATTRIBUTES));
            else
                policy.setReplicationTrigger(ReplicationPolicy.convertReplicationTrigger(value));
        }
        else if (name.equals("transaction-timeout"))
            descriptor.setTransactionTimeout(XMLUtils.parseInt("transaction-timeout", value));
        else if (descriptor.getEJBPackage().getCompatibility() < 3 || !name.equals("interceptor-type"))
            return super.parseOracleEJBJarXMLAttribute(descriptor, name, value);
        else descriptor.setInterceptorType(value);
        // Reached only by the branches this method handles itself.
        return true;
    }

    /**
     * Order of output: the opening tag with its attributes, then the superclass content, then the
     * closing tag.
     */
    public void writeOracleEJBJarXML(BeanDescriptor desc, PrintWriter out, String indentation)
    throws IOException {
        // The attribute string goes straight after the tag name, inside the opening tag.
        out.println(indentation +"<"+ "session-deployment"+ getOracleEJBJarXMLAttributes(desc) +">");
        super.writeOracleEJBJarXML(desc, out, indentation);
        out.println(indentation +"</"+ "session-deployment"+">");
    }

    public void writeEJBJarXML(BeanDescriptor descriptor, PrintWriter out, String indentation)
    throws IOException {
        out.println(indentation +"<"+ "session" +">");
        super.writeEJBJarXML(descriptor, out, indentation);
        out.println(indentation +"</"+ "session" +">");
    }

    /**
     * Session attributes are written only when they differ from the defaults the descriptor
     * starts with (the same values the annotation parser treats as unset), so reading the output
     * back yields the same values.
     */
    protected String getOracleEJBJarXMLAttributes(BeanDescriptor desc) {
        SessionBeanDescriptor descriptor = (SessionBeanDescriptor) desc;
        // The superclass attributes come first, and the session attributes are appended after
        // them.
        StringBuffer attributes = new StringBuffer(super.getOracleEJBJarXMLAttributes(desc));

        // Each value is compared with its starting constant. A timeout still at DEFAULT_TIMEOUT,
        // for example, writes no attribute and so reads back as the default.
        if (descriptor.getTimeout() != SessionBeanDescriptor.DEFAULT_TIMEOUT)
            appendAttribute("timeout", String.valueOf(descriptor.getTimeout()), attributes);
        if (descriptor.getIdletime() != SessionBeanDescriptor.DEFAULT_IDLETIME)
            appendAttribute("idletime", getIntAsStringOrNever(descriptor.getIdletime()), attributes);
        if (descriptor.getMemoryThreshold() != SessionBeanDescriptor.DEFAULT_MEMORY_THRESHOLD)
            appendAttribute("memory-threshold", String.valueOf(descriptor.getMemoryThreshold()), attributes);
        if (descriptor.getMaxInstancesThreshold() != SessionBeanDescriptor.DEFAULT_MAX_INSTANCES_THRESHOLD)
            appendAttribute("max-instances-threshold", String.valueOf(descriptor.getMaxInstancesThreshold()), attributes);
        if (descriptor.getResourceCheckInterval() != SessionBeanDescriptor.DEFAULT_RESOURCE_CHECK_INTERVAL)
            appendAttribute("resource-check-interval", getIntAsStringOrNever(descriptor.getResourceCheckInterval()), attributes);
        // Passivate count is compared with INITIAL_PASSIVATE_COUNT, not with a DEFAULT_ constant.
        if (descriptor.getPassivateCount() != SessionBeanDescriptor.INITIAL_PASSIVATE_COUNT)
            appendAttribute("passivate-count", String.valueOf(descriptor.getPassivateCount()), attributes);
        // UNDEFINED_TIMEOUT marks a transaction timeout that was never set, and such a timeout is
        // not written.
        if (descriptor.getTransactionTimeout() != SessionBeanDescriptor.UNDEFINED_TIMEOUT)
            appendAttribute("transaction-timeout", String.valueOf(descriptor.getTransactionTimeout()), attributes);
        // Only the trigger is written. On reading, a bean with no earlier policy therefore gets
        // the modified-attributes scope again.
        if (descriptor.getReplicationPolicy() != null && !descriptor.getReplicationPolicy().isNone())
            appendAttribute("replication", descriptor.getReplicationPolicy().getReplicationTriggerName(), attributes);
        // Any interceptor type other than "default" is written out.
        if (!"default".equals(descriptor.getInterceptorType()))
            appendAttribute("interceptor-type", descriptor.getInterceptorType(), attributes);

        return attributes.toString();
    }

    /**
     * The exposable tags (homes, interfaces, service endpoint, ejb-class), then session-type and
     * transaction-type.
     */
    protected void writeBeanSpecificEJBJarXMLTags(BeanDescriptor descriptor, PrintWriter out, String indentation)
    throws IOException {
        SessionBeanDescriptor sessionDescriptor = (SessionBeanDescriptor) descriptor;

        // The superclass tags are written first, so session-type and transaction-type come after
        // ejb-class.
        super.writeBeanSpecificEJBJarXMLTags(descriptor, out, indentation);
        // A bean type that is neither stateful nor stateless writes no session-type tag.
        if (sessionDescriptor.isStateful() || sessionDescriptor.isStateless())
            writeTag("session-type", sessionDescriptor.isStateful() ? "Stateful" : "Stateless", out, indentation);
        // A transaction type other than container or bean writes no transaction-type tag.
        if (sessionDescriptor.getTransactionType() == BeanDescriptor.TRANSACTION_CONTAINER || sessionDescriptor.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)
            writeTag("transaction-type", getTransactionTypeString(sessionDescriptor.getTransactionType()), out, indentation);
    }

    /**
     * The root element must be <session> in ejb-jar.xml and <session-deployment> in the Oracle
     * file. Any other root fails through failOnBeanTypeMismatch.
     */
    protected void validateBeanTypeOverridden(final BeanDescriptor descriptor,
                                              final Node rootNode,
                                              boolean isEjbJar) throws InstantiationException
    {
        // For example, a <session-deployment> root given as ejb-jar.xml fails on this first check.
        // A <session> root given as the Oracle file fails on the second.
        if (isEjbJar && !rootNode.getNodeName().equals("session"))
        {
            failOnBeanTypeMismatch(descriptor, rootNode.getNodeName(), isEjbJar);
        }
        else
        {
            if (!isEjbJar && !rootNode.getNodeName().equals("session-deployment"))
            {
                failOnBeanTypeMismatch(descriptor, rootNode.getNodeName(), isEjbJar);
            }
        }
    }
}
