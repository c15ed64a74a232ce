package com.dorbevel.server.rmi;

/**
 * The information about the RMI connection of a call that is passed to an
 * interceptor with the intercepted request.
 */
public interface RMIInterceptorContext
{
}
