/*
 * On POST, writes back every request parameter as an escaped name=value line ending in <br>. On
 * GET, writes 240 numbered placeholder lines. Both handlers print any error to standard error
 * rather than failing the request.
 */
package com.dorbevel.servlet.test;

import java.util.Enumeration;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LargePostServlet extends HttpServlet {
    public LargePostServlet() {
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) {
        try {
            ServletOutputStream out = res.getOutputStream();

            // getParameter gives only the first value of a parameter with several values, so
            // repeated names show one value each.
            Enumeration e = req.getParameterNames();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String val = req.getParameter(key);
                out.println(escapeHtml(key) + "=" + escapeHtml(val) + "<br>");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) {
        try {
            ServletOutputStream out = res.getOutputStream();

            // Produces lines from "very.long.name0 = <br>" through "very.long.name239 = <br>".
            for (int i = 0; i < 240; i++) {
                out.println("very.long.name" + i + " = <br>");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same five-entity escaping as the listing servlet: '&' becomes "&amp;", and the quotes become
     * "&quot;" and "&#39;". Null returns null, which string concatenation prints as "null".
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
