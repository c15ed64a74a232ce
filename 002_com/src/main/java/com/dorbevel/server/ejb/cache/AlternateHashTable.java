package com.dorbevel.server.ejb.cache;

/**
 * This implementation of a Hashtable is intern used by the CacheManager to
 * Cache objects by bean and primaryKey. Multiple
 * Monitors are used to minimize contention between different threads if the key
 * values differ
 * The LRU location (a.k.a. last access) is updated for every put & get invocation,
 * This objects is intended as a underlying structure for CacheManager.
 * NOTE: It is inherent assumed that the 'hash modulo' of a key-hashcode and an
 * altKey-hashcode applied to the different buckets correspond to each other,
 * i.e. hashcode(key) % _numberOfBuckets == hashcode(altKey) % _numberOfBuckets.
 * (This is supported by <code>AlternateHashTable._alternateToPrimary</code>.)
 */
public abstract class AlternateHashTable {
  
  /**
   * Sets the number of used buckets.
   */
  private int _numberOfBuckets;
  
  /**
   * This is the actual location for the values.
   */
  private Bucket[] _buckets;
  
  /**
   * This is the mapping from alternate to primary hash code.
   * (NOTE: We can use an int-representation here too, because we assume
   * same hashModulo)
   */
  private IntQuickMap _alternateToPrimary;
  
  /**
   * Creates a new HashTable with given number of buckets
   * @param initialCapacity number of used buckets
   */
  public AlternateHashTable(int initialCapacity){
    // This bucket count is fixed for the table's lifetime. A count of 0 makes every lookup fail on
    // modulo by zero.
    _numberOfBuckets = initialCapacity;
    init();
  }
  
  /**
   * may be overwritten to submit hints,... Returns the value to store or hand out
   * for the given cached item.
   * @param item Object that is stored within the cache
   * @param asClone if true, the given <code>item</code> is set due to a 'clone' request
   */
  public abstract Object cloneValue(Object item, boolean asClone);
  
  /**
   * may be overwritten to submit hints,... Copies the given value into the given container.
   * @param from Object that is taken from the cache
   * @param to the given container where the value of <code>to</code> is to be put into
   * @param asClone if true, the given <code>to</code> is set due to a 'clone' request, the
   * given <code>from</code> is set due to a 'set' request
   */
  public abstract Object copyValue(Object from, Object to, boolean asClone);
  
  /**
   * Identifies, if the given keys represent the same object.
   * It is asumed, that this method redirects the action to the corresponding
   * Comparator instance within the given <code>ExtendedComparator</code> interface.
   * @return whether the keys represent the same object or not
   */
  public abstract boolean isKeyEqual(Object key1, Object key2);
  
  /**
   * Hashcode for the given key (regarding the <code>ExtendedComparator</code> behavior).
   * @param object the key of a stored object to determine the hashcode for
   * @return the hashcode for the primary key
   */
  public abstract int keyHashCode(Object object);
  
  /**
   * Alternate hashcode for the given alternate key (regarding the <code>ExtendedComparator</code> behavior).
   * @param object the alternate key of a stored object to determine the hashcode for
   * @return the hashcode for the alternate key
   */
  public abstract int altKeyHashCode(Object object);
  
  /**
   * Determines whether the object is in valid live space ..
   * @param object The Entry to check for validity
   * @param bucket The current Bucket where to place the entry in
   * @param ttl The "time to live" of the entry in milliseconds.
   * The caller of this method (importantly the cleanUp) is implementing a
   * wrapper to set all bucket's transient access times the ones of the
   * remaining entries. This method <b>must not</b> update the current
   * <code>bucket access</code> value.
   */
  public abstract boolean hasExpired(BucketEntry object, Bucket bucket, int ttl);
  
  /**
   * Update the <i>last access</i>-property for both entry and bucket
   * @param object The Entry to check for validity
   * @param bucket The current Bucket where to place the entry in
   */
  public abstract void updateAccess(BucketEntry object, Bucket bucket);
  
  /**
   * Gets the actual 'system' time, specified by the CachePolicy.
   * @return the current time, <b>not thread save</b>, may differ from
   * <code>System.currentTimeMillis()</code>
   */
  public abstract long getTime();
  
  /**
   * Every slot is filled, so getBucket never returns null.
   */
  private void init(){
    _buckets = new Bucket[_numberOfBuckets];
    _alternateToPrimary = new IntQuickMap(_numberOfBuckets);
    
    for(int i=0;i<_numberOfBuckets;i++){
      _buckets[i] = new Bucket();
    }
  }
  
