/*
 * Drives the parsing and writing of the bean elements that all bean kinds share, in ejb-jar.xml
 * and orion-ejb-jar.xml, and leaves the bean-kind check and the bean-specific ejb-jar tags to
 * subclasses. The two final parse entry points first call validateBeanTypeOverridden, then hand
 * each element child to an overridable per-node method that returns false for tags it does not
 * know, which the entry point turns into an InvalidEJBAssemblyException. Subclasses extend parsing
 * by overriding parseEJBJarXMLNode or parseOracleEJBJarXMLNode and delegating unknown tags to the
 * super method. The write methods read the same BeanDescriptor back and emit tags in a fixed
 * order, leaving out null values and default attributes.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.logging.EJBDeploymentMessages;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.oc4j.ejb.deployment.IorConfig;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generic factory construct for all the XML & Oracle-XML parsing/serializing stuff
 * of bean descriptors.
 */
public abstract class BeanDescriptorXMLFactory
{
    protected BeanDescriptorXMLFactory()
    {
    }

    public final void parseEJBJarXML(BeanDescriptor descriptor, Node node)
            throws InstantiationException
    {
        // The type check runs before any child is read, with true marking the standard descriptor
        // file.
        validateBeanTypeOverridden(descriptor, node, true);

        NodeList nodes = node.getChildNodes();
        Node childNode;
        for (int i = 0; nodes != null && i < nodes.getLength(); i++)
        {
            childNode = nodes.item(i);
            if (XMLUtils.isCommentOrID(childNode.getNodeName()))
            {
                continue;
            }

            // A subclass override that does not recognise a tag must return false, or the super
            // result, so the unknown tag is reported here rather than silently dropped.
            if (!parseEJBJarXMLNode(descriptor, childNode))
            {
                throw new InvalidEJBAssemblyException("Unknown <" + node
                        .getNodeName() + "> subtag: "
                        + childNode.getNodeName(), "22.5");
            }
        }
    }

    protected abstract void validateBeanTypeOverridden(BeanDescriptor descriptor, Node node, boolean isEjbJar) throws InstantiationException;

   protected void failOnBeanTypeMismatch(BeanDescriptor desc, String parsingBeanType, boolean isEjbJar)
         throws InstantiationException {

      // Reports the mismatch through a warning message that names ejb-jar.xml or orion-ejb-jar.xml
      // according to isEjbJar.
      String ddXml = isEjbJar ? "ejb-jar.xml" : "orion-ejb-jar.xml";
      EJBDeploymentMessages.warningBeanTypeMismatch(desc, ddXml, parsingBeanType);
   }

   protected boolean parseEJBJarXMLNode(BeanDescriptor descriptor, Node node)
            throws InstantiationException
    {
        String nodeName = node.getNodeName();
        // The descriptor's config delegate gets the first look at every tag; if it claims one, the
        // standard handling below is skipped even for names like description.
        if (descriptor.getConfigDelegate().parseNode(node))
        {
            return true;
        }
        
        // The text is read before matching so each simple tag below can store it directly; nested
        // tags such as security-identity are instead passed whole to their own constructors.
        String nodeValue = XMLUtils.getStringValue(node);
        if (nodeName.equals("description"))
        {
            descriptor.setDescription(nodeValue);
        }
        else if (nodeName.equals("display-name"))
        {
            descriptor.setDisplayName(nodeValue);
        }
        else if (nodeName.equals("small-icon"))
        {
            descriptor.setSmallIcon(nodeValue);
        }
        else if (nodeName.equals("large-icon"))
        {
            descriptor.setLargeIcon(nodeValue);
        }
        else if (nodeName.equals("ejb-name"))
        {
            descriptor.setName(nodeValue);
        }
        else if (nodeName.equals("ejb-class"))
        {
            descriptor.setEJBClassName(nodeValue);
        }
        else if (nodeName.equals("security-identity"))
        {
            descriptor.setSecurityIdentity(new SecurityIdentity (node));
        }
        else if (nodeName.equals("security-role-ref"))
        {
            descriptor.addSecurityRoleReference(new SecurityRoleReference (node));
        }
        // ignore the mapped-name tag, only warn about it.
        else if (nodeName.equals("mapped-name"))
        {
            // An empty or null mapped-name is accepted without a warning; either way the value is
            // never stored.
            if (nodeValue != null && nodeValue.length() > 0)
                EJBDeploymentMessages.warningIgnoredTag("<entity> or <session> or <message-driven>", "mapped-name");
        }
        else
        {
            // False lets the caller, or a subclass that called this as super, report or handle the
            // tag.
            return false;
        }

        return true;
    }

