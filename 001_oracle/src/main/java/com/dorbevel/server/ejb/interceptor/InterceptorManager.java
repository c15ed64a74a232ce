/*
 * Builds, for each bean method, a join point and the ordered list of interceptors that runs around
 * it. initialize must be called first: it reads the module's default binding and this bean's
 * class-level and method-level bindings, and builds one UserInterceptor per bound interceptor
 * name, keyed by class name and numbered by position. createJoinPoint picks a join point from the
 * home/bean side, the method type and the bean kind, then attaches system interceptors in a fixed
 * order, followed for some method types by user interceptors resolved from the bindings.
 * initializeUserInterceptorsForBean and resolveDependencies manage interceptor instances per bean
 * context, and the shared usesSingletonInterceptors flag decides whether that work happens once or
 * every time.
 */
package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.InterceptorBinding;
import com.dorbevel.server.ejb.deployment.InterceptorDescriptor;
import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.interceptor.joinpoint.AbstractEJBJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.joinpoint.EJBJoinPoint;
import com.dorbevel.server.ejb.interceptor.joinpoint.EJBJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.joinpoint.EJBTimeoutJoinPoint;
import com.dorbevel.server.ejb.interceptor.joinpoint.EmptyLifecycleJoinPoint;
import com.dorbevel.server.ejb.interceptor.joinpoint.EntityLifecycle;
import com.dorbevel.server.ejb.interceptor.joinpoint.SessionLifecycle;
import com.dorbevel.server.ejb.interceptor.joinpoint.StatelessCreateJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.joinpoint.TopLinkRemoveJoinPoint;
import com.dorbevel.server.ejb.interceptor.joinpoint.ToplinkCollectionFinderJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.joinpoint.ToplinkEnumerationFinderJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.joinpoint.ToplinkSingleFinderJoinPointImpl;
import com.dorbevel.server.ejb.interceptor.system.DMSInterceptor;
import com.dorbevel.server.ejb.interceptor.system.ExcludeInterceptor;
import com.dorbevel.server.ejb.interceptor.system.JAASInterceptor;
import com.dorbevel.server.ejb.interceptor.system.JACCInterceptor;
import com.dorbevel.server.ejb.interceptor.system.OrionTimeoutMethodInterceptor;
import com.dorbevel.server.ejb.interceptor.system.RunAsInterceptor;
import com.dorbevel.server.ejb.interceptor.system.RunningStateInterceptor;
import com.dorbevel.server.ejb.interceptor.system.SecurityRoleInterceptor;
import com.dorbevel.server.ejb.interceptor.system.SetContextActionInterceptor;
import com.dorbevel.server.ejb.interceptor.system.StatefulCreateInterceptor;
import com.dorbevel.server.ejb.interceptor.system.StatefulRemoveInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TopLinkBusinessMethodInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TopLinkCreateInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TopLinkRemoveInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxBeanManagedInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxMandatoryInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxNeverInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxNotSupportedInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxRequiredInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxRequiredRetryInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxRequiresNewInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxRequiresNewRetryInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxSupportsInterceptor;
import com.dorbevel.server.ejb.interceptor.system.TxTimeoutRequiresNewInterceptor;
import com.dorbevel.server.ejb.interceptor.system.XPCPropagationInterceptor;
import com.dorbevel.server.ejb.logging.EJBInterceptorMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;

/**
 * Interceptor manager has the responsibility of determining all interceptor call back methods for a
 * given EJB.
 * 
 */
public class InterceptorManager {
    /**
     * The default interceptor binding is global for this bean's EJB module
     */
    private InterceptorBinding defaultInterceptorBinding;

    /**
     * At most one class-level binding per bean; initialize throws if a second is found, and it
     * stays null when the bean has none.
     */
    private InterceptorBinding classInterceptorBinding;

    /**
     * Method-level bindings in the order the bean's bindings list gives them; null when the module
     * has no bindings entry for this bean, which getMethodInterceptorBinding treats as having no
     * method binding.
     */
    private List methodInterceptorBindings;

    /**
     * Keyed by interceptor class name; getUserInterceptors resolves binding names through it, and
     * reorderUserInterceptorInstances uses it to find the slot for an instance from its runtime
     * class name.
     */
    private Map userInterceptors;

    /**
     * Callbacks declared on the bean class itself; getUserInterceptors appends them after every
     * bound interceptor.
     */
    private UserInterceptor beanInterceptors;

