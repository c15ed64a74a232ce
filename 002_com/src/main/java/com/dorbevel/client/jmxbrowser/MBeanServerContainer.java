/*
 * Empty public class that declares no fields or methods and holds no state.
 */
package com.dorbevel.client.jmxbrowser;

public class MBeanServerContainer
{
}
