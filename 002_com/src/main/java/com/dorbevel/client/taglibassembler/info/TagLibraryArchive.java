/*
 * Models a JSP tag library descriptor that is read from XML nodes and written back out as a JSP
 * 1.1 TLD document. parseMainNode maps each element it is given, by node name, onto the versions,
 * URI, tag list or the inherited name and description, and ignores any other name. writeConfig
 * writes the XML prolog and doctype and then calls writeXML, which emits the fields in a fixed
 * element order. addTag and removeTag fire a "tags" property change event so listeners can track
 * the list. getPrefixString falls back to the short name until setPrefix is called.
 */
package com.dorbevel.client.taglibassembler.info;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class TagLibraryArchive extends ServerComponent
{
    /**
     * Written as the jspversion element; defaults to "1.1" until parsing or setRequiredJSPVersion
     * replaces it.
     */
    private String requiredVersion;
    private String libraryVersion;
    private String urn;
    /**
     * Raw list of Tag objects; getTags and addTag also cope with a null list, though the
     * constructor creates one.
     */
    private List tags;
    private String prefix;



    public TagLibraryArchive()
    {
	super(null);
        
        requiredVersion = "1.1";
        libraryVersion = "1.0";
        tags = new ArrayList();
    }



    /**
     * Writes nothing for this component.
     */
    @Override
    public void writeOrionConfig(PrintWriter out)
    {
    }



    @Override
    public void verifyDocumentType(String nodeName)
    {
    }



    @Override
    protected void parseMainNode(Node node)
    {
        String nodeName = node.getNodeName();

        // Names are compared case-sensitively, and a repeated scalar element overwrites the
        // earlier value, while each tag element appends one more entry.
        if(nodeName.equals("tlibversion")) {
            libraryVersion = XMLUtils.getStringValue(node);
        }
        else if(nodeName.equals("jspversion")) {
            requiredVersion = XMLUtils.getStringValue(node);
        }
        else if(nodeName.equals("shortname")) {
            setName(XMLUtils.getStringValue(node));
        }
        else if(nodeName.equals("uri")) {
            urn = XMLUtils.getStringValue(node);
        }
        else if(nodeName.equals("info")) {
            setDescription(XMLUtils.getStringValue(node));
        }
        else if(nodeName.equals("tag")) {
            // Goes through addTag rather than the list directly, so each parsed tag also fires a
            // "tags" event.
            Tag tag = new Tag(node);
            addTag(tag);
        }
    }



    public String getPrefixString()
    {
        // Example: with no prefix set and short name "c", this returns "c"; after setPrefix("x")
        // it returns "x".
        if(prefix == null) {
            return getName();
        }
        else {
            return prefix;
        }
    }



    public String getRequiredJSPVersion()
    {
        return requiredVersion;
    }



    public void setRequiredJSPVersion(String version)
    {
        requiredVersion = version;
    }



    public List getTags()
    {
        if(tags == null) {
            // An empty list is returned instead of null, so callers can iterate without a check.
            return Collections.EMPTY_LIST;
        }
        else {
            return tags;
        }
    }



    public void addTag(Tag tag)
    {
        if(tags == null) {
            tags = new ArrayList();
        }

        tags.add(tag);

        // The added tag is passed as the new value, with null as the old value.
        firePropertyChangeEvent("tags", null, tag);
    }



    public void removeTag(int pos)
    {
        // The element returned by remove is reported as the old value; an out-of-range position
        // throws IndexOutOfBoundsException before any event is fired.
        firePropertyChangeEvent("tags", tags.remove(pos), null);
    }



    public void writeConfig(PrintWriter out) throws IOException
    {
        out.println("<?xml version=\"1.0\"?>");
        out.println("<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN\" \"http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd\">");
        out.println();

        // The root element gets no indentation; writeXML adds one tab for each nested level.
        writeXML(out, "");
    }



    public void writeXML(PrintWriter out, String indention) throws IOException
    {
        out.println(indention + "<taglib>");
        out.println(indention + "\t<tlibversion>" + XMLUtils.encode(libraryVersion) + "</tlibversion>");
        out.println(indention + "\t<jspversion>" + XMLUtils.encode(requiredVersion) + "</jspversion>");
        out.println(indention + "\t<shortname>" + XMLUtils.encode(getName()) + "</shortname>");
        
        // uri and info are left out when null, while tlibversion, jspversion and shortname are
        // always written.
        if(urn != null) {
            out.println(indention + "\t<uri>" + XMLUtils.encode(urn) + "</uri>");
        }

        if(getDescription() != null) {
            out.println(indention + "\t<info>" + XMLUtils.encode(getDescription()) + "</info>");
        }

        // Uses getTags so that a null list is written as an empty one.
        XMLUtils.writeAll(getTags(), out, indention + "\t");
        out.println(indention + "</taglib>");
    }



    public String getAssemblyDescriptorPath()
    {
        return "META-INF/taglib.tld";
    }



    public String getDeploymentDescriptorPath()
    {
        return "orion-taglib.tld";
    }



    public String getDefaultDeploymentSubname()
    {
        return "META-INF";
    }



    protected String getDTDPath()
    {
        return "META-INF/web-jsptaglibrary_1_1.dtd";
    }



    /**
     * Getter for property libraryVersion.
     * @return Value of property libraryVersion.
     */
    public String getLibraryVersion()
    {
        return libraryVersion;
    }



    /**
     * Setter for property libraryVersion.
     * @param libraryVersion New value of property libraryVersion.
     */
    public void setLibraryVersion(String libraryVersion)
    {
        this.libraryVersion = libraryVersion;
    }



    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }
    
}
