/*
 * Wraps one interceptor configuration of an EJB and turns its callback declarations into lists of
 * Interceptor objects, one list per callback kind. Construction runs initialize, which loads the
 * interceptor class through the inner factory and decides whether one shared instance or one
 * instance per bean context is used. It then resolves and validates each declared callback method
 * by reflection and builds a dependency manager for class-based interceptors. At run time
 * getInterceptors picks a list by method type, getNewInterceptorInstance supplies instances and
 * resolveDependencies injects into them. The reflective lookups of the InvocationContext class and
 * of both interceptor constructors are cached in static fields shared by every UserInterceptor.
 */
package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.DependencyManager;
import com.dorbevel.server.deployment.ClassUtils;
import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.EJBDependencyManager;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.InterceptorDescriptor;
import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.logging.DiagnosticContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;

/**
 * A UserInterceptor is a wrapper for a single interceptor class. It loads
 * the interceptor class, builds the interceptors for its callback methods
 * and knows how to resolve dependency injection on the interceptor class.
 *
 */
public class UserInterceptor
{
    /**
     * Callback name of the around-invoke kind; initialize passes this very constant, and the later
     * checks compare against it with == and !=, so the four lifecycle names never match it.
     */
    private static final String AROUND_INVOKE = "aroundInvoke";
    private InterceptorDescriptor interceptorDescriptor;
    /**
     * Callback chains built once in initialize; each is either the immutable
     * Collections.EMPTY_LIST when the descriptor declares no methods of that kind, or a fresh
     * ArrayList.
     */
    private List aroundInvokeInterceptors;
    private List postConstructInterceptors;
    private List preDestroyInterceptors;
    private List postActivateInterceptors;
    private List prePassivateInterceptors;
    /**
     * Shared interceptor instance, created in initialize only for class-based interceptors in
     * singleton mode; it stays null for bean interceptors and in stateful mode.
     */
    private Object interceptorInstance;
    /**
     * Cached argument types of interceptor methods, shared by all instances.
     */
    private static Class [] interceptorArgs;
    /**
     * Cached constructor of the singleton interceptor implementation.
     */
    private static Constructor methodBasedSingletonInterceptorConstr;
    /**
     * Cached constructor of the dynamic interceptor implementation.
     */
    private static Constructor methodBasedDynamicInterceptorConstr;

    // Index into interceptor chain array
    private int index;

    // Singleton or stateful
    private boolean usesSingletonInterceptors = false;
    // Instance factory used only if interceptors have some state
    private InterceptorInstanceFactory instanceFactory;

    /**
     * Handles all dependency resolution for this interceptor.
     */
    private DependencyManager dependencyManager;

    /**
     * Set once dependencies have been injected into the singleton
     * interceptor instance; later calls to resolveDependencies are skipped.
     */
    private boolean singletonInjectionComplete = false;

    /**
     * Create a user interceptor.
     *
     * @param interceptorDescriptor The interceptor configuration.
     * @param beanDescriptor The bean descriptor.
     */
    public UserInterceptor(InterceptorDescriptor interceptorDescriptor, BeanDescriptor beanDescriptor)
    {
        // Index -1 means no slot in the context's user interceptor instance array was given;
        // getIndex then hands -1 to dynamic interceptors and to resolveDependencies.
        this(interceptorDescriptor, beanDescriptor, -1);
    }

    public UserInterceptor (InterceptorDescriptor interceptorDescriptor,
                                  BeanDescriptor          beanDescriptor,
                                  int                     index)
    {
        // Both fields are set before initialize because it reads them: isBeanInterceptor needs the
        // descriptor, and the dynamic interceptors built there capture the index.
        this.index = index;
        this.interceptorDescriptor = interceptorDescriptor;

        initialize(beanDescriptor);
    }


