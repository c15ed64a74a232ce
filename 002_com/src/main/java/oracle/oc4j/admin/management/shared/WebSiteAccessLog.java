package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * The access-log setting of a web site: the format of its lines, the path of the log file, how the
 * file is split (hour, day, week, month, or none) and the suffix of split files.
 */
public class WebSiteAccessLog implements Serializable {

    private String format_ = null;
    private String path_ = null;
    private String split_ = null;
    private String suffix_ = null;

    public WebSiteAccessLog(String format, String path, String split, String suffix) {
        format_ = format;
        path_ = path;
        split_ = split;
        suffix_ = suffix;
    }

    public String getFormat() {
        return format_;
    }

    public String getPath() {
        return path_;
    }

    public String getSplit() {
        return split_;
    }

    public String getSuffix() {
        return suffix_;
    }

    /**
     * @throws IllegalArgumentException if the path is empty or the split is unknown
     */
    public void validate() {
        if (path_ == null || path_.trim().length() == 0) {
            throw new IllegalArgumentException("The access log path cannot be empty");
        }
        if (split_ != null && split_.length() > 0
            && !split_.equalsIgnoreCase("none") && !split_.equalsIgnoreCase("hour")
            && !split_.equalsIgnoreCase("day") && !split_.equalsIgnoreCase("week")
            && !split_.equalsIgnoreCase("month")) {
            throw new IllegalArgumentException("Invalid access log split: " + split_
                                               + " (none, hour, day, week or month)");
        }
    }

    public String toString() {
        return path_;
    }

}
