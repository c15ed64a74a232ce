package oracle.oc4j.util;

import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.ServerProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.oc4j.admin.internal.Notifier;

/**
 * Miscellaneous utility methods for dealing with files, jar files,
 * auto-unpacking etc.
 */

public class FileUtils {

  /**
   * The logger is named after this class. The Class object is looked up once through loadClass and
   * cached in classFileUtils.
   */
  private static Logger m_logger =
    Logger.getLogger((FileUtils.classFileUtils == null ? (classFileUtils = loadClass("oracle.oc4j.util.FileUtils")) : FileUtils.classFileUtils).getName());



    /**
     * Return array of only files present in given directory.
     * Use this if directory may contain lots directories which you don't want
     * to be included in the returned array.
     *
     * If the input is a file, an empty array is returned.
     *
     * @param dir Directory to list files in.
     * @return array of all files in given directory
     */
    public static File[] listFilesOnly(File dir) {
      return listOnly(dir, true);
    }


    /**
     * Return array of only directories present in given directory.
     * Use this if directory may contain lots of files which you don't want
     * to be included in the returned array.
     *
     * If the input is a file, an empty array is returned.
     *
     * @param dir Directory to list files in.
     * @return array of all directories in given directory
     */
    public static File[] listDirectoriesOnly(File dir) {
      return listOnly(dir, false);
    }

    /**
     * Return array of either directories or files present in given directory.
     * This method is meant to be used internally.
     *
     * If the input is a file, an empty array is returned.
     *
     * @param dir Directory to list files in.
     * @param files boolean value to indicate whether list files or dirs
     *
     * @return array of all directories or files in given directory
     */
    private static File[] listOnly(File dir, boolean files) {
      // if isFile, return array of zero elements
      if (dir.isFile())
          return new File[0];

      // listFiles gives no guaranteed order, so the result has none either.
      File[] allFiles = dir.listFiles();
      if (allFiles == null)
          return new File[0];

      // copy files/dirs into given list
      ArrayList list = new ArrayList(allFiles.length);
      // Entries that are neither a plain file nor a directory, such as a broken link, land in
      // neither list.
      for (int i = 0; i < allFiles.length; i++) {
          File file = allFiles[i];

          if (files) { // process files only
            if (file.isFile())
              list.add(file);
          } else {  // process dirs only
            if (file.isDirectory())
              list.add(file);
          }
      }

      // copy the collected entries into the result array
      File[] resultFiles = new File[list.size()];
      list.toArray(resultFiles);

      return resultFiles;
    }

    /**
     * Same as <code>createNewFileRecursive(destFile, null)</code>
     *
     * @see createNewFileRecursive
     */
    public static void createNewFileRecursive(File destFile) throws IOException {
      createNewFileRecursive(destFile, null);
    }

