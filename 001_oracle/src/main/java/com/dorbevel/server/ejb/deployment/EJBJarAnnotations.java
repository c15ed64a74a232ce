/*
 * Exposes, as public static constants, the Class objects of annotation types, grouped by purpose,
 * plus java.rmi.Remote, so callers can refer to them by one shared name. Because the fields are
 * initialized from class literals, initializing this class needs the javax.ejb, javax.interceptor,
 * javax.annotation, javax.jws and oracle.j2ee.ejb types to be loadable.
 */
package com.dorbevel.server.ejb.deployment;

import java.lang.annotation.Annotation;

import oracle.j2ee.ejb.MessageDrivenDeployment;
import oracle.j2ee.ejb.StatefulDeployment;
import oracle.j2ee.ejb.StatelessDeployment;

/**
 * The annotation types read from the classes of an EJB module: those of the EJB 3.0, interceptor
 * and common annotations specifications, and the server's own deployment annotations.
 */
public class EJBJarAnnotations {

    // bean types
    public static final Class<? extends Annotation> STATELESS_ANNOTATION = javax.ejb.Stateless.class;
    /**
     * Marks a stateful session bean class, beside the stateless marker above.
     */
    public static final Class<? extends Annotation> STATEFUL_ANNOTATION = javax.ejb.Stateful.class;
    public static final Class<? extends Annotation> MESSAGE_DRIVEN_ANNOTATION = javax.ejb.MessageDriven.class;

    // views
    public static final Class<? extends Annotation> REMOTE_ANNOTATION = javax.ejb.Remote.class;
    /**
     * Marks a local business interface, or lists them when placed on the bean class.
     */
    public static final Class<? extends Annotation> LOCAL_ANNOTATION = javax.ejb.Local.class;
    /**
     * Names an EJB 2.x style home, remote or local, for a bean that also offers business views.
     */
    public static final Class<? extends Annotation> REMOTE_HOME_ANNOTATION = javax.ejb.RemoteHome.class;
    public static final Class<? extends Annotation> LOCAL_HOME_ANNOTATION = javax.ejb.LocalHome.class;
    /**
     * Comes from the JAX-WS metadata package rather than javax.ejb and marks a web service
     * endpoint view.
     */
    public static final Class<? extends Annotation> WEB_SERVICE_ANNOTATION = javax.jws.WebService.class;

    /**
     * An interface extending this one is a remote business interface.
     */
    public static final Class REMOTE_CLASS = java.rmi.Remote.class;

    // session bean methods
    public static final Class<? extends Annotation> INIT_ANNOTATION = javax.ejb.Init.class;
    /**
     * Marks a stateful bean business method after whose completion the instance is removed.
     */
    public static final Class<? extends Annotation> REMOVE_ANNOTATION = javax.ejb.Remove.class;
    /**
     * Marks the method the timer service calls when a timer expires.
     */
    public static final Class<? extends Annotation> TIMEOUT_ANNOTATION = javax.ejb.Timeout.class;

    // lifecycle callbacks
    public static final Class<? extends Annotation> POST_CONSTRUCT_ANNOTATION = javax.annotation.PostConstruct.class;
    /**
     * From the common annotations package, like PostConstruct, whereas the two activation
     * callbacks below come from javax.ejb.
     */
    public static final Class<? extends Annotation> PRE_DESTROY_ANNOTATION = javax.annotation.PreDestroy.class;
    /**
     * Activation and passivation callbacks concern only stateful session beans.
     */
    public static final Class<? extends Annotation> POST_ACTIVATE_ANNOTATION = javax.ejb.PostActivate.class;
    public static final Class<? extends Annotation> PRE_PASSIVATE_ANNOTATION = javax.ejb.PrePassivate.class;

    // interceptors
    public static final Class<? extends Annotation> INTERCEPTORS_ANNOTATION = javax.interceptor.Interceptors.class;
    public static final Class<? extends Annotation> AROUND_INVOKE_ANNOTATION = javax.interceptor.AroundInvoke.class;
    /**
     * Exempts a method from the class-level interceptors.
     */
    public static final Class<? extends Annotation> EXCLUDE_CLASS_INTERCEPTORS_ANNOTATION = javax.interceptor.ExcludeClassInterceptors.class;
    public static final Class<? extends Annotation> EXCLUDE_DEFAULT_INTERCEPTORS_ANNOTATION = javax.interceptor.ExcludeDefaultInterceptors.class;

    // transactions
    public static final Class<? extends Annotation> TX_ATTRIBUTE_ANNOTATION = javax.ejb.TransactionAttribute.class;
    /**
     * Chooses container- or bean-managed transactions for the whole bean.
     */
    public static final Class<? extends Annotation> TRANSACTION_MGMT_ANNOTATION = javax.ejb.TransactionManagement.class;
    /**
     * Marks an exception class as an application exception.
     */
    public static final Class<? extends Annotation> APPLICATION_EXCEPTION_ANNOTATION = javax.ejb.ApplicationException.class;

    // security
    public static final Class<? extends Annotation> ROLES_ALLOWED_ANNOTATION = javax.annotation.security.RolesAllowed.class;
    /**
     * Unlike RolesAllowed, PermitAll and DenyAll carry no role names.
     */
    public static final Class<? extends Annotation> PERMIT_ALL_ANNOTATION = javax.annotation.security.PermitAll.class;
    public static final Class<? extends Annotation> DENY_ALL_ANNOTATION = javax.annotation.security.DenyAll.class;
    public static final Class<? extends Annotation> DECLARE_ROLES_ANNOTATION = javax.annotation.security.DeclareRoles.class;
    public static final Class<? extends Annotation> RUN_AS_ANNOTATION = javax.annotation.security.RunAs.class;

    // server deployment settings
    public static final Class<? extends Annotation> STATELESS_DEPLOYMENT = StatelessDeployment.class;
    /**
     * Server-specific deployment settings, one annotation for each of the three bean types.
     */
    public static final Class<? extends Annotation> STATEFUL_DEPLOYMENT = StatefulDeployment.class;
    public static final Class<? extends Annotation> MESSAGE_DRIVEN_DEPLOYMENT = MessageDrivenDeployment.class;
}
