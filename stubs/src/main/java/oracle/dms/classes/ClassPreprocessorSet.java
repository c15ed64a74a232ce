/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * The global set of class preprocessors that instrument classes as they are defined.
 */
package oracle.dms.classes;

import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import oracle.classloader.util.ClassPreprocessor;

/** The process-wide, ordered set of class preprocessors; each one gets the bytes the previous returned. */
public class ClassPreprocessorSet
{
	private static final ClassPreprocessorSet instance = new ClassPreprocessorSet();

	private final List preprocessors = new ArrayList();

	private ClassPreprocessorSet()
	{
	}

	public static ClassPreprocessorSet getInstance()
	{
		return instance;
	}

	public synchronized void add(ClassPreprocessor preprocessor)
	{
		if (!preprocessors.contains(preprocessor))
			preprocessors.add(preprocessor);
	}

	/** Runs each preprocessor in order; returns the bytes unchanged (the same array) when none changes them. */
	public byte[] processClass(String className, byte[] bytes, int offset, int length, ProtectionDomain domain)
	{
		Object[] list;
		synchronized (this)
		{
			list = preprocessors.toArray();
		}
		byte[] result = bytes;
		for (int i = 0; i < list.length; i++)
		{
			byte[] next = ((ClassPreprocessor) list[i]).processClass(className, result, offset, length, domain, null);
			if (next != result)
			{
				result = next;
				offset = 0;
				length = next.length;
			}
		}
		return result;
	}
}