    /**
     * Returns one of the 2 cases:
     *
     * 1.  If this interceptor has singleton instances, return the singleton
     * instance of this interceptor.
     *
     * 2.  If this interceptor is stateful, then return a newly created
     * instance of this interceptor.
     */
    protected Object getNewInterceptorInstance()
    {
        // Singleton mode hands out the same object on every call; otherwise instanceFactory builds
        // a new one on each call, and that field is set only for class-based interceptors in
        // stateful mode.
        if (this.usesSingletonUserInterceptors())
        {
            return this.interceptorInstance;
        }
        else
        {
            return this.instanceFactory.createInterceptorInstance();
        }
    }

    protected int getIndex()
    {
        return this.index;
    }

    /**
     * Initialize the interceptor.
     *
     * @param beanDescriptor The bean descriptor.
     */
    private void initialize (BeanDescriptor beanDescriptor)
    {

        // The factory is built for every descriptor because the callback lookups below need its
        // interceptorClass, which is the bean class for bean interceptors and the loaded
        // interceptor class otherwise.
        InterceptorInstanceFactory factory =
                        new InterceptorInstanceFactory(beanDescriptor);

        // Bean interceptors skip mode selection, so usesSingletonInterceptors stays false for
        // them, and neither the shared instance nor instanceFactory is set.
        if (!this.isBeanInterceptor())
        {
            /*
                set usesSingletonInterceptors
            */
            this.configurePerBeanInterceptors(beanDescriptor, factory);

            // The shared instance is created here, before the callback lists, because
            // createMethodBasedSingletonInterceptor binds whatever getInterceptorInstance returns
            // at build time.
            if (this.usesSingletonUserInterceptors())
            {
                this.interceptorInstance = factory.createInterceptorInstance();
            }
            else
            {
                this.instanceFactory = factory;
            }
        }


        // Each of the five callback kinds is resolved separately, in this order; a failure in any
        // of them aborts construction with a DeploymentException or an EJB exception.
        this.aroundInvokeInterceptors =
            initializeCallbackInterceptors(beanDescriptor,
                                           factory.interceptorClass,
                                           this.interceptorDescriptor.getAroundInvokeMethods(),
                                           AROUND_INVOKE);

        this.postConstructInterceptors =
            initializeCallbackInterceptors(beanDescriptor,
                                           factory.interceptorClass,
                                           this.interceptorDescriptor.getPostConstructMethods(),
                                           "postConstruct");

        this.preDestroyInterceptors =
            initializeCallbackInterceptors(beanDescriptor,
                                           factory.interceptorClass,
                                           this.interceptorDescriptor.getPreDestroyMethods(),
                                           "preDestroy");

        this.postActivateInterceptors =
            initializeCallbackInterceptors(beanDescriptor,
                                           factory.interceptorClass,
                                           this.interceptorDescriptor.getPostActivateMethods(),
                                           "postActivate");

        this.prePassivateInterceptors =
            initializeCallbackInterceptors(beanDescriptor,
                                           factory.interceptorClass,
                                           this.interceptorDescriptor.getPrePassivateMethods(),
                                           "prePassivate");

        /*
         * Set up dependency resolution for this interceptor.
         */
        if (!this.isBeanInterceptor())
        {
            // Only class-based interceptors get a dependency manager, built for the interceptor
            // class with the descriptor's config delegate; for bean interceptors the field stays
            // null.
            this.dependencyManager = new EJBDependencyManager(
                                                  beanDescriptor,
                                                  this.interceptorDescriptor.getConfigDelegate(),
                                                  factory.interceptorClass);
            try
            {
                this.dependencyManager.initialize();

            }
            catch (InstantiationException e)
            {
                // An InstantiationException from initializing the manager becomes a deployment
                // failure that names the interceptor class.
                throw DeploymentException.exceptionInstantiatingDependencyManager (
                                                        beanDescriptor,
                                                        factory.interceptorClass.getName(),
                                                        e);
            }

        }
    }

    // -------------------------------------------------------------------------
    // Initialization methods
    // -------------------------------------------------------------------------

