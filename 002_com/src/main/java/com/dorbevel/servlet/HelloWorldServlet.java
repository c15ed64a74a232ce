/*
 * Answers GET with the servlet's "name" init parameter and a greeting. First it looks up
 * ServletConfig.getInitParameter(String) by reflection and prints that Method to standard output.
 * The two Class objects are cached in static fields the first time they are needed. Any failure is
 * printed, and the response keeps whatever was already written.
 */
package com.dorbevel.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloWorldServlet extends HttpServlet {

    /**
     * Both stay null until the first request fills them through classForName, after which the
     * cached values are reused.
     */
    static Class stringClass;
    static Class servletConfigClass;

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        try {
            System.out.println("Method 2: "+
                (servletConfigClass==null?(servletConfigClass=classForName("javax.servlet.ServletConfig")):servletConfigClass) . getMethod( "getInitParameter", new Class[] { stringClass==null?(stringClass=classForName("java.lang.String")):stringClass } ));
        res.getOutputStream().println("Init: "+getServletConfig().getInitParameter("name"));

        res.getOutputStream().println("Hello world!");
        res.getOutputStream().flush();}
        catch (Throwable t) {
           t.printStackTrace();
        }

    }


  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookup
   * can be used inside an expression.
   */
  static Class classForName( String className )
  {
     try {
        return Class.forName( className );
     }
     catch( ClassNotFoundException e ) {
        throw new NoClassDefFoundError( e.getMessage() );
     }
  }

}
