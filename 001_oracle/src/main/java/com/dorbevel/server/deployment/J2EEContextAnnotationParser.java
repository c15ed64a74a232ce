package com.dorbevel.server.deployment;

import com.dorbevel.server.ejb.EJBDependencyManager;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.PersistenceUnitReference;
import com.dorbevel.util.AbstractDescribable;

import java.beans.Introspector;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.annotation.Resources;
import javax.ejb.EJB;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceContextType;
import javax.persistence.PersistenceContexts;
import javax.persistence.PersistenceProperty;
import javax.persistence.PersistenceUnit;
import javax.persistence.PersistenceUnits;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * Reads the resource annotations of a component class (@Resource and @Resources, @EJB,
 * @PersistenceContext(s) and @PersistenceUnit(s)) into the component's J2EE naming context
 * configuration. A reference that the deployment descriptor already declares keeps the
 * descriptor's settings. Subclasses add the annotations of their component kind.
 */
public class J2EEContextAnnotationParser {

    /** The types declared as env-entry. */
    private static final Set ENV_ENTRY_TYPES = new HashSet(Arrays.asList(new String[] {
        "java.lang.String", "java.lang.Boolean", "java.lang.Byte", "java.lang.Character",
        "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float",
        "java.lang.Double" }));

    /** The types declared as resource-ref; other types become resource-env-ref. */
    private static final Set RESOURCE_REF_TYPES = new HashSet(Arrays.asList(new String[] {
        "javax.sql.DataSource", "javax.jms.ConnectionFactory", "javax.jms.QueueConnectionFactory",
        "javax.jms.TopicConnectionFactory", "javax.jms.XAConnectionFactory",
        "javax.jms.XAQueueConnectionFactory", "javax.jms.XATopicConnectionFactory",
        "javax.mail.Session", "java.net.URL", "javax.resource.cci.ConnectionFactory",
        "org.omg.CORBA.ORB" }));

    private final AnnotationManager annotationManager;

    public J2EEContextAnnotationParser() {
        this(new AnnotationManager());
    }

    public J2EEContextAnnotationParser(AnnotationManager annotationManager) {
        this.annotationManager = annotationManager;
    }

    public AnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    /**
     * Reads the class-level annotations, then those of every method and field of the class and
     * its superclasses.
     */
    public void parse(J2EEContextConfigDelegate delegate, Class cls)
        throws InstantiationException {
        parseClassLevelAnnotations(delegate, cls);

        Method[] methods = annotationManager.getMethods(cls);
        for (int i = 0; i < methods.length; i++)
            parseInjectedMethod(delegate, methods[i]);

        Field[] fields = annotationManager.getFields(cls);
        for (int i = 0; i < fields.length; i++)
            parseInjectedField(delegate, fields[i]);
    }

    /**
     * A class-level @Resource or @Resources declares references; name and type are required.
     */
    protected void parseClassLevelAnnotations(J2EEContextConfigDelegate delegate, Class cls)
        throws InstantiationException {
        Resource resource = (Resource)cls.getAnnotation(Resource.class);
        if (resource != null)
            declareClassResource(delegate, cls, resource);

        Resources resources = (Resources)cls.getAnnotation(Resources.class);
        if (resources != null) {
            Resource[] value = resources.value();
            for (int i = 0; i < value.length; i++)
                declareClassResource(delegate, cls, value[i]);
        }

        PersistenceContext context = (PersistenceContext)cls.getAnnotation(PersistenceContext.class);
        if (context != null)
            declarePersistenceContext(delegate, context, classLevelName(cls, context.name()));
        PersistenceContexts contexts = (PersistenceContexts)cls.getAnnotation(PersistenceContexts.class);
        for (int i = 0; contexts != null && i < contexts.value().length; i++)
            declarePersistenceContext(delegate, contexts.value()[i], classLevelName(cls, contexts.value()[i].name()));

        PersistenceUnit unit = (PersistenceUnit)cls.getAnnotation(PersistenceUnit.class);
        if (unit != null)
            declarePersistenceUnit(delegate, unit, classLevelName(cls, unit.name()));
        PersistenceUnits units = (PersistenceUnits)cls.getAnnotation(PersistenceUnits.class);
        for (int i = 0; units != null && i < units.value().length; i++)
            declarePersistenceUnit(delegate, units.value()[i], classLevelName(cls, units.value()[i].name()));
    }

