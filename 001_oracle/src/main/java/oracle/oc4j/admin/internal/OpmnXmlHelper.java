package oracle.oc4j.admin.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the OPMN callbacks, which edit opmn.xml in place. Elements are matched by local
 * name, and new elements are created in the namespace of the loaded document (setXmlns).
 * Values are read back as open data: attributes as one CompositeData per element, module
 * parameters (module-data/category/data) as a CompositeData of categories, environment
 * variables (environment/variable) as one CompositeData each, ports by id. Names and values
 * that do not fit are rejected with a ConfigMBeanException in the locale of the JMX call.
 */
public class OpmnXmlHelper
{
  /** Namespace of the opmn.xml being edited, null when it has none. */
  private static String xmlns_ = null;

  public static void setXmlns(String xmlns)
  {
    xmlns_ = xmlns;
  }

  private static Locale getLocale()
  {
    return JMXStateFactory.getJMXState().getLocale();
  }

  //////////////////////////////////////////////////////////////////////
  // Names and values
  //

  /**
   * A name of a group, instance or routing id: letters, digits, '_', '-' and '.', not empty.
   */
  public static boolean validateName(String name)
  {
    if (name == null || name.length() == 0)
      return false;
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'))
        return false;
    }
    return true;
  }

  public static void validateIndentifier(String id) throws ConfigMBeanException
  {
    if (!validateName(id))
      throw ConfigMBeanExceptionHelper.getException(12, id, getLocale());
  }

  /**
   * False for null and for values holding markup characters (&lt; &gt; &amp; ") or characters
   * that XML does not allow.
   */
  public static boolean validateXMLValue(String value)
  {
    if (value == null)
      return false;
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '<' || c == '>' || c == '&' || c == '"')
        return false;
      if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
        return false;
      if (c == 0xFFFE || c == 0xFFFF)
        return false;
    }
    return true;
  }

  /**
   * @return the index of name in array, or -1
   */
  public static int searchStringArray(String name, String[] array)
  {
    if (array == null || name == null)
      return -1;
    for (int i = 0; i < array.length; i++)
      if (name.equals(array[i]))
        return i;
    return -1;
  }

  /**
   * @return the index of name among the allowed names
   */
  public static int validateNodeName(String name, String[] names) throws ConfigMBeanException
  {
    int idx = searchStringArray(name, names);
    if (idx < 0)
      throw ConfigMBeanExceptionHelper.getException(13, name, join(names, ", "), getLocale());
    return idx;
  }

  /**
   * The names following position idx of the ordered names, and extra at the end when not null:
   * the siblings a new element at idx must precede.
   */
  public static String[] getNodesAfter(String[] orderedNames, int idx, String extra)
  {
    List result = new ArrayList();
    if (orderedNames != null)
      for (int i = idx + 1; i < orderedNames.length; i++)
        result.add(orderedNames[i]);
    if (extra != null)
      result.add(extra);
    return (String[]) result.toArray(new String[result.size()]);
  }

  private static String join(String[] values, String separator)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; values != null && i < values.length; i++)
    {
      if (i > 0)
        buffer.append(separator);
      buffer.append(values[i]);
    }
    return buffer.toString();
  }

  //////////////////////////////////////////////////////////////////////
  // Elements
  //

  private static String getName(Node node)
  {
    String name = node.getLocalName();
    if (name == null)
    {
      name = node.getNodeName();
      int colon = name.indexOf(':');
      if (colon >= 0)
        name = name.substring(colon + 1);
    }
    return name;
  }

  public static Element[] getChildElements(Element parent, String name)
  {
    return getChildElements(parent, name, null, null);
  }

  /**
   * The child elements of the given name, restricted to those whose attribute attrName equals
   * attrValue when attrName is not null.
   */
  public static Element[] getChildElements(Element parent, String name, String attrName, String attrValue)
  {
    List result = new ArrayList();
    if (parent != null)
    {
      for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
      {
        if (node.getNodeType() != Node.ELEMENT_NODE || !name.equals(getName(node)))
          continue;
        if (attrName != null && !((Element) node).getAttribute(attrName).equals(attrValue))
          continue;
        result.add(node);
      }
    }
    return (Element[]) result.toArray(new Element[result.size()]);
  }

  public static Element getChildElement(Element parent, String name, String attrName, String attrValue)
  {
    Element[] elements = getChildElements(parent, name, attrName, attrValue);
    return elements.length == 0 ? null : elements[0];
  }

  /**
   * Like getChildElement; with create, a missing element is inserted ahead of the siblings named
   * in nodesAfter, carrying the attribute when attrName is not null.
   */
  public static Element getChildElement(Element parent, String name, String attrName, String attrValue,
                                        boolean create, String[] nodesAfter)
  {
    Element element = getChildElement(parent, name, attrName, attrValue);
    if (element == null && create)
      element = insertChildElement(parent, name, attrName, attrValue, nodesAfter);
    return element;
  }

  /**
   * @param allowMissing false to fail when the parent has no such child
   * @param fileName the file of the document, for the message
   * @return the first child element of that name, null when missing and allowed to be
   */
  public static Element getFirstChildElement(Element parent, String name, boolean allowMissing, String fileName)
    throws ConfigMBeanException
  {
    Element element = getChildElement(parent, name, null, null);
    if (element == null && !allowMissing)
      throw ConfigMBeanExceptionHelper.getException(22, name, fileName, getLocale());
    return element;
  }

  private static Element createElement(Document document, String name)
  {
    if (xmlns_ != null)
      return document.createElementNS(xmlns_, name);
    return document.createElement(name);
  }

  /**
   * Creates an element, with the attribute attrName when not null, and inserts it ahead of the
   * first child named in nodesAfter, or at the end.
   */
  public static Element insertChildElement(Element parent, String name, String attrName, String attrValue,
                                           String[] nodesAfter)
  {
    Element element = createElement(parent.getOwnerDocument(), name);
    if (attrName != null)
      element.setAttribute(attrName, attrValue);
    insertChild(parent, element, nodesAfter);
    return element;
  }

  private static void insertChild(Element parent, Element child, String[] nodesAfter)
  {
    Node before = null;
    if (nodesAfter != null)
    {
      for (Node node = parent.getFirstChild(); node != null && before == null; node = node.getNextSibling())
        if (node.getNodeType() == Node.ELEMENT_NODE && searchStringArray(getName(node), nodesAfter) >= 0)
          before = node;
    }
    parent.insertBefore(child, before);
  }

  /**
   * Removes every child of the given name, which must be one of the allowed names.
   */
  public static void removeSubElement(Element parent, String name, String[] names) throws ConfigMBeanException
  {
    validateNodeName(name, names);
    Element[] elements = getChildElements(parent, name);
    for (int i = 0; i < elements.length; i++)
      parent.removeChild(elements[i]);
  }

  //////////////////////////////////////////////////////////////////////
  // Attributes
  //

  /**
   * Builds a CompositeData of strings; null when there are no items.
   */
  private static CompositeData toCompositeData(String typeName, String description, Map values, Map descriptions)
  {
    if (values.isEmpty())
      return null;
    String[] names = (String[]) values.keySet().toArray(new String[values.size()]);
    String[] descs = new String[names.length];
    OpenType[] types = new OpenType[names.length];
    Object[] items = new Object[names.length];
    for (int i = 0; i < names.length; i++)
    {
      descs[i] = (String) descriptions.get(names[i]);
      items[i] = values.get(names[i]);
      types[i] = (items[i] instanceof CompositeData) ? ((CompositeData) items[i]).getCompositeType()
                                                     : (items[i] instanceof Boolean) ? SimpleType.BOOLEAN
                                                                                     : SimpleType.STRING;
    }
    try
    {
      CompositeType type = new CompositeType(typeName, description, names, descs, types);
      return new CompositeDataSupport(type, names, items);
    }
    catch (OpenDataException e)
    {
      throw new IllegalArgumentException(typeName + ": " + e.getMessage());
    }
  }

  public static CompositeData getElementAttrs(Element element)
  {
    return getElementAttrs(element, null);
  }

  /**
   * The attributes of the element other than skipAttrs, by name; null when it has none.
   */
  public static CompositeData getElementAttrs(Element element, String[] skipAttrs)
  {
    String elementName = getName(element);
    Map values = new LinkedHashMap();
    Map descriptions = new LinkedHashMap();
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      Node attribute = attributes.item(i);
      String name = getName(attribute);
      if (attribute.getNodeName().startsWith("xmlns") || searchStringArray(name, skipAttrs) >= 0)
        continue;
      values.put(name, attribute.getNodeValue());
      descriptions.put(name, OpmnContentDescriptionHelper.getLocalizedDescription(
        elementName + ".attr-" + name, getLocale()));
    }
    return toCompositeData("xmlnodeattrs",
                           OpmnContentDescriptionHelper.getLocalizedDescription("xmlnodeattrs", getLocale()),
                           values, descriptions);
  }

  /**
   * The attributes of each child named in childNames that is present, as a CompositeData of
   * attribute CompositeData by child name; null when none is present.
   */
  public static CompositeData getChildElementAttrs(Element parent, String[] childNames)
  {
    String parentName = getName(parent);
    Map values = new LinkedHashMap();
    Map descriptions = new LinkedHashMap();
    for (int i = 0; i < childNames.length; i++)
    {
      Element child = getChildElement(parent, childNames[i], null, null);
      if (child == null)
        continue;
      CompositeData attributes = getElementAttrs(child);
      if (attributes == null)
        continue;
      values.put(childNames[i], attributes);
      descriptions.put(childNames[i], OpmnContentDescriptionHelper.getLocalizedDescription(
        parentName + ".node-" + childNames[i], getLocale()));
    }
    return toCompositeData(parentName, OpmnContentDescriptionHelper.getLocalizedDescription(parentName, getLocale()),
                           values, descriptions);
  }

  /**
   * @return the value of the attribute, empty when absent
   */
  public static String getElementAttr(Element element, String attrName, String[] names) throws ConfigMBeanException
  {
    validateNodeName(attrName, names);
    return element.getAttribute(attrName);
  }

  /**
   * Sets an attribute of one of the given names; when values holds a list for that name, the
   * value must be one of the list.
   */
  public static void setElementAttr(Element element, String attrName, String attrValue, String[] names,
                                    String[][] values) throws ConfigMBeanException
  {
    int idx = validateNodeName(attrName, names);
    if (!validateXMLValue(attrValue))
      throw ConfigMBeanExceptionHelper.getException(15, attrValue, getLocale());
    if (values != null && idx < values.length && values[idx] != null
        && searchStringArray(attrValue, values[idx]) < 0)
      throw ConfigMBeanExceptionHelper.getException(24, attrValue, attrName + " in <" + getName(element) + ">",
                                                    getLocale());
    element.setAttribute(attrName, attrValue);
  }

  public static void removeElementAttr(Element element, String attrName, String[] names) throws ConfigMBeanException
  {
    validateNodeName(attrName, names);
    element.removeAttribute(attrName);
  }

  /**
   * Sets each item of data as an attribute; a null item removes the attribute.
   */
  public static void setElementAttrs(Element element, CompositeData data, String[] names, String[][] values)
    throws ConfigMBeanException
  {
    if (data == null)
      return;
    Iterator keys = data.getCompositeType().keySet().iterator();
    while (keys.hasNext())
    {
      String name = (String) keys.next();
      Object value = data.get(name);
      if (value == null)
        removeElementAttr(element, name, names);
      else
        setElementAttr(element, name, value.toString(), names, values);
    }
  }

  //////////////////////////////////////////////////////////////////////
  // Module parameters: module-data/category[@id]/data[@id, @value]
  //

  /**
   * The parameters as a CompositeData with one item per category, each a CompositeData of the
   * values by parameter name; null when there are none.
   */
  public static CompositeData getParameters(Element node, String typeName)
  {
    String prefix = typeName.toLowerCase();
    Map categories = new LinkedHashMap();
    Map categoryDescs = new LinkedHashMap();
    Element moduleData = getChildElement(node, "module-data", null, null);
    Element[] cats = getChildElements(moduleData, "category");
    for (int i = 0; i < cats.length; i++)
    {
      String category = cats[i].getAttribute("id");
      Map params = new LinkedHashMap();
      Map paramDescs = new LinkedHashMap();
      Element[] data = getChildElements(cats[i], "data");
      for (int j = 0; j < data.length; j++)
      {
        String name = data[j].getAttribute("id");
        params.put(name, data[j].getAttribute("value"));
        paramDescs.put(name, OpmnContentDescriptionHelper.getLocalizedDescription(prefix, category, name, getLocale()));
      }
      String description = OpmnContentDescriptionHelper.getLocalizedDescription(prefix, category, getLocale());
      CompositeData value = toCompositeData(category, description, params, paramDescs);
      if (value != null)
      {
        categories.put(category, value);
        categoryDescs.put(category, description);
      }
    }
    return toCompositeData("moduleparams",
                           OpmnContentDescriptionHelper.getLocalizedDescription("moduleparams", getLocale()),
                           categories, categoryDescs);
  }

  /**
   * Checks the category against cats and the name against the names of that category, for
   * the lists that are not null.
   */
  private static void validateParameter(String category, String paramName, String[] cats, String[][] names,
                                        String typeName) throws ConfigMBeanException
  {
    if (category == null || category.length() == 0)
      throw ConfigMBeanExceptionHelper.getException(17, category, typeName, getLocale());
    if (paramName == null || paramName.length() == 0)
      throw ConfigMBeanExceptionHelper.getException(12, paramName, getLocale());
    if (cats == null)
      return;
    int idx = searchStringArray(category, cats);
    if (idx < 0)
      throw ConfigMBeanExceptionHelper.getException(17, category, typeName, getLocale());
    if (names != null && idx < names.length && names[idx] != null && searchStringArray(paramName, names[idx]) < 0)
      throw ConfigMBeanExceptionHelper.getException(13, paramName, join(names[idx], ", "), getLocale());
  }

  private static Element getParameterElement(Element node, String category, String paramName)
  {
    Element moduleData = getChildElement(node, "module-data", null, null);
    Element cat = getChildElement(moduleData, "category", "id", category);
    return getChildElement(cat, "data", "id", paramName);
  }

  /**
   * @return the value of the parameter, null when it is not set
   */
  public static String getParameter(Element node, String category, String paramName, String[] cats,
                                    String[][] names, String typeName) throws ConfigMBeanException
  {
    validateParameter(category, paramName, cats, names, typeName);
    Element data = getParameterElement(node, category, paramName);
    return data == null ? null : data.getAttribute("value");
  }

  public static void setParameter(Element node, String category, String paramName, String paramValue,
                                  String[] cats, String[][] names, String typeName, String[] orderedSubTags)
    throws ConfigMBeanException
  {
    validateParameter(category, paramName, cats, names, typeName);
    if (!validateXMLValue(paramValue))
      throw ConfigMBeanExceptionHelper.getException(15, paramValue, getLocale());
    Element moduleData = getChildElement(node, "module-data", null, null, true,
      getNodesAfter(orderedSubTags, searchStringArray("module-data", orderedSubTags), null));
    Element cat = getChildElement(moduleData, "category", "id", category, true, null);
    Element data = getChildElement(cat, "data", "id", paramName, true, null);
    data.setAttribute("value", paramValue);
  }

  /**
   * Removes the parameter, and the category and module-data elements it leaves empty.
   */
  public static void removeParameter(Element node, String category, String paramName, String[] cats,
                                     String[][] names, String typeName) throws ConfigMBeanException
  {
    validateParameter(category, paramName, cats, names, typeName);
    Element data = getParameterElement(node, category, paramName);
    if (data == null)
      return;
    Element cat = (Element) data.getParentNode();
    cat.removeChild(data);
    if (getChildElements(cat, "data").length == 0)
    {
      Element moduleData = (Element) cat.getParentNode();
      moduleData.removeChild(cat);
      if (getChildElements(moduleData, "category").length == 0)
        node.removeChild(moduleData);
    }
  }

  //////////////////////////////////////////////////////////////////////
  // Environment: environment/variable[@id, @value, @append, @process-conversion]
  //

  private static CompositeData toEnvironment(Element variable)
  {
    Map values = new LinkedHashMap();
    Map descriptions = new LinkedHashMap();
    values.put("id", variable.getAttribute("id"));
    values.put("value", variable.getAttribute("value"));
    values.put("append", Boolean.valueOf("true".equals(variable.getAttribute("append"))));
    values.put("process-conversion", Boolean.valueOf("true".equals(variable.getAttribute("process-conversion"))));
    Iterator names = values.keySet().iterator();
    while (names.hasNext())
    {
      String name = (String) names.next();
      descriptions.put(name, OpmnContentDescriptionHelper.getLocalizedDescription("env-" + name, getLocale()));
    }
    return toCompositeData("envvariable",
                           OpmnContentDescriptionHelper.getLocalizedDescription("envvariable", getLocale()),
                           values, descriptions);
  }

  public static CompositeData[] getEnvironments(Element node)
  {
    Element[] variables = getChildElements(getChildElement(node, "environment", null, null), "variable");
    CompositeData[] result = new CompositeData[variables.length];
    for (int i = 0; i < variables.length; i++)
      result[i] = toEnvironment(variables[i]);
    return result;
  }

  /**
   * @return the variable, null when it is not set
   */
  public static CompositeData getEnvironment(Element node, String envName) throws ConfigMBeanException
  {
    validateIndentifier(envName);
    Element variable = getChildElement(getChildElement(node, "environment", null, null), "variable", "id", envName);
    return variable == null ? null : toEnvironment(variable);
  }

  /**
   * Sets the variable to the values joined with the path separator, replacing its value.
   */
  public static void addEnvironemnt(Element node, String envName, String[] envValues, boolean append,
                                    boolean conversion, String[] orderedSubTags) throws ConfigMBeanException
  {
    setEnvironment(node, envName, join(envValues, File.pathSeparator), append, conversion, orderedSubTags);
  }

  /**
   * Adds envValue at the end of the value of the variable, after a path separator.
   */
  public static void appendEnvironement(Element node, String envName, String envValue, boolean append,
                                        boolean conversion, String[] orderedSubTags) throws ConfigMBeanException
  {
    validateIndentifier(envName);
    Element variable = getChildElement(getChildElement(node, "environment", null, null), "variable", "id", envName);
    String value = envValue;
    if (variable != null && variable.getAttribute("value").length() > 0)
      value = variable.getAttribute("value") + File.pathSeparator + envValue;
    setEnvironment(node, envName, value, append, conversion, orderedSubTags);
  }

  private static void setEnvironment(Element node, String envName, String value, boolean append,
                                     boolean conversion, String[] orderedSubTags) throws ConfigMBeanException
  {
    validateIndentifier(envName);
    if (!validateXMLValue(value))
      throw ConfigMBeanExceptionHelper.getException(15, value, getLocale());
    Element environment = getChildElement(node, "environment", null, null, true,
      getNodesAfter(orderedSubTags, searchStringArray("environment", orderedSubTags), null));
    Element variable = getChildElement(environment, "variable", "id", envName, true, null);
    variable.setAttribute("value", value);
    if (append)
      variable.setAttribute("append", "true");
    else
      variable.removeAttribute("append");
    if (conversion)
      variable.setAttribute("process-conversion", "true");
    else
      variable.removeAttribute("process-conversion");
  }

  /**
   * Removes the variable, and the environment element when it is left empty.
   */
  public static void removeEnvironment(Element node, String envName) throws ConfigMBeanException
  {
    validateIndentifier(envName);
    Element environment = getChildElement(node, "environment", null, null);
    Element variable = getChildElement(environment, "variable", "id", envName);
    if (variable == null)
      return;
    environment.removeChild(variable);
    if (getChildElements(environment, "variable").length == 0)
      node.removeChild(environment);
  }

  //////////////////////////////////////////////////////////////////////
  // Process commands: start, stop, restart and ping with timeout, retry and interval
  //

  /**
   * @return the attribute of the command element as a number, defaultValue when absent or not
   *         a number
   */
  public static int getTimeoutRetry(Element proc, String command, String attrName, int defaultValue)
  {
    Element element = getChildElement(proc, command, null, null);
    if (element == null)
      return defaultValue;
    String value = element.getAttribute(attrName).trim();
    if (value.length() == 0)
      return defaultValue;
    try
    {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public static void setTimeoutRetry(Element proc, String command, String attrName, int value, int minValue,
                                     String[] orderedSubTags) throws ConfigMBeanException
  {
    if (value < minValue)
      throw ConfigMBeanExceptionHelper.getException(15, String.valueOf(value), getLocale());
    Element element = getChildElement(proc, command, null, null, true,
      getNodesAfter(orderedSubTags, searchStringArray(command, orderedSubTags), null));
    element.setAttribute(attrName, String.valueOf(value));
  }

  //////////////////////////////////////////////////////////////////////
  // Ports
  //

  /**
   * The ports of the process as a CompositeData of their attributes (range, protocol) by port
   * id; null when there are none.
   */
  public static CompositeData getPortInfos(Element proc)
  {
    Map values = new LinkedHashMap();
    Map descriptions = new LinkedHashMap();
    Element[] ports = getChildElements(proc, "port");
    String[] skip = { "id" };
    for (int i = 0; i < ports.length; i++)
    {
      CompositeData attributes = getElementAttrs(ports[i], skip);
      if (attributes == null)
        continue;
      String id = ports[i].getAttribute("id");
      values.put(id, attributes);
      descriptions.put(id, id);
    }
    return toCompositeData("portinfo", OpmnContentDescriptionHelper.getLocalizedDescription("portinfo", getLocale()),
                           values, descriptions);
  }

  //////////////////////////////////////////////////////////////////////
  // OC4J instances: process-type elements of module-id OC4J
  //

  /**
   * Looks for the OC4J instance of that name in every component of the ias-instance of the
   * given component.
   *
   * @return its process-type element, or null
   */
  public static Element getOc4jElement(Element compNode, String oc4jName)
  {
    Node parent = compNode.getParentNode();
    Element[] components = (parent instanceof Element) ? getChildElements((Element) parent, "ias-component")
                                                       : new Element[] { compNode };
    for (int i = 0; i < components.length; i++)
    {
      Element[] procs = getChildElements(components[i], "process-type", "id", oc4jName);
      for (int j = 0; j < procs.length; j++)
        if ("OC4J".equals(procs[j].getAttribute("module-id")))
          return procs[j];
    }
    return null;
  }

  public static OpmnProcOc4jCallBack cloneOc4jHomeElement(OpmnCompOc4jGroupCallBack group, String oc4jName)
  {
    return cloneOc4jElement(group, "home", oc4jName);
  }

  public static OpmnProcOc4jCallBack cloneDefaultOc4jElement(OpmnCompOc4jGroupCallBack group, String oc4jName)
  {
    return cloneOc4jElement(group, "default_oc4j", oc4jName);
  }

  /**
   * Adds to the group a copy of the named instance under the new name.
   */
  private static OpmnProcOc4jCallBack cloneOc4jElement(OpmnCompOc4jGroupCallBack group, String sourceName,
                                                       String oc4jName)
  {
    Element compNode = group.getXmlElement();
    Element copy = (Element) getOc4jElement(compNode, sourceName).cloneNode(true);
    copy.setAttribute("id", oc4jName);
    compNode.appendChild(copy);
    return new OpmnProcOc4jCallBack(group, copy);
  }

  /**
   * Adds to the group the first process-type element of the template file, under the new name.
   */
  public static OpmnProcOc4jCallBack addTemplateOc4jElement(OpmnCompOc4jGroupCallBack group, String oc4jName,
                                                            String fileName) throws ConfigMBeanException
  {
    Element template;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document document = factory.newDocumentBuilder().parse(new File(fileName));
      Element root = document.getDocumentElement();
      template = "process-type".equals(getName(root)) ? root : findFirst(root, "process-type");
    }
    catch (FileNotFoundException e)
    {
      throw ConfigMBeanExceptionHelper.getException(101, fileName, getLocale());
    }
    catch (Exception e)
    {
      throw ConfigMBeanExceptionHelper.getException(21, e.getMessage(), e, getLocale());
    }
    if (template == null)
      throw ConfigMBeanExceptionHelper.getException(22, "process-type", fileName, getLocale());

    Element compNode = group.getXmlElement();
    Element oc4j = (Element) compNode.getOwnerDocument().importNode(template, true);
    oc4j.setAttribute("id", oc4jName);
    oc4j.setAttribute("module-id", "OC4J");
    compNode.appendChild(oc4j);
    return new OpmnProcOc4jCallBack(group, oc4j);
  }

  private static Element findFirst(Element parent, String name)
  {
    NodeList nodes = parent.getElementsByTagNameNS("*", name);
    if (nodes.getLength() == 0)
      nodes = parent.getElementsByTagName(name);
    return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
  }

  /**
   * Adds to the group a new enabled OC4J instance running one process.
   */
  public static OpmnProcOc4jCallBack addVanillaOc4jElement(OpmnCompOc4jGroupCallBack group, String oc4jName)
  {
    Element compNode = group.getXmlElement();
    Element oc4j = createElement(compNode.getOwnerDocument(), "process-type");
    oc4j.setAttribute("id", oc4jName);
    oc4j.setAttribute("module-id", "OC4J");
    oc4j.setAttribute("status", "enabled");
    Element processSet = createElement(compNode.getOwnerDocument(), "process-set");
    processSet.setAttribute("id", group.getname());
    processSet.setAttribute("numprocs", "1");
    oc4j.appendChild(processSet);
    compNode.appendChild(oc4j);
    return new OpmnProcOc4jCallBack(group, oc4j);
  }
}
