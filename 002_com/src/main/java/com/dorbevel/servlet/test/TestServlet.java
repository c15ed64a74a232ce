/*
 * Answers a GET with an HTML page listing the request's properties, one getter per line, so the
 * values the container hands a servlet can be read in a browser. String values go through
 * escapeHtml before they are printed, while the int and boolean results are concatenated directly.
 * init and destroy each write a line to standard output, marking when the container starts and
 * ends the servlet's life.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestServlet extends HttpServlet
{
    public void doGet (HttpServletRequest  request, HttpServletResponse response)
    throws IOException
    {
        PrintWriter out = response.getWriter();

        out.println ("<HTML><HEAD><TITLE>TestServlet</TITLE></HEAD><BODY>");
        out.println ("<H2>Request</H2>");
        // Strings such as the query string, path info and remote user come from the client, so
        // they are escaped to keep characters like < from being read as markup; a query string
        // a=<b> prints as a=&lt;b&gt;.
        out.println ("<BR>getAuthType(): " + escapeHtml (request.getAuthType()));
        out.println ("<BR>getCharacterEncoding(): " + escapeHtml (request.getCharacterEncoding()));
        // Numbers and booleans need no escaping; getContentLength gives -1 when the length is
        // unknown.
        out.println ("<BR>getContentLength(): " + request.getContentLength());
        out.println ("<BR>getContentType(): " + escapeHtml (request.getContentType()));
        out.println ("<BR>getMethod(): " + escapeHtml (request.getMethod()));
        out.println ("<BR>getPathInfo(): " + escapeHtml (request.getPathInfo()));
        out.println ("<BR>getPathTranslated(): " + escapeHtml (request.getPathTranslated()));
        out.println ("<BR>getProtocol(): " + escapeHtml (request.getProtocol()));
        out.println ("<BR>getQueryString(): " + escapeHtml (request.getQueryString()));
        out.println ("<BR>getRemoteAddr(): " + escapeHtml (request.getRemoteAddr()));
        out.println ("<BR>getRemoteHost(): " + escapeHtml (request.getRemoteHost()));
        out.println ("<BR>getRemoteUser(): " + escapeHtml (request.getRemoteUser()));
        out.println ("<BR>getRequestedSessionId(): " + escapeHtml (request.getRequestedSessionId()));
        out.println ("<BR>getRequestURI(): " + escapeHtml (request.getRequestURI()));
        out.println ("<BR>getScheme(): " + escapeHtml (request.getScheme()));
        out.println ("<BR>getServerName(): " + escapeHtml (request.getServerName()));
        out.println ("<BR>getServerPort(): " + request.getServerPort());
        out.println ("<BR>getServletPath(): " + escapeHtml (request.getServletPath()));
        out.println ("<BR>isRequestedSessionIdFromCookie(): " + request.isRequestedSessionIdFromCookie());
        out.println ("<BR>isRequestedSessionIdFromURL(): " + request.isRequestedSessionIdFromUrl());
        out.println ("<BR>isRequestedSessionIdValid(): " + request.isRequestedSessionIdValid());




        out.println ("</BODY></HTML>");
    }

    /**
     * Works in a single pass, so each character is escaped only once. "a<b" (3 chars) becomes
     * "a&lt;b" (6 chars), and an input "&lt;" becomes "&amp;lt;".
     */
    private static String escapeHtml (String s)
    {
        // Null becomes the text "null", the same text that string concatenation would give, so
        // missing values such as an absent query string still show on the page.
        if (s == null)
            return "null";
        // The buffer starts at the input length; each escape makes the output longer, and the
        // buffer grows as needed.
        StringBuffer sb = new StringBuffer (s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt (i);
            switch (c)
            {
                case '<': sb.append ("&lt;"); break;
                case '>': sb.append ("&gt;"); break;
                case '&': sb.append ("&amp;"); break;
                case '"': sb.append ("&quot;"); break;
                case '\'': sb.append ("&#39;"); break;
                default: sb.append (c);
            }
        }
        return sb.toString();
    }

    /**
     * Overriding the no-argument init leaves GenericServlet.init(ServletConfig) to store the
     * config before it calls this one.
     */
    public void init ()
    {
        System.out.println ("init()");
    }

    public void destroy ()
    {
        System.out.println ("destroy()");
    }
}
