/*
 * Exposes the global JSP container settings as fifteen model MBean attributes, each readable and
 * writable, forwarding to a JSPConfigCallBackIf. Every setter first hands the value to the
 * callback and then calls persistUpdates, so each single change is written out on its own. The
 * attributes are registered with persistPolicy OnUpdate; the Locale constructor builds the
 * metadata only and leaves the callback null.
 */
package oracle.oc4j.admin.management.mbeans;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.JSPConfigCallBackIf;

/**
 * Model MBean for the global JSP container settings. Each change is stored in the global web
 * application's deployment descriptor at once. Its object name is
 * <b>:j2eeType=JSPConfig,name=JSPConfig,J2EEServer=standalone</b>.
 */
public class JSPConfig extends J2EEManagedObjectBase
{
  /**
   * Target of every accessor; in an instance built from a Locale any accessor throws
   * NullPointerException.
   */
  private JSPConfigCallBackIf callBackIf_ = null;

  public JSPConfig(JSPConfigCallBackIf callBackIf)
  {
    super("oc4j");
    callBackIf_ = callBackIf;
    setBaseObjectName(":j2eeType=JSPConfig,name=JSPConfig,J2EEServer=standalone");
    init();
  }

  /**
   * Metadata only; the getters and setters need an instance built with a callback.
   */
  public JSPConfig(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    // Names must match the accessor suffixes exactly, since each is read through gettimeout-style
    // methods and written through settimeout-style ones.
    addAttribute("timeout", "int", "JSPConfig_timeout");
    // Boolean attributes are registered with isIs false, so printNull is read through
    // getprintNull, not an is-prefixed method.
    addAttribute("printNull", "boolean", "JSPConfig_printNull");
    addAttribute("cacheTld", "java.lang.String", "JSPConfig_cacheTld");
    addAttribute("taglibLocation", "java.lang.String", "JSPConfig_taglibLocation");
    addAttribute("debug", "boolean", "JSPConfig_debug");
    addAttribute("externalResource", "boolean", "JSPConfig_externalResource");
    addAttribute("staticTextInChars", "boolean", "JSPConfig_staticTextInChars");
    addAttribute("tagReuseDefault", "java.lang.String", "JSPConfig_tagReuseDefault");
    addAttribute("reduceTagCode", "boolean", "JSPConfig_reduceTagCode");
    addAttribute("emitDebugInfo", "boolean", "JSPConfig_emitDebugInfo");
    addAttribute("runMode", "java.lang.String", "JSPConfig_runMode");
    addAttribute("checkPrecompile", "boolean", "JSPConfig_checkPrecompile");
    addAttribute("xmlValidate", "boolean", "JSPConfig_xmlValidate");
    addAttribute("forgiveDupDirAttr", "boolean", "JSPConfig_forgiveDupDirAttr");
    addAttribute("extraImportList", "java.lang.String", "JSPConfig_extraImportList");
  }

