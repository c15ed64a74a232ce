/*
 * Stand-in for the J2EE reference implementation's deployment descriptor XML classes
 * (com.sun.enterprise.deployment.xml), written from the calls in this program. They work on
 * the Crimson DOM (org.apache.crimson.tree) that RuntimeDescriptorNode is built on.
 */
package com.sun.enterprise.deployment.xml;

/** A descriptor's XML content could not be turned into descriptor objects. */
public class ContentTransformationException extends Exception
{
	private final String content;

	/**
	 * @param message what went wrong
	 * @param content the XML content, or a description of it
	 */
	public ContentTransformationException(String message, String content)
	{
		super(message);
		this.content = content;
	}

	public String getContent()
	{
		return content;
	}
}
