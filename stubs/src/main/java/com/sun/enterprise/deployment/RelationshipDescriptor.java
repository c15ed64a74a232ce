/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** An <ejb-relation> between two CMP entity beans of a bundle. */
public class RelationshipDescriptor extends Descriptor
{
	private final RelationRoleDescriptor source;
	private final RelationRoleDescriptor sink;
	private JoinObjectDescriptor joinDescriptor;

	public RelationshipDescriptor(String name, RelationRoleDescriptor source, RelationRoleDescriptor sink)
	{
		super(name);
		this.source = source;
		this.sink = sink;
		source.setPartner(sink);
		sink.setPartner(source);
	}

	public RelationRoleDescriptor getSource()
	{
		return source;
	}

	public RelationRoleDescriptor getSink()
	{
		return sink;
	}

	public boolean isOneOne()
	{
		return !source.getIsMany() && !sink.getIsMany();
	}

	public boolean isManyMany()
	{
		return source.getIsMany() && sink.getIsMany();
	}

	/** The join object of a relationship kept in a table of its own, or null. */
	public JoinObjectDescriptor getJoinDescriptor()
	{
		return joinDescriptor;
	}

	public void setJoinDescriptor(JoinObjectDescriptor joinDescriptor)
	{
		this.joinDescriptor = joinDescriptor;
	}
}