    private List initializeCallbackInterceptors(
                                   BeanDescriptor metaData,
                                   Class interceptorClass,
                                   List callbackMethodDefs,
                                   String callbackName)
    {
        // The empty list is shared and immutable; it is returned as is when no methods of this
        // kind are declared, so callers must not add to it.
        List interceptors = Collections.EMPTY_LIST;

        if (callbackMethodDefs.isEmpty())
        {
            return interceptors;
        }

        // Resolution and validation run before the interceptor kind is chosen, so a bad
        // declaration fails for every callback kind, including bean lifecycle callbacks.
        List callbackMethods = getCallbackMethods(metaData,
                            interceptorClass, callbackMethodDefs, callbackName);

        /*
         * Always treat around-invoke interceptors as instance based interceptors.
         */
        if (this.isBeanInterceptor() && callbackName != AROUND_INVOKE)
        {
            // Bean lifecycle callbacks collapse into a single BeanLifecycleCallbackInterceptor
            // that holds all resolved methods in declaration order.
            interceptors = new ArrayList(1);
            interceptors.add(
                     new BeanLifecycleCallbackInterceptor(callbackMethods));
        }
        else
        {
            interceptors = new ArrayList(callbackMethods.size());
            Iterator callbackMethodsIter = callbackMethods.iterator();
            while(callbackMethodsIter.hasNext())
            {
                // Around-invoke methods of the bean class, and every callback in singleton mode,
                // are bound to a fixed instance: null for bean interceptors, the shared instance
                // in singleton mode. Stateful mode binds the slot index instead, so the instance
                // is looked up per context.
                if (this.isBeanInterceptor() || this.usesSingletonUserInterceptors())
                {
                    interceptors.add(createMethodBasedSingletonInterceptor (
                                                metaData,
                                                (Method)callbackMethodsIter.next(),
                                                this.getInterceptorInstance()));
                }
                else
                {
                    interceptors.add(createMethodBasedDynamicInterceptor (
                                                metaData,
                                                (Method)callbackMethodsIter.next(),
                                                this.getIndex()));
                }
            }

        }
        return interceptors;
    }

    private List getCallbackMethods(BeanDescriptor metaData,
                                    Class          interceptorClass,
                                    List           callbackMethodDefs,
                                    String         callbackName)
    {
        // Methods are collected in the order of callbackMethodDefs, and each new method is checked
        // against all earlier ones before it is added.
        List callbackMethods = new ArrayList(callbackMethodDefs.size());

        Iterator callbacks = callbackMethodDefs.iterator();
        while (callbacks.hasNext())
        {
            InterceptorDescriptor.InterceptorCallback callback =
                                (InterceptorDescriptor.InterceptorCallback)callbacks.next();
            Method interceptorMethod = getCallbackMethod(
                                                        metaData,
                                                        interceptorClass,
                                                        callback.declaringClassName,
                                                        callback.methodName,
                                                        callbackName);

            /* Always overwrite class name in callback with actual name in case it was null.  */
            callback.declaringClassName = interceptorMethod.getDeclaringClass().getName();

            // When the result list is still empty, the first callback skips these checks.
            Iterator callbackMethodsIter = callbackMethods.iterator();
            while (callbackMethodsIter.hasNext())
            {

                Method oldMethod =
                            (Method)callbackMethodsIter.next();

                // Different declaring class: reject the new method if the interceptor class
                // overrides it. Same declaring class: a second method of this kind with another
                // name is a duplicate, while the same name again passes and is added twice.
                if (!oldMethod.getDeclaringClass().getName().equals(callback.declaringClassName))
                {
                    /*
                     * Reject a callback method that is overridden in the
                     * interceptor class.
                     */
                    if (ClassUtils.isMethodOverridden(
                                                    interceptorClass,
                                                    interceptorMethod))
                    {
                        // Finds the overriding method so the error can name the class that
                        // overrides the callback.
                        Method foundMethod = ClassUtils.getMethod(
                                            interceptorClass,
                                            interceptorMethod.getName(),
                                            interceptorMethod.getParameterTypes());

                        throw DeploymentException.overriddenCallbackMethod(
                                metaData,
                                interceptorMethod.getName(),
                                interceptorMethod.getDeclaringClass().getName(),
                                foundMethod.getDeclaringClass().getName());
                    }
                }
                else
                {
                    // Only one callback method of a kind per declaring class
                    if (!oldMethod.getName().equals(callback.methodName))
                    {
                        throw DeploymentException.duplicateInterceptorCallback (
                                                    metaData,
                                                    callbackName,
                                                    oldMethod.getName(),
                                                    callback.methodName,
                                                    callback.declaringClassName);
                    }
                }
            }
            // Added only after the checks, so a method is never compared with itself.
            callbackMethods.add(interceptorMethod);
        }
        return callbackMethods;
    }

