/*
 * Stand-in for the J2EE reference implementation's CMP persistence support (com.sun.ejb),
 * written from the calls in this program.
 */
package com.sun.ejb;

import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.JoinObjectDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;

import java.util.Vector;

/** Deploys and undeploys the container-managed persistence of an EJB bundle. */
public interface PMDeployer
{
	/** Creates the tables and compiles the EJB QL queries of the bundle. */
	public void ejbJarDeployed();

	/** Drops the tables of the bundle that are to be deleted on undeployment. */
	public void ejbJarUnDeployed();

	/** Records the foreign key fields of the relationships of a bean. */
	public void addForeignKeyFields(PersistenceDescriptor persistence);

	/** The JoinObjectDescriptors of the relationships of a bean that need a join table. */
	public Vector addJoinObjectDescriptors(PersistenceDescriptor persistence);

	/**
	 * Creates the join object of the relationship between the source bean's CMR field and the
	 * sink.
	 */
	public JoinObjectDescriptor createJoinObjDesc(String name, Descriptor source, String sourceField, Descriptor sink,
		String sinkField);
}
