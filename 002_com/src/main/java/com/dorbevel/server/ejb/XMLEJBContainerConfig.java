/*
 * Declares an empty class with no fields or methods.
 */
package com.dorbevel.server.ejb;

public class XMLEJBContainerConfig
{
}
