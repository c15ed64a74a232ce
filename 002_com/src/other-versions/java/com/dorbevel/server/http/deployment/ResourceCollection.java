/*
 * Models one <web-resource-collection>: a name, a description, a list of URL patterns and a bit
 * mask of HTTP methods. The parsing constructor reads those children, normalizing the patterns and
 * ORing each <http-method> into the mask, and writeXML writes them back. An empty mask stands for
 * every method, and the helpers turn the mask into arrays of method names or into the set of
 * methods it leaves out. Adding or removing a pattern fires a property change event named
 * urlPatterns.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ------------------------------------------------------------------------------
public class ResourceCollection 
  extends     AbstractDescribable
  implements  XMLizable
{
  // ------------------------------------------------------------------------------
  public static final int METHOD_GET     = 0x00000001;
  public static final int METHOD_POST    = 0x00000002;
  public static final int METHOD_PUT     = 0x00000004;
  public static final int METHOD_DELETE  = 0x00000008;
  public static final int METHOD_HEAD    = 0x00000010;
  public static final int METHOD_OPTIONS = 0x00000020;
  public static final int METHOD_TRACE   = 0x00000040;
  /**
   * The OR of the seven flags above: 1+2+4+8+16+32+64 = 127.
   */
  public static final int METHOD_ALL     = 0x0000007F;

  // ------------------------------------------------------------------------------
  protected List urlPatterns = new ArrayList();
  /**
   * Zero means no http-method was given. getMethodMask reads zero as METHOD_ALL, while getMethods
   * and getUncheckedMethods use the raw bits.
   */
  protected int  methods;

  // ------------------------------------------------------------------------------
  public ResourceCollection()
  {
  }

  
  // ------------------------------------------------------------------------------
  public ResourceCollection(Node parent)
    throws InstantiationException
  {
    NodeList list = parent.getChildNodes();

    if (list != null)
    {  
      for (int i=0; i<list.getLength(); i++)
      {
        Node node = list.item(i);
        String name = node.getNodeName();

        if (name.equals("web-resource-name"))
        {
          setName(XMLUtils.getStringValue(node));
        }
        else if (name.equals("url-pattern"))
        {
          String urlPattern = XMLUtils.getStringValue(node);
          if (urlPattern != null)
          {
            if (!urlPattern.startsWith("/") && !urlPattern.startsWith("*."))
            {
              urlPattern = "/" + urlPattern;
            }

            // Goes through addURLPattern, so a property change event fires for each parsed
            // pattern.
            addURLPattern(urlPattern);
          }
        }
        else if (name.equals("description"))
        {
          setDescription(XMLUtils.getStringValue(node));
        }
        else if (name.equals("http-method"))
        {
          String value = XMLUtils.getStringValue(node);

          // An unknown method makes getMask throw, which aborts construction.
          methods |= getMask(value);
        }
      }
    }
    
    // Without a <web-resource-name> child the collection is named Unnamed.
    if (getName() == null)
    {
      setName("Unnamed");
    }
  }

  // ------------------------------------------------------------------------------
  public int getMask(String value)
    throws InstantiationException
  {
    // Matching is exact and case sensitive, so "get" or a null value falls through to the
    // exception; "*" selects all seven flags.
    int mask = 0;
    if ("GET".equals(value))
    {
      mask |= METHOD_GET;
    }
    else if ("POST".equals(value))
    {
      mask |= METHOD_POST;
    }
    else if ("PUT".equals(value))
    {
      mask |= METHOD_PUT;
    }
    else if ("DELETE".equals(value))
    {
      mask |= METHOD_DELETE;
    }
    else if ("HEAD".equals(value))
    {
      mask |= METHOD_HEAD;
    }
    else if ("OPTIONS".equals(value))
    {
      mask |= METHOD_OPTIONS;
    }
    else if ("TRACE".equals(value))
    {
      mask |= METHOD_TRACE;
    }
    else if ("*".equals(value))
    {
      mask |= METHOD_ALL;
    }
    else
    {
      throw new InstantiationException("Unknown http-method: " + value +
                                       ", valid methods are: GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, and *");
    }
    return mask;
  }
 
  public int getMethodMask()
  {
    if (methods == 0)
    {
      return METHOD_ALL;
    }
    else
    {
      return methods;
    }
  }

  public int getInvertMethodMask()
  {
    // Builds the flags that are not set, limited to the seven methods: GET|POST (0x03) gives 0x7C,
    // and methods 0 gives METHOD_ALL.
    int imethods = 0;

    if ((methods & METHOD_GET) == 0)
    {
      imethods |= METHOD_GET;
    }

    if ((methods & METHOD_POST) == 0)
    {
      imethods |= METHOD_POST;
    }

    if ((methods & METHOD_PUT) == 0)
    {
      imethods |= METHOD_PUT;
    }

    if ((methods & METHOD_DELETE) == 0)
    {
      imethods |= METHOD_DELETE;
    }

    if ((methods & METHOD_HEAD) == 0)
    {
      imethods |= METHOD_HEAD;
    }

    if ((methods & METHOD_OPTIONS) == 0)
    {
      imethods |= METHOD_OPTIONS;
    }

    if ((methods & METHOD_TRACE) == 0)
    {
      imethods |= METHOD_TRACE;
    }
    return imethods;
  }

  public void setMethodMask(int mask)
  {
    methods = mask;
  }

  // ------------------------------------------------------------------------------
  public List getURLPatterns()
  {
    return urlPatterns;
  }
  
  // ------------------------------------------------------------------------------
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<web-resource-collection>");
    
    if (getName() != null)
    {
      out.println(indention +	"\t<web-resource-name>" + XMLUtils.encode(getName()) + "</web-resource-name>");
    }
    if (getDescription() != null)
    {
      out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    }
    if (urlPatterns != null)
    {
      XMLUtils.writeStrings(urlPatterns, "url-pattern", out, indention+"\t");
    }
    // Methods are listed only for a partial mask. For 0 or METHOD_ALL no <http-method> is written;
    // reading that back yields 0, which getMethodMask again treats as all methods.
    if (methods != 0 &&
	methods != METHOD_ALL &&
	methods != METHOD_ALL)
    {
      if ((methods & METHOD_GET) != 0)
      {
	out.println(indention + "\t<http-method>GET</http-method>");
      }
      if ((methods & METHOD_POST) != 0)
      {
	out.println(indention + "\t<http-method>POST</http-method>");
      }
      if ((methods & METHOD_PUT) != 0)
      {
	out.println(indention + "\t<http-method>PUT</http-method>");
      }
      if ((methods & METHOD_DELETE) != 0)
      {
	out.println(indention + "\t<http-method>DELETE</http-method>");
      }
      if ((methods & METHOD_HEAD) != 0)
      {
	out.println(indention + "\t<http-method>HEAD</http-method>");
      }
      if ((methods & METHOD_OPTIONS) != 0)
      {
	out.println(indention + "\t<http-method>OPTIONS</http-method>");
      }

      if ((methods & METHOD_TRACE) != 0)
      {
	out.println(indention + "\t<http-method>TRACE</http-method>");
      }
    }
        
    out.println(indention + "</web-resource-collection>");
  }
  
  // ------------------------------------------------------------------------------
  public void removeURLPattern(int pos)
  {
     // List.remove returns the removed pattern, which becomes the event's old value; an
     // out-of-range pos throws before any event fires.
     firePropertyChangeEvent("urlPatterns",urlPatterns.remove(pos),null);
  }

  public void addURLPattern(String pattern)
  {
     urlPatterns.add(pattern);
     firePropertyChangeEvent("urlPatterns",null,pattern);
  }
  public String getURLPatternSpec()
  {
     String urlPatternSpec = new String();
     for (int i=0;i<urlPatterns.size();i++) 
     {
	// Joins patterns with colons: [/a, /b] gives /a:/b, and an empty list gives an empty string.
	if (i>0)
	   urlPatternSpec += ":";
	String s = (String)urlPatterns.get(i);
	urlPatternSpec += s;
     }
     return(urlPatternSpec);
  }

  // Return all method names not set in the method mask, as string array. 
  public String[] getUncheckedMethods()
  {
    String[] sarray = null;
    List ms = new ArrayList();
    
    // Names come in the fixed order GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE; with methods 0
    // all seven are returned.
    if ((methods & METHOD_GET) == 0)
      ms.add("GET");
    
    if ((methods & METHOD_POST) == 0)
      ms.add("POST");
    
    if ((methods & METHOD_PUT) == 0)
      ms.add("PUT");

    if ((methods & METHOD_DELETE) == 0)
      ms.add("DELETE");
    
    if ((methods & METHOD_HEAD) == 0)
      ms.add("HEAD");

    if ((methods & METHOD_OPTIONS) == 0)
      ms.add("OPTIONS");

    if ((methods & METHOD_TRACE) == 0)
      ms.add("TRACE");

    String[] uncheckedMethods = (String[])ms.toArray(new String[0]);
    return uncheckedMethods;
  }

  // Return all method names set in the given mask, as string array. 
  public static String[] getMethodsFromMask(int mask)
  {
    String[] sarray = null;
    List ms = new ArrayList();
    
    // Uses the same fixed order: mask 0x11 gives {GET, HEAD}, and bits above 0x40 are ignored.
    if ((mask & METHOD_GET) != 0)
      ms.add("GET");
    
    if ((mask & METHOD_POST) != 0)
      ms.add("POST");
    
    if ((mask & METHOD_PUT) != 0)
      ms.add("PUT");

    if ((mask & METHOD_DELETE) != 0)
      ms.add("DELETE");
    
    if ((mask & METHOD_HEAD) != 0)
      ms.add("HEAD");

    if ((mask & METHOD_OPTIONS) != 0)
      ms.add("OPTIONS");

    if ((mask & METHOD_TRACE) != 0)
      ms.add("TRACE");

    String[] methods = (String[])ms.toArray(new String[0]);
    return methods;
  }

  public String[] getMethods()
  {
    // Uses the raw mask, so with no http-method set this returns an empty array rather than every
    // method.
    return getMethodsFromMask(methods);
  }

}
