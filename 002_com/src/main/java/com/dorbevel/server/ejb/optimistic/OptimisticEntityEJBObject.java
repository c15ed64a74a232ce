/*
 * Abstract EJB object that extends the shared object base and declares nothing further.
 */
package com.dorbevel.server.ejb.optimistic;

import com.dorbevel.server.ejb.AbstractEJBObject;

public abstract class OptimisticEntityEJBObject extends AbstractEJBObject
{
}
