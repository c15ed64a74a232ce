package com.dorbevel.server.http.deployment;

import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * servlet part of the web.xml (or orion-web.xml) descriptor. A servlet with a jsp-file instead
 * of a servlet-class is a JSP servlet.
 */
public class ServletDescriptor extends WebComponentDescriptor
	implements XMLizable, ServletCallBackIf, Comparable
{
    private HttpApplicationDescriptor application;
    private URL url;
    private String jspPage;
    private boolean loadOnStartup;
    private int loadOnStartupOrder;
    private String runAsRoleName;
    private String runAsDescription;
    private List securityRoleReferences;
    private boolean shared;
    /** names of the properties changed through the setters, in order */
    private List propertyChangeList;

    /**
     * A servlet made by an editor, not yet part of an application.
     */
    public ServletDescriptor()
    {
    }

    public ServletDescriptor(HttpApplicationDescriptor application, URL url)
    {
	this.application = application;
	this.url = url;
    }

    public ServletDescriptor(Node servletNode, URL url, PropertyChangeListener listener,
			     HttpApplicationDescriptor application)
	throws InstantiationException
    {
	this(servletNode, url, listener, application, false);
    }

    /**
     * Builds a servlet from its element. The listener is added first, so it sees the name and the
     * role references as they are read. Before web.xml 2.4 a load-on-startup element asks for
     * loading at startup whatever its value; from 2.4 on a negative value leaves the time of
     * loading to the container.
     */
    public ServletDescriptor(Node servletNode, URL url, PropertyChangeListener listener,
			     HttpApplicationDescriptor application, boolean pre24WebXml)
	throws InstantiationException
    {
	this(application, url);
	if (listener != null)
	    addPropertyChangeListener(listener);

	shared = XMLUtils.getBooleanNodeAttribute(servletNode, "shared", false);

	NodeList list = servletNode.getChildNodes();
	if (list != null)
	{
	    for (int i = 0; i < list.getLength(); i++)
	    {
		Node node = list.item(i);
		String nodeName = node.getNodeName();
		if (nodeName.startsWith("#"))
		    continue;
		else if (nodeName.equals("icon"))
		    setIcon(new IconDescriptor(node));
		else if (nodeName.equals("servlet-name"))
		    setName(XMLUtils.getStringValue(node));
		else if (nodeName.equals("display-name"))
		    setDisplayName(XMLUtils.getStringValue(node));
		else if (nodeName.equals("description"))
		    setDescription(XMLUtils.getStringValue(node));
		else if (nodeName.equals("servlet-class"))
		    setClassName(XMLUtils.getStringValue(node));
		else if (nodeName.equals("jsp-file"))
		{
		    jspPage = XMLUtils.getStringValue(node);
		    if (jspPage != null && !jspPage.startsWith("/"))
			jspPage = "/" + jspPage;
		}
		else if (nodeName.equals("init-param"))
		    parseInitParameter(node, url, false);
		else if (nodeName.equals("load-on-startup"))
		{
		    String value = XMLUtils.getStringValue(node);
		    int order = 0;
		    if (value != null && value.trim().length() > 0)
		    {
			try
			{
			    order = Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e)
			{
			    throw new InstantiationException("Illegal load-on-startup value for servlet " + getName() + ": " + value);
			}
		    }
		    loadOnStartupOrder = order;
		    loadOnStartup = pre24WebXml || order >= 0;
		}
		else if (nodeName.equals("run-as"))
		    parseRunAs(node);
		else if (nodeName.equals("security-role-ref"))
		    addSecurityRoleReference(new SecurityRoleReference(node));
		else
		    throw new InstantiationException("Unknown servlet subtag: " + nodeName);
	    }
	}
	if (getName() == null)
	    throw new InstantiationException("servlet tag with missing servlet-name subtag");
	// Only the setters called by programs count as changes.
	propertyChangeList = null;
    }

    private void parseRunAs(Node runAsNode)
    {
	NodeList list = runAsNode.getChildNodes();
	for (int i = 0; i < list.getLength(); i++)
	{
	    Node node = list.item(i);
	    String nodeName = node.getNodeName();
	    if (nodeName.equals("role-name"))
		runAsRoleName = XMLUtils.getStringValue(node);
	    else if (nodeName.equals("description"))
		runAsDescription = XMLUtils.getStringValue(node);
	}
    }

    public void writeXML(PrintWriter out, String indention)
    {
	out.println(indention + "<servlet>");
	if (getIcon() != null)
	    getIcon().writeXML(out, indention + "\t");
	if (getName() != null)
	    out.println(indention + "\t<servlet-name>" + XMLUtils.encode(getName()) + "</servlet-name>");
	if (getDisplayName() != null)
	    out.println(indention + "\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");
	if (getDescription() != null)
	    out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
	if (jspPage != null)
	    out.println(indention + "\t<jsp-file>" + XMLUtils.encode(jspPage) + "</jsp-file>");
	else if (getClassName() != null)
	    out.println(indention + "\t<servlet-class>" + XMLUtils.encode(getClassName()) + "</servlet-class>");
	writeInitParams(out, indention + "\t");
	if (loadOnStartup)
	    out.println(indention + "\t<load-on-startup>" + loadOnStartupOrder + "</load-on-startup>");
	if (runAsRoleName != null)
	{
	    out.println(indention + "\t<run-as>");
	    if (runAsDescription != null)
		out.println(indention + "\t\t<description>" + XMLUtils.encode(runAsDescription) + "</description>");
	    out.println(indention + "\t\t<role-name>" + XMLUtils.encode(runAsRoleName) + "</role-name>");
	    out.println(indention + "\t</run-as>");
	}
	if (securityRoleReferences != null)
	{
	    for (int i = 0; i < securityRoleReferences.size(); i++)
		((SecurityRoleReference)securityRoleReferences.get(i)).writeXML(out, indention + "\t");
	}
	out.println(indention + "</servlet>");
    }

    /**
     * Records the name of every changed property for getPropertyChangeList.
     */
    protected void firePropertyChangeEvent(String property, Object oldValue, Object newValue)
    {
	synchronized (this)
	{
	    if (propertyChangeList == null)
		propertyChangeList = new ArrayList();
	    if (!propertyChangeList.contains(property))
		propertyChangeList.add(property);
	}
	super.firePropertyChangeEvent(property, oldValue, newValue);
    }

    /**
     * The names of the properties changed since the descriptor was read, or null if none.
     */
    public synchronized List getPropertyChangeList()
    {
	return propertyChangeList;
    }

    public String getJSPPage()
    {
	return jspPage;
    }

    /**
     * Makes this a JSP servlet of the given page (jsp-file); the path is made absolute.
     */
    public void setJSPPage(String jspPage)
    {
	String old = this.jspPage;
	if (jspPage != null && !jspPage.startsWith("/"))
	    jspPage = "/" + jspPage;
	this.jspPage = jspPage;
	firePropertyChangeEvent("jspPage", old, jspPage);
    }

    public boolean getLoadOnStartup()
    {
	return loadOnStartup;
    }

    public void setLoadOnStartup(boolean loadOnStartup)
    {
	boolean old = this.loadOnStartup;
	this.loadOnStartup = loadOnStartup;
	firePropertyChangeEvent("loadOnStartup", Boolean.valueOf(old), Boolean.valueOf(loadOnStartup));
    }

    public int getLoadOnStartupOrder()
    {
	return loadOnStartupOrder;
    }

    /**
     * Sets the load-on-startup order only; whether the servlet loads at startup is set apart.
     */
    public void setLoadOnStartupOrder(int order)
    {
	int old = this.loadOnStartupOrder;
	this.loadOnStartupOrder = order;
	firePropertyChangeEvent("loadOnStartupOrder", new Integer(old), new Integer(order));
    }

    /**
     * Sets the order of loading at startup; a negative order means no loading at startup.
     */
    public void setLoadOnStartup(int order)
    {
	int old = this.loadOnStartupOrder;
	this.loadOnStartupOrder = order;
	this.loadOnStartup = order >= 0;
	firePropertyChangeEvent("loadOnStartup", new Integer(old), new Integer(order));
    }

    public String getRunAsRoleName()
    {
	return runAsRoleName;
    }

    public void setRunAsRoleName(String runAsRoleName)
    {
	String old = this.runAsRoleName;
	this.runAsRoleName = runAsRoleName;
	firePropertyChangeEvent("runAsRoleName", old, runAsRoleName);
    }

    public String getRunAsDescription()
    {
	return runAsDescription;
    }

    public List getSecurityRoleReferences()
    {
	return securityRoleReferences == null ? Collections.EMPTY_LIST : securityRoleReferences;
    }

    public void addSecurityRoleReference(SecurityRoleReference reference)
    {
	if (securityRoleReferences == null)
	    securityRoleReferences = new ArrayList();
	securityRoleReferences.add(reference);
	firePropertyChangeEvent("securityRoleReferences", null, reference);
    }

    /**
     * A shared servlet has one instance for all the applications of the server
     * (shared="true" on the servlet element).
     */
    public boolean isShared()
    {
	return shared;
    }

    /**
     * JSP servlets reload with the dynamic pages, other servlets with the beans of the
     * application.
     */
    public boolean getAutoReload()
    {
	if (application == null)
	    return false;
	return jspPage != null ? application.getAutoReloadDynamicPages() : application.getAutoReloadBeans();
    }

    public Object getDeploymentDescriptor()
    {
	return application;
    }

    /**
     * Orders by load-on-startup order, lowest first.
     */
    public int compareTo(Object o)
    {
	int other = ((ServletDescriptor)o).loadOnStartupOrder;
	return loadOnStartupOrder < other ? -1 : (loadOnStartupOrder == other ? 0 : 1);
    }

    public String toString()
    {
	return getName();
    }
}