    /**
     * Create a new file and it's necessary parent.
     * Exception is thrown if cannot create the parent directory or new file
     * itself.
     * This method will force the existance of the parent directory by
     * checking each parent subpath and creating the missing ones.
     *
     * <p>
     * If <code>dirKeys</code> is non-null, the purpose of this HashMap
     * is to speed up the check of existence of parent diretory.
     * For example, for creating many files stored in hierarchical directories,
     * the set of parent directories are very likely to be identical.
     * If the parent directory exist in this map, then the disk check of
     * this parent directory will not be done.
     * Else it will be checked by disk, and if exist, add to the map.<p>
     *
     * Sample code segment to illustrate the usage of <code>dirKeys</code>:
     * <blockquote><pre>
     * HashMap dirMap = new HashMap();
     * // calls to create new file
     * createNewFileRecursive(new File("/foo/bar/1.txt"), dirMap);
     * createNewFileRecursive(new File("/foo/bar/2.txt"), dirMap);
     * createNewFileRecursive(new File("/foo/bar/3.txt"), dirMap);
     * ...
     * createNewFileRecursive(new File("/foo/bar/g/k.txt"), dirMap);
     * createNewFileRecursive(new File("/foo/bar/z.txt"), dirMap);
     * </pre></blockquote>
     *
     * @param destFile the new file to create
     * @param dirKeys a HashMap to store previously created parent directories.
     *          This value can be null.
     */
    public static void createNewFileRecursive(File destFile, HashMap dirKeys)
      throws IOException {

      String fileName = destFile.getPath();

      StringBuffer partialPath = new StringBuffer("");
      ArrayList pathList = new ArrayList();

      // this is for handling either '/' or '\'
      if (fileName.charAt(0) == '/' || fileName.charAt(0) == '\\') {
         // StringTokenizer drops separators, so a leading one would be lost and the path would
         // turn relative.
         partialPath.append(fileName.charAt(0));
      }

      // determine all partial directories to the file itself
      StringTokenizer st = new StringTokenizer(fileName, "/\\");
      // For "/foo/bar/1.txt" the leading '/' is kept and the tokens are foo, bar and 1.txt, so
      // pathList becomes "/foo" and "/foo/bar". The last token is the file itself and is never
      // added.
      int totalToken = st.countTokens();
      int num = 1;

      while (st.hasMoreTokens()) {
        partialPath.append(st.nextToken());
        if (totalToken > num) {
          pathList.add(partialPath.toString());
        }
        // Parts are rejoined with File.separator, so on Windows a path written with '/' is rebuilt
        // with backslashes.
        partialPath.append(File.separator);
        num++;
      }

      // Parents must exist before createNewFile. createNewFile returns false when the file already
      // exists, and that is treated as an error here too.
      recursiveCreateDirs(pathList, dirKeys);

      // now given the existance of this directory, create a new file
      if ( !(destFile.createNewFile()) )
         throw new IOException("Cannot create file " + destFile.toString());
    }

    /**
     * pathList runs from the top-most directory to the deepest. The walk goes from the deepest
     * upward and stops at the first directory found on disk. Entries already in dirKeys skip the
     * disk check, but they do not end the walk.
     */
    private static void recursiveCreateDirs(ArrayList pathList, HashMap dirKeys)
      throws IOException {

      ArrayList neededmkdirList = new ArrayList();
      String tempDir = null;

      for (int i = pathList.size(); i > 0; i--) {
        tempDir = (String) pathList.get(i-1);

        // this will happen if the directory is not in the map or if
        // user didn't pass in a HashMap
        if (dirKeys == null || dirKeys.get(tempDir) == null) {
           File file = new File(tempDir);
           if (file.isDirectory()) {
             // Only the directory where the walk stopped is cached here; the levels above it are
             // not.
             if (dirKeys != null) dirKeys.put(tempDir, tempDir);
             break;
           }
           neededmkdirList.add(tempDir);
        }
      }

      // missing directories were found, create them individually
      // starting from the top-most one
      if (!neededmkdirList.isEmpty()) {
         // neededmkdirList holds the missing levels deepest first, so it is read backwards,
         // because mkdir makes only one level and needs its parent. A failure throws and leaves
         // the levels made so far in place.
         for (int i = neededmkdirList.size(); i > 0; i--) {
            String currentDir = (String) neededmkdirList.get(i-1);
            File file = new File(currentDir);
            if (!(file.mkdir()))
                throw new IOException("Cannot create directory " + file);
            if (dirKeys != null) dirKeys.put(currentDir, currentDir);
         }
      }
      // nothing is matching in the map, one call to mkdirs() with the
      // deepest partial path is enough; it may already exist
      else if ((dirKeys == null || dirKeys.isEmpty()) && !pathList.isEmpty()) {
          File file = new File((String) pathList.get(pathList.size() - 1));
          // mkdirs returns false for a directory that already exists, so isDirectory tells that
          // case apart from a real failure.
          if(!(file.mkdirs()) && !file.isDirectory())
             throw new IOException("Cannot create directory " + file);

          if (dirKeys != null) {
            // populate all created dirs into the HashMap
            for (int j = 0; j < pathList.size(); j++) {
               // Every level of pathList now exists, so all of them are cached.
               String dirname = (String) pathList.get(j);
               dirKeys.put(dirname, dirname);
            }
          }
      }
    }



