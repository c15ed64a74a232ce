/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.security.ProtectionDomain;

/** Runs preprocessors in order, each on the bytes the one before returned. */
public class ClassPreprocessorSequence implements ClassPreprocessor
{
	private final ClassPreprocessor[] preprocessors;

	/** Uses the first count entries of the array; null entries are skipped. */
	public ClassPreprocessorSequence(ClassPreprocessor[] preprocessors, int count)
	{
		this.preprocessors = new ClassPreprocessor[count];
		System.arraycopy(preprocessors, 0, this.preprocessors, 0, count);
	}

	public byte[] processClass(String className, byte[] classBytes, int offset, int length,
		ProtectionDomain domain, ClassLoader loader)
	{
		byte[] result = classBytes;
		for (int i = 0; i < preprocessors.length; i++)
		{
			if (preprocessors[i] == null)
				continue;
			byte[] next = preprocessors[i].processClass(className, result, offset, length, domain, loader);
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
