/*
 * Stand-in for the J2EE reference implementation's utility classes (com.sun.enterprise.util),
 * written from the calls in this program.
 */
package com.sun.enterprise.util;

/** The localized messages of the classes of one package (its LocalStrings resource bundle). */
public class LocalStringManagerImpl
{
	private final Class owner;

	/**
	 * @param owner a class of the package whose messages these are
	 */
	public LocalStringManagerImpl(Class owner)
	{
		this.owner = owner;
	}

	public String toString()
	{
		return "LocalStrings of " + owner.getPackage();
	}
}
