/*
 * Exposes five boolean switches of the EJB compiler as model MBean attributes whose getters and
 * setters read and write static fields of Compilation directly. Because the state lives in those
 * static fields, every instance, including one built from a Locale, sees and changes the same
 * values; the class keeps no state of its own.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import com.dorbevel.server.ejb.compilation.Compilation;

/**
 * Model MBean for the settings of the EJB compiler that generates the IIOP stubs and wrappers. The
 * settings apply to the compilations started after a change. Its object name is
 * <b>:j2eeType=EJBCompiler,name=ejbcompiler,J2EEServer=standalone</b>.
 */
public class EjbCompiler extends J2EEManagedObjectBase
{
  public EjbCompiler()
  {
    super("oc4j");
    setBaseObjectName(":j2eeType=EJBCompiler,name=ejbcompiler,J2EEServer=standalone");
    init();
  }

  public EjbCompiler(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    addAttribute("generateIIOP", "ejbcompiler_generateIIOP");
    addAttribute("iiopDebug", "ejbcompiler_iiopDebug");
    // The attribute keepiiop maps to the static field keepIiop; the attribute name has to match
    // the accessor suffix, not the field name.
    addAttribute("keepiiop", "ejbcompiler_keepiiop");
    addAttribute("iiopverbose", "ejbcompiler_iiopverbose");
    addAttribute("debugiiopwrappercode", "ejbcompiler_debugiiopwrappercode");
  }

  /**
   * Every attribute is boolean, readable and writable, with isIs false, so each is reached through
   * a get-prefixed method named after the attribute, for example getgenerateIIOP.
   */
  private void addAttribute(String name, String key)
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(name, "boolean", getLocalizedMessage(key),
                                                           true, true, false));
  }

  public String getDescription()
  {
    return getLocalizedMessage("ejbcompiler_description");
  }

  public boolean getgenerateIIOP()
  {
    return Compilation.iiopGen;
  }

  public void setgenerateIIOP(boolean value)
  {
    Compilation.iiopGen = value;
  }

  public boolean getiiopDebug()
  {
    return Compilation.iiopDebug;
  }

  public void setiiopDebug(boolean value)
  {
    Compilation.iiopDebug = value;
  }

  public boolean getkeepiiop()
  {
    return Compilation.keepIiop;
  }

  public void setkeepiiop(boolean value)
  {
    Compilation.keepIiop = value;
  }

  public boolean getiiopverbose()
  {
    return Compilation.iiopVerbose;
  }

  public void setiiopverbose(boolean value)
  {
    Compilation.iiopVerbose = value;
  }

  public boolean getdebugiiopwrappercode()
  {
    return Compilation.debugIIOPWrapperCode;
  }

  public void setdebugiiopwrappercode(boolean value)
  {
    Compilation.debugIIOPWrapperCode = value;
  }
}
