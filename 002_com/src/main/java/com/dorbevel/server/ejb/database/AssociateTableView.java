package com.dorbevel.server.ejb.database;

public class AssociateTableView extends TableView
{
}
