package oracle.j2ee.jndi;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * JNDITreeParser is used to parse the XML dump of an OC4J JNDI tree.
 * It makes the different JNDI bindings available
 * for use by clients. This eliminates the need for clients to do XML traversal.
 *
 */
class JNDITreeParserImpl implements JNDITreeParser
{
  /**
   * Matched against a top-level binding's name, not its type, by queryApplicationForType.
   */
  private static final String JMS_DATA_TYPE = "jms";
  private static final String JDBC_DATA_TYPE = "jdbc";
  /**
   * Only bindings of this type get sub-bindings, and only they may lack an object-info element.
   */
  private static final String CONTEXT_CLASS_NAME = "javax.naming.Context";

  private static final String MSG_EXCEPTION_IN_INIT = "Exception encountered during initialization of JNDITreeParser";

  private static final Logger m_logger = Logger.getLogger("oracle.j2ee.util", null);

  private String  m_xmlBindings = null;
  private DocumentBuilder m_docBuilder = null;


  // Note: application names are case sensitive
  // the binding object that we keep is a List
  // of JNDIBinding objects (or an empty list)
  private HashMap m_mapOfApplicationNamesToBindings = new HashMap();


  protected JNDITreeParserImpl(DocumentBuilder builder)
  {
    this.m_docBuilder = builder;
  }

  /**
   *
   * Initializes the JNDITreeParser. This method must be called before any other
   * methods on this interface are called.
   *
   * Note: This method is not thread safe.
   *
   * @return boolean true if the initialization succeeded, false otherwise
   *
   */
  public boolean init(String xmlBindings)
  {
    // needs to be an oc4j bindings dump
    boolean result = false;

    // init does not clear the map. Applications from an earlier dump stay, unless the new dump has
    // the same name, which replaces them.
    m_xmlBindings = xmlBindings;

    InputSource inputSource = new InputSource(new StringReader( m_xmlBindings ));

    Document document;

    // Only parse errors are turned into false. A binding without its name, class-name or
    // object-info text throws a NullPointerException out of init. Applications stored before that
    // point stay in the map.
    try
    {
      // Parse the document
      document = m_docBuilder.parse(inputSource);

      // Build our object model
      buildObjectModelFromDocument(document);

      result = true;
    }
    catch(SAXException e)
    {
      m_logger.log(Level.WARNING, MSG_EXCEPTION_IN_INIT, e);
      result = false;
    }
    catch(IOException e)
    {
      m_logger.log(Level.WARNING, MSG_EXCEPTION_IN_INIT, e);
      result = false;
    }

    return result;
  }

  /**
   *
   * Gets all application names for which bindings are available.
   *
   * @return Set of Strings representing the application names.
   *
   */
  public Set getAllApplicationNames()
  {
    verifyParserState();

    // A read-only view of the live key set, so it reflects later init calls.
    return Collections.unmodifiableSet(m_mapOfApplicationNamesToBindings.keySet());
  }

  /**
   *
   * Gets all JNDI bindings associated with the given applicaiton name.
   *
   * @return Collection of JNDIBindings or an empty collection if 'applicationName' is not found
   *
   */
  public Collection getBindings(String applicationName)
  {
     verifyParserState();

     if(m_mapOfApplicationNamesToBindings.containsKey(applicationName))
     {
       // Only the top-level list is wrapped. Sub-binding collections are the parser's own lists.
       return Collections.unmodifiableList((List) m_mapOfApplicationNamesToBindings.get(applicationName));
     }
     else
     {
       return Collections.EMPTY_LIST;
     }
  }

  /**
   *
   * Queries a given application for all JNDI bindings of a certain type.
   *
   * @return Collection of String that has the path name for every binding of type 'typeName' or
   * an empty collection if no bindings wer found.
   *
   */
  public Collection queryOnType(String applicationName, String typeName)
  {
    verifyParserState();

    // Paths are built from the application's top level, e.g. "OracleDS" inside context "jdbc"
    // gives "jdbc/OracleDS".
    List listOfBindings = new LinkedList();

    Collection applicationBindings = getBindings(applicationName);

    // an application can have sub-contexts, so the search descends into every context.
    recursiveQueryOnType(applicationBindings, typeName, listOfBindings, "");

    return Collections.unmodifiableList(listOfBindings);
  }

  /**
   *
   * Queries a given application for all JNDI bindings under its "jdbc" context.
   *
   * @return Collection of JNDIBindings under the "jdbc" context or
   * an empty collection if there is no such context.
   *
   */
  public Collection queryDataSources(String applicationName)
  {
    verifyParserState();

    // Finds the top-level binding named "jdbc" and returns its children. Deeper levels are not
    // searched.
    return queryApplicationForType(applicationName, JDBC_DATA_TYPE);
  }

