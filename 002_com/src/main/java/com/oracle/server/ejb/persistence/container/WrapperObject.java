package com.oracle.server.ejb.persistence.container;

/**
 * Deletion mark on a wrapper. markDeleted takes no argument, so this interface offers no way to
 * clear the mark.
 */
public interface WrapperObject
{
	public boolean isMarkDeleted();

	public void markDeleted();

}