    private Method  getCallbackMethod(BeanDescriptor metaData,
                                      Class          interceptorBaseClass,
                                      String         declaringClassName,
                                      String         methodName,
                                      String         callbackName)
    {
        Class interceptorClass = interceptorBaseClass;
        // A missing declaring class name defaults to the bean class name.
        if (declaringClassName ==  null)
        {
            declaringClassName = metaData.getEJBClassName();
        }

        /*
         * Validate callback methods in callback method hierarchy only.
         */
        while (!interceptorClass.getName().equals(declaringClassName))
        {
            // Walks up from the interceptor class to the named class. For example, if interceptor
            // C extends B and the callback is declared in B, C does not match, so the loop moves
            // to B and stops. Reaching java.lang.Object means the named class is not an ancestor.
            if (interceptorClass.getName().equals("java.lang.Object"))
            {
                throw DeploymentException.invalidCallbackClass(
                        metaData,
                        interceptorBaseClass.getName(),
                        declaringClassName,
                        methodName);
            }
            interceptorClass = interceptorClass.getSuperclass();
        }

        /*
         * Lifecycle callbacks of the bean class take no arguments;
         * all other interceptor methods take an InvocationContext.
         */
        Class [] args =
                this.isBeanInterceptor() && callbackName != AROUND_INVOKE
                    ? null
                    : getInterceptorArgs(metaData);

        // ClassUtils.getMethod reports a miss by returning null. The last error argument tells
        // whether an InvocationContext parameter was expected.
        Method method = ClassUtils.getMethod(interceptorClass, methodName, args);
        if (method == null)
        {
            throw DeploymentException.missingInterceptorMethod(
                    metaData,
                    interceptorBaseClass.getName(),
                    methodName,
                    !this.isBeanInterceptor() || callbackName == AROUND_INVOKE);
        }

        // Final and static methods are rejected for every callback kind.
        if (Modifier.isFinal (method.getModifiers()) ||
            Modifier.isStatic(method.getModifiers()))
        {
            throw DeploymentException.errorStaticOrFinalInterceptorMethod(
                    metaData,
                    interceptorClass.getName(),
                    methodName);
        }

        // Made accessible so private and protected callbacks can be invoked reflectively later.
        method.setAccessible (true);
        return method;
    }

    private Object getInterceptorInstance()
    {
        return this.interceptorInstance;
    }

    private boolean isBeanInterceptor()
    {
        // A descriptor without a class name stands for callbacks declared on the bean class
        // itself.
        return (!this.interceptorDescriptor.hasClassName());
    }

    /**
     * Configures singleton or stateful behaviour of interceptors that are optimized.
     */
    private void configurePerBeanInterceptors (
                                 BeanDescriptor                  descriptor,
                                 InterceptorInstanceFactory      factory)
    {

        // "singleton" forces one shared instance and "bean" forces one instance per context. Any
        // other type shares an instance only when EJBUtils finds no stateful fields in the
        // interceptor class.
        if (descriptor.getInterceptorType() == "singleton")
        {
            this.usesSingletonInterceptors = true;
        }
        else if (descriptor.getInterceptorType() == "bean")
        {
            this.usesSingletonInterceptors = false;
        }
        else
        {
            this.usesSingletonInterceptors =
                !EJBUtils.classContainsStatefulFields(factory.interceptorClass);
        }

    }

    protected boolean usesSingletonUserInterceptors()
    {
        return this.usesSingletonInterceptors;
    }

