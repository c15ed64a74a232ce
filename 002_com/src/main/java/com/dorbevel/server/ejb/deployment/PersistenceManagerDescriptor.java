package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The PersistenceManagerDescriptor class defines the persistence manager for
 * use with an application server.  The class stores several elements needed
 * to access persistence manager environment entries.  If no persistence
 * manager name is given, the default persistence manager will be a
 * TopLink-provided manager.  The default PersistenceManager can be
 * overwritten through definition of a custom persistence manager within the
 * orion deployment descriptor.
 *
 */
public class PersistenceManagerDescriptor {
    //*************************************************************************
    //  CONSTANTS
    //*************************************************************************

    public static final String DEFAULT_CLASS_NAME="oracle.toplink.internal.ejb.cmp.oc4j.Oc4jPersistenceManager";
    public static final String DEFAULT_DESCRIPTOR="toplink-ejb-jar.xml";
    public static final String DEFAULT_TOPLINK_PM = "toplink";

    public static final String NATIVE_OC4J_PM = "native_cmp";
    public static final String NATIVE_OC4J_DESCRIPTOR="do_not_modify_me";
    public static final String NATIVE_OC4J_CLASS_NAME="do_not_modify_me_either";

    //*************************************************************************
    //  PRIVATE VARIABLES
    //*************************************************************************

    // Orion XML value for persistence-manager element
    private String name;

    // location of PersistenceManager class
    private String className = null;

    // subpath within ear file of descriptor
    private String descriptorName = null;
    
    // pm properties
    private Node properties = null;

    // Signifies whether the persistence manager element is explicitly defined
    private boolean explicitly_defined = true;

    public static PersistenceManagerDescriptor buildDefaultTopLinkDescriptor(){
      return new PersistenceManagerDescriptor(DEFAULT_TOPLINK_PM);
    }

    public static PersistenceManagerDescriptor getNativeOC4JPMDescriptor(){
      return new PersistenceManagerDescriptor(NATIVE_OC4J_PM);
    }


    /**
     * A null name selects the default TopLink persistence manager.
     */
    public PersistenceManagerDescriptor( String newName ) {
        if (newName==null){
          newName=DEFAULT_TOPLINK_PM;
        }
        setName(newName);
    }

    public String getName(){
        return name;
    }

    private void setName(String newName){
        name=newName;
    }
    
    /**
     * Defaults are filled in on first call only for the two built-in manager names. Any other
     * manager keeps a null descriptor name unless the XML supplied one.
     */
    public String getDescriptorName(){
        // Only know the descriptorName if it is the default TopLink
        // Or if it is a default Native OC4J
        if (descriptorName==null){
            if (name.equals(DEFAULT_TOPLINK_PM)){
                setDescriptorName(DEFAULT_DESCRIPTOR);
            } else if (name.equals(NATIVE_OC4J_PM)){
                setDescriptorName(NATIVE_OC4J_DESCRIPTOR);
            }
        } 
        return descriptorName;
    }

    private void setDescriptorName(String newDescriptorName){
        // Null is ignored, so a missing XML attribute never clears a value already set.
        if (newDescriptorName != null)
            descriptorName = newDescriptorName;
    }
    private void setClassName(String newClassName){
        if (newClassName != null)
            className = newClassName;
    }
    
    public String getClassName(){
        // Only know the className if it is the default TopLink
        // or the native OC4J one, otherwise it comes from the xml DD
        if (className==null){
            if (name.equals(DEFAULT_TOPLINK_PM)){
                setClassName(DEFAULT_CLASS_NAME);
            } else if (name.equals(NATIVE_OC4J_PM)){
                setClassName(NATIVE_OC4J_CLASS_NAME);
            }
        }

        return className;
    }

    /**
     * Accessor method for all persistence manager properties
     *
     * @return the pm-properties node, or null
     */
    public Node getProperties() {
      return properties;
    }

    /**
     * Parse the persistence-manager(ORION DD) tag
     */
    protected void parseOrionXML( Node parent )
    	throws InstantiationException
    {
        // get the class name and persistence manager descriptor here
        setClassName(  XMLUtils.getNodeAttribute( parent, "class") );
        setDescriptorName( XMLUtils.getNodeAttribute( parent, "descriptor" ) );

        NodeList nodes = parent.getChildNodes();
        for (int i=0; nodes!=null && i<nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            String name = node.getNodeName();
            // DOM pseudo-nodes such as #text and #comment are skipped. Any element other than
            // pm-properties rejects the whole persistence-manager element.
            if (name.startsWith("#"))
                continue;
            if (name.equals("pm-properties")) {
              properties = node;
              continue;
            }
            throw new InstantiationException("Unknown persistence-manager tag: "+name);
        }


    }


