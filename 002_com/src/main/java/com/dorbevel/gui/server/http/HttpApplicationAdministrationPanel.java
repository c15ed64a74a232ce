/*
 * Declares a class with no fields or methods.
 */
package com.dorbevel.gui.server.http;

public class HttpApplicationAdministrationPanel
{
}
