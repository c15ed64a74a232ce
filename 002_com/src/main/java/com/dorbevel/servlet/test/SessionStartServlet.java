/*
 * Creates a session if none exists, prints it and links to the continue page. The link goes
 * through encodeRedirectURL, so the session id is added to the URL when the container needs it.
 * Any error's stack trace is written into the page.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionStartServlet extends HttpServlet {

  public void doGet( HttpServletRequest request, HttpServletResponse response )
       throws IOException {

    PrintWriter out=response.getWriter();

    try {
      out.println("<HTML><HEAD></HEAD><BODY>");

      // getSession() with no argument creates a session when there is none, so the continue page
      // finds one if the id comes back.
      HttpSession session=request.getSession();

      out.println("Session: "+session+"<BR>");

      out.println("<A HREF=\""+response.encodeRedirectURL("/servlet/com.dorbevel.servlet.SessionContinueServlet")+"\">"+
                  "Click here"+
                  "</A>");

      out.println("</BODY></HTML>");
      out.flush();
      out.close();
    } catch (Throwable t) {
      t.printStackTrace(out);
      out.close();
    }
  }

}
