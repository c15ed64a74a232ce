package oracle.oc4j.admin.management.callbackinterfaces;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;

import java.io.IOException;

/**
**Class Name: JSPConfigCallBack
**Description: Call back class used to access the JSP configuration
**of the default web application
 */
public class JSPConfigCallBack implements JSPConfigCallBackIf
{
  /**
   * Filled lazily by init on first use; every public method checks this field before touching
   * either descriptor.
   */
  private HttpApplicationDescriptor httpApplicationDescriptor = null;
  /**
   * Set in init together with httpApplicationDescriptor; the flag and string properties below live
   * on this servlet descriptor rather than on the application descriptor.
   */
  private ServletDescriptor servlet = null;

  /**
   * Fetches the default web application's descriptor from the running ApplicationServer's config,
   * then its "jsp" servlet descriptor. The casts assume those concrete types; any other type
   * raises ClassCastException.
   */
  private void init()
    throws IOException, InstantiationException
  {
    XMLApplicationServerConfig physicalConfig =
      (XMLApplicationServerConfig)(ApplicationServer.getInstance())
                                   .getConfig();
    httpApplicationDescriptor =
      (HttpApplicationDescriptor) physicalConfig.getDefaultHttpApplicationConfig()
                               .getConfiguration();
    servlet =
      httpApplicationDescriptor.getServletDescriptor("jsp", false);
  }

  /**
   get the jsp timeout
   @return int
   */

  public int getJspTimeout()
    throws IOException, InstantiationException
  {
    // Only the first call runs init; later calls reuse the cached descriptors and never look them
    // up again.
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    return httpApplicationDescriptor.getJSPTimeout();
  }

  /**
   set the jsp timeout
   */
  public void setJspTimeout(int jspTimeout)
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    httpApplicationDescriptor.setJSPTimeout(jspTimeout);
  }

  /**
   Get the jspCacheTLDs
   @return String
   */
  public String getJspCacheTlds()
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    return httpApplicationDescriptor.getJspCacheTlds();
  }

  /**
   Set the jspCacheTLDs
   */
  public void setJspCacheTlds(String tlds)
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    httpApplicationDescriptor.setJspCacheTlds(tlds);
  }

  /**
   Get the jspPrintNull
   @return boolean
   */
  public boolean getJspPrintNull()
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    return httpApplicationDescriptor.getJspPrintNull();
  }

  /**
   Set the jspPrintNull
   */
  public void setJspPrintNull(boolean isJspPrintNull)
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    httpApplicationDescriptor.setJspPrintNull(isJspPrintNull);
  }

  /**
   Get the jspTaglibLocation
   @return String
   */
  public String getJspTaglibLocation()
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    return httpApplicationDescriptor.getTaglibLocations();
  }

  /**
   Set the jspTaglibLocation
   */
  public void setJspTaglibLocation(String location)
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    httpApplicationDescriptor.setTaglibLocations(location);
  }

  /**
   Get the debug flag
   @return boolean
   */
    public boolean getdebug()
    throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      // Only the exact string "true" counts; a missing property, "TRUE" or any other value reads
      // as false.
      return "true".equals(servlet.getProperty("debug_mode"));
    }

  /**
   Set the debug flag
   */
  public void setdebug(boolean isDebug)
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
      // Booleans are stored as the strings "true" or "false", the form the getters test for.
      servlet.setProperty("debug_mode",isDebug?"true":"false");
  }
  /**
   Get the external resource flag
   @return boolean
   */
  public boolean getexternalResource()
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    return "true".equals(servlet.getProperty("external_resource"));
    }

    /**
     set the external resource flag
     */
    public void setexternalResource(boolean isExternal)
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      servlet.setProperty("external_resource",isExternal?"true":"false");
    }
    /**
     Get the static text in chars flag
     @return boolean
     */
    public boolean getstaticTextInChars()
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      return "true".equals(servlet.getProperty("static_text_in_chars"));
    }
    /**
     Set the static text in chars  flag
     */
    public void setstaticTextInChars(boolean isTextInChars)
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      servlet.setProperty("static_text_in_chars",isTextInChars?"true":"false");
    }
    /**
     get the tag reuse default prop
     @return String
     */
    public String gettagReuseDefault()
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      // Returned as stored, unlike the boolean flags, which are reduced to true or false.
      return servlet.getProperty("tags_reuse_default");
    }
    /**
     Set the tag reuse default prop
     */
    public void settagReuseDefault(String def)
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }

      servlet.setProperty("tags_reuse_default",def);
    }
    /**
     Get the reduce tag code flag
     @return boolean
     */
    public boolean getreduceTagCode()
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      return "true".equals(servlet.getProperty("reduce_tag_code"));
    }
    /**
     Set the reduce tag code flag
     */
    public void setreduceTagCode(boolean isTagCode)
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      servlet.setProperty("reduce_tag_code",isTagCode?"true":"false");
    }
    /**
     Get the emit debug info flag
     @return boolean
     */
    public boolean getemitDebugInfo()
    throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      return  "true".equals(servlet.getProperty("emit_debuginfo"));
    }
    /**
     Set the emit debug info flag
     */
    public void setemitDebugInfo(boolean isDebugInfo)
    throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
       servlet.setProperty("emit_debuginfo",isDebugInfo?"true":"false");
    }
    /**
     Get the mode
     @return String
     */
    public String getrunMode()
    throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      return servlet.getProperty("main_mode");
    }
    /**
     Set the mode
     */
    public void setrunMode(String runMode)
    throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      // Stored as given; the value is not checked here.
      servlet.setProperty("main_mode",runMode);
    }

    /**
     Get the check precompile flag
     @return boolean
     */
    public boolean getcheckPrecompile()
    throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      return "true".equals(servlet.getProperty("precompile_check"));
      }

      /**
       Set the check precompile flag
       */
    public void setcheckPrecompile(boolean chkPrecompile)
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      servlet.setProperty("precompile_check",chkPrecompile?"true":"false");
    }

    /**
     Get the xml validate flag
     @return boolean
     */
  public boolean getxmlValidate()
    throws IOException, InstantiationException
  {
    if (httpApplicationDescriptor == null)
    {
      init();
    }
    return "true".equals(servlet.getProperty("xml_validate"));
  }

   /**
    Set the xml validate flag
    */
