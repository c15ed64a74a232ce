/*
 * Declares getter and setter pairs through which the JSPConfig MBean reads and changes the JSP
 * container's settings, plus a separate persistUpdates. Every member, reads included, declares
 * IOException and InstantiationException, so callers must handle both even when they only query a
 * value.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.io.IOException;

/**
 * Callback of the JSPConfig MBean: the JSP container settings of the server.
 */
public interface JSPConfigCallBackIf
{
  /**
   * Each setter takes the same type its getter returns. The timeout is an int. The cache TLDs,
   * taglib location, tag-reuse default, run mode and extra import list are Strings. The rest are
   * booleans.
   */
  public int getJspTimeout() throws IOException, InstantiationException;

  public void setJspTimeout(int jspTimeout) throws IOException, InstantiationException;

  /**
   * The cache-TLD setting is a String here, not a boolean, so its value passes through unchanged
   * rather than as a flag.
   */
  public String getJspCacheTlds() throws IOException, InstantiationException;

  public void setJspCacheTlds(String tlds) throws IOException, InstantiationException;

  public boolean getJspPrintNull() throws IOException, InstantiationException;

  public void setJspPrintNull(boolean isJspPrintNull) throws IOException, InstantiationException;

  public String getJspTaglibLocation() throws IOException, InstantiationException;

  public void setJspTaglibLocation(String location) throws IOException, InstantiationException;

  /**
   * From here on the names keep a lowercase first letter after get or set, as in getdebug. Under
   * JMX accessor naming this pair forms an attribute called debug, not Debug.
   */
  public boolean getdebug() throws IOException, InstantiationException;

  public void setdebug(boolean isDebug) throws IOException, InstantiationException;

  public boolean getexternalResource() throws IOException, InstantiationException;

  public void setexternalResource(boolean isExternal) throws IOException, InstantiationException;

  public boolean getstaticTextInChars() throws IOException, InstantiationException;

  public void setstaticTextInChars(boolean isTextInChars) throws IOException, InstantiationException;

  public String gettagReuseDefault() throws IOException, InstantiationException;

  public void settagReuseDefault(String def) throws IOException, InstantiationException;

  public boolean getreduceTagCode() throws IOException, InstantiationException;

  public void setreduceTagCode(boolean isTagCode) throws IOException, InstantiationException;

  public boolean getemitDebugInfo() throws IOException, InstantiationException;

  public void setemitDebugInfo(boolean isDebugInfo) throws IOException, InstantiationException;

  /**
   * The run mode is a free String. The interface places no limit on which values a setter accepts.
   */
  public String getrunMode() throws IOException, InstantiationException;

  public void setrunMode(String runMode) throws IOException, InstantiationException;

  public boolean getcheckPrecompile() throws IOException, InstantiationException;

  public void setcheckPrecompile(boolean chkPrecompile) throws IOException, InstantiationException;

  public boolean getxmlValidate() throws IOException, InstantiationException;

  public void setxmlValidate(boolean xmlValidate) throws IOException, InstantiationException;

  public boolean getforgiveDupDirAttr() throws IOException, InstantiationException;

  public void setforgiveDupDirAttr(boolean isForgive) throws IOException, InstantiationException;

  public String getextraImportList() throws IOException, InstantiationException;

  public void setextraImportList(String list) throws IOException, InstantiationException;

  /**
   * This takes no argument and returns nothing, so a failure shows only as one of the two declared
   * exceptions.
   */
  public void persistUpdates() throws IOException, InstantiationException;
}
