package oracle.jsp.oc4jutil;

import com.dorbevel.server.http.DorbevelJSPWriter;

import javax.servlet.jsp.JspWriter;

public class Oc4jUtil {

    /**
     * Calls the implementation-specific setExplicitCharSet() function on the JspWriter instance to explicitly 
     * set the charset to a specific value.
     * @param out the JspWriter instance
     * @param charset the name of the charset handler to use, e.g., "UTF8"
     */
    public static void setWriterEncoding(JspWriter out, String charset) {
        // Only DorbevelJSPWriter accepts an explicit charset. Any other writer gets
        // IllegalArgumentException, and a null writer throws NullPointerException when the message
        // is built.
        if (out instanceof DorbevelJSPWriter) {
            ((DorbevelJSPWriter)out).setExplicitCharSet(charset);
        } else {
            throw new IllegalArgumentException(
                            "JspWriter instance " + out.getClass() +
                            " does not support this function.");
        }
    }
}
