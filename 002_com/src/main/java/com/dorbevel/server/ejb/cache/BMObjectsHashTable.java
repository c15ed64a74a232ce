package com.dorbevel.server.ejb.cache;

import com.dorbevel.util.ExtendedComparator;

/**
 * This implementation of a <code>AlternateHashTable</code> is an internal structure
 * used by the standard CacheManager to store objects by bean and primary key.
 */
public class BMObjectsHashTable extends AlternateHashTable {
	/**
	 * The <code>ExtendedComparator</code> is the key difference to <code>Hashtable</code>;
	 * it is used to compare keys and compute their hash codes.
	 */
	ExtendedComparator _comparator = ExtendedComparator.DEFAULT_COMPARATOR;

  /**
   * To obtain the actual 'system' time
   */
  CachePolicy _accessPolicy = CachePolicy.DEFAULT_POLICY;

	/**
	 * Creates a new bmp Cache with the given number of buckets, comparator and policy
	 */
	public BMObjectsHashTable(int initialCapacity, ExtendedComparator comparator, CachePolicy policy){
		this(initialCapacity);

		// A null argument keeps the default comparator or policy.
		if (comparator != null) _comparator = comparator;
    if (policy != null) _accessPolicy = policy;
	}

	/**
	 * Creates a new bmp Cache with the given number of buckets
	 */
	public BMObjectsHashTable(int initialCapacity){
		super(initialCapacity);
	}

	/**
	 * Uses a comparator to compare bean identifiers
	 */
	public void setComparator(ExtendedComparator comparator){
		_comparator = comparator;
	}

	/**
	 * returns the object as it is
	 */
	public final Object cloneValue(Object item, boolean asClone){
		// Values are stored and handed out by reference, so callers share the cached instance.
		return item;
	}

	/**
	 * returns the object as it is
	 */
	public final Object copyValue(Object from, Object to, boolean asClone){
		// to is ignored. An overwrite replaces the stored value with the new object itself.
		return from;
	}

	/**
   * Identifies, if the given keys represent the same object.
   * It is asumed, that this method redirects the action to the corresponding
   * Comparator instance.
   * @return whether the keys represent the same object or not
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
		// Alternate keys are hashed with the same comparator as primary keys.
		return _comparator.keyHashCode(object);
	}

	/**
	 * Determines whether the object is in valid live space ...
	 */
	public boolean hasExpired(BucketEntry object, Bucket b, int ttl){
		// Expiry is measured on the policy clock, not System.currentTimeMillis().
		return _accessPolicy.expired(object.access, ttl);
	}

  public void updateAccess(BucketEntry object, Bucket b){
    // The bucket and the entry get the identical timestamp, which cleanUp relies on when
    // recomputing bucket times.
    b.access = getTime();
    object.access = b.access;
  }

  public long getTime(){
    return _accessPolicy.getTime();
  }
}