    /**
     * Holds the same UserInterceptor objects as the map, added in index order, so entry k has
     * getIndex() k and per-context instance arrays built from it line up with those indexes.
     */
    protected List userInterceptorsList;

    /**
     * Starts true and is ANDed with each interceptor's flag in initialize, so one interceptor
     * reporting false makes it false; with no user interceptors it stays true.
     */
    protected boolean usesSingletonInterceptors = true;

    /**
     * Set once singleton interceptors have had their dependencies resolved, so resolveDependencies
     * skips later calls.
     */
    private boolean singletonInjectionComplete = false;

    /**
     * The join point is chosen first; when it is null no interceptor list is built and null is
     * returned to the caller.
     */
    public EJBJoinPoint createJoinPoint(MethodState methodState) {
        AbstractEJBJoinPointImpl joinPoint = getJoinPoint(methodState);

        if (joinPoint != null)
            joinPoint.setInterceptors(getInterceptors(methodState));

        return joinPoint;
    }

    /**
     * Home-side and bean-side calls map method types to join points differently, so the split
     * happens before any type test.
     */
    private AbstractEJBJoinPointImpl getJoinPoint(MethodState methodState) {
        if (methodState.isHome())
            return getHomeJoinPoint(methodState);
        else
            return getBeanJoinPoint(methodState);
    }

    /**
     * Determine the appropriate join point for the method state
     */
    private AbstractEJBJoinPointImpl getHomeJoinPoint(MethodState methodState) {
        // The tests run in order: a stateless create is matched before the stateful test, so every
        // other home method of a stateful bean, whatever its type, gets an EJBJoinPointImpl on the
        // bean method.
        if (methodState.getBeanDescriptor().isStateless()
                && methodState.getMethodType() == MethodState.EJB_CREATE)
            return new StatelessCreateJoinPointImpl();

        else if (methodState.getBeanDescriptor().isStateful())
            return new EJBJoinPointImpl(methodState.getBeanMethod());

        else if (methodState.getBeanDescriptor().isTopLinkCMP()
                && methodState.getMethodType() == MethodState.EJB_FINDER) {
            // The Class objects are loaded on first use and cached in static fields, and the test
            // is ==, so only a return type of exactly Collection picks the collection finder; a
            // finder declared to return List falls through to the single finder.
            if (methodState.getInterfaceMethod().getReturnType() == (collectionClass == null ? collectionClass = loadClass("java.util.Collection")
                    : collectionClass))
                return new ToplinkCollectionFinderJoinPointImpl();

            else if (methodState.getInterfaceMethod().getReturnType() == (enumerationClass == null ? enumerationClass = loadClass("java.util.Enumeration")
                    : enumerationClass))
                return new ToplinkEnumerationFinderJoinPointImpl();

            else
                return new ToplinkSingleFinderJoinPointImpl();
        }

        else if (methodState.getMethodType() == MethodState.WRAPPER_REMOVE)
            return new TopLinkRemoveJoinPoint();

        else if (methodState.getBeanMethod() == null)
            return null;

        else
            return new EJBJoinPointImpl(methodState.getBeanMethod());
    }

