package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;

import javax.ejb.EJBContext;

/**
 * The EJB state of a thread: the context of the bean being called, and the thread's pool of
 * invocation contexts. Kept with the ThreadState and re-initialized with it.
 */
public class EJBThreadContext {

    /**
     * The context of the bean the thread is running in, or null.
     */
    public EJBContext context;

    /**
     * The free invocation contexts of this thread.
     */
    public InvocationContextPool icp;

    public EJBThreadContext(ThreadState state) {
        this.icp = new InvocationContextPool(state);
    }

    /**
     * Forgets the bean context of the thread's previous work; the pool is kept.
     */
    public void init() {
        context = null;
    }
}
