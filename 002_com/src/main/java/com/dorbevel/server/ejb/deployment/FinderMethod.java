/*
 * Holds one finder method's deployment settings: the target method, an optional SQL-like query,
 * the partial and lazy-loading flags, a prefetch size and a cache timeout. Instances come from a
 * finder-method XML element, from a reflected method with explicit values, or from
 * lookupEjbqlFinderMethod, which prefers an EJB QL query descriptor when no query text is given.
 * writeOrionXML writes the element back out, adding any generated SQL passed in through the two
 * SQL setters as XML comments. getTables and getAliasFor turn the query's FROM clause into a
 * cached table-to-alias map, using getFromClause, getFromClauseTables and StringSplit_jdk14.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class FinderMethod {

    protected MethodDescriptor method;
    /**
     * Starts empty, but the node constructor replaces it with the attribute value and the EJB QL
     * constructor sets it to null, so it may be null.
     */
    protected String orionQuery = "";
    protected boolean partial = true;
    protected boolean lazyLoading = false;
    /**
     * Records whether lazy-loading was given at all, so writeOrionXML writes the attribute only
     * when it was present.
     */
    protected boolean lazyLoading_specified = false;
    protected int prefetchSize = 0;
    protected java.lang.String sqlData_OnlyPK, sqlData_AllColumns;
    protected EJBQuery ejbQuery;
    protected int cacheTimeout = 0;
    protected boolean used;


    public FinderMethod(org.w3c.dom.Node node)
            throws InstantiationException {


        org.w3c.dom.NodeList children = node.getChildNodes();
        orionQuery = XMLUtils.getNodeAttribute(node, "query");
        // A missing attribute (null) or any value other than false, in any case, leaves partial
        // true.
        partial = !("false".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "partial")));

        String lazy_loading_value = XMLUtils.getNodeAttribute(node, "lazy-loading");

        // Any value other than true, ignoring case, gives false but still counts as specified.
        if (lazy_loading_value != null) {
            lazyLoading_specified = true;
            lazyLoading = lazy_loading_value.equalsIgnoreCase("true");
        }

        String prefetchSizeString = XMLUtils.getNodeAttribute(node, "prefetch-size");

        if (prefetchSizeString != null)
            prefetchSize = XMLUtils.parseInt("prefetch-size", prefetchSizeString);

        String cacheTimeoutString = XMLUtils.getNodeAttribute(node, "cache-timeout");

        if (cacheTimeoutString != null)
            cacheTimeout = XMLUtils.parseInt("cache-timeout", cacheTimeoutString);

        // Scans every child; if several method elements appear, the last one wins.
        for (int i = 0; i < children.getLength(); i++) {
            org.w3c.dom.Node child = children.item(i);
            String childName = child.getNodeName();

            if (XMLUtils.isCommentOrID(childName))
                continue;

            if (childName.equals("method"))
                method = new MethodDescriptor(child);
        }

        // method must be set, because writeOrionXML calls method.writeXML without a null check.
        if (method == null)
            throw new InvalidEJBAssemblyException("finder-method tag with missing method subtag", "22.5");
    }

    /**
     * Builds a finder from a reflected method; prefetch size and cache timeout stay 0, so
     * writeOrionXML leaves them out.
     */
    public FinderMethod(java.lang.String beanName, java.lang.reflect.Method method, java.lang.String orionQuery, boolean partial, boolean _lazyLoading, boolean _lazyLoading_specified) {
        this.method = new MethodDescriptor(beanName, method, 0);
        this.orionQuery = orionQuery;
        this.partial = partial;
        this.lazyLoading = _lazyLoading;
        this.lazyLoading_specified = _lazyLoading_specified;
    }

    /**
     * Used for EJB QL finders: the query text is null, partial is forced to true and the query
     * lives in the QueryDescriptor.
     */
    private FinderMethod(java.lang.String beanName, java.lang.reflect.Method method, QueryDescriptor qd, boolean _lazyLoading, boolean _lazyLoading_specified) {
        this(beanName, method, null, true, _lazyLoading, _lazyLoading_specified);
        this.setQueryDescriptor(qd);
    }

    public MethodDescriptor getMethod() {
        return method;
    }

    /**
     * Splits on a literal substring, not a regular expression, and drops trailing empty pieces.
     * Example: "a,,b,," with "," gives the pieces a, empty, b, empty, empty; the backward scan
     * stops at b, so the result is [a, "", b]. An empty input, or one made only of separators,
     * gives an array of length 0, because length falls to -1 and is then raised to 0.
     */
    public static String[] StringSplit_jdk14(String origString, String expression) {

        java.util.ArrayList al = new ArrayList();
        int prev, next;
        for (prev = 0; (next = origString.indexOf(expression, prev)) != -1; ) {
            al.add(origString.substring(prev, next));
            prev = next + expression.length();
        }
        al.add(origString.substring(prev));
        int sz = al.size();
        int length = sz - 1;
        while (length >= 0) {
            String xx = (String) al.get(length);
            if (!((String) al.get(length)).equals(""))
                break;
            length--;
        }
        // Turns the index of the last non-empty piece into a count.
        length++;
        String[] ans = new String[length];
        for (int x = 0; x < ans.length; x++)
            ans[x] = (String) al.get(x);
        return ans;
    }


    /**
     * Table-to-alias cache, filled once by getTables; keys and values are upper case because
     * getFromClause upper-cases the query.
     */
    private java.util.Hashtable tables;

    /**
     * Worked example: "select * from emp e, dept d where e.d = d.id" gives the FROM text "EMP E,
     * DEPT D", split on commas into "EMP E" and "DEPT D", which maps EMP to E and DEPT to D. A
     * table written without an alias gives one token and is left out, and a null or FROM-less
     * query leaves the map empty.
     */
    public java.util.Hashtable getTables() {
        if (tables == null) {
            tables = new java.util.Hashtable();
            String aFromClause = getFromClauseTables();
            if (aFromClause != null) {
                String anOuterToken[] = StringSplit_jdk14(aFromClause, ",");
                for (int i = 0; i < anOuterToken.length; i++) {
                    String anInnerToken[] = StringSplit_jdk14(anOuterToken[i].trim(), " ");
                    if (anInnerToken.length > 1)
                        tables.put(anInnerToken[0], anInnerToken[1]);
                }
            }
        }
        return tables;
    }

    private String getFromClauseTables() {
        StringBuffer aBuffer = getFromClause();
        if ((aBuffer == null) || (aBuffer.length() == 0))
            return null;
        else {
            // The buffer already starts at FROM, so indexOf gives 0 and the deletion removes just
            // the four keyword letters.
            int anEndOfFrom = aBuffer.toString().toUpperCase().indexOf("FROM") + 4;
            if (aBuffer != null)
                aBuffer.delete(0, anEndOfFrom);
            return aBuffer.toString().trim();
        }
    }

    private StringBuffer getFromClause() {
        if (getOrionQuery() == null)
            return null;
        // Upper-casing here makes the keyword searches below case-insensitive, and it is why the
        // alias map holds upper-case keys.
        StringBuffer aQuery = new StringBuffer(getOrionQuery().toUpperCase());
        if ((aQuery == null) || (aQuery.length() == 0))
            return null;
        else {
            // The query is cut to start at the first FROM keyword (a whole word, so a column such
            // as valid_from does not count), then truncated at the first "(", "WHERE", "ORDER" or
            // "GROUP", each found as a plain substring.
            java.util.regex.Matcher aFrom = java.util.regex.Pattern.compile("\\bFROM\\b").matcher(aQuery.toString().toUpperCase());
            int aBegin = aFrom.find() ? aFrom.start() : -1;
            if (aBegin == -1)
                return null;
            // Drops everything before FROM, leaving the clause and whatever follows it.
            aQuery.delete(0, aBegin);

            int aSubSelect = aQuery.toString().toUpperCase().indexOf("(");
            if (aSubSelect != -1)
                aQuery.delete(aSubSelect, aQuery.toString().length());

            int anEnd = aQuery.toString().toUpperCase().indexOf("WHERE");
            if (anEnd != -1)
                aQuery.delete(anEnd, aQuery.toString().length());

            int anOrderEnd = aQuery.toString().toUpperCase().indexOf("ORDER");
            if (anOrderEnd != -1)
                aQuery.delete(anOrderEnd, aQuery.toString().length());

            int aGroupEnd = aQuery.toString().toUpperCase().indexOf("GROUP");
            if (aGroupEnd != -1)
                aQuery.delete(aGroupEnd, aQuery.toString().length());

            return aQuery;
        }
    }


    /**
     * Upper-cases the argument to match the map's keys, so getAliasFor("emp") returns "E" for the
     * example query in getTables; a null argument or an unknown table gives null.
     */
    public String getAliasFor(String aTableName) {
        if (aTableName == null)
            return null;
        Object anObject = getTables().get(aTableName.toUpperCase());
        if (anObject == null)
            return null;
        else
            return anObject.toString();
    }


    /**
     * Optional attributes appear only when they differ from their defaults: partial only when
     * false, prefetch-size and cache-timeout only when above 0, and lazy-loading only when it was
     * specified.
     */
    public void writeOrionXML(PrintWriter out, String indention)
            throws IOException {

        out.print(indention + "<finder-method");
        if (orionQuery != null)
            out.print(" query=\"" + XMLUtils.encode(orionQuery) + "\"");
        if (!partial)
            out.print(" partial=\"false\"");

        if (lazyLoading_specified)
            if (!lazyLoading)
                out.print(" lazy-loading=\"false\"");
            else
                out.print(" lazy-loading=\"true\"");

        if (prefetchSize > 0)
            out.print(" prefetch-size=\"" + prefetchSize + "\"");

        if (cacheTimeout > 0)
            out.print(" cache-timeout=\"" + cacheTimeout + "\"");

        out.println(">");

        // SQL stored by setOnlyPKSQLData and setAllColumnsSQLData is written as XML comments
        // inside the element, before the method element.
        if (sqlData_OnlyPK != null)
            out.println(indention + "\t<!-- Generated SQL (pk only): " + sqlData_OnlyPK + " -->");
        if (sqlData_AllColumns != null)
            out.println(indention + "\t<!-- Generated SQL (all columns): " + sqlData_AllColumns + " -->");

        method.writeXML(out, indention + "\t");

        out.println(indention + "</finder-method>");
    }

    public void setOnlyPKSQLData(java.lang.String data) {
        sqlData_OnlyPK = data;
    }

    public void setAllColumnsSQLData(java.lang.String data) {
        sqlData_AllColumns = data;
    }

    public java.lang.String getOrionQuery() {
        return orionQuery;
    }

    public boolean isPartial() {
        return partial;
    }

    public boolean isLazyLoading() {
        return lazyLoading;
    }

    public boolean isLazyLoading_specified() {
        return lazyLoading_specified;
    }

    public EJBQuery getEJBQuery() {
        return ejbQuery;
    }

    public void setEJBQuery(EJBQuery query) {
        ejbQuery = query;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public int getPrefetchSize() {
        return prefetchSize;
    }

    public void setPrefetchSize(int size) {
        this.prefetchSize = size;
    }

    public int getCacheTimeout() {
        return this.cacheTimeout;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isUsed() {
        return used;
    }


    //PERSISTENCE

    private QueryDescriptor queryDescriptor;

    public void setQueryDescriptor(QueryDescriptor queryDescriptor) {
        this.queryDescriptor = queryDescriptor;
    }

    public QueryDescriptor getQueryDescriptor() {
        return queryDescriptor;
    }

    //if no orion-specific query is given, use the query descriptor of the EJB QL descriptor;
    //otherwise (or if none can be retrieved) create a finder method with the given query
    public static FinderMethod lookupEjbqlFinderMethod(EntityBeanDescriptor bd, java.lang.reflect.Method method, java.lang.String orionQuery, boolean partial, boolean _lazyLoading, boolean _lazyLoading_specified) {
        FinderMethod newFinderMethod = null;

        // orionQuery must not be null here, since equals is called on it. When it is empty the
        // bean's EJB QL descriptor supplies the query, and any exception on that path, including a
        // failed cast, falls through to the plain constructor. A null QueryDescriptor from
        // getQueryFor raises nothing, so it still yields an EJB QL finder with no query. On that
        // path the partial argument is ignored and partial is true.
        if (orionQuery.equals("")) {
            try {
                EjbCMPEntityDescriptor ejbDescriptor = (EjbCMPEntityDescriptor) bd.getEjbqlDescriptor();
                QueryDescriptor qd = ejbDescriptor.getPersistenceDescriptor().getQueryFor(method);
                newFinderMethod = new FinderMethod(bd.getName(), method, qd, _lazyLoading, _lazyLoading_specified);
            } catch (Exception ejbqle) {
                //unable to retrieve query: fall back to the given query
            }
        }
        if (newFinderMethod == null)
            newFinderMethod = new FinderMethod(bd.getName(), method, orionQuery, partial, _lazyLoading, _lazyLoading_specified);

        return newFinderMethod;
    }
}
