/*
 * Shows the current session without creating one, then links back to itself. The link URL goes
 * through encodeRedirectURL, so the session id can ride in the link when cookies are not used. Any
 * error's stack trace is written into the response body.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionContinueServlet extends HttpServlet {

  public void doGet( HttpServletRequest request, HttpServletResponse response )
       throws IOException {

    PrintWriter out=response.getWriter();

    try {
      out.println("<HTML><HEAD></HEAD><BODY>");

      // With false, no session is created, so a request that carries no session prints "Session:
      // null".
      HttpSession session=request.getSession(false);

      out.println("Session: "+session+"<BR>");

      out.println("<A HREF=\""+response.encodeRedirectURL("/session/com.dorbevel.servlet.SessionContinueServlet")+"\">"+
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
