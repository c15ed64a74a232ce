package com.dorbevel.server.ejb.interceptor;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;

/**
 * The create method of a TopLink CMP entity: besides its ejbCreate method it knows the matching
 * ejbPostCreate method (the same suffix and parameters), which runs once the new entity has its
 * primary key.
 */
public class EntityCreateMethodState extends MethodState {

    private MethodState postCreateMethodState;

    public EntityCreateMethodState(BeanDescriptor beanDescriptor, byte methodType, Method interfaceMethod,
                                   Method beanMethod, boolean local) {
        super(beanDescriptor, methodType, interfaceMethod, beanMethod, local, false);
    }

    /**
     * The method state of ejbPostCreate&lt;suffix&gt; of the bean class, made on first use. For
     * ejbCreateByName(String) it is ejbPostCreateByName(String).
     */
    public synchronized MethodState getPostCreateMethodState() {
        if (postCreateMethodState == null) {
            Method createMethod = getBeanMethod();
            String suffix = createMethod.getName().substring("ejbCreate".length());
            try {
                Method postCreate = getBeanDescriptor().getEJBClass().getMethod("ejbPostCreate" + suffix,
                                                                                createMethod.getParameterTypes());
                postCreateMethodState = new MethodState(getBeanDescriptor(), EJB_POST_CREATE, getInterfaceMethod(),
                                                        postCreate, isLocal(), false).initialize();
            } catch (NoSuchMethodException e) {
                throw EJBUtils.createEJBException("Bean class " + getBeanDescriptor().getEJBClassName()
                                                  + " has no ejbPostCreate" + suffix + " method", e);
            }
        }
        return postCreateMethodState;
    }
}
