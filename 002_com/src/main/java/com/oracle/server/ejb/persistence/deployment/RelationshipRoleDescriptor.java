package com.oracle.server.ejb.persistence.deployment;

/**
 * One end of a relationship between entity beans, as a persistence manager sees it: the bean at
 * this end, the cmr field through which it reaches the other end, and the multiplicity.
 */
public interface RelationshipRoleDescriptor
{
	/**
	 * The ejb-name of the bean at this end.
	 */
	public String getBeanName();

	/**
	 * The cmr field of the bean at this end, or null if it cannot reach the other end.
	 */
	public String getCmrFieldName();

	/**
	 * java.util.Collection or java.util.Set for a many-valued cmr field, otherwise null.
	 */
	public String getCmrFieldType();

	/**
	 * True if many beans of this end take part in one instance of the relationship.
	 */
	public boolean isMany();

	/**
	 * True if the beans of this end are deleted with the other end.
	 */
	public boolean isCascadeDelete();
}
