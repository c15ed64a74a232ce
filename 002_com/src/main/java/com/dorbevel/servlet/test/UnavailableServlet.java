/*
 * Fails every GET by throwing an unchecked NullPointerException, which is not the declared
 * ServletException and reaches the container as a runtime error.
 */
package com.dorbevel.servlet.test;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnavailableServlet extends HttpServlet
{
    public UnavailableServlet ()
    {
    }

    public void doGet (HttpServletRequest request, HttpServletResponse response)
    throws ServletException
    {
        throw new NullPointerException ("hihi");
    }
}
