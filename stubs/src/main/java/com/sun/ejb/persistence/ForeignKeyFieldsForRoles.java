/*
 * Stand-in for the J2EE reference implementation's CMP persistence support
 * (com.sun.ejb.persistence), written from the calls in this program.
 */
package com.sun.ejb.persistence;

import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.PersistentFieldInfo;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps, for the relationship roles whose owner's table holds a foreign key, the fields of that
 * foreign key: one for each primary key field of the other end. Which roles of a relationship
 * are considered is up to the subclass.
 */
public abstract class ForeignKeyFieldsForRoles
{
	private final Map foreignKeyFields = new HashMap();

	/** The roles of the relationship that may keep a foreign key. */
	protected abstract RelationRoleDescriptor[] getRoles(RelationshipDescriptor relationship);

	/** Records the foreign key fields of the roles owned by the bean of the persistence descriptor. */
	public synchronized void addForeignKeyFields(PersistenceDescriptor persistence)
	{
		for (Iterator i = persistence.getRelationships().iterator(); i.hasNext();)
		{
			RelationshipDescriptor relationship = (RelationshipDescriptor) i.next();
			if (relationship.isManyMany())
				continue;
			RelationRoleDescriptor[] roles = getRoles(relationship);
			for (int r = 0; r < roles.length; r++)
			{
				RelationRoleDescriptor role = roles[r];
				if (role.getPersistenceDescriptor() != persistence || !role.needsForeignColumnInOwnerTable())
					continue;
				PersistentFieldInfo[] keys = role.getPartner().getPersistenceDescriptor().getPkeyFieldInfo();
				List fields = new ArrayList();
				for (int k = 0; k < keys.length; k++)
					fields.add(PersistenceDescriptor.makeJoinFieldSink(role.getPartner(), keys[k], k));
				foreignKeyFields.put(role, fields);
			}
		}
	}

	/** The names of the foreign key fields of the role, or null if its owner's table holds none. */
	public synchronized List getForeignKeyFields(RelationRoleDescriptor role)
	{
		return (List) foreignKeyFields.get(role);
	}
}
