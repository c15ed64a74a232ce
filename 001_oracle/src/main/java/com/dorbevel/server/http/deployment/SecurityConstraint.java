/*
 * Reads a security-constraint element from a DOM node into its resource collections, an optional
 * authorization constraint and a user-data part (transport guarantee and description), and writes
 * the same shape back with writeXML. The setters fire property change events, so an editor of the
 * descriptor can follow each change. The flag transportGuaranteeSet is the only state that tells a
 * guarantee given as NONE from one never given, and both getTransportGuaranteeString and writeXML
 * depend on it.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * represents the <security-constraint> tag: the resources (web-resource-collection), the roles
 * allowed to use them (auth-constraint) and the transport they need (user-data-constraint).
 */
public class SecurityConstraint extends AbstractDescribable
    implements XMLizable
{
    /**
     * These values are indexes into TRANSPORT_GUARANTEE_NAMES, so the constants and that array
     * must keep the same order.
     */
    public static final int TRANSPORT_GUARANTEE_NONE = 0;
    public static final int TRANSPORT_GUARANTEE_INTEGRAL = 1;
    public static final int TRANSPORT_GUARANTEE_CONFIDENTIAL = 2;

    /**
     * Parsing turns a name into the index of its match, so this order fixes the numbers:
     * "INTEGRAL" becomes 1.
     */
    private static final String[] TRANSPORT_GUARANTEE_NAMES = { "NONE", "INTEGRAL", "CONFIDENTIAL" };

    protected HttpApplicationDescriptor application;
    /**
     * The ResourceCollection objects, in document order; writeXML writes them out in this order,
     * and getResourceCollections hands out this same list.
     */
    protected List resourceCollections = new ArrayList();
    /**
     * Null means the element had no auth-constraint, which is not the same as an auth-constraint
     * naming no roles.
     */
    protected AuthorizationConstraint authorizationConstraint;
    /**
     * Stays NONE when no guarantee was given; transportGuaranteeSet is what tells the two cases
     * apart.
     */
    protected int transportGuarantee = TRANSPORT_GUARANTEE_NONE;
    /** true when a transport-guarantee was given */
    protected boolean transportGuaranteeSet;
    protected String userDataDescription;

    public SecurityConstraint(HttpApplicationDescriptor application)
    {
        this.application = application;
    }

    /**
     * Reads a security-constraint element. Unknown child tags are rejected.
     */
    public SecurityConstraint(HttpApplicationDescriptor application, Node node)
        throws InstantiationException
    {
        this(application);

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            String name = child.getNodeName();

            // DOM gives names starting with "#" to text, comment and CDATA nodes, such as the
            // whitespace between tags, so these are skipped rather than rejected as unknown.
            if (name.startsWith("#"))
                continue;
            else if (name.equals("display-name"))
                setDisplayName(XMLUtils.getStringValue(child));
            else if (name.equals("web-resource-collection"))
                resourceCollections.add(new ResourceCollection(child));
            else if (name.equals("auth-constraint"))
                authorizationConstraint = new AuthorizationConstraint(this, child);
            else if (name.equals("user-data-constraint"))
                parseUserDataConstraint(child);
            else
                throw new InstantiationException("Unknown security-constraint subtag: " + name);
        }
    }

    /**
     * Unlike the outer loop, any unknown child here is ignored, text nodes included.
     */
    private void parseUserDataConstraint(Node node)
        throws InstantiationException
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            String name = child.getNodeName();

            if (name.equals("description"))
                userDataDescription = XMLUtils.getStringValue(child);
            else if (name.equals("transport-guarantee"))
            {
                String value = XMLUtils.getStringValue(child);
                // -1 means no match; the value is trimmed and compared without case, so "
                // confidential " gives 2, and a null value skips the loop and is rejected.
                int guarantee = -1;
                for (int j = 0; value != null && j < TRANSPORT_GUARANTEE_NAMES.length; j++)
                    if (TRANSPORT_GUARANTEE_NAMES[j].equalsIgnoreCase(value.trim()))
                        guarantee = j;
                if (guarantee < 0)
                    throw new InstantiationException("Unknown transport-guarantee: " + value);
                // When the element holds more than one transport-guarantee, the last one wins.
                transportGuarantee = guarantee;
                transportGuaranteeSet = true;
            }
        }
    }

    /**
     * An out-of-range number yields null instead of throwing; 3 and -1 both give null.
     */
    public static String getTransportGuaranteeName(int transportGuarantee)
    {
        if (transportGuarantee < 0 || transportGuarantee >= TRANSPORT_GUARANTEE_NAMES.length)
            return null;
        return TRANSPORT_GUARANTEE_NAMES[transportGuarantee];
    }

    public List getResourceCollections()
    {
        return resourceCollections;
    }

    public void addResourceCollection(ResourceCollection collection)
    {
        resourceCollections.add(collection);
        // The event carries null as the old value and the added collection as the new one.
        firePropertyChangeEvent("resourceCollections", null, collection);
    }

    public void removeResourceCollection(int index)
    {
        // The removed element becomes the old value of the event; a bad index throws before any
        // event fires.
        firePropertyChangeEvent("resourceCollections", resourceCollections.remove(index), null);
    }

    /**
     * True when the constraint has an auth-constraint, even one naming no role (which then
     * denies every user).
     */
    public boolean hasAuthorizationConstraint()
    {
        return authorizationConstraint != null;
    }

    /**
     * Adds an auth-constraint without roles, or drops the auth-constraint and its roles.
     */
    public void setHasAuthorizationConstraint(boolean hasAuthorizationConstraint)
    {
        // An unchanged state fires no event and keeps the current constraint together with its
        // roles.
        if (hasAuthorizationConstraint == (authorizationConstraint != null))
            return;
        AuthorizationConstraint old = authorizationConstraint;
        authorizationConstraint = hasAuthorizationConstraint ? new AuthorizationConstraint(this) : null;
        firePropertyChangeEvent("authorizationConstraints", old, authorizationConstraint);
    }

    public boolean hasRoles()
    {
        // Can be false while hasAuthorizationConstraint is true, namely for an auth-constraint
        // with no roles.
        return authorizationConstraint != null && !authorizationConstraint.getRoleNames().isEmpty();
    }

    public List getRoleNames()
    {
        // Without an auth-constraint this is the shared immutable empty list, so callers must not
        // add to it.
        return authorizationConstraint == null ? Collections.EMPTY_LIST : authorizationConstraint.getRoleNames();
    }

    /**
     * 0 NONE, 1 INTEGRAL, 2 CONFIDENTIAL
     */
    public int getTransportGuarantee()
    {
        return transportGuarantee;
    }

    /**
     * Sets the transport guarantee by name (NONE, INTEGRAL or CONFIDENTIAL, in any case).
     */
    public void setTransportGuarantee(String name)
        throws InstantiationException
    {
        int guarantee = -1;
        for (int i = 0; name != null && i < TRANSPORT_GUARANTEE_NAMES.length; i++)
            if (TRANSPORT_GUARANTEE_NAMES[i].equalsIgnoreCase(name.trim()))
                guarantee = i;
        if (guarantee < 0)
            throw new InstantiationException("Unknown transport-guarantee: " + name);
        // The old and new numbers are boxed for the event.
        int old = transportGuarantee;
        transportGuarantee = guarantee;
        transportGuaranteeSet = true;
        firePropertyChangeEvent("transportGuarantee", new Integer(old), new Integer(guarantee));
    }

    /**
     * The description of the user-data-constraint, null when none was given.
     */
    public String getUserdataConstraintDescription()
    {
        return userDataDescription;
    }

    public void setUserdataConstraintDescription(String description)
    {
        String old = userDataDescription;
        userDataDescription = description;
        firePropertyChangeEvent("userdataConstraintDescription", old, description);
    }

    /**
     * The transport guarantee by name, null when none was given.
     */
    public String getTransportGuaranteeString()
    {
        // Unlike getTransportGuarantee, which gives 0 when nothing was set, this tells an explicit
        // NONE apart from an absent guarantee.
        return transportGuaranteeSet ? getTransportGuaranteeName(transportGuarantee) : null;
    }

    public void writeXML(PrintWriter out, String indention) throws IOException
    {
        // Each nested element is written with one more tab than indention.
        out.println(indention + "<security-constraint>");
        if (getDisplayName() != null)
            out.println(indention + "\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");
        for (int i = 0; i < resourceCollections.size(); i++)
            ((ResourceCollection)resourceCollections.get(i)).writeXML(out, indention + "\t");
        if (authorizationConstraint != null)
            authorizationConstraint.writeXML(out, indention + "\t");
        // A user-data-constraint needs its transport-guarantee: NONE when only a description was given.
        if (transportGuaranteeSet || userDataDescription != null)
        {
            out.println(indention + "\t<user-data-constraint>");
            if (userDataDescription != null)
                out.println(indention + "\t\t<description>" + XMLUtils.encode(userDataDescription) + "</description>");
            // transportGuarantee only ever holds a valid index, so this name is never null, and
            // NONE is written when only a description was given.
            out.println(indention + "\t\t<transport-guarantee>" + getTransportGuaranteeName(transportGuarantee) + "</transport-guarantee>");
            out.println(indention + "\t</user-data-constraint>");
        }
        out.println(indention + "</security-constraint>");
    }
}