  private void addAttribute(String name, String type, String key)
  {
    // A new map is built for each attribute, so no descriptor properties are shared between them.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("persistPolicy", "OnUpdate");
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(name, type, getLocalizedMessage(key),
                                                           true, true, false),
                               persistenceDescriptorProperties);
  }

  public String getDescription()
  {
    return getLocalizedMessage("JSPConfig_description");
  }

  /**
   * Declares IOException and InstantiationException like every accessor here; the only calls
   * inside are to the callback, and these exceptions pass on to the MBean caller.
   */
  public int gettimeout() throws IOException, InstantiationException
  {
    // The attribute timeout maps to the callback's getJspTimeout; the first four attributes use
    // Jsp-prefixed callback methods and the rest use methods named after the attribute.
    return callBackIf_.getJspTimeout();
  }

  public void settimeout(int value) throws IOException, InstantiationException
  {
    callBackIf_.setJspTimeout(value);
    // Runs after the callback setter; if it throws, the new value has already been handed to the
    // callback.
    callBackIf_.persistUpdates();
  }

  public boolean getprintNull() throws IOException, InstantiationException
  {
    return callBackIf_.getJspPrintNull();
  }

  public void setprintNull(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setJspPrintNull(value);
    callBackIf_.persistUpdates();
  }

  public String getcacheTld() throws IOException, InstantiationException
  {
    // cacheTld is backed by getJspCacheTlds, with a plural name on the callback side.
    return callBackIf_.getJspCacheTlds();
  }

  public void setcacheTld(String value) throws IOException, InstantiationException
  {
    callBackIf_.setJspCacheTlds(value);
    callBackIf_.persistUpdates();
  }

  public String gettaglibLocation() throws IOException, InstantiationException
  {
    return callBackIf_.getJspTaglibLocation();
  }

  public void settaglibLocation(String value) throws IOException, InstantiationException
  {
    callBackIf_.setJspTaglibLocation(value);
    callBackIf_.persistUpdates();
  }

  public boolean getdebug() throws IOException, InstantiationException
  {
    // From here on each callback method carries the attribute's own lower-case name, getdebug for
    // debug.
    return callBackIf_.getdebug();
  }

  public void setdebug(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setdebug(value);
    callBackIf_.persistUpdates();
  }

  public boolean getexternalResource() throws IOException, InstantiationException
  {
    return callBackIf_.getexternalResource();
  }

  public void setexternalResource(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setexternalResource(value);
    callBackIf_.persistUpdates();
  }

  public boolean getstaticTextInChars() throws IOException, InstantiationException
  {
    return callBackIf_.getstaticTextInChars();
  }

  public void setstaticTextInChars(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setstaticTextInChars(value);
    callBackIf_.persistUpdates();
  }

  public String gettagReuseDefault() throws IOException, InstantiationException
  {
    return callBackIf_.gettagReuseDefault();
  }

  public void settagReuseDefault(String value) throws IOException, InstantiationException
  {
    callBackIf_.settagReuseDefault(value);
    // Changing three attributes in a row causes three persistUpdates calls, one per setter.
    callBackIf_.persistUpdates();
  }

  public boolean getreduceTagCode() throws IOException, InstantiationException
  {
    return callBackIf_.getreduceTagCode();
  }

  public void setreduceTagCode(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setreduceTagCode(value);
    callBackIf_.persistUpdates();
  }

  public boolean getemitDebugInfo() throws IOException, InstantiationException
  {
    return callBackIf_.getemitDebugInfo();
  }

  public void setemitDebugInfo(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setemitDebugInfo(value);
    callBackIf_.persistUpdates();
  }

  public String getrunMode() throws IOException, InstantiationException
  {
    // runMode is carried as a plain string; this class passes any value through to the callback
    // unchecked.
    return callBackIf_.getrunMode();
  }

  public void setrunMode(String value) throws IOException, InstantiationException
  {
    callBackIf_.setrunMode(value);
    callBackIf_.persistUpdates();
  }

  public boolean getcheckPrecompile() throws IOException, InstantiationException
  {
    return callBackIf_.getcheckPrecompile();
  }

  public void setcheckPrecompile(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setcheckPrecompile(value);
    callBackIf_.persistUpdates();
  }

  public boolean getxmlValidate() throws IOException, InstantiationException
  {
    return callBackIf_.getxmlValidate();
  }

  public void setxmlValidate(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setxmlValidate(value);
    callBackIf_.persistUpdates();
  }

  public boolean getforgiveDupDirAttr() throws IOException, InstantiationException
  {
    return callBackIf_.getforgiveDupDirAttr();
  }

  public void setforgiveDupDirAttr(boolean value) throws IOException, InstantiationException
  {
    callBackIf_.setforgiveDupDirAttr(value);
    callBackIf_.persistUpdates();
  }

  public String getextraImportList() throws IOException, InstantiationException
  {
    return callBackIf_.getextraImportList();
  }

  public void setextraImportList(String value) throws IOException, InstantiationException
  {
    callBackIf_.setextraImportList(value);
    // As for every setter, the value is persisted right away; there is no separate call that
    // writes a batch of changes.
    callBackIf_.persistUpdates();
  }
}
