package com.oracle.server.ejb.persistence.deployment;

/**
 * A relationship of an entity bean, seen from the bean: its own role (source) and the role of
 * the bean at the other end (target).
 */
public interface RelationshipDescriptor
{
	public RelationshipRoleDescriptor getSourceRole();

	public RelationshipRoleDescriptor getTargetRole();

	/**
	 * True if both ends have a cmr field.
	 */
	public boolean isBidirectional();

	/**
	 * True if the source end has no cmr field of its own.
	 */
	public boolean isSynthetic();
}
