/*
 * Reads and edits a logging configuration XML file. It handles logger levels under a loggers
 * element, and name/value property children of named log_handler elements under log_handlers. Each
 * public call parses the whole file again with a lazily created, reused DOMParser, edits the DOM,
 * and writes the full document back over the same file. Failures are caught and logged instead of
 * thrown, so callers see only a null result or an unchanged file. The root element's namespace is
 * captured on each parse and given to elements created by insertChildElement.
 */
package oracle.oc4j.admin.internal;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class J2eeLoggingXmlHelper
{
  /**
   * Path of the file that every parse reads and every save overwrites.
   */
  String xmlfile_ = null;
  DOMParser parser_ = null;
  /**
   * Namespace URI of the root element from the most recent parse; it is null before any parse or
   * when the root has no namespace.
   */
  String xmlns_ = null;

  private static Logger logger_ = TraceLogger.getLogger(J2eeLoggingXmlHelper.class);

  public J2eeLoggingXmlHelper(String file)
  {
    xmlfile_ = file;
  }

  public void updateLoggerLevel(String loggerName, String loggerLevel)
  {
    try
    {
      XMLDocument xmldoc = getXmlDoc();
      // Creates an empty loggers element if none exists; that insertion reaches disk only if a
      // later step saves.
      Element loggersElem = getChildElement(xmldoc.getDocumentElement(),
                                                    "loggers", null, null, true);
      Element loggerElem = getChildElement(loggersElem, "logger", "name", loggerName, false);
      // A null, blank or literal "null" level means remove the entry. For example, ("a.b", "  ")
      // deletes logger a.b, and if there is no such logger nothing is written.
      if (loggerLevel == null || "null".equalsIgnoreCase(loggerLevel) || loggerLevel.trim().length() == 0)
      {
        if (loggerElem != null)
        {
          loggersElem.removeChild(loggerElem);
          saveXml(xmldoc);
        }
      }
      else
      {
        if (loggerElem == null)
        {
          loggerElem = insertChildElement(loggersElem, "logger", "name", loggerName);
        }
        // Any other level string is stored exactly as given.
        loggerElem.setAttribute("level", loggerLevel);
        saveXml(xmldoc);
      }
    }
    catch(Exception e)
    {
      // can just log it here
      logger_.log(Level.WARNING, "update j2ee-logging.xml failed", e);
    }

  }

  private Element getHandlerElement(XMLDocument xmldoc, String handlerName)
  {
    try
    {
        // getElementsByTagName searches all descendants. The first log_handlers anywhere in the
        // tree is used, and log_handler elements at any depth below it can match.
        NodeList nl = xmldoc.getDocumentElement().getElementsByTagName("log_handlers");
        if (nl.getLength() == 0) {
            return null;
        }
        final Element handlers = (Element) nl.item(0);
        final NodeList nl2 = handlers.getElementsByTagName("log_handler");
        for (int i = 0; i < nl2.getLength(); ++i) {
            final Element handler = (Element) nl2.item(i);
            final String name = handler.getAttribute("name");
            // Returns the first handler with that name. A null result makes the public callers
            // fail inside their try blocks, so they log and then return null or leave the file
            // unchanged.
            if (handlerName.equals(name)) {
                return handler;
            }
        }
        return null;
    }
    catch (Exception ex)
    {
        J2eeLoggingXmlHelper.logger_.log(Level.WARNING, "Failed to get the specific log handler: " + handlerName, ex);
        return null;
    }
  }
  
  public NodeList getHandlerElements() {
      try {
          final NodeList nl = this.getXmlDoc().getDocumentElement().getElementsByTagName("log_handlers");
          // With no log_handlers element, the empty list itself is returned. Callers therefore get
          // an empty NodeList, while null means the file could not be read or parsed.
          if (nl.getLength() == 0) {
              return nl;
          }
          final Element handlers = (Element)nl.item(0);
          return handlers.getElementsByTagName("log_handler");
      }
      catch (Exception ex) {
          J2eeLoggingXmlHelper.logger_.log(Level.WARNING, "Failed to get the list of handler names.", ex);
          return null;
      }
  }

  public Properties getHandlerProperties(String handlerName)
  {
    try
    {
       XMLDocument xmldoc = getXmlDoc();
       Element parent = getHandlerElement(xmldoc, handlerName);
       Properties properties = new Properties();

       // Only direct property children are read. If a name repeats, setProperty keeps the last
       // value.
       Element ps[] = getChildElements(parent, "property", null, null);
       for (int i = 0; i < ps.length; i++)
       {
         properties.setProperty(ps[i].getAttribute("name"), ps[i].getAttribute("value"));
       }
       return properties;
    }
    catch(Exception e)
    {
       logger_.log(Level.WARNING, "Failed to get the specific log handler: " + handlerName, e);
       return null;
    }
  }

  public void addHandlerProperty(String handlerName, String propertyName, String propertyValue)
  {
    try
    {
      XMLDocument xmldoc = getXmlDoc();
 
      Element handler = getHandlerElement(xmldoc, handlerName);
      // Descendant search: the first property with a matching name is updated and the file is
      // saved right away.
      NodeList nl = handler.getElementsByTagName("property");
      for (int i = 0; i < nl.getLength(); i++)
      {
         Element p = (Element)nl.item(i);
         if (propertyName.equals(p.getAttribute("name")))
         {
            p.setAttribute("value", propertyValue);
            saveXml(xmldoc);
            return;
         }
      }
      // property does not exist yet, so add it
      Element p = xmldoc.createElement("property");
      p.setAttribute("name", propertyName);
      p.setAttribute("value", propertyValue);
 
      // The new property is made with createElement and so gets no namespace, unlike elements
      // added by insertChildElement.
      handler.appendChild(p);
      saveXml(xmldoc);
    }
    catch(Exception e)
    {
      // log the error, but continue
      logger_.log(Level.SEVERE, "Failed to set the property "  + propertyName +
                      " for the handler: " + handlerName, e);
    }
  }

  public void removeHandlerProperty(String handlerName, String propertyName)
  {
    try
    {
      XMLDocument xmldoc = getXmlDoc();
 
      Element handler = getHandlerElement(xmldoc, handlerName);
      Element props[] = getChildElements(handler, "property", null, null);
      ArrayList found = new ArrayList();
      for (int i = 0; i < props.length; i++)
      {
        if (propertyName.equals(props[i].getAttribute("name")))
        {
           found.add(props[i]);
        } 
      }
      if (found.size() == 0)
      {
        // let the exception be caught, so that it won't save xml
        throw new IllegalArgumentException("handler "+handler.getAttribute("name")+
                                           " does not have property "+ propertyName);
      }
      // Matches are gathered first so that a miss can abort before the DOM changes. Then every
      // direct property child with that name is removed, duplicates included.
      for (int i = 0; i < found.size(); i++)
      {
        handler.removeChild((Node)found.get(i));
      }
 
      saveXml(xmldoc);
    }
    catch(Exception e)
    {
      // log the error, but continue
      logger_.log(Level.SEVERE, "Failed to set the property "  + propertyName +
                      " for the handler: " + handlerName, e);
    }
  }

  // if parser does not exist, create a new instance. If there already exists one,
  // just reuse the old instance in parser_. So it will be more efficient to reuse
  // the parser.
  private void initParser()
  {
    if (parser_ != null)
       return;

    // create a new instance
    parser_ = new DOMParser();
    // The parser is built once per helper, so these settings apply to every later parse.
    // Whitespace-only text is dropped and CDATA sections are kept.
    parser_.setPreserveWhitespace(false);
    parser_.setValidationMode(0);
    parser_.retainCDATASection(true);
  }

  private XMLDocument getXmlDoc()
    throws Exception
  {
      FileInputStream fin = null;
      try
      {
        fin = new FileInputStream(xmlfile_);
        initParser();
        // The file is parsed again on every call, so each operation works on a fresh document that
        // reflects the file's current contents.
        parser_.parse(fin);
        XMLDocument xmldoc = parser_.getDocument();

        // Extract the xml name space of the root element so that new
        // logging elements are placed in the same name space.
        xmlns_ = xmldoc.getDocumentElement().getNamespaceURI();
        return xmldoc;
      }
      catch(Exception e)
      {
        throw e;
      }
      finally
      {
        // Errors on close are ignored, and a parse failure still propagates to the caller.
        if (fin != null) { try { fin.close(); } catch(IOException ioe){} }
      }
  }

  private Element[] getChildElements(Element element, String tagName, String attrName, String attrValue)
  {
      ArrayList elems = new ArrayList();
      NodeList nodes = element.getChildNodes();
      for (int i = 0; i < nodes.getLength(); i++)
      {
         // Only direct element children are examined; text, comment and other node types are
         // skipped.
         if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
            continue;

         Element node = (Element)nodes.item(i);
         if (node.getNodeName().equals(tagName))
         {
            // A null attribute name or value turns the attribute filter off, so every child with
            // the tag matches.
            if (attrName == null || attrValue == null)
               elems.add(node);
            else if (attrValue.equals(node.getAttribute(attrName)))
            {
               elems.add(node);
            }
         }
      }
      Element []result = new Element[elems.size()];
      elems.toArray(result);
      return result;
  }

  private Element getChildElement(Element parent, String tagName, String attrName, String attrValue,
                                  boolean insert)
  {
      Element[] childElems;
      if (attrName == null || attrValue == null)
        childElems = getChildElements(parent, tagName, null, null);
      else
        childElems = getChildElements(parent, tagName, attrName, attrValue);

      Element childElem = null;
      // Takes the first match. With no match, it inserts a new child only when insert is true, and
      // otherwise returns null.
      if (childElems.length > 0)
        childElem = childElems[0];
      else if (insert)
        childElem = insertChildElement(parent,  tagName, attrName, attrValue);

      return childElem;
  }

  private Element insertChildElement(Element parent, String tagName, String attrName, String attrValue)
  {
      // Uses xmlns_ from the last getXmlDoc, so new elements share the root's namespace; that
      // parse must precede any insertion.
      Element childElem = parent.getOwnerDocument().createElementNS(xmlns_,tagName);
      if (attrName != null && attrValue != null)
          childElem.setAttribute(attrName, attrValue);
      parent.appendChild(childElem);
      return childElem;
  }

  private void saveXml(XMLDocument xmldoc)
    throws Exception
  {
      FileOutputStream fout = null;
     try
     {
       // Opening the stream truncates the existing file before the document is printed into it.
       fout = new FileOutputStream(xmlfile_);
       xmldoc.print(fout);
     }
     catch(Exception e)
     {
       throw e;
     }
     finally
     {
        if (fout != null) { try { fout.close(); } catch(IOException ioe){} }
     }
  }

}
