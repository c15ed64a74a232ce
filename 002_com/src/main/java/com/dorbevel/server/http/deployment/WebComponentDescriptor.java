/*
 * Holds the deployment settings of one web component: class name, icon, init parameters with
 * optional descriptions, canonical name, implementation path, servlet flag, URL patterns and
 * lifecycle methods. Init parameters come in through parseInitParameter, one init-param element at
 * a time, and go back out as init-param elements through writeInitParams. The parameter and
 * description maps and the URL pattern set are created lazily. The read-only PropertyContainer
 * methods treat a missing map as empty without creating it. setProperty, remove and
 * addInitParameter fire property change events after changing the map.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.OrderedSet;
import com.dorbevel.util.PropertyContainer;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Describes a single web component.
 */
public abstract class WebComponentDescriptor
    extends AbstractDescribable
    implements XMLizable, PropertyContainer 
{
    private String className;
    private IconDescriptor icon;
    /**
     * Null until the first call to getInitParameters or a mutator; read-only accessors treat null
     * as an empty map.
     */
    private Properties parameters;
    /**
     * Keyed by parameter name and filled only for parameters whose init-param element had a
     * description.
     */
    private Properties parameterDescriptions;
    /**
     * Null until set or first read; getCanonicalName then fills it from the name.
     */
    private String canonicalName;
    
    /**
     * Empty by default; for non-servlet components the stored value always starts with "/" because
     * setWebComponentImplementation adds it.
     */
    private String implFile = "";
    private boolean isServlet=true;
    
    /**
     * Created on first call to getUrlPatternsSet; callers add patterns to the returned set
     * directly.
     */
    private Set urlPatterns;

    public WebComponentDescriptor()
    {
    }
    
    public void setClassName(String className)
    {
        this.className = className;
    }
    
    public String getClassName()
    {
        return className;
    }

    public void setIcon(IconDescriptor icon)
    {
        this.icon = icon;
    }
    
    public IconDescriptor getIcon()
    {
        return icon;
    }

    // Init Parameters //////////////////////////////////////////// FOLD ++ //

    public Properties getInitParameters()
    {
        // The same instance is returned on every call, so callers may change it directly and the
        // change sticks.
        if (parameters == null)
        {
            parameters = new Properties();
        }
        
        return parameters;
    }
    
    public boolean hasInitParameters()
    {
        // Checks the field itself so asking does not allocate an empty map.
        return parameters != null && !parameters.isEmpty();
    }
    
    public int getPropertyCount()
    {
        return parameters == null ? 0 : parameters.size();
    }
    
    public java.util.Iterator getPropertyNames()
    {
        // An empty iterator stands in for the missing map, so callers never have to test for null.
        return parameters == null 
            ? Collections.EMPTY_LIST.iterator()
            : parameters.keySet().iterator();
    }
    
    public String getProperty(String key)
    {
        return parameters == null ? null : parameters.getProperty(key);
    }
    
    public void setProperty(String key, String value)
    {
        getInitParameters().setProperty(key, value);
        // The event carries the new value as both old and new value, under the name "properties".
        firePropertyChangeEvent("properties", value, value);
    }
    
    public void writeInitParams(PrintWriter out, String indention)
    {
        if (hasInitParameters())
        {
            // Entries come out in the Hashtable order of Properties, not in the order they were
            // parsed or added.
            Iterator iter = getInitParameters().entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry param = (Map.Entry) iter.next();
                // The description is looked up by the same key; this call creates the description
                // map if it was still null.
                String descr = getInitParamDescriptions().getProperty(param.getKey().toString());
            
                out.println(indention + "<init-param>");
                // Name and value pass through XMLUtils.encode so that markup characters in them
                // cannot break the element; with indention "\t" the children are written at
                // "\t\t".
                out.println(indention + "\t<param-name>" + XMLUtils.encode(param.getKey().toString()) + "</param-name>");
                out.println(indention + "\t<param-value>" + XMLUtils.encode(param.getValue().toString()) + "</param-value>");
                // The description element is written only for parameters that have a stored
                // description.
                if (descr != null) {
                    out.println(indention + "\t<description>" + XMLUtils.encode(descr) + "</description>");
                }
                out.println(indention + "</init-param>");
            }
        }
    }
    
    public void remove(String key)
    {
        getInitParameters().remove(key);
        // Old value is the removed key and new value is null; any stored description for the key
        // stays in place.
        firePropertyChangeEvent("properties", key, null);
    }

    /**
     *  Add an InitParameter
     */
    public void addInitParameter(String name, String value)
    {
        getInitParameters().put(name, value);
        // Unlike parseInitParameter, this path never stores a description.
        firePropertyChangeEvent("initParameters", null, name);
    }

    /**
     * Reads the children of one init-param element; param-name, param-value and description may
     * each appear at most once, nodes whose names start with "#" are skipped, and any other
     * element aborts with InstantiationException.
     */
    protected void parseInitParameter(Node node, URL xmlURL, boolean absolutizePath)
        throws InstantiationException
    {
        NodeList params = node.getChildNodes();
        String param = null, paramValue = null;
        String paramDescr = null;

        for (int i = 0; i < params.getLength(); i++)
        {
            String attrName = params.item(i).getNodeName();

            if (attrName.startsWith("#"))
            {
                // ignore #text and #comment nodes
            }
            else if (attrName.equals("param-name"))
            {
                if (param != null) {
                    throw new InstantiationException("Duplicate param-name subtag in init-param tag");
                }

                param = XMLUtils.getStringValue(params.item(i));
            }
            else if (attrName.equals("param-value"))
            {
                if (paramValue != null) {
                    throw new InstantiationException("Duplicate param-value subtag in init-param tag");
                }

                paramValue = XMLUtils.getStringValue(params.item(i));
            } 
            else if (attrName.equals("description"))
            {
                if (paramDescr != null)
                {
                    throw new InstantiationException("Duplicate description subtag in init-param tag");
                }

                paramDescr = XMLUtils.getStringValue(params.item(i));
            } 
            else
            {
                throw new InstantiationException("Unknown init-param subtag: "+attrName);
            }
        }

        // Resolve paramValue against the location of the descriptor;
        // file URLs become canonical file paths, other URLs their external form
        if ((absolutizePath==true) && (paramValue != null) ) {
            try {
                // Any exception from resolving keeps the value as written, and a failed
                // canonicalization keeps the uncanonical path; for example a resolved file URL
                // with path /apps/web/../conf/a.txt becomes /apps/conf/a.txt.
                URL newURL = ConfigUtils.getURL( xmlURL, paramValue);
                if(newURL.getProtocol().equalsIgnoreCase("file")) {
                    File f = new File(newURL.getFile());
                    try { f = f.getCanonicalFile(); } catch (IOException e) { /* do nothing */ }
                    paramValue = f.getPath();
                } else {
                    paramValue = newURL.toExternalForm();
                }
            } catch (Exception e)
            {
                // do nothing: paramValue is kept as given
            }
        }
        
        // A missing name or value drops the whole element without an error; a name repeated in a
        // later init-param element overwrites the earlier value.
        if (param != null && paramValue != null)
        {
            getInitParameters().put(param, paramValue);
            if (paramDescr != null) {
                getInitParamDescriptions().put(param, paramDescr);
            }
        }
    }
    
    public Set getKnownKeys()
    {
        // A new empty set on every call, so callers may change it without affecting this
        // descriptor.
        return new HashSet();
    }
    
    public Properties getInitParamDescriptions()
    {
        if (parameterDescriptions == null)
        {
            parameterDescriptions = new Properties();
        }
        
        return parameterDescriptions;
    }

    public void writeXML(PrintWriter out, String indention)
        throws IOException
    {
    }

    /**
     * @return Returns the canonicalName, defaulting to the name.
     */
    public String getCanonicalName() {
        if (canonicalName == null) {
            // The fallback is cached: a later name change is not reflected, though a null name
            // leaves the field null so the next call tries again.
            canonicalName = this.getName();
        }
        return canonicalName;
    }

    /**
     * @param canonicalName The canonicalName to set.
     */
    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public void setWebComponentImplementation(String className) {
        // The flag is read at call time, so setServlet(false) must come first for the prefix to
        // apply; "index.jsp" becomes "/index.jsp", while a servlet keeps its class name as given;
        // a null argument for a non-servlet throws NullPointerException at startsWith.
        if(!isServlet) {
            if(!className.startsWith("/")) {
                className = "/"+className;
            }
        }
        
        this.implFile = className;
    }
    
    public String getWebComponentImplementation() {
        return implFile;
    }

    public boolean isServlet() {
        return isServlet;
    }
    
    public void setServlet(boolean isServlet) {
        this.isServlet = isServlet;
    }
    
    public Set getUrlPatternsSet() {
        if(urlPatterns == null) {
            urlPatterns = new OrderedSet();
        }
        
        return urlPatterns;
    }

    /**
     * Set from web.xml 2.5 metadata or annotations; a Method cannot be serialized.
     */
    private transient java.lang.reflect.Method postConstructMethod;
    /**
     * Both lifecycle methods are transient, so after deserialization they are null until set
     * again.
     */
    private transient java.lang.reflect.Method preDestroyMethod;

    /**
     * True for components declared in the orion-web.xml rather than the web.xml.
     */
    private boolean partOfOrionWeb;

    public void setPostConstructMethod(java.lang.reflect.Method method) {
        this.postConstructMethod = method;
    }

    public java.lang.reflect.Method getPostConstructMethod() {
        return postConstructMethod;
    }

    public void setPreDestroyMethod(java.lang.reflect.Method method) {
        this.preDestroyMethod = method;
    }

    public java.lang.reflect.Method getPreDestroyMethod() {
        return preDestroyMethod;
    }

    public boolean isPartOfOrionWeb() {
        return partOfOrionWeb;
    }

    public void setPartOfOrionWeb(boolean partOfOrionWeb) {
        this.partOfOrionWeb = partOfOrionWeb;
    }
}
