/*
 * Abstracts file access for the tree; listing may fail with IOException.
 */
package com.dorbevel.gui;

import java.io.File;
import java.io.IOException;

public interface FileService {
    public boolean deleteFile(String file);
    public File[] listFiles(String path) throws IOException;
    public boolean createDir(String dir);
}
