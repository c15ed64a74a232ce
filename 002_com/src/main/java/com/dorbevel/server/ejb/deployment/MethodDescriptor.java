package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A method element of the ejb-jar descriptor: the methods of a bean that a transaction
 * attribute, permission, exclusion or interceptor binding applies to. The name "*" stands for
 * every method; without method-params every method of the name is meant. The type tells on which
 * interface the methods are (0 for all of them).
 */
public class MethodDescriptor implements XMLizable
{
  public static final int TYPE_ANY = 0;
  public static final int TYPE_REMOTE = 1;
  public static final int TYPE_HOME = 2;
  public static final int TYPE_LOCAL = 3;
  public static final int TYPE_LOCAL_HOME = 4;
  public static final int TYPE_SERVICE_ENDPOINT = 5;

  private String beanName;
  private String name;
  private String description;
  private String[] parameterNames;
  private int type;

  /**
   * Every method of the bean.
   */
  public MethodDescriptor(String beanName)
  {
    this(beanName, "*");
  }

  /**
   * Every method of the given name of the bean.
   */
  public MethodDescriptor(String beanName, String name)
  {
    this.beanName = beanName;
    this.name = name;
  }

  /**
   * Exactly the given method, on the interface type given.
   */
  public MethodDescriptor(String beanName, Method method, int type)
  {
    this.beanName = beanName;
    this.name = method.getName();
    this.type = type;

    Class[] parameters = method.getParameterTypes();
    this.parameterNames = new String[parameters.length];
    for (int i = 0; i < parameters.length; i++)
      this.parameterNames[i] = getTypeName(parameters[i]);
  }

  /**
   * Reads a method element.
   */
  public MethodDescriptor(Node node)
    throws InstantiationException
  {
    parseEjbJarXml(node);
  }

  /**
   * Reads the subelements of a method element: description, ejb-name, method-intf, method-name
   * and method-params. The method name is required.
   */
  public void parseEjbJarXml(Node node)
    throws InstantiationException
  {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName) || child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if (childName.equals("ejb-name"))
        this.beanName = XMLUtils.getStringValue(child);
      else if (childName.equals("method-name"))
        this.name = XMLUtils.getStringValue(child);
      else if (childName.equals("method-intf"))
        this.type = getMethodOrigin(XMLUtils.getStringValue(child));
      else if (childName.equals("description"))
        this.description = XMLUtils.getStringValue(child);
      else if (childName.equals("method-params"))
      {
        List params = new ArrayList();
        NodeList paramNodes = child.getChildNodes();
        for (int j = 0; j < paramNodes.getLength(); j++)
        {
          Node paramNode = paramNodes.item(j);
          if (paramNode.getNodeName().equals("method-param"))
            params.add(XMLUtils.getStringValue(paramNode));
        }
        this.parameterNames = (String[]) params.toArray(new String[params.size()]);
      }
      else
        throw new InstantiationException("Unknown method subtag: " + childName);
    }

    if (this.name == null)
      throw new InvalidEJBAssemblyException("method tag with missing method-name subtag", "22.5");
  }

  public String getBeanName()
  {
    return beanName;
  }

  public void setBeanName(String beanName)
  {
    this.beanName = beanName;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * The parameter type names as written in method-param, or null when not given.
   */
  public String[] getParameterNames()
  {
    return parameterNames;
  }

  public void setParameterNames(String[] parameterNames)
  {
    this.parameterNames = parameterNames;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * How closely this descriptor names the method of the bean on the interface type: 0 not at
   * all, 1 as any method ("*"), 2 by name, 3 by name and parameters. A bean name or a type of 0
   * (or null) on either side matches any.
   */
  public int implies(String beanName, Method method, int type)
  {
    if (this.beanName != null && beanName != null && !this.beanName.equals(beanName))
      return 0;
    if (this.type != TYPE_ANY && type != TYPE_ANY && this.type != type)
      return 0;

    if ("*".equals(name))
      return 1;
    if (!name.equals(method.getName()))
      return 0;
    if (parameterNames == null)
      return 2;

    Class[] parameters = method.getParameterTypes();
    if (parameters.length != parameterNames.length)
      return 0;
    for (int i = 0; i < parameters.length; i++)
    {
      if (!sameType(parameters[i], parameterNames[i]))
        return 0;
    }
    return 3;
  }

  /**
   * How closely this descriptor covers the methods of the other: 0 not, 1 as any method, 2 by
   * name, 3 by name and the same parameters.
   */
  public int implies(MethodDescriptor other)
  {
    if (!"*".equals(name) && !name.equals(other.getName()))
      return 0;

    if (parameterNames != null && other.getParameterNames() != null)
      return Arrays.equals(parameterNames, other.getParameterNames()) ? 3 : 0;

    return "*".equals(name) ? 1 : 2;
  }

  /**
   * The method-intf value of a type: Remote, Home, Local, LocalHome, ServiceEndpoint, or Unknown.
   */
  public static String getMethodOriginName(int type)
  {
    switch (type)
    {
      case TYPE_REMOTE:
        return "Remote";
      case TYPE_HOME:
        return "Home";
      case TYPE_LOCAL:
        return "Local";
      case TYPE_LOCAL_HOME:
        return "LocalHome";
      case TYPE_SERVICE_ENDPOINT:
        return "ServiceEndpoint";
      default:
        return "Unknown";
    }
  }

  private static int getMethodOrigin(String name)
    throws InstantiationException
  {
    for (int type = TYPE_REMOTE; type <= TYPE_SERVICE_ENDPOINT; type++)
    {
      if (getMethodOriginName(type).equals(name))
        return type;
    }
    throw new InvalidEJBAssemblyException("Illegal method-intf value: " + name, "22.5");
  }

  /**
   * The name of a type as method-param writes it: "int", "java.lang.String", "byte[]".
   */
  private static String getTypeName(Class type)
  {
    if (type.isArray())
      return getTypeName(type.getComponentType()) + "[]";
    return type.getName();
  }

  private static boolean sameType(Class type, String paramName)
  {
    String name = paramName.trim();
    return name.equals(getTypeName(type)) || name.equals(type.getName());
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<method>");
    if (description != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
    if (beanName != null)
      out.println(indent + "\t<ejb-name>" + XMLUtils.encode(beanName) + "</ejb-name>");
    if (type != TYPE_ANY)
      out.println(indent + "\t<method-intf>" + getMethodOriginName(type) + "</method-intf>");
    out.println(indent + "\t<method-name>" + XMLUtils.encode(name) + "</method-name>");
    if (parameterNames != null)
    {
      out.println(indent + "\t<method-params>");
      for (int i = 0; i < parameterNames.length; i++)
        out.println(indent + "\t\t<method-param>" + XMLUtils.encode(parameterNames[i]) + "</method-param>");
      out.println(indent + "\t</method-params>");
    }
    out.println(indent + "</method>");
  }

  public String toString()
  {
    return (beanName == null ? "" : beanName + ".") + name
      + (parameterNames == null ? "" : "(" + String.join(", ", parameterNames) + ")");
  }

  /**
   * The DMS noun of a bean method under the bean's noun; null while DMS is off (no bean noun).
   */
  public static oracle.dms.instrument.NounIntf getTheMethodNoun(oracle.dms.instrument.NounIntf beanTypeNoun, String methodName)
  {
    if (beanTypeNoun == null)
      return null;
    return com.dorbevel.server.ApplicationServer.nounFactory().create(beanTypeNoun, methodName, "oc4j_ejb_method");
  }
}
