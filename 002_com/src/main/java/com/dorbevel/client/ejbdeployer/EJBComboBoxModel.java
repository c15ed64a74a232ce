/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.dorbevel.client.ejbdeployer;

public class EJBComboBoxModel 
{
}
