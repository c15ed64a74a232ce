/*
 * Empty abstract class with no superclass besides Object and no members.
 */
package com.dorbevel.server.ejb.optimistic;

public abstract class OptimisticEntityIdentity
{
}
