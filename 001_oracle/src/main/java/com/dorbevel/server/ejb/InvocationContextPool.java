/*
 * Keeps a free list of InvocationContextImpl objects linked through their next field, so
 * invocations reuse contexts instead of allocating new ones. acquire pops the head or creates a
 * context bound to the pool's ThreadState, and release clears a context and pushes it back. The
 * static invoke methods take the pool from the thread's EJB thread context, initialise a borrowed
 * context and run proceed. They return the context in a finally block even when the call throws.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.system.TxLifecycleCallback;

import javax.ejb.EJBContext;

public class InvocationContextPool {
    private ThreadState state;
    private InvocationContextImpl head;

    public InvocationContextPool(ThreadState state) {
        this.state = state;
    }

    public InvocationContextImpl acquire() {
        if (this.head != null) {
            InvocationContextImpl result = this.head;
            this.head = result.next;
            // Unlinking keeps a borrowed context from holding on to the rest of the list.
            result.next = null;
            return result;
        } else {
            return new InvocationContextImpl(this.state);
        }
    }

    public void release(InvocationContextImpl context) {
        context.clear();
        context.next = this.head;
        this.head = context;
    }

    public static Object invoke(ThreadState ts, MethodState methodState, Object bean, EJBContext ejbContext, Object[] params, AbstractEJBObject beanWrapper, AbstractEJBHome rootContext) throws Exception {
        EJBThreadContext tc = ts.getEJBThreadContext();
        // The previous EJBContext is restored in the outer finally, so a nested invocation on the
        // same thread leaves the caller's context in place when it returns.
        EJBContext oldContext = tc.context;

        try {
            tc.context = ejbContext;
            InvocationContextImpl _context = null;

            try {
                _context = tc.icp.acquire();
                _context.init(methodState, bean, ejbContext, params, beanWrapper, rootContext);
                if (beanWrapper != null && beanWrapper instanceof TxLifecycleCallback) {
                    _context.setTxLifecycleCallback((TxLifecycleCallback)beanWrapper);
                }

                return _context.proceed();
            } finally {
                if (_context != null) {
                    tc.icp.release(_context);
                }

            }
        } finally {
            tc.context = oldContext;
        }
    }

    /**
     * Variant with no bean or EJBContext: it hands a primary key to the context instead and leaves
     * the thread's current EJBContext untouched.
     */
    public static Object invoke(ThreadState ts, MethodState methodState, Object primaryKey, Object[] params, AbstractEJBObject beanWrapper, AbstractEJBHome rootContext) throws Exception {
        EJBThreadContext tc = ts.getEJBThreadContext();
        InvocationContextImpl _context = null;

        Object result;
        try {
            _context = tc.icp.acquire();
            _context.init(methodState, null, null, params, beanWrapper, rootContext);
            _context.setPrimaryKey(primaryKey);
            result = _context.proceed();
        } finally {
            if (_context != null) {
                tc.icp.release(_context);
            }

        }

        return result;
    }
}