    protected List getInterceptors(byte methodType)
    {
        List interceptors;
        // BUSINESS_METHOD and ON_MESSAGE both select the around-invoke chain. Unlisted codes get an
        // immutable empty list.
        switch (methodType)
        {
            case MethodState.EJB_CREATE:
                interceptors = this.getPostConstructInterceptors();
                break;
            case MethodState.EJB_REMOVE:
                interceptors = this.getPreDestroyInterceptors();
                break;
            case MethodState.EJB_ACTIVATE:
                interceptors = this.getPostActivateInterceptors();
                break;
            case MethodState.EJB_PASSIVATE:
                interceptors = this.getPrePassivateInterceptors();
                break;
            case MethodState.BUSINESS_METHOD:
            case MethodState.ON_MESSAGE:
                interceptors = this.getAroundInvokeInterceptors();
                break;
            default:
                interceptors = Collections.EMPTY_LIST;
                break;
        }

        // The stored list itself is returned, not a copy, and it may be the immutable empty list.
        return interceptors;
    }

    /**
     * @return a list of interceptors that is invoked around
     *         business methods of the beans.
     */
    private List getAroundInvokeInterceptors()
    {
      return this.aroundInvokeInterceptors;
    }

    /**
     * @return a list of interceptors that is invoked after
     *         beans are activated.
     */
    private List getPostActivateInterceptors()
    {
        return this.postActivateInterceptors;
    }

    /**
     * @return a list of interceptors that is invoked around
     *         bean lifecycle events ("constructor").
     */
    private List getPostConstructInterceptors()
    {
        return this.postConstructInterceptors;
    }

    /**
     * @return a list of interceptors that is invoked around
     *         bean lifecycle events ("destructor").
     */
    private List getPreDestroyInterceptors()
    {
        return this.preDestroyInterceptors;
    }

    /**
     * @return a list of interceptors that is invoked before
     *         beans are passivated.
     */
    private List getPrePassivateInterceptors()
    {
        return this.prePassivateInterceptors;
    }


    /**
     * Returns the {@link InterceptorDescriptor} of this interceptor.
     * @return The descriptor which this interceptor is based on.
     */
    public InterceptorDescriptor getInterceptorDescriptor()
    {
      return this.interceptorDescriptor;
    }

    //injection code

    /**
     * Set dependencies in interceptor instances.
     * The lookups are performed in the component naming context.
     * @param ctx the EJB context holding the interceptor instances
     * @param j2eeContext the Context
     * @throws InstantiationException
     */
    public void resolveDependencies(AbstractEJBContext ctx,   Context j2eeContext)
                                                            throws InstantiationException
    {
        //
        // Don't perform injection in singleton interceptors a second time
        //
        if (this.singletonInjectionComplete)
        {
            // The early return keeps a shared instance from being injected twice. The flag is
            // never set in stateful mode, so every call there injects again.
            return;
        }
        // Singleton mode injects once into the shared instance. Stateful mode injects into the
        // instance at this interceptor's index in the context's array, so the index must be a
        // valid slot there, not -1.
        if (this.usesSingletonUserInterceptors())
        {
            this.dependencyManager.resolveDependencies(j2eeContext, this.getInterceptorInstance());
            this.singletonInjectionComplete = true;
        }
        else
        {
            this.dependencyManager.resolveDependencies(j2eeContext, ctx.getUserInterceptorInstances()[this.getIndex()]);
        }

    }

    // -------------------------------------------------------------------------
    // Utility Methods
    // -------------------------------------------------------------------------


    /**
     * Optimization -
     * Return the common args array given to every invoked interceptor method.
     */
    private Class [] getInterceptorArgs(DiagnosticContext ctx)
    {
        // Loads javax.interceptor.InvocationContext once. The one-element array in the static
        // field is shared by every UserInterceptor and reused as the parameter list for each
        // method lookup.
        if (this.interceptorArgs == null)
        {
            String className = "javax.interceptor.InvocationContext";
            // Without JDK 5 the class is refused with an EJB exception before any loading is
            // tried.
            if (!EJBUtils.isJdk50())
            {
                throw EJBUtils.createEJBException(className + " requires jdk5");
            }
            this.interceptorArgs = new Class [] { lookupClass (ctx, className) };
        }
        return this.interceptorArgs;
    }

