package com.dorbevel.server.deployment;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;
import javax.annotation.Resources;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * Reads the resource annotations of a component class (@Resource and @Resources) into the
 * component's J2EE naming context configuration. A reference that the deployment descriptor
 * already declares keeps the descriptor's settings. Subclasses add the annotations of their
 * component kind.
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
    }

    /**
     * A @Resource on a setter declares a reference; the name defaults to
     * class-name/property-name and the type to the parameter type.
     */
    protected void parseInjectedMethod(J2EEContextConfigDelegate delegate, Method method)
        throws InstantiationException {
        Resource resource = (Resource)method.getAnnotation(Resource.class);
        if (resource == null)
            return;

        String methodName = method.getName();
        if (!methodName.startsWith("set") || methodName.length() <= 3 ||
            method.getParameterTypes().length != 1)
            throw new InstantiationException("@Resource on " + method +
                                             ", which is not a setter method");

        String property = Introspector.decapitalize(methodName.substring(3));
        String name = valueIsEmpty(resource.name()) ?
            method.getDeclaringClass().getName() + "/" + property : resource.name();
        Class type = method.getParameterTypes()[0];
        declareResource(delegate, name, injectedType(resource, type), resource);
    }

    /**
     * A @Resource on a field declares a reference; the name defaults to class-name/field-name
     * and the type to the field type.
     */
    protected void parseInjectedField(J2EEContextConfigDelegate delegate, Field field)
        throws InstantiationException {
        Resource resource = (Resource)field.getAnnotation(Resource.class);
        if (resource == null)
            return;

        String name = valueIsEmpty(resource.name()) ?
            field.getDeclaringClass().getName() + "/" + field.getName() : resource.name();
        declareResource(delegate, name, injectedType(resource, field.getType()), resource);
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
