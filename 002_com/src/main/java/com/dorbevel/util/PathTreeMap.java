package com.dorbevel.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * PathTreeMap
 * Like a hashtable - but the "get" method is an inexact match:
 * it returns the value of the longest key that is a prefix of the given name.
 */
public class PathTreeMap extends AbstractMap
{

    /**
     * Number of pairs. Pair i is stored as the key in entries[2i] and the value in entries[2i+1].
     */
    protected int length;
    protected Object entries[];

    static class PathTreeMapEntrySet extends AbstractSet
    {
        private PathTreeMap map;
    
        public PathTreeMapEntrySet( PathTreeMap map)
        {
            this.map = map;
        }
    
        public int size()
        {
            return map.length;
        }
    
        public Iterator iterator()
        {
            return map.new PathTreeMapEntrySetIterator(map);
        }
    }
    
    class PathTreeMapEntrySetIterator implements Iterator
    {
        private PathTreeMap map;
        private int pos;
    
        public PathTreeMapEntrySetIterator(PathTreeMap map)
        {
            this.map=map;
        }
    
        public Object next()
        {
            if (pos>=map.length)
                throw new NoSuchElementException();
            // A view onto slot pos of the current array, not a copy of the pair.
            return new ObjectArrayPairMapEntry(map.entries, pos++);
        }
    
        public void remove()
        {
            map.remove(--pos);
        }
    
        public boolean hasNext()
        {
            return pos< map.length;
        }
    }


	public PathTreeMap() {
		entries = new Object[8];
	}

	public Set entrySet()
    {
        return new PathTreeMapEntrySet(this);
    }

	/**
	 * Entries are kept longest key first, so the first prefix hit is the longest match. With keys
	 * "/a/b" and "/a", "/a/b/c" gets the value of "/a/b". Non-String keys give null.
	 */
	public Object get(Object key)
	{
		if (!(key instanceof String))
		    return null;
		String name = (String)key;
		for (int i = 0; i < length; i++)
		{
			if (name.startsWith((String)entries[i * 2]))
				return entries[i * 2 + 1];
		}

		return null;
	}

    /**
     * Same scan as get, but returns the matching key itself. Returns null when no key is a prefix
     * of name.
     */
    public String getRootPath(String name)
    {
		for (int i = 0; i < length; i++)
		{
			if (name.startsWith((String)entries[i * 2]))
				return (String)entries[i * 2];
		}

		return null;
    }

	/**
	 * Puts the value with the given key into the map. Only String
	 * keys are allowed. Entries are kept ordered by descending key length.
	 *
	 * @param key The path prefix.
	 * @param value The value mapped to the prefix.
	 */
	public Object put(Object key, Object value) {
		if (!(key instanceof String))
			throw new IllegalArgumentException("Keys must be strings");
		String name = (String)key;
		int i;
		// Passes over longer keys and stops at the first shorter one, which becomes the insertion
		// point. A new key of equal length lands after the existing keys of its length.
		for (i = 0; i < length; i++) {
			if (name.length() < ((String)entries[i * 2]).length())
				continue;
			if (name.length() > ((String)entries[i * 2]).length())
				break;

			// The == is an optimization
			if (entries[i * 2] == name || entries[i * 2].equals(name)) {
				Object previous = entries[i * 2 + 1];
				entries[i * 2 + 1] = value;
                return previous;
            }
		}

		// Doubles the array when it is full. The initial 8 slots hold 4 pairs.
		if (length * 2 >= entries.length) {
			Object newEntries[] = new Object[entries.length * 2];
			System.arraycopy(entries, 0, newEntries, 0, entries.length);
			entries = newEntries;
		}

		// Shifts pairs i through length-1 one pair to the right to open slot i.
		System.arraycopy(entries, i * 2, entries, i * 2 + 2,
				 (length - i) * 2);
		entries[i * 2] = name;
		entries[i * 2 + 1] = value;
		length++;
        return null;
    }

    /**
     * Closes the gap by shifting later pairs left. The last pair's old slots keep their
     * references.
     */
    public void remove(int pos)
    {
        if (pos >= length)
            throw new ArrayIndexOutOfBoundsException("Invalid map index");
        System.arraycopy(entries, pos*2+2, entries, pos*2, (length - pos - 1) * 2);
        length--;
    }
}
