package com.dorbevel.client.ejbassembler;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

/**
 * Field choices for an entity bean. With containerManaged set, only fields that have a
 * container-managed entry are offered.
 */
public class EntityFieldComboBoxModel extends FieldComboBoxModel
{	private EntityBeanDescriptor descriptor;

	private boolean containerManaged;

	public EntityFieldComboBoxModel(EntityBeanDescriptor descriptor,boolean containBlank,boolean containerManaged)
	{	super(descriptor.getEJBClass(),containBlank);

		this.descriptor=descriptor;
		this.containerManaged=containerManaged;
		// The superclass listed the fields before these were set, so list them again with the filter.
		init();
	}
	protected boolean isValid(java.lang.reflect.Field field)
	{	if(containerManaged && descriptor.getContainerManagedField(field.getName(),null)==null)
			return false;

		return true;
	}
}
