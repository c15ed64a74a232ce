package oracle.oc4j.admin.management.shared;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import com.dorbevel.server.http.deployment.JspConfigDescriptor;

/**
 * The jsp-config of a web module, as the XML of its deployment descriptor element (empty when the
 * module has none).
 */
public class WebModuleJspConfig implements Serializable {

    private String xml_ = "";

    public WebModuleJspConfig(JspConfigDescriptor jspConfig) {
        if (jspConfig != null) {
            StringWriter buf = new StringWriter();
            PrintWriter out = new PrintWriter(buf);
            try {
                jspConfig.writeXML(out, "");
            } catch (java.io.IOException e) {
                // A StringWriter does not fail.
            }
            out.flush();
            xml_ = buf.toString();
        }
    }

    public String getXML() {
        return xml_;
    }

    public String toString() {
        return xml_;
    }

}
