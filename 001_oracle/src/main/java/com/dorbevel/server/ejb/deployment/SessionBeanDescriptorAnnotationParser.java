/*
 * Builds and fills session bean descriptors from the annotations on a bean class. getDescriptor
 * takes the bean name from @Stateful or @Stateless, or falls back to a default name, and reuses or
 * registers the descriptor in the EJBPackage. parseBeanAnnotations records the bean type, the web
 * service endpoint, the home interfaces, the remote and local business interfaces and the vendor
 * deployment settings. getBusinessMethods loads the remote and local interface names that
 * parseBeanAnnotations registered, so it only sees interfaces added before it runs.
 * parseInjectedMethodAndCallbacks adds the timeout callback for stateless beans and the @Remove
 * and @Init methods for the rest.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.AnnotationManager;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.logging.EJBAnnotationMessages;
import com.oracle.bricks.j2ee.ReplicationPolicy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.Init;
import javax.ejb.Local;
import javax.ejb.LocalHome;
import javax.ejb.Remote;
import javax.ejb.RemoteHome;
import javax.ejb.Remove;
import javax.ejb.Stateful;
import javax.ejb.Stateless;
import javax.jws.WebService;

import oracle.j2ee.deployment.AnnotationParsingMessages;
import oracle.j2ee.ejb.StatefulDeployment;
import oracle.j2ee.ejb.StatelessDeployment;

/**
 * Has no per-bean fields: every result is written into the descriptor or EJBPackage passed in, so
 * one shared instance serves every bean class.
 */
public class SessionBeanDescriptorAnnotationParser extends BeanDescriptorAnnotationParser {

    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance is the
     * only way to obtain a parser.
     */
    private static SessionBeanDescriptorAnnotationParser instance =
        new SessionBeanDescriptorAnnotationParser();

    private SessionBeanDescriptorAnnotationParser() {
    }

    public static SessionBeanDescriptorAnnotationParser getInstance() {
        return instance;
    }

    @Override
    protected BeanDescriptor getDescriptor(EJBPackage ejbPackage, Class cls) {
        String ejbName = null;
        if (cls.isAnnotationPresent(EJBJarAnnotations.STATEFUL_ANNOTATION)) {
            Stateful annot = (Stateful) getAnnotation(cls, EJBJarAnnotations.STATEFUL_ANNOTATION);
            // mappedName is not used: a non-empty value only logs an info message and is then
            // dropped.
            if (!valueIsEmpty(annot.mappedName())) {
                AnnotationParsingMessages.infoIgnoredAnnotationAttribute("mappedName", "@Stateful", cls.getName());
            }
            ejbName = annot.name();
        } else { // stateless
            Stateless annot = (Stateless)getAnnotation(cls, EJBJarAnnotations.STATELESS_ANNOTATION);
            if (!valueIsEmpty(annot.mappedName())) {
                AnnotationParsingMessages.infoIgnoredAnnotationAttribute("mappedName", "@Stateless", cls.getName());
            }
            ejbName = annot.name();
        }

        // When the annotation leaves the name unset, the name comes from getDefaultBeanName, so
        // every bean class gets some name.
        if (valueIsEmpty(ejbName)) {
            ejbName = getDefaultBeanName(cls);
        }

        EJBAnnotationMessages.fineEJBName(cls.getName(), ejbName);

        // Looking up by name lets a descriptor already registered under that name be filled by the
        // annotations instead of being replaced. The cast means a bean of another descriptor type
        // under the same name raises ClassCastException.
        SessionBeanDescriptor descriptor = (SessionBeanDescriptor)ejbPackage.getBean(ejbName);
        if (descriptor == null) {
            descriptor = new SessionBeanDescriptor(ejbPackage, ejbName);
            ejbPackage.addBean(descriptor);
        }
        return descriptor;
    }

