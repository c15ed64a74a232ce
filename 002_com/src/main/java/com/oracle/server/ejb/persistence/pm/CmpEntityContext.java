package com.oracle.server.ejb.persistence.pm;

import javax.ejb.EntityContext;

/**
 * The entity context a container-managed bean made by a persistence manager holds: the container
 * side of the bean, through which calls on it are entered and left.
 */
public interface CmpEntityContext extends EntityContext
{
}
