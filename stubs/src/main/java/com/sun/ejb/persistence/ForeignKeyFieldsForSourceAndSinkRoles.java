/*
 * Stand-in for the J2EE reference implementation's CMP persistence support
 * (com.sun.ejb.persistence), written from the calls in this program.
 */
package com.sun.ejb.persistence;

import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;

/** Considers both ends of a relationship for a foreign key. */
public class ForeignKeyFieldsForSourceAndSinkRoles extends ForeignKeyFieldsForRoles
{
	public ForeignKeyFieldsForSourceAndSinkRoles()
	{
	}

	protected RelationRoleDescriptor[] getRoles(RelationshipDescriptor relationship)
	{
		return new RelationRoleDescriptor[] { relationship.getSource(), relationship.getSink() };
	}
}
