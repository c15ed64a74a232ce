/*
 * Keeps one log file per transaction Xid, named tx.N from a rising counter, and reuses them.
 * getNewPooledFileChannel takes an emptied file from the pool or creates a new one, and
 * moveFromActiveToPool empties a finished transaction's file and returns it to the pool. Once the
 * active map reaches the maximum, creating a new file first closes the oldest entries by creation
 * time and renames them into the archive directory. checkArchive later finds such a file by the
 * Xid in its first record and moves it back under a new number. Both checkArchive and
 * getNewPooledFileChannel take this instance's lock before the archive directory's.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.transaction.xa.Xid;

import oracle.j2ee.transaction.TransactionMessages;
import oracle.oc4j.security.OC4JSecurity;

class FileChannelPool {

  /**
   * Xid to the channel currently holding that transaction's records; guarded by this instance's
   * lock.
   */
  private HashMap m_activeMap = new HashMap(32);
  private HashSet m_pooledSet = new HashSet(32);
  /**
   * Active-map size at which creating a new file first archives the oldest entries, and the upper
   * bound the setter puts on the batch size.
   */
  private int m_maxInPool;
  private int m_ttlRemovalBatchSize = 20;
  private String m_logLocation;
  private File m_activeDir;
  private File m_archiveDir;
  private int m_currentFileNumber = 0;
  
  FileChannelPool(String logLocation, File activeDir, File archiveDir, int maxInPool){
    m_logLocation = logLocation;
    m_activeDir = activeDir;
    m_archiveDir = archiveDir;
    m_maxInPool = maxInPool;
  }
  
  String getLogLocation(){
    return m_logLocation;
  }
  
  String getArchiveLogLocation(){
    return new StringBuffer().append(m_logLocation).append(MultiFileStore.ARCHIVE_DIR_SUFFIX).toString();
  }
  
  File getActiveDir(){
    return m_activeDir;
  }
  
  /**
   * Clamps the batch into 0..m_maxInPool: with a maximum of 10, a request of 25 becomes 10 and -3
   * becomes 0.
   */
  void setTTLRemovalBatchSize(int ttlRemovalBatchSize){
    if (ttlRemovalBatchSize > m_maxInPool){
      m_ttlRemovalBatchSize = m_maxInPool;
    } else if (ttlRemovalBatchSize < 0){
      m_ttlRemovalBatchSize = 0;
    } else {
      m_ttlRemovalBatchSize = ttlRemovalBatchSize;
    }
  }
  
  int getTTlRemovalBatchSize(){
    return m_ttlRemovalBatchSize;
  }
  
  void putInActiveMap(Xid xid, FileStorePooledFileChannel fileChannel){
    synchronized(this){
      m_activeMap.put(xid, fileChannel);
    }
  }
  
  FileStorePooledFileChannel getActivePooledFileChannelForXid(Xid xid){
    synchronized (this){
      return (FileStorePooledFileChannel)m_activeMap.get(xid);
    }
  }
  
  void moveFromActiveToPool(Xid xid) throws IOException, Store.StoreException{
    FileStorePooledFileChannel fileChannel = null;
    synchronized (this){
      fileChannel = (FileStorePooledFileChannel)m_activeMap.remove(xid);
    }
    if (fileChannel != null){
      // Emptying, rewinding and forcing to disk before pooling lets the next transaction start
      // from an empty file with no stale records.
      fileChannel.truncate(0);
      fileChannel.position(0);
      fileChannel.force(false);
      synchronized (this){
        m_pooledSet.add(fileChannel);
      }
    } else if ((fileChannel = checkArchive(xid)) != null){
      synchronized (this){
        m_activeMap.remove(xid);
      }
      fileChannel.getFileOutputStream().close();
      File file = new File(new StringBuffer().append(getLogLocation()).append(File.separatorChar).append(fileChannel.getFileName()).toString());
      if (file.exists()){
        file.delete();
      }
    } else {
      throw new Store.StoreException(new StringBuffer().append("File does not exist for ").append(xid).toString());
    }
  }
  
  /**
   * Registers any pooled channel under the new Xid, or, when the pool is empty, may archive old
   * entries and opens a new file; either way the result is read back from the active map.
   */
  FileStorePooledFileChannel getNewPooledFileChannel(Xid xid) throws IOException{
    synchronized (this){
      if (m_pooledSet.isEmpty()){
        releaseOldRefIfNecessary();
        createPooledFileChannelAndPutInMap(xid);
      } else {
        Object o = m_pooledSet.iterator().next();
        m_pooledSet.remove(o);
        try { 
          putInActiveMap(xid, (FileStorePooledFileChannel)o);
        } catch (ClassCastException e){
          throw e;
        }
      }
      return getActivePooledFileChannelForXid(xid);
    }
  }
  
  /**
   * Advances the counter before building the name, so each call opens a new tx.N file under this
   * lock.
   */
  void createPooledFileChannelAndPutInMap(Xid xid) throws FileNotFoundException, IOException{
    synchronized (this){
      File file = new File(getNextFullFileName());
      putInActiveMap(xid, new FileStorePooledFileChannel(xid, 
          OC4JSecurity.newFileOutputStream(file), file.getName()));
    }
  }
  
  /**
   * Closes the active streams and then the pooled ones; an IOException from any close ends the
   * pass, and the streams after it are not closed.
   */
  void closeAllFileOutputs(){
    try {
      Iterator iterator = m_activeMap.values().iterator();
      while (iterator.hasNext()){
        ((FileStorePooledFileChannel)iterator.next()).getFileOutputStream().close();
      }
      iterator = m_pooledSet.iterator();
      while (iterator.hasNext()){
        ((FileStorePooledFileChannel)iterator.next()).getFileOutputStream().close();
      }
    } catch (IOException ioException){
     // Ignore on close.
    }
  }
  
  String getCurrentFullFileName(){
    return getFullFilePathForFileNumber(m_currentFileNumber);
  }
  
  /**
   * Pre-increment: with the counter at 0 the first call yields the log location, a separator and
   * tx.1, leaving the counter at 1.
   */
  String getNextFullFileName(){
    return getFullFilePathForFileNumber(++m_currentFileNumber);
  }
  
  private String getFullFilePathForFileNumber(int filennumber){
    return new StringBuffer()
    .append(getLogLocation()).append(File.separatorChar)
    .append("tx.").append(filennumber)
    .toString();
  }
    
  int getCurrentFileNumber(){
    return m_currentFileNumber;
  }
  
  void setCurrentFileNumber(int currentFileNumber){
    m_currentFileNumber = currentFileNumber;
  }

  void releaseOldRefIfNecessary(){
    // Does nothing below the limit; with a maximum of 10, archiving starts once the active map
    // holds 10 entries.
    if (m_activeMap.size() < m_maxInPool){
      return;
    }
    int sizeOfActiveMap = m_activeMap.size();
    long[] datesInPool = new long[sizeOfActiveMap];
    Xid[] xidsInPool = new Xid[sizeOfActiveMap];
    // After sorting, slot 0 holds the oldest entry, which is where archiving starts.
    orderFromOldestToYoungest(datesInPool, xidsInPool);
    moveOldestToArchive(sizeOfActiveMap, xidsInPool);
  }
  
  private void orderFromOldestToYoungest(long[] datesInPool, Xid[] xidsInPool){
    Iterator iterator;
    int i = 0;
    
    iterator = m_activeMap.values().iterator();
    while (iterator.hasNext()){
      FileStorePooledFileChannel fileStorePooledFileChannel = (FileStorePooledFileChannel)iterator.next();
      datesInPool[i] = fileStorePooledFileChannel.getTimeCreated();
      Xid xid = fileStorePooledFileChannel.getXid();
      xidsInPool[i] = xid;
      i++;
    }

    // Bubble sort by ascending creation time, swapping dates and Xids together: times 30, 10, 20
    // end as 10, 20, 30.
    for (int outerLoop = m_activeMap.size()-1; outerLoop > 0; outerLoop--){
      for (int innerLoop = 0; innerLoop < outerLoop; innerLoop++){
        if (datesInPool[innerLoop] > datesInPool[innerLoop + 1]){
          sortXidsFromYoungestToOldest(datesInPool, xidsInPool, innerLoop, innerLoop + 1);
        }
      }
    }
  }
  
  /**
   * Swaps both indexes in the two arrays so each date stays paired with its Xid.
   */
  private void sortXidsFromYoungestToOldest(long[] datesInPool, Xid[] xidsInPool, int one, int two){
    long temp = datesInPool[one];
    datesInPool[one] = datesInPool[two];
    datesInPool[two] = temp;
    
    Xid tempXid = xidsInPool[one];
    xidsInPool[one] = xidsInPool[two];
    xidsInPool[two] = tempXid;
  }
  
  /**
   * The archive-directory lock keeps these renames from overlapping getFileFromArchive's scan.
   * Entries are taken from the first array slot forward.
   */
  private void moveOldestToArchive(int sizeOfActiveMap, Xid[] xidsInPool){
    synchronized (m_archiveDir){
      // A batch larger than the map archives all but one entry: with 5 active and a batch of 20, 4
      // go; with a batch of 3, 3 go.
      int numberToRemove = getTTlRemovalBatchSize() > sizeOfActiveMap?sizeOfActiveMap-1:getTTlRemovalBatchSize();
      for (int ii = 0; ii < numberToRemove; ii++){
        FileStorePooledFileChannel pooledFileChannel = (FileStorePooledFileChannel)m_activeMap.remove(xidsInPool[ii]);
        if (pooledFileChannel != null){
          try {
            // The stream is closed before renaming; renameTo's boolean result is ignored, so a
            // failed move leaves the file in the log location.
            pooledFileChannel.getFileOutputStream().close();
          } catch (IOException ioException){
            // Ignore on close.
          }
          String fileName = pooledFileChannel.getFileName();
          new File(new StringBuffer().append(getLogLocation()).append(File.separatorChar).append(fileName).toString()).renameTo(
              new File(new StringBuffer().append(getArchiveLogLocation()).append(File.separatorChar).append(fileName).toString()));
        }
      }
    }
  }
  
  
  /**
   * Moves the log file for the given Xid from the archive directory back
   * into the active log location and registers a channel for it.
   */
  synchronized FileStorePooledFileChannel checkArchive(Xid xid) throws Store.StoreException, IOException{
    // A warning naming the limit is logged on every call, before the lookup.
    TransactionMessages.warningMaxInPoolExceeded(m_maxInPool);
    File file = getFileFromArchive(xid);
    // The restored file takes the next counter value as its name, e.g. tx.8 when the counter was
    // 7, not its archived name.
    int fileNumber = ++m_currentFileNumber;
    File activeFile = new File(getFullFilePathForFileNumber(fileNumber));
    if (!file.renameTo(activeFile)){
      throw new Store.StoreException(new StringBuffer().append("Unable to move file from archive to active state for ").append(xid).toString());
    }
    FileStorePooledFileChannel channel 
      = new FileStorePooledFileChannel(xid, OC4JSecurity.newFileOutputStream(activeFile), new StringBuffer().append("tx.").append(fileNumber).toString());
    // Positions at the current size so later writes go after the records already in the file.
    channel.position(channel.size());
    putInActiveMap(xid, channel);
    return channel;
  }
  
  File getFileFromArchive(Xid xid) throws Store.StoreException {
    synchronized (m_archiveDir){
      File[] files = m_archiveDir.listFiles();
      FileStoreInputStream in; 
      try {
        // listFiles gives null when the directory cannot be read; that is reported like a missing
        // log file.
        if (files == null){
          throw new Store.StoreException(new StringBuffer().append("Transaction log file does not exist or is corrupt for ").append(xid).toString());
        }
        String fileName = null;
        for (int i = 0; i < files.length; i++){
          in = new FileStoreInputStream(files[i]);
          try {
            fileName = files[i].getCanonicalPath();
            // Returns the first file whose first record holds an equal Xid; a read or format
            // failure on one file is logged and the scan moves on.
            if (getXidFromFile(in, fileName).equals(xid)){
              return files[i];
            }
          } catch (IOException e){
            TransactionMessages.warningUnableToProcessTxDueToIOEx(e);
          } catch (Store.StoreException e){
            TransactionMessages.fineEmptyOrCorruptFile(e);
          } finally {
            // An IOException from this close is not caught per file and ends the whole scan as an
            // IO failure.
            in.close();
          }
        }
      } catch (FileNotFoundException e){
        Store.StoreException se = new Store.StoreException(
            new StringBuffer().append("Log directory ").append(m_logLocation).append(" does not exist. ").toString()
        );
        se.initCause(e);
        throw se;
      } catch (IOException ioe){
        Store.StoreException se = new Store.StoreException("IO failure");
        se.initCause(ioe);
        throw se;
      }
    }
    throw new Store.StoreException(new StringBuffer().append("Transaction log file does not exist or is corrupt for ").append(xid).toString());
  }
  
  /**
   * Reads the Xid from the first record of a log file. Line type 2 is a
   * transaction record, -1 means the file is empty.
   */
  Xid getXidFromFile(FileStoreInputStream in, String fileName) throws IOException, Store.StoreException{
    int firstLineType = in.nextLineType();
    // Any other first type, such as 5, is reported as corrupt.
    if (firstLineType != 2){
      if (firstLineType == -1){
        throw new Store.StoreException( new StringBuffer().append(fileName).append(" is empty.").toString());
      } else {
        throw new Store.StoreException( new StringBuffer().append(fileName).append(" is corrupt as it does not contain a transaction record.").toString() );
      }
    }
    return in.readXid();
  }
  
  /**
   * fileName is not used; the type comes straight from the stream.
   */
  String getTypeFromFile(FileStoreInputStream in, String fileName) throws IOException, Store.StoreException{
    return in.readTransactionType();
  }
  
}
