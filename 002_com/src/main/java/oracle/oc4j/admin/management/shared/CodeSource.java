package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * One code source (jar file or directory) of a shared library, as reported through JMX. A code
 * source path given by a client may carry the uploaded mark, which says that the file was uploaded
 * to the server rather than named by a path on the server.
 */
public class CodeSource implements Serializable {

    /**
     * Prefix of a code source path that denotes an uploaded file.
     */
    public static final String UPLOADED_MARK = "uploaded:";

    private String path_ = null;

    public CodeSource(String path) {
        path_ = path;
    }

    public String getPath() {
        return path_;
    }

    /**
     * @return whether the path carries the uploaded mark
     */
    public static boolean isUploadedLib(String path) {
        return (path != null) && path.startsWith(UPLOADED_MARK);
    }

    /**
     * @return the path without its uploaded mark; a path without the mark is returned unchanged
     */
    public static String removeUploadedMark(String path) {
        return isUploadedLib(path) ? path.substring(UPLOADED_MARK.length()) : path;
    }

    public String toString() {
        return path_;
    }

}
