package com.dorbevel.server.ejb.database;

public interface TableNameContainer
{
}