    /**
     * Write the PeristenceManagerDescriptor into the DD
     */
  public void writeOrionXML (PrintWriter out, String indention)
       throws IOException
   {
      // A descriptor that was not explicitly defined is left out of the written DD, so it stays
      // implicit on the next read.
      if (!isExplicitlyDefined())
          return;

      out.print(indention+"<persistence-manager");
      out.print(" name=\""+ XMLUtils.encode(getName()) + "\"");
      out.print(" class=\""+ XMLUtils.encode(getClassName()) + "\"");
      out.print(" descriptor=\""+XMLUtils.encode(getDescriptorName()) + "\"");
      out.println(">");

      // write out the properties node as-is using an XML transformer
      if (getProperties() != null) {

        try {
          out.print(indention+"\t");
          TransformerFactory transformerFactory = TransformerFactory.newInstance();
          Transformer transformer = transformerFactory.newTransformer();
          // The properties are embedded inside the enclosing element, so an XML declaration there
          // would make the output invalid.
          transformer.setOutputProperty("omit-xml-declaration", "yes");
          DOMSource source = new DOMSource(getProperties());
          StreamResult result = new StreamResult(out);
          transformer.transform(source, result);

        } catch (TransformerException ex) {
            // Only the transformer's message is kept in the IOException.
            throw new IOException (ex.getMessage());
        }


      }
      out.println(indention+"</persistence-manager>");
   }

    /**
     * Returns a string that represents the value of this object.
     *
     * @return Description of PersistenceManagerDescriptor.
     */
    public String toString()
    {
         StringBuffer string = new StringBuffer("Persistence Manager: ");
         string.append( "\n\tname=");
         string.append( name);
         string.append( "\n\tclass=");
         string.append( className);
         string.append( "\n\tdescriptor=");
         string.append( descriptorName );
         return string. toString ();
    }

    /**
     * Returns true if the persistence manager element is explicitly defined
     * within the DD.
     *
     * @return boolean Whether or not the dd explicitly defines the
     *        persistence manager element
     */
    boolean isExplicitlyDefined()
    {
        return explicitly_defined;
    }

    /**
     * Sets the boolean flag noting whether the persistence manager was
     * explicitly defined within the DD.
     *
     * @param _exDefined The definition to set
     */
    void setExplicitlyDefined(boolean _exDefined)
    {
        explicitly_defined = _exDefined;
    }

    /**
     * Returns true if the class names and the decriptor names are equal.
     *
     * @param _o The object to compare with
     * @return Whether or not the class names and the descriptor names are equal
     */
    public boolean equals(Object _o)
    {
     // Compares the class name and the descriptor name. A null or non-descriptor argument, or any
     // exception during comparison, yields false. The manager name is not compared.
     try
     {
       PersistenceManagerDescriptor _other = (PersistenceManagerDescriptor)_o;
       return getClassName().equals(_other.getClassName()) &&
  	        getDescriptorName().equals(_other.getDescriptorName());
     }
     catch (Exception e)
     {
       return false;
     }
    }

    /**
     * Returns the hash code of the class name.
     *
     * @return The hashCode value
     */
    public int hashCode()
    {
        // Equal descriptors have equal class names, so hashing by class name stays consistent with
        // equals.
        return getClassName().hashCode();
    }


    /**
     * Specifies whether or not the native OC4J persistence manager
     *
     * @return Whether the persistence manager is the native OC4J PM
     */
    public boolean isNativeOC4JPM() {
        return this.name.equals(NATIVE_OC4J_PM);
    }

    /**
     * Whether this is the container's own (Orion) CMP persistence manager, which is desupported.
     */
    public boolean isOrionPM() {
        return isNativeOC4JPM();
    }

    /**
     * Whether this is the TopLink persistence manager.
     */
    public boolean isTopLinkPM() {
        return DEFAULT_TOPLINK_PM.equals(getName());
    }
}
