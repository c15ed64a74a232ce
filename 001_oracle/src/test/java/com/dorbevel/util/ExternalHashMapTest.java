/*
 * Checks that an ExternalHashMap and an ExternalHashSet made with their no-argument constructors
 * survive Java serialization. Both are written to one stream, read back in the same order, and
 * checked for their single entry.
 */
package com.dorbevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A map and a set made with the default comparator are serialized and read back whole.
 */
public class ExternalHashMapTest
{
	@Test
	public void defaultComparatorMapAndSetSerialize() throws Exception
	{
		ExternalHashMap map = new ExternalHashMap();
		map.put("a", "1");
		ExternalHashSet set = new ExternalHashSet();
		set.add("b");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(map);
			out.writeObject(set);
		}
		// Objects come back in write order, so the map is read before the set.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			assertEquals("1", ((ExternalHashMap) in.readObject()).get("a"));
			assertTrue(((ExternalHashSet) in.readObject()).contains("b"));
		}
	}
}
