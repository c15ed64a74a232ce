/*
 * Keeps one log file per global transaction in a directory built from the given location and
 * server id, so each transaction's records can be written, appended to or deleted on their own.
 * noteTransaction creates the file and writes a start record, one record per branch and a state
 * record. noteState then appends further state records, and noteForget closes and deletes the
 * file. Open handles are cached per Xid in m_channelMap and shared by the synchronized methods.
 * Writes only happen after startLogging has set m_isLogging. Recovery reads each file back in the
 * same order: a kind-6 record, then kind-0 records, then kind-5 records.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class MultiFileStore
  extends FileStore
{
  
  private static final String LOG_PREFIX = "tx.";
  /**
   * The directory name is this prefix plus the server id: location "/logs" with server id "s1"
   * gives "/logs/txlogdir.s1" where the separator is "/".
   */
  private static final String DIRECTORY_PREFIX = "txlogdir.";
  
  private final Output m_out;  
  private boolean m_isLogging;
  private String m_logLocation;
  /**
   * Maps each Xid to its open file, stream and channel. Entries are added by allocateChannel and
   * checkDisk, and removed by coordinationEndEvent, noteForget and freeResources.
   */
  private ChannelElementsMap m_channelMap;
  
  public MultiFileStore(String logLocation, String serverId)
    throws IOException
  {
    super(serverId);
    m_out = new Output();
    m_channelMap = new ChannelElementsMap();
    // A null or empty location falls back to the default path. setLogFilePath must run before the
    // log message, because the message reads m_logLocation.
    if (logLocation == null || "".equals(logLocation))
    {
      setLogFilePath("./persistence/transaction.state", serverId);
      Logger.getLogger("oc4j.transaction.tpc")
        .log(Level.INFO,
             "No transaction log path specified, using " + m_logLocation);
    }
    else
    {
      setLogFilePath(logLocation, serverId);
    }
    
  }
  
  /**
   * The separator is added only when missing, so "dir" and "dir/" give the same location.
   */
  private void setLogFilePath(String logFilePath, String serverId)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(logFilePath);
    if (!logFilePath.endsWith(File.separator))
      buf.append(File.separator); //Add a separator to end the filepath
    buf.append(DIRECTORY_PREFIX).append(serverId);
    m_logLocation = buf.toString();
  }
  
  public String getLocation()
  {
    return m_logLocation;
  }
  
  public synchronized void startLogging()
    throws StoreException
  {
    // Calling this again is harmless. If mkdirs fails, the exception leaves m_isLogging false, so
    // later note calls write nothing.
    if (!isLogging())
    {
      File logDir = new File(m_logLocation);
      if (!logDir.exists() && !logDir.mkdirs())
        throw new StoreException("Could not create directory " +
                                 logDir.getAbsolutePath());
      m_isLogging = true;
    }
  }
  
  public synchronized void stopLogging()
    throws StoreException
  {
    // The flag is cleared first so later note calls do nothing. The handles are then closed, but
    // the files stay on disk for recovery.
    m_isLogging = false;
    freeResources();
  }
  
  /**
   * Closes every cached handle and empties the map. A close failure is only logged, the loop goes
   * on, and that entry is still removed.
   */
  private void freeResources()
  {
    Collection tids = m_channelMap.values();
    Iterator iter = tids.iterator();
    FileChannelElements elements = null;

    while (iter.hasNext())
    {
      try
      {
        (elements = (MultiFileStore.FileChannelElements)iter.next())
          .freeResources();
      }
      catch (IOException e)
      {
        // elements holds the entry whose close failed, because the assignment happens before
        // freeResources is called.
        try
        {
          Logger.getLogger("oc4j.transaction.tpc")
            .info("Failed to cleanup file for " +
                  elements.m_file.getCanonicalPath());
        }
        catch (Exception re)
        {
          //Do nothing
        }
      }
      iter.remove();
    }
  }
  
  /**
   * Closes the handle without deleting the file, so the file stays for recovery. A later noteState
   * or noteForget reopens it through checkDisk.
   */
  protected synchronized void coordinationEndEvent(GlobalTransaction tx)
    throws StoreException
  {
    FileChannelElements elements = m_channelMap.remove(tx.getXid());
    if (elements != null)
    {
      try
      {
        elements.freeResources();
      }
      catch (IOException e)
      {
        StoreException se = new StoreException("Error freeing resources");
        se.initCause(e);
        throw se;
      }
    }
  }
  
  synchronized boolean isLogging()
  {
    return m_isLogging;
  }  
    
  /**
   * Does nothing when logging is off. The records go in start, branches, state order, which is the
   * order setGlobalAndBranchStates expects when reading back.
   */
  protected synchronized void noteTransaction(GlobalTransaction transaction,
                                 final int newState)
    throws StoreException
  {
    if (isLogging())
    {
      try
      {
        FileChannel channel = allocateChannel(transaction.getXid());
        // Each step adds its encoded records to this list, and forceToDisk receives them together
        // for the new channel.
        ArrayList buffers = new ArrayList(1);
        noteXid(buffers, transaction);
        noteManagers(buffers, transaction);
        noteStateWithoutForce(buffers, newState);
        m_out.forceToDisk(buffers, channel);
      }
      catch (IOException e)
      {
        StoreException se = new StoreException("Cannot open file channel");
        se.initCause(e);
        throw se;
      }
    }
  }
  
  private void noteXid(ArrayList buffers, GlobalTransaction transaction)
    throws StoreException
  {
    m_out.begin("TRANS", buffers);
    m_out.write(transaction, buffers);
    m_out.end(buffers);
  }
  
  private FileChannel allocateChannel(Xid xid) throws IOException
  {
    File file = new File(createFileName(xid));
    // An existing file is an error, so a second noteTransaction for the same Xid fails rather than
    // overwriting earlier records.
    if (file.exists())
      throw new IOException("File " + file.getCanonicalPath() + " exists.");
    file.createNewFile();
    FileOutputStream fout = new FileOutputStream(file);
    FileChannel channel = fout.getChannel();
    // The handle stays open in the map, so later noteState calls reuse it without reopening the
    // file.
    m_channelMap.put(xid, new FileChannelElements(file, fout, channel));
    return channel;
  }
  
  /**
   * Builds location + separator + "tx." + hex gtrid + "." + decimal format id + "." + hex bqual, so
   * distinct Xids get distinct names. For example, gtrid {0x0A,0x01}, format 4660 and bqual {0xFF}
   * give "tx.0a01.4660.ff".
   */
  private String createFileName(Xid xid)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(m_logLocation)
      .append(File.separatorChar).append(LOG_PREFIX)
      .append(toHexString(xid.getGlobalTransactionId())).append('.')
      .append(xid.getFormatId()).append('.')
      .append(toHexString(xid.getBranchQualifier()));
    return buf.toString(); 
  }
  
  /**
   * Each byte is masked to 0..255 and printed as two digits: 0x05 gives "05" and 0xAB gives "ab".
   * A null or empty array gives "BNL".
   */
  private String toHexString(byte[] bytes)
  {
    StringBuffer buf = new StringBuffer();
    if (bytes != null && bytes.length != 0)
    {
      for(int i = 0; i < bytes.length; i++)
        buf.append(Integer.toHexString(((int)bytes[i]&0xff) | 0x100).substring(1));
    }
    else
      buf.append("BNL");
    
    return buf.toString();
  }
  
  /**
   * Appends only a state record. If the file for this Xid is missing, the FileNotFoundException
   * becomes a StoreException.
   */
  public synchronized void noteState(GlobalTransaction transaction,
                        final int state)
    throws StoreException
  {
    if (isLogging())
    {
      try
      {        
        FileChannel channel = retrieveFileChannel(transaction.getXid());
        ArrayList buffers = new ArrayList(1);
        noteStateWithoutForce(buffers, state);
        m_out.forceToDisk(buffers, channel);
      }
      catch (IOException e)
      {
        StoreException se = 
          new StoreException("Could not find transaction log for " + transaction);
        se.initCause(e);
        throw se;
      }
    }
  }  
    
  private void noteStateWithoutForce(ArrayList buffers, int state)
    throws StoreException
  {
    m_out.begin("STATE", buffers);
    m_out.write(state, buffers);
    m_out.end(buffers);
  }
  
  private FileChannel retrieveFileChannel(Xid xid)
    throws IOException
  {
    FileChannelElements channelElements = null;
    // The handle may be gone from the map after coordinationEndEvent or stopLogging, so the file
    // is reopened from disk.
    if ((channelElements = m_channelMap.get(xid)) == null)
      channelElements = checkDisk(xid);
    
    return channelElements.getChannel();
  } 
            
  private FileChannelElements checkDisk(Xid xid) throws IOException
  {
    File file = null;
    String location = createFileName(xid);
    if ((file = new File(location)).exists())
    {
      // Append mode keeps the records already written, and the new handle replaces any entry for
      // this Xid.
      FileOutputStream fout = new FileOutputStream(file, true);
      FileChannel channel = fout.getChannel();
      channel.position(channel.size()); //Move to the end of the file
      FileChannelElements struct = 
        new FileChannelElements(file, fout, channel);
      m_channelMap.put(xid, struct); //Replace entry
      return struct;
    }
    else
      throw new FileNotFoundException(location);      
  }

  private void writeBranch(ArrayList buffers, Branch branch)
    throws StoreException
  {
    m_out.begin("BRANCH", buffers);
    m_out.write(branch.getXid(), buffers);    
    // A null or blank rm id only logs a warning; the branch record is still written with that
    // value.
    if (branch.getRmId() == null || 
        branch.getRmId().toString().trim().equals(""))
    {
      Logger.getLogger("oc4j.transaction.tpc")
        .warning("recovering resource not specified for branch (" +
                 branch + ")\n" +
                 "this is most likely due to resource configuration " +
                 "such as the omission of datasource recovery-location");
    }
    m_out.write(branch.getRmId(), buffers);
    m_out.end(buffers);
  }

  private void noteManagers(ArrayList buffers, GlobalTransaction transaction)
    throws StoreException
  {
    for (int xBranch=0; xBranch < transaction.numberOfBranches(); xBranch++)
      writeBranch(buffers, transaction.getBranch(xBranch));
  }
  
  /**
   * retrieveFileChannel reopens the file if it is not cached, so the remove below finds an entry.
   * cleanUp then closes the handle and deletes the file. FileNotFoundException is caught before
   * its parent IOException so the two get different messages.
   */
  public synchronized void noteForget(GlobalTransaction transaction)
    throws StoreException
  {
    if (isLogging())
    {
      try
      {
        retrieveFileChannel(transaction.getXid());
        m_channelMap.remove(transaction.getXid()).cleanUp();
      }
      catch (FileNotFoundException e)
      {
        StoreException se = new StoreException("Log file missing for " +
                                               transaction);
        se.initCause(e);
        throw se;
      }
      catch (IOException e)
      {
        StoreException se =
          new StoreException("Error deleting file for " + transaction);
        se.initCause(e);
        throw se;
      }
    }
  }
  
  public String toString() 
  {
    return "MultiFile Store on " + getLocation();
  }
  
  /**
   * A missing log directory gives an empty list. Every entry in the directory is parsed as a log
   * file, and any one bad file aborts the whole call with a StoreException.
   */
  public List recover() throws StoreException
  {
    List list = new LinkedList();
    try
    {
      File dir;
      try
      {
        dir = getValidatedDirectory();
      }
      catch (FileNotFoundException e)
      {
        Logger.getLogger("oc4j.transaction.tpc")
          .warning("log directory " + m_logLocation + " does not exist. ");
        return list;
      }
      File[] files = dir.listFiles();
      for(int i = 0; i < files.length; i++)
      {
        // The stream is closed in the finally block even when parsing throws, before the exception
        // leaves the loop.
        Input in = new Input(new FileInputStream(files[i]));
        String fileName = null;
        GlobalTransaction tx = null;
        try
        {
          fileName = files[i].getCanonicalPath();
          tx = getTransactionForBulkRecover(in, fileName);         
          setGlobalAndBranchStates(tx, in, files[i]);
          list.add(tx);
        }
        finally
        {
          in.close();
        }
        
      }
    }
    catch (IOException e)
    {
      StoreException se = new StoreException("IO failure");
      se.initCause(e);
      throw se;
    }
    return list;
  }
  
  /**
   * At least one kind-0 record must follow the start record, then at least one kind-5 record;
   * otherwise a StoreException names the file. Each state is passed to setTransactionState in file
   * order. Reading stops at the first record of any other kind, and that kind value is discarded.
   */
  private void setGlobalAndBranchStates(GlobalTransaction tx, Input in,
                                        File file)
    throws IOException, StoreException
  {
    int count = 0;
    int kind = in.next();
    while (kind == 0)
    {
      setBranchFromFile(tx, in);
      kind = in.next();
      count++;
    }
    if (count == 0)
    {
      throw new StoreException(file.getCanonicalPath() +
                               " has no branch information");
    }
    // state records follow the branch records
    count = 0;
    while (kind == 5)
    {
      setStateFromFile(tx, in);
      kind = in.next();
      count++;
    }
    if (count == 0)
    {
      throw new StoreException(file.getCanonicalPath() +
                               " no state information");
    }
    setBranchesToEmptyXAState(tx); //assume could be anything
  }
  
  /**
   * The first record must be kind 6. Java evaluates the arguments left to right, so the global id
   * bytes, the format id and the branch qualifier bytes are read in that order.
   */
  private GlobalTransaction getTransactionForBulkRecover(Input in, 
                                                         String fileName)
    throws IOException, StoreException
  {
    GlobalTransaction tx = null;
    int kind = in.next();
    if (kind != 6)
      throw new StoreException(fileName +
                               " doesn't contain start record ");
    tx = new GlobalTransaction(this, 
                               new NormalXid(in.readBytes(), 
                                             in.readInt(), 
                                             in.readBytes()));
    return tx;
  }
  
  private GlobalTransaction getTransactionForIndividualRecover(Input in, 
                                                               String fileName)
    throws IOException, StoreException
  {
    GlobalTransaction tx = null;
    int kind = in.next();
    if (kind != 6)
      throw new StoreException(fileName +
                               " doesn't contain start record ");
    tx = new GlobalTransaction(this, 
                               new NormalXid(in.readBytes(), 
                                             in.readInt(), 
                                             in.readBytes()));
    return tx;
  }

  
  /**
   * Rebuilds one transaction from the file named after its Xid. A missing file and any read
   * failure both end in a StoreException, while errors closing the stream are ignored.
   */
  public GlobalTransaction recover(Xid xid)
    throws StoreException
  {
    Input in = null;
    try
    {
      File file = new File(createFileName(xid));
      if (!file.exists())
        throw new StoreException("File not found for "
                                  + createFileName(xid));
      in = new Input(new FileInputStream(file));
      GlobalTransaction tx =
        getTransactionForIndividualRecover(in, file.getCanonicalPath());
      setGlobalAndBranchStates(tx, in, file);
      return tx;
    }
    catch (IOException e)
    {
      StoreException se = 
        new StoreException("Failed to recover " + createFileName(xid));
      se.initCause(e);
      throw se;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      catch (IOException e){}
    }
  }
  
  
  /**
   * Both a missing path and a path that is not a directory throw FileNotFoundException, which
   * recover() turns into a warning and an empty list.
   */
  private File getValidatedDirectory()
    throws FileNotFoundException
  {
    File file = new File(m_logLocation);
    if (!file.exists())
      throw new FileNotFoundException(m_logLocation);
    if (!file.isDirectory())
      throw new FileNotFoundException(m_logLocation + " not a directory ");
    return file;
  }
  
  private void setBranchFromFile(GlobalTransaction transaction, Input in)
    throws IOException
  {
    Xid xId = in.readXid();
    RMId rmId = in.readRMId();
    // Each recovered branch is added with a null first argument and 0, taking its Xid and rm id
    // from the file.
    transaction.addBranch(null, xId, rmId, 0);
  }
  
  private void setStateFromFile(GlobalTransaction transaction, Input in)
    throws StoreException, IOException
  {
    int state = in.readInt();
    transaction.setTransactionState(state);
  }
      
  private void setBranchesToEmptyXAState(GlobalTransaction trans)
    throws StoreException
  {
    // Every recovered branch gets the TMNOFLAGS status.
    int status = XAResource.TMNOFLAGS;
    for(int xBranch=0; xBranch < trans.numberOfBranches(); xBranch++)
      trans.getBranch(xBranch).setStatus(status, null);
  }
  
  /**
   * Groups the file, output stream and channel opened for one Xid, so they can be closed, and the
   * file deleted, together.
   */
  private class FileChannelElements
  {
    private File m_file;
    private FileOutputStream m_fout;
    private FileChannel m_channel;
    
    private FileChannelElements(File file
                                , FileOutputStream out
                                , FileChannel channel)
    {
      m_file = file;
      m_fout = out;
      m_channel = channel;
    }
    
    private FileChannel getChannel() { return m_channel; }
    
    /**
     * The channel and stream are closed before deleting the file. A failed delete raises
     * IOException, which noteForget wraps.
     */
    private void cleanUp()
      throws IOException
    {
      m_channel.close();
      m_fout.close();
      if(!m_file.delete())
        throw new IOException("Cannot delete file " +
                              m_file.getCanonicalPath());
    }
    
    /**
     * Closes the handles but keeps the file on disk.
     */
    private void freeResources()
      throws IOException
    {
      m_channel.close();
      m_fout.close();
    }
  }
  
  /**
   * Wraps a raw HashMap keyed by Xid, so lookups depend on the Xid's equals and hashCode.
   */
  private class ChannelElementsMap
  {
    private HashMap m_map;
    
    private ChannelElementsMap() { m_map = new HashMap(); }
    private void put(Xid xid, FileChannelElements channelStruct)
    {
      m_map.put(xid, channelStruct);
    }  
    private FileChannelElements get(Xid xid)
    {
      return (FileChannelElements)m_map.get(xid);
    }
    private FileChannelElements remove(Xid xid)
    {
      return (FileChannelElements)m_map.remove(xid);
    }
    
    /**
     * Returns the map's live value view, so iterator removal in freeResources also removes entries
     * from the map.
     */
    private Collection values()
    {
      return m_map.values();
    }
  }  
}
