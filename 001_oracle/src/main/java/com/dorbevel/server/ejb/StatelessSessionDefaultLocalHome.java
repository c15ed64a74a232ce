/*
 * Local home contract whose only create method returns an untyped Object.
 */
package com.dorbevel.server.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface StatelessSessionDefaultLocalHome extends EJBLocalHome {
    public abstract Object create()
        throws CreateException
        ;
}
