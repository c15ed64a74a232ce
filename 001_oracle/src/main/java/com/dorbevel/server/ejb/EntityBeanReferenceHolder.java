/*
 * Serializable holder pairing an entity home's path with a bean's primary key.
 */
package com.dorbevel.server.ejb;

import java.io.Serializable;

public class EntityBeanReferenceHolder implements Serializable {
	public String homePath;
	public Object primaryKey;

	public EntityBeanReferenceHolder() {
	}
}