    /**
     * Matches case-insensitively: "Bean" gives TRANSACTION_BEAN and "Container" gives
     * TRANSACTION_CONTAINER. Only the first value is
     * stored, while the descriptor still holds -1. A later conflicting value is kept out and only
     * warned about.
     */
    protected void parseTransactionType(BeanDescriptor desc, String txType)
            throws InstantiationException {
        int transactionType = -1;
        if (txType.equalsIgnoreCase("Bean"))
            transactionType = BeanDescriptor.TRANSACTION_BEAN;
        else if (txType.equalsIgnoreCase("Container"))
            transactionType = BeanDescriptor.TRANSACTION_CONTAINER;
        else
            throw new InvalidEJBAssemblyException(
                    "Unknown transaction-type: " + txType +
                            " (must be either Bean or Container)",
                    "17.3.6");

        if (desc.getTransactionType() == -1)
            desc.setTransactionType(transactionType);
        else if (desc.getTransactionType() != transactionType) {
            // Just warn about it
            EJBDeploymentMessages.warningTxTypeMismatch(desc, txType);
        }
    }

    /**
     * Inverse of parseTransactionType: TRANSACTION_BEAN gives "Bean", TRANSACTION_CONTAINER gives
     * "Container", and anything else, including the unset -1, throws a RuntimeException.
     */
    protected String getTransactionTypeString(int transactionType) {
        if (transactionType == BeanDescriptor.TRANSACTION_BEAN) {
            return "Bean";
        }
        else if (transactionType == BeanDescriptor.TRANSACTION_CONTAINER) {
            return "Container";
        }

        throw new RuntimeException("Unknown transaction-type: " +
                                   transactionType);
    }

    public final void parseOracleEJBJarXML(BeanDescriptor descriptor, Node node)
            throws InstantiationException
    {
        // Same order as the ejb-jar parse but with false, marking orion-ejb-jar.xml; attributes
        // are then handled before child elements.
        validateBeanTypeOverridden(descriptor, node, false);


        NamedNodeMap attributes = node.getAttributes();
        Node attribute;

        for (int i=0; attributes!=null && i<attributes.getLength(); i++)
        {
            attribute = attributes.item(i);

            // Each attribute must be claimed by parseOracleEJBJarXMLAttribute or an override of
            // it; the first unclaimed one aborts the whole parse.
            if (!parseOracleEJBJarXMLAttribute(descriptor,
                    attribute.getNodeName(),
                    attribute.getNodeValue()))
                throw new InvalidEJBAssemblyException("Unknown <" + node.getNodeName() +
                        "> attribute: " +
                        attribute.getNodeName(),
                        "22.5");
        }

        NodeList nodes = node.getChildNodes();
        Node childNode;
        for (int i=0; nodes!=null && i<nodes.getLength(); i++) {
            childNode = nodes.item(i);
            if (XMLUtils.isCommentOrID(childNode.getNodeName()))
                continue;

            if (!parseOracleEJBJarXMLNode(descriptor, childNode))
                throw new InvalidEJBAssemblyException("Unknown <" + node.getNodeName() +
                        "> subtag: " +
                        childNode.getNodeName(),
                        "22.5");
        }
    }

