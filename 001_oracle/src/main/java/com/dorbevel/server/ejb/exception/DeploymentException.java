/*
 * Builds localized, unchecked deployment-failure exceptions. Each static factory puts its
 * arguments into an Object array in a fixed order and passes the array, the shared resourceBundle
 * and a message key to EJBExceptionsHelper.buildMessage. It then wraps the returned text in a new
 * DeploymentException. Factories that receive a causing exception attach it with initCause after
 * construction. The bundle is loaded by the static initializer, and class initialization runs that
 * block before any factory can run, so every factory reads the same loaded bundle. Array position
 * is the only link between a value and its place in the keyed message, so the order of params must
 * match what the message for that key expects.
 */
package com.dorbevel.server.ejb.exception;

import com.dorbevel.server.ejb.exception.i18n.DeploymentExceptionsMessageBundle;
import com.dorbevel.server.ejb.logging.DiagnosticContext;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Extends RuntimeException, so code that calls the factories and throws the result need not
 * declare it in a throws clause.
 */
public class DeploymentException extends RuntimeException {

    /**
     * Shared by every factory and written only by the static initializer at the end of the class;
     * it is read on each buildMessage call.
     */
    private static ResourceBundle resourceBundle;

    /**
     * The factories use this constructor and set any cause afterwards, because Throwable.initCause
     * throws IllegalStateException on an exception built with the message-and-cause constructor.
     */
    public DeploymentException(String message) {
        super(message);
    }

    /**
     * Sets message and cause together; an instance built here cannot later take initCause.
     */
    public DeploymentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Position 0 holds the XML path and position 1 the owner name, under key "1000"; the parse
     * exception becomes the cause, so its stack trace stays reachable through getCause.
     */
    public static DeploymentException exceptionParsingXml(String xmlPath, String ownerName, Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = xmlPath;
        params[1] = ownerName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1000"));

        // initCause may be called only once per throwable; a second call on dx, even after passing
        // null here, throws IllegalStateException.
        dx.initCause( ex);

        return ( dx);
    }

