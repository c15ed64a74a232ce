/*
 * Contract for resolving a compiled JSP class or its class file for a request and JSP path, and
 * for adding line information to JSP source. The attribute name equals the interface's fully
 * qualified name.
 */
package oracle.jsp.oc4jojsp;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public interface Oc4jOjsp {

  public static final String OC4JOJSP_ATTR_NAME = "oracle.jsp.oc4jojsp.Oc4jOjsp";

  public String insertJspLineInfo(String jspSource);

  public Class getJspClass(HttpServletRequest req, String jspFilePath)
    throws ServletException, ClassNotFoundException, IOException;
    
  public File getJspClassFile(HttpServletRequest req, String jspFilePath)
  throws ServletException, ClassNotFoundException, IOException;
}
