/*
 * Looks up the injection targets of one component class in a naming context and stores the values
 * in an instance. initialize() scans the class once and keeps two pairs of lists: each injected
 * field or setter, and at the same index the name to look it up by. resolveDependencies() calls
 * initialize() itself, then looks up every name and injects the value, first into all the fields,
 * then through all the setters. lookup() tells a missing binding that is a declared env-entry,
 * which is skipped, from one that is an error.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.server.DependencyManager;
import com.dorbevel.server.deployment.AnnotationManager;
import com.dorbevel.server.ejb.EJBDependencyManager;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * Injects the @Resource, @EJB, @PersistenceContext and @PersistenceUnit fields and setter methods
 * of a web component class (servlet, filter or listener) from the java:comp/env context of the
 * web module. The names are those WARAnnotationHelper declares in the module's configuration: the
 * annotation's name, or else class-name/field-name (class-name/property-name for a setter). A
 * UserTransaction is the container's own, from java:comp. An env-entry that has no value
 * is not bound, and its field keeps its initial value.
 */
public class WARDependencyManager implements DependencyManager {
    /**
     * Put before any name that does not already start with java:comp/, so a default name such as
     * com.x.MyServlet/ds is looked up as java:comp/env/com.x.MyServlet/ds.
     */
    private static final String ENV_PREFIX = "java:comp/env/";

    /**
     * May be null, in which case every missing name is an error.
     */
    private final J2EEContextConfigDelegate configDelegate;
    private final Class componentClass;
    private final ClassLoader loader;
    /**
     * Parallel to fieldNames by index; also the marker that initialize() has run, because it is
     * assigned last.
     */
    private List fields;
    private List fieldNames;
    private List methods;
    private List methodNames;

    public WARDependencyManager(J2EEContextConfigDelegate configDelegate, Class componentClass,
                                ClassLoader loader) {
        this.configDelegate = configDelegate;
        this.componentClass = componentClass;
        this.loader = loader;
    }

    /**
     * Finds the injected fields and setters of the class and its superclasses. Static members
     * are left out.
     */
    public synchronized void initialize() throws InstantiationException {
        // The scan runs at most once per manager; later calls reuse the lists.
        if (fields != null)
            return;

        AnnotationManager manager = new AnnotationManager();
        List foundFields = new ArrayList();
        List foundFieldNames = new ArrayList();
        List foundMethods = new ArrayList();
        List foundMethodNames = new ArrayList();

        Field[] declaredFields = manager.getFields(componentClass);
        for (int i = 0; i < declaredFields.length; i++) {
            Field field = declaredFields[i];
            // The default name is the declaring class, a slash and the field name; members for
            // which no name comes back are skipped.
            String name = EJBDependencyManager.getInjectedName(field,
                field.getDeclaringClass().getName() + "/" + field.getName());
            if (name == null || Modifier.isStatic(field.getModifiers()))
                continue;

            foundFields.add(field);
            // The stored name is what containerLocation gives for the field's type and injected
            // name, not always the name itself.
            foundFieldNames.add(EJBDependencyManager.containerLocation(field.getType(), name));
        }

        Method[] declaredMethods = manager.getMethods(componentClass);
        for (int i = 0; i < declaredMethods.length; i++) {
            Method method = declaredMethods[i];
            String methodName = method.getName();
            // For a setter the default name uses the decapitalized property: setDataSource gives
            // dataSource, while setURL stays URL because Introspector keeps names whose first two
            // letters are capitals.
            String name = EJBDependencyManager.getInjectedName(method, method.getDeclaringClass().getName() +
                "/" + (methodName.length() > 3 ? Introspector.decapitalize(methodName.substring(3)) : methodName));
            if (name == null || Modifier.isStatic(method.getModifiers()))
                continue;

            // Checked only after a name was found, so unnamed methods of any shape pass; a named
            // getFoo or a two-argument setX fails the whole scan.
            if (!methodName.startsWith("set") || methodName.length() <= 3 ||
                method.getParameterTypes().length != 1)
                throw new InstantiationException("Injection annotation on " + method +
                                                 ", which is not a setter method");

            foundMethods.add(method);
            foundMethodNames.add(EJBDependencyManager.containerLocation(method.getParameterTypes()[0], name));
        }

        // Nothing is assigned if the scan throws, so the next call scans again and throws again
        // rather than using half-built lists.
        fieldNames = foundFieldNames;
        methods = foundMethods;
        methodNames = foundMethodNames;
        fields = foundFields;
    }

    /**
     * Looks each name up in the context and injects the value into the instance.
     */
    public void resolveDependencies(Context context, Object instance)
        throws InstantiationException {
        initialize();

        Thread thread = Thread.currentThread();
        // Lookups and setters run with the module's loader as the thread's context loader; the
        // finally block puts the previous loader back even when an injection fails.
        ClassLoader previous = thread.getContextClassLoader();
        if (loader != null)
            thread.setContextClassLoader(loader);

        try {
            for (int i = 0; i < fields.size(); i++) {
                Field field = (Field)fields.get(i);
                String name = (String)fieldNames.get(i);
                // Null here means a declared env-entry with no value, and the member keeps its
                // initial value.
                Object[] value = lookup(context, name);
                if (value == null)
                    continue;

                try {
                    // Needed because injected fields and setters may be private.
                    field.setAccessible(true);
                    field.set(instance, value[0]);
                } catch (Exception e) {
                    throw failure("Unable to inject " + name + " into " + field, e);
                }
            }

            for (int i = 0; i < methods.size(); i++) {
                Method method = (Method)methods.get(i);
                String name = (String)methodNames.get(i);
                Object[] value = lookup(context, name);
                if (value == null)
                    continue;

                try {
                    method.setAccessible(true);
                    method.invoke(instance, new Object[] { value[0] });
                } catch (InvocationTargetException e) {
                    throw failure("Unable to inject " + name + " through " + method,
                                  e.getTargetException());
                } catch (Exception e) {
                    throw failure("Unable to inject " + name + " through " + method, e);
                }
            }
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /**
     * The bound value in a one-element array, or null for a declared env-entry without a value.
     */
    private Object[] lookup(Context context, String name) throws InstantiationException {
        try {
            // The value is wrapped so that a name bound to null is still injected, which a null
            // return could not tell from a skipped entry.
            return new Object[] { context.lookup(name.startsWith("java:comp/") ? name : ENV_PREFIX + name) };
        } catch (NameNotFoundException e) {
            // Missing bindings are forgiven only for names the configuration declares as
            // environment entries.
            if (configDelegate != null && configDelegate.getEnvironmentEntry(name) != null)
                return null;
            throw failure("No " + ENV_PREFIX + name + " to inject into " + componentClass.getName(), e);
        } catch (NamingException e) {
            throw failure("Unable to look up " + ENV_PREFIX + name, e);
        }
    }

    /**
     * InstantiationException has no constructor that takes a cause, so the cause is attached with
     * initCause.
     */
    private static InstantiationException failure(String message, Throwable cause) {
        InstantiationException e = new InstantiationException(message);
        e.initCause(cause);
        return e;
    }
}
