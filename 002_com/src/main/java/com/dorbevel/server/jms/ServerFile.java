/*
 * Keeps one destination's persisted objects in a file of 512-byte pages: page 0 holds a root
 * header, and each object starts on its own page with a 13-byte header followed by its bytes. The
 * nested Buddy allocator hands out power-of-two page runs, and an object's id is the number of its
 * first page. Transactional writes and removals are marked ENQ or DEQ on disk and tracked in
 * m_txObj and m_objTx until commit or rollback settles them to USED or frees them. Opening an
 * existing file runs recover(), which rebuilds the allocator and object set from the page headers.
 * Every public operation checks the instance out of and back into the shared LRU pool, and
 * activate and passivate reopen the file or compact and close it.
 */
package com.dorbevel.server.jms;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ServerFile implements Poolable {
  /**
   * Null only for the dummy instance; getTx, getTxid, isCommitted and isOpen then act as if no
   * transaction exists.
   */
  private final TxMap m_txMap;

  private final String m_file;

  private final byte m_qtDest;

  private final String m_name; // destination


  /**
   * When set, every public operation returns at once with null, zero or nothing, and no pool
   * entry, stats or file is created.
   */
  private final boolean m_noFile;// dummy when no persistenceFile specified

  /**
   * When true, a sibling file named with a ".lock" suffix must be created exclusively on open,
   * keeping a second instance off the same file.
   */
  private final boolean m_doLock;

  /**
   * When true, file open, reopen and close run inside AccessController.doPrivileged, and the
   * IOException is unwrapped from PrivilegedActionException.
   */
  private final boolean m_doPriv;

  private final JMSStats m_jstats;

  /**
   * Uses both locking and privileged file access.
   */
  ServerFile(TxMap txMap, String pfx, String file, byte qtDest, String name)
       throws IOException {
    this(txMap, pfx, file, qtDest, name, true, true);
  }

  ServerFile(TxMap txMap, String pfx, String file, byte qtDest, String name,
             boolean doLock, boolean doPriv) throws IOException {
    m_txMap = txMap;
    m_file = file;
    m_qtDest = qtDest;
    m_name = name;
    m_noFile = JMSUtils.isNull(m_file);
    m_doLock = doLock;
    m_doPriv = doPriv;
    if (!m_noFile) {
      // Registration happens before the open so that the failure branch below can take the
      // instance out of the pool and close its stats again.
      synchronized(s_pool) {
        addPool();
      }
      String parent = pfx;
      String self = "File."+name;
      m_jstats = JMSStats.create(parent, self, "JMSPersistence");
      m_jstats.state("destination", name, true);
      m_jstats.state("persistenceFile", m_file, true);
      try {
        openFile();
      } catch (IOException ex) {
        removePool();
        m_jstats.close();
        throw ex;
      }
    } else {
      m_jstats = null;
    }
  }

  /**
   * A dummy with no file name, transaction map or destination, so every operation is a no-op.
   */
  static ServerFile getDummy() throws IOException {
    return new ServerFile(null, null, null, (byte)0, null);
  }

  /**
   * Command-line dump of each named file, printing the root page and every object header it can
   * parse.
   */
  public static void main(String[] argv) {
    System.out.println(DorbevelConnectionMetaData.ID);
    if (argv.length == 0) {
      System.out.println("Usage: ServerFile < file> ...");
      return;
    }
    for (int i=0; i<argv.length; i++)
      dumpFile(argv[i]);
  }

  private static void dumpFile(String file) {
    System.out.println("ServerFile: "+file);
    try {
      RandomAccessFile raf = new RandomAccessFile(file, "r");
      try {
        // The length is rounded up to whole pages: for 1300 bytes, 1300 % 512 = 276, so len
        // becomes 1812 and 1812 / 512 gives 3 pages.
        long len = raf.length();
        if (len % PAGE_SIZE != 0)
          len += PAGE_SIZE;
        int npages = (int)(len / PAGE_SIZE);

        System.out.println("  pages="+npages);
        dumpRoot(raf);
        dumpPages(raf, npages);
      } finally {
        raf.close();
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    System.out.println("");
  }

  /**
   * Reads the root layout written by makeRoot: destination type byte, page size, name length and
   * the serialized name.
   */
  private static void dumpRoot(RandomAccessFile raf) throws Throwable {
    byte qtDest = raf.readByte();
    int pageSize = raf.readInt();
    int nlen = raf.readInt();
    byte[] data = new byte[nlen];
    raf.readFully(data);
    String name = (String)JMSUtils.toSerializable(data);
    System.out.println("  page[0]: "+pp(qtDest)+" "+pageSize+" "+nlen+" "+name);
  }
  
  /**
   * Walks the page headers, advancing by each header's page count; page 0 is skipped because it is
   * the root.
   */
  private static void dumpPages(RandomAccessFile raf, int npages) throws Throwable {
    byte magic;
    int plen, tx, dlen;

    for (int i=1; i<npages; i+=plen) {
      raf.seek((long)PAGE_SIZE*i);

      magic = raf.readByte();
      plen  = raf.readInt();
      tx    = raf.readInt();
      dlen  = raf.readInt();

      System.out.println("  page["+i+"]: "+pp(magic)+" "+plen+" "+tx+" "+dlen);
      
      // A count that is not positive or that runs past the end, or a data length outside the file,
      // is shown as one free page, so the walk always moves forward.
      if (plen <= 0 || i + plen > npages) {
        // invalid page size
        magic = ServerFile.STORE_FREE;
        plen = 1;
      }
      if (dlen <= 0 || (getPos(i) + dlen) > getPos(npages)) {
        // invalid data length
        magic = ServerFile.STORE_FREE;
        plen = 1;
      }
      
      // Only USED, ENQ and DEQ headers start an object; a failure to rebuild one is printed and
      // the walk goes on.
      if (isFirst(magic)) {
        {
          try {
            byte[] data = new byte[dlen];
            raf.readFully(data);
            Object obj = reconstruct(data);
            System.out.println("    "+obj+" ["+data+"]");
          } catch (Throwable ex) {
            ex.printStackTrace();
          }
        }
      }
    }
  }

  public String toString() {
    return "ServerFile["+(JMSUtils.isNull(m_name)?"dummy":m_name+","+m_file)+"]";
  }

  /**
   * Pool hook: opens the file again without recovery, relying on the state already in memory.
   */
  public void activate() throws IOException {
    JMSUtils.trace(this+": activate");
    reopenFile();
  }

  /**
   * Pool hook: compacts and closes the file but keeps the lock file, so the instance stays
   * reserved.
   */
  public void passivate() throws IOException {
    JMSUtils.trace(this+": passivate");
    close(false);
  }

  synchronized boolean isDummy() {
    return m_noFile;
  }

  /**
   * Final shutdown, guarded by m_isClosed: it closes the file and removes the lock, then leaves
   * the pool and closes the stats; the phase is timed without touching the pool.
   */
  public synchronized void close() throws IOException {
    if (m_noFile)
      return;

    if (!m_isClosed.testAndSet(true)) {
      long tok = startPhase("close", false);
      try {
        close(true);
      } finally {
      stopPhase("close", tok, false);
      }
      removePool();
      m_jstats.close();
    }
  }

  /**
   * Pages held by allocated runs, root page included.
   */
  public synchronized int usedPageCount() {
    return m_noFile?0:m_buddy.usedPages();
  }

  /**
   * Pages inside the allocator's range that are not allocated.
   */
  public synchronized int holePageCount() {
    return m_noFile?0:m_buddy.freePages();
  }

  public synchronized Integer writeObject(byte[] obj, Object txid)
       throws IOException {
    if (m_noFile)
      return null;
    long tok = startPhase("writeObject");
    try {
      return internalWriteObject(obj, txid);
    } finally {
      stopPhase("writeObject", tok);
    }
  }

  /**
   * Order matters: pages are allocated and written before the id is registered, so a write failure
   * leaves no id in m_objs. For example, 1000 data bytes need 1013 bytes, which is 2 pages.
   */
  private Integer internalWriteObject(byte[] obj, Object txid)
       throws IOException {
    int tx = getTx(txid);
    int npages = getPageCount(obj);
    int page = allocatePages(npages);
    writePages(obj, tx, page, npages);
    Integer objid = new Integer(page);
    addObject(txid, objid);
    return objid;
  }

  /**
   * Ids of zero or less are ignored, because page 0 is the root.
   */
  public synchronized void removeObject(Integer objid, Object txid)
       throws IOException {
    if ((!m_noFile) && (objid != null) && (objid.intValue() > 0)) {
      long tok = startPhase("removeObject");
      try {
        internalRemoveObject(objid, txid);
      } finally {
        stopPhase("removeObject", tok);
      }
    }
  }

  private void internalRemoveObject(Integer objid, Object txid)
       throws IOException {
    if ((objid == null) || (objid.intValue() <= 0))
      return;

    if (!m_objs.contains(objid))
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.INVALID_OBJID,
			      this, objid));

    int tx = getTx(txid);
    // Outside a transaction, or when the object is already tied to a pending transaction, the
    // pages are freed at once; otherwise a DEQ is recorded and written to the header and waits for
    // commit or rollback.
    if ((tx == NO_TX) || m_objTx.containsKey(objid))
      delObject(objid);
    else {
      byte magic = STORE_DEQ;
      addTx(txid, objid, magic);
      setTx(objid, magic, tx);
    }

    sync(tx);
  }

  /**
   * Frees each listed id that is known, warns on unknown ones, then forces one disk sync for the
   * whole batch.
   */
  public synchronized void rasa(Iterator iter) throws IOException {
    if (m_noFile)
      return;

    long tok = startPhase("rasa");
    try {
      while (iter.hasNext()) {
	Integer objid = (Integer)iter.next();
	if (m_objs.contains(objid))
	  delObject(objid);
	else
	  JMSUtils.warn(ErrorCodes.getMessage(ErrorCodes.INVALID_OBJID,
				this, objid));
      }
      syncForce();
    } finally {
      stopPhase("rasa", tok);
    }
  }

  /**
   * The new copy is written before the old one is removed, so a failure between the two leaves
   * both copies on disk rather than neither. Neither step is tied to a transaction.
   */
  public synchronized Integer replaceObject(Integer objid, byte[] obj)
       throws IOException {
    if (m_noFile)
      return null;
    long tok = startPhase("replaceObject");
    try {
      Integer newid = internalWriteObject(obj, null);
      internalRemoveObject(objid, null);
      return newid;
    } finally {
      stopPhase("replaceObject", tok);
    }
  }

  /**
   * Enqueued objects become USED with NO_TX, dequeued ones are freed. A transaction id with no
   * recorded work returns early without a sync.
   */
  public synchronized void commit(Object txid) throws IOException {
    if (m_noFile)
      return;

    long tok = startPhase("commit");
    try {
      Map m = (Map)m_txObj.get(txid);
      m_txObj.remove(txid);
      if (m == null)
        return;

      Iterator iter = m.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        Integer objid = (Integer)entry.getKey();
        Byte magic = (Byte)entry.getValue();
        if (magic.byteValue() == STORE_ENQ)
          setOk(objid);
        else {
          delObject(objid);
        }
        m_objTx.remove(objid);
      }
      syncForce();
    } finally {
      stopPhase("commit", tok);
    }
  }

  /**
   * The mirror of commit: dequeued objects are restored to USED, enqueued ones are freed.
   */
  public synchronized void rollback(Object txid) throws IOException {
    if (m_noFile)
      return;

    long tok = startPhase("rollback");
    try {
      Map m = (Map)m_txObj.get(txid);
      m_txObj.remove(txid);
      if (m == null)
        return;

    Iterator iter = m.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      Integer objid = (Integer)entry.getKey();
      Byte magic = (Byte)entry.getValue();
      if (magic.byteValue() == STORE_DEQ)
        setOk(objid);
      else {
        delObject(objid);
      }
      m_objTx.remove(objid);
      }
      syncForce();
    } finally {
      stopPhase("rollback", tok);
    }
  }

  /**
   * m_trans is filled only by recoverObject, so this lists the transaction numbers found still
   * open during the last recovery.
   */
  public synchronized Integer[] scanTransactions() throws IOException {
    if (m_noFile)
      return null;

    long tok = startPhase("scanTransactions");
    try {
      Integer[] trans = new Integer[m_trans.size()];
      int i = 0;
      Iterator iter = m_trans.iterator();
      while (iter.hasNext())
        trans[i++] = (Integer)iter.next();
      return trans;
    } finally {
      stopPhase("scanTransactions", tok);
    }
  }

  /**
   * A snapshot of the live object ids, in HashSet order.
   */
  public synchronized Integer[] scanObjects() throws IOException {
    if (m_noFile)
      return null;

    long tok = startPhase("scanObjects");
    try {
      Integer[] objs = new Integer[m_objs.size()];
      int i = 0;
      Iterator iter = m_objs.iterator();
      while (iter.hasNext())
        objs[i++] = (Integer)iter.next();
      return objs;
    } finally {
      stopPhase("scanObjects", tok);
    }
  }

  public synchronized byte[] readObject(Integer objid) throws IOException {
    if (m_noFile)
      return null;
    if ((objid == null) || (objid.intValue() <= 0))
      return null;
    long tok = startPhase("readObject");
    try {
      return readObject(objid.intValue());
    } finally {
      stopPhase("readObject", tok);
    }
  }

  /**
   * Reached only from the constructor; the open is followed by recovery or root creation.
   */
  private void openFile() throws IOException {
    if (!m_doPriv) {
      safeOpenFile();
      return;
    }
    try {
      AccessController.doPrivileged(new PrivilegedExceptionAction() {
	  public Object run() throws IOException {
	    safeOpenFile();
	    return null;
	  }
      });
    } catch (PrivilegedActionException ex) {
      throw (IOException)ex.getException();
    }
  }

  /**
   * The lock is made with createNewFile, which fails if the file already exists; deleteOnExit
   * removes it at JVM exit if close(true) never runs.
   */
  private void safeOpenFile() throws IOException {
    if (m_doLock) {
      String lockN = m_file + ".lock";
      File lockF = new File(lockN);
      if (!lockF.createNewFile())
	JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.LOCK_ERROR,
				this, m_file, lockN));
      lockF.deleteOnExit();
    }

    File f = new File(m_file);
    boolean created = f.createNewFile();
    m_raf = new RandomAccessFile(m_file, "rw");
    try {
      // A file that already existed is recovered; a new one just gets a root page. On failure the
      // handle and lock file are released before rethrowing.
      if (!created)
        recover();
      else
        root();
    } catch (IOException ex) {
      m_raf.close();
      if (m_doLock)
        new File(m_file + ".lock").delete();
      throw ex;
    }

    m_isOpen.set(true);

    // The file is closed right after it is set up; the first pooled operation reopens it through
    // activate.
    close(false);
  }

  private void reopenFile() throws IOException {
    if (!m_doPriv) {
      safeReopenFile();
      return;
    }
    try {
      AccessController.doPrivileged(new PrivilegedExceptionAction() {
	  public Object run() throws IOException {
	    safeReopenFile();
	    return null;
	  }
      });
    } catch (PrivilegedActionException ex) {
      throw (IOException)ex.getException();
    }
  }

  /**
   * A plain reopen: allocator and object state already in memory are kept, and no header is read.
   */
  private void safeReopenFile() throws IOException {
    m_raf = new RandomAccessFile(m_file, "rw");

    m_isOpen.set(true);
    m_jstats.state("isOpen", new Boolean(m_isOpen.test()));
  }

  private void close(final boolean removeLock) throws IOException {
    if (!m_doPriv) {
      safeClose(removeLock);
      return;
    }
    try {
      AccessController.doPrivileged(new PrivilegedExceptionAction() {
	  public Object run() throws IOException {
	    safeClose(removeLock);
	    return null;
	  }
      });
    } catch (PrivilegedActionException ex) {
      throw (IOException)ex.getException();
    }
  }

  /**
   * Compaction runs only when the file was marked open; the lock file is removed only on a final
   * close.
   */
  private void safeClose(boolean removeLock) throws IOException {
    if (m_noFile)
      return;

    if (m_isOpen.testAndSet(false)) {
      m_jstats.state("isOpen", new Boolean(m_isOpen.test()));

      compact();
      m_raf.close();
    }
    if (removeLock && m_doLock) {
      String lockN = m_file + ".lock";
      File lockF = new File(lockN);
      lockF.delete();
    }
  }

  /**
   * Rebuilds the allocator, live objects and pending transactions from the page headers. The root
   * page is allocated first, so loadUsed calls grow the allocator in page order from page 1.
   */
  private void recover() throws IOException {
    long len = m_raf.length();

    if (len == 0L) {
      root();
      return;
    }

    if (len % PAGE_SIZE != 0)
      len += PAGE_SIZE;
    int npages = (int)(len / PAGE_SIZE);

    // Pads a partial trailing page so every page read below stays inside the file.
    m_raf.setLength(getPos(npages));
    m_buddy.allocate(1); // initial root page

    seek(0);
    try {
      checkRoot();
    } catch (IOException ex) {
      // A root that does not match is fatal unless the forceRecovery knob is set, in which case
      // the root is rewritten.
      if (!FORCE_RECOVERY)
	throw ex;
      JMSUtils.warn("checkRoot", ex);
      makeRoot();
    }

    Set toFree = new HashSet();
    int n;
    for (int i=1; i<npages; i=n) {
      n = recoverNext(npages, i, toFree);
      if (n == i)
	break;
    }

    // Page loading leaves the allocator size equal to the page count; it is padded up to a power
    // of two with free pages so buddy pairing works. For example, 6 pages gives pages 6 and 7 as
    // extra free pages, and the size becomes 8.
    int bsize = m_buddy.size();
    int rsize = Buddy.round2(m_buddy.size());
    for (int i=bsize; i<rsize; i++) {
      loadFree(i, 1, toFree);
    }

    // Pages are first loaded as used single pages and only freed here, so freeing can coalesce
    // neighbours into larger runs. Each one is marked free with a page count of 1 on disk.
    Iterator iter = toFree.iterator();
    while (iter.hasNext()) {
      Integer p = (Integer)iter.next();
      m_buddy.free(p.intValue());
      try {
	seek(p);
	m_raf.writeByte(ServerFile.STORE_FREE);
	m_raf.writeInt(1);
      } catch (Throwable ex) {
	JMSUtils.warn("recover", ex);
      }
    }
    
    sync();
  }

  /**
   * Registers each page as a used single page and queues it to be freed at the end of recovery.
   */
  private void loadFree(int page, int psize, Set toFree) {
    for (int i=0; i<psize; i++) {
      int p = page+i;
      m_buddy.loadUsed(p, 1);
      toFree.add(new Integer(p));
    }
  }

  /**
   * Checks destination type, page size and name length, then accepts the stored name if the
   * destination name starts with it.
   */
  private void checkRoot() throws IOException {
    byte qtDest = m_raf.readByte();
    if (qtDest != m_qtDest)
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.QT_MISMATCH,
			      this, pp(m_qtDest), pp(qtDest)));

    int pageSize = m_raf.readInt();
    if (pageSize != PAGE_SIZE)
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.PAGESIZE_MISMATCH, this,
			      new Integer(PAGE_SIZE), 
			      new Integer(pageSize)));

    int nlen = m_raf.readInt();
    if (nlen <= 0 || nlen > ROOT_PAGE_SIZE)
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.INVALID_DEST_LEN,
			      this, new Integer(nlen)));
    byte[] data = new byte[nlen];
    m_raf.readFully(data);
    String name = (String)JMSUtils.toSerializable(data);
    if (!m_name.startsWith(name))
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.DEST_MISMATCH,
			      this, m_name, name));
  }

  /**
   * Reads one header, coerces bad values to a single free page, dispatches on the magic byte, and
   * returns the page after this run.
   */
  private int recoverNext(int npages, int page, Set toFree) throws IOException {
    seek(page);
    byte magic = m_raf.readByte();
    int psize = m_raf.readInt();
    int tx = m_raf.readInt();
    int size = m_raf.readInt();

    if (psize == 0) {
      // a zero page count is treated as a single free page
      magic = STORE_FREE;
      psize = 1;
    }
    if (psize < 0 || (page+psize > npages)) {
      JMSUtils.warn(ErrorCodes.getMessage(ErrorCodes.INVALID_PAGE_SIZE,
			  this, new Integer(psize), new Integer(page)));
      magic = STORE_FREE;
      psize = 1;
    }
    // A free page's data length is not checked; any other page must have positive data that ends
    // inside the file.
    if (magic != STORE_FREE && (size <= 0 || (getPos(page)+size > getPos(npages)))) {
      JMSUtils.warn(ErrorCodes.getMessage(ErrorCodes.INVALID_OBJ_SIZE,
			  this, new Integer(size), new Integer(page)));
      magic = STORE_FREE;
      psize = 1;
    }

    // An unknown magic byte is warned about and falls through to the free case as a single page.
    switch (magic) {
      default: 
        psize = 1;
        JMSUtils.warn(ErrorCodes.getMessage(ErrorCodes.INVALID_MAGIC,
                      this, pp(magic), new Integer(page)));
      case STORE_FREE:
	if (page+psize > npages)
	  psize = 1;
	loadFree(page, psize, toFree);
	break;
      case STORE_ENQ:
      case STORE_DEQ:
      case STORE_USED:
	recoverObject(magic, page, psize, tx, toFree);
	break;
    }

    return page+psize;
  }

  /**
   * Parsing the data first means an unreadable object is freed by the catch instead of being kept.
   */
  private void recoverObject(byte magic, int page, int npages, int tx, Set toFree) {
    try {
      reconstruct(readObject(page));
      // An object of a transaction that is still open is registered with its on-disk magic.
      // addObject records ENQ first, and addTx then replaces it with the real magic.
      if (isOpen(tx)) {
	Integer objid = new Integer(page);
	Object txid = getTxid(tx);
	addObject(txid, objid);
	addTx(txid, objid, magic);
	m_buddy.loadUsed(page, npages);
	m_trans.add(new Integer(tx));
      }
      /* discard uncommitted enqueues and committed dequeues */
      else if ((magic == STORE_ENQ && !isCommitted(tx)) ||
	       (magic == STORE_DEQ && isCommitted(tx))) {
	seek(page);
	m_raf.writeByte(STORE_FREE);
	loadFree(page, npages, toFree);
      }
      else { // settled object: keep it as used
	// Settled objects are rewritten as USED with NO_TX, so the next recovery has no transaction to
	// look up.
	setOk(page);
	m_objs.add(new Integer(page));
	m_buddy.loadUsed(page, npages);
      }
    } catch (IOException ex) {
      JMSUtils.warn(ErrorCodes.getMessage(ErrorCodes.RECOVER_ERROR,
					  this, new Integer(page)), ex);
      loadFree(page, npages, toFree);
    }
  }

  /**
   * The allocator's first page is the root, and the file is sized to the allocator size, which is
   * 1 page.
   */
  private void root() throws IOException {
    m_buddy.allocate(1); // initial root page
    makeRoot();
    m_raf.setLength(getPos(m_buddy.size()));
  }

  private void makeRoot() throws IOException {
    seek(0);
    m_raf.writeByte(m_qtDest);
    m_raf.writeInt(PAGE_SIZE);

    byte[] data = JMSUtils.toBytes(m_name);
    // A name longer than ROOT_PAGE_SIZE (503 bytes) is cut so the root header stays within one
    // page.
    int len = Math.min(data.length, ROOT_PAGE_SIZE);
    m_raf.writeInt(len);
    m_raf.write(data, 0, len);
  }

  private void touchIn() throws IOException {
    getPool();
  }

  /**
   * Pool errors on check-in are only warned, so a finished operation does not fail afterwards.
   */
  private void touchOut() {
    try {
      putPool();
    } catch (Throwable ex) {
      JMSUtils.warn("touchOut", ex);
    }

    m_jstats.state("lastUsed", new Long(System.currentTimeMillis()));
  }

  private int getTx(Object txid) throws IOException {
    return m_txMap==null?0:m_txMap.getTx(txid);
  }

  private Object getTxid(int tx) throws IOException {
    return m_txMap==null?null:m_txMap.getTxid(tx);
  }

  private boolean isCommitted(int tx) throws IOException {
    return m_txMap==null?false:m_txMap.isCommitted(tx);
  }

  /**
   * NO_TX and the dummy case never count as open.
   */
  private boolean isOpen(int tx) throws IOException {
    return (m_txMap==null) || (tx == NO_TX)?false:m_txMap.isOpen(tx);
  }

  /**
   * Skips the page count with a read, then clears the transaction field.
   */
  private void setOk(int pageid) throws IOException {
    seek(pageid);
    m_raf.writeByte(STORE_USED);
    m_raf.readInt();
    m_raf.writeInt(NO_TX);
  }

  private void setTx(int pageid, byte magic, int tx) throws IOException {
    seek(pageid);
    m_raf.readByte(); // skip magic and page count
    m_raf.readInt();
    m_raf.writeInt(tx); // set tx
    // only set real magic after tx to avoid corruption
    seek(pageid);
    m_raf.writeByte(magic);
  }

  /**
   * A null txid records nothing, so objects written outside a transaction are not added to either
   * map.
   */
  private void addTx(Object txid, Integer objid, byte magic) {
    if (JMSUtils.isNull(txid))
      return;

    Map m = (Map)m_txObj.get(txid);
    if (m == null) {
      m = new HashMap();
      m_txObj.put(txid, m);
    }
    m.put(objid, new Byte(magic));
    m_objTx.put(objid, txid);
  }

  /**
   * Keeps both maps consistent by removing the object from its transaction's map as well.
   */
  private void delTx(Integer objid) {
    if (!m_objTx.containsKey(objid))
      return;

    Object txid = m_objTx.get(objid);
    m_objTx.remove(objid);
    Map m = (Map)m_txObj.get(txid);
    if (m != null)
      m.remove(objid);
  }

  /**
   * Adds the header, rounds up to whole pages, then to a power of two: 1100 data bytes give 1113
   * bytes, which is 3 pages and then 4.
   */
  private int getPageCount(byte[] data) {
    int size = data.length + DATA_PAGE_HDR;
    int npages = size / PAGE_SIZE;
    if (size % PAGE_SIZE != 0)
      npages ++;
    return Buddy.round2(npages);
  }

  private int allocatePages(int npages) {
    return m_buddy.allocate(npages);
  }

  private void writePages(byte[] data, int tx, int page, int npages)
       throws IOException {
    seek(page);
    // magic is yet STORE_FREE and must not be set before data is written
    m_raf.writeByte(STORE_FREE);
    m_raf.writeInt(npages);
    m_raf.writeInt(tx);
    m_raf.writeInt(data.length);
    m_raf.write(data);
    // only set real magic after data to avoid corruption
    seek(page);
    // With no transaction the object is settled at once; otherwise ENQ marks it pending until
    // commit or rollback.
    m_raf.writeByte((tx==NO_TX)?STORE_USED:STORE_ENQ);
    sync(tx);
  }

  private byte[] readObject(int pageid) throws IOException {
    seek(pageid);
    // skip magic, page count and tx
    m_raf.readByte();
    m_raf.readInt();
    m_raf.readInt();
    int size = m_raf.readInt();
    byte[] data = new byte[size];
    m_raf.readFully(data);
    return data;
  }

  private static boolean isFirst(byte magic) {
    return magic == STORE_USED || magic == STORE_ENQ || magic == STORE_DEQ;
  }

  /**
   * The first data byte selects how the bytes are rebuilt; any code other than the three listed is
   * treated as a message.
   */
  static Object reconstruct(byte[] data) throws IOException {
    Object ret = null;
    int code = data[0];
    if (code == JMSCommands.JMS_SERIALIZED)
      ret = JMSUtils.toSerializable(data, 1, data.length-1);
    else
    if (code == JMSCommands.JMS_CONSUMER)
      ret = ConsumerInfo.toConsumer(data);
    else
    if (code == JMSCommands.JMS_SESSIONID)
      ret = SessionID.toSessionID(data);
    else
      ret = DorbevelMessage.toMessage(data);
    return ret;
  }

  /**
   * A duplicate id is reported through JMSUtils.toIOException; new ids are tied to txid as an
   * enqueue.
   */
  private void addObject(Object txid, Integer objid) throws IOException {
    if (m_objs.contains(objid))
      JMSUtils.toIOException(ErrorCodes.getMessage(ErrorCodes.DUP_OBJECT,
					this, objid));

    m_objs.add(objid);
    addTx(txid, objid, STORE_ENQ);
  }

  private void delObject(Integer objid) throws IOException {
    freePage(objid);
    m_objs.remove(objid);
    delTx(objid);
  }

  /**
   * Truncates the file to the allocator size after shrinking it and forces the result to disk.
   */
  private void compact() throws IOException {
    m_buddy.compact();
    m_raf.setLength(getPos(m_buddy.size()));
    syncForce();
  }

  /**
   * Page 0 is never freed, which protects the root.
   */
  private void freePage(int page) throws IOException {
    if (page <= 0)
      return;
    setFree(page);
    seek(page);
    m_raf.writeByte(STORE_FREE); 
  }

  private void setFree(int page) {
    m_buddy.free(page);
  }

  private void seek(int page) throws IOException {
    m_raf.seek(getPos(page));
  }

  /**
   * The long cast keeps the product from overflowing int on large page numbers.
   */
  private static long getPos(int page) {
    return page * (long)PAGE_SIZE;
  }

  /**
   * Writes outside a transaction are always forced to disk. Transactional ones follow LAZY_SYNC,
   * since commit and rollback force a sync anyway.
   */
  private void sync(int tx) throws IOException {
    if (tx == NO_TX)
      syncForce();
    else
      sync();
  }

  private void sync() throws IOException {
    if (!LAZY_SYNC)
      syncForce();
  }

  private void syncForce() throws IOException {
    m_raf.getFD().sync();
  }

  /**
   * Formats a magic value for messages, for example "(7=free)".
   */
  static String pp(int magic) {
    String ret = "("+magic+"=";
    switch (magic) {
    case STORE_QUEUE: ret += "queue"; break;
    case STORE_TOPIC: ret += "topic"; break;
    case STORE_FREE: ret += "free"; break;
    case STORE_XOPEN: ret += "xopen"; break;
    case STORE_XDONE: ret += "xdone"; break;
    case STORE_USED: ret += "used"; break;
    case STORE_ENQ: ret += "enq"; break;
    case STORE_DEQ: ret += "deq"; break;
    default: ret += "unknown"; break;
    }
    return ret + ")";
  }

  private long startPhase(String func) throws IOException {
    return startPhase(func, true);
  }

  /**
   * Close passes false, so it does not check the instance out of the pool while leaving it.
   */
  private long startPhase(String func, boolean doTouch) throws IOException {
    if (doTouch)
      touchIn();
    return m_jstats.phase(func);
  }

  private void stopPhase(String func, long tok) {
    stopPhase(func, tok, true);
  }

  /**
   * Also records page counts; the calls to the synchronized counters are made while the caller
   * already holds the lock.
   */
  private void stopPhase(String func, long tok, boolean doTouch) {
    m_jstats.phase(func, tok);
    m_jstats.state("usedPageCount", new Integer(usedPageCount()));
    m_jstats.state("holePageCount", new Integer(holePageCount()));
    if (doTouch)
      touchOut();
  }

  /**
   * These four wrappers turn any pool exception into an IOException through
   * JMSUtils.toIOException.
   */
  private void addPool() throws IOException {
    try {
      s_pool.add(this);
    } catch (Exception ex) {
      JMSUtils.toIOException("add("+s_pool+")", ex);
    }
  }

  private void removePool() throws IOException {
    try {
      s_pool.remove(this);
    } catch (Exception ex) {
      JMSUtils.toIOException("remove("+s_pool+")", ex);
    }
  }

  private void getPool() throws IOException {
    try {
      s_pool.get(this);
    } catch (Exception ex) {
      JMSUtils.toIOException("get("+s_pool+")", ex);
    }
  }

  private void putPool() throws IOException {
    try {
      s_pool.put(this);
    } catch (Exception ex) {
      JMSUtils.toIOException("put("+s_pool+")", ex);
    }
  }

  /**
   * A buddy allocator over page indices. Free runs are kept by size and used runs by first page,
   * every run size is a power of two, and every run starts on a multiple of its size.
   */
  private static final class Buddy {
    /**
     * Total pages covered, always a power of two after ensure or a recovery padding step.
     */
    private int m_maxSize = 1;
    /**
     * Maps a run size to a TreeSet of the first pages of free runs of that size.
     */
    private final TreeMap m_sizePage = new TreeMap();
    /**
     * Maps the first page of each allocated run to its size.
     */
    private final TreeMap m_pageSize = new TreeMap();

    public Buddy() {
      add(m_maxSize, 0); // initial free page
    }

    /**
     * Used only during recovery: appends a run and grows the total without touching the free
     * lists.
     */
    public void loadUsed(int page, int size) {
      m_maxSize += size;
      m_pageSize.put(new Integer(page), new Integer(size));
    }

    public int size() {
      return m_maxSize;
    }
    
    /**
     * Example: after the root takes page 0, allocate(2) grows the total to 2 with page 1 free,
     * finds no size-2 run to split, grows to 4 with page 2 free as a size-2 run, and returns page
     * 2.
     */
    public int allocate(int size) {
      size = round2(size);
      ensure(size);
      Integer k = new Integer(size);
      while (!m_sizePage.containsKey(k)) {
        // no page for size - split larger page
        if (split(size) == -1) {
          // no larger page - grow
          ensure(2*m_maxSize);
        }
      }
      TreeSet s = (TreeSet)m_sizePage.get(k);
      Integer p = (Integer)getAny(s);
      s.remove(p);
      if (s.size() == 0)
        m_sizePage.remove(k);
      m_pageSize.put(p, new Integer(size));
      return p.intValue();
    }

    /**
     * The page must be the first page of an allocated run; its recorded size decides how it is
     * merged back.
     */
    public void free(int page) {
      Integer p = new Integer(page);
      Integer s = (Integer)m_pageSize.get(p);
      m_pageSize.remove(p);
      free(s.intValue(), p.intValue());
    }

    /**
     * Shrinks while the whole upper half is one free run: with a total of 8 and a free run of size
     * 4 at page 4, the total becomes 4, and the loop continues with the next upper half.
     */
    public void compact() {
      if (m_maxSize == 1)
        return;
      if (m_sizePage.size() == 0)
        return;
      Integer k = new Integer(m_maxSize);
      if (m_sizePage.containsKey(k)) {
        TreeSet s = (TreeSet)m_sizePage.get(k);
        Integer p = (Integer)getAny(s);
        if (p.intValue() == 0) {
          m_sizePage.remove(k);
          m_maxSize = 1;
          add(m_maxSize, 0); // initial free page
          return;
        }
      }
      while (m_sizePage.size() != 0) {
        k = (Integer)m_sizePage.lastKey();
        if (k.intValue() != m_maxSize/2)
          return;
        TreeSet s = (TreeSet)m_sizePage.get(k);
        Integer p = (Integer)getAny(s);
        if (p.intValue() != m_maxSize/2)
          return;
        m_sizePage.remove(k);
        m_maxSize /= 2;
      }
    }

    public int freePages() {
      return m_maxSize-usedPages();
    }

    public int usedPages() {
      int ret = 0;
      Iterator iter = m_pageSize.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        Integer s = (Integer)entry.getValue();
        ret += s.intValue();
      }
      return ret;
    }

    /**
     * Each doubling adds the new upper half, which starts at the old total and has the old total's
     * size, as a free run.
     */
    private void ensure(int size) {
      if (size > m_maxSize) {
        while (size > m_maxSize) {
          free(m_maxSize, m_maxSize); /* not inital nor used - simulates growth */
          m_maxSize *= 2;
        }
      }
    }

    private void free(int size, int page) {
      add(size, page);
      coalesce(size, page);
    }

    /**
     * A run's buddy is found with page XOR size: pages 2 and 3 of size 1 merge into a size-2 run
     * at page 2, and merging then repeats at the next size.
     */
    private void coalesce(int size, int page) {
      Integer k = new Integer(size);
      TreeSet s = (TreeSet)m_sizePage.get(k);
      Integer p0 = new Integer(page);
      Integer p1 = new Integer(page ^ size);
      if (s.contains(p0) && s.contains(p1)) {
        // coalesce buddy pairs of free pages back to larger pages
        s.remove(p0);
        s.remove(p1);
        if (s.size() == 0)
          m_sizePage.remove(k);
        int pp = Math.min(page,page ^ size);
        add(size*2, pp);
        coalesce(size*2, pp);
      }
    }

    private void add(int size, int page) {
      Integer k = new Integer(size);
      TreeSet s = (TreeSet)m_sizePage.get(k);
      if (s == null) {
        s = new TreeSet();
        m_sizePage.put(k, s);
      }
      s.add(new Integer(page));
    }

    /**
     * Produces two free runs of this size by halving one twice as large, splitting larger runs
     * recursively; it returns -1 when no larger run exists within the total.
     */
    private int split(int size) {
      if (size > m_maxSize)
        return -1;
      Integer k1 = new Integer(size);
      Integer k2 = new Integer(2*size);
      if (!m_sizePage.containsKey(k2)) {
        // no double sized page for size - split larger
        if (split(2*size) == -1)
          return -1;
      }
      TreeSet s = (TreeSet)m_sizePage.get(k2);
      Integer p = (Integer)getAny(s);
      s.remove(p);
      if (s.size() == 0)
        m_sizePage.remove(k2);
      add(size, p.intValue());
      add(size, p.intValue()+size);
      return 0;
    }

    public void dump() {
      System.out.println("maxSize="+m_maxSize);
      System.out.println("freeList");
      Object[] keys = m_sizePage.keySet().toArray();
      Arrays.sort(keys);
      for (int i=0; i<keys.length; i++) {
        System.out.print("  size="+keys[i]+" pages={");
        TreeSet s = (TreeSet)m_sizePage.get(keys[i]);
        Iterator iter = s.iterator();
        while (iter.hasNext()) {
          Integer p = (Integer)iter.next();
          System.out.print(" "+p);
        }
        System.out.println(" }");
      }
      System.out.println("");
      System.out.println("usedList");
      keys = m_pageSize.keySet().toArray();
      Arrays.sort(keys);
      for (int i=0; i<keys.length; i++) {
        System.out.println("  page="+keys[i]+" size="+m_pageSize.get(keys[i]));
      }
      System.out.println("");
    }

    /**
     * On the TreeSets used here this yields the lowest page.
     */
    private static Object getAny(Set s) {
      Object ret = null;
      Iterator iter = s.iterator();
      if (iter.hasNext())
        ret = iter.next();
      return ret;
    }

    /**
     * Smallest power of two not below size, and 1 for zero or less: 3 gives 4 and 4 gives 4.
     */
    private static int round2(int size) {
      int ret = 1;
      while (ret < size)
        ret *= 2;
      return ret;
    }
  }

  private RandomAccessFile m_raf = null;
  private final Buddy m_buddy = new Buddy();
  /**
   * First pages of all live objects, including pending ones.
   */
  private final Set m_objs = new HashSet();
  private final Set m_trans = new HashSet();
  private final Tset m_isOpen = new Tset(false);
  private final Tset m_isClosed = new Tset(false);
  /**
   * Maps each txid to a map from object id to the Byte magic (ENQ or DEQ) that its pending
   * operation will settle.
   */
  private final Map m_txObj = new HashMap();
  /**
   * The reverse of m_txObj, mapping each pending object id to its txid.
   */
  private final Map m_objTx = new HashMap();

  private static final int MAX_OPEN_FILES = ((Integer)Knobs.getKnob("oc4j.jms.maxOpenFiles")).intValue();
  /**
   * Shared by all instances and sized by the maxOpenFiles knob.
   */
  private static final Pool s_pool = new LRUPool(MAX_OPEN_FILES, ServerFile.class.toString());

  /**
   * Transaction number stored for settled objects; a new USED object or a cleared header carries
   * it.
   */
  public static final int NO_TX = 0;
  public static final byte STORE_QUEUE = 3;
  public static final byte STORE_TOPIC = 5;
  public static final byte STORE_FREE = 7;
  public static final byte STORE_XOPEN = 11;
  public static final byte STORE_XDONE = 13;
  public static final byte STORE_USED = 17;
  public static final byte STORE_ENQ = 19;
  public static final byte STORE_DEQ = 23;

  private static final long WAIT_TIME = 1000L;

  /**
   * When true, transactional writes skip the forced disk sync.
   */
  private static final boolean LAZY_SYNC = 
				((Boolean)Knobs.getKnob("oc4j.jms.lazySync")).booleanValue();

  private static final boolean FORCE_RECOVERY = 
				((Boolean)Knobs.getKnob("oc4j.jms.forceRecovery")).booleanValue();

  private static final int PAGE_SIZE = 512;

  private static final int MAGIC_SIZE = 1;
  private static final int PAGE_SIZE_SIZE = 4;
  private static final int DEST_LENGTH_SIZE = 4;

  private static final int NPAGES_SIZE = 4;
  private static final int TXID_SIZE = 4;
  private static final int DATA_LENGTH_SIZE = 4;

  /**
   * 503 bytes: the room left in page 0 for the name after type, page size and length fields.
   */
  private static final int ROOT_PAGE_SIZE = PAGE_SIZE-(MAGIC_SIZE+PAGE_SIZE_SIZE+DEST_LENGTH_SIZE);
  /**
   * 13 bytes: magic, page count, transaction and data length, before the object data.
   */
  private static final int DATA_PAGE_HDR = (MAGIC_SIZE+NPAGES_SIZE+TXID_SIZE+DATA_LENGTH_SIZE);
  
}
