/*
 * Represents one query entry of a deployment descriptor: the method it belongs to, its query text,
 * a separate query specification, a description, and whether results map to remote or local types.
 * It is built from a DOM element or from a query string and a reflected method, and writeXML
 * writes the same entry back. parseQuery splits the stored text into select, from and where
 * clauses, finding keywords in a lower-cased copy but cutting from the original text so the
 * clauses keep their case; the clause getters return null until it runs.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompilerUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EJBQuery implements XMLizable {
    protected String description;
    protected MethodDescriptor method;
    /**
     * Both texts default to empty rather than null, so writeXML emits ejb-ql and query-spec tags
     * unless a setter stores null.
     */
    protected String query = "";
    protected String querySpecification = "";
    /**
     * False means Local, the default; only Remote is written back.
     */
    protected boolean resultTypeRemotes;

    protected String selectClause;
    protected String fromClause;
    protected String whereClause;

    /**
     * Every subtag other than comments and ids must be known, and anything else fails. Both query
     * and ejb-ql fill the query text, with the later one winning, and a query-method or method
     * subtag is required.
     */
    public EJBQuery(final Node n) throws InstantiationException {
        final NodeList kids = n.getChildNodes();

        for (int i = 0; i < kids.getLength(); i++) {
            Node c = kids.item(i);

            String name = c.getNodeName();
            if (XMLUtils.isCommentOrID(name))
                continue;
            if (name.equals("query")) {
                query = XMLUtils.getStringValue(c);
            } else if (name.equals("query-method") || name.equals("method")) {
                method = new QueryMethodDescriptor(c);
            } else if (name.equals("description")) {
                this.description = XMLUtils.getStringValue(c);
            } else if (name.equals("ejb-ql")) {
                query = XMLUtils.getStringValue(c);
            } else if (name.equals("query-spec")) {
                querySpecification = XMLUtils.getStringValue(c);
            } else if (name.equals("result-type-mapping")) {
                setResultTypeMapping(XMLUtils.getStringValue(c));
            } else {
                throw new InvalidEJBAssemblyException("Unknown query subtag: " + name, "22.5");
            }
        }

        if (method == null) {
            throw new InvalidEJBAssemblyException("query tag with missing query-method subtag", "22.5");
        }
    }


    public EJBQuery(String query, java.lang.reflect.Method method) {
        this.query = query;
        // A null method leaves the descriptor null, and writeXML then leaves it out.
        this.method = method == null ? null : new QueryMethodDescriptor(method);
    }


    /**
     * Matching is exact and case sensitive, so "local" is rejected.
     */
    public void setResultTypeMapping(String mapping)
            throws InstantiationException {
        if (mapping.equals("Local"))
            resultTypeRemotes = false;
        else if (mapping.equals("Remote"))
            resultTypeRemotes = true;
        else throw new InvalidEJBAssemblyException("Invalid result-type-mapping value, '" + mapping + "', legal values are 'Local' and 'Remote'", "11.2.5");
    }

    public void writeXML(final PrintWriter out, final String indent) throws IOException {
        out.println(indent + "<query>");

        if (this.description != null) {
            out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
        }


        if (method != null) {
            method.writeXML(out, indent + "\t");
        }

        if (resultTypeRemotes) {
            out.println(indent + "\t<result-type-mapping>Remote</result-type-mapping>");
        }

        if (this.query != null) {
            out.println(indent + "\t<ejb-ql>" + XMLUtils.encode(query) + "</ejb-ql>");
        }

        if (this.querySpecification != null) {
            out.println(indent + "\t<query-spec>" + XMLUtils.encode(querySpecification) + "</query-spec>");
        }

        out.println(indent + "</query>");
    }

    public boolean getResultTypeRemotes() {
        return resultTypeRemotes;
    }

    /**
     * start is the count of leading whitespace, so keyword offsets refer to the untrimmed text.
     * Example: for "  select o from X o where o.a = 1", start is 2 and the select clause begins at
     * 8.
     */
    public void parseQuery() throws CompilationException {
        String queryLower = query.toLowerCase();
        String trimmedLower = queryLower.trim();
        int start = queryLower.indexOf(trimmedLower);

        // Lets hope it starts with select, from or where
        if (trimmedLower.startsWith("select")) {
            parseSelect(queryLower, start + "select".length());
        } else if (trimmedLower.startsWith("from")) {
            parseFrom(queryLower, start + "from".length());
        } else if (trimmedLower.startsWith("where")) {
            parseWhere(queryLower, start + "where".length());
        } else {
            throw new CompilationException("Query must start with select, from or where");
        }
    }

    public void parseSelect(String queryLower, int position) throws CompilationException {
        // A token position at or past the end of the text is taken to mean the keyword is absent.
        // Without from, the select clause runs up to where, or to the end of the text when there
        // is no where either, and is kept untrimmed in that case.
        int fromPos = CompilerUtils.getTokenPosition(queryLower, position, "from");
        if (fromPos >= queryLower.length()) {
            int wherePos = CompilerUtils.getTokenPosition(queryLower, position, "where");
            if (wherePos >= queryLower.length()) {
                // Assume its all select
                selectClause = query.substring(position);

            } else {
                // There is a where
                selectClause = query.substring(position, wherePos).trim();

                parseWhere(queryLower, wherePos + "where".length());
            }
        } else {
            // There is from
            selectClause = query.substring(position, fromPos).trim();

            parseFrom(queryLower, fromPos + "from".length());
        }
    }

    public void parseFrom(String queryLower, int position) throws CompilationException {
        int wherePos = CompilerUtils.getTokenPosition(queryLower, position, "where");
        if (wherePos >= queryLower.length()) {
            fromClause = query.substring(position);
        } else {
            // There is a where
            fromClause = query.substring(position, wherePos).trim();

            parseWhere(queryLower, wherePos + "where".length());
        }
    }

    public void parseWhere(String queryLower, int position) throws CompilationException {
        // The where clause runs to the end of the text and is not trimmed, so it keeps the space
        // after the keyword.
        whereClause = query.substring(position);
    }

    public String getFrom() {
        return fromClause;
    }

    public String getSelect() {
        return selectClause;
    }

    public String getWhere() {
        return whereClause;
    }

    public MethodDescriptor getMethod() {
        return method;
    }

    public String getQuery() {
        return query;
    }

    public String getSpecification() {
        return querySpecification;
    }

    public void setQuery(String sql) {
        this.query = sql;
    }

    public void setSpecification(String spec) {
        this.querySpecification = spec;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return this.description;
    }
}
