/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

/** Helpers for typed arrays. */
public class ArrayUtils
{
	private ArrayUtils()
	{
	}

	/**
	 * Stores element at index count, growing the array (to twice its size) when it is full or
	 * null. Returns the array holding the element.
	 */
	public static Object[] append(Class componentType, Object[] array, int count, Object element)
	{
		if (array == null)
			array = (Object[]) Array.newInstance(componentType, 4);
		if (count >= array.length)
			array = grow(componentType, array, Math.max(count + 1, array.length * 2));
		array[count] = element;
		return array;
	}

	/** A new array of the given length holding the elements of array. */
	public static Object[] grow(Class componentType, Object[] array, int newLength)
	{
		Object[] result = (Object[]) Array.newInstance(componentType, newLength);
		if (array != null)
			System.arraycopy(array, 0, result, 0, Math.min(array.length, newLength));
		return result;
	}

	/** A new array, of the same component type, of the non-null elements among the first count. */
	public static Object[] copyAndCompress(Object[] array, int count)
	{
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), countNonNull(array, count));
		int j = 0;
		for (int i = 0; i < count; i++)
			if (array[i] != null)
				result[j++] = array[i];
		return result;
	}

	public static int countNull(Object[] array, int count)
	{
		return count - countNonNull(array, count);
	}

	public static int countNonNull(Object[] array, int count)
	{
		int n = 0;
		for (int i = 0; i < count; i++)
			if (array[i] != null)
				n++;
		return n;
	}

	/** The elements of the collection in an array of the component type, sorted when asked. */
	public static Object[] toArray(Class componentType, Collection collection, boolean sort)
	{
		Object[] result = (Object[]) Array.newInstance(componentType, collection == null ? 0 : collection.size());
		if (collection != null)
			collection.toArray(result);
		if (sort)
			Arrays.sort(result);
		return result;
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
