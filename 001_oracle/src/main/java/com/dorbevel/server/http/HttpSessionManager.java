/*
 * Contract for a session store that is set up from a ServletConfig, creates sessions, finds one
 * from a cookie value, checks validity and is torn down with destroy.
 */
package com.dorbevel.server.http;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public interface HttpSessionManager
{
    void init (ServletConfig config) throws ServletException;

    boolean isValid (HttpSession session);

    HttpSession getSession (String sessionCookie);

    HttpSession createSession ();

    void destroy ();

}