  /**
   * Gets the stored value specified by <code>key</code> without cloning it,
   * thus only the reference to the stored object is given to the caller.
   * @param key the primary/alternate key of the value to retrieve
   * @param alternate if true, the given <code>key</code> is an alternate key, instead a primary key
   * @see getClone(Object,Object,boolean)
   */
  public Object get(Object key, boolean alternate){
    Object result = null;
    BucketEntry currNode;
    Bucket b = getBucket(key, alternate);
    
    // Only this bucket is locked, so lookups in other buckets run in parallel.
    synchronized (b){
      currNode = b.head;
      while(currNode != null){
        if(isKeyEqual(currNode.key,key)){
          // A read counts as an access and pushes back this entry's expiry.
          updateAccess(currNode, b);
          result = currNode.value;
          break;
        }
        else {
          currNode = currNode.next;
        }
      }
    }
    return result;
  }
  
  /**
   * Gets a clone of the stored value specified by <code>key</code>.
   * @param key the primary/alternate key of the value to retrieve
   * @param alternate if true, the given <code>key</code> is an alternate key, instead a primary key
   * @see getClone(Object,Object,boolean)
   */
  public Object getClone(Object key, boolean alternate){
    Object result = null;
    BucketEntry currNode;
    Bucket b = getBucket(key, alternate);
    
    synchronized (b){
      currNode = b.head;
      while(currNode != null){
        if(isKeyEqual(currNode.key,key)){
          updateAccess(currNode, b);
          result = cloneValue(currNode.value, false);
          break;
        }
        else {
          currNode = currNode.next;
        }
      }
    }
    return result;
  }
  
  /**
   * Gets the stored value specified by <code>key</code> but, if not null, it is
   * stored in <code>newInstance</code>, or else a clone of it is returned.
   * @param key the primary/alternate key of the value to retrieve
   * @param newInstance uses this object as cloning holder, if <code>newInstance != null</code>
   * @param alternate if true, the given <code>key</code> is an alternate key, instead a primary key
   * @see getClone(Object,boolean)
   */
  public Object getClone(Object key, Object newInstance, boolean alternate){
    Object result = null;
    BucketEntry currNode;
    Bucket b = getBucket(key, alternate);
    
    synchronized (b){
      currNode = b.head;
      while(currNode != null){
        if(isKeyEqual(currNode.key,key)){
          updateAccess(currNode, b);
          // The returned object is whatever copyValue yields, which need not be newInstance.
          result = copyValue(currNode.value, newInstance, false);
          break;
        }
        else {
          currNode = currNode.next;
        }
      }
    }
    return result;
  }
  
  /**
   * This method puts the given Objects into the cache specified by the given keys.
   * @param key The primary key
   * @param altKey The alternate hash key
   * @param value The value to put into the cache.
   * @return The old value regardless the cache was filled previously with an entry for the
   * given keys or not.<br>
   * NOTE: In the case of overwriting old cache entries, the <code>altKey</code> can get
   * <b>worng</b> associated instances if the actual hashcode (with given
   * <code>ExtendedComparator</code>) has changed.
   */
  public Object put(Object key, Object altKey, Object value){
    
    BucketEntry currNode=null;
    Object lastValue=null;
    
    // A null value is rejected because a null result from get means no entry was found.
    if( value == null ) throw new NullPointerException( "value is Null !!!" );
    int hashkey = keyHashCode(key);
    // The bucket always comes from the primary hash. Alternate lookups reach it only through the
    // alternate-to-primary mapping.
    Bucket b = getBucket(hashkey, false);
    
    synchronized(b){      
      currNode = b.head;
      
      while(currNode != null){
        if(isKeyEqual(currNode.key,key)){
          lastValue = currNode.value;
          updateAccess(currNode, b);
          // we have the same bean ... 
          currNode.value = copyValue(value, lastValue, true);
          break;
        }
        else {
          currNode = currNode.next;  // get the next element
        }
      }
      if( currNode == null){ // Key has not been found in the cache
        // New entries go in at the head, so the newest entry is found first in its chain.
        currNode = new BucketEntry(hashkey, key, altKey, value, b.head);
        
        if (altKey != null) // update the alternate hash key mapping
          setAlternateToPrimary(hashkey, altKeyHashCode(altKey));
        
        b.entries++;
        updateAccess(currNode, b);
        b.head = currNode;  // init the new head element
      }
      // else put the object since is already in the cache for the same beand
    }
    return lastValue;      
  }
  