    protected boolean parseOracleEJBJarXMLAttribute(BeanDescriptor descriptor, String name, String value)
            throws InstantiationException
    {
        // name is accepted so it is not reported as unknown, but nothing is set from it here.
        if (name.equals("name"))
        {
        }
        else if (name.equals("max-tx-retries"))
        {
            descriptor.setMaxTxRetries(XMLUtils.parseInt("max-tx-retries", value));
        }
        else if (name.equals("tx-retry-wait"))
        {
            descriptor.setTxRetryWait(XMLUtils.parseInt("tx-retry-wait", value));
        }
        else if (name.equals("max-instances"))
        {
            descriptor.setMaxInstances(XMLUtils.parseInt("max-instances", value));
        }
        else if (name.equals("min-instances"))
        {
            descriptor.setMinInstances(XMLUtils.parseInt("min-instances", value));
        }
        else if (name.equals("pool-cache-timeout"))
        {
            // Unlike the other numeric attributes this one also accepts "never", stored as -1.
            descriptor.setCacheTimeout(parseNeverStringOrInt("pool-cache-timeout", value));
        }
        else if (name.equals("copy-by-value"))
        {
            descriptor.setCopyByValue(XMLUtils.parseBoolean("copy-by-value", value));
        }
        else if (name.equals("call-timeout"))
        {
            descriptor.setCallTimeout(XMLUtils.parseLong("call-timeout", value));
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Case-insensitive "never" gives -1, otherwise the text must parse as a decimal int: "Never"
     * gives -1 and "30" gives 30, while "30s" throws InstantiationException with the tag name in
     * the message.
     */
    protected int parseNeverStringOrInt(String tag, String numericOrNever)
            throws InstantiationException {
        if (numericOrNever.equalsIgnoreCase("never"))
            return -1;

        try {
            return Integer.parseInt(numericOrNever);
        } catch (NumberFormatException e) {
            throw new InstantiationException(
                    "Illegal " + tag + " value: '" +
                    numericOrNever + "', must be numeric or 'never'");
        }
    }

    protected boolean parseOracleEJBJarXMLNode(BeanDescriptor descriptor, Node node)
            throws InstantiationException
    {
        String nodeName = node.getNodeName();
        if (nodeName.equals("ejb-ref-mapping"))
        {
            // Unlike most other *-mapping tags, a missing name attribute here is ignored rather
            // than rejected, and a name with no matching EJB reference is skipped.
            String name = XMLUtils.getNodeAttribute (node, "name");

            if (name != null)
            {
                EJBReference ref = descriptor.getEJBReference (name);
                if (ref != null)
                  ref.parseOrionXML (node);
            }
        }
        else if (nodeName.equals("service-ref-mapping"))
        {
            String name = XMLUtils.getNodeAttribute(node, "name");
            // A missing name throws; a name that matches no declared service reference is then
            // ignored without error.
            if (name == null)
              throw new InstantiationException("service-ref-mapping with missing name attribute");
            ServiceReferenceDescriptor ref = descriptor.getServiceReference(name);
            if (ref != null)
              ref.parseOrionXML(node);
        }
        else if (nodeName.equals("resource-ref-mapping"))
        {
            String name = XMLUtils.getNodeAttribute (node, "name");
            if (name == null)
              throw new InstantiationException("resource-ref-mapping with missing name attribute");

            ResourceEnvironmentReference ref = descriptor.getResourceReference (name);
            if (ref == null) // fall back to a resource-env-ref of that name
              ref = descriptor.getResourceEnvironmentReference(name);
            if (ref != null)
              ref.parseOrionXML (node);
        }
        else if (nodeName.equals("resource-env-ref-mapping"))
        {
            String name = XMLUtils.getNodeAttribute (node, "name");
            if (name == null)
              throw new InstantiationException("resource-env-ref-mapping with missing name attribute");

            // Only declared resource-env-refs are looked up here, with no fall-back to
            // resource-refs.
            ResourceEnvironmentReference ref = descriptor.getResourceEnvironmentReference (name);
            if (ref != null)
              ref.parseOrionXML (node);
        }
        else if (nodeName.equals("message-destination-ref-mapping"))
        {
            String name = XMLUtils.getNodeAttribute (node, "name");
            if (name == null)
              throw new InstantiationException("message-destination-ref-mapping with missing name attribute");

            // An unmatched name leaves the mapping unused without error.
            DestinationReference ref = descriptor.getDestinationReference (name);
            if (ref != null)
              ref.parseOrionXML (node);
        }
        else if (nodeName.equals("env-entry-mapping"))
        {
            String name = XMLUtils.getNodeAttribute (node, "name");

            // As with ejb-ref-mapping, a nameless or unmatched env-entry-mapping is skipped
            // without error.
            if (name != null)
            {
                EnvironmentEntry entry = descriptor.getEnvironmentEntry(name);
                if (entry != null)
                  entry.parseOrionXML (node);
            }
        }
        else if (nodeName.equals("ior-security-config"))
        {
            // Each ior-security-config element is parsed and appended, so several of them give
            // several entries, written back in the same order by writeOracleEJBJarXML.
            IorConfig iorConfig = IorConfig.parse(node);
            descriptor.getIorConfigurations().add(iorConfig);
        }
        else
        {
            return false;
        }

        return true;
    }

    public void writeEJBJarXML(BeanDescriptor descriptor, 
      PrintWriter writer, String indent)
            throws IOException
    {
        // Tags are written in a fixed order: the common header tags, then the bean-specific ones
        // from the subclass, then the interceptor, references and security identity; each header
        // tag goes one tab deeper than indent and is skipped when null.
        writeTag("description", descriptor.getDescription(), writer, indent);
        writeTag("display-name", descriptor.getDisplayName(), writer, indent);
        writeTag("small-icon", descriptor.getSmallIcon(), writer, indent);
        writeTag("large-icon", descriptor.getLargeIcon(), writer, indent);
        writeTag("ejb-name", descriptor.getName(), writer, indent);

        writeBeanSpecificEJBJarXMLTags(descriptor, writer, indent);
        // Interceptors are written only when the owning package's compatibility level is 3 or more
        // and the bean has one.
        if (descriptor.getEJBPackage().getCompatibility() >= 3 &&
              descriptor.getBeanInterceptor() != null) {
           descriptor.getBeanInterceptor().writeXML(writer, indent);
        }

        // Environment entries come from an EJBJ2EEContextDescriptor wrapping the bean, not
        // straight from the descriptor as in writeOracleEJBJarXML.
        XMLUtils.writeAll(new EJBJ2EEContextDescriptor(descriptor).getEnvironmentEntries(), writer,
                indent + "\t");
        XMLUtils.writeAll(descriptor.getEJBReferences(), writer,
                indent + "\t");
        XMLUtils.writeAll(descriptor.getResourceReferences(), writer,
                indent + "\t");
        XMLUtils.writeAll(descriptor.getResourceEnvironmentReferences(), writer,
                indent + "\t");
        XMLUtils.writeAll(descriptor.getSecurityRoleReferences(), writer,
                indent + "\t");
        XMLUtils.writeAll(descriptor.getPersistenceUnitReferences(), writer,
                indent + "\t");
        XMLUtils.writeAll(descriptor.getPersistenceContextReferences(), writer,
                indent + "\t");
        if (descriptor.getSecurityIdentity() != null)
            descriptor.getSecurityIdentity().writeXML(writer, indent + "\t");

        // Only entity beans carry queries; the cast relies on isEntity meaning the descriptor is
        // an EntityBeanDescriptor.
        if (descriptor.isEntity()) {
            EntityBeanDescriptor entityDescriptor = (EntityBeanDescriptor)descriptor;

            if (entityDescriptor.getQueries() != null) {
                XMLUtils.writeAll(entityDescriptor.getQueries(), writer, indent + "\t");
            }
        }
    }

    public void writeOracleEJBJarXML(BeanDescriptor descriptor, 
      PrintWriter writer, String indent)
            throws IOException
    {
        // All mapping elements are written one tab deeper than the given indent.
        String realIndent = indent + "\t";

        Iterator it = descriptor.getEnvironmentEntries().iterator();
        while (it.hasNext())
        {
            EnvironmentEntry entry = (EnvironmentEntry)it.next();
            // Only entries with a runtime value get a mapping element; every reference, IOR
            // configuration and destination reference below is written unconditionally.
            if (entry.hasRuntimeValue())
                entry.writeOrionXML(writer, realIndent);
        }

        it = descriptor.getEJBReferences().iterator();
        while (it.hasNext())
            ((EJBReference)it.next()).writeOrionXML(writer, realIndent);

        it = descriptor.getServiceReferences().iterator();
        while (it.hasNext())
          ((ServiceReferenceDescriptor)it.next()).writeOrionXML(writer, realIndent);

        it = descriptor.getIorConfigurations().iterator();
        while(it.hasNext())
            ((IorConfig)it.next()).writeXml(writer, realIndent);

        it = descriptor.getResourceReferences().iterator();
        while (it.hasNext())
            ((ResourceReference)it.next()).writeOrionXML(writer, realIndent);

        it = descriptor.getResourceEnvironmentReferences().iterator();
        while (it.hasNext())
            ((ResourceEnvironmentReference)it.next()).writeOrionXML(writer, realIndent);

        it = descriptor.getDestinationReferences().iterator();
        while (it.hasNext())
            ((DestinationReference)it.next()).writeOrionXML(writer, realIndent);
    }

    protected abstract void writeBeanSpecificEJBJarXMLTags(BeanDescriptor descriptor, 
      PrintWriter writer, String indent)
            throws IOException;

    /**
     * Builds the attribute text for the bean's orion-ejb-jar.xml element, leaving out each value
     * equal to its default: 0 for the retry, wait and instance counts, true for copy-by-value, 60
     * for pool-cache-timeout and 90000 for call-timeout. For example, name "Foo", max-instances 10
     * and cache timeout -1 give ' name="Foo" max-instances="10" pool-cache-timeout="never"'; each
     * attribute starts with a space, so the result can follow the element name directly.
     */
    protected String getOracleEJBJarXMLAttributes(BeanDescriptor descriptor)
    {
        StringBuffer buffer = new StringBuffer();

        appendAttribute("name", descriptor.getName(), buffer);

        if (descriptor.getMaxTxRetries() != 0)
            appendAttribute("max-tx-retries", String.valueOf(descriptor.getMaxTxRetries()), buffer);

        if (descriptor.getTxRetryWait() != 0)
            appendAttribute("tx-retry-wait", String.valueOf(descriptor.getTxRetryWait()), buffer);

        // copy-by-value is written only when false, so the value written is always "false".
        if (!descriptor.isCopyByValue())
            appendAttribute("copy-by-value", String.valueOf(descriptor.isCopyByValue()), buffer);

        if (descriptor.getMaxInstances() != 0)
            appendAttribute("max-instances", String.valueOf(descriptor.getMaxInstances()), buffer);

        if (descriptor.getMinInstances() != 0)
            appendAttribute("min-instances", String.valueOf(descriptor.getMinInstances()), buffer);

        if (descriptor.getCacheTimeout() != 60)
            appendAttribute("pool-cache-timeout", getIntAsStringOrNever(descriptor.getCacheTimeout()), buffer);

        if (descriptor.getCallTimeout() != 90000L)
            appendAttribute("call-timeout", String.valueOf(descriptor.getCallTimeout()), buffer);

        return buffer.toString();
    }

    /**
     * Any negative value, not only -1, is written as "never", which parseNeverStringOrInt reads
     * back as -1.
     */
    protected String getIntAsStringOrNever(int value) {
        if (value < 0)
            return "never";
        else
            return String.valueOf(value);
    }

    protected void writeTag(String name, 
      String value, PrintWriter writer, String indent)
    {
        // The one-tab offset is added here, so callers pass the indent of the enclosing element.
        if (value != null)
            writer.println(indent + "\t<" + name + ">" +
                           XMLUtils.encode(value) + "</" + name + ">");
    }

    protected void appendAttribute(String name, 
      String value, StringBuffer buffer)
    {
        // A null value drops the attribute, so a bean without a name gets no name attribute.
        if (value != null)
            buffer.append(" ").append(name).append("=\"").append(value).append("\"");
    }
 
}
