package com.dorbevel.sql;

/**
 * Has no members and does not implement java.beans.BeanInfo.
 */
public class DriverManagerDataSourceBeanInfo
{
}