    /**
     * Bean-side join point chosen by method type and by which container interface the bean class
     * implements.
     */
    private AbstractEJBJoinPointImpl getBeanJoinPoint(MethodState methodState) {
        // Checked before the null bean-method test, so a remove wrapper gets a join point even
        // when no bean method exists.
        if (methodState.getMethodType() == MethodState.WRAPPER_REMOVE)
            return new TopLinkRemoveJoinPoint();

        // With no bean method only create, remove, activate and passivate get an empty lifecycle
        // join point; any other type yields null, which makes createJoinPoint return null.
        if (methodState.getBeanMethod() == null) {
            if (methodState.getMethodType() == MethodState.EJB_CREATE
                    || methodState.getMethodType() == MethodState.EJB_REMOVE
                    || methodState.getMethodType() == MethodState.EJB_ACTIVATE
                    || methodState.getMethodType() == MethodState.EJB_PASSIVATE)
                return new EmptyLifecycleJoinPoint();
            else
                return null;

        } else if (methodState.getMethodType() == MethodState.EJB_TIMEOUT
                && (timedObjectClass == null ? timedObjectClass = loadClass("javax.ejb.TimedObject")
                        : timedObjectClass).isAssignableFrom(methodState.getBeanDescriptor()
                        .getEJBClass()))
            return new EJBTimeoutJoinPoint(methodState);

        else if ((sessionBeanClass == null ? sessionBeanClass = loadClass("javax.ejb.SessionBean")
                : sessionBeanClass).isAssignableFrom(methodState.getBeanDescriptor().getEJBClass())) {
            // Session lifecycle mapping; a session bean's call of another type, such as create or
            // a business method, drops out of this block and reaches the entity test and then the
            // generic fallback.
            if (methodState.getMethodType() == MethodState.SET_CONTEXT)
                return new SessionLifecycle.SetSessionContextJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_REMOVE)
                return new SessionLifecycle.PreDestroyJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_ACTIVATE)
                return new SessionLifecycle.PostActivateJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_PASSIVATE)
                return new SessionLifecycle.PrePassivateJoinPointImpl();
        }

        // Entity lifecycle mapping; a TimedObject timeout has already returned above, so timeouts
        // reach here only for classes that do not implement TimedObject.
        if ((entityBeanClass == null ? entityBeanClass = loadClass("javax.ejb.EntityBean")
                : entityBeanClass).isAssignableFrom(methodState.getBeanDescriptor().getEJBClass())) {
            if (methodState.getMethodType() == MethodState.SET_CONTEXT)
                return new EntityLifecycle.SetEntityContextJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.UNSET_CONTEXT)
                return new EntityLifecycle.UnSetEntityContextJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_REMOVE)
                return new EntityLifecycle.PreDestroyJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_ACTIVATE)
                return new EntityLifecycle.PostActivateJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_PASSIVATE)
                return new EntityLifecycle.PrePassivateJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_LOAD)
                return new EntityLifecycle.PostLoadJoinPointImpl();
            else if (methodState.getMethodType() == MethodState.EJB_STORE)
                return new EntityLifecycle.PreStoreJoinPointImpl();
        }

        // Fallback for business methods, onMessage and any lifecycle type not matched above; the
        // join point wraps the bean method directly.
        return new EJBJoinPointImpl(methodState.getBeanMethod());
    }

    /**
     * System interceptors are added in a fixed order for each method type; user interceptors are
     * appended last, and only for business, onMessage, bean-side create and default-branch types.
     */
    private List getInterceptors(MethodState methodState) {
        List userInterceptors = getUserInterceptors(methodState);

        // The extra 12 slots match the longest system sequence: a stateful business method of a
        // bean flagged isTopLinkCMP with compatibility 3 or more adds 12 system entries.
        List interceptors = new ArrayList(userInterceptors.size() + 12);

        switch (methodState.getMethodType()) {
        case MethodState.BUSINESS_METHOD:
            // Only session beans and beans flagged isTopLinkCMP get the security and transaction
            // interceptors; any other bean's business method gets just JAAS, the closing DMS
            // entry, the conditional SetContextAction entry and the user interceptors.
            if (methodState.getBeanDescriptor().isSession()
                    || methodState.getBeanDescriptor().isTopLinkCMP()) {
                // DMSInterceptor is requested with false near the start and with true near the
                // end, so it brackets the chain; an entry is added only when getInstance returns
                // non-null.
                addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
                addInterceptor(ExcludeInterceptor.getInstance(methodState), interceptors);
                addInterceptor(JACCInterceptor.getInstance(), interceptors);
                addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
                addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);

                // The transaction interceptor sits after the exclude, JACC, role and run-as
                // interceptors and before the remaining system ones.
                addTransactionInterceptor(methodState, interceptors);

                if (methodState.getBeanDescriptor().isTopLinkCMP())
                    addInterceptor(TopLinkBusinessMethodInterceptor.getInstance(), interceptors);

                addInterceptor(XPCPropagationInterceptor.getInstance(methodState
                        .getBeanDescriptor()), interceptors);
                addInterceptor(StatefulRemoveInterceptor.getInstance(methodState), interceptors);
            }

            addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            // Gated on module compatibility: a module reporting 2 gets no
            // SetContextActionInterceptor on business methods, while the other branches add it
            // without this test.
            if (methodState.getBeanDescriptor().getEJBPackage().getCompatibility() >= 3)
                addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);

            // User interceptors go after every system interceptor, so they are the last entries in
            // the chain.
            interceptors.addAll(userInterceptors);
            break;
        // Message-driven calls get run-as, context and DMS entries only; no exclude, JACC, role or
        // transaction interceptor is added here.
        case MethodState.ON_MESSAGE:
            addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);
            addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            interceptors.addAll(userInterceptors);
            break;
        case MethodState.EJB_HOME:
            // The isTopLinkCMP home path mirrors the business-method chain plus its own
            // business-method interceptor; neither branch adds user interceptors, and
            // getUserInterceptors returns an empty list for this type anyway.
            if (methodState.getBeanDescriptor().isTopLinkCMP()) {
                addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
                addInterceptor(ExcludeInterceptor.getInstance(methodState), interceptors);
                addInterceptor(JACCInterceptor.getInstance(), interceptors);
                addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
                addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);
                addTransactionInterceptor(methodState, interceptors);
                addInterceptor(TopLinkBusinessMethodInterceptor.getInstance(), interceptors);
                addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);
                addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);

                addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            } else {
                addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);
                addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);
                addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            }
            break;
        case MethodState.EJB_FINDER:
            // The isTopLinkCMP finder chain has no run-as, no JAAS and no closing DMS entry,
            // unlike the other branch.
            if (methodState.getBeanDescriptor().isTopLinkCMP()) {
                addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
                addInterceptor(ExcludeInterceptor.getInstance(methodState), interceptors);
                addInterceptor(JACCInterceptor.getInstance(), interceptors);
                addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
                addTransactionInterceptor(methodState, interceptors);
                addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);
            } else {
                addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);
                addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);
                addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            }
            break;
        // Three create paths: stateless home, stateful home, and everything else, which also
        // covers bean-side creates.
        case MethodState.EJB_CREATE:
            // Home interceptor
            if (methodState.isHome()
                    && methodState.getBeanDescriptor().isStateless()) {
                // A stateless home create gets only monitoring and security checks; no transaction
                // interceptor is added.
                addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
                addInterceptor(JACCInterceptor.getInstance(), interceptors);
                addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
            } else if (methodState.isHome()
                    && methodState.getBeanDescriptor().isStateful()) {
                addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
                addInterceptor(ExcludeInterceptor.getInstance(methodState), interceptors);
                addInterceptor(JACCInterceptor.getInstance(), interceptors);
                addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
                addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);
                // A stateful home create always uses TxSupportsInterceptor, whatever transaction
                // type the descriptor gives the method.
                addInterceptor(TxSupportsInterceptor.getInstance(), interceptors);
                addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                        interceptors);
                // The stateful home chain ends with lifecycle callbacks but does not include the
                // user interceptors computed at the top.
                addInterceptor(StatefulCreateInterceptor.getInstance(), interceptors);
                addLifecycleCallbackInterceptors(methodState, interceptors);
            } else {
                // Bean-side creates, and home creates of beans that are neither stateless nor
                // stateful, run the lifecycle interceptors and then the user interceptors.
                addLifecycleCallbackInterceptors(methodState, interceptors);
                interceptors.addAll(userInterceptors);
            }
            break;
        case MethodState.EJB_TIMEOUT:
            // RunningStateInterceptor is added only for entity beans and is placed first in the
            // timeout chain.
            if (methodState.getBeanDescriptor().isEntity())
                addInterceptor(RunningStateInterceptor.getInstance(methodState
                        .getBeanDescriptor()), interceptors);
            addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            // Timeouts use their own transaction selection, which looks up the type by the bean
            // method rather than the interface method.
            addTimeoutTransactionInterceptor(methodState, interceptors);
            // The isTopLinkCMP test comes first, so a bean with that flag gets that interceptor
            // and never OrionTimeoutMethodInterceptor.
            if (methodState.getBeanDescriptor().isTopLinkCMP())
                addInterceptor(TopLinkBusinessMethodInterceptor.getInstance(), interceptors);
            else if (methodState.getBeanDescriptor().isEntity())
                // CMP is already taken care under TopLinkBusinessMethodInterceptor
                addInterceptor(OrionTimeoutMethodInterceptor.getInstance(), interceptors);
            addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);
            addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            break;
        // The home side puts TopLinkRemoveInterceptor at the front; this chain ends with JAAS and
        // has no closing DMS or context entry.
        case MethodState.WRAPPER_REMOVE:
            if (methodState.isHome())
                addInterceptor(TopLinkRemoveInterceptor.getInstance(), interceptors);

            addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
            addInterceptor(ExcludeInterceptor.getInstance(methodState), interceptors);
            addInterceptor(JACCInterceptor.getInstance(), interceptors);
            addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
            addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            addTransactionInterceptor(methodState, interceptors);
            addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            break;
        // Wrapper create runs the security and transaction interceptors, then
        // TopLinkCreateInterceptor, then the context and closing DMS entries.
        case MethodState.WRAPPER_CREATE:
            addInterceptor(DMSInterceptor.getInstance(methodState, false), interceptors);
            addInterceptor(ExcludeInterceptor.getInstance(methodState), interceptors);
            addInterceptor(JACCInterceptor.getInstance(), interceptors);
            addInterceptor(SecurityRoleInterceptor.getInstance(methodState), interceptors);
            addInterceptor(RunAsInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            addTransactionInterceptor(methodState, interceptors);
            addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);
            addInterceptor(TopLinkCreateInterceptor.getInstance(), interceptors);
            addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);
            addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
            break;
        // Other types, such as set/unset context, activate, passivate and remove, get lifecycle
        // interceptors and then user interceptors; getUserInterceptors returns an empty list for
        // the context types.
        default:
            addLifecycleCallbackInterceptors(methodState, interceptors);

            interceptors.addAll(userInterceptors);
            break;
        }

        return interceptors;
    }

    /**
     * Bean-managed beans get TxBeanManagedInterceptor and nothing else; container-managed beans
     * get one interceptor chosen by the per-method transaction code.
     */
    private void addTransactionInterceptor(MethodState state, List interceptors) {
        BeanDescriptor descriptor = state.getBeanDescriptor();
        int transactionType = 0;

        if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_CONTAINER) {
            // The code is looked up by interface method together with the home and local flags, so
            // the same bean method can get different codes through different interfaces.
            transactionType = descriptor.getTransactionType(state.getInterfaceMethod(), state
                    .isHome(), state.isLocal());
        } else {
            addInterceptor(TxBeanManagedInterceptor.getInstance(), interceptors);
            return;
        }

        switch (transactionType) {
        case 1:
            // A positive retry limit, for example 3, picks the retry variant; 0 or a negative
            // limit picks the plain one. Code 6 follows the same rule.
            if (descriptor.getMaxTxRetries() > 0) {
                addInterceptor(TxRequiredRetryInterceptor.getInstance(), interceptors);
            } else {
                addInterceptor(TxRequiredInterceptor.getInstance(), interceptors);
            }
            break;
        case 2:
            addInterceptor(TxNotSupportedInterceptor.getInstance(), interceptors);
            break;
        case 3:
            addInterceptor(TxMandatoryInterceptor.getInstance(), interceptors);
            break;
        case 4:
            addInterceptor(TxSupportsInterceptor.getInstance(), interceptors);
            break;
        case 5:
            addInterceptor(TxNeverInterceptor.getInstance(), interceptors);
            break;
        case 6:
            if (descriptor.getMaxTxRetries() > 0) {
                addInterceptor(TxRequiresNewRetryInterceptor.getInstance(), interceptors);
            } else {
                addInterceptor(TxRequiresNewInterceptor.getInstance(), interceptors);
            }
            break;
        // Codes outside 1 to 6, including the initial 0, add no transaction interceptor, so the
        // chain has none.
        default:
            break;
        }
    }

    /**
     * Same bean-managed shortcut as addTransactionInterceptor, but the container-managed choice is
     * reduced to two timeout interceptors.
     */
    private void addTimeoutTransactionInterceptor(MethodState state, List interceptors) {
        BeanDescriptor descriptor = state.getBeanDescriptor();
        int transactionType = 0;

        if (descriptor.getTransactionType() == BeanDescriptor.TRANSACTION_CONTAINER) {
            // Uses the bean method for the lookup, where addTransactionInterceptor uses the
            // interface method.
            transactionType = descriptor.getTransactionType(state.getBeanMethod(), state.isHome(),
                    state.isLocal());
        } else {
            addInterceptor(TxBeanManagedInterceptor.getInstance(), interceptors);
            return;
        }

        switch (transactionType) {
        // Codes 1 and 6 get a requires-new interceptor. Every other code sends the timeout
        // through TxNotSupportedInterceptor, and no retry variant is used here.
        case 1:
        case 6:
            addInterceptor(TxTimeoutRequiresNewInterceptor.getInstance(), interceptors);
            break;

        default:
            addInterceptor(TxNotSupportedInterceptor.getInstance(), interceptors);
            break;
        }
    }

    /**
     * Lifecycle chains always start with SetContextActionInterceptor and end with the DMS entry
     * built with true.
     */
    private void addLifecycleCallbackInterceptors(MethodState methodState, List interceptors) {
        addInterceptor(SetContextActionInterceptor.getInstance(), interceptors);

        // entity beans get JAAS except for set/unset entity context callbacks
        if (methodState.getBeanDescriptor().isEntity()
                && methodState.getMethodType() != MethodState.SET_CONTEXT
                && methodState.getMethodType() != MethodState.UNSET_CONTEXT)
            addInterceptor(JAASInterceptor.getInstance(methodState.getBeanDescriptor()),
                    interceptors);

        // Added last, after the optional JAAS entry, keeping the same closing position as in the
        // business chains.
        addInterceptor(DMSInterceptor.getInstance(methodState, true), interceptors);
    }

    /**
     * A null from any getInstance call is dropped, so the chains contain only non-null
     * interceptors.
     */
    private void addInterceptor(Interceptor interceptor, List list) {
        if (interceptor != null)
            list.add(interceptor);
    }

    /**
     * Must run before createJoinPoint or getUserInterceptors, which read the bindings and maps set
     * here; returns this for chaining and throws DeploymentException on a second class-level
     * binding or an interceptor name with no descriptor.
     */
    public InterceptorManager initialize(BeanDescriptor beanDescriptor) {
        Set userInterceptorNames = new HashSet();

        List bindings = beanDescriptor.getPackage().getDefaultInterceptorBindings();

        /**
         * Only the first default interceptor binding of the EJB module is used.
         */
        if (bindings != null) {
            // Only element 0 of the module's default bindings is read; the list is non-null here.
            defaultInterceptorBinding = (InterceptorBinding) bindings.get(0);
            List interceptorBindings = defaultInterceptorBinding.getInterceptorClassNames();

            /**
             * collect the names of all user interceptors that are bound to this bean
             */
            userInterceptorNames.addAll(interceptorBindings);
        }

        // Bindings are looked up by bean name; a null result leaves both classInterceptorBinding
        // and methodInterceptorBindings unset.
        bindings = (List) beanDescriptor.getPackage().getInterceptorBindings().get(
                beanDescriptor.getName());

        /**
         * collects the interceptor binding elements for this bean specified in the ejb-jar.xml.
         */
        if (bindings != null) {
            /**
             * at most one class level interceptor binding is allowed; the rest are method level bindings
             */
            methodInterceptorBindings = new ArrayList(bindings.size());
            Iterator iter = bindings.iterator();
            while (iter.hasNext()) {
                InterceptorBinding binding = (InterceptorBinding) iter.next();

                if (binding.isClassLevel()) {
                    // A second class-level binding for the same bean aborts deployment.
                    if (classInterceptorBinding != null) {
                        throw DeploymentException.multipleClassInterceptorBindings(beanDescriptor,
                                binding.getEjbName());
                    }

                    classInterceptorBinding = binding;
                } else
                    methodInterceptorBindings.add(binding);

                /**
                 * collect the names of all user interceptors that are bound to this bean
                 */
                userInterceptorNames.addAll(binding.getInterceptorClassNames());
            }
        }

        // The names come from a HashSet, so a name bound at several levels yields one
        // UserInterceptor, and indexes follow set iteration order rather than declaration order:
        // for names {A, B} one gets 0 and the other 1.
        Iterator iter = userInterceptorNames.iterator();
        userInterceptors = new HashMap(userInterceptorNames.size() + 1);
        userInterceptorsList = new ArrayList(userInterceptorNames.size());
        int i = 0;
        while (iter.hasNext()) {
            String interceptorName = (String) iter.next();
            InterceptorDescriptor interceptorDescriptor = (InterceptorDescriptor) beanDescriptor
                    .getPackage().getInterceptorDescriptors().get(interceptorName);

            // Every bound name must have a descriptor in the module; otherwise deployment fails
            // here.
            if (interceptorDescriptor == null)
                throw DeploymentException.missingInterceptorDef(beanDescriptor, interceptorName);

            // i is the slot this interceptor's instance will occupy in a context's instance array.
            UserInterceptor userInterceptor = new UserInterceptor(interceptorDescriptor,
                    beanDescriptor, i);

            usesSingletonInterceptors &= userInterceptor.usesSingletonUserInterceptors();

            userInterceptors.put(interceptorName, userInterceptor);
            userInterceptorsList.add(userInterceptor);

            i++;
        }

        // The bean's own callbacks get no index, since they are not part of the per-context
        // instance array.
        beanInterceptors = new UserInterceptor(beanDescriptor.getBeanInterceptor(), beanDescriptor);

        return this;
    }

    /**
     * Only these six method types can have user interceptors; any other type gets
     * Collections.EMPTY_LIST, which is immutable and shared.
     */
    public List getUserInterceptors(MethodState methodState) {
        switch (methodState.getMethodType()) {
        case MethodState.BUSINESS_METHOD:
        case MethodState.ON_MESSAGE:
        case MethodState.EJB_CREATE:
        case MethodState.EJB_ACTIVATE:
        case MethodState.EJB_PASSIVATE:
        case MethodState.EJB_REMOVE:
            break;
        default:
            return Collections.EMPTY_LIST;
        }

        String beanName = methodState.getBeanDescriptor().getName();
        // The placeholder name is used only in log messages when there is no bean method.
        String methodName = "UNKNOWN";
        if (methodState.getBeanMethod() != null)
            methodName = methodState.getBeanMethod().getName();

        EJBInterceptorMessages.finestGetUserInterceptorsForMethodStart(beanName, methodName);

        List interceptorClassNames = new ArrayList();
        InterceptorBinding classBinding = classInterceptorBinding;
        // Never null: with no method bindings or no bean method it is an empty binding with no
        // exclusions and no names.
        InterceptorBinding methodBinding = getMethodInterceptorBinding(methodState);

        /**
         * build up a list of interceptors to be applied for this method, if default interceptors are not to be
         * excluded
         */
        if ((defaultInterceptorBinding != null) && (!methodBinding.isExcludeDefaultInterceptors())
                && ((classBinding == null) || (!classBinding.isExcludeDefaultInterceptors()))) {
            // Default interceptors are added only if neither the method binding nor the class
            // binding excludes them.
            interceptorClassNames.addAll(defaultInterceptorBinding.getInterceptorClassNames());
            EJBInterceptorMessages.finestGetDefaultInterceptors(beanName, methodName,
                    defaultInterceptorBinding.toString());
        }

        /**
         * apply class interceptors if applicable
         */
        if ((classBinding != null) && (!methodBinding.isExcludeClassInterceptors())) {
            // Class interceptors are skipped only when the method binding excludes them.
            interceptorClassNames.addAll(classBinding.getInterceptorClassNames());
            EJBInterceptorMessages.finestGetClassInterceptors(beanName, methodName, classBinding
                    .toString());
        }

        /**
         * apply method interceptors
         */
        if (!methodBinding.getInterceptorClassNames().isEmpty()) {
            // The order is default, class, method, and duplicates are kept: a name bound at class
            // and method level contributes its callbacks twice.
            interceptorClassNames.addAll(methodBinding.getInterceptorClassNames());
            EJBInterceptorMessages.finestGetMethodInterceptors(beanName, methodName, methodBinding
                    .toString());
        }

        List interceptors = new ArrayList(interceptorClassNames.size() + 1);

        // Collect the interceptor for this method
        Iterator iter = interceptorClassNames.iterator();
        while (iter.hasNext()) {
            // Every name here comes from a binding that initialize registered, so the lookup finds
            // its UserInterceptor.
            UserInterceptor callbacks = (UserInterceptor) userInterceptors.get(iter.next());
            // Each interceptor contributes only the callbacks it has for this method type, which
            // may be none.
            interceptors.addAll(callbacks.getInterceptors(methodState.getMethodType()));
        }

        // The bean class's own callbacks come last, after every bound interceptor.
        interceptors.addAll(beanInterceptors.getInterceptors(methodState.getMethodType()));

        EJBInterceptorMessages.finestGetUserInterceptorsForMethodEnd(beanName, methodName);

        return interceptors;
    }

    /**
     * Merges every method binding that matches this bean method into one fresh binding.
     */
    private InterceptorBinding getMethodInterceptorBinding(MethodState methodState) {
        if ((methodInterceptorBindings == null) || (methodState.getBeanMethod() == null)) {
            return new InterceptorBinding();
        }

        String beanName = methodState.getBeanDescriptor().getName();
        String methodName = methodState.getBeanMethod().getName();

        EJBInterceptorMessages.finestRuntimeInterceptorBindingForMethodStart(beanName, methodName);

        /**
         * create a new binding element that collects all the information from the applicable method-binding elements.
         */
        InterceptorBinding binding = new InterceptorBinding(beanName);

        Iterator methodBindings = methodInterceptorBindings.iterator();
        while (methodBindings.hasNext()) {
            InterceptorBinding nextBinding = (InterceptorBinding) methodBindings.next();
            // A level above 0 means the binding's method descriptor matches this bean and method;
            // 0 or less skips it.
            int newLevel = nextBinding.getMethodDescriptor().implies(beanName,
                    methodState.getBeanMethod(), 0);
            if (newLevel > 0) {
                // An ordered binding wipes what was merged so far and excludes both default and
                // class interceptors; later matches still merge on top. For bindings [adds A,
                // ordered B, adds C] the result is [B, C] with both exclusions on.
                if (nextBinding.isInterceptorOrderDefined()) {
                    /**
                     * clobber any existing interceptor binding information defined for the method.
                     */
                    binding.setExcludeClassInterceptors(true);
                    binding.setExcludeDefaultInterceptors(true);
                    binding.getInterceptorClassNames().clear();
                    binding.addInterceptorClassNames(nextBinding.getInterceptorClassNames());
                    binding.setIsInterceptorOrderDefined(true);

                    EJBInterceptorMessages.finestOverrideRuntimeInterceptorBinding(beanName,
                            methodName, nextBinding.toString());
                }
                /**
                 * continue collecting binding information passively by adding the information from nextBinding to
                 * binding
                 */
                else {
                    // Exclusion flags are ORed, so once a matching binding sets one, later
                    // bindings cannot clear it.
                    binding.setExcludeClassInterceptors(binding.isExcludeClassInterceptors()
                            || nextBinding.isExcludeClassInterceptors());
                    binding.setExcludeDefaultInterceptors(binding.isExcludeDefaultInterceptors()
                            || nextBinding.isExcludeDefaultInterceptors());

                    binding.addInterceptorClassNames(nextBinding.getInterceptorClassNames());

                    // augmentation
                    EJBInterceptorMessages.finestAugmentRuntimeInterceptorBinding(beanName,
                            methodName, nextBinding.toString());
                }
            }
        }

        EJBInterceptorMessages.finestRuntimeInterceptorBindingForMethodEnd(beanName, methodName);

        return binding;
    }

    /**
     * Initialize a new user interceptor list for the given context.
     * 
     * @param ctx the given EJBContext
     */
    public void initializeUserInterceptorsForBean(AbstractEJBContext ctx) {
        // No instances are needed without user interceptors, and in singleton mode none are kept
        // per context.
        if (userInterceptorsList.isEmpty()) {
            return;
        }
        if (usesSingletonInterceptors)
            return;

        // The first call for a context creates the instances; later calls only reorder the
        // existing array.
        if (ctx.getUserInterceptorInstances() == null)
            createUserInterceptorInstances(ctx);
        else
            reorderUserInterceptorInstances(ctx);
    }

    /**
     * One new instance per UserInterceptor in list order, so array slot k holds the instance for
     * the interceptor whose index is k.
     */
    private void createUserInterceptorInstances(AbstractEJBContext ctx) {
        List interceptorInstances = new ArrayList(userInterceptorsList.size());
        
        for (Iterator i = userInterceptorsList.iterator(); i.hasNext();)
            interceptorInstances.add(((UserInterceptor) i.next()).getNewInterceptorInstance());

        ctx.setUserInterceptorInstances(interceptorInstances.toArray());
    }

    /**
     * The array is copied to a list first because slots in the array are overwritten while
     * iterating.
     */
    private void reorderUserInterceptorInstances(AbstractEJBContext ctx) {
        Object interceptorInstances[] = ctx.getUserInterceptorInstances();
        List instanceList = new ArrayList(Arrays.asList(interceptorInstances));

        for (Iterator i = instanceList.iterator(); i.hasNext();) {
            Object instance = i.next();

            // Each instance goes to the slot of the UserInterceptor registered under its runtime
            // class name, so that name must match a bound interceptor name exactly.
            interceptorInstances[((UserInterceptor) userInterceptors.get(instance.getClass().getName()))
                    .getIndex()] = instance;
        }
    }

    /**
     * In singleton mode dependencies are resolved once and later calls return at once; otherwise
     * every call resolves them again for the given context.
     */
    public void resolveDependencies(AbstractEJBContext ctx, Context j2eeContext) throws InstantiationException {
        if (singletonInjectionComplete)
            return;
        
        for (Iterator i = userInterceptorsList.iterator(); i.hasNext();)
            ((UserInterceptor) i.next()).resolveDependencies(ctx, j2eeContext);
        
        if (usesSingletonInterceptors)
            singletonInjectionComplete = true;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this manager's state.
     */
    public List getUserInterceptorsList() {
        return userInterceptorsList;
    }
    
    /**
     * These Class caches are filled on first use by the conditional expressions in the join point
     * methods and then reused for all beans.
     */
    static Class collectionClass;
    
    static Class enumerationClass;
    
    static Class timedObjectClass;
    
    static Class sessionBeanClass;
    
    static Class entityBeanClass;
    
    /**
     * Class.forName failures are rethrown as NoClassDefFoundError with the original exception as
     * cause, an unchecked error, so callers need no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
