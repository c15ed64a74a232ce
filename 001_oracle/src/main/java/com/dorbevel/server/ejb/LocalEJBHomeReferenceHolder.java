/*
 * Local-reference variant of EJBHomeReferenceHolder that adds no members.
 */
package com.dorbevel.server.ejb;

public class LocalEJBHomeReferenceHolder extends EJBHomeReferenceHolder
{
}