  /**
   *
   * Queries a given application for all JNDI bindings under its "jms" context.
   *
   * @return Collection of JNDIBindings under the "jms" context or an empty collection if
   * there is no such context.
   *
   */
  public Collection queryJMSResources(String applicationName)
  {
    verifyParserState();

    return queryApplicationForType(applicationName, JMS_DATA_TYPE);
  }

  public boolean isBindingPresent(String bindingName)
  {
    verifyParserState();

    boolean boolToReturn = false; // assume not found
    Set     setOfApplicationNames = getAllApplicationNames();

    Iterator iterator = setOfApplicationNames.iterator();

    while(iterator.hasNext())
    {
      String appName = (String) iterator.next();

      if(isBindingPresent(appName, bindingName))
      {
        boolToReturn = true; // found
        break; // one is all we need
      }
    }

    return boolToReturn;
  }

  public boolean isBindingPresent(String applicationName, String bindingName)
  {
    verifyParserState();

    boolean boolToReturn = false; // assume not present

    Collection bindings = getBindings(applicationName);

    boolToReturn = recursiveSearchForBinding(bindingName, bindings);

    return boolToReturn;
  }

  private void verifyParserState()
  {
    // init must have run and stored at least one application. A dump with no application elements
    // makes every query throw, even though init returned true.
    if((m_xmlBindings != null) && (m_mapOfApplicationNamesToBindings.size() != 0))
    {
      // do nothing
    }
    else
    {
      throw new IllegalStateException("This method cannot be called before init()");
    }
  }

  /**
   * Appends to listOfBindings the path of every binding whose type equals typeName, in document
   * order. A matching Context is listed and also descended into.
   */
  private void recursiveQueryOnType(Collection applicationBindings, String typeName, List listOfBindings, String path)
  {
    for(Iterator iterator = applicationBindings.iterator(); iterator.hasNext();)
    {
      JNDIBinding binding = (JNDIBinding) iterator.next();

      String fullPathToBinding;

      if(path.length() == 0)
      {
        fullPathToBinding = binding.getName();
      }
      else
      {
        fullPathToBinding = new StringBuffer().append(path).append("/").append(binding.getName()).toString();
      }

      if(binding.getType().equals(typeName))
      {
        listOfBindings.add(fullPathToBinding);
      }

      if(binding.getType().equals(CONTEXT_CLASS_NAME))
      {
        recursiveQueryOnType(binding.getSubBindings(), typeName, listOfBindings, fullPathToBinding);
      }
    }
  }

  /**
   * Splits at the first slash only. It descends into the first binding whose name matches the
   * leading segment, whatever its type. Among same-named siblings, only the first is searched.
   */
  private boolean recursiveSearchForBinding(String bindingName, Collection bindings)
  {
    int indexOfSlash = bindingName.indexOf("/");

    if(indexOfSlash == -1)
    {
      //do a search in this level
      return searchForBinding(bindingName, bindings);
    }
    else
    {
      String contextName = bindingName.substring(0, indexOfSlash);
      String restOfName  = bindingName.substring(indexOfSlash + 1);

      Iterator iterator = bindings.iterator();

      while(iterator.hasNext())
      {
        JNDIBinding binding = (JNDIBinding) iterator.next();

        if(binding.getName().equals(contextName))
        {
          // found a matching context
          // check subcontexts
          return recursiveSearchForBinding(restOfName, binding.getSubBindings());
        }
      }

      // it should have been in this context but it wasnt
      return false;
    }
  }

  /**
   * Exact, case-sensitive match of a single name at one level. No descent.
   */
  private boolean searchForBinding(String bindingName, Collection bindings)
  {
    boolean boolToReturn = false;

    Iterator iterator = bindings.iterator();

    while(iterator.hasNext())
    {
      JNDIBinding binding = (JNDIBinding) iterator.next();

      if(binding.getName().equals(bindingName))
      {
        boolToReturn = true; // yes, the binding is present
        break;
      }
    }

    return boolToReturn;
  }

  /**
   * Builds the binding model for every "application" element of the document.
   *
   */
  private void buildObjectModelFromDocument(Document document)
  {
    // Get all of the "applications" for this dump.
    Element rootElement = document.getDocumentElement();

    // Finds "application" elements at any depth, in document order. A later one with the same name
    // replaces an earlier one in the map.
    NodeList listOfApplications = rootElement.getElementsByTagName("application");

    for(int i = 0; i < listOfApplications.getLength(); i++)
    {
      Element element = (Element)listOfApplications.item(i);

      parseJNDIBindings(element);
    }
  }

  /**
   * This method parses all of the immediate "jndi-binding" children of an application
   * element. Nested bindings are parsed by buildRecursiveBinding(Element).
   * The resulting list is stored under the application's "name" attribute.
   *
   */
  private void parseJNDIBindings(Element applicationElement)
  {
    List listOfBindings = new LinkedList();

    NodeList bindings = applicationElement.getElementsByTagName("jndi-binding");

    for(int i = 0; i < bindings.getLength(); i++)
    {
      Element binding = (Element)bindings.item(i);

      // getElementsByTagName returns all descendants. Without this check, nested bindings would
      // also be listed at the top level.
      if(binding.getParentNode().equals(applicationElement))
      {
        // Recursively call our parser and get the new binding back
        JNDIBinding newBinding = buildRecursiveBinding(binding);
        // Add the new binding to our cool Collection
        listOfBindings.add(newBinding);
      }
    }

    // put all the bindings for this application into our mega data holder.
    m_mapOfApplicationNamesToBindings.put(applicationElement.getAttribute("name"), listOfBindings);
  }

