package com.dorbevel.server.ejb;

import javax.ejb.EntityContext;

public abstract class OracleEntityContext extends AbstractEJBContext implements EntityContext
{
}
