package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * The ODL access-log setting of a web site: the directory of the log files, the largest size of
 * one file and of all files of the directory, in bytes.
 */
public class WebSiteODLAccessLog implements Serializable {

    private String path_ = null;
    private int maxFileSize_ = 0;
    private int maxDirectorySize_ = 0;

    public WebSiteODLAccessLog(String path, int maxFileSize, int maxDirectorySize) {
        path_ = path;
        maxFileSize_ = maxFileSize;
        maxDirectorySize_ = maxDirectorySize;
    }

    public String getPath() {
        return path_;
    }

    public int getMaxFileSize() {
        return maxFileSize_;
    }

    public int getMaxDirectorySize() {
        return maxDirectorySize_;
    }

    /**
     * @throws IllegalArgumentException if the path is empty or a size is not positive
     */
    public void validate() {
        if (path_ == null || path_.trim().length() == 0) {
            throw new IllegalArgumentException("The ODL access log path cannot be empty");
        }
        if (maxFileSize_ <= 0 || maxDirectorySize_ <= 0) {
            throw new IllegalArgumentException("The ODL access log sizes must be positive");
        }
    }

    public String toString() {
        return path_;
    }

}
