/*
 * Abstract EJB home on the shared home base that also implements ExternalComparator, with no
 * members of its own.
 */
package com.dorbevel.server.ejb.optimistic;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.util.ExternalComparator;

public abstract class OptimisticEntityEJBHome extends AbstractEJBHome implements ExternalComparator
{
}
