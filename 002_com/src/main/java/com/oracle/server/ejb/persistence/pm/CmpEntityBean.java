package com.oracle.server.ejb.persistence.pm;

import javax.ejb.EntityBean;

/**
 * An EntityBean that also lets its CmpEntityContext be read and set.
 */
public interface CmpEntityBean extends EntityBean
{
	public CmpEntityContext __getEJBContext();

	public void 			__setEJBContext(CmpEntityContext ctx);
}
