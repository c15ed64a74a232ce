package com.dorbevel.server.http;

/**
 * A custom tag as it occurs in a JSP page; a TagUse holds the one it was made for.
 */
public class HtmlTag
{
}
