/*
 * Wraps a file output stream and its channel for one transaction log file, with the Xid and
 * creation time it was built with and the file's bare name. Writes, truncation, positioning and
 * forcing go straight to the channel; the pool orders channels by creation time for archiving and
 * rebuilds paths from the name.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.transaction.xa.Xid;

class FileStorePooledFileChannel {
  
  private FileOutputStream m_fout;
  private FileChannel m_fileChannel;
  private Xid m_xid;
  private long m_timeCreated;
  private String m_fileName;
  
  FileStorePooledFileChannel(Xid xid, FileOutputStream fout, String fileName){
    m_fout = fout;
    m_fileChannel = m_fout.getChannel();
    m_xid = xid;
    // Set once here; when the pool reuses this channel for another Xid, it keeps this time and the
    // original Xid.
    m_timeCreated = System.currentTimeMillis();
    m_fileName = fileName;
  }
  
  FileOutputStream getFileOutputStream(){
    return m_fout;
  }
  
  Xid getXid(){
    return m_xid;
  }
  
  long getTimeCreated(){
    return m_timeCreated;
  }
  
  String getFileName(){
    return m_fileName;
  }
  
  void closeFileOutputStream() throws IOException{
    m_fout.close();
  }
  // delegate to file channel

  FileChannel truncate(long size) throws IOException{
    return m_fileChannel.truncate(size);
  }
  
  long write(ByteBuffer[] src) throws IOException{
    return m_fileChannel.write(src);
  }
  
  void force(boolean metaData) throws IOException{
    m_fileChannel.force(metaData);
  }
  
  FileChannel position(long newPosition) throws IOException{
    return m_fileChannel.position(newPosition);
  }
  
  long size() throws IOException{
    return m_fileChannel.size();
  }
}
