/*
 * Caches one served file's bytes, its prebuilt header bytes and its timestamps, and finds on
 * demand the sibling files whose names carry a two-character locale tag. getLocalizedVersion puts
 * the base name into the static prefix and suffix while holding the lock on the single filter
 * instance. It then lists the parent directory through accept, turns each match's tag into an int
 * and searches those ints. The directory scan runs once per object, which is recorded in flags.
 */
package com.dorbevel.server.http;

import java.io.File;
import java.io.FilenameFilter;

class FileInformation implements FilenameFilter {
  public static final int FILEINFORMATION_FLAG_USED = 1;
  public long    modifiedDate;
  public long    lastModifiedCheckExpires;
  public int     expires;
  public byte[]  data;
  public byte    flags;
  public byte[]  eTag;
  public byte[]  contentLengthHeader;
  public byte[]  lastModifiedHeader;
  public byte[]  eTagHeader;
  public File    file;
  public int[]   localeIDs;
  public File[]  localizedFiles;

  /**
   * Bit in flags that is set before the scan, so later calls reuse localizedFiles even when the
   * scan found nothing.
   */
  public static final int FILEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED = 2;

  
  public String toString() {
    return file.toString();
  }

  // Shared filter state; guarded by synchronizing on filter
  private static String prefix;
  private static String suffix;
  private static FileInformation filter =  new FileInformation();

  private FileInformation() {

  }
  
  /**
   * Accepts only names of the form prefix + "_xx" + suffix; e.g. prefix "index" and suffix ".html"
   * accept the 13-character name "index_en.html", with the underscore at 13-3-5=5. The two tag
   * characters themselves are not checked.
   */
  public boolean accept(File directory, String name) {
    if (name.length() != prefix.length()+3+(suffix==null?0:suffix.length()))
      return false;

    if (!name.startsWith(prefix))
      return false;

    if (suffix != null) {
      if (!name.endsWith(suffix))
        return false;
    }

    int pos = name.length() - 3 - (suffix==null?0:suffix.length());

    if (name.charAt(pos) != '_')
      return false;

    return true;
  }
  
  public FileInformation(long modifiedDate, byte[] data,
                         byte[] lastModifiedHeader, byte[] contentLengthHeader,
                         byte[] eTagHeader, 
                         byte[] eTag,
                         File file, int expires) {
    this.lastModifiedHeader = lastModifiedHeader;
    this.contentLengthHeader = contentLengthHeader;
    this.eTagHeader = eTagHeader;
    this.modifiedDate = modifiedDate;
    this.data = data;
    this.eTag = eTag;
    this.file = file;
    this.expires = expires;
  }

  public synchronized File getLocalizedVersion(int localeID) {
    if ((flags & FILEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED) == 0) {
      flags |= FILEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED;

      String filePath = file.getPath();

      // prefix and suffix are static, so this lock keeps another instance's scan from replacing
      // them between the assignments and listFiles.
      synchronized (filter) {
        int fileDotPos = filePath.lastIndexOf('.');
        // A missing dot (-1), or a dot inside a directory name, means there is no extension, so
        // the whole name becomes the prefix; when there is no separator, lastIndexOf gives -1 and
        // +1 starts at 0.
        if (fileDotPos <= filePath.lastIndexOf(File.separatorChar)) {
          prefix = filePath.substring(filePath.lastIndexOf(File.separatorChar)+1);
          suffix = null;
        } else {
          prefix = filePath.substring(filePath.lastIndexOf(File.separatorChar)+1, fileDotPos);
          suffix = filePath.substring(fileDotPos);
        }
        
        localizedFiles = file.getParentFile().listFiles(filter);
      }

      // listFiles returns null when the directory cannot be read; both that case and no matches
      // are stored as null, so later calls return null at once.
      if (localizedFiles == null || localizedFiles.length==0) {
        localizedFiles = null;
        return null;
      }
      
      localeIDs = new int[localizedFiles.length];
      
      for (int i=0;i < localizedFiles.length;i++) {
        String path = localizedFiles[i].getPath();

        int pathLength = path.length();
        int dotPos = path.lastIndexOf('.');

        if (dotPos <= path.lastIndexOf(File.separatorChar)) {
          if (pathLength>=3 && path.charAt(pathLength-3) == '_') {
            // Packs the two tag characters with the first in the high byte, e.g. "en" gives
            // (101<<8)+110 = 25966, so callers must encode localeID the same way; -1 marks a name
            // without an underscore in that place.
            localeIDs[i] = (path.charAt(pathLength-2) << 8) + path.charAt(pathLength-1);
          } else {
            localeIDs[i] = -1;
          }
        } else {
          // With an extension, the tag sits immediately before the last dot.
          if (dotPos>=3 && path.charAt(dotPos-3) == '_') {
            localeIDs[i] = (path.charAt(dotPos-2) << 8) + path.charAt(dotPos-1);
            
          } else {
            localeIDs[i] = -1;
          }
        }
      }
      
    }
    
    if (localizedFiles == null)
      return null;

    // The first file whose tag equals localeID wins.
    for (int i=0;i < localizedFiles.length;i++)
      if (localeIDs[i] == localeID)
        return localizedFiles[i];
    
    return null;
  }
}
