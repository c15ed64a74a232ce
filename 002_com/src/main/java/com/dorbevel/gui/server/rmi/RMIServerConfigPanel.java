/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.dorbevel.gui.server.rmi;

public class RMIServerConfigPanel
{
}
