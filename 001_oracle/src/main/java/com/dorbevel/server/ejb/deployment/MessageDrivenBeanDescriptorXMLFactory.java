/*
 * Reads and writes the XML form of a message-driven bean descriptor, through one shared instance.
 * The parse methods dispatch on each element or attribute name and return true when they handled
 * it; otherwise they defer to the base factory, with a few branches gated on the package's
 * compatibility level. Activation config properties from the standard descriptor are kept twice,
 * as standard entries and as config-property copies. Oracle config-property elements update a
 * matching entry in place or are appended. The write methods emit the standard message-driven
 * element and the Oracle message-driven-deployment element, leaving out attributes that still hold
 * their fixed values.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageDrivenBeanDescriptorXMLFactory extends BeanDescriptorXMLFactory {
    /**
     * Single shared factory, created when the class loads; callers reach it only through
     * getInstance.
     */
    private static MessageDrivenBeanDescriptorXMLFactory instance = new MessageDrivenBeanDescriptorXMLFactory();
    
    private MessageDrivenBeanDescriptorXMLFactory() {
        
        super();
    }
    
    public static MessageDrivenBeanDescriptorXMLFactory getInstance() {
        return instance;
    }
    
    
    /**
     * Handles one child element of a message-driven entry in the standard descriptor and returns
     * true once it is consumed. Names not matched here go to the base factory, whose result is
     * returned as is. Branches marked ejb30 apply only when the package compatibility is 3 or
     * more.
     */
    protected boolean parseEJBJarXMLNode(BeanDescriptor desc, Node node) 
    throws InstantiationException {
        
        MessageDrivenBeanDescriptor descriptor = (MessageDrivenBeanDescriptor) desc;
        String name = node.getNodeName();
        String value = XMLUtils.getStringValue(node);
        boolean ejb30 = (descriptor.getEJBPackage().getCompatibility() >= 3);
     
        // Order matters: under ejb30 the bean interceptor is offered each name before
        // timeout-method and the later elements, so any name it accepts as a callback never
        // reaches those branches.
        if (name.equals("transaction-type"))
            parseTransactionType(desc, value);
        else if (ejb30 && name.equals("callback-listener"))
            throw new InstantiationException("<callback-listener> has been removed from the spec and is unsupported.  Please " +
                                             "place your callbacks on an interceptor class and use <interceptor> and <interceptor-binding> "  +
                                             "instead.");
        else if (ejb30 && descriptor.getBeanInterceptor().parseCallbackMethod(desc, name, node))
            // nothing to do
        ;
        else if (ejb30 && name.equals("timeout-method"))
        {
            // The timeout method is named by a nested method-name element; without one the
            // descriptor is rejected rather than left without a name.
            String methodName = XMLUtils.getSubnodeValue(node, "method-name");
            if (methodName == null)
                throw new InvalidEJBAssemblyException("Missing <method-name> from <timeout-method>");
            descriptor.setTimeoutMethodName(methodName);
        }
        else if (name.equals("message-selector"))
            descriptor.setMessageSelector(value);
        else if (name.equals("acknowledge-mode"))
            descriptor.setAcknowledgeMode(parseAcknowledgeMode(value));
        else if (name.equals("message-driven-destination"))
            parseMessageDrivenDestination(descriptor, node);
        else if (name.equals("messaging-type"))
            descriptor.setMessagingType(value);
        else if (name.equals("message-destination-type"))
            descriptor.setDestinationType(value);
        else if (name.equals("message-destination-link"))
            descriptor.setDestinationLink(value);
        else if (name.equals("activation-config"))
            parseActivationConfig(descriptor, node);
        else return super.parseEJBJarXMLNode(descriptor, node);

        // Reached only by branches that consumed the node; the delegating branch returns the base
        // result directly.
        return true;
    }
    
    
    /**
     * Matches case-insensitively, so 'AUTO-ACKNOWLEDGE' maps to AUTO_ACKNOWLEDGE. Any other text,
     * including an empty string, raises InvalidEJBAssemblyException.
     */
    private int parseAcknowledgeMode(String mode)
    throws InstantiationException {
        
        if (mode.equalsIgnoreCase("Auto-acknowledge")) return MessageDrivenBeanDescriptor.AUTO_ACKNOWLEDGE;
        else if (mode.equalsIgnoreCase("Dups-ok-acknowledge")) return MessageDrivenBeanDescriptor.DUPS_OK_ACKNOWLEDGE;
        else throw new InvalidEJBAssemblyException("Illegal acknowledge mode: "+ mode +" (legal values are 'Auto-acknowledge' and 'Dups-ok-acknowledge')", "22.5");
    }
    
    
    /**
     * Inverse of parseAcknowledgeMode that writes the canonical spelling, so a mode read as
     * 'dups-ok-ACKNOWLEDGE' is written back as 'Dups-ok-acknowledge'. An unknown mode value throws
     * an unchecked exception instead of producing a tag.
     */
    private String getAcknowledgeModeString(int mode) {
        
        if (mode == MessageDrivenBeanDescriptor.AUTO_ACKNOWLEDGE) return "Auto-acknowledge";
        else if (mode == MessageDrivenBeanDescriptor.DUPS_OK_ACKNOWLEDGE) return "Dups-ok-acknowledge";
        else throw new RuntimeException("Unknow acknowledge-mode: "+ mode);
    }
    
    
    /**
     * The destination type is copied from the destination-type child every time. Durability
     * changes only when subscription-durability is present: if it is absent the current flag
     * stays, Durable or NonDurable in any letter case sets it, and other text is rejected.
     */
    private void parseMessageDrivenDestination(MessageDrivenBeanDescriptor descriptor, Node node)
    throws InstantiationException {
        
        descriptor.setDestinationType(XMLUtils.getSubnodeValue(node, "destination-type"));
        
        String durableString = XMLUtils.getSubnodeValue(node, "subscription-durability");
        if (durableString != null) {
            if (durableString.equalsIgnoreCase("Durable")) descriptor.setDurable(true);
            else if (durableString.equalsIgnoreCase("NonDurable")) descriptor.setDurable(false);
            else throw new InvalidEJBAssemblyException("Illegal subscription-durability value: "+ durableString +", legal values are Durable and NonDurable", "22.5");
        }
    }
    
    
    
    /**
     * Walks the children of activation-config, skipping what XMLUtils treats as comments or IDs.
     * Every activation-config-property is stored as a standard entry plus a config-property copy
     * with the same name, description and value. Any other child element fails the whole parse.
     */
    private void parseActivationConfig(MessageDrivenBeanDescriptor descriptor, Node parent)
    throws InstantiationException {
        ActivationConfig ac;
        
        NodeList nodes = parent.getChildNodes();
        if (nodes != null) {
            for (int i = 0; i<nodes.getLength(); i++) {
                
                Node node = nodes.item(i);
                String name = node.getNodeName();
                
                if (! XMLUtils.isCommentOrID(name)) {
                    if (name.equals("activation-config-property")) {
                        ac = new ActivationConfig(node, "activation-config-property");
                        descriptor.addActivationConfigProperty(ac);
                        descriptor.addOracleActivationConfig(new ActivationConfig(ac.getName(), 
                                                                                  ac.getDescription(), 
                                                                                  ac.getStringValue(), 
                                                                                  "config-property"));
                    } else
                        throw new InstantiationException("Unknown activation-config subtag: "+ name);
                }
            }
        }
    }
    
    
    /**
     * Handles one attribute of the Oracle message-driven-deployment element. Numeric values go
     * through XMLUtils.parseInt with the attribute name, and cache-timeout also accepts the never
     * form through parseNeverStringOrInt.
     */
    protected boolean parseOracleEJBJarXMLAttribute(BeanDescriptor desc, String name, String value)
    throws InstantiationException {
        MessageDrivenBeanDescriptor descriptor = (MessageDrivenBeanDescriptor) desc;
        
        if (name.equals("max-instances"))
            descriptor.setMaxInstances(XMLUtils.parseInt("max-instances", value));
        else if (name.equals("min-instances"))
            descriptor.setMinInstances(XMLUtils.parseInt("min-instances", value));
        else if (name.equals("location")) ;    // ignored
        else if (name.equals("cache-timeout"))
            descriptor.setCacheTimeout(parseNeverStringOrInt("cache-timeout", value));
        else if (name.equals("destination-location"))
            descriptor.setDestinationLocation(value);
        else if (name.equals("connection-factory-location"))
            descriptor.setConnectionFactoryLocation(value);
        else if (name.equals("subscription-name"))
            descriptor.setSubscriptionName(value);
        else if (name.equals("res-user"))
            descriptor.setResUser(value);
        else if (name.equals("res-password"))
            descriptor.setResPassword(value);
        else if (name.equals("listener-threads"))
            descriptor.setListenerThreads(XMLUtils.parseInt("listener-threads", value));
        else if (name.equals("dequeue-retry-count"))
            descriptor.setDequeueRetryCount(XMLUtils.parseInt("dequeue-retry-count", value));
        else if (name.equals("dequeue-retry-interval"))
            descriptor.setDequeueRetryInterval(XMLUtils.parseInt("dequeue-retry-interval", value));
        else if (name.equals("transaction-timeout"))
            descriptor.setTransactionTimeout(XMLUtils.parseInt("transaction-timeout", value));
        else if (name.equals("wrapper-class"))
            ;
        else if (name.equals("resource-adapter"))
            descriptor.setResourceAdapter(value);
        else if (name.equals("enabled"))
            descriptor.setEnabled(XMLUtils.parseBoolean("enabled", value));
        else if (name.equals("max-delivery-count"))
            descriptor.setMaxDeliveryCount(XMLUtils.parseInt("max-delivery-count", value));
        else if (descriptor.getEJBPackage().getCompatibility() < 3 || !name.equals("interceptor-type"))
            return super.parseOracleEJBJarXMLAttribute(descriptor, name, value);
        else descriptor.setInterceptorType(value);
        // Reached by every handled attribute, including location and wrapper-class, which are
        // accepted and dropped so the base factory never sees them. interceptor-type is handled
        // here only at compatibility 3 or above; below that it is passed to the base factory like
        // any unmatched name.
        return true;
    }
    
    
    
    /**
     * A config-property element overrides a matching Oracle activation config already on the
     * descriptor, such as one added from an annotation or from the standard descriptor, by
     * replacing its value in place. What counts as a match is decided by
     * findOracleActivationConfig.
     */
    protected boolean parseOracleEJBJarXMLNode(BeanDescriptor desc, Node node)
    throws InstantiationException {
        MessageDrivenBeanDescriptor descriptor = (MessageDrivenBeanDescriptor) desc;
        
        final String name = node.getNodeName();
        if (name.equals("config-property")) 
        {
            ActivationConfig oracleConfigFromXML = new ActivationConfig(node, "config-property");
            ActivationConfig oracleConfigExisting = descriptor.findOracleActivationConfig(oracleConfigFromXML);
            // The in-place update needs both a match and a non-null value. Otherwise the element
            // is parsed again and appended, so a match with no value keeps the old entry and adds
            // a second one.
            if(oracleConfigExisting != null && oracleConfigFromXML.getStringValue() != null)          
            {  
                oracleConfigExisting.setStringValue(oracleConfigFromXML.getStringValue());
                return true;
            }

            descriptor.addOracleActivationConfig(new ActivationConfig(node, "config-property"));
            return true;
        } 
        else
            return super.parseOracleEJBJarXMLNode(descriptor, node);
    }
    
    
    /**
     * Writes the opening tag with attributes from getOracleEJBJarXMLAttributes, lets the base
     * factory write its nested content, then appends every Oracle activation config in list order.
     * The closing tag is written last so the configs stay inside the element.
     */
    public void writeOracleEJBJarXML(BeanDescriptor desc, PrintWriter out, String indentation)
    throws IOException {
        out.println(indentation +"<"+ "message-driven-deployment"+ getOracleEJBJarXMLAttributes(desc) +">");
        super.writeOracleEJBJarXML(desc, out, indentation); 
        MessageDrivenBeanDescriptor descriptor = (MessageDrivenBeanDescriptor) desc;
        List configs = descriptor.getOracleActivationConfigs();
        ActivationConfig ac = null;
        for (Iterator i = configs.iterator(); i.hasNext() ; )
        {
            ac = (ActivationConfig) i.next();
            ac.writeOrionXML(out, indentation);
        }
        
        out.println(indentation +"</"+ "message-driven-deployment"+">");
    }
    
    
    
    /**
     * Wraps whatever the base factory writes in a message-driven element.
     */
    public void writeEJBJarXML(BeanDescriptor descriptor, PrintWriter out, String indentation)
    throws IOException {
        out.println(indentation +"<"+ "message-driven" +">");
        super.writeEJBJarXML(descriptor, out, indentation);
        
        out.println(indentation +"</"+ "message-driven" +">");
    }
    
    
    
    /**
     * Builds the attribute string for message-driven-deployment. Numeric attributes are written
     * only when they differ from the same fixed values the annotation parser skips: 1, 0, 60,
     * 86400, 0, 0, 60 and 5. A bean with 4 listener threads and otherwise fixed values therefore
     * gets listener-threads="4" besides the unconditionally appended attributes.
     */
    protected String getOracleEJBJarXMLAttributes(BeanDescriptor desc) {
        MessageDrivenBeanDescriptor descriptor = (MessageDrivenBeanDescriptor) desc;
        StringBuffer attributes = new StringBuffer();
        
        appendAttribute("name", descriptor.getName(), attributes);
        appendAttribute("destination-location", descriptor.getDestinationLocation(), attributes);
        appendAttribute("connection-factory-location", descriptor.getConnectionFactoryLocation(), attributes);
        appendAttribute("subscription-name", descriptor.getSubscriptionName(), attributes);
        // The user and password are written as a pair, only when both are set; one without the
        // other is left out of the output.
        if (descriptor.getResUser() != null && descriptor.getResPassword() != null) {
            appendAttribute("res-user", descriptor.getResUser(), attributes);
            appendAttribute("res-password", descriptor.getResPassword(), attributes);
        }
        if (descriptor.getListenerThreads() != 1)
            appendAttribute("listener-threads", String.valueOf(descriptor.getListenerThreads()), attributes);
        if (descriptor.getDequeueRetryCount() != 0)
            appendAttribute("dequeue-retry-count", String.valueOf(descriptor.getDequeueRetryCount()), attributes);
        if (descriptor.getDequeueRetryInterval() != 60)
            appendAttribute("dequeue-retry-interval", String.valueOf(descriptor.getDequeueRetryInterval()), attributes);
        if (descriptor.getTransactionTimeout() != 86400)
            appendAttribute("transaction-timeout", String.valueOf(descriptor.getTransactionTimeout()), attributes);
        if (descriptor.getMaxInstances() != 0)
            appendAttribute("max-instances", String.valueOf(descriptor.getMaxInstances()), attributes);
        if (descriptor.getMinInstances() != 0)
            appendAttribute("min-instances", String.valueOf(descriptor.getMinInstances()), attributes);
        if (descriptor.getCacheTimeout() != 60)
            appendAttribute("pool-cache-timeout", getIntAsStringOrNever(descriptor.getCacheTimeout()), attributes);


        appendAttribute("resource-adapter", descriptor.getResourceAdapter(), attributes);
        // enabled is written only when false and interceptor-type only when it is not "default",
        // so those two values are implied by their absence.
        if (!descriptor.isEnabled())
            appendAttribute("enabled", "false", attributes);
        if (descriptor.getMaxDeliveryCount() != 5)
            appendAttribute("max-delivery-count", String.valueOf(descriptor.getMaxDeliveryCount()), attributes);
      
        if (!"default".equals(descriptor.getInterceptorType()))
            appendAttribute("interceptor-type", descriptor.getInterceptorType(), attributes);
        
        return attributes.toString();
    }
    
    
    
    /**
     * Chooses the layout by compatibility. At 2 or above it writes message-destination-type,
     * message-destination-link and the standard activation configs at the indentation plus a tab.
     * Below 2 it writes message-selector, acknowledge-mode and a nested message-driven-destination
     * with durability spelled Durable or NonDurable.
     */
    protected void writeBeanSpecificEJBJarXMLTags(BeanDescriptor descriptor, PrintWriter out, String indentation)
    throws IOException {
        MessageDrivenBeanDescriptor mdbDescriptor = (MessageDrivenBeanDescriptor) descriptor;
        
        writeTag("ejb-class", mdbDescriptor.getEJBClassName(), out, indentation);
        writeTag("messaging-type", mdbDescriptor.getMessagingType(), out, indentation);
        writeTag("transaction-type", getTransactionTypeString(mdbDescriptor.getTransactionType()), out, indentation);
        
        if (descriptor.getEJBPackage().getCompatibility() >= 2) {
            writeTag("message-destination-type", mdbDescriptor.getDestinationType(), out, indentation);
            writeTag("message-destination-link", mdbDescriptor.getDestinationLink(), out, indentation);
            XMLUtils.writeAll(mdbDescriptor.getActivationConfigs(), out, indentation + "\t");
        }
        else {
            writeTag("message-selector", mdbDescriptor.getMessageSelector(), out, indentation);
            writeTag("acknowledge-mode", getAcknowledgeModeString(mdbDescriptor.getAcknowledgeMode()), out, indentation);
            out.println(indentation +"\t<"+ "message-driven-destination" +">");
            writeTag("destination-type", mdbDescriptor.getDestinationType(), out, indentation +"\t");
            writeTag("subscription-durability", (mdbDescriptor.isDurable()) ? "Durable" : "NonDurable", out, indentation +"\t");
            out.println(indentation +"\t</"+ "message-driven-destination" +">");
        }
    }
    
    
    /**
     * For the Oracle file, where isEjbJar is false, the root must be message-driven-deployment. A
     * mismatch in either file goes to failOnBeanTypeMismatch with the actual root name and the
     * file flag.
     */
    protected void validateBeanTypeOverridden(final BeanDescriptor descriptor, 
                                              final Node rootNode, 
                                              boolean isEjbJar) throws InstantiationException
    {
        //If this is the ejb-jar.xml (not the oc4j-ejb-jar.xml) then 
        //the bean type should be a mdb.
        if (isEjbJar && !rootNode.getNodeName().equals("message-driven"))
        {
            failOnBeanTypeMismatch(descriptor, rootNode.getNodeName(), isEjbJar);
        }
        else
        {
            if (!isEjbJar && !rootNode.getNodeName().equals("message-driven-deployment"))
            {
                failOnBeanTypeMismatch(descriptor, rootNode.getNodeName(), isEjbJar);
            }
        }
    }
}