public void setxmlValidate(boolean xmlValidate)
  throws IOException, InstantiationException
{
  if (httpApplicationDescriptor == null)
  {
    init();
  }
  servlet.setProperty("xml_validate",xmlValidate?"true":"false");
}

  /**
   Get the forgive dup dir flag
   @return boolean
   */
public boolean getforgiveDupDirAttr()
  throws IOException, InstantiationException
{
  if (httpApplicationDescriptor == null)
  {
    init();
  }
  return "true".equals(servlet.getProperty("forgive_dup_dir_attr"));
}
  /**
   Set the forgive dup dir flag
   */
public void setforgiveDupDirAttr(boolean isForgive)
  throws IOException, InstantiationException
{
  if (httpApplicationDescriptor == null)
  {
    init();
  }
  servlet.setProperty("forgive_dup_dir_attr",isForgive?"true":"false");
}


      /**
        Get the extra import list
         @return String
       */
public String getextraImportList()
  throws IOException, InstantiationException
{
  if (httpApplicationDescriptor == null)
  {
    init();
  }
  return servlet.getProperty("extra_imports");
}

  /**
   Set the extra import list
   */
public void setextraImportList(String list)
  throws IOException, InstantiationException
{
  if (httpApplicationDescriptor == null)
  {
    init();
  }
  servlet.setProperty("extra_imports",list);
}

    /**
     persist the updates
     */
    public void persistUpdates()
      throws IOException, InstantiationException
    {
      if (httpApplicationDescriptor == null)
      {
        init();
      }
      // The setters above only call descriptor setters; this is the only method here that calls
      // storeDeployment, so call it once after a batch of sets.
      httpApplicationDescriptor.storeDeployment();
    }

}