    /**
     * Optimization: -
     * Resolve and construct the instance based Interceptor implementation.
     */
    private Interceptor createMethodBasedSingletonInterceptor (
                                      DiagnosticContext ctx,
                                      Method            method,
                                      Object            instance)
    {
        // The constructor is resolved once by class name with a (Method, Object) signature and
        // cached statically; later calls from any UserInterceptor reuse it.
        if (this.methodBasedSingletonInterceptorConstr == null)
        {
            String className = "com.dorbevel.server.ejb.interceptor.MethodBasedSingletonInterceptor";
            this.methodBasedSingletonInterceptorConstr =
                buildConstructor (
                   ctx,
                   className,
                   method,
                   new Class [] {
                       (methodClass == null ? methodClass = classForName("java.lang.reflect.Method") : methodClass),
                       (objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass)
                   });
        }
        Interceptor interceptor = null;
        try
        {
            // Any reflective failure, including an exception thrown by the constructor itself, is
            // wrapped into an EJB exception.
            interceptor =
                (Interceptor)this.methodBasedSingletonInterceptorConstr.newInstance(method, instance);
        }
        catch (Exception e)
        {
            throw EJBUtils.createEJBException (e);
        }
        return interceptor;
    }

    /**
     * Resolve and construct the dynamic instance based Interceptor implementation.
     */
    private Interceptor createMethodBasedDynamicInterceptor (
                                      DiagnosticContext ctx,
                                      Method method,
                                      int index)
    {
        // The signature is (Method, int). The boxed Integer passed below is unboxed by reflection
        // to fit the int parameter.
        if (this.methodBasedDynamicInterceptorConstr == null)
        {
            String className = "com.dorbevel.server.ejb.interceptor.MethodBasedDynamicInterceptor";
            this.methodBasedDynamicInterceptorConstr =
                buildConstructor (
                   ctx,
                   className,
                   method,
                   new Class [] {
                       (methodClass == null ? methodClass = classForName("java.lang.reflect.Method") : methodClass),
                       int.class
                   });
        }
        Interceptor interceptor = null;
        try
        {
            interceptor = (Interceptor)this.methodBasedDynamicInterceptorConstr.newInstance(method, new Integer(index));
        }
        catch (Exception e)
        {
            throw EJBUtils.createEJBException (e);
        }
        return interceptor;
    }

    private Class lookupClass (DiagnosticContext ctx, String className)
    {
        Class clazz = null;
        try
        {
            // Class.forName with one argument loads through this class's own loader, not the
            // bean's EJB class loader; a missing class becomes an EJB exception.
            clazz = Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            throw EJBUtils.createEJBException (e);
        }
        return clazz;
    }

    private Constructor buildConstructor (DiagnosticContext ctx, String className, Method method, Class [] args)
    {
        Constructor constructor = null;
        try
        {
            Class clazz = lookupClass (ctx, className);
            // getConstructor finds only public constructors; a missing one becomes an EJB
            // exception.
            constructor = clazz.getConstructor(args);
        }
        catch (NoSuchMethodException e)
        {
            throw EJBUtils.createEJBException (e);
        }
        return constructor;
    }

