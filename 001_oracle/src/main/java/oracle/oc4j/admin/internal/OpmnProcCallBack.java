/*
 * Exposes one process element of an XML DOM tree to a management interface: its attributes,
 * parameters, environment entries, start/stop/restart/ping timeouts and retries, and port
 * children. Every read and edit works directly on the shared procNode_ element through static
 * OpmnXmlHelper calls, so changes are visible at once to anything else holding that tree. Nothing
 * is persisted until store(), which hands the work to the parent component callback.
 * OrderedSubTags fixes the child-element order that helpers use when they insert new children.
 */
package oracle.oc4j.admin.internal;

import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;

import org.w3c.dom.Element;

public class OpmnProcCallBack implements OpmnProcCallBackIf
{
  /**
   * The parent supplies the oracle home, the parent name and persistence; procNode_ is the live
   * element every method reads and mutates.
   */
  OpmnCompCallBack parent_ = null;
  Element procNode_ = null;
  String procType_ = null;


  public OpmnProcCallBack(OpmnCompCallBack parent, Element procNode)
  {
    // The element is kept by reference, not copied, so edits here change the caller's DOM tree.
    parent_ = parent;
    procNode_ = procNode;
  }

  public OpmnCompCallBack getParent()
  { return parent_;
  }
  String getOracleHome()
  { return parent_.getOracleHome();
  }

  public Element getXmlElement()
  { return procNode_;
  }

  public String getType()
  { return "OpmnProc";
  }
  public String getMBeanClassName()
  { return "oracle.oc4j.admin.management.mbeans.OpmnProc";
  }
  /**
   * The process name is its "id" attribute; DOM getAttribute yields an empty string when the
   * attribute is absent.
   */
  public String getname()
  { return procNode_.getAttribute("id");
  }
  public String getParentName()
  { return parent_.getname();
  }

  /**
   * Persistence is delegated upward, so saving a process goes through its component callback.
   */
  public void store() throws ConfigMBeanException
  {
    getParent().store();
  }

  //////////////////////////////////////////////////////////////////////
  // 1. Attributes
  //    id, module-id, status (enabled|disabled), working-dir,
  //    service-failover
  //
  protected static String[] ProcNodeAttrNames = {
    "id", "module-id", "status", "working-dir", "service-failover" };
  /**
   * Parallel to ProcNodeAttrNames by index; only "status" (index 2) carries a list of allowed
   * values, enabled or disabled, while null entries list none.
   */
  protected final static String[][] ProcNodeAttrValues = {
    null, null, new String[] {"enabled", "disabled"}, null, null
    };


  public CompositeData getAttrs()
  {
    return OpmnXmlHelper.getElementAttrs(procNode_);
  }

  public String getAttr(String attrName) throws ConfigMBeanException
  {
    String result = OpmnXmlHelper.getElementAttr(procNode_, attrName, ProcNodeAttrNames);
    // An empty result stands for a missing or empty attribute; "status" then defaults to "enabled"
    // and any other name becomes null, so a node without status reads as enabled.
    if (result.length() == 0)
    {
      if (attrName.equals("status"))
        result = "enabled";
      else
        result = null;
    }
    return result;
  }
  public void setAttr(String attrName, String attrValue) throws ConfigMBeanException
  {
    // The id is the process name, so it is read-only; the error message argument is built as
    // type:name, e.g. "OpmnProc:myproc".
    if ("id".equals(attrName))
      throw ConfigMBeanExceptionHelper.getException(62, new StringBuffer().append(getType()).append(":").append(getname()).toString(), JMXStateFactory.getJMXState().getLocale());

    OpmnXmlHelper.setElementAttr(procNode_, attrName, attrValue, ProcNodeAttrNames, ProcNodeAttrValues);
  }

  public void removeAttr(String attrName) throws ConfigMBeanException
  {
    // Both id and module-id are required identifiers and may not be removed; status, working-dir
    // and service-failover can be.
    if ("id".equals(attrName) || "module-id".equals(attrName))
      throw ConfigMBeanExceptionHelper.getException(16, attrName, JMXStateFactory.getJMXState().getLocale());
    OpmnXmlHelper.removeElementAttr(procNode_, attrName, ProcNodeAttrNames);
  }

  public boolean isEnabled()
  {
    // Starts as true, so an attribute lookup that throws still reports the process as enabled,
    // matching getAttr's default for a missing status.
    boolean result = true;
    try
    {
      result = "enabled".equalsIgnoreCase(getAttr("status"));
    }
    catch (ConfigMBeanException e)
    { }
    return result;
  }
  public void setEnabled(boolean enable) throws ConfigMBeanException
  {
    try
    {
      // Goes through setAttr, so the value is checked against the enabled/disabled list in
      // ProcNodeAttrValues.
      setAttr("status", enable ? "enabled" : "disabled");
    }
    catch (ConfigMBeanException e)
    { }
  }

  ////////////////////////////////////////////////////////////////
  // order of the child elements of a process node
  //
  static String[] OrderedSubTags = {
        "environment", "module-data", "dependencies",
        "event-scripts", "rmd-definitions", "start", "stop",
        "restart", "ping", "port", "process-set"};

  public CompositeData getParameters()
  {
    return OpmnXmlHelper.getParameters(procNode_, "OpmnProc");
  }
  public String getParameter(String category, String paramName) throws ConfigMBeanException
  {
    return OpmnXmlHelper.getParameter(procNode_, category, paramName, null, (String[][])null, "OpmnProc");
  }

  public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException
  {
    // OrderedSubTags lets the helper place any newly created child element in its required
    // position among the process node's children.
    OpmnXmlHelper.setParameter(procNode_, category, paramName, paramValue, null, (String[][])null, "OpmnComp", OrderedSubTags);
  }

