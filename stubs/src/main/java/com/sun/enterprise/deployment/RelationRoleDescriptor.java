/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** One end (<ejb-relationship-role>) of a container-managed relationship. */
public class RelationRoleDescriptor extends Descriptor
{
	private final EjbCMPEntityDescriptor owner;
	private final String cmrField;
	private final String cmrFieldType;
	private final boolean many;
	private final boolean cascadeDelete;
	private RelationRoleDescriptor partner;

	/**
	 * @param roleName the ejb-relationship-role-name, or null
	 * @param owner the bean of this end
	 * @param cmrField the owner's CMR field that navigates to the other end, or null
	 * @param cmrFieldType java.util.Collection or java.util.Set for a collection field, else null
	 * @param many true when the multiplicity of this end is Many
	 * @param cascadeDelete true when this end is deleted with the other end
	 */
	public RelationRoleDescriptor(String roleName, EjbCMPEntityDescriptor owner, String cmrField, String cmrFieldType,
		boolean many, boolean cascadeDelete)
	{
		super(roleName);
		this.owner = owner;
		this.cmrField = cmrField;
		this.cmrFieldType = cmrFieldType;
		this.many = many;
		this.cascadeDelete = cascadeDelete;
	}

	public EjbCMPEntityDescriptor getOwner()
	{
		return owner;
	}

	public PersistenceDescriptor getPersistenceDescriptor()
	{
		return owner.getPersistenceDescriptor();
	}

	/** The owner's CMR field, or null when the relationship is not navigable from this end. */
	public String getCMRField()
	{
		return cmrField;
	}

	/** The CMR field as a persistent field of the owner, or null. */
	public PersistentFieldInfo getCMRFieldInfo()
	{
		if (cmrField == null)
			return null;
		return new PersistentFieldInfo(cmrField, null, null);
	}

	public String getCMRFieldType()
	{
		return cmrFieldType;
	}

	/** True when the multiplicity of this end is Many. */
	public boolean getIsMany()
	{
		return many;
	}

	public boolean getCascadeDelete()
	{
		return cascadeDelete;
	}

	public RelationRoleDescriptor getPartner()
	{
		return partner;
	}

	void setPartner(RelationRoleDescriptor partner)
	{
		this.partner = partner;
	}

	/**
	 * True when the owner's table holds the foreign key to the other end: the other end has
	 * multiplicity One.
	 */
	public boolean needsForeignColumnInOwnerTable()
	{
		return partner != null && !partner.getIsMany();
	}
}