    /**
     * Create a unique temporary directory.
     *
     * @return the temporary directory created
     */
    public static File createTempDir() throws IOException {
      // we use File.createTempFile() to guarentee a unique
      // filename
      try {
         // createTempFile reserves a unique name such as "dir123tmp" in the default temp
         // directory. The file is then deleted and its name reused for the directory.
         File temppath = File.createTempFile("dir", "tmp");
         File tempdir = new File(temppath.getAbsolutePath());

         // File class doesn't have a directory-specific method
         // to create temporary filenames nor delete it on exit.
         temppath.delete();

         if ( !(tempdir.mkdir()) )
            throw new IOException("Cannot create temp directory " + tempdir.getAbsolutePath());
         return tempdir;
      } catch (Exception e) {
         // Every failure comes out as an IOException carrying only the message; the original
         // exception is not attached as cause.
         throw new IOException("Cannot create temp directory: "+e.getMessage());
      }
    }



    /**
     * Recursively remove given file and all files and subdirs under it.
     * @param file the file to delete
     */
    public static void recursiveRemove(File file) throws IOException {

      // A null or missing file is not an error; the method just returns.
      if (file == null) {
          if (ServerProperties.getApplicationServerDebug()) {
              System.err.println("FileUtils.recursiveRemove(): file is null");
          }
          return;
      }

      if (!file.exists()) {
          if (ServerProperties.getApplicationServerDebug()) {
              System.err.println("FileUtils.recursiveRemove(): file " +
                                 file.getAbsolutePath() + " does not exist");
          }
          return;
      }

      if (ServerProperties.getApplicationServerDebug()) {
          System.err.println("FileUtils.recursiveRemove(" +
                             file.getAbsolutePath() + ")");
      }
      boolean success = true;
      // Children are removed before the directory, since a non-empty directory cannot be deleted.
      if (file.isDirectory()) {
         File[] children = file.listFiles();
         if (children == null)
             throw new IOException("Unable to list " + file.getAbsolutePath());

         for (int i = 0; i < children.length; i++) {
             if (children[i].isDirectory()) {
              // A failing subtree does not stop its siblings. The failure is remembered and
              // reported as one IOException at the end.
              try {
                 recursiveRemove(children[i]);
              }
              // If fail to delete the directory, need to continue
              catch (IOException e) {
                 success = false;
              }
             } else {
               boolean deleted;
               deleted = attemptDelete(children[i]);
               if (deleted == false) {
                 success = false;
               }
             }
         }
      }
      boolean deleted;
      // The directory itself is still tried after failed children, and its delete then fails as
      // well.
      deleted = attemptDelete(file);
      if (deleted == false) {
        success = false;
      }
      if (success == false) {
        throw new IOException("Unable to remove " + file.getAbsolutePath());
      }
    }



