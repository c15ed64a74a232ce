package com.dorbevel.server.http;

/**
 * Marks the JSP writers of this server, whose output goes straight into the response buffer.
 */
public interface JspCommonExtraWriter
{
}