  public void removeParameter(String category, String paramName) throws ConfigMBeanException
  {
    OpmnXmlHelper.removeParameter(procNode_, category, paramName, null, (String[][])null, "OpmnComp");
  }

  //////////////////////////////////////////////////////////////
  // 3. environments
  //

  public CompositeData[] getEnvironments()
  {
    return OpmnXmlHelper.getEnvironments(procNode_);
  }
  public CompositeData getEnvironment(String envName) throws ConfigMBeanException
  {
    return OpmnXmlHelper.getEnvironment(procNode_, envName);
  }

  public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException
  {
    // The append and conversion flags are passed through unchanged; OrderedSubTags keeps a new
    // environment element ahead of the later sections.
    OpmnXmlHelper.addEnvironemnt(procNode_, envName, envValues, append, conversion, OrderedSubTags);
  }

  public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException
  {
    OpmnXmlHelper.appendEnvironement(procNode_, envName, envValue, append, conversion, OrderedSubTags);
  }

  public void removeEnvironment(String envName) throws ConfigMBeanException
  {
    OpmnXmlHelper.removeEnvironment(procNode_, envName);
  }


  ////////////////////////////////////////////////////////////////
  // 2. Commands
  ////////////////////////////////////////////////////////////////
  public int getStartTimeout()
  {
    // The last argument is the fallback when the start element or attribute is missing; the
    // defaults are start 60, stop 30, restart 90, ping timeout 20, ping interval 20 and every
    // retry count 0.
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "start", "timeout", 60);
  }
  public void setStartTimeout(int timeout) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "start", "timeout", timeout, 0, OrderedSubTags);
  }
  public int getStartRetry()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "start", "retry", 0);
  }
  public void setStartRetry(int retry) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "start", "retry", retry, 0, OrderedSubTags);
  }

  public int getStopTimeout()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "stop", "timeout", 30);
  }
  public void setStopTimeout(int timeout) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "stop", "timeout", timeout, 0, OrderedSubTags);
  }

  public int getRestartTimeout()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "restart", "timeout", 90);
  }
  public void setRestartTimeout(int timeout) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "restart", "timeout", timeout, 0, OrderedSubTags);
  }
  public int getRestartRetry()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "restart", "retry", 0);
  }
  public void setRestartRetry(int retry) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "restart", "retry", retry, 0, OrderedSubTags);
  }

  public int getPingTimeout()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "ping", "timeout", 20);
  }
  public void setPingTimeout(int timeout) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "ping", "timeout", timeout, 0, OrderedSubTags);
  }

  public int getPingRetry()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "ping", "retry", 0);
  }
  public void setPingRetry(int retry) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "ping", "retry", retry, 0, OrderedSubTags);
  }
  public int getPingInterval()
  {
    return OpmnXmlHelper.getTimeoutRetry(procNode_, "ping", "interval", 20);
  }
  public void setPingInterval(int interval) throws ConfigMBeanException
  {
    OpmnXmlHelper.setTimeoutRetry(procNode_, "ping", "interval", interval, 0, OrderedSubTags);
  }
////////////////////////////////////////////////////////////////
// 6. Ports
//
  public CompositeData getPorts()
  {
    return OpmnXmlHelper.getPortInfos(procNode_);
  }
  /**
   * Port data returned to callers leaves out the id attribute, because the caller already supplied
   * it as the lookup key.
   */
  static String[] portSkipAttrs = {"id"};

  public CompositeData getPort(String portId) throws ConfigMBeanException
  {
    OpmnXmlHelper.validateIndentifier(portId);
    // Only the first port child whose id matches is used; with no match the method returns null
    // rather than throwing.
    Element[] elems = OpmnXmlHelper.getChildElements(procNode_, "port", "id", portId);
    if (elems.length == 0)
    { return null;
    }
    return OpmnXmlHelper.getElementAttrs(elems[0], portSkipAttrs);
  }

  public void setPort(String portId, String range, String protocol) throws ConfigMBeanException
  {
    OpmnXmlHelper.validateIndentifier(portId);
    // Finds where "port" sits in OrderedSubTags (index 9) and collects the tags after it (here
    // process-set), so a newly created port element goes before those siblings.
    int idx = OpmnXmlHelper.searchStringArray("port", OrderedSubTags);
    String[] nodesAfter =  OpmnXmlHelper.getNodesAfter(OrderedSubTags, idx, null);
    // The true flag asks for the matching port child to be created when none exists, so setPort
    // both adds and updates ports.
    Element elem = OpmnXmlHelper.getChildElement(procNode_, "port", "id", portId, true, nodesAfter);
    // The range is always written as given; a null or blank protocol removes the attribute,
    // otherwise the trimmed value is stored, e.g. " tcp " becomes "tcp".
    elem.setAttribute("range", range);
    if (protocol == null || protocol.trim().length() == 0)
    { elem.removeAttribute("protocol");
    }
    else
    elem.setAttribute("protocol", protocol.trim());
  }

  public CompositeData removePort(String portId) throws ConfigMBeanException
  {
    OpmnXmlHelper.validateIndentifier(portId);
    Element[] elems = OpmnXmlHelper.getChildElements(procNode_, "port", "id", portId);
    if (elems.length == 0)
    { return null;
    }
    // The attributes are read before the element is detached, so the caller gets back the removed
    // port's range and protocol; only the first matching port is removed.
    CompositeData data = OpmnXmlHelper.getElementAttrs(elems[0], portSkipAttrs);
    procNode_.removeChild(elems[0]);
    return data;
  }
}