  /**
   *
   * Traverses recursively creating a tree of objects based on the JNDIBinding.
   * to an instance tree of JNDIBindings - the recursive aspect is that since
   * a Context can have child-bindings (ie. the child can be another Context
   * object) we need to go down the tree. This is achieved by a recurisve traversal of
   * jndi-bindings. The initial caller is parseJNDIBindings(Element).
   *
   */
  private JNDIBinding buildRecursiveBinding(Element binding)
  {
    // Get the name of the jndi-binding
    String name = binding.getElementsByTagName("name")
                         .item(0).getFirstChild().getNodeValue();

    // Get the class name of the jndi-binding
    String type = binding.getElementsByTagName("class-name")
                         .item(0).getFirstChild().getNodeValue();

    // a Context has no object-info
    String objectInfo = null;

    // The name and class-name above are the first matches among all descendants. In a Context they
    // must come before any nested jndi-binding, or a child's values are taken.
    if(! type.equals(CONTEXT_CLASS_NAME))
    {
      objectInfo = binding.getElementsByTagName("object-info").item(0).getFirstChild().getNodeValue();
    }

    JNDIBindingImpl newBinding = new JNDIBindingImpl(name, type, objectInfo);

    // For a Context, descend into its direct jndi-binding children
    if(newBinding.getType().equals(CONTEXT_CLASS_NAME))
    {
      NodeList listOfBindings = binding.getElementsByTagName("jndi-binding");

      for(int i = 0; i < listOfBindings.getLength(); i++)
      {
        Element subNode = (Element)listOfBindings.item(i);

        // Same direct-child filter as in parseJNDIBindings. Deeper bindings are reached through
        // the recursive call.
        if(subNode.getParentNode().equals(binding))
        {
          // Recursive call
          JNDIBinding subBinding = buildRecursiveBinding(subNode);
          // Add that new binding to this binding's collection
          newBinding.addBinding(subBinding);
        }
      }
    }

    return newBinding;
  }

  /**
   * Returns the sub-bindings of the first top-level binding named dataType, or an empty collection
   * if there is none.
   */
  private Collection queryApplicationForType(String applicationName, String dataType)
  {
    Collection bindingsToReturn = new LinkedList();

    Collection applicationBindings = getBindings(applicationName);

    if(applicationBindings != null)
    {
      Iterator iterator = applicationBindings.iterator();

      boolean foundDataSourceContext = false;

      while(iterator.hasNext() && (! foundDataSourceContext) )
      {
        JNDIBinding binding = (JNDIBinding) iterator.next();

        if(binding.getName().equals(dataType))
        {
          // The result is a read-only view of the binding's own sub-binding list.
          bindingsToReturn = binding.getSubBindings();

          foundDataSourceContext = true; // found, stop at the first match
        }
      }
    }

    return Collections.unmodifiableCollection(bindingsToReturn);
  }

   /**
    * Changed only through addBinding while the tree is built. Non-Context bindings keep an empty
    * sub-binding list.
    */
   private static class JNDIBindingImpl
      implements JNDIBinding
  {
    private String m_name = null;
    private String m_type = null;
    private String m_objectInfo = null;



    /**
     * A LinkedList keeps sub-bindings in document order.
     */
    private Collection m_bindings = new LinkedList();

    private JNDIBindingImpl(String name, String type, String objectInfo)
    {
      this.m_name = name;
      this.m_type = type;
      this.m_objectInfo = objectInfo;
    }

    /**
     *
     * Gets the name of this binding.
     *
     * @return the binding's name
     *
     */
    public String getName()
    {
      return m_name;
    }

    /**
     *
     * Gets the type of this binding.
     *
     * @return the binding's type, which is a string matching the "class-name" element of the binding.
     *
     */

    public String getType()
    {
      return m_type;
    }

    /**
     *
     * Gets the object info for this binding (i.e. ejb-location).
     *
     * @return the binding's object-info or null if the binding corresponds to a Context.
     *
     */
    public String getObjectInfo()
    {
      return m_objectInfo;
    }

    /**
     *
     * Gets the sub-bindings that are under this binding (i.e. if this is a Context).
     *
     * @return a Collection of JNDIBindings or an empty collection if this binding doesnt have sub-binding.
     *
     */
    public Collection getSubBindings()
    {
      return m_bindings;
    }

    private void addBinding(JNDIBinding subBinding)
    {
      m_bindings.add(subBinding);
    }
  }
}