    @Override
    protected Set<String> getBusinessMethods(BeanDescriptor descriptor, Class cls) throws InstantiationException {
        Set<String> methods = new HashSet<String>();
        SessionBeanDescriptor desc = (SessionBeanDescriptor)descriptor;
        Set interfaceNames = new HashSet(desc.getRemoteInterfaceNames());
        interfaceNames.addAll(desc.getLocalInterfaceNames());
        for (Object interfaceName : interfaceNames) {
            try {
                // Interfaces are loaded through the bean class's own loader, so they resolve
                // against the deployed module and not this parser's loader.
                Class interf = cls.getClassLoader().loadClass((String)interfaceName);
                methods.addAll(EJBUtils.getMethodsWithUniqueSingatureForInterface(interf));
            } catch (ClassNotFoundException ex) {
                // InstantiationException has no constructor that takes a cause, so initCause
                // attaches the ClassNotFoundException to keep its trace.
                throw (InstantiationException)new InstantiationException("Fail to load interface "+interfaceName+" while parsing the annotation.").initCause(ex);
            }
        }
        return methods;
    }

    @Override
    public void parseInjectedMethodAndCallbacks(BeanDescriptor descriptor, Method method) throws InstantiationException {
        // The inherited callbacks are parsed first. Stateless beans then get only the timeout
        // method, and every other bean gets the @Remove and @Init methods instead.
        super.parseInjectedMethodAndCallbacks(descriptor, method);
        if (descriptor.isStateless()) {
            parseTimeoutMethod(descriptor, method);
        } else {
            parseRemoveMethod(descriptor, method);
            parseInitMethod(descriptor, method);
        }
    }