    /**
     * A @Resource, @EJB, @PersistenceContext or @PersistenceUnit on a setter declares a
     * reference; the name defaults to class-name/property-name and the type to the parameter type.
     */
    protected void parseInjectedMethod(J2EEContextConfigDelegate delegate, Method method)
        throws InstantiationException {
        Resource resource = method.getAnnotation(Resource.class);
        if (resource == null && method.getAnnotation(EJB.class) == null &&
            method.getAnnotation(PersistenceContext.class) == null &&
            method.getAnnotation(PersistenceUnit.class) == null)
            return;

        String methodName = method.getName();
        if (!methodName.startsWith("set") || methodName.length() <= 3 ||
            method.getParameterTypes().length != 1)
            throw new InstantiationException("Injection annotation on " + method +
                                             ", which is not a setter method");

        String property = Introspector.decapitalize(methodName.substring(3));
        String defaultName = method.getDeclaringClass().getName() + "/" + property;
        Class type = method.getParameterTypes()[0];
        declareReferences(delegate, method, defaultName, type);
        if (resource != null)
            declareResource(delegate, valueIsEmpty(resource.name()) ? defaultName : resource.name(),
                            injectedType(resource, type), resource);
    }

    /**
     * A @Resource, @EJB, @PersistenceContext or @PersistenceUnit on a field declares a
     * reference; the name defaults to class-name/field-name and the type to the field type.
     */
    protected void parseInjectedField(J2EEContextConfigDelegate delegate, Field field)
        throws InstantiationException {
        String defaultName = field.getDeclaringClass().getName() + "/" + field.getName();
        declareReferences(delegate, field, defaultName, field.getType());

        Resource resource = field.getAnnotation(Resource.class);
        if (resource == null)
            return;

        String name = valueIsEmpty(resource.name()) ? defaultName : resource.name();
        declareResource(delegate, name, injectedType(resource, field.getType()), resource);
    }

    /**
     * The @EJB, @PersistenceContext and @PersistenceUnit of an injected field or setter.
     */
    private void declareReferences(J2EEContextConfigDelegate delegate, AnnotatedElement member,
                                   String defaultName, Class type) {
        EJB ejb = member.getAnnotation(EJB.class);
        if (ejb != null)
            declareEJBReference(delegate, ejb, defaultName, type);

        PersistenceContext context = member.getAnnotation(PersistenceContext.class);
        if (context != null)
            declarePersistenceContext(delegate, context,
                                      valueIsEmpty(context.name()) ? defaultName : context.name());

        PersistenceUnit unit = member.getAnnotation(PersistenceUnit.class);
        if (unit != null)
            declarePersistenceUnit(delegate, unit, valueIsEmpty(unit.name()) ? defaultName : unit.name());
    }

    /**
     * The reference is named by the annotation or else by the member; its interface is beanInterface
     * or else the member's type, given as both home and business interface: the container works
     * out which one it is when it resolves the reference (EJBContainer.resloveAnnotatedEJBReference).
     * A reference the descriptor declares keeps the descriptor's settings.
     */
    private void declareEJBReference(J2EEContextConfigDelegate delegate, EJB ejb, String defaultName, Class type) {
        String name = valueIsEmpty(ejb.name()) ? defaultName : ejb.name();
        if (delegate.getEJBReference(name) != null)
            return;
        String interfaceName = valueIsEmpty(ejb.beanInterface()) ? type.getName() : ejb.beanInterface().getName();
        EJBReference reference = new EJBReference(name, false, true);
        reference.setHomeName(interfaceName);
        reference.setRemoteName(interfaceName);
        if (!valueIsEmpty(ejb.beanName()))
            reference.setEJBLink(ejb.beanName());
        if (!valueIsEmpty(ejb.mappedName()))
            reference.setLocation(ejb.mappedName());
        delegate.addEJBReference(reference);
    }

    /**
     * A persistence-context-ref of the unit (the default unit when none is named), transaction
     * scoped unless the type is EXTENDED. A reference the descriptor declares keeps the
     * descriptor's settings.
     */
    private void declarePersistenceContext(J2EEContextConfigDelegate delegate,
                                           PersistenceContext context, String name) {
        if (isDeclared(delegate.getPersistenceContextReferences(), name))
            return;
        Map properties = new HashMap();
        PersistenceProperty[] given = context.properties();
        for (int i = 0; i < given.length; i++)
            properties.put(given[i].name(), given[i].value());
        delegate.addPersistenceContextReference(new PersistenceContextReference(name,
            emptyToNull(context.unitName()),
            context.type() == PersistenceContextType.EXTENDED ? "EXTENDED" : "TRANSACTION", properties));
    }

