package com.dorbevel.server.ejb;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.MessageDrivenContext;

/**
 * The context of one pooled message-driven bean instance. A message-driven bean has no home. An
 * instance whose delivery failed is marked to be discarded instead of going back to the pool.
 */
public class MessageDrivenContextImpl extends AbstractEJBContext implements MessageDrivenContext {

    private MessageDrivenHome home;
    private Object bean;
    private boolean toBeDiscarded;

    public MessageDrivenContextImpl(MessageDrivenHome home) {
        this.home = home;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public boolean isToBeDiscarded() {
        return toBeDiscarded;
    }

    public void setToBeDiscarded(boolean toBeDiscarded) {
        this.toBeDiscarded = toBeDiscarded;
    }

    public EJBHome getEJBHome() {
        throw new IllegalStateException("A message-driven bean has no home");
    }

    public EJBLocalHome getEJBLocalHome() {
        throw new IllegalStateException("A message-driven bean has no home");
    }
}