    /**
     * Fills the static methodClass and objectClass caches. A missing core class surfaces as
     * NoClassDefFoundError with the original exception as its cause.
     */
    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
           NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
           noClassDefFoundError.initCause(e);
           throw noClassDefFoundError;
        }
    }

    /**
     * Lazily filled caches used in the constructor signatures above.
     */
    static private Class methodClass;
    static private Class objectClass;

    /**
     * Instances of this class are used to create new instances of an interceptor
     * for singletonInterceptors support
     */
    class InterceptorInstanceFactory
    {
        /**
         * The bean class for bean interceptors; otherwise the class named by the descriptor,
         * loaded through the bean package's EJB class loader.
         */
        private Class    interceptorClass;

        /**
         * The bean descriptor, kept as a DiagnosticContext so createInterceptorInstance can report
         * errors against it.
         */
        private DiagnosticContext ctx;

        /**
         * Non-null only for non-static inner interceptor classes; when it is set,
         * createInterceptorInstance takes the outer-instance path.
         */
        private Class outerClass;

        /**
         *  interceptorConstructor will be used for non static inner classes,
         *  which ones need outer class type, instantiated with newInstance as
         *  first parameter
         */
        private Constructor interceptorConstructor;

        /**
         * As a non-static inner class, it reads isBeanInterceptor and interceptorDescriptor of the
         * enclosing UserInterceptor, so the descriptor must be set before the factory is built.
         */
        public InterceptorInstanceFactory(BeanDescriptor beanDescriptor)
        {
            this.ctx = beanDescriptor;
            this.interceptorClass = beanDescriptor.getEJBClass();

            if (!isBeanInterceptor())
            {
                try
                {
                    this.interceptorClass =
                        beanDescriptor.getPackage().
                                       getEJBClassLoader().
                                       loadClass(interceptorDescriptor.getInterceptorClassName());
                }
                catch (ClassNotFoundException e)
                {
                    throw DeploymentException.missingInterceptorClass(
                                                      beanDescriptor,
                                                      interceptorDescriptor.getInterceptorClassName(),
                                                      e);

                }

                //
                // non static inner classes need as contructor an
                // instance of the class in which they are defined inside
                // or their lifecycle interceptors will fail
                // because the interceptor class would otherwise be
                // instantiated using the default constructor
                //
                int innerClassIndex = interceptorDescriptor.getInterceptorClassName().indexOf('$');
                // A '$' in the name together with a non-static class selects the inner-class path.
                // For example, for a.Outer$Inner the index is 7, and substring(0, 7) gives
                // a.Outer, the class loaded next.
                if ((innerClassIndex != -1) &&
                    (!Modifier.isStatic(this.interceptorClass.getModifiers())))
                {
                    //no static inner class
                    try
                    {
                        this.outerClass = (Class)beanDescriptor.getPackage().getEJBClassLoader().loadClass(
                                    interceptorDescriptor.getInterceptorClassName().substring(0, innerClassIndex));
                    }
                    catch (ClassNotFoundException e)
                    {
                        throw DeploymentException.missingInterceptorClass(beanDescriptor,
                            interceptorDescriptor.getInterceptorClassName().substring(0, innerClassIndex), e);
                    }

                    try
                    {
                        // Looks for a declared constructor that takes exactly the outer type, the
                        // form the Java language gives the implicit constructor of a non-static
                        // inner class.
                        this.interceptorConstructor = this.interceptorClass.getDeclaredConstructor(
                                new Class[] {this.outerClass});
                    }
                    catch(Exception e)
                    {
                        throw DeploymentException.errorInstantiatingInterceptor(beanDescriptor,
                            interceptorDescriptor.getInterceptorClassName(), e);
                    }
                }
            }
        }

        public Object createInterceptorInstance ()
        {
            // Each call builds a fresh outer instance through its no-arg constructor and passes it
            // to the inner constructor, so two interceptor instances never share an outer object.
            if (this.outerClass != null)
            {
                try
                {
                    return this.interceptorConstructor.newInstance(new Object[] {outerClass.newInstance()});
                }
                catch (Exception e)
                {
                    throw DeploymentException.errorInstantiatingInterceptor(
                                                        this.ctx,
                                                        interceptorDescriptor.getInterceptorClassName(),
                                                        e);
                }
            }
            try
            {
                // Other classes are built through their no-arg constructor; any failure becomes a
                // deployment exception naming the interceptor class.
                return this.interceptorClass.newInstance();
            }
            catch (Exception e)
            {
                throw DeploymentException.errorInstantiatingInterceptor(
                                                        this.ctx,
                                                        interceptorDescriptor.getInterceptorClassName(),
                                                        e);
            }
        }

    } // end class InterceptorInstanceFactory

}
