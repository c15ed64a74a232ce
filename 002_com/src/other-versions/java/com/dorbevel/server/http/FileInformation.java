/*
 * Caches what is served for one file (its body bytes, prebuilt header byte arrays, modification
 * date and expiry) and finds localized sibling variants of that file. The first call to
 * getLocalizedVersion lists the parent directory through one shared filter instance, whose static
 * prefix and suffix are set while holding that filter's lock. It then derives a locale id for each
 * match and keeps both arrays for later lookups. The flags bits record that per-instance state.
 */
package com.dorbevel.server.http;

import java.io.File;
import java.io.FilenameFilter;

public class FileInformation
    implements FilenameFilter
{
    public static final int FILEINFORMATION_FLAG_USED = 0x01;
    public static final int FILEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED = (0x01 << 1);

    public long modifiedDate;
    public long lastModifiedCheckExpires;
    public byte[] data;
    public byte[] eTag;
    public byte[] lastModifiedHeader;
    public byte[] contentLengthHeader;
    public int expires;
    public byte[] eTagHeader;
    public byte flags;
    public File[] localizedFiles;
    public int[] localeIDs;
    public File file;
    private static String prefix;
    private static String suffix;

    public String toString() {
        return file.toString();
    }

    /**
     * This single instance serves as the FilenameFilter, so the static prefix and suffix it reads
     * may only be set and used while its lock is held.
     */
    private static FileInformation filter = new FileInformation();

    private FileInformation() {
    }

    /**
     * Accepts prefix + '_' + two chars + suffix. Example: for "index.html" (prefix "index", suffix
     * ".html"), "index_de.html" has length 5+3+5 = 13, and pos = 13-3-5 = 5 holds the '_'.
     */
    public boolean accept(File dir, String name) {
        if (name.length() != prefix.length() + 3 + (suffix == null ? 0 : suffix.length()))
            return false;
        if (! name.startsWith(prefix))
            return false;
        if ((suffix != null) && (! name.endsWith(suffix)))
            return false;

        int pos = name.length() - 3 - (suffix == null ? 0 : suffix.length());
        if (name.charAt(pos) != '_')
            return false;
        return true;
    }

    public FileInformation(long modifiedDate, byte[] data,
                           byte[] lastModifiedHeader, byte[] contentLengthHeader,
                           byte[] eTagHeader, byte[] eTag,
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
        // The flag is set before scanning, so the directory is listed once per instance; later
        // calls reuse the cached arrays even if the scan found nothing.
        if ((flags & FILEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED) == 0) {
            flags |= FILEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED;
            final String filePath = file.getPath();
            synchronized (filter) {
                int fileDotPos = filePath.lastIndexOf('.');
                // No dot after the last separator means there is no extension, so the whole name
                // becomes the prefix.
                if (fileDotPos <= filePath.lastIndexOf(File.separatorChar)) {
                    prefix = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
                    suffix = null;
                } else {
                    prefix = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1, fileDotPos);
                    suffix = filePath.substring(fileDotPos);
                }
                localizedFiles = file.getParentFile().listFiles(filter);
            }
            if ((localizedFiles == null)
                || (localizedFiles.length == 0)) {
                localizedFiles = null;
                return null;
            }
            localeIDs = new int[localizedFiles.length];
            for (int i = 0; i < localizedFiles.length; i++) {
                // locale id is built from the two characters after the '_'
                String path = localizedFiles[i].getPath();
                int pathLength = path.length();
                // The id is the first of the two characters shifted left 8 plus the second: "de"
                // gives 100*256 + 101 = 25701; paths without that '_' pattern get -1.
                final int dotPos = path.lastIndexOf('.');
                if (dotPos <= path.lastIndexOf(File.separatorChar)) {
                    if ((pathLength >= 3) && (path.charAt(pathLength - 3) == '_'))
                        localeIDs[i] = ((path.charAt(pathLength - 2)<<8)
                                        + path.charAt(pathLength - 1));
                    else
                        localeIDs[i] = -1;

                } else if ((dotPos >= 3) && (path.charAt(dotPos - 3) == '_'))
                    localeIDs[i] = ((path.charAt(dotPos - 2)<<8) +
                                    path.charAt(dotPos - 1));
                else
                    localeIDs[i] = -1;
            }
        }

        if (localizedFiles == null)
            return null;

        // The first file whose id equals the requested one wins; null is returned if none matches.
        for (int i = 0; i < localizedFiles.length; i++) {
            if (localeIDs[i] == localeID)
                return localizedFiles[i];
        }

        return null;
    }
}