  /**
   * This method puts the given cloned Objects into the cache specified by the given keys.
   * @param key The primary key
   * @param altKey The alternate hash key
   * @param value The value to put into the cache; a clone of this value is set
   * as the real cache entry.
   * @return The old value regardless the cache was filled previously with an entry for
   *  the given keys or not.
   *         Has normally <em>NOT</em> to be of a different type then the old one !!!!
   */
  public Object putClone(Object key, Object altKey, Object value){
    
    BucketEntry currNode=null;
    Object lastValue=null;
    
    if( value == null ) throw new NullPointerException( "value is Null !!!" );
    int hashkey = keyHashCode(key);
    Bucket b = getBucket(hashkey, false);
    
    synchronized(b){      
      currNode = b.head;
      
      while(currNode != null){
        if(isKeyEqual(currNode.key,key)){
          lastValue = currNode.value;
          updateAccess(currNode, b);
          // we have the same bean ... 
          currNode.value = copyValue(value, lastValue, true);
          break;
        }
        else {
          currNode = currNode.next;  // get the next element
        }
      }
      if( currNode == null){ 	// Key has not been found in the cache
        // NOTE: now, we have to clone the value
        currNode = new BucketEntry(hashkey, key, altKey, cloneValue(value, false), b.head);
        
        if (altKey != null) // update the alternate hash key mapping
          setAlternateToPrimary(hashkey, altKeyHashCode(altKey));
        
        b.entries++;
        updateAccess(currNode, b);
        b.head = currNode;  // init the new head element
      }
      // else put the object since is already in the cache for the same bean
    }
    return lastValue;      
  }
  
  /**
   * Explicit removes the object specified by <code>key</code>
   * from the cache
   * @param key primary/alternate key of a bean
   * @param alternate if <code>true</code>, than <code>key</code> is a solid alternate key
   * @return The removed (old) value associated with the given key
   */
  public Object remove(Object key, boolean alternate){
    Object result = null;
    
    BucketEntry c,p;
    Bucket b = getBucket(key, alternate);
    
    synchronized(b){
      c=b.head;
      p=null;
      while(c != null) {
        if (isKeyEqual(c.key,key)) {
          // Removal also stamps the bucket's access time.
          updateAccess(c, b);
          result = c.value;
          if(p == null)
            b.head = c.next;	  // init new head
          else
            p.next=c.next;
          
          if (c.altKey != null) // update the alternate hash key mapping
            removeAlternateHash(altKeyHashCode(c.altKey));
          
          b.entries--;
          break;
        }
        else {
          p=c;
          c=c.next;
        }
      }
    }
    return result;
  }
  
  /**
   * Cleans up the Cache by removing all entries that has been not
   * accessed for more than a given time.
   * @return number of expired caches
   * @param ttl the minimal time in millis an Entry is valid according to the last access
   * @see hasExpired(BucketEntry, Bucket, int)
   * @see CacheManagerTask
   */
  public synchronized int cleanUp(int ttl) {
    // The method lock only stops two cleanUps from overlapping. get, put and remove lock just the
    // bucket, so they run alongside.
    BucketEntry c,p;
    Bucket b = null;
    int removed=0;       // counts
    long maxAccess = 0;
    try {
      for(int i=0;i<_numberOfBuckets;i++){
        b=_buckets[i];
        synchronized(b){
          c=b.head;
          p=null;
          // Starting from the bucket's own time means the bucket's access time never moves
          // backwards: it becomes the maximum of the old value and the surviving entries.
          maxAccess=b.access;
          while(c != null){
            if(hasExpired(c, b, ttl)) {
              if(p == null)
                b.head = c.next;	  // init new head
              else
                p.next=c.next;
              
              if (c.altKey != null) // update the alternate hash key mapping
                removeAlternateHash(altKeyHashCode(c.altKey));
              
              b.entries--;
              removed++;
              // p stays on the last kept node, because the unlinked node is no longer a
              // predecessor.
              c = c.next;
            } // else set the next access age for this group
            else {
              if(c.access > maxAccess)
                maxAccess=c.access;
              p=c;
              c=c.next;
            }
          }
          b.access=maxAccess; // Update the access age
        }
      }
    } // try
    catch(RuntimeException ex){
      // A RuntimeException stops the sweep. Buckets not yet visited are left as they are, and the
      // count so far is returned.
      System.err.println("WARNING Cache.cleanUp "+ttl+" error= "+ex.getMessage());
    }
    return removed;
  }
  