    private void declarePersistenceUnit(J2EEContextConfigDelegate delegate, PersistenceUnit unit,
                                        String name) {
        if (!isDeclared(delegate.getPersistenceUnitReferences(), name))
            delegate.addPersistenceUnitReference(new PersistenceUnitReference(name,
                                                                              emptyToNull(unit.unitName())));
    }

    private static boolean isDeclared(List references, String name) {
        for (Iterator i = references.iterator(); i.hasNext();)
            if (name.equals(((AbstractDescribable)i.next()).getName()))
                return true;
        return false;
    }

    /**
     * The name of a class-level persistence annotation, which is required.
     */
    private static String classLevelName(Class cls, String name) throws InstantiationException {
        if (name == null || name.length() == 0)
            throw new InstantiationException("Class-level persistence annotation on " +
                                             cls.getName() + " without a name");
        return name;
    }

    /**
     * True for an annotation string member left at its empty default.
     */
    protected boolean valueIsEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * True for an annotation class member left at its default (void or Object).
     */
    protected boolean valueIsEmpty(Class value) {
        return value == null || value == void.class || value == Object.class;
    }

    private void declareClassResource(J2EEContextConfigDelegate delegate, Class cls,
                                      Resource resource)
        throws InstantiationException {
        if (valueIsEmpty(resource.name()))
            throw new InstantiationException("Class-level @Resource on " + cls.getName() +
                                             " without a name");
        if (valueIsEmpty(resource.type()))
            throw new InstantiationException("Class-level @Resource " + resource.name() + " on " +
                                             cls.getName() + " without a type");
        declareResource(delegate, resource.name(), wrapperName(resource.type()), resource);
    }

    /**
     * The annotation's type when given (it must be assignable to the injected type), otherwise
     * the injected type.
     */
    private String injectedType(Resource resource, Class injected)
        throws InstantiationException {
        if (valueIsEmpty(resource.type()))
            return wrapperName(injected);
        if (!wrapper(injected).isAssignableFrom(wrapper(resource.type())))
            throw new InstantiationException("@Resource type " + resource.type().getName() +
                                             " cannot be assigned to " + injected.getName());
        return wrapperName(resource.type());
    }

    private void declareResource(J2EEContextConfigDelegate delegate, String name, String type,
                                 Resource resource) {
        // The container's own objects (UserTransaction, EJBContext, TimerService) are injected
        // from java:comp (EJBDependencyManager.getContainerLocation); no reference names them.
        if (EJBDependencyManager.getContainerLocation(type) != null)
            return;
        String location = valueIsEmpty(resource.mappedName()) ? null : resource.mappedName();

        if (ENV_ENTRY_TYPES.contains(type)) {
            if (delegate.getEnvironmentEntry(name) == null) {
                EnvironmentEntry entry =
                    new EnvironmentEntry(name, emptyToNull(resource.description()), type, null);
                delegate.addEnvironmentEntry(entry);
            }
        } else if (RESOURCE_REF_TYPES.contains(type)) {
            if (delegate.getResourceReference(name) == null) {
                ResourceReference ref = new ResourceReference(name, type,
                    resource.authenticationType() == Resource.AuthenticationType.CONTAINER);
                ref.setDescription(emptyToNull(resource.description()));
                if (location != null)
                    ref.setLocation(location);
                delegate.addResourceReference(ref);
            }
        } else {
            if (delegate.getResourceEnvironmentReference(name) == null) {
                ResourceEnvironmentReference ref = new ResourceEnvironmentReference(name, type);
                ref.setDescription(emptyToNull(resource.description()));
                if (location != null)
                    ref.setLocation(location);
                delegate.addResourceEnvironmentReference(ref);
            }
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.length() == 0 ? null : value;
    }

    private static String wrapperName(Class type) {
        return wrapper(type).getName();
    }

    private static Class wrapper(Class type) {
        if (!type.isPrimitive())
            return type;
        if (type == boolean.class)
            return Boolean.class;
        if (type == byte.class)
            return Byte.class;
        if (type == char.class)
            return Character.class;
        if (type == short.class)
            return Short.class;
        if (type == int.class)
            return Integer.class;
        if (type == long.class)
            return Long.class;
        if (type == float.class)
            return Float.class;
        if (type == double.class)
            return Double.class;
        return type;
    }
}