    /**
     * Position 0 comes from ctx.getContextId(), so a null ctx throws NullPointerException here
     * instead of returning the exception; the same holds for every factory that calls
     * getContextId.
     */
    public static DeploymentException multiplePersistenceUnitsWithSameName
            (DiagnosticContext ctx, String puName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = puName;

        return ( new DeploymentException
                (EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1005")));
    }

    public static DeploymentException unknownPersistenceUnit
            (DiagnosticContext ctx, String puName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = puName;

        return ( new DeploymentException
                (EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1006")));
    }

    /**
     * Only the context id goes to the message, so the array has a single slot.
     */
    public static DeploymentException missingPersistenceUnitName
            (DiagnosticContext ctx)
    {
        Object[] params = new Object[1];
        params[0] = ctx.getContextId();

        return ( new DeploymentException
                (EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1007")));
    }

    /**
     * In the context-based unknownXmlSubtag forms, position 0 is the context id, position 1 the
     * parent tag and position 2 the tag name. The three-value form uses key "1001".
     */
    public static DeploymentException unknownXmlSubtag
            ( DiagnosticContext ctx, String parentTag, String tagName)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = parentTag;
        params[2] = tagName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1001"));

        return ( dx);
    }

    /**
     * Same layout as the previous overload, with allowedValues added at position 3, which switches
     * the key to "1002".
     */
    public static DeploymentException unknownXmlSubtag
            ( DiagnosticContext ctx, String parentTag, String tagName,
              String allowedValues )
    {
        Object[] params = new Object[4];
        params[0] = ctx.getContextId();
        params[1] = parentTag;
        params[2] = tagName;
        params[3] = allowedValues;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1002"));

        return ( dx);
    }

    /**
     * Shares key "1001" with the context-based overload, so the same message text receives an XML
     * path and owner name in positions 0 and 1 instead of a context id and parent tag.
     */
    public static DeploymentException unknownXmlSubtag
                                    ( String xmlPath, String ownerName,
                                      String tagName)
    {
        Object[] params = new Object[3];
        params[0] = xmlPath;
        params[1] = ownerName;
        params[2] = tagName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1001"));

        return ( dx);
    }

    /**
     * Path-based counterpart of the allowedValues form: key "1002" with the allowed values at
     * position 3.
     */
    public static DeploymentException unknownXmlSubtag
                                    ( String xmlPath, String ownerName,
                                      String tagName, String allowedValues)
    {
        Object[] params = new Object[4];
        params[0] = xmlPath;
        params[1] = ownerName;
        params[2] = tagName;
        params[3] = allowedValues;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1002"));

        return ( dx);
    }

    /**
     * Same path-and-owner layout as the path-based subtag variants, but the attribute name fills
     * position 2 and the key is "1004".
     */
    public static DeploymentException unknownXmlAttribute
                                    ( String xmlPath, String ownerName,
                                        String attributeName)
    {
        Object[] params = new Object[3];
        params[0] = xmlPath;
        params[1] = ownerName;
        params[2] = attributeName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1004"));

        return ( dx);
    }

    /**
     * Carries no owner name. Position 1 holds the attribute name, position 2 the rejected value
     * and position 3 the allowed values, under key "1003".
     */
    public static DeploymentException unknownXmlValue
                                    ( String xmlPath, String attributeName,
                                      String attributeValue,
                                      String allowedValues)
    {
        Object[] params = new Object[4];
        params[0] = xmlPath;
        params[1] = attributeName;
        params[2] = attributeValue;
        params[3] = allowedValues;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1003"));

        return ( dx);
    }

    /**
     * The context id and the factory class name are followed by the failure that occurred while
     * creating the root, which is kept as the cause.
     */
    public static DeploymentException exceptionCreatingPersistenceUnitRoot
            ( DiagnosticContext ctx, String factoryClass, Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = factoryClass;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1008"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * Three values are passed, with the jar path before the persistence unit root directory; the
     * exception from the URL step becomes the cause.
     */
    public static DeploymentException exceptionCreatingJarFileUrl
            ( DiagnosticContext ctx, String jarPath, String puRootDir,
              Exception ex)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = jarPath;
        params[2] = puRootDir;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1009"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * The JNDI name that could not be resolved goes in position 1, and the lookup failure is
     * attached as the cause.
     */
    public static DeploymentException unableToResolveDataSource
            ( DiagnosticContext ctx, String jndiName, Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = jndiName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1010"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * The persistence unit name precedes the JNDI name it was being bound to, under key "1011".
     */
    public static DeploymentException exceptionBindingPersistenceUnit
            ( DiagnosticContext ctx, String puName, String jndiName,
              Exception ex)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = puName;
        params[2] = jndiName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1011"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * The provider name is placed before the unit name, so position 1 is the provider and position
     * 2 is puName.
     */
    public static DeploymentException exceptionCreatingEntityManagerFactory
            ( DiagnosticContext ctx, String persistenceProvider, String puName,
              Exception ex)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = persistenceProvider;
        params[2] = puName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1012"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * Takes only a JNDI name besides the context; the binding failure is kept as the cause.
     */
    public static DeploymentException exceptionBindingEMF
            ( DiagnosticContext ctx, String jndiName, Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = jndiName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1013"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * Takes no DiagnosticContext. The ClassLoader object itself, not a name string, goes into
     * position 1.
     */
    public static DeploymentException exceptionTransformingEntityClass
            ( String className, ClassLoader loader, Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = className;
        params[1] = loader;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1014"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * Key "1015"; the message receives only the context id and the interceptor class name that was
     * defined more than once.
     */
    public static DeploymentException duplicateInterceptorDefinition
                                            ( DiagnosticContext ctx,
                                              String interceptorClassName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1015"));

        return ( dx);
    }


    /**
     * Same two-value layout as the duplicate-definition factory, but under key "1016".
     */
    public static DeploymentException missingAroundInvokeOrCallback
                                            (DiagnosticContext ctx,
                                             String interceptorClassName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1016"));

        return ( dx);
    }

    /**
     * Position 0 holds the DiagnosticContext object rather than ctx.getContextId().
     * illegalInterceptorType, illegalTagUsedWithInterceptorOrder,
     * exceptionInstantiatingDependencyManager, invalidCallbackClass and overriddenCallbackMethod
     * do the same, and none of them dereferences ctx.
     */
    public static DeploymentException duplicateTag
                                            (DiagnosticContext ctx,
                                             String ownerName,
                                             String tagName)
    {
        Object[] params = new Object[3];
        params[0] = ctx;
        params[1] = ownerName;
        params[2] = tagName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1017"));

        return ( dx);
    }

    /**
     * Uses getContextId like most factories; the owner name and the missing tag name follow in
     * positions 1 and 2.
     */
    public static DeploymentException missingOrNullTag
                                            (DiagnosticContext ctx,
                                             String ownerName,
                                             String tagName)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = ownerName;
        params[2] = tagName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1018"));

        return ( dx);
    }

    public static DeploymentException missingInterceptorBindingEjbName
                                    (DiagnosticContext ctx)
    {
        Object[] params = new Object[1];
        params[0] = ctx.getContextId();

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1019"));

        return ( dx);
    }

    /**
     * Only the context id reaches key "1020"; no binding details are included.
     */
    public static DeploymentException multipleDefaultInterceptorBindings
                                    (DiagnosticContext ctx)
    {
        Object[] params = new Object[1];
        params[0] = ctx.getContextId();

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1020"));

        return ( dx);
    }

    /**
     * Unlike the default-binding case, this one names the EJB whose class-level bindings conflict.
     */
    public static DeploymentException multipleClassInterceptorBindings
                                    (DiagnosticContext ctx, String ejbName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = ejbName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1021"));

        return ( dx);
    }

    /**
     * The class-loading failure for the interceptor is attached as the cause.
     */
    public static DeploymentException missingInterceptorClass
                                            (DiagnosticContext ctx,
                                             String interceptorClassName,
                                             Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1022"));

        dx.initCause( ex);

        return ( dx);
    }

    public static DeploymentException errorInstantiatingInterceptor
                                            (DiagnosticContext ctx,
                                             String interceptorClassName,
                                             Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1023"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * The boolean does not reach the message directly; it chooses the text stored in position 3.
     */
    public static DeploymentException missingInterceptorMethod
                                        (DiagnosticContext ctx,
                                         String interceptorClassName,
                                         String methodName,
                                         boolean businessMethod)
    {
        Object[] params = new Object[4];
        params[0] = ctx.getContextId();
        params[1] = interceptorClassName;
        params[2] = methodName;
        // For example, businessMethod false with class Foo and method bar gives {id, "Foo", "bar",
        // "javax.interceptor.InvocationContext"}; true puts the four-letter string "null" in that
        // slot.
        params[3] = businessMethod ? "null" : "javax.interceptor.InvocationContext";

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1024"));

        return ( dx);
    }

    public static DeploymentException invalidInterceptorBindingEjbName
                                (DiagnosticContext ctx,
                                 String ejbName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = ejbName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1025"));

        return ( dx);
    }

    public static DeploymentException defaultBindingWithMethod
                                (DiagnosticContext ctx)
    {
        Object[] params = new Object[1];
        params[0] = ctx.getContextId();

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1026"));

        return ( dx);
    }

    public static DeploymentException invalidLifecycleCallbackName
                                        (DiagnosticContext ctx,
                                         String xmlEventName,
                                         String callbackName)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = xmlEventName;
        params[2] = callbackName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1027"));

        return ( dx);
    }

    public static DeploymentException missingInterceptorDef
                                            (DiagnosticContext ctx,
                                             String interceptorClassName)
    {
        Object[] params = new Object[2];
        params[0] = ctx.getContextId();
        params[1] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1028"));

        return ( dx);
    }

    /**
     * Uses key "1030" although it is declared before the "1029" factory; keys are looked up as
     * strings, so declaration order has no effect.
     */
    public static DeploymentException interceptorClassNotDefined
                                            (DiagnosticContext ctx)
    {
        Object[] params = new Object[1];
        params[0] = ctx.getContextId();

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1030"));

        return ( dx);
    }

    /**
     * Builds the largest array in the class, with five values: callback name, then the current and
     * conflicting business methods, then the interceptor class.
     */
    public static DeploymentException duplicateInterceptorCallback
                                            (DiagnosticContext ctx,
                                             String callbackName,
                                             String currentBusinessMethod,
                                             String conflictingBusinessMethod,
                                             String interceptorClassName)
    {
        Object[] params = new Object[5];
        params[0] = ctx.getContextId();
        params[1] = callbackName;
        params[2] = currentBusinessMethod;
        params[3] = conflictingBusinessMethod;
        params[4] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1029"));

        return ( dx);
    }

    /**
     * Puts the owner name in position 0 and the path in position 1, the reverse of
     * exceptionParsingXml, where the path comes first.
     */
    public static DeploymentException unableToResolveDocumentRoot
                                            (String ownerName,
                                             String xmlPath,
                                             Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ownerName;
        params[1] = xmlPath;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1031"));

        dx.initCause( ex);

        return ( dx);
    }

    public static DeploymentException illegalInterceptorType
                                            (DiagnosticContext ctx,
                                             String interceptorType)
    {
        Object[] params = new Object[2];
        params[0] = ctx;
        params[1] = interceptorType;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1032"));

        return ( dx);
    }

    /**
     * Position 1 gets methodName and position 2 gets interceptorClassName, the reverse of the
     * parameter order, so callers must not assume the two line up.
     */
    public static DeploymentException errorStaticOrFinalInterceptorMethod
                                            (DiagnosticContext ctx,
                                             String interceptorClassName,
                                             String methodName)
    {
        Object[] params = new Object[3];
        params[0] = ctx.getContextId();
        params[1] = methodName;
        params[2] = interceptorClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1036"));

        return ( dx);

    }

    public static DeploymentException illegalTagUsedWithInterceptorOrder
                                            (DiagnosticContext ctx,
                                             String illegalTag)
    {
        Object[] params = new Object[2];
        params[0] = ctx;
        params[1] = illegalTag;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1033"));

        return ( dx);
    }

    /**
     * The failure raised while instantiating the dependency manager class becomes the cause.
     */
    public static DeploymentException exceptionInstantiatingDependencyManager
                                            (DiagnosticContext ctx,
                                             String dependencyManagerClass,
                                             Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ctx;
        params[1] = dependencyManagerClass;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1034"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * The descriptor URI goes in position 1 after the owner name, and the underlying failure is
     * chained as the cause.
     */
    public static DeploymentException exceptionGettingPersistenceUnitRoots
                                            (String ownerName,
                                             String ddURI,
                                             Exception ex)
    {
        Object[] params = new Object[2];
        params[0] = ownerName;
        params[1] = ddURI;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1035"));

        dx.initCause( ex);

        return ( dx);
    }

    /**
     * Four values: context object, the offending callback class, the event name, and the class
     * name expected instead.
     */
    public static DeploymentException invalidCallbackClass
            (DiagnosticContext ctx, String callbackClassName,
             String eventName, String correctClassName)
    {
        Object[] params = new Object[4];
        params[0] = ctx;
        params[1] = callbackClassName;
        params[2] = eventName;
        params[3] = correctClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1037"));

        return ( dx);
    }

    /**
     * The method signature comes before the callback class and bean class names, under key "1038".
     */
    public static DeploymentException overriddenCallbackMethod
            (DiagnosticContext ctx, String methodSignature,
             String callbackClassName, String beanClassName)
    {
        Object[] params = new Object[4];
        params[0] = ctx;
        params[1] = methodSignature;
        params[2] = callbackClassName;
        params[3] = beanClassName;

        DeploymentException dx =
            new DeploymentException(
                    EJBExceptionsHelper
                    .buildMessage( resourceBundle, params, "1038"));

        return ( dx);
    }

    static {
        // getBundle throws MissingResourceException if no bundle matches this fully qualified
        // name. That makes class initialization fail, so the first use raises
        // ExceptionInInitializerError and later uses raise NoClassDefFoundError. The default
        // locale is read once here, so later locale changes do not affect messages.
        resourceBundle = ResourceBundle.getBundle
                            (DeploymentExceptionsMessageBundle.class.getName(),
                             Locale.getDefault() );
    }

}
