/*
 * Models one servlet-mapping entry, which links a servlet name to a URL pattern; it is read from a
 * DOM element and written back as XML. init must run before findMatch: it sorts the pattern into
 * EXACT, PATH, EXTENSION or WILDCARD and caches its prefix and suffix as ByteStrings, which
 * findMatch compares against request paths. findMatch walks a caller-supplied array and returns
 * the first mapping that fits, so the array order decides precedence. compareTo gives one such
 * order: lower type codes first, and longest path patterns first within PATH.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.server.http.ServletInstanceInfo;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ByteStringCache;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServletMapping implements Serializable, XMLizable, Comparable, Cloneable {
    /**
     * Type codes. compareTo sorts lower values first, so exact mappings rank ahead of path,
     * extension and wildcard ones.
     */
    public static final int EXACT = 0;
    public static final int PATH = 1;
    public static final int EXTENSION = 2;
    public static final int WILDCARD = 3;
    public static final int DEFAULT = 4;
    public static final int UNDEFINED = 5;
    /**
     * Returned by findMatch when nothing fits. Integer.MIN_VALUE cannot collide with an array
     * index or a negated index.
     */
    public static final int NO_MATCH = Integer.MIN_VALUE;
    private static final int LESS_THAN = -1;
    private static final int EQUAL = 0;
    private static final int GREATER_THAN = 1;
    private static final ByteString EMPTY_BYTESTRING = new ByteString("");
    protected String servletName;
    protected String urlPattern;
    private int type;
    private ByteString prefix;
    /**
     * Trailing part a request path must end with. It is null for path mappings, so findMatch skips
     * the suffix test for them.
     */
    private ByteString suffix;
    private boolean isDirectory;
    private ByteString servletNameAsByteString;
    private ServletInstanceInfo info;
    /**
     * Set only through the isParsingOrionXML constructor flag or setPartOfOrionWeb.
     */
    private boolean isPartOfOrionWeb = false;

    public ServletMapping() {
    }


    public ServletMapping(Node parent) throws InstantiationException {
        this(parent, false);
    }

    /**
     * Reads the child elements. Names starting with "#", such as text and comment nodes, are
     * skipped, and any element other than servlet-name or url-pattern throws. A repeated tag
     * overwrites the earlier value, and both values must be present.
     */
    protected ServletMapping(Node parent, boolean isParsingOrionXML) throws InstantiationException {
        /* initialize following from the given DOM node */
        NodeList nodes = parent.getChildNodes();

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                String name = nodes.item(i).getNodeName();

                if (!name.startsWith("#")) {
                    if (name.equals("servlet-name")) {
                        setServletName(XMLUtils.getStringValue(nodes.item(i)));
                    } else if (name.equals("url-pattern")) {
                        // Goes through setURLPattern, so the stored pattern is already normalised.
                        setURLPattern(XMLUtils.getUrlPatternValue(nodes.item(i)));
                    } else {
                        throw new InstantiationException(
                                "servlet-mapping with unknown subtag: " + name);
                    }
                }
            }
        }

        if (servletName == null) {
            throw new InstantiationException(
                    "Missing 'servlet-name' subtag in servlet-mapping tag");
        }

        if (urlPattern == null) {
            throw new InstantiationException(
                    "Missing 'url-pattern' subtag in servlet-mapping tag");
        }

        if (isParsingOrionXML) {
            this.isPartOfOrionWeb = true;
        }
    }

    /**
     * Shallow copy via Object.clone, so the ByteStrings and servlet info are shared with the
     * original. CloneNotSupportedException cannot occur because the class is Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * Returns false for the default pattern "/", leaving type, prefix and suffix unset, and
     * returns true otherwise. The servlet name is cached first, so it is set even for "/".
     */
    public boolean init(String contextPath, ByteStringCache cache) {
        this.servletNameAsByteString = cache.getByteString(this.servletName);

        if (this.urlPattern.equals("/")) {
            return false;
        }

        if (this.urlPattern.equals("/*")) {
            type = PATH;
            this.prefix = EMPTY_BYTESTRING;

            return true;
        }

        String pattern = urlPattern;
        int starIndex = pattern.indexOf('*');

        // No star means an exact match. For "/docs/" the mapping becomes a directory with prefix
        // "/docs".
        if (starIndex < 0) {
            type = EXACT;

            if (pattern.endsWith("/")) {
                isDirectory = true;

                if (((contextPath != null) && (contextPath.length() > 0)) ||
                        (pattern.length() > 1)) {
                    pattern = pattern.substring(0, pattern.length() - 1);
                }
            }

            this.prefix = cache.getByteString(pattern);
            this.suffix = EMPTY_BYTESTRING;

            return true;
        }

        // A leading star means an extension match: "*.jsp" gives suffix ".jsp" and no prefix.
        if (starIndex == 0) {
            type = EXTENSION;
            this.suffix = cache.getByteString(pattern.substring(starIndex + 1,
                    pattern.length()));

            return true;
        }

        if (starIndex < (pattern.length() - 1)) {
            type = WILDCARD;
            this.prefix = cache.getByteString(pattern.substring(0, starIndex));
            this.suffix = cache.getByteString(pattern.substring(starIndex + 1,
                    pattern.length()));

            return true;
        }

        type = PATH;

        if (pattern.endsWith("/*")) {
            isDirectory = true;
            pattern = pattern.substring(0, pattern.length() - 2);
        } else {
            if (((contextPath != null) && (contextPath.length() > 0)) ||
                    (pattern.length() > 1)) {
                pattern = pattern.substring(0, pattern.length() - 1);
            }
        }

        this.prefix = cache.getByteString(pattern);
        this.suffix = null;

        return true;
    }

    public int compareTo(Object o) {
        ServletMapping other = (ServletMapping) o;

        if (type == other.type) {
            if (type == PATH) {
                int length = urlPattern.length();
                int otherLength = other.urlPattern.length();

                if (length == otherLength) {

                    // Equal length: implicit JSP mappings sort first
                    if (this instanceof JspConfigDescriptor.JspConfigImplicitServletMapping) {
                        return LESS_THAN;
                    } else if (other instanceof JspConfigDescriptor.JspConfigImplicitServletMapping) {
                        return GREATER_THAN;
                    } else {
                        return EQUAL;
                    }
                }

                return (length > otherLength) ? LESS_THAN : GREATER_THAN;
            } else {

                // Same non-path type: implicit JSP mappings sort first
                if (this instanceof JspConfigDescriptor.JspConfigImplicitServletMapping) {
                    return LESS_THAN;
                } else if (other instanceof JspConfigDescriptor.JspConfigImplicitServletMapping) {
                    return GREATER_THAN;
                } else {
                    return EQUAL;
                }
            }
        } else {
            return (type > other.type) ? GREATER_THAN : LESS_THAN;
        }
    }

    public String getServletName() {
        return this.servletName;
    }

    public void setServletName(String name) {
        this.servletName = name;
    }

    public String getURLPattern() {
        return this.urlPattern;
    }

    public int getType() {
        return type;
    }

    public ByteString getPrefix() {
        return prefix;
    }

    public ByteString getSuffix() {
        return suffix;
    }

    public ByteString getServletNameAsByteString() {
        return servletNameAsByteString;
    }

    public ServletInstanceInfo getServletInfo() {
        return this.info;
    }

    public void setServletInfo(ServletInstanceInfo servletInfo) {
        this.info = servletInfo;
    }

    public void setURLPattern(String urlPattern) {
        /* "/*.ext" is treated as the extension pattern "*.ext"; any other
           pattern that starts with neither "/" nor "*." gets a leading slash */
        if (urlPattern.startsWith("/*.")) {
            this.urlPattern = urlPattern.substring(1);
        } else if (urlPattern.startsWith("/") || urlPattern.startsWith("*.")) {
            this.urlPattern = urlPattern;
        } else {
            this.urlPattern = "/" + urlPattern;
        }
    }

    /**
     * Null fields are replaced with defaults and stored on this object before writing, so the
     * emitted element always has both children.
     */
    public void writeXML(PrintWriter out, String indention) {
        if (this.urlPattern == null) {
            this.urlPattern = "/*";
        }

        if (this.servletName == null) {
            this.servletName = "javax.servlet.http.HttpServlet";
        }

        out.println(indention + "<servlet-mapping>");
        out.println(indention + "\t<servlet-name>" +
                XMLUtils.encode(servletName) + "</servlet-name>");
        out.println(indention + "\t<url-pattern>" +
                XMLUtils.encode(this.urlPattern) +
                "</url-pattern>");
        out.println(indention + "</servlet-mapping>");
    }

    /**
     * Returns the index of the first matching mapping, the negated index when a directory mapping
     * is hit without its slash, or NO_MATCH. path is the decoded request path, originalPath the
     * undecoded one, and endsWithSlash says whether the request had a trailing slash. Every
     * mapping must have been through init.
     */
    public static int findMatch(ByteString originalPath, ByteString path,
                                boolean endsWithSlash, boolean servlet13CompliantPathInfo, ServletMapping[] mappings) {
        int count = mappings.length;

        for (int i = 0; i < count; i++) {
            ServletMapping mapping = mappings[i];

            if ((mapping.prefix == null) ||
                    (path.startsWith(mapping.prefix))) {

                if (mapping.type == EXACT) {
                    //
                    // Compare against the original input path as well as the
                    // decoded path; the original path alone does not work for
                    // trailing slash paths.
                    //
                    if ((path.length != mapping.prefix.length) && (originalPath.length != mapping.prefix.length)) {
                        continue;
                    }

                    // For directory mapping "/docs/" (prefix "/docs"), a request for "/docs" gets
                    // the negated index, while one with the slash matches normally. A plain exact
                    // mapping refuses any request ending in a slash.
                    if (mapping.isDirectory) {
                        if (!endsWithSlash) {
                            return -i;
                        }
                    } else {
                        if (endsWithSlash) {
                            continue;
                        }
                    }
                } else {
                    // Extension mappings never serve a request that ends in a slash.
                    if (((mapping.type == EXTENSION) && endsWithSlash)) {
                        continue;
                    }

                    if ((mapping.suffix != null) &&
                            (!path.endsWith(mapping.suffix))) {
                        continue;
                    }

                    if ((mapping.type == PATH) && mapping.isDirectory) {
                        if (mapping.prefix.length == originalPath.length) {
                            if (!servlet13CompliantPathInfo) {
                                return -i;
                            }
                        } else {
                            if (path.data[path.offset + mapping.prefix.length] != '/') {
                                continue;
                            }
                        }
                    }
                }

                return i;
            }
        }

        return NO_MATCH;
    }

    /**
     * Prefixes the mapping text with a label for its type code.
     */
    public String debugInfo() {
        if (type != UNDEFINED) {
            String typeStr = null;

            switch (type) {
                case EXACT:
                    typeStr = "Exact: ";

                    break;

                case PATH:
                    typeStr = "Path: ";

                    break;

                case DEFAULT:
                    typeStr = "Default: ";

                    break;

                case EXTENSION:
                    typeStr = "Extension: ";

                    break;

                case WILDCARD:
                    typeStr = "Wildcard: ";

                    break;
            }

            return typeStr + urlPattern + " --> " + servletName;
        } else {
            return urlPattern + " --> " + servletName;
        }
    }

    public String toString() {
        final StringBuffer buf = new StringBuffer();

        buf.append("servlet-mapping: ");
        buf.append("  servlet-name: ");
        buf.append(getServletName());
        buf.append("  url-pattern: ");
        buf.append(getURLPattern());
        buf.append("\n");

        return buf.toString();
    }

    public boolean isPartOfOrionWeb() {
        return this.isPartOfOrionWeb;
    }

    public void setPartOfOrionWeb(boolean partOfOrionWeb) {
        this.isPartOfOrionWeb = partOfOrionWeb;
    }
}
