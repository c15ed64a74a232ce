/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorbevel.client.webappassembler;

public class SecurityRoleNameTableModel
{
}
