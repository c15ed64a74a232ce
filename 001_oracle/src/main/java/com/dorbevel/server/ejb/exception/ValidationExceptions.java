/*
 * Builds exceptions that report invalid bean descriptors. Each factory gathers its message
 * arguments, and one of two private buildMessage overloads uses prefixArgs to put the bean's
 * context prefix from EJBExceptionsHelper.buildMessagePrefix in front of them. It then asks
 * EJBExceptionsHelper.buildMessage for text from the bundle loaded at class initialization, in
 * some cases with a specification reference string. The factories return the exception without
 * throwing it, and the return type varies: InvalidEJBAssemblyException for most,
 * InstantiationException for annotation lookup failures, IllegalArgumentException for the
 * instance-count check.
 */
package com.dorbevel.server.ejb.exception;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.InvalidEJBAssemblyException;
import com.dorbevel.server.ejb.exception.i18n.ValidationExceptionsMessageBundle;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds only static members and keeps no per-instance state.
 */
public class ValidationExceptions {

    private static ResourceBundle resourceBundle;

    /**
     * Passes null msgargs; prefixArgs turns that into a one-element array holding just the bean
     * prefix.
     */
    public static InvalidEJBAssemblyException missingEJBName
                    (BeanDescriptor bean)
    {
        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, null, "0001", "23.2")) );
    }

    public static InvalidEJBAssemblyException missingEJBClass
                    (BeanDescriptor bean)
    {
        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, null, "0002", "23.2")) );
    }

    /**
     * The thrown cause's toString is appended to the built message text, and the same throwable is
     * also chained as the cause. The cast is needed because initCause is declared to return
     * Throwable.
     */
    public static InvalidEJBAssemblyException unableToLoadEJBClass
                    (BeanDescriptor bean, Throwable x)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = bean.getEJBClassName();

        return ( (InvalidEJBAssemblyException) new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0003", "23.2") + x, null
                ).initCause(x) );
    }

    /**
     * Uses the three-argument buildMessage overload, so no reference string goes to the helper.
     */
    public static InstantiationException unableToResolveEJBAnnot
                                (BeanDescriptor bean, String lookup)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = lookup;

        return ( new InstantiationException(
                buildMessage( bean, msgargs, "0004") ) );
    }

    public static InstantiationException ejbAnnotResolvesToMultipleBeans
                                (BeanDescriptor bean, String lookup)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = lookup;

        return ( new InstantiationException(
                buildMessage( bean, msgargs, "0005") ) );
    }

    /**
     * Only builds the message and does not compare the two counts itself. With min 10 and max 5,
     * the arguments become {"10","5"}, which prefixArgs turns into {prefix,"10","5"}.
     */
    public static IllegalArgumentException minInstancesExceedsMaxInstances
                            (BeanDescriptor bean, int minInstances,
                                                  int maxInstances)
    {
        Object[] msgargs = new Object[2];
        msgargs[0] = String.valueOf( minInstances);
        msgargs[1] = String.valueOf( maxInstances);

        return ( new IllegalArgumentException(
                buildMessage( bean, msgargs, "0006") ) );
    }

    public static InvalidEJBAssemblyException unknownJARInMessageDestinationLink
                            (BeanDescriptor bean, String targetModuleName,
                                                  String linkName)
    {
        Object[] msgargs = new Object[2];
        msgargs[0] = targetModuleName;
        msgargs[1] = linkName;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0007", "20.7.2") ) );
    }

    public static InvalidEJBAssemblyException destinationLinkTargetMismatch
                            (BeanDescriptor bean, String linkName,
                                                  String beanType,
                                                  String targetDestType)
    {
        Object[] msgargs = new Object[3];
        msgargs[0] = linkName;
        msgargs[1] = beanType;
        msgargs[2] = targetDestType;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0008", "20.7.2") ) );
    }

    public static InvalidEJBAssemblyException unknownDestinationLink
                            (BeanDescriptor bean, String targetType,
                                                  String linkName)
    {
        Object[] msgargs = new Object[2];
        msgargs[0] = targetType;
        msgargs[1] = linkName;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0009", "20.7.2") ) );
    }

    public static InvalidEJBAssemblyException unknownSecurityIdentity
                                (BeanDescriptor bean, String rolename)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = rolename;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0010", "21.3.4") ) );
    }

    /**
     * ejb30 true selects "7.11.8" as the reference string, false selects "7.11.6". Several session
     * factories below use the same choice.
     */
    public static InvalidEJBAssemblyException sessionUnexpectedHomeMethod
                            (BeanDescriptor bean, String methodString,
                                                  boolean ejb30)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = methodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0018",
                                    ejb30 ? "7.11.8" : "7.11.6") ) );
    }

    public static InvalidEJBAssemblyException sessionInvalidCreateMethod
                        (BeanDescriptor bean, String shortMethodString,
                                              boolean ejb30)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = shortMethodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0019",
                                    ejb30 ? "7.11.8" : "7.11.6") ) );
    }

    public static InvalidEJBAssemblyException sessionCreateMustThrowRemoteException
                        (BeanDescriptor bean, String shortMethodString)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = shortMethodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0020", "7.11.6") ) );
    }

    public static InvalidEJBAssemblyException sessionCreateMustThrowCreateException
                        (BeanDescriptor bean, String shortMethodString,
                                              boolean ejb30)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = shortMethodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0021",
                                    ejb30 ? "7.11.8" : "7.11.6") ) );
    }

    public static InvalidEJBAssemblyException sessionCreateMustReturnIntf
                        (BeanDescriptor bean, String shortMethodString,
                                              String intfTypeString,
                                              boolean ejb30)
    {
        Object[] msgargs = new Object[2];
        msgargs[0] = shortMethodString;
        msgargs[1] = intfTypeString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0022",
                                    ejb30 ? "7.11.8" : "7.11.6") ) );
    }

    /**
     * Passes an explicit null reference through the four-argument overload, unlike the factories
     * that call the three-argument one.
     */
    public static InvalidEJBAssemblyException sessionCreateMustHaveInitMethod
                    (BeanDescriptor bean, String shortMethodString)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = shortMethodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0023", null) ) );
    }

    public static InvalidEJBAssemblyException sessionCreateCanOnlyHaveOneInitMethod
                    (BeanDescriptor bean, String shortMethodString,
                                          String shortInitMethodString)
    {
        Object[] msgargs = new Object[2];
        msgargs[0] = shortMethodString;
        msgargs[1] = shortInitMethodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0024", null) ) );
    }

    /**
     * Reuses message key "0020" from sessionCreateMustThrowRemoteException; only the reference
     * string passed alongside differs.
     */
    public static InvalidEJBAssemblyException sessionRemoteMethodMustThrowRemoteException
                        (BeanDescriptor bean, String shortMethodString)
    {
        Object[] msgargs = new Object[1];
        msgargs[0] = shortMethodString;

        return ( new InvalidEJBAssemblyException(
                buildMessage( bean, msgargs, "0020", "7.11.5") ) );
    }

    /**
     * Differs from the overload below only in omitting specRef when calling the helper; both
     * prepend the bean prefix the same way.
     */
    private static String buildMessage( BeanDescriptor bean, Object[] msgargs,
                                               String exceptionKey)
    {
        return ( EJBExceptionsHelper.buildMessage
                    ( resourceBundle,
                      prefixArgs( EJBExceptionsHelper.buildMessagePrefix( bean),
                                  msgargs),
                      exceptionKey ) );
    }

    private static String buildMessage( BeanDescriptor bean, Object[] msgargs,
                                        String exceptionKey, String specRef )
    {
        return ( EJBExceptionsHelper.buildMessage
                    ( resourceBundle,
                      prefixArgs( EJBExceptionsHelper.buildMessagePrefix( bean),
                                  msgargs),
                      exceptionKey, specRef) );
    }

    /**
     * The prefix always lands at position 0, so each caller's own arguments move up one position.
     * For example, {"a","b"} becomes {prefix,"a","b"}, and null or an empty array becomes
     * {prefix}.
     */
    private static Object[] prefixArgs( String contextPrefix, Object[] msgargs)
    {
        if ( msgargs == null || msgargs.length == 0)
        {
            return ( new Object[]{contextPrefix} );
        }
        else
        {
            Object[] newMsgargs = new Object[msgargs.length+1];
            newMsgargs[0] = contextPrefix;
            // Copies into a new array, so the caller's msgargs array is left unchanged.
            System.arraycopy( msgargs, 0, newMsgargs, 1, msgargs.length);

            return ( newMsgargs);
        }
    }

    static {
        // Same loading pattern as the deployment bundle: it runs once at class initialization with
        // the default locale, and a missing bundle makes the class fail to initialize.
        resourceBundle = ResourceBundle.getBundle
                            (ValidationExceptionsMessageBundle.class.getName(),
                             Locale.getDefault() );
    }

}
