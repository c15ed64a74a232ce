/*
 * Keeps a durable transaction log in which each global transaction gets its own file in a
 * per-server directory, with files handed out by and returned to a FileChannelPool. Construction
 * resolves the directories and opens the append-only resources log. It also pulls archived files
 * back into the active directory under fresh numbers and preallocates pooled files. lockStore and
 * recoverPeer use lock files beside the server directories to decide which server owns a store.
 * noteTransaction writes a file as xid, parent reference, branches and first state, noteState
 * appends later states and noteForget returns the file to the pool. recover reads files back in
 * that same order.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.MiddleTierCoordinatorConfiguration;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveringTransactionInfo;
import oracle.j2ee.transaction.TransactionMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.security.OC4JSecurity;

public class MultiFileStore extends Store 
{
  /**
   * Used only when the configured location is null or empty; the server id is then appended, so
   * files land in a per-server subdirectory of this relative path.
   */
  static final String DEFAULT_LOG_DIR = 
    "." + File.separator + "persistence" + File.separator + "txlogs";
  static final String ARCHIVE = "archive";
  static final String TAKEOVER = "takeover";
  static final String LOCK_FILE_EXTENSION = ".lock";
  static final String RESOURCES_FILE_EXTENSION = ".resources";
  /**
   * Both suffixes start with the separator so they can be appended straight to a directory path
   * that has no trailing separator.
   */
  static final String ARCHIVE_DIR_SUFFIX = File.separator + ARCHIVE;
  static final String TAKEOVER_DIR_SUFFIX = File.separator + TAKEOVER;
  static final String DEFAULT_ARCHIVE_DIR = 
    DEFAULT_LOG_DIR + ARCHIVE_DIR_SUFFIX;
  /**
   * Active log file names are this prefix followed by a number;
   * incrementCurrentFileNumberBasedOnExisting strips it to recover the number and addFileTxsToList
   * uses it to recognise log files.
   */
  static final String LOG_PREFIX = "tx.";
  
  /**
   * Milliseconds passed to Thread.sleep, so each retry in lockStore waits three seconds.
   */
  static final int SLEEP_BETWEEN_LOCK_ATTEMPTS = 3000;

  // Predicted keywords for partial lines (to handle crash)
  
  static final int K_EOF        = -1;
  /**
   * Line-type codes returned by FileStoreInputStream.nextLineType; this class compares only
   * K_PARENT, K_BRANCH and K_STATE, which must appear in that order after the xid and type.
   */
  static final int K_NEWLINE    =  0;
  static final int K_PARENT     =  1;
  static final int K_TRANS      =  2;
  static final int K_BRANCH     =  3;
  static final int K_STATE      =  4;

  static final int DEFAULT_PREALLOCATED_TO_POOL = 20;
  /**
   * lockStore fails only once its attempt counter exceeds this value. With 3, tries 0 through 4
   * are made, so five tries and four three-second sleeps, about 12 seconds, pass before the
   * StoreException.
   */
  static final int MAX_LOCK_RETRY = 3;

  /**
   * Owns the active and archive directories, the running file number and the map from xid to the
   * open channel of its log file.
   */
  private FileChannelPool m_filechannelPool;
  FileStoreWriteUtils m_writeUtils = new FileStoreWriteUtils();
  private static Logger m_logger = TraceLogger.getLogger(MultiFileStore.class);
  /**
   * Set by lockStore and released in shutdown; while it is held, obtainLock on the same file from
   * another process gets no lock.
   */
  private FileLock m_thisStoresLock = null;
  /**
   * Holds a peer's lock only while recoverPeer moves that peer's files, then is reset to null.
   */
  private FileLock m_peerStoresLock = null;
  /**
   * Directory that holds every server's lock file, resources file and log directory; lock and
   * resources paths are built from it.
   */
  private String m_parentDirectoryLocation;
  /**
   * Opened only by the online constructor; noteResource appends to it and a clean shutdown
   * truncates it.
   */
  private FileChannel m_resourcesFileChannel;
  
  public MultiFileStore(MiddleTierCoordinatorConfiguration cConfig, String serverId) throws StoreException {
    super(serverId);
    // setupLogDirsAndPool reassigns this field through setParentDirAndGetLogFilePath, so the lock
    // and resources paths use that later value.
    m_parentDirectoryLocation = cConfig.getLocation() + File.separator + "txlogs" + File.separator;
    setupLogDirsAndPool(cConfig.getLocation(), serverId, cConfig.getMaxOpenFiles(),false); // false means it's not run as offline tool
    setupResourcesFile();    
    // File numbers are first raised past the existing active logs so moved archives get fresh
    // names. Archived logs then go back to the active directory before empty files are deleted and
    // file numbers are scanned again, so both steps see the final set of files.
    incrementCurrentFileNumberBasedOnExisting();
    moveFilesToActiveDir(m_writeUtils.createFile(getFileChannelPool().getArchiveLogLocation(), true));
    deleteEmptyFiles();
    incrementCurrentFileNumberBasedOnExisting(); 
    // Runs last so the preallocated files take numbers above every file that survived the cleanup.
    preallocateToPool(cConfig.getMinPoolSize());
  }

  /**
   * Offline form: location is the log directory itself with no server id appended, the pool is
   * unbounded, and no resources file is opened and no files are preallocated.
   */
  public MultiFileStore(String location) throws StoreException {
    super("offline_analysis");  // offline_analysis is a dummy unused serverId to avoid
                // null pointer exception when using this MultiFileStore object
    m_parentDirectoryLocation = location;
    setupLogDirsAndPool(location,"", Integer.MAX_VALUE,true);  // true means run as offline tool      
    incrementCurrentFileNumberBasedOnExisting();
    moveFilesToActiveDir(m_writeUtils.createFile(m_parentDirectoryLocation + ARCHIVE_DIR_SUFFIX, true)); 
    deleteEmptyFiles();
    incrementCurrentFileNumberBasedOnExisting(); 
  }  
  
  private void setupLogDirsAndPool(String logLocation, String serverId,
                                        int maxInPool, boolean isOfflineTool) throws StoreException
  {
    String logFilePath;
    // A null or empty location selects the default directory even for the offline tool, because
    // isOfflineTool is checked only in the else branch.
    if (logLocation == null || "".equals(logLocation)) 
    {
      logFilePath  = setParentDirAndGetLogFilePath(DEFAULT_LOG_DIR, serverId);
      TransactionMessages.configNoLogPathSpecifiedUsingDefault(logFilePath);
    }
    else 
    {
      if (isOfflineTool)
      {
        logFilePath  = logLocation;
      }
      else
      {
       logFilePath  = setParentDirAndGetLogFilePath(logLocation, serverId);
      }
    }

    File archiveDir = 
      m_writeUtils.createFile(logFilePath  + ARCHIVE_DIR_SUFFIX, true);
    // The pool receives the log path both as text and as a File, plus the archive directory under
    // it.
    m_filechannelPool = new FileChannelPool(logFilePath, new File(logFilePath),
                                             archiveDir, maxInPool);                
  }
  
  /**
   * If the lock is contended the thread retries obtaining the lock.
   * @throws StoreException
   */
  void lockStore() throws StoreException {
    // The lock file sits beside the server directories, named after the server id, for example
    // "server1.lock".
    String lockFileName = m_parentDirectoryLocation + File.separator + serverId() + LOCK_FILE_EXTENSION;
    int currentLockAttempt = 0;
    // The loop ends as soon as a lock is held; the first pass does not sleep.
    while (m_thisStoresLock == null) {
      if (currentLockAttempt != 0) {
        try {
          Thread.sleep(SLEEP_BETWEEN_LOCK_ATTEMPTS);
        } catch (InterruptedException e) {
          // An interrupt is logged, the interrupt status is restored and locking is abandoned.
          TransactionMessages.warning("InterruptedException during reattempt of file store lock e=" + e);
          Thread.currentThread().interrupt();
          StoreException se = new StoreException("Interrupted while waiting to lock store");
          se.initCause(e);
          throw se;
        }
      }

      m_thisStoresLock = obtainLock(lockFileName,true);
      // The check comes after the attempt, so the counter value 4 is the first to trigger the
      // exception.
      if ((m_thisStoresLock == null) && (currentLockAttempt > MAX_LOCK_RETRY)) {
        throw new StoreException("Unable to lock store peer recovery may be in process");
      }
      currentLockAttempt++;
    }
  }


  /**
   * Opens the resources log of this store for appending.
   */
  void setupResourcesFile() throws StoreException {
    // Same path that getRecoveringRMIds reads back at recovery time.
    String resourcesFileName = m_parentDirectoryLocation + File.separator + serverId() + RESOURCES_FILE_EXTENSION;
    try {
      File file = m_writeUtils.createFile(resourcesFileName, false);
      FileOutputStream fileOutputStream = OC4JSecurity.newFileOutputStream(file, true);
      m_resourcesFileChannel = fileOutputStream.getChannel();
    } catch (IOException e) {
      StoreException storeException = new StoreException("IOException occurred while creating or retrieving resources transaction log");
      storeException.initCause(e);
      throw storeException;
    }
  }
  
  /**
   * Obtains lock for file.
   *
   * true means its for this stores lock.
   * false means its for a peer store lock.
   */
  FileLock obtainLock(String lockFileName, boolean isThisStoresLock) throws StoreException {
    // For a peer lock, a missing lock file means there is no peer to take over, so null is
    // returned without creating the file; this server's own lock file is created if absent.
    FileLock fileLock = null;
    FileOutputStream fileOutputStream = null;
    try {
      if (!isThisStoresLock) {
        File file = new File(lockFileName);
        if (!file.exists()) {
          return null;
        }
      }

      fileOutputStream  =
          OC4JSecurity.newFileOutputStream(m_writeUtils.createFile(lockFileName, false));
      FileChannel lockFileChannel = fileOutputStream.getChannel();
      // tryLock returns null when another process holds the lock. It throws
      // OverlappingFileLockException when this JVM already holds an overlapping lock, which is
      // logged only for this store's own lock.
      fileLock = lockFileChannel.tryLock();
      if (fileLock == null || !fileLock.isValid()) {
        fileLock = null;
      }
    } catch (OverlappingFileLockException e) {
      if (isThisStoresLock) {
        TransactionMessages.warning("Unable to obtain lock transaction log store due to OverlappingFileLockException : " + e);
      }
    } catch (IOException e) {
      TransactionMessages.warning("Unable to obtain lock transaction log store due to IOException : " + e);
    } finally {
      // The stream is closed only when no lock was obtained, because closing the channel releases
      // the lock; on success the channel stays open and is reachable through fileLock.channel().
      if (fileLock == null && fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          TransactionMessages.warning("Unable to close transaction log store lock file : " + e);
        }
      }
    }
    return fileLock;
  }
  
  /**
   * Scans the parent directory for other servers' lock files. For each peer whose lock can be
   * taken, that peer's active and archive log files are renamed into this server's active
   * directory under fresh numbers, so a later recover sees them. Always returns false.
   */
  boolean recoverPeer() throws StoreException {
    File[] fileStoreLocks = new  File(m_parentDirectoryLocation).listFiles();
    for (int i=0; i < fileStoreLocks.length; i++) {
      // This server's own lock file is skipped. The peer's log directory name
      // is the lock file name without ".lock".
      if ((fileStoreLocks[i].getName().indexOf(LOCK_FILE_EXTENSION) > -1) && 
          (!fileStoreLocks[i].getName().equals(serverId() + LOCK_FILE_EXTENSION)) ) {
        TransactionMessages.finer("Attempting to acquire lock of peer " + fileStoreLocks[i].getName());
        m_peerStoresLock = obtainLock( m_parentDirectoryLocation + File.separator + fileStoreLocks[i].getName(), false);
        if (m_peerStoresLock != null) {
          String peerDirPathName = m_parentDirectoryLocation + File.separator+
                          fileStoreLocks[i].getName().replaceAll(LOCK_FILE_EXTENSION,"");
          File peerDir = new File(peerDirPathName);
          if (peerDir.exists()) {
            // The peer's "archive" subdirectory is skipped by name in this call and handled by the
            // second call.
            moveFilesToActiveDir( peerDir);
          }
          peerDir = new File(peerDirPathName+ARCHIVE_DIR_SUFFIX);
          if (peerDir.exists()) {
            moveFilesToActiveDir( peerDir);
          }
          // The peer's lock is given back once its files are moved, so the peer can lock its own
          // store again.
          try {
            m_peerStoresLock.channel().close();
          } catch (IOException e) {
            TransactionMessages.warning("Unable to release peer transaction log store lock : " + e);
          }
          m_peerStoresLock = null;
        }
      }
    }
    return false;
  }
  
  /**
   * Zero-length entries are deleted, any entry named "archive" is left in place, and every other
   * entry is renamed to the pool's next file name in the active directory, using up one file
   * number each.
   */
  private void moveFilesToActiveDir(File dir) {
    File[] archiveFiles =  dir.listFiles();
    if (archiveFiles != null) {
      for (int i=0; i< archiveFiles.length; i++) {
        if (archiveFiles[i].length() == 0) {
          archiveFiles[i].delete();
        }
        else if (!archiveFiles[i].getName().equals( ARCHIVE)) {
          archiveFiles[i].renameTo( new File(getFileChannelPool().getNextFullFileName()));
        }
      }
    }
  }
  
  
  /**
   * Deletes all empty files in log directory.
   */
  private void deleteEmptyFiles() 
  {
    // Zero-length files hold no transaction record, so they are removed before the file numbers
    // are scanned again.
    File[] oldFiles = new File(getLogLocation()).listFiles();
    if (oldFiles != null) 
    {
      for (int i=0; i < oldFiles.length; i++)
      {
        if (oldFiles[i].length() == 0) {
          oldFiles[i].delete();
        }
      }
    }
  }

  /**
   * Each placeholder xid is built from the loop index, so the xids created are distinct. Each file
   * is created as active and then at once returned to the pool; any IOException aborts
   * construction.
   */
  private void preallocateToPool(int preallocated) throws StoreException {
    for (int x=0; x < preallocated; x++) {
      NormalXid xid = new NormalXid((new Integer(x)+ "").getBytes(), x); 
        try {
          m_filechannelPool.createPooledFileChannelAndPutInMap(xid);
          m_filechannelPool.moveFromActiveToPool(xid);         
        } catch (IOException e) {
        StoreException se =  new  StoreException("Unable to preallocate to the file store pool");
        se.initCause(e);
        throw se;
      }
    }
  }
  
  /**
   * Raises the pool's file number to the highest number among existing log files. For example,
   * with current number 5 and files tx.3 and tx.12, the number stays 5 after tx.3 and becomes 12
   * after tx.12.
   */
  private void incrementCurrentFileNumberBasedOnExisting() 
  {
    File[] oldFiles = new File(getLogLocation()).listFiles();
    if (oldFiles == null)
    {
      return;
    }
    for (int i=0; i < oldFiles.length; i++)
    {
      // Defaults to the current number, so the archive entry and names that fail to parse leave
      // the number unchanged.
      int existingFileNumber = getCurrentFileNumber();      
      try 
      {
        if (!oldFiles[i].getName().equals( ARCHIVE))
        {
          Integer existingInteger = new Integer(oldFiles[i].getName().replaceAll(LOG_PREFIX, ""));
          existingFileNumber = existingInteger; 
        }  
      } 
      catch (NumberFormatException nfe) 
      {
        TransactionMessages.warningIgnoringUnexpectedFileInTxLogDir(oldFiles[i]);
      }
      // Equality only rewrites the same value; lower numbers never move the counter back.
      if (existingFileNumber >= getCurrentFileNumber())
      {
        setCurrentFileNumber(existingFileNumber);
      }
    }
  }
  
  public FileChannelPool getFileChannelPool() {
    return m_filechannelPool;
  }
  
  void setCurrentFileNumber(int currentFileNumber)
  {
    getFileChannelPool().setCurrentFileNumber(currentFileNumber);
  }
  int getCurrentFileNumber()
  {
    return getFileChannelPool().getCurrentFileNumber();
  }

  /**
   * Also records logFilePath as the parent directory. A separator is added only when missing, so
   * "/logs" and "/logs/" both yield "/logs/srv" for server id "srv".
   */
  String setParentDirAndGetLogFilePath( String logFilePath, String serverId)
  {
    m_parentDirectoryLocation = logFilePath;
    StringBuffer buf = new StringBuffer();
    buf.append(logFilePath);
    if (!logFilePath.endsWith( File.separator))
    {
      buf.append(File.separator);
    }
    buf.append(serverId);
    return buf.toString();
  }
  
  public String getLogLocation()
  {
    return getFileChannelPool().getLogLocation();
  }
  
  /**
   * Takes a fresh pooled file for the xid and writes xid, parent reference, branches and first
   * state in that order, the same order addFileTxsToList and recover(xid) read back, so reordering
   * these calls breaks recovery.
   */
  protected void noteTransaction(GlobalTransaction transaction, int newState)
  throws StoreException 
  {
    try 
    {
      FileStorePooledFileChannel channel = 
        m_filechannelPool.getNewPooledFileChannel(transaction.getXid());
      ArrayList buffers = new ArrayList(1);
      m_writeUtils.noteTransactionXid(buffers, transaction);
      m_writeUtils.noteParentReference(buffers, transaction);              
      m_writeUtils.noteBranches(buffers, transaction);
      m_writeUtils.noteStateWithoutForce(buffers, newState);
      // All records are collected in one buffer list and forced together, so the first entry
      // reaches disk in a single write.
      m_writeUtils.forceToDisk( buffers, channel);
    } 
    catch (IOException e) 
    {
      StoreException se= new StoreException("Could not write transaction log for "+transaction);
      se.initCause(e);
      throw se;
    }
  }

  /**
   * Looks up the transaction's file in the active map and falls back to the archive. It appends
   * only a state record, so a file can gather several state lines.
   */
  public void noteState(GlobalTransaction transaction, int state)
  throws StoreException 
  {
    try 
    {
      FileStorePooledFileChannel channel = retrieveFileChannel(transaction.getXid());
      ArrayList buffers = new ArrayList(1);
      m_writeUtils.noteStateWithoutForce(buffers, state);  
      m_writeUtils.forceToDisk( buffers, channel);  
    } 
    catch (IOException e) 
    {
      StoreException se= new StoreException("Exception writing state to transaction log for "+transaction);
      se.initCause(e);
      throw se;
    }
  }

  /**
   * The file goes back to the pool for reuse. An IOException is logged and rethrown as a
   * StoreException carrying only its message.
   */
  public void noteForget(GlobalTransaction transaction) throws StoreException {
    try {
      m_filechannelPool.moveFromActiveToPool(transaction.getXid());
    }catch (IOException ioException) {
      TransactionMessages.warning("Unable to truncate transaction log file and add it back to the pool: "+ ioException);
      throw new StoreException(ioException.getMessage());
    }
  }
  
  /**
   * Requires at least one branch line followed by at least one state line, read after the parent
   * reference. Each state line is applied in order, so the last recorded state is the final value
   * set.
   */
  private void setGlobalAndBranchStates(GlobalTransaction tx, 
                                        FileStoreInputStream in, File file) 
                                throws IOException, StoreException {
    int type = in.nextLineType();
    int count = 0;

    // Prepare branches
    while (type == MultiFileStore.K_BRANCH) {
      setBranchFromFile(tx, in);
      type = in.nextLineType();
      count++;
    }
    // A file without branches is kept on disk, and only the exception reports it.
    if (count == 0) {
      throw new StoreException(file.getCanonicalPath() + " has no branch information");
    }

    // States.  If we don't see a first state, we probably crashed,
    // so we remove the file.

    count = 0;
    while (type == MultiFileStore.K_STATE) {
      setStateFromFile(tx, in);
      type = in.nextLineType();
      count++;
    }
    if (count == 0) {
      file.delete();
      throw new StoreException(file.getCanonicalPath() + " no state information");
    }
  }
  
  /**
   * Each record is forced to disk before the write methods return.
   */
  boolean providesDurability() {
    return true;
  }
  
  public String toString() {
    return "File store on "+getLogLocation();
  }
  
  /**
   * Each resource entry is forced to disk on its own. The channel exists only in the online form,
   * and a clean shutdown empties the file, so only entries written since then are read back.
   */
  void noteResource(RMId rmid, String rlrcName)
  throws StoreException {
    ArrayList buffers = new ArrayList(1);
    m_writeUtils.writeRMIdWithRLRCName(rmid,rlrcName, buffers);
    
    m_writeUtils.forceResourceEntryToDisk(buffers, m_resourcesFileChannel);
  }

  /**
   * Parses every log file in the active directory. A FileNotFoundException is reported as a
   * missing log directory, and any other IOException is wrapped in a StoreException.
   */
  public List recover() throws StoreException {
    List list =  new LinkedList();
    try
    {
      addFileTxsToList( getFileChannelPool().getActiveDir().listFiles() , list);
    } catch (FileNotFoundException e) {
      StoreException se = new StoreException("Log directory "
                          +getLogLocation() + " does not exist. ");
      se.initCause(e);
      throw se;
    }
    catch (IOException e) 
    {
      StoreException se = new StoreException("IO failure"+e.getMessage());
      se.initCause(e);
      throw se;
    } 
    return list;
  }

  /**
   * Reads resource records until end of file. Only records with a non-empty factory JNDI location
   * are returned, but every record adds its JNDI location joined with its RLRC location, or ""
   * when absent, to rmIdJndiLocations.
   */
  List getRecoveringRMIds() throws StoreException {
    List rmidList = new ArrayList();
    try {
      File resourcesFile = m_writeUtils.createFile(m_parentDirectoryLocation + File.separator + serverId() + RESOURCES_FILE_EXTENSION, false);
      FileStoreInputStream fileStoreInputStream = new FileStoreInputStream(resourcesFile);
      try {
        while (!fileStoreInputStream.atEOF()) {
          RecoveredRMId rmid = fileStoreInputStream.readRecoveredRMId();
          if (rmid.getRMFactoryJndiLocation().getJndiLocation() != null &&
              !rmid.getRMFactoryJndiLocation().getJndiLocation().equals("")) {
            rmidList.add(rmid);
          }
          rmIdJndiLocations.add(rmid.getRMFactoryJndiLocation().getJndiLocation() + (rmid.getRLRCLocation() == null ? "" : rmid.getRLRCLocation()));
        }
      } finally {
        fileStoreInputStream.close();
      }
    } catch (IOException e) {
      StoreException storeException = new StoreException("Unable to get recovering RMIds");
      storeException.initCause(e);
      throw storeException;
    }
    return rmidList;
  }

  public RecoveringTransactionInfo getRecoveringTransactionInfo() throws StoreException {
    // recover runs first, so the active map is repopulated before the resource list is read.
    return new RecoveringTransactionInfo(recover(), getRecoveringRMIds());
  }

  /**
   * Skips the archive entry, empty files and paths without the log prefix after position 0. Each
   * remaining file is parsed and then registered in the active map with an appending stream, so
   * later noteState and noteForget calls find it. Any parse failure aborts the whole scan.
   */
  private void addFileTxsToList(File[] files, List list)
  throws IOException, StoreException 
  {
    for (int i=0; i < files.length; i++) 
    {
      if (files[i].getName().equals(ARCHIVE)) {
        continue ;
      }
      if (files[i].length() == 0) 
      {
          continue ;
      }
      // The stream is opened before the prefix check; the finally block still closes it when the
      // loop continues.
      FileStoreInputStream in = new FileStoreInputStream(files[i]);
      try 
      {
        String fileName = files[i].getCanonicalPath();
        if (fileName.indexOf(LOG_PREFIX) <= 0)
        {
          // Ignore files that arn't our log such as the archive directory.
          continue;
        }
        GlobalTransaction tx = createTransactionFromFile(in, fileName);
        setParentReferenceFromFile( tx, in, files[i]);
        setGlobalAndBranchStates(tx, in, files[i]);
        list.add(tx);
        //add to active file channels map. 
        getFileChannelPool().putInActiveMap( tx.getXid(), 
                   new FileStorePooledFileChannel(tx.getXid(), OC4JSecurity.newFileOutputStream( files[i], true), files[i].getName()));
      }
      finally 
      {
        in.close();
      }
    }
  }

  private void setParentReferenceFromFile(GlobalTransaction tx, 
                                  FileStoreInputStream in,
                                  File file) throws IOException, StoreException
  {
    // The parent reference must be the first line after the xid and type; any other line type
    // rejects the file.
    if (in.nextLineType() != MultiFileStore.K_PARENT)
    {
      throw new StoreException(file.getCanonicalPath() + " has no parent reference entry.");
    }
    tx.setParentReference( in.readParentReference());
  }

  GlobalTransaction createTransactionFromFile(FileStoreInputStream in, 
                                              String fileName)
                                       throws IOException, StoreException 
  {
    // The pool's readers consume the xid line and then the type line from the stream, so they must
    // run in this order before the parent reference is read.
    GlobalTransaction globalTransaction =  new GlobalTransaction(this,
                                            getFileChannelPool().
                                            getXidFromFile(in, fileName));
   
    globalTransaction.setType(getFileChannelPool().getTypeFromFile(in, fileName));
    return globalTransaction;
  }
  

  /**
   * Reads one transaction from its file in the active directory, or from the archive when no
   * active channel exists. The lookup and parse run under the pool's monitor, and unlike recover
   * the file is not added to the active map.
   */
  public GlobalTransaction recover(Xid xid) throws StoreException {
    FileStoreInputStream in = null;
    File file = null;
    try
    {
      synchronized(m_filechannelPool)
      {
        FileStorePooledFileChannel activePooledFileChannelForXid = m_filechannelPool.getActivePooledFileChannelForXid(xid);
        if (activePooledFileChannelForXid != null)
        {
          m_logger.log(Level.FINER, "Active Pool contains file for recover(xid) xid = {0} ", xid);
          // The path is rebuilt from the log location and the channel's stored file name.
          file = new File(getLogLocation() + File.separatorChar + activePooledFileChannelForXid.getFileName());
          if (m_logger.isLoggable(Level.FINER))
          {
            m_logger.log(Level.FINER, "File in active pool for recover(xid) found xid = {0} file = {1}", new Object[] {xid, file});
          }
        }  
        else
        {
          m_logger.log(Level.FINER, "Active Pool does not contain file for recover(xid), therefore searching archive for xid = {0} ", xid);

          file = m_filechannelPool.getFileFromArchive(xid);
          if (m_logger.isLoggable(Level.FINER))
          {
            m_logger.log(Level.FINER, "File for recover(xid) found in archive xid = {0} file = {1}", new Object[] {xid, file});
          }
        }
        in = new FileStoreInputStream(file);
        GlobalTransaction tx =
        createTransactionFromFile(in, file.getCanonicalPath());
        setParentReferenceFromFile(tx, in, file);
        setGlobalAndBranchStates(tx, in, file);
        return tx;
      }
    } 
    catch (IOException e) 
    {
        // The file path is added to the message only when the lookup got far enough to set it.
        StoreException se = new StoreException("Failed to recover "+xid+(file==null?"":" file : "+file.getAbsolutePath()));
        se.initCause(e);
        throw se;
    }
    finally
    {
      try
      {
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException e) 
      {
        TransactionMessages.warningUnableToCloseInputForFile(file, xid);
      }
    }
  }

  private void setBranchFromFile(GlobalTransaction transaction, 
                                 FileStoreInputStream in)
                                 throws IOException 
  {
    // A branch line holds the branch xid followed by its RMId; the other addBranch arguments are
    // fixed at null and 0.
    Xid xId = in.readXid();
    RMId rmId = in.readRMId();
    transaction.addBranch(null,  xId,  rmId, 0);
  }

  private void setStateFromFile(GlobalTransaction transaction, 
                                FileStoreInputStream in)
                                throws IOException 
  {
    int state = in.readInt(Integer.MAX_VALUE);
    transaction.setTransactionState(state);
  }

 
  FileStorePooledFileChannel retrieveFileChannel(Xid xid) throws 
    StoreException,  IOException 
  {
    FileStorePooledFileChannel fileChannel;
    // Active channels are checked first; only on a miss is the archive consulted.
    if ( ( fileChannel = m_filechannelPool.getActivePooledFileChannelForXid(xid)) == null)
    {
      fileChannel = m_filechannelPool.checkArchive(xid);
    }
    return fileChannel;
  }
  
  /**
   * A clean shutdown empties the resources log and rewinds its position. Then every pooled output
   * is closed and this store's lock is released. Failures are only logged, and the method returns
   * true in every case.
   */
  public boolean shutdown(boolean isClean) {
    if (isClean) {
      // Truncate resources file
      try {
        m_resourcesFileChannel.truncate(0);
        m_resourcesFileChannel.position(0);
      } catch (IOException e) {
        TransactionMessages.warning("Unable to purge log file during shutdown or restart.  This may result in additional recovery processing checks during server startup, but is generally harmless.");
      }
    }
    getFileChannelPool().closeAllFileOutputs();
    try {
      if (m_thisStoresLock != null) {
        m_thisStoresLock.release();
      }
    } catch (IOException e) {
      TransactionMessages.warning("Unable to release file lock on transaction logs.");
    }
    return true;
  }

}