  /**
   * Explicit removes all bean entries from the cache. Each bucket is
   * synchronized while it is cleared ...
   */
  public void clear(){
    // Clean the HashTable
    for(int i=0;i<_numberOfBuckets;i++){
      // synch on the bucket
      Bucket b = _buckets[i];
      // Buckets are cleared one at a time, not as a single atomic step across the table.
      synchronized (b) {
        b.head = null;
        b.entries = 0;
      }
    }
    synchronized (_alternateToPrimary) {
      _alternateToPrimary.clear();
    }
  }
  
  /**
   * Explicit test for the existence of an entry specified by the
   * element of an other entry.
   */
  public synchronized boolean containsKey(Object key, boolean alternate){
    // Going through get also refreshes the entry's access time, so a check extends its life.
    return get(key, alternate) != null;
  }
  
  /**
   * Retuns a Bucket to work on
   */
  private final Bucket getBucket(Object key, boolean alternate){
    int hashkey = (alternate ? altKeyHashCode(key) : keyHashCode(key));
    return getBucket(hashkey, alternate);
  }
  
  /**
   * Retuns a Bucket to work on
   */
  protected final Bucket getBucket(int hashkey, boolean alternate){
    // The alternate hash is translated to the primary hash so it lands in the same bucket as the
    // entry.
    if(alternate) hashkey = getPrimaryHash(hashkey);
    // For example, hash -7 with 4 buckets becomes 7 and selects bucket 3.
    if(hashkey < 0) hashkey = -hashkey;	// hmmm, this could lead to 'no' hashkey() == 0 error ???
    return _buckets[Math.abs(hashkey % _numberOfBuckets)];
  }
  
  /**
   * This method returns the primary hash code that is mapped to the given
   * alternate hash code from <code>_alternateToPrimary</code>.
   * @param alternate the key for the mapped primary hash code
   */
  private int getPrimaryHash(int alternate){
    synchronized (_alternateToPrimary) {
      return _alternateToPrimary.get(alternate);
    }
  }
  
  /**
   * Sets the mapping for the given alternate hash code to the given primary hash code
   */
  protected int setAlternateToPrimary(int primary, int alternate){
    synchronized (_alternateToPrimary) {
      return _alternateToPrimary.put(alternate, primary);
    }
  }
  
  /**
   * Removes the current mapping for the given alternate hash code.
   * Attention: If the mapping for <code>alternate</code> had changed
   * before (i.e. last inserted objects has <b>not</b> been <code>primary</code>)
   * and is removed, it is removed <b>any</b>. (in this case a representation
   * form for <code>AlternateHashTable._alternateToPrimary</code> is expedient)
   */
  private int removeAlternateHash(int alternate){
    synchronized (_alternateToPrimary) {
      return _alternateToPrimary.remove(alternate);
    }
  }
  
  /**
   * Returns the number of entries stored in the table
   */
  public long size() {
    // The sum is taken without locks, so it can be stale while other threads put or remove.
    long numberOfObjects = 0;
    Bucket b = null;
    for(int i=0; i < _numberOfBuckets; i++) {
      b = _buckets[i];
      numberOfObjects += b.entries;
    }
    return numberOfObjects;
  }
  
  /**
   * Inner Classes
   */
  protected final class BucketEntry {
    public int hash;
    public Object key;
    public Object altKey;
    public Object value;
    public BucketEntry next=null;
    public long access=0l;
    
    public BucketEntry(Object key, Object altKey, Object value, BucketEntry next){
      // This constructor computes the hash; the other one takes a precomputed hash, so no hash is
      // computed inside the bucket lock.
      this.hash = keyHashCode(key);
      this.key = key;
      this.altKey = altKey;
      this.value = value;
      this.next = next;
      // A new entry starts out as accessed at the policy's current time.
      this.access = getTime();
    }
    
    public BucketEntry(int hash, Object key, Object altKey, Object value, BucketEntry next){
      this.hash = hash;
      this.key = key;
      this.altKey = altKey;
      this.value = value;
      this.next = next;
      this.access = getTime();
    }
  }
  
  /**
   * access holds the latest access of any entry in the bucket; cleanUp keeps it at least that
   * high.
   */
  protected final class Bucket {
    public BucketEntry head=null;
    public int entries=0;
    public long access=0;
  }
}
