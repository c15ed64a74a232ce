package com.dorbevel.server.ejb;

public abstract class EntityEJBObject extends AbstractEJBObject
{
}
