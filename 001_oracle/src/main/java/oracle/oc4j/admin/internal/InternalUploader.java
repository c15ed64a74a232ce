/*
 * Streams an uploaded file in chunks into a fresh temporary directory, then hands it to a JMX
 * operation. beginUpload creates the directory and an output stream, records the target File in
 * UploaderStateKeeper under a new id, and keeps the stream in _uploaders. upload appends bytes and
 * endUpload closes the stream. install wraps the file in a DataSink that carries the id and
 * invokes the given MBean operation. clean closes the stream, deletes the directory and drops both
 * records. A second install overload takes a file path directly, with no upload id or stream.
 */
package oracle.oc4j.admin.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.IdGenerator;
import oracle.oc4j.util.FileUtils;

public class InternalUploader {

  /**
   * Open output streams keyed by upload id; only clean removes an entry.
   */
  private static Hashtable _uploaders = new Hashtable();


  public static Integer beginUpload(String fileName)
    throws IOException
  {
    File tmpDir = FileUtils.createTempDir();

    File uploadFile = new File(tmpDir, fileName);
    // Rejects names that resolve outside the new temp dir, such as ones with parent-directory
    // steps. The dir is deleted first so that a rejected name leaves nothing behind.
    if (!isWithin(tmpDir, uploadFile))
    {
      FileUtils.recursiveRemove(tmpDir);
      throw new IOException("beginUpload(), invalid file name "+fileName);
    }
    Integer id = IdGenerator.getId();
    UploaderStateKeeper.addState(id, uploadFile);
    FileOutputStream fout;
    try
    {
      fout = new FileOutputStream(uploadFile);
    }
    catch (IOException e)
    {
      // Undo both the registration and the directory, so a failed open leaves no record or temp
      // dir behind.
      UploaderStateKeeper.removeState(id);
      FileUtils.recursiveRemove(tmpDir);
      throw e;
    }
    _uploaders.put(id, fout);

    return id;
  }

  private static boolean isWithin(File baseDir, File file)
    throws IOException
  {
    String base = baseDir.getCanonicalPath();
    String path = file.getCanonicalPath();
    // The trailing separator stops a sibling such as /tmp/abc2 from matching base /tmp/abc. The
    // length test rejects a name such as "." that resolves to the directory itself.
    if (!base.endsWith(File.separator))
      base = base + File.separator;
    return path.startsWith(base) && path.length() > base.length();
  }

  public static void endUpload(Integer id)
    throws IOException
  {
    FileOutputStream fout = (FileOutputStream)_uploaders.get(id);
    if (fout == null)
      throw new IOException("endUpload(), cannot find record for id "+id);
    // Only closes the stream; the _uploaders record and the file stay in place for install and
    // clean.
    fout.close();
  }

  public static void upload(Integer id, byte[] data)
    throws IOException
  {
    FileOutputStream fout = (FileOutputStream)_uploaders.get(id);
    if (fout == null)
      throw new IOException("upload(), cannot find record for id "+id);
    fout.write(data);
  }

  public static void install(Integer id, ObjectName mbean, String operation, 
                             Object[] params, String[] sigs)
    throws DeployerException
  {
    try
    {
      // An unknown id makes getState throw IllegalArgumentException, which surfaces as a
      // DeployerException.
      File uploadFile = (File)UploaderStateKeeper.getState(id);
      DataSink sink = new DataSink(uploadFile.getAbsolutePath());
      sink.setUploadId(id);
      internalInstall(sink, mbean, operation, params, sigs);
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  public static void install(String filePath, ObjectName mbean, String operation,
                              Object[] params, String[] sigs)
    throws DeployerException
  {
    try
    {
      DataSink sink = new DataSink(filePath);
      internalInstall(sink, mbean, operation, params, sigs);
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  private static void internalInstall(DataSink sink, ObjectName mbean, String operation,
                              Object[] params, String[] sigs)
    throws DeployerException
  {
    try
    {
      // The first slot of params and sigs is overwritten with the sink, so callers must reserve
      // element 0 for it. An empty array throws, and that is wrapped in a DeployerException.
      params[0] = sink;
      sigs[0] = "oracle.oc4j.admin.jmx.shared.util.DataSink";

      MBeanServer mbeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      mbeanServer.invoke(mbean, operation, params, sigs);
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  public static void clean(Integer id)
    throws IOException
  {
    FileOutputStream fout = (FileOutputStream)_uploaders.get(id);
    if (fout == null)
      throw new IOException("clean(), cannot find record for id "+id);

    fout.close();
    // the record goes too, so a second clean of the same upload (the sink's, then the
    // Uploader's) ends in the IOException above
    _uploaders.remove(id);

    // The parent is the temp dir made in beginUpload, so removing it also deletes the uploaded
    // file.
    File uploadFile = (File)UploaderStateKeeper.getState(id);
    File tmpDir = uploadFile.getParentFile();
    FileUtils.recursiveRemove(tmpDir);

    UploaderStateKeeper.removeState(id);
  }
}
