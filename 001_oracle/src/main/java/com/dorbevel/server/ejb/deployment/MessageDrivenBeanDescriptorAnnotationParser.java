/*
 * Reads the @MessageDriven and @MessageDrivenDeployment annotations of a bean class into a
 * MessageDrivenBeanDescriptor, through one shared instance. getDescriptor finds or creates the
 * descriptor in the EJB package under the annotation's name or a default name.
 * parseBeanAnnotations then fills that descriptor after the base class has parsed the common bean
 * annotations. Activation config properties are stored twice, and the messaging type comes from
 * the annotation or from a lone business interface. Business methods are the declared methods of
 * the descriptor's message listener, and timeout methods are checked alongside the inherited
 * injection and callback parsing.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.AnnotationManager;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.logging.EJBAnnotationMessages;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;

import oracle.j2ee.deployment.AnnotationParsingMessages;
import oracle.j2ee.ejb.MessageDrivenDeployment;

public class MessageDrivenBeanDescriptorAnnotationParser extends BeanDescriptorAnnotationParser
{
    /**
     * Single shared parser, created eagerly when the class loads; the private constructor keeps
     * callers on getInstance.
     */
    private static MessageDrivenBeanDescriptorAnnotationParser instance = new MessageDrivenBeanDescriptorAnnotationParser();

    private MessageDrivenBeanDescriptorAnnotationParser ()
    {
        super();
    }

    public static MessageDrivenBeanDescriptorAnnotationParser getInstance ()
    {
        return instance;
    }

    /**
     * Reuses a descriptor already registered in the package under the bean name, so annotation
     * values are applied to it. Only when none exists is a new one created and added, so a second
     * call for the same name returns the same object.
     */
    protected BeanDescriptor getDescriptor (EJBPackage ejbPackage,
                                            Class clazz)
    {
        MessageDriven annot = (MessageDriven) getAnnotation(clazz,
                                                            EJBJarAnnotations.MESSAGE_DRIVEN_ANNOTATION);

        //mappedName is not used; report that it is ignored.
        if (!valueIsEmpty(annot.mappedName()))
        {
            AnnotationParsingMessages.infoIgnoredAnnotationAttribute ("mappedName", 
                                                                      "@MessageDriven", 
                                                                      clazz.getName());
        }                    
               
        //Get bean name.
        String ejbName = annot.name();
        // A blank name attribute falls back to getDefaultBeanName for the lookup below.
        if (valueIsEmpty(ejbName))
            ejbName = getDefaultBeanName(clazz);
        
        //Log bean name.
        EJBAnnotationMessages.fineEJBName (clazz.getName(), ejbName);
        
        //Get descriptor for this bean and return it.
        MessageDrivenBeanDescriptor descriptor = 
            (MessageDrivenBeanDescriptor) ejbPackage.getBean(ejbName);
        
        if (descriptor == null)
        {
            descriptor = new MessageDrivenBeanDescriptor (ejbPackage, ejbName);
            ejbPackage.addBean(descriptor);
        }
                    
        return descriptor;
    }

    /**
     * Collects the unique signature of every method declared directly on the descriptor's message
     * listener class. Inherited methods are not included because getDeclaredMethods is used, and
     * the set drops repeated signatures. The annotated class argument is not consulted.
     */
    protected Set<String> getBusinessMethods (BeanDescriptor descriptor,
                                              Class annotatedClass)
      throws InstantiationException
    {
        Set<String> methods = new HashSet<String>();  
        MessageDrivenBeanDescriptor desc = (MessageDrivenBeanDescriptor) descriptor;
        Class messageListener = desc.getMessageListener();
        
        for (Method method : messageListener.getDeclaredMethods())
        {
            methods.add(EJBUtils.getUniqueMethodSignature (method));
        }
        return methods;
    }
    
    /**
     * Runs the base injection and callback parsing first, then checks the same method for a
     * timeout method, so each method is examined for both.
     */
    public void parseInjectedMethodAndCallbacks(BeanDescriptor descriptor,
                                                Method method)
      throws InstantiationException
    {
        super.parseInjectedMethodAndCallbacks(descriptor, method);
        parseTimeoutMethod(descriptor, method);
    }

    protected void parseBeanAnnotations(BeanDescriptor desc,
                                        Class annotatedClass,
                                        AnnotationManager annotationManager)
            throws InstantiationException
    {
        // The base class parses the common bean annotations before the message-driven attributes
        // are applied on top.
        super.parseBeanAnnotations(desc, annotatedClass, annotationManager);
        
        MessageDrivenBeanDescriptor descriptor = (MessageDrivenBeanDescriptor) desc;
        
        MessageDriven annot = (MessageDriven) getAnnotation(annotatedClass,
                                                            EJBJarAnnotations.MESSAGE_DRIVEN_ANNOTATION);

        ActivationConfigProperty[] properties = annot.activationConfig();
        ActivationConfig ac;
        if (properties != null)
        {
            // Each property becomes two entries: a standard activation config with no description,
            // and a copy tagged config-property added to the separate Oracle config list. With two
            // properties the descriptor gains two entries in each list.
            for (ActivationConfigProperty property : properties)
            {
                ac = new ActivationConfig(property.propertyName(),
                                          null,
                                          property.propertyValue());
                
                descriptor.addActivationConfigProperty(ac);                
                ac = new ActivationConfig(property.propertyName(),
                                          null,
                                          property.propertyValue(),
                                          "config-property");

                descriptor.addOracleActivationConfig(ac);
            }
        }
        
        Class messageListenerInterface = annot.messageListenerInterface();
        // An explicit messageListenerInterface wins; otherwise the type is inferred. When the
        // class has zero or several business interfaces, the messaging type is left as it was.
        if (!valueIsEmpty(messageListenerInterface))
        {
            descriptor.setMessagingType(messageListenerInterface.getName());
            EJBAnnotationMessages.finerMessageListenerInterface (descriptor.getMessagingType());
        }
        else
        {
            Collection businessInterfaces = EJBUtils.getImplementedBusinessInterfaces(annotatedClass);
            //Only a single implemented business interface is taken as the messaging type.
            if (businessInterfaces.size() == 1)
            {
                descriptor.setMessagingType(((Class)businessInterfaces.iterator().next()).getName());
                EJBAnnotationMessages.finerMessageListenerInterface (descriptor.getMessagingType());
            }
        }
        
        // Set the deployment information from @MessageDrivenDeployment.

        MessageDrivenDeployment deployment = (MessageDrivenDeployment) getAnnotation (annotatedClass, 
                                                                                      EJBJarAnnotations .MESSAGE_DRIVEN_DEPLOYMENT);
        if (deployment != null)
        {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation (EJBJarAnnotations .MESSAGE_DRIVEN_DEPLOYMENT.getName());
            // Empty strings are skipped, so an unset attribute does not overwrite a location
            // already held by the descriptor.
            if (!valueIsEmpty(deployment.connectionFactoryLocation()))
                descriptor.setConnectionFactoryLocation(deployment.connectionFactoryLocation());
            if (!valueIsEmpty(deployment.destinationLocation()))
                descriptor.setDestinationLocation(deployment.destinationLocation());
            if (!valueIsEmpty(deployment.resourceAdapter()))
                descriptor.setResourceAdapter(deployment.resourceAdapter());
            if (!valueIsEmpty(deployment.subscriptionName()))
                descriptor.setSubscriptionName(deployment.subscriptionName());
            // Each numeric attribute is copied only when it differs from a fixed value: 1 listener
            // thread, 0 retries, 60 interval, 86400 timeout, 0 max and min instances, 60 cache
            // timeout and 5 deliveries. An annotation left at that value keeps whatever the
            // descriptor already holds, so listenerThreads = 4 sets 4 while listenerThreads = 1
            // changes nothing. The XML factory omits the same values when writing attributes.
            if (deployment.listenerThreads() != 1)
                descriptor.setListenerThreads(deployment.listenerThreads());
            if (deployment.dequeueRetryCount() != 0)
                descriptor.setDequeueRetryCount(deployment.dequeueRetryCount());
            if (deployment.dequeueRetryInterval() != 60)
                descriptor.setDequeueRetryInterval(deployment.dequeueRetryInterval());
            if (deployment.transactionTimeout() != 86400)
                descriptor.setTransactionTimeout(deployment.transactionTimeout());
            if (deployment.maxInstances() != 0)
                descriptor.setMaxInstances(deployment.maxInstances());
            if (deployment.minInstances() != 0)
                descriptor.setMinInstances(deployment.minInstances());
            if (deployment.poolCacheTimeout() != 60)
                descriptor.setCacheTimeout(deployment.poolCacheTimeout());
            if (deployment.maxDeliveryCount() != 5)
                descriptor.setMaxDeliveryCount(deployment.maxDeliveryCount());
            if (!valueIsEmpty(deployment.interceptorType()))
                descriptor.setInterceptorType(deployment.interceptorType());
        }
    }
}
