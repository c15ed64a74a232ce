/*
 * Exposes the server compiler's settings as seven model MBean attributes, each getter and setter
 * forwarding to a CompilerCallBackIf. init registers the attribute metadata with localized
 * descriptions; the callback constructor also sets the object name, while the Locale constructor
 * leaves the callback null, so only the metadata is usable there. temporaryDirectory is read-only,
 * and inProcess is reached through an is-getter.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.CompilerCallBackIf;

/**
 * Model MBean for the Java compiler the server compiles generated code with. Its object name is
 * <b>:j2eeType=Compiler,name=<i>compilerName</i>,J2EEServer=standalone</b>.
 */
public class Compiler extends J2EEManagedObjectBase
{
  /**
   * Target of every accessor; null in an instance built from a Locale, so any getter or setter
   * there ends in NullPointerException.
   */
  private CompilerCallBackIf callBackIf_ = null;

  public Compiler(CompilerCallBackIf callBackIf, String name)
  {
    super("oc4j");
    callBackIf_ = callBackIf;
    // The compiler name is passed through ObjectNameUtil.quote before it becomes the value of the
    // name key.
    setBaseObjectName(":j2eeType=Compiler,name=" + ObjectNameUtil.quote(name) + ",J2EEServer=standalone");
    init();
  }

  /**
   * Metadata only; the getters and setters need an instance built with a callback.
   */
  public Compiler(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    // Arguments are name, type, description key, writable and isIs; readable is always true in
    // addAttribute.
    addAttribute("compilerName", "java.lang.String", "compiler_compilerName", true, false);
    addAttribute("compilerDirectory", "java.lang.String", "compiler_compilerDirectory", true, false);
    addAttribute("extensionDirectory", "java.lang.String", "compiler_extensionDirectory", true, false);
    addAttribute("buildCompilerEncoding", "java.lang.String", "compiler_buildCompilerEncoding", true, false);
    // isIs true makes the MBean read inProcess through isinProcess instead of a get-prefixed
    // method.
    addAttribute("inProcess", "boolean", "compiler_inProcess", true, true);
    addAttribute("buildCompilerOptions", "java.lang.String", "compiler_buildCompilerOptions", true, false);
    // Registered as not writable, and the class has no settemporaryDirectory.
    addAttribute("temporaryDirectory", "java.lang.String", "compiler_temporaryDirectory", false, false);
  }

  private void addAttribute(String name, String type, String key, boolean writable, boolean isIs)
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(name, type, getLocalizedMessage(key),
                                                           true, writable, isIs));
  }

  public String getDescription()
  {
    return getLocalizedMessage("compiler_compilerName");
  }

  public String getcompilerName()
  {
    // The attribute named compilerName maps to the callback's getName, not to a getCompilerName.
    return callBackIf_.getName();
  }

  public void setcompilerName(String name)
  {
    callBackIf_.setName(name);
  }

  public String getcompilerDirectory()
  {
    return callBackIf_.getCompilerDirectory();
  }

  public void setcompilerDirectory(String directory)
  {
    callBackIf_.setCompilerDirectory(directory);
  }

  public String getextensionDirectory()
  {
    return callBackIf_.getExtensionDirectory();
  }

  public void setextensionDirectory(String directory)
  {
    callBackIf_.setExtensionDirectory(directory);
  }

  public String getbuildCompilerEncoding()
  {
    return callBackIf_.getBuildCompilerEncoding();
  }

  public void setbuildCompilerEncoding(String encoding)
  {
    callBackIf_.setBuildCompilerEncoding(encoding);
  }

  public boolean isinProcess()
  {
    return callBackIf_.isInProcess();
  }

  public void setinProcess(boolean inProcess)
  {
    callBackIf_.setInProcess(inProcess);
  }

  public String getbuildCompilerOptions()
  {
    return callBackIf_.getBuildCompilerOptions();
  }

  public void setbuildCompilerOptions(String options)
  {
    callBackIf_.setBuildCompilerOptions(options);
  }

  public String gettemporaryDirectory()
  {
    return callBackIf_.getTemporaryDirectory();
  }
}
