/*
 * Abstract entity context that joins the shared EJB context base to EntityContext and adds no
 * members.
 */
package com.dorbevel.server.ejb.optimistic;

import com.dorbevel.server.ejb.AbstractEJBContext;

import javax.ejb.EntityContext;

public abstract class OptimisticEntityContext extends AbstractEJBContext implements EntityContext
{
}
