/*
 * Describes one application-exception entry, an exception class name plus a rollback flag, that
 * can be filled from its ejb-jar XML element and written back in the same form. parseEJBJarXML
 * fills the current object and returns it, so it is meant to run on a freshly built instance whose
 * class name is still null.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.logging.DiagnosticContext;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Bean class for an application exception descriptor.
 *
 * @see BeanDescriptor
 */
public class ApplicationException
  implements XMLizable
{

  /**
   * Constructor called from the XML parser.
   */
   public ApplicationException()
   {
   }
   
   /**
    * secondary constructor
    */
    public ApplicationException(String className, boolean rollback)
    {
       this.className = className;
       this.rollback = rollback;
    }
    
    public void setClassName(String className) { this.className = className; }
    public String getClassName() { return className; }
    
    public void setRollback(boolean rollback) { this.rollback = rollback; }
    public boolean getRollback() { return rollback; }
    
   /**
    * parse a application exception xml chunk
    */
    public ApplicationException parseEJBJarXML(DiagnosticContext diagnosticContext, Node node) 
      throws InstantiationException
    {
      NodeList nodes = node.getChildNodes();
      Node childNode;
      
      // The null check in the loop condition ends the loop at once when getChildNodes returns
      // null; the class-name check after the loop then rejects the element.
      for(int i = 0; nodes != null && i < nodes.getLength(); i++)
      {
        childNode = nodes.item(i);
        String tagName = childNode.getNodeName();

        if (XMLUtils.isCommentOrID(tagName))
          continue;

        if(tagName.equals("exception-class"))
        {
          // Throws if the class name is already set, so a second exception-class tag fails, and so
          // does the first one if the class name was given before parsing.
          checkForDuplicateTag(diagnosticContext, getClassName(), "exception-class");
          setClassName(XMLUtils.getStringValue(childNode));
        }
        else if(tagName.equals("rollback"))
        {
          // Only the exact, case-sensitive text "true" sets rollback; "TRUE" or "yes" gives false,
          // and a later rollback tag overwrites an earlier one.
          setRollback(XMLUtils.getStringValue(childNode).equals("true"));
        }
        else
        {
          throw DeploymentException.unknownXmlSubtag(diagnosticContext, 
            "application-exception", tagName);
        }
      }
      if (getClassName() == null)
          throw DeploymentException.missingOrNullTag(diagnosticContext, "application-exception", "exception-class");
      return this;
    }

   private static void checkForDuplicateTag(DiagnosticContext diagnosticContext, Object field, String tagName) {
      if(field != null)
         throw DeploymentException.duplicateTag(diagnosticContext, "application-exception", tagName);
   }

    /**
     * serialize this application exception declaration to ejb-
     * jar.xml format.
     */
     public void writeXML(PrintWriter writer, String indent)
     throws IOException
     {
         writer.println(indent + "<" + "application-exception" + ">");
         writeTag("exception-class", getClassName(), writer, indent);
         // String.valueOf never returns null here, so rollback is always written, as "false" when
         // it was never set.
         writeTag("rollback", String.valueOf(getRollback()), writer, indent);
         writer.println(indent + "</" + "application-exception" + ">");
     }
     
     private static void writeTag(String tagName, String value, PrintWriter writer, String indent)
     {
        // A null value, such as an unset class name, is left out rather than written as an empty
        // tag.
        if(value != null)
           writer.println(indent + "\t<" + tagName + ">" + XMLUtils.encode(value) + "</" + tagName 
			                 + ">");
     }
     
     private String className;
     private boolean rollback;
}
