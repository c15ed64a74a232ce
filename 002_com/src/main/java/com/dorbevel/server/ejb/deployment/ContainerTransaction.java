/*
 * Represents one container-transaction entry: a set of methods inherited from MethodContainer that
 * share one transaction attribute. The attribute is kept as an integer code from 1 to 6, and 0
 * means unset. setTransactionType maps attribute names to codes, and getTransactionName maps codes
 * back to names. An entry is built directly or from a DOM node, and writeXML writes it back out as
 * a container-transaction element.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Containermanaged transaction (has also a type specification)
 **/
public class ContainerTransaction extends MethodContainer implements XMLizable
{
  /**
   * 0 means unset. The codes are 1 Required, 2 NotSupported, 3 Mandatory, 4 Supports, 5 Never and
   * 6 RequiresNew.
   */
  private int transactionType = 0;

  public ContainerTransaction(EJBPackage ejbPackage)
  {
    super(ejbPackage);
  }

  /**
   * An entry for the given methods, whose attribute is set afterwards.
   */
  public ContainerTransaction(EJBPackage ejbPackage, MethodDescriptor method)
  {
    super(ejbPackage);
    addMethod(method);
  }

  public ContainerTransaction(EJBPackage ejbPackage, Node node)
    throws InstantiationException
  {
    super(ejbPackage);
    NodeList nodes = node.getChildNodes();
    // Children are handled in document order, so a description is added to a method error only if
    // its element comes before the failing method element.
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node child = nodes.item(i);
      String name = child.getNodeName();
      if (name.equals("method"))
        try
        {
          addMethod(new MethodDescriptor(child));
        }
        catch (InstantiationException e)
        {
          // The wrapped exception keeps the section of the original error when that error is an
          // InvalidEJBAssemblyException; otherwise the section is null.
          if (getDescription() != null)
            throw new InvalidEJBAssemblyException("Error in container-transaction '" + getDescription() + "': " + e.getMessage(), (e instanceof InvalidEJBAssemblyException ? ((InvalidEJBAssemblyException)e).getSection() : null));
          throw e;
        }
      else if (name.equals("trans-attribute"))
        setTransactionType(XMLUtils.getStringValue(child));
      else if (name.equals("description"))
        setDescription(XMLUtils.getStringValue(child));
    }
    // Runs after all children are parsed. It does nothing here, and because it is protected a
    // subclass can override it.
    addDMSAttrs();
  }

  protected void addDMSAttrs()
  {
  }

  /**
   * Names match regardless of case. An unknown name throws with section 17.4.1 and leaves the
   * previous code in place.
   */
  public void setTransactionType(String transType)
    throws InstantiationException
  {
    if (transType.equalsIgnoreCase("Required"))
      transactionType = 1;
    else if (transType.equalsIgnoreCase("RequiresNew"))
      transactionType = 6;
    else if (transType.equalsIgnoreCase("NotSupported"))
      transactionType = 2;
    else if (transType.equalsIgnoreCase("Never"))
      transactionType = 5;
    else if (transType.equalsIgnoreCase("Supports"))
      transactionType = 4;
    else if (transType.equalsIgnoreCase("Mandatory"))
      transactionType = 3;
    else
      throw new InvalidEJBAssemblyException("Unknown transaction-type: '" + transType + "'", "17.4.1");
  }

  /**
   * Sets the attribute only while the code is still 0, so a value that is already set is never
   * overwritten.
   */
  public void setTransactionTypeIfNotSet(String transType)
    throws InstantiationException
  {
    if (transactionType == 0)
      setTransactionType(transType);
  }

  public int getTransactionType()
  {
    // unset type defaults to NotSupported
    if (transactionType == 0)
      return 2;
    else
      return transactionType;
  }

  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<container-transaction>");
    if (getDescription() != null)
      out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    XMLUtils.writeAll(Arrays.asList(getMethods()), out, indention + "\t");
    // Writes the effective code, so an unset type (0) comes out as "NotSupported", as getTransactionType
    // reports 2.
    out.println(indention + "\t<trans-attribute>" + getTransactionName(getTransactionType()) + "</trans-attribute>");
    out.println(indention + "</container-transaction>");
  }

  /**
   * Any code not listed, including 0 and 4, gives "Supports".
   */
  public static String getTransactionName(int transType)
  {
    if (transType == 1)
      return "Required";
    else if (transType == 6)
      return "RequiresNew";
    else if (transType == 2)
      return "NotSupported";
    else if (transType == 5)
      return "Never";
    else if (transType == 3)
      return "Mandatory";
    else
      return "Supports";
  }

  public String toString()
  {
    // Uses the raw field, so an unset entry shows here as "Supports", while writeXML writes
    // "NotSupported".
    return "["+super.toString()+" : "+getTransactionName (transactionType)+"]";
  }
}
