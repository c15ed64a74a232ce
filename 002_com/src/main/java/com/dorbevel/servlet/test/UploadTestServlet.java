/*
 * Handles GET and POST alike: it prints the declared content length and the byte count of one read
 * into a 10 KB buffer, then answers "Thank you.".
 */
package com.dorbevel.servlet.test;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadTestServlet extends HttpServlet
{

    public UploadTestServlet ()
    {
        super ();
    }

    public void doGet (HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        this.doPost (request, response);
    }

    public void doPost (HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        System.out.println ("Length: " + request.getContentLength ());
        byte[] bb = new byte[1024 * 10];

        // A single read may return fewer bytes than the body holds, at most 10240, or -1 at end of
        // stream; whatever it does not read is left unread.
        System.out.println ("Read: " + request.getInputStream ().read (bb));

        response.getOutputStream ().println ("Thank you.");
    }

}
