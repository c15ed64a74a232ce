/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.util.Collections;
import java.util.List;

/**
 * A class a loader could not find, with the code sources (SharedCodeSource) of other loaders that
 * do contain it.
 */
public class MissingClass implements ThrowableAnnotation
{
	private final String missingClassName;
	private final List availableElsewhere;

	public MissingClass(String missingClassName, List availableElsewhere)
	{
		this.missingClassName = missingClassName;
		this.availableElsewhere = availableElsewhere == null ? Collections.EMPTY_LIST : availableElsewhere;
	}

	public String getMissingClassName()
	{
		return missingClassName;
	}

	public List getAvailableElsewhere()
	{
		return availableElsewhere;
	}

	public String getText()
	{
		if (availableElsewhere.isEmpty())
			return missingClassName + " not found in any loader";
		return missingClassName + " not found, but available in " + availableElsewhere;
	}

	public String toString()
	{
		return getText();
	}
}