    private void parseRemoveMethod(BeanDescriptor descriptor, Method method) {
        Annotation annot = method.getAnnotation(EJBJarAnnotations.REMOVE_ANNOTATION);
        if (annot != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.REMOVE_ANNOTATION.getName(), method.getName());
            ((SessionBeanDescriptor)descriptor).getRemoveMethods().add(new RemoveMethod(new MethodDescriptor(null, method, 0), ((Remove)annot).retainIfException()));
        }
    }

    private void parseInitMethod(BeanDescriptor descriptor, Method method) {
        Annotation annot = method.getAnnotation(EJBJarAnnotations.INIT_ANNOTATION);
        if (annot != null) {
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.INIT_ANNOTATION.getName(), method.getName());
            ((SessionBeanDescriptor)descriptor).getInitMethods().add(new InitMethod(new MethodDescriptor(null, method, 0), ((Init)annot).value()));
        }
    }

    @Override
    protected void parseBeanAnnotations(BeanDescriptor desc, Class cls, AnnotationManager annotationManager) throws InstantiationException {
        // The superclass parses the shared bean annotations before the session-specific ones
        // below.
        super.parseBeanAnnotations(desc, cls, annotationManager);
        SessionBeanDescriptor descriptor = (SessionBeanDescriptor)desc;
        // determine bean type
        if (cls.isAnnotationPresent(EJBJarAnnotations.STATEFUL_ANNOTATION)) {
            // Uses the same @Stateful test as getDescriptor: 1 for classes with @Stateful, 2 for
            // everything else.
            descriptor.setBeanType(1);
        } else {
            descriptor.setBeanType(2);
        }
        Annotation annot;
        // parse WebService annotation
        if ((annot=cls.getAnnotation(EJBJarAnnotations.WEB_SERVICE_ANNOTATION)) != null &&
            !valueIsEmpty(((WebService)annot).endpointInterface())) {
            descriptor.setServiceEndpointName(((WebService)annot).endpointInterface());
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.WEB_SERVICE_ANNOTATION.getName());
            EJBAnnotationMessages.finerWSEndpointInterface(descriptor.getServiceEndpointName());
        }
        // parse LocalHome annotation
        if ((annot=cls.getAnnotation(EJBJarAnnotations.LOCAL_HOME_ANNOTATION)) != null &&
            !valueIsEmpty(((LocalHome)annot).value())) {
            descriptor.setLocalHomeName(((LocalHome)annot).value().getName());
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.LOCAL_HOME_ANNOTATION.getName());
            EJBAnnotationMessages.finerLocalHomeInterface(descriptor.getLocalHomeName());
        }
        // parse RemoteHome annotation
        if ((annot=cls.getAnnotation(EJBJarAnnotations.REMOTE_HOME_ANNOTATION)) != null &&
            !valueIsEmpty(((RemoteHome)annot).value())) {
            descriptor.setRemoteHomeName(((RemoteHome)annot).value().getName());
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.REMOTE_HOME_ANNOTATION.getName());
            EJBAnnotationMessages.finerRemoteHomeInterface(descriptor.getRemoteHomeName());
        }
        // parse Remote annotation
        if ((annot=cls.getAnnotation(EJBJarAnnotations.REMOTE_ANNOTATION)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.REMOTE_ANNOTATION.getName());
            // With an empty value, this falls back to the class's single business interface. It is
            // skipped when that interface carries @Remote itself, because the loop below registers
            // it then. A null result (no single interface) adds nothing here.
            if (((Remote)annot).value().length == 0) {
                // if the interface defining the business methods is not explicitely defined, the class itself
                // must implement it and be marked remote
                Class singleBeanInterface = EJBUtils.getSingleBussinessInterface(cls);
                if (singleBeanInterface != null && !singleBeanInterface.isAnnotationPresent(EJBJarAnnotations.REMOTE_ANNOTATION)) {
                    descriptor.addRemoteInterfaceName(singleBeanInterface.getName());
                    EJBAnnotationMessages.finerRemoteInterface(singleBeanInterface.getName());
                }
            } else {
                // Each listed class is registered by name. The loop below sees these names and
                // rejects any of them that also carries @Local.
                for (Class intf: ((Remote)annot).value()) {
                    descriptor.addRemoteInterfaceName(intf.getName());
                    EJBAnnotationMessages.finerRemoteInterface(intf.getName());
                }
            }
        }
        // parse Local annotation
        if ((annot=cls.getAnnotation(EJBJarAnnotations.LOCAL_ANNOTATION)) != null) {
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.LOCAL_ANNOTATION.getName());
            // Mirrors the @Remote branch above: an empty value falls back to the single business
            // interface, unless that interface is annotated @Local itself.
            if (((Local)annot).value().length == 0) {
                // if the interface defining the business methods is not explicitely defined, the class itself
                // must implement it and the class be marked local
                Class singleBeanInterface = EJBUtils.getSingleBussinessInterface(cls);
                if (singleBeanInterface != null && !singleBeanInterface.isAnnotationPresent(EJBJarAnnotations.LOCAL_ANNOTATION)) {
                    descriptor.addLocalInterfaceName(singleBeanInterface.getName());
                    EJBAnnotationMessages.finerLocalInterface(singleBeanInterface.getName());
                }
            } else {
                for (Class intf: ((Local)annot).value()) {
                    descriptor.addLocalInterfaceName(intf.getName());
                    EJBAnnotationMessages.finerLocalInterface(intf.getName());
                }
            }
        }
       // notice: completing the definition of the local and remote interfaces must come last
        // in order to accept either plain interfaces or those tagged with @Local/@Remote/@WebService
        // and it would be checked that there would be no ambiguous interface defintion
        Collection interfaces = EJBUtils.getImplementedBusinessInterfaces(cls);
        Iterator intfIter = interfaces.iterator();
        while (intfIter.hasNext()) {
            Class intf = (Class)intfIter.next();
            String intfName = intf.getName();
            boolean isRemote = false;
            boolean isLocal = false;
            boolean isWebService = false;
            if (intf.isAnnotationPresent(EJBJarAnnotations.REMOTE_ANNOTATION)) {
                AnnotationParsingMessages.fineParsingAnnotatedClass(intf.getName(),
                    EJBJarAnnotations.REMOTE_ANNOTATION.getName());
                isRemote = true;
            }
            if (intf.isAnnotationPresent(EJBJarAnnotations.LOCAL_ANNOTATION)) {
                AnnotationParsingMessages.fineParsingAnnotatedClass(intf.getName(),
                    EJBJarAnnotations.LOCAL_ANNOTATION.getName());
                isLocal = true;
            }
            if (intf.isAnnotationPresent(EJBJarAnnotations.WEB_SERVICE_ANNOTATION)) {
                AnnotationParsingMessages.fineParsingAnnotatedClass(intf.getName(),
                    EJBJarAnnotations.WEB_SERVICE_ANNOTATION.getName());
                isWebService = true;
            }
            // first check if the interface has not already been registered as remote or local interface
            if (descriptor.getRemoteInterfaceNames().contains(intfName)) {
                if (isLocal) {
                    throw new InstantiationException("Ambiguous definition of remote/local for interface "+intfName+": marked Remote on bean class and Local on interface");
                }
            } else if (descriptor.getLocalInterfaceNames().contains(intfName)) {
                if (isRemote) {
                    throw new InstantiationException("Ambiguous definition of remote/local for interface "+intfName+": marked Local on bean class and Remote on interface");
                }
            } else if (isLocal&&isRemote) {
                throw new InstantiationException("Only one of @Local or @Remote can be present on the bean's interface: "+intfName);
            } else if (isLocal&&isWebService) {
                throw new InstantiationException("Only one of @Local or @WebService can be present on the bean's interface: "+intfName);
            } else if (isRemote) {
                descriptor.addRemoteInterfaceName(intfName);
                EJBAnnotationMessages.finerRemoteInterface(intfName);
            } else if (isLocal) {
                    descriptor.addLocalInterfaceName(intfName);
                    EJBAnnotationMessages.finerLocalInterface(intfName);
            } else if (isWebService) {
                descriptor.setServiceEndpointName(intfName);
                EJBAnnotationMessages.finerWSEndpointInterface(intfName);
            } else {
                // With no annotations, an interface assignable to EJBJarAnnotations.REMOTE_CLASS
                // becomes remote. Any other interface becomes local only if it is the bean's sole
                // business interface.
                if (EJBJarAnnotations.REMOTE_CLASS.isAssignableFrom(intf)) {
                    descriptor.addRemoteInterfaceName(intfName);
                    EJBAnnotationMessages.finerRemoteInterface(intfName);
                } else if (interfaces.size() == 1) {
                    descriptor.addLocalInterfaceName(intfName);
                    EJBAnnotationMessages.finerLocalInterface(intfName);
                }

            }
        }
        // Each deployment setting is copied only when it differs from a fixed baseline (empty, 0,
        // 90000L or a descriptor constant). A value already on a reused descriptor survives unless
        // the annotation changes it, and an attribute set to its baseline value cannot override
        // it.
        if (descriptor.isStateful()) {
            StatefulDeployment deployment = (StatefulDeployment)getAnnotation(cls, EJBJarAnnotations.STATEFUL_DEPLOYMENT);
            if (deployment != null) {
                AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.STATEFUL_DEPLOYMENT.getName());
                if (!valueIsEmpty(deployment.location())) descriptor.setLocation(deployment.location());
                if (!valueIsEmpty(deployment.localLocation())) descriptor.setLocalLocation(deployment.localLocation());
                if (deployment.maxInstances() != 0) descriptor.setMaxInstances(deployment.maxInstances());
                // Only false is copied, so an annotation left at true never changes the
                // descriptor's copy-by-value setting.
                if (!deployment.copyByValue()) descriptor.setCopyByValue(deployment.copyByValue());
                if (deployment.callTimeout() != 90000L) descriptor.setCallTimeout(deployment.callTimeout());
                if (deployment.maxTransactionRetries() != 0) descriptor.setMaxTxRetries(deployment.maxTransactionRetries());
                if (deployment.transactionRetryWait() != 0)  descriptor.setTxRetryWait(deployment.transactionRetryWait());
                if (!valueIsEmpty(deployment.persistenceFileName())) descriptor.setPersistenceFilename(deployment.persistenceFileName());
                // The replication type string goes through
                // ReplicationPolicy.convertReplicationTrigger and is stored on the descriptor's
                // existing replication policy, not on a new one.
                if (!valueIsEmpty(deployment.replicationType())) descriptor.getReplicationPolicy().setReplicationTrigger(ReplicationPolicy.convertReplicationTrigger(deployment.replicationType()));
                // These thresholds are compared with the SessionBeanDescriptor defaults, so an
                // annotation that repeats a default leaves the descriptor as it is.
                if (deployment.timeout() != SessionBeanDescriptor.DEFAULT_TIMEOUT) descriptor.setTimeout(deployment.timeout());
                if (deployment.idletime() != SessionBeanDescriptor.DEFAULT_IDLETIME) descriptor.setIdletime(deployment.idletime());
                if (deployment.memoryThreshold() != SessionBeanDescriptor.DEFAULT_MEMORY_THRESHOLD) descriptor.setMemoryThreshold(deployment.memoryThreshold());
                if (deployment.maxInstancesThreshold() != SessionBeanDescriptor.DEFAULT_MAX_INSTANCES_THRESHOLD) descriptor.setMaxInstancesThreshold(deployment.maxInstancesThreshold());
                if (deployment.resourceCheckInterval() != SessionBeanDescriptor.DEFAULT_RESOURCE_CHECK_INTERVAL) descriptor.setResourceCheckInterval(deployment.resourceCheckInterval());
                if (deployment.passivateCount() != SessionBeanDescriptor.INITIAL_PASSIVATE_COUNT) descriptor.setPassivateCount(deployment.passivateCount());
                if (!valueIsEmpty(deployment.interceptorType()))descriptor.setInterceptorType(deployment.interceptorType());
                // A transaction timeout is applied only when it differs from UNDEFINED_TIMEOUT.
                if (deployment.transactionTimeout() != SessionBeanDescriptor.UNDEFINED_TIMEOUT) descriptor.setTransactionTimeout(deployment.transactionTimeout());
            }
        } else {
            // Reached for every bean without @Stateful. The stateless annotation adds pool sizing
            // and a cache timeout, but has no replication, persistence or passivation settings.
            StatelessDeployment deployment = (StatelessDeployment)getAnnotation(cls, EJBJarAnnotations.STATELESS_DEPLOYMENT);
            if (deployment != null) {
                AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.STATELESS_DEPLOYMENT.getName());
                if (!valueIsEmpty(deployment.location())) descriptor.setLocation(deployment.location());
                if (!valueIsEmpty(deployment.localLocation())) descriptor.setLocalLocation(deployment.localLocation());
                if (deployment.maxInstances() != 0) descriptor.setMaxInstances(deployment.maxInstances());
                if (deployment.minInstances() != 0) descriptor.setMinInstances(deployment.minInstances());
                // The pool cache timeout is compared with 60 and stored through setCacheTimeout,
                // so a value of exactly 60 is never written.
                if (deployment.poolCacheTimeout() != 60) descriptor.setCacheTimeout(deployment.poolCacheTimeout());
                if (!deployment.copyByValue()) descriptor.setCopyByValue(deployment.copyByValue());
                if (deployment.callTimeout() != 90000L) descriptor.setCallTimeout(deployment.callTimeout());
                if (deployment.maxTransactionRetries() != 0) descriptor.setMaxTxRetries(deployment.maxTransactionRetries());
                if (deployment.transactionRetryWait() != 0)  descriptor.setTxRetryWait(deployment.transactionRetryWait());
                if (!valueIsEmpty(deployment.interceptorType()))descriptor.setInterceptorType(deployment.interceptorType());
                // Same rule as the stateful branch: only a value other than UNDEFINED_TIMEOUT
                // replaces the descriptor's transaction timeout.
                if (deployment.transactionTimeout() != SessionBeanDescriptor.UNDEFINED_TIMEOUT) descriptor.setTransactionTimeout(deployment.transactionTimeout());
            }
        }
    }

}
