package com.dorbevel.server.ejb;

import javax.ejb.EntityContext;

public abstract class DorbevelEntityContext extends AbstractEJBContext implements EntityContext
{
}