    /**
     * Unjar a jar file into a directory.
     *
     * @param file the jar file to unjar.  file.getAbsolutePath() can be used
     *     to specify the name.
     * @param dir the destination of the unjar'ed content
     *
     * @exception IllegalArgumentException if a file exist with same name,
     *     but is not a directory.
     * @exception IOException if directory cannot be created or
     *     data cannot be read/written properly
     * @exception FileNotFoundException if the archive file does not exist
     * @exception SecurityException if cannot create or write to file within
     *     dir.
     */
    public static void unjar(File file, String dir)
           throws IllegalArgumentException, IOException, FileNotFoundException,
                  SecurityException {

      if (m_logger.isLoggable(Level.INFO))
          m_logger.log(Level.INFO, "Unjar "+file.getAbsolutePath()+" in "+dir);

      File directory = new File(dir);

      // mkdir creates only the last level, so the parent of dir must already exist.
      if (directory.exists()) {
         if (!(directory.isDirectory())) {
            throw new IllegalArgumentException(dir +" already exist, but is not a directory");
         }
      }
      else if (!(directory.mkdir()))
         throw new IOException("Cannot create directory " + dir);

      if (!(directory.canWrite()))
         throw new IOException("Cannot write to directory " + dir);

      // entryFile joins dir and the entry name by plain concatenation, so dir must end with a
      // separator. Without it, "/x/app" and "META-INF/x" would give "/x/appMETA-INF/x".
      if (dir.charAt(dir.length()-1) !=  File.separatorChar)
          dir = dir + File.separatorChar;

      // The archive is checked only after the directory is made, so a missing archive leaves an
      // empty directory behind.
      if (!(file.exists()))
          throw new FileNotFoundException("Archive file "+
                       file+" does not exist");

      JarFile jfile = null;
      try {
        jfile = new JarFile(file);

        // One 4 KB buffer serves every entry.
        byte buf[] = new byte[4096];
        // One map is shared by all entries, so each parent directory is checked on disk once per
        // unjar.
        HashMap dirKeys = new HashMap();

        // enum through all entries
        for (Enumeration e = jfile.entries(); e.hasMoreElements(); ) {

            JarEntry entry = new JarEntry((ZipEntry) e.nextElement());
            // An entry resolving outside dir stops the whole unjar; entries written before it stay
            // on disk.
            File ofile = entryFile(dir, entry.getName());

            // directory, create directory
            if (entry.isDirectory())
               ofile.mkdir();

            // file, create file and write content
            else {
                // Directory entries are made with mkdir and its result is ignored. One whose
                // parent is missing still gets created later by createNewFileRecursive when a file
                // inside it follows. An existing file is not recreated; FileOutputStream truncates
                // and overwrites it.
                if (!ofile.exists()) {
                  // cannot use ofile.getParentFile().exists()
                  // because it will incur a disk IO access for every entry
                  createNewFileRecursive(ofile, dirKeys);
                }

                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = jfile.getInputStream(entry);
                    os = new FileOutputStream(ofile);
                    // Read per 4K
                    int sz = 0;
                    while ((sz = is.read(buf)) != -1)
                        os.write(buf, 0, sz);
                }
                finally {
                    // close streams
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
      } finally {
        // close the jar file
        if (jfile != null) {
            jfile.close();
        }
      }
    }

    /**
     * Unjar a jar file into a directory.
     *
     * @param archiveChannel the jar file to unjar.
     * @param dirName the destination of the unjar'ed content
     *
     * @exception IllegalArgumentException if a file exist with same name,
     *     but is not a directory.
     * @exception IOException if directory cannot be created or
     *     data cannot be read/written properly
     * @exception FileNotFoundException if an entry file cannot be opened
     * @exception SecurityException if cannot create or write to file within
     *     dir.
     */
    static void unjar(FileChannel archiveChannel, String dirName)
           throws IOException, IllegalArgumentException, FileNotFoundException,
                  SecurityException {

      // Unlike the File version, this one writes no log line and does not check that the archive
      // exists. The checks sit inside the try, so zis is still null if they throw.
      File dir = new File(dirName);
      HashMap dirKeys = new HashMap();
      byte buf[] = new byte[4096];
      ZipInputStream zis = null;

      try {
        if (dir.exists()) {
           if (!(dir.isDirectory())) {
              throw new IllegalArgumentException(dirName +" already exist, but is not a directory");
           }
        }
        else if (!(dir.mkdir())) {
           throw new IOException("Cannot create directory " + dirName);
        }

        if (!(dir.canWrite())) {
           throw new IOException("Cannot write to directory " + dirName);
        }

        if (dirName.charAt(dirName.length()-1) !=  File.separatorChar) {
           dirName = dirName + File.separatorChar;
        }

        ZipEntry ze;
        // Closing this stream also closes archiveChannel, because a stream from
        // Channels.newInputStream closes its channel. Closing a FileChannel releases any lock held
        // through it. Reading starts at the channel's current position.
        zis = new ZipInputStream(new BufferedInputStream(
                            Channels.newInputStream(archiveChannel), buf.length));

        // Get first entry
        ze = zis.getNextEntry();

        // While entries to process
        while (ze != null) {
           File ofile = entryFile(dirName, ze.getName());

           // If a directory, make it and advance to the next entry
           if (ze.isDirectory()) {
              ofile.mkdir();
           }
           else {
              // not a directory
              if (!ofile.exists()) {
                 createNewFileRecursive(ofile, dirKeys); // Make it
              }
              OutputStream os = null;
              try {
                  os = new FileOutputStream(ofile);
                  // Loop reading in N at a time
                  int len = zis.read(buf, 0, buf.length);
                  // read returns -1 at the end of the entry, which ends the loop.
                  while (len > 0) {
                     os.write(buf, 0, len); // Write out what we read
                     len = zis.read(buf, 0, buf.length); // Re-read
                  }
              }
              finally {
                  if (os != null) {  // Prevent stream leak
                      os.close();
                  }
              }
           }
           // closeEntry skips any unread rest of the entry before moving on.
           zis.closeEntry();         // See if another ZipEntry exists
           ze = zis.getNextEntry();
        }
      }
      finally {
        if (zis != null) {
           try {
             // A close failure is ignored so it does not hide an exception from the body.
             zis.close();
           } catch (IOException e) {
              //ignored
           }
        }
      }
    }


    /**
     *  Auto-unpacking
     **/

    public static URL autoUnpack(URL url, boolean unpack,
                                 com.dorbevel.util.Logger logger) {
        if (!unpack) {
            return url;
        }

        // check if it's an exploded archive
        if (url.getProtocol().equals("file")) {
            File file = new File(url.getFile());
            if (file.isDirectory()) {
                return url;
            }
        }

        Notifier notifier = Notifier.getNotifier();
        // Only these four extensions are unpacked; any other URL is returned unchanged.
        if (((url.getFile().endsWith(".ear")) ||
             (url.getFile().endsWith(".jar")) ||
             (url.getFile().endsWith(".war")) ||
             (url.getFile().endsWith(".rar")) ) && unpack )  {
            String dir = url.getFile();
            // The unpack directory sits next to the archive with the extension cut off:
            // "/apps/shop.ear" becomes "/apps/shop".
            dir = dir.substring(0, dir.lastIndexOf('.'));
            File ear = new File(dir);
            File archive = new File(url.getFile());
            // From here on, unpack means the directory must be (re)built.
            unpack = false;
            RandomAccessFile rf = null;
            FileChannel fc = null;
            FileLockUtil fl = null;
            try
            {
                // A negative lock count skips locking, and so does a missing archive. fc then
                // stays null and the archive is unpacked by name.
                int maxTryLockCount = ServerProperties.getAutoUnpackLockCount();
                if (archive.exists() && maxTryLockCount > -1) {
                    // Opening read-write fails on a read-only or unreadable archive. The outer
                    // catch then reports the error and the original URL is returned unchanged.
                    rf = new RandomAccessFile(archive, "rw");
                    fc = rf.getChannel();
                    fl = new FileLockUtil(fc, m_logger, maxTryLockCount);
                    try
                    {
                        // Failing to get the lock does not stop the unpack; it is only reported.
                        fl.acquire();
                    }
                    catch (IOException e)
                    {
                        debugMessage(
                                "fileLockUtil.acquire() throws exception " + e +
                                " for " + archive.getName());
                        debugMessage("Continuing to autoUnpack without lock.");
                    }
                    if ( !fl.isLocked() && m_logger.isLoggable(Level.WARNING) ) {
                        m_logger.log(Level.WARNING, "Failed to acquire lock for "
                                     + archive + ". It may fail to share the " +
                                     "application with multiple oc4j " +
                                     "instances.");
                    }
                }

                // If the archive is gone but the directory exists, no unpack runs and the
                // directory is still returned.
                if (!ear.exists()) {
                    // Does not exist. Need to unpack.
                    unpack = true;
                } else {
                    // After every successful unpack the directory is stamped with the archive's time. Equal
                    // times therefore mean up to date, and only a strictly newer archive triggers
                    // removal and a fresh unpack.
                    if (ear.lastModified() < archive.lastModified()) {
                        // The archive is newer than the unpacked directory:
                        // remove the old content and unpack again.
                        unpack = true;
                        try
                        {
                            if (notifier != null)
                            {
                                try {
                                    String[] params = { ear.toString() };
                                    notifier.sendNotification("REMOVING_EVERYTHING_UNDER", params);
                                } catch (Throwable t) { }
                            }
                            
                            // A failed removal only produces a warning. Unpacking still goes ahead
                            // over whatever content is left, overwriting files of the same name.
                            FileUtils.recursiveRemove(ear);
                        }
                        catch (IOException e)
                        {
                            if (notifier != null)
                            {
                                String[] params = { ear.toString() };
                                notifier.sendNotification("WARNING_APPLICATIONSERVER_AUTOUNPACK", params);
                            }
                            System.err.println("WARNING: FileUtils.autoUnpack(): "+e.getMessage());
                        }
                    }
                }

                // unpack only if needed and the archive exists; otherwise
                // the existing unpacked directory is left untouched
                if (unpack && (archive.exists())) {
                    if (m_logger.isLoggable(Level.INFO))
                        m_logger.log(Level.INFO, "Auto-unpacking "+archive+"... ");
                    if (logger != null) {
                        logger.log(new LogEvent("Auto-unpacking "+archive+"... "));
                    }

                    // recursiveRemove deleted the directory itself, so it is made again here. The
                    // result is ignored because unjar checks the directory once more.
                    ear.mkdir();
                    boolean unpacked = false;
                    try {
                        if (notifier != null)
                        {
                            try {
                                String[] params = { archive.getName() };
                                notifier.sendNotification("UNPACKING", params);
                            } catch (Throwable t) { }
                        }

                        if (fc != null) {
                            if (m_logger.isLoggable(Level.INFO))
                                m_logger.log(Level.INFO, "Unjar "+
                                             archive.getAbsolutePath()+
                                             " in "+ ear.getAbsolutePath());
                            // unjar closes fc when it finishes, so any lock taken through fc ends
                            // here rather than in the finally block.
                            unjar(fc, ear.getAbsolutePath());
                        } else {
                            unjar(archive, ear.getAbsolutePath());
                        }
                        unpacked = true;

                        if (notifier != null)
                        {
                            try {
                                String[] params = { archive.getName() };
                                notifier.sendNotification("DONE_UNPACKING", params);
                            } catch (Throwable t) { }
                        }

                        if (m_logger.isLoggable(Level.INFO))
                            m_logger.log(Level.INFO, "Finished auto-unpacking "+
                                         archive);
                        if (logger != null) {
                            logger.log(new LogEvent("Auto-unpacking "+archive+
                                                    "... done."));
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        // Unpack errors are reported here and not thrown. The method marks
                        // the directory out of date and still returns its URL.
                        if (notifier != null)
                        {
                            String[] params = { archive.getName() };
                            notifier.sendNotification("ERROR_UNPACKING", params, e);
                        }
                        System.err.println("Error unpacking: "+e.getMessage());
                    }
                    catch (FileNotFoundException e)
                    {
                        if (notifier != null)
                        {
                            String[] params = { archive.getName() };
                            notifier.sendNotification("ERROR_UNPACKING", params, e);
                        }
                        System.err.println("Error unpacking: "+e.getMessage());
                    }
                    catch (SecurityException e)
                    {
                        if (notifier != null)
                        {
                            String[] params = { archive.getName() };
                            notifier.sendNotification("ERROR_UNPACKING", params, e);
                        }
                        System.err.println("Error unpacking: "+e.getMessage());
                    }
                    catch (IOException e)
                    {
                        if (notifier != null)
                        {
                            String[] params = { archive.getName() };
                            notifier.sendNotification("ERROR_UNPACKING", params, e);
                        }
                        System.err.println("Error unpacking: "+e.getMessage());
                    }

                    // now let's set the lastmodified time of the exploded archive
                    // to be the same as the archive itself, or to the epoch when
                    // unpacking failed so that a later run unpacks again
                    ear.setLastModified(unpacked ? archive.lastModified() : 0);
                }

                // finally we return an URL of the unpacked archive
                try {
                    // From here on the URL names the directory, whether or not an unpack ran. If
                    // no URL can be built, the original is kept.
                    url = ear.toURL();
                } catch (MalformedURLException e) { }
            }
            catch (IOException e)
            {
                if (notifier != null)
                {
                    String[] params = { archive.getName() };
                    notifier.sendNotification("ERROR_UNPACKING", params, e);
                }
                System.err.println("Error unpacking: "+e.getMessage());
            }
            finally
            {
                // Lock, channel and file are released in that order, each in its own try, so one
                // failure does not keep the others from running.
                if (fl != null && fl.isLocked())
                {
                    try
                    {
                        fl.release();
                    }
                    catch (IOException e){}
                }
                if (fc != null)
                {
                    try
                    {
                        fc.close();
                    }
                    catch (IOException e){}
                }
                if (rf != null)
                {
                    try
                    {
                        rf.close();
                    }
                    catch (IOException e){}
                }
            }
        }

        return url;
    }

    /**
     * Attempt to delete the file. 
     */
    private static boolean attemptDelete(File file) {
        boolean deleted;
        // ArchiveContext.close is called before every delete attempt. Its result only shows in the
        // debug output when the delete fails.
        boolean closed = com.dorbevel.naming.archive.ArchiveContext.close(file);
        deleted = file.delete();
        if (!deleted && com.dorbevel.util.ServerProperties.getApplicationServerDebug()) {
          System.err.print(file.getAbsolutePath() +
                           " could not be deleted ...");
          System.err.print("ArchiveContext.close() returns " + closed);
          System.err.println(" Read: " + file.canRead() +
                             " Write: " + file.canWrite());
          System.err.flush();
        }
        return deleted;
    }

    /**
     * Resolve an archive entry name against the destination directory,
     * making sure the result stays inside that directory.
     */
    private static File entryFile(String dir, String entryName) throws IOException {
        // Both paths are canonical, so '..' segments and symbolic links are resolved before the
        // check. With dir "/x/app/", an entry "../f" resolves to "/x/f" and is rejected with an
        // IOException, which stops the whole unpack.
        String basePath = new File(dir).getCanonicalPath();
        File target = new File(dir + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/x/app2/f" from passing the prefix test
        // for "/x/app". The base path itself is accepted, which covers an entry that resolves to
        // the directory.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
            throw new IOException("Archive entry " + entryName + " is outside of " + dir);
        return target;
    }

    private static void debugMessage(String message)
    {
        if (com.dorbevel.util.ServerProperties.getApplicationServerDebug())
        {
            System.err.println(message);
        }
    }
    static Class classFileUtils;

    /**
     * A missing class becomes NoClassDefFoundError with the lookup failure as cause. Anything
     * thrown is passed on unchanged through rethrow.
     */
    static Class loadClass(String class_name) { try { try { return Class.forName(class_name); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError().initCause(e); } } catch(Throwable e) { throw rethrow(e); } }


    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site and the cast is unchecked, so the original object is thrown as is. The return type only
     * lets callers write "throw rethrow(e)"; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T 
    {
        throw (T)e;
    }
}
