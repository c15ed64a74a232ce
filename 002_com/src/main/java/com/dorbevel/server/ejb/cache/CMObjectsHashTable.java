package com.dorbevel.server.ejb.cache;

import com.dorbevel.server.ejb.ExtendedContainerManagedObject;
import com.dorbevel.util.ExtendedComparator;

/**
 * This implementation of a <code>AlternateHashTable</code> is the internal structure used by the
 * standard CacheManager to store the state objects of container-managed beans by primary key.
 * Unlike the bmp cache it keeps copies: a state object put into the cache is copied into the
 * cached one (merged, so an older state does not overwrite a newer one), and a state object
 * handed out is a copy of the cached one.
 */
public class CMObjectsHashTable extends AlternateHashTable {
	/**
	 * Compares the primary keys and computes their hash codes.
	 */
	ExtendedComparator _comparator = ExtendedComparator.DEFAULT_COMPARATOR;

  /**
   * To obtain the actual 'system' time
   */
  CachePolicy _accessPolicy = CachePolicy.DEFAULT_POLICY;

	/**
	 * Creates a new cmp Cache with the given number of buckets, comparator and policy
	 */
	public CMObjectsHashTable(int initialCapacity, ExtendedComparator comparator, CachePolicy policy){
		this(initialCapacity);

		// A null argument keeps the default comparator or policy.
		if (comparator != null) _comparator = comparator;
    if (policy != null) _accessPolicy = policy;
	}

	/**
	 * Creates a new cmp Cache with the given number of buckets
	 */
	public CMObjectsHashTable(int initialCapacity){
		super(initialCapacity);
	}

	/**
	 * Uses a comparator to compare bean identifiers
	 */
	public void setComparator(ExtendedComparator comparator){
		_comparator = comparator;
	}

	/**
	 * returns a copy of the state object
	 */
	public final Object cloneValue(Object item, boolean asClone){
		return item == null ? null : ((ExtendedContainerManagedObject) item)._copy(asClone);
	}

	/**
	 * Copies the state of <code>from</code> into <code>to</code>, merging when the cache is being
	 * set (asClone); without a container a copy is made.
	 */
	public final Object copyValue(Object from, Object to, boolean asClone){
		if (from == null)
			return to;
		if (to == null)
			return cloneValue(from, asClone);
		return ((ExtendedContainerManagedObject) from)._copy(from, to, asClone);
	}

	/**
   * Identifies, if the given keys represent the same object, through the comparator.
	 */
	public final boolean isKeyEqual(Object key1, Object key2){
		return _comparator.equalKeys(key1, key2);
	}

	/**
	 * Hashcode for the given key
	 */
	public int keyHashCode(Object object) {
		return _comparator.keyHashCode(object);
	}

	/**
	 * Alternate hashcode for the given alternate key
	 */
	public int altKeyHashCode(Object object){
		return _comparator.keyHashCode(object);
	}

	/**
	 * Determines whether the object is in valid live space, on the policy clock.
	 */
	public boolean hasExpired(BucketEntry object, Bucket b, int ttl){
		return _accessPolicy.expired(object.access, ttl);
	}

  public void updateAccess(BucketEntry object, Bucket b){
    b.access = getTime();
    object.access = b.access;
  }

  public long getTime(){
    return _accessPolicy.getTime();
  }
}
