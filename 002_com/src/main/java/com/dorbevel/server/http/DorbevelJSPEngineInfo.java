package com.dorbevel.server.http;

import javax.servlet.jsp.JspEngineInfo;

/** Version information about the JSP engine.
 */
public class DorbevelJSPEngineInfo extends JspEngineInfo
{
  /**
   * Both versions are fixed at 1.1.
   */
  public String getImplementationVersion()
  {
    return "1.1";
  }
  
  public String getSpecificationVersion()
  {
    return "1.1";
  }
}
