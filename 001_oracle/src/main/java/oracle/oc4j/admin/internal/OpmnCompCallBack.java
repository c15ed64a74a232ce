/*
 * Wraps one component element of an OPMN configuration so it can be read and edited through
 * OpmnCompCallBackIf. Attribute, parameter and environment work is delegated to OpmnXmlHelper,
 * which acts directly on the held DOM element. Oracle home, config home, the parent name and
 * saving all come from the parent OpmnConfigCallBack. Edits only change the in-memory element
 * until store() is called, which passes the save to the parent. Each process-type child element is
 * wrapped on demand as an OpmnProcCallBack whose parent is this object.
 */
package oracle.oc4j.admin.internal;

import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;

import org.w3c.dom.Element;

public class OpmnCompCallBack
  implements OpmnCompCallBackIf
{
  public static final String OpmnComp = "OpmnComp";
  public static final String OpmnCompOc4jGroup = "OpmnCompOc4jGroup";
  public static final String OpmnCompOhs = "OpmnCompOhs";
  /**
   * Set once by the constructor. getOracleHome, getConfigHome, getParentName and store all
   * dereference it, so a null parent fails on first use.
   */
  OpmnConfigCallBack parent_ = null;
  Element compNode_ = null;
  /**
   * Lazily filled by getCompType and then reused, so later edits to the element's children do not
   * change the cached value.
   */
  String compType_ = null;

  public OpmnCompCallBack(OpmnConfigCallBack parent, Element compNode)
  {
    this.parent_ = parent;
    this.compNode_ = compNode;
  }

  public OpmnConfigCallBack getParent() {
    return this.parent_;
  }

  String getOracleHome() {
    return this.parent_.getOracleHome();
  }
  String getConfigHome() {
    return this.parent_.getConfigHome();
  }
  public Element getXmlElement() {
    return this.compNode_;
  }
  /**
   * Always the fixed tag "OpmnComp", whatever the element holds. getCompType is the call that
   * looks at the element's content.
   */
  public String getType() {
    return "OpmnComp";
  }

  public String getMBeanClassName()
  {
    return "oracle.oc4j.admin.management.mbeans.OpmnComp";
  }

  public String getCompType()
  {
    if (this.compType_ == null) {
      this.compType_ = parseComponentType(this.compNode_);
    }
    return this.compType_;
  }
  public String getname() {
    return this.compNode_.getAttribute("id");
  }

  public String getParentName() {
    return this.parent_.getname();
  }

  /**
   * Builds new wrappers on every call, in document order. A component with no process-type
   * children gets an empty array, not null.
   */
  public OpmnProcCallBackIf[] getProcs()
  {
    Element[] nodes = OpmnXmlHelper.getChildElements(this.compNode_, "process-type");
    OpmnProcCallBackIf[] procs = new OpmnProcCallBack[nodes.length];
    for (int i = 0; i < nodes.length; ++i) {
      procs[i] = new OpmnProcCallBack(this, nodes[i]);
    }
    return procs;
  }

  public void store() throws ConfigMBeanException {
    getParent().store();
  }

  /**
   * If any process-type child has module-id "OC4J", or there are no process-type children, the
   * result is "OpmnCompOc4jGroup". Otherwise the result is the element's id, with "HTTP_Server"
   * mapped to "OpmnCompOhs". For example, id "HTTP_Server" with one child of module-id "OHS" gives
   * "OpmnCompOhs", while id "custom" with the same child gives "custom".
   */
  static String parseComponentType(Element element) {
    boolean isOc4j = false;
    Element[] nodes = OpmnXmlHelper.getChildElements(element, "process-type");
    for (int i = 0; i < nodes.length; ++i) {
      String typeStr = nodes[i].getAttribute("module-id");
      if ("OC4J".equals(typeStr)) {
        isOc4j = true;
        break;
      }
    }

    if ((!isOc4j) && (nodes.length != 0)) {
      String type = element.getAttribute("id");
      if ("HTTP_Server".equals(type))
        type = "OpmnCompOhs";
      return type;
    }
    return "OpmnCompOc4jGroup";
  }

  protected static String[] CompNodeAttrNames = { "id", "id-matching", "status" };
  /**
   * Rows line up by index with CompNodeAttrNames. id has no value list (null), id-matching takes
   * true or false, and status takes enabled or disabled.
   */
  protected static final String[][] CompNodeAttrValues = { (String[])null, { "true", "false" }, { "enabled", "disabled" } };

  public CompositeData getAttrs()
  {
    return OpmnXmlHelper.getElementAttrs(this.compNode_);
  }

  public String getAttr(String attrName) throws ConfigMBeanException {
    String result = OpmnXmlHelper.getElementAttr(this.compNode_, attrName, CompNodeAttrNames);
    // An unset attribute comes back empty, so the defaults are filled in here: status reads
    // "enabled" and id-matching reads "false". Other names stay empty.
    if (result.length() == 0) {
      if (attrName.equals("status"))
        result = "enabled";
      else if (attrName.equals("id-matching"))
        result = "false";
    }
    return result;
  }

  public void setAttr(String attrName, String attrValue) throws ConfigMBeanException {
    if ("id".equals(attrName)) {
      // The id names this component, so it cannot be changed. The error text carries type and
      // name, such as "OpmnComp:home".
      throw ConfigMBeanExceptionHelper.getException(62, new StringBuffer().append(getType()).append(":").append(getname()).toString(), JMXStateFactory.getJMXState().getLocale());
    }
    OpmnXmlHelper.setElementAttr(this.compNode_, attrName, attrValue, CompNodeAttrNames, CompNodeAttrValues);
  }

  public void removeAttr(String attrName) throws ConfigMBeanException
  {
    if ("id".equals(attrName)) {
      throw ConfigMBeanExceptionHelper.getException(16, attrName, JMXStateFactory.getJMXState().getLocale());
    }
    OpmnXmlHelper.removeElementAttr(this.compNode_, attrName, CompNodeAttrNames);
  }

  public boolean isEnabled() {
    // Starts true so that a failed lookup still counts as enabled. A missing status attribute also
    // counts as enabled through getAttr's default.
    boolean result = true;
    try {
      result = "enabled".equalsIgnoreCase(getAttr("status"));
    }
    catch (ConfigMBeanException e)
    {
    }
    return result;
  }
  public void setEnabled(boolean enable) throws ConfigMBeanException {
    try {
      setAttr("status", enable ? "enabled" : "disabled");
    }
    catch (ConfigMBeanException e)
    {
    }
  }

  /**
   * Passed to every helper call here that adds content below the component element (setParameter,
   * addEnvironment, appendEnvironment). The read and remove calls do not take it.
   */
  static String[] OrderedSubTags = { "environment", "module-data", "dependencies", "rmd-definitions", "process-type" };

  public CompositeData getParameters()
  {
    return OpmnXmlHelper.getParameters(this.compNode_, "OpmnComp");
  }

  public String getParameter(String category, String paramName)
    throws ConfigMBeanException
  {
    return OpmnXmlHelper.getParameter(this.compNode_, category, paramName, null, (String[][])null, "OpmnComp");
  }

  public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException
  {
    OpmnXmlHelper.setParameter(this.compNode_, category, paramName, paramValue, null, (String[][])null, "OpmnComp", OrderedSubTags);
  }

  public void removeParameter(String category, String paramName) throws ConfigMBeanException
  {
    OpmnXmlHelper.removeParameter(this.compNode_, category, paramName, null, (String[][])null, "OpmnComp");
  }

  public CompositeData[] getEnvironments()
  {
    return OpmnXmlHelper.getEnvironments(this.compNode_);
  }

  public CompositeData getEnvironment(String envName) throws ConfigMBeanException {
    return OpmnXmlHelper.getEnvironment(this.compNode_, envName);
  }

  public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException
  {
    OpmnXmlHelper.addEnvironemnt(this.compNode_, envName, envValues, append, conversion, OrderedSubTags);
  }

  public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException
  {
    OpmnXmlHelper.appendEnvironement(this.compNode_, envName, envValue, append, conversion, OrderedSubTags);
  }

  public void removeEnvironment(String envName) throws ConfigMBeanException {
    OpmnXmlHelper.removeEnvironment(this.compNode_, envName);
  }
}
