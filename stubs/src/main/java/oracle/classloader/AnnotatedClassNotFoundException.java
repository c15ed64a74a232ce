/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import oracle.classloader.util.AnnotatedThrowable;
import oracle.classloader.util.MissingClass;
import oracle.classloader.util.ThrowableAnnotation;

/**
 * A class a loader could not find. Its annotation, worked out when first asked for, lists the
 * known code sources that do contain the class.
 */
public class AnnotatedClassNotFoundException extends ClassNotFoundException implements AnnotatedThrowable
{
	private final String className;
	private transient MissingClass annotation;

	public AnnotatedClassNotFoundException(String className, PolicyClassLoader loader)
	{
		super(className);
		this.className = className;
	}

	public synchronized ThrowableAnnotation getAnnotation()
	{
		if (annotation == null)
			annotation = new MissingClass(className,
				ClassLoaderQuery.findCodeSourcesContaining(className.replace('.', '/') + ".class"));
		return annotation;
	}
}
