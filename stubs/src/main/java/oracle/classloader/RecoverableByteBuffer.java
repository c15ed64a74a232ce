/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A reusable byte buffer for reading resources. It grows as needed; after a read that needed more
 * than four times the initial capacity, the next read starts again from the initial capacity, so a
 * single large resource does not keep a large array.
 */
public class RecoverableByteBuffer
{
	private final int initialCapacity;
	private byte[] array;
	private int used;

	public RecoverableByteBuffer(int initialCapacity)
	{
		this.initialCapacity = initialCapacity;
		this.array = new byte[initialCapacity];
	}

	public byte[] getArray()
	{
		return array;
	}

	public int getBytesUsed()
	{
		return used;
	}

	/** Replaces the contents with the rest of the stream, and closes it. */
	public RecoverableByteBuffer read(InputStream in, int expectedSize) throws IOException
	{
		try
		{
			if (array.length > initialCapacity * 4)
				array = new byte[initialCapacity];
			if (expectedSize > array.length)
				array = new byte[expectedSize];
			used = 0;
			int n;
			while ((n = in.read(array, used, array.length - used)) >= 0)
			{
				used += n;
				if (used == array.length)
				{
					int next = in.read();
					if (next < 0)
						break;
					byte[] bigger = new byte[array.length * 2];
					System.arraycopy(array, 0, bigger, 0, used);
					array = bigger;
					array[used++] = (byte) next;
				}
			}
			return this;
		}
		finally
		{
			in.close();
		}
	}
}
