/*
 * Sets a UTF-16 plain-text content type, then writes out the character encoding the response
 * reports after that call.
 */
package com.dorbevel.servlet.test;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharsetTestServlet extends HttpServlet {

  public void doGet( HttpServletRequest request,
                       HttpServletResponse response )
       throws IOException {

    response.setContentType( "text/plain;charset=utf-16" );

    // getWriter is called after setContentType, so the writer is created with the charset that was
    // just set.
    response.getWriter().print( "And the encoding is: "+response.getCharacterEncoding() );
  }
}
