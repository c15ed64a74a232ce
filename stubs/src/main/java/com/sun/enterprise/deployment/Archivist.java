/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

/** Knows the archive a module descriptor was read from. */
public class Archivist
{
	private final String archiveUri;

	/**
	 * @param archiveUri the module's URI within its application, or null for a standalone module
	 */
	public Archivist(String archiveUri)
	{
		this.archiveUri = archiveUri;
	}

	public String getArchiveUri()
	{
		return archiveUri;
	}
}
