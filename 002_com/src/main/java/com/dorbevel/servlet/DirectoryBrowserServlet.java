/*
 * Lists the directory that the request's servlet path maps to on disk, as an HTML table with a
 * link, size and modification time for each entry. init keeps the ServletContext so that doGet can
 * turn the servlet path into a file-system path with getRealPath, and POST produces the same
 * listing as GET. The request path and every entry name pass through escapeHtml before they are
 * written. All requests share one static date formatter.
 */
package com.dorbevel.servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet provides a very simple way to access the contents
 * of the web site's directory structure.
 */
public class DirectoryBrowserServlet extends HttpServlet {
    /**
     * Set in init before any request is served; doGet needs it to resolve paths.
     */
    ServletContext context;

    public void init (ServletConfig config) throws ServletException {
        context=config.getServletContext();
        // Passing the config up keeps getServletConfig and the other inherited accessors working.
        super.init(config);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        doGet(req, res);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        String alias;

        res.setContentType("text/html");

        String requestURI = req.getServletPath();
        // The servlet path is mapped to a path under the web application's root, and that path is
        // the directory to list.
        alias=context.getRealPath(requestURI);

        File dir=new File(alias);
        String[] files=dir.list();
        // list() returns null when the path is not a directory or cannot be read, so both cases
        // answer 404.
        if (files == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // The trailing separator lets each entry name be appended directly to form that entry's
        // full path.
        alias=alias.concat(File.separator);

        StringBuffer buf=new StringBuffer();
        res.setContentType("text/html");

        buf.append("<HTML><HEAD><TITLE>Index of ");
        buf.append(escapeHtml(requestURI));
        buf.append("</TITLE></HEAD><BODY>");

        buf.append("<H1>Index of ");
        buf.append(escapeHtml(requestURI));
        buf.append("</H1>");

        buf.append("<TABLE COLS=3>");
        for (int i=0; i<files.length; i++) {
            File f=new File(alias.concat(files[i]));

            boolean isDir = f.isDirectory();

            buf.append("<TR><TD WIDTH=150><A HREF=\"");
            buf.append(escapeHtml(requestURI));
            buf.append('/');
            buf.append(escapeHtml(files[i]));
            if (isDir)
                buf.append('/');
            buf.append("\">");
            buf.append(escapeHtml(files[i]));
            buf.append("</A></TD><TD WIDTH=100 ALIGN=RIGHT>");
            if (!isDir) {
                // Size is rounded up to whole units of 1000 bytes: 1 byte gives (1+999)/1000 = 1
                // kB, 1000 gives 1, 1001 gives 2, and an empty file gives 0.
                buf.append((f.length() + 999) / 1000);
                buf.append("kB");
            }
            buf.append("</TD><TD WIDTH=200 ALIGN=RIGHT>");
            // DateFormat is not thread-safe, so concurrent requests take turns on the shared
            // instance.
            synchronized (dateFormat) {
                buf.append(dateFormat.format(new Date(f.lastModified())));
            }
            buf.append("</TD></TR>");


        }
        buf.append("</TABLE></BODY></HTML>");


        // The page is built in full in the buffer first, then written with a single print.
        PrintWriter out=res.getWriter();
        out.print(buf.toString());
        out.flush();
    }

    /**
     * Default locale date and time style, shared by all requests; callers synchronize on it.
     */
    private static DateFormat dateFormat = DateFormat.getDateTimeInstance();

    /**
     * Replaces the five HTML-special characters with entities, so that "a<b" becomes "a&lt;b".
     * Names therefore display literally and a quote cannot end the HREF attribute. Null is
     * returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
