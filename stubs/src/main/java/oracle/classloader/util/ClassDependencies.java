/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Reads the constant pool of a class file and reports the classes it refers to. */
public class ClassDependencies
{
	/** Receives each class name (dotted) a class refers to; returning false stops the visit. */
	public interface Visitor
	{
		boolean visitDependency(String className);
	}

	private ClassDependencies()
	{
	}

	/** Visits each distinct class named by class entries and by field and method descriptors. */
	public static void visitDependencies(DataInputStream in, Visitor visitor) throws IOException
	{
		if (in.readInt() != 0xCAFEBABE)
			throw new IOException("not a class file");
		in.readUnsignedShort();
		in.readUnsignedShort();
		int count = in.readUnsignedShort();
		String[] utf8 = new String[count];
		int[] classIndex = new int[count];
		int[] descriptorIndex = new int[count];
		for (int i = 1; i < count; i++)
		{
			int tag = in.readUnsignedByte();
			switch (tag)
			{
				case 1:
					utf8[i] = in.readUTF();
					break;
				case 7:
					classIndex[i] = in.readUnsignedShort();
					break;
				case 8: case 16: case 19: case 20:
					in.readUnsignedShort();
					break;
				case 3: case 4: case 9: case 10: case 11: case 18: case 17:
					in.readInt();
					break;
				case 12:
					in.readUnsignedShort();
					descriptorIndex[i] = in.readUnsignedShort();
					break;
				case 5: case 6:
					in.readLong();
					i++;
					break;
				case 15:
					in.readUnsignedByte();
					in.readUnsignedShort();
					break;
				default:
					throw new IOException("bad constant pool tag " + tag);
			}
		}
		Set seen = new HashSet();
		for (int i = 1; i < count; i++)
		{
			String name = null;
			if (classIndex[i] != 0)
			{
				name = utf8[classIndex[i]];
				if (name != null && name.startsWith("["))
				{
					if (!visitDescriptor(utf8[classIndex[i]], seen, visitor))
						return;
					continue;
				}
			}
			else if (descriptorIndex[i] != 0)
			{
				if (!visitDescriptor(utf8[descriptorIndex[i]], seen, visitor))
					return;
				continue;
			}
			if (name != null && !visit(name, seen, visitor))
				return;
		}
	}

	private static boolean visitDescriptor(String descriptor, Set seen, Visitor visitor)
	{
		if (descriptor == null)
			return true;
		int i = 0;
		while ((i = descriptor.indexOf('L', i)) >= 0)
		{
			int end = descriptor.indexOf(';', i);
			if (end < 0)
				break;
			if (!visit(descriptor.substring(i + 1, end), seen, visitor))
				return false;
			i = end + 1;
		}
		return true;
	}

	private static boolean visit(String internalName, Set seen, Visitor visitor)
	{
		String name = internalName.replace('/', '.');
		if (!seen.add(name))
			return true;
		return visitor.visitDependency(name);
	}
}
