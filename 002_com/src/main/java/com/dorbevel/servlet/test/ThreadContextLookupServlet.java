/*
 * Looks up the same JNDI name twice, once on the request thread and once on a new thread, and
 * prints the resulting context and object, or the failure message, to standard output so the two
 * results can be compared. The servlet itself is the Runnable, so every request starts another
 * thread running run on the same instance; nothing is written to the response.
 */
package com.dorbevel.servlet.test;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThreadContextLookupServlet
extends HttpServlet
implements Runnable
{
    public void doGet (HttpServletRequest request, HttpServletResponse response)
    {
        System.out.println ("In ThreadContextLookupServlet");

        try
        {
            Context ic = new InitialContext();

            System.out.println ("Context: " + ic);
            System.out.println ("lookup: " + ic.lookup ("com.dorbevel.ejb.NewsItem"));
        }
        catch (NamingException e)
        {
            System.out.println ("Failed: " + e.getMessage());
        }


        // The thread starts after the request-thread lookup has printed, and doGet returns without
        // waiting for it.
        new Thread (this).start();
    }


    public void run ()
    {
        System.out.println ("** IN THREAD");
        try
        {
            Context ic = new InitialContext();

            System.out.println ("** Context: " + ic);
            System.out.println ("** lookup: " + ic.lookup ("com.dorbevel.ejb.NewsItem"));
        }
        catch (NamingException e)
        {
            System.out.println ("** Failed: " + e.getMessage());
        }
        finally
        {
            System.out.println ("** IN THREAD END");
        }
    }
}
